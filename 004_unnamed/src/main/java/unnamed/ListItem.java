/*
 * Menu row drawn as a 100-pixel centred button with rule lines out to both screen edges, showing a
 * title, an optional subtitle and an optional icon at the left. measure sets the row height and
 * whether the title is too wide, onTick then drives a back-and-forth scroll state, and unfocus
 * resets it. Key -16 opens catalogUrl, either as a new FormScreen or by loading it into the
 * current page.
 */
package unnamed;

import javax.microedition.lcdui.Image;

import config.ServerConfig;

public final class ListItem extends BaseItem {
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
    private String description;
    private Image icon;
    private boolean focused2;
    private int idleTime;
    public String catalogUrl;
    private boolean directLoad;

    public ListItem(String title_, String subtitle_, String desc, String text_, int style, boolean selectable) {
        this.titleFont = Ui.getTitleFont();
        this.subtitleFont = Ui.getSubtitleFont();
        this.scrollable = false;
        this.scrollOffset = 0;
        this.scrollStep = -1;
        this.scrollPaused = false;
        this.focused2 = false;
        this.catalogUrl = "";
        // Chooses the branch onKey takes; with the default true it pushes a FormScreen.
        this.directLoad = true;
        this.text = text_;
        this.title = title_;
        this.subtitle = subtitle_;
        this.description = desc;
    }

    public final void measure() {
        this.subtitleHeight = this.subtitleFont.lineHeight() + (Assets.gap << 1);
        // The base height is one title line plus three gaps, plus a subtitle line when there is a
        // subtitle; a non-empty description replaces all of this with 28.
        this.height = this.titleFont.lineHeight() + Assets.gap * 3;
        if (this.subtitle != null) {
            this.height += this.subtitleFont.lineHeight();
        }

        if (this.description != null && !"".equals(this.description)) {
            this.height = 28;
        }

        this.textWidth = this.titleFont.measureText(this.title);
        // The available width is the screen minus the left padding, the icon width and twice the
        // right padding, e.g. 240 - 4 - 0 - 8 = 228 without an icon. Set the icon before calling
        // measure; scrollable is never cleared here.
        if (this.textWidth > Ui.screenWidth - Assets.itemPadding.left - (this.icon == null ? 0 : this.icon.getWidth()) - (Assets.itemPadding.right << 1)) {
            this.scrollable = true;
        }

    }

    public final void paint(GfxContext gfx, boolean selected) {
        if (this.icon != null) {
            gfx.drawImage(this.icon, Assets.itemPadding.left, this.top + (this.height - this.icon.getHeight()) / 2, 20);
        }
        gfx.setColor(0x79ca);
        // The rule lines sit 11 pixels below the button top and stop one buttonLeft width outside
        // the centre span on each side.
        int lineY = this.top + Assets.itemPadding.top + 11;
        gfx.drawLine(0, lineY, (Ui.screenWidth - 100) / 2 - Assets.buttonLeft.getWidth(), lineY);
        gfx.drawLine(Ui.screenWidth - (Ui.screenWidth - 100) / 2 + Assets.buttonLeft.getWidth(), lineY, Ui.screenWidth, lineY);
        int x;
        if (selected) {
            // The button spans x from (screenWidth - 100) / 2 to screenWidth minus that, e.g. 70
            // to 170 on a 240-pixel screen; selected rows use the hover images and draw the title
            // in the subtitle font.
            gfx.drawImage(Assets.buttonLeftHover, (Ui.screenWidth - 100) / 2, this.top + Assets.itemPadding.top, 24);
            gfx.drawImage(Assets.buttonRightHover, Ui.screenWidth - (Ui.screenWidth - 100) / 2, this.top + Assets.itemPadding.top, 20);

            // Centre tiles repeat until x reaches the right edge, so the last tile can extend past
            // it.
            for (x = (Ui.screenWidth - 100) / 2; x < Ui.screenWidth - (Ui.screenWidth - 100) / 2; x += Assets.buttonCenterHover.getWidth()) {
                gfx.drawImage(Assets.buttonCenterHover, x, this.top + Assets.itemPadding.top, 20);
            }

            gfx.drawImage(Assets.buttonCenterTop, Ui.screenWidth / 2, lineY, 17);
            gfx.drawImage(Assets.buttonCenterBottom, Ui.screenWidth / 2, lineY - 11, 17);
            this.subtitleFont.drawTextAligned(gfx, this.title, Ui.screenWidth / 2, this.top + Assets.itemPadding.top, 17);
            if (this.subtitle != null) {
                this.subtitleFont.drawTextAligned(gfx, this.subtitle, Ui.screenWidth / 2, this.top + Assets.itemPadding.top + this.subtitleHeight - 3, 17);
            }
        } else {
            gfx.drawImage(Assets.buttonLeft, (Ui.screenWidth - 100) / 2, this.top + Assets.itemPadding.top, 24);
            gfx.drawImage(Assets.buttonRight, Ui.screenWidth - (Ui.screenWidth - 100) / 2, this.top + Assets.itemPadding.top, 20);

            for (x = (Ui.screenWidth - 100) / 2; x < Ui.screenWidth - (Ui.screenWidth - 100) / 2; x += Assets.buttonCenter.getWidth()) {
                gfx.drawImage(Assets.buttonCenter, x, this.top + Assets.itemPadding.top, 20);
            }

            gfx.drawImage(Assets.buttonCenterTop, Ui.screenWidth / 2, lineY, 17);
            gfx.drawImage(Assets.buttonCenterBottom, Ui.screenWidth / 2, lineY - 11, 17);
            this.titleFont.drawTextAligned(gfx, this.title, Ui.screenWidth / 2, this.top + Assets.itemPadding.top, 17);
            if (this.subtitle != null) {
                this.subtitleFont.drawTextAligned(gfx, this.subtitle, Ui.screenWidth / 2, this.top + Assets.itemPadding.top + this.subtitleHeight - 3, 17);
            }
        }

    }

    public final String getText() {
        return this.text;
    }

    public final void onTick(int tickDelta) {
        if (!this.scrollable) {
            return;
        }
        if (this.scrollPaused) {
            // While scrollPaused is true the offset moves 3 pixels per tick in scrollStep's
            // direction; it flips when the text's right end is inside the screen or the offset
            // passes the left padding.
            this.scrollOffset += this.scrollStep * 3;
            int rightEdge = this.scrollOffset + this.textWidth + Assets.itemPadding.left + (Assets.itemPadding.right << 1) + (this.icon == null ? 0 : this.icon.getWidth());
            // reverse the scroll direction once either end of the text is reached
            if (rightEdge < Ui.screenWidth || this.scrollOffset > Assets.itemPadding.left) {
                this.scrollStep = -this.scrollStep;
                this.scrollPaused = false;
                this.idleTime = 0;
            }
        } else {
            // Otherwise idleTime accumulates until it exceeds 500, which starts the movement
            // again.
            this.idleTime += tickDelta;
            if (this.idleTime > 500) {
                this.scrollPaused = true;
            }
        }

    }

    public final void focus() {
    }

    /**
     * Restores the constructor's scroll state, so the next focus starts at offset 0 moving left.
     */
    public final void unfocus() {
        this.scrollPaused = false;
        this.idleTime = 0;
        this.focused2 = false;
        this.scrollOffset = 0;
        this.scrollStep = -1;
    }

    public final String getDescription() {
        return this.description;
    }

    public final void setIcon(byte[] data) {
        // Null or empty data keeps the current icon, and undecodable data prints the error and
        // keeps it too.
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
        Page container = DisplayThread.currentScreen();
        // Only key -16 is handled and consumed; other keys return false for the caller to handle.
        if (key == -16) {
            if (!this.directLoad) {
                // Loads catalogUrl, with the ServerConfig parameters appended, into the current
                // page as a GET request tagged load_catalog.
                container.text = this.catalogUrl;
                container.openPage((new StringBuffer(String.valueOf(container.text))).append(ServerConfig.getParams()).toString(), "GET", null, false, "load_catalog");
            } else {
                Page newScreen;
                (newScreen = new FormScreen()).setTitle(container.getTitle());
                newScreen.setParent(container);
                newScreen.text = this.catalogUrl;
                DisplayThread.instance.getScreenManager().show(newScreen);
            }

            return true;
        } else {
            return false;
        }
    }
}
