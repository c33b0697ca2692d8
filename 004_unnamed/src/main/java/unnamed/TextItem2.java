/*
 * Draws one line of small-font text as a list row, either starting at the left padding or centered
 * on the screen. An empty string draws nothing and takes half a line as a spacer.
 */
package unnamed;

public final class TextItem2 extends MenuItem {
    public boolean centered;
    private boolean hasText;
    private String text;

    static {
        new Rect(1, 3, 1, 3);
    }

    public TextItem2(String contents) {
        this.centered = false;
        this.hasText = true;

        this.text = contents;
        // Only the exact empty string counts as no text. A null argument leaves hasText true.
        this.hasText = !"".equals(contents);
    }

    public final void paint(GfxContext graphics, boolean selected) {
        if (this.hasText) {
            TextLayout font = Ui.getSmallFont();

            if (this.centered) {
                font.drawTextAligned(graphics, this.text, Ui.width / 2,
                    this.top + Assets.padding.top, 17);
            } else {
                font.drawText(graphics, this.text, Assets.padding.left, this.top + Assets.padding.top);
            }
        }
    }

    public final void measure() {
        int textHeight = Ui.getSmallFont().lineHeight();

        if (this.hasText) {
            // A row with text adds the top padding to the line height. An empty row is half the
            // line height tall.
            this.height = textHeight + Assets.padding.top;
        } else {
            this.height = textHeight / 2;
        }
    }
}
