/*
 * Draws one list row as a button-shaped strip holding a title, with hover images when it is
 * selected and plain ones otherwise. When the row is selected and left idle, the title slides
 * sideways and back so a long title can be read; unfocus puts it back at rest. An optional icon
 * can be decoded from bytes later, and its width counts when the scroll limit is worked out. The
 * fire key either reloads the current page with catalogUrl or opens a new FormScreen child for it,
 * depending on the loaded flag.
 */
package unnamed;

import javax.microedition.lcdui.Image;

import config.ServerConfig;

public final class ImageMenuItem extends BaseItem {
    /**
     * Horizontal offset of the title, applied only when the row is drawn selected; zero or
     * negative while sliding left.
     */
    private int scrollX;
    /**
     * Time summed from tick deltas while the title is at rest; scrolling starts once it passes
     * 500.
     */
    private int idleTime;
    private String title;
    /**
     * Either -1 or 1; each pass flips it, so the title alternates between sliding left and sliding
     * back.
     */
    private int scrollDir;
    private String value;
    private boolean scrolling;
    /**
     * Starts empty and is used as the page address by onKey.
     */
    public String catalogUrl;
    /**
     * Pixel width of the title in the small font, filled by measure and used by onTick to decide
     * when to stop sliding.
     */
    private int textWidth;
    private Image icon;
    private TextLayout smallFont;
    private TextLayout font;
    /**
     * Decides in onKey whether the current page reloads itself or a new FormScreen is opened.
     */
    private boolean loaded;
    private String url;
    private String subtitle;

    public ImageMenuItem(String title, String subtitle, String value, String url, int icon,
        boolean loaded) {
        this.scrollX = 0;
        this.smallFont = Ui.getSmallFont();
        this.font = Ui.getFont();
        this.scrollDir = -1;
        this.scrolling = false;
        this.catalogUrl = "";
        this.loaded = loaded;

        this.url = url;
        this.title = title;
        this.subtitle = subtitle;
        this.value = value;
    }

    public final void measure() {
        this.font.lineHeight();
        // Base height is one small-font line plus three gaps, with a normal line added when there
        // is a subtitle. A non-empty value then replaces the whole sum with a fixed 28.
        this.height = this.smallFont.lineHeight() + (Assets.gap * 3);

        if (this.subtitle != null) {
            this.height += this.font.lineHeight();
        }

        if ((this.value != null) && !"".equals(this.value)) {
            this.height = 28;
        }

        this.textWidth = this.smallFont.measureText(this.title);

        if (this.icon != null) {
            this.icon.getWidth();
        }
    }

    public final void paint(GfxContext graphics, boolean selected) {
        int mainY = this.top + Assets.padding.top + (this.smallFont.lineHeight() / 2);
        graphics.setColor(31178);
        // Two lines at the strip's middle height run from each screen edge to just inside the
        // strip's ends, so the button looks as if it sits on a rule.
        graphics.drawLine(0, this.top + Assets.rowInsets.top + 11,
            (Assets.padding.left << 1) + 20 - Assets.buttonLeft.getWidth(),
            this.top + Assets.rowInsets.top + 11);
        graphics.drawLine(Ui.width - ((Assets.padding.left << 1) + 20) + Assets.buttonLeft.getWidth(),
            this.top + Assets.rowInsets.top + 11, Ui.width, this.top + Assets.rowInsets.top + 11);

        if (selected) {
            graphics.drawImage(Assets.buttonLeftHover, (Assets.padding.left << 1) + 20,
                this.top + Assets.rowInsets.top, 24);
            graphics.drawImage(Assets.buttonRightHover, Ui.width - ((Assets.padding.left << 1) + 20),
                this.top + Assets.rowInsets.top, 20);

            for (int x = (Assets.padding.left << 1) + 20;
                    x < (Ui.width - ((Assets.padding.left << 1) + 20));
                    x += Assets.buttonCenterHover.getWidth()) {
                graphics.drawImage(Assets.buttonCenterHover, x, this.top + Assets.rowInsets.top, 20);
            }

            // The clip keeps the sliding title inside the row. It is then widened to the full
            // screen with a tall height so later painting is not cut off.
            graphics.setClip(Assets.padding.left + 8, this.top,
                ((Ui.width - Assets.padding.right) - Assets.padding.left) - 15,
                this.height);
            // Only the selected branch adds scrollX, so an unselected row always shows the title
            // at its start.
            this.font.drawTextAligned(graphics, this.title,
                this.scrollX + (Assets.padding.left << 1) + 20, this.top + Assets.rowInsets.top - 2,
                0);
            graphics.setClip(0, 0, Ui.width, 9999);
        } else {
            graphics.drawImage(Assets.buttonLeft, (Assets.padding.left << 1) + 20,
                this.top + Assets.rowInsets.top, 24);
            graphics.drawImage(Assets.buttonRight, Ui.width - ((Assets.padding.left << 1) + 20),
                this.top + Assets.rowInsets.top, 20);

            for (int x = (Assets.padding.left << 1) + 20;
                    x < (Ui.width - ((Assets.padding.left << 1) + 20));
                    x += Assets.buttonCenter.getWidth()) {
                graphics.drawImage(Assets.buttonCenter, x, this.top + Assets.rowInsets.top, 20);
            }

            graphics.setClip(Assets.padding.left + 8, this.top,
                ((Ui.width - Assets.padding.right) - Assets.padding.left) - 15,
                this.height);
            this.smallFont.drawTextAligned(graphics, this.title,
                (Assets.padding.left << 1) + 20, this.top + Assets.rowInsets.top - 2, 0);
            graphics.setClip(0, 0, Ui.width, 9999);
        }
    }

    public final String getText() {
        return this.url;
    }

    public final void onTick(int delta) {
        // The title moves 3 pixels per tick. For example, starting at scrollX 0 with direction -1
        // it goes -3, -6, and so on until its right end is inside the strip. Then the direction
        // becomes 1 and the title rests. After more than 500 of idle time it slides back until
        // scrollX passes rowInsets.left.
        if (this.scrolling) {
            this.scrollX += 3 * this.scrollDir;
            int contentRight = (this.scrollX + this.textWidth) + Assets.rowInsets.left +
                ((Assets.rowInsets.right << 1) + ((this.icon == null) ? 0 : this.icon.getWidth()));

            // reverse once the title has scrolled fully into view or back to its start
            if ((contentRight < ((Ui.width - (Assets.padding.left << 1)) - 20)) ||
                    (this.scrollX > Assets.rowInsets.left)) {
                this.scrollDir = -this.scrollDir;
                this.scrolling = false;
                this.idleTime = 0;
            }
        } else {
            this.idleTime += delta;

            if (this.idleTime > 500) {
                this.scrolling = true;
            }
        }
    }

    public final void focus() {
    }

    public final void unfocus() {
        // Resetting all four fields means the next time the row is focused, the title starts at
        // rest from its left position.
        this.scrolling = false;
        this.idleTime = 0;
        this.scrollX = 0;
        this.scrollDir = -1;
    }

    public final String getValue() {
        return this.value;
    }

    public final void setIcon(byte[] imageData) {
        // Null or empty data leaves any earlier icon in place. Bytes that cannot be decoded print
        // a stack trace and also keep the earlier icon.
        if (imageData == null) {
            return;
        }

        if ((imageData != null) && (imageData.length != 0)) {
            try {
                this.icon = Image.createImage(imageData, 0, imageData.length);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final boolean onKey(int keyCode) {
        // Only key -16 is consumed. Any other key returns false so the list holding this row can
        // move the selection.
        Page current = DisplayThread.currentScreen();

        if (keyCode == -16) {
            if (!this.loaded) {
                // The page's text is set before the request, and the request address is that text
                // with the server parameters appended, sent as a GET tagged "load_catalog".
                current.text = this.catalogUrl;
                current.openPage(current.text + ServerConfig.getParams(), "GET",
                    null, false, "load_catalog");
            } else {
                // The new page copies the current title, keeps the current page as its parent and
                // gets catalogUrl as its text before the screen manager shows it.
                Page page = new FormScreen();
                page.setTitle(current.getTitle());
                page.setParent(current);
                page.text = this.catalogUrl;
                DisplayThread.instance.getScreenManager().show(page);
            }

            return true;
        }

        return false;
    }
}
