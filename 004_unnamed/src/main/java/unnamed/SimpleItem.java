/*
 * Menu row showing a title, an optional subtitle, a value text after the subtitle, an optional
 * icon at the left and a divider along its bottom edge. measure sets the height and whether the
 * title is too wide. onTick drives the same back-and-forth scroll state as the catalog row, and
 * only the selected painting shifts the title by scrollOffset. Key -16 is consumed with no other
 * effect.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class SimpleItem extends BaseItem {
    private String title;
    private String subtitle;
    private TextLayout titleFont;
    private TextLayout subtitleFont;
    private String text;
    private int subtitleHeight;
    private boolean scrollable;
    private int scrollOffset;
    private int scrollStep;
    private int textWidth;
    private boolean scrollPaused;
    private Image icon;
    private boolean focused2;
    private int idleTime;

    public SimpleItem(String title_, String subtitle_, String text_) {
        this.titleFont = Ui.getTitleFont();
        // The value font draws the text field; the title and subtitle both use the title font.
        this.subtitleFont = Ui.getValueFont();
        this.scrollable = false;
        this.scrollOffset = 0;
        this.scrollStep = -1;
        this.scrollPaused = false;
        this.focused2 = false;
        this.text = text_;
        this.title = title_;
        this.subtitle = subtitle_;
    }

    public final void measure() {
        this.subtitleHeight = this.subtitleFont.lineHeight() + (Assets.gap << 1);
        // The height is one title line plus three gaps, plus one value-font line when there is a
        // subtitle, e.g. 14 + 3*2 + 12 = 32.
        this.height = this.titleFont.lineHeight() + Assets.gap * 3;
        if (this.subtitle != null) {
            this.height += this.subtitleFont.lineHeight();
        }

        this.textWidth = this.titleFont.measureText(this.title);
        // Set the icon before measuring, since its width narrows the room for the title;
        // scrollable is set only here and never cleared.
        if (this.textWidth > Ui.screenWidth - Assets.itemPadding.left - (this.icon == null ? 0 : this.icon.getWidth()) - (Assets.itemPadding.right << 1)) {
            this.scrollable = true;
        }

    }

    public final void paint(GfxContext gfx, boolean selected) {
        if (selected) {
            // Selected rows draw the inherited border over the row height first, then the text in
            // colour 0 on top.
            this.paintBorder(gfx, this.height);
            gfx.setColor(0);
            if (this.icon != null) {
                gfx.drawImage(this.icon, Assets.itemPadding.left, this.top + (this.height - this.icon.getHeight()) / 2, 20);
                // The clip is saved, narrowed to a 45-pixel-tall area right of the icon so the
                // scrolled title cannot draw over the icon, then restored for later drawing.
                int clipX = gfx.getClipX();
                int clipY = gfx.getClipY();
                int clipWidth = gfx.getClipWidth();
                int clipHeight = gfx.getClipHeight();
                gfx.clipRect(Assets.itemPadding.left + this.icon.getWidth() + Assets.itemPadding.right, this.top, Ui.screenWidth, 45);
                this.titleFont.drawTextAligned(gfx, this.title, this.scrollOffset + Assets.itemPadding.left + this.icon.getWidth() + Assets.itemPadding.right, this.top + Assets.itemPadding.top, 0);
                gfx.setClip(clipX, clipY, clipWidth, clipHeight);
                if (this.subtitle != null) {
                    this.titleFont.drawTextAligned(gfx, this.subtitle, Assets.itemPadding.left + this.icon.getWidth() + Assets.itemPadding.right, this.top + Assets.itemPadding.top + this.subtitleHeight - 5, 0);
                }
            } else {
                // Without an icon the title scrolls from the left padding, while the subtitle
                // stays at x 20.
                this.titleFont.drawTextAligned(gfx, this.title, this.scrollOffset + Assets.itemPadding.left, this.top + Assets.itemPadding.top, 0);
                if (this.subtitle != null) {
                    this.titleFont.drawTextAligned(gfx, this.subtitle, 20, this.top + Assets.itemPadding.top + this.subtitleHeight - 3, 0);
                }
            }
        } else {
            gfx.setColor(0);
            if (this.icon != null) {
                gfx.drawImage(this.icon, Assets.itemPadding.left, this.top + (this.height - this.icon.getHeight()) / 2, 20);
                this.titleFont.drawTextAligned(gfx, this.title, Assets.itemPadding.left + this.icon.getWidth() + Assets.itemPadding.right, this.top + Assets.itemPadding.top, 0);
                if (this.subtitle != null) {
                    this.titleFont.drawTextAligned(gfx, this.subtitle, 20 + this.icon.getWidth() + Assets.itemPadding.right, this.top + Assets.itemPadding.top + this.subtitleHeight - 5, 0);
                }
            } else {
                this.titleFont.drawTextAligned(gfx, this.title, Assets.itemPadding.left, this.top + Assets.itemPadding.top, 0);
                if (this.subtitle != null) {
                    this.titleFont.drawTextAligned(gfx, this.subtitle, 20, this.top + Assets.itemPadding.top + this.subtitleHeight - 3, 0);
                }
            }
        }

        // The value follows the subtitle: x is 20 plus the subtitle width in the title font, and y
        // is 2 pixels below the subtitle offset; e.g. a 40-pixel subtitle puts it at x 60.
        this.subtitleFont.drawTextAligned(gfx, this.text, 20 + this.titleFont.measureText(this.subtitle), this.top + Assets.itemPadding.top + 2 + this.subtitleHeight, 0);
        gfx.setColor(0x558a);
        // Divider along the row's bottom edge, at top + height.
        gfx.drawLine(0, this.top + this.height, Ui.screenWidth, this.top + this.height);
    }

    public final String getText() {
        return this.text;
    }

    public final void onTick(int tickDelta) {
        if (!this.scrollable) {
            return;
        }
        if (this.scrollPaused) {
            // While scrollPaused is true the offset moves 3 pixels per tick; reaching either end
            // flips scrollStep and stops the movement until idleTime passes 500 again.
            this.scrollOffset += this.scrollStep * 3;
            int rightEdge = this.scrollOffset + this.textWidth + Assets.itemPadding.left + (Assets.itemPadding.right << 1) + (this.icon == null ? 0 : this.icon.getWidth());
            // reverse the scroll direction once either end of the text is reached
            if (rightEdge < Ui.screenWidth || this.scrollOffset > Assets.itemPadding.left) {
                this.scrollStep = -this.scrollStep;
                this.scrollPaused = false;
                this.idleTime = 0;
            }
        } else {
            this.idleTime += tickDelta;
            if (this.idleTime > 500) {
                this.scrollPaused = true;
            }
        }

    }

    public final void focus() {
    }

    /**
     * Puts the scroll back in the constructor's state, so the next selection starts unshifted.
     */
    public final void unfocus() {
        this.scrollPaused = false;
        this.idleTime = 0;
        this.focused2 = false;
        this.scrollOffset = 0;
        this.scrollStep = -1;
    }

    public final void setIcon(byte[] data) {
        // Null or empty data keeps the current icon, and decode errors are printed and also keep
        // it.
        if (data == null) {
            return;
        }
        if (data != null && data.length != 0) {
            try {
                this.icon = Image.createImage(data, 0, data.length);
            } catch (Exception ex) {
                Exception e = ex;
                ex.printStackTrace();
            }
        }

    }

    public final boolean onKey(int key) {
        // Key -16 is reported as handled without acting; other keys return false.
        if (key == -16) {
            return true;
        }

        return false;
    }
}
