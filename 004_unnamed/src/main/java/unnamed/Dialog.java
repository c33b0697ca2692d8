/*
 * Shows a message box anchored near the bottom of the screen, with wrapped text, two soft-key
 * commands and an optional countdown, and passes key presses and timeouts to a Page as named
 * events. The constructor loads the font, runs layout to wrap the text and size the box, then
 * stores the commands. paint draws subclass content, the box, the text and the soft keys, and the
 * first paint marks the dialog shown, which starts the countdown.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

public class Dialog {
    private int boxLeft;
    protected int boxTop;
    private int boxWidth;
    protected int boxHeight;
    protected boolean shown;
    protected Page controller;
    /**
     * Timeout in the same units as tickDelta, where -1 means none; the countdown text divides it
     * by 1000 and labels the result seconds.
     */
    protected int duration;
    protected int elapsed;
    private Vector lines;
    protected String leftCommand;
    protected String rightCommand;
    private Object[] leftArgs;
    private Object[] rightArgs;
    protected String timeSuffix;
    protected String message;
    private TextLayout font;
    private Image icon;
    private int contentHeight;
    private int sideSpace;
    private int iconX;
    private int iconY;

    public final boolean hasTimeout() {
        return this.duration != -1;
    }

    public void paintContent(GfxContext gfx) {
    }

    public Dialog(String text, Page controller, String leftLabel, String leftCommand, Object[] leftArgs, String rightLabel, String rightCommand, Object[] rightArgs) {
        this(text, controller, leftLabel, leftCommand, leftArgs, rightLabel, rightCommand, rightArgs, 0);
    }

    public Dialog(String text, Page controller, String leftLabel, String leftCommand, Object[] leftArgs, String rightLabel, String rightCommand, Object[] rightArgs, int style) {
        this.duration = -1;
        this.elapsed = 0;
        this.timeSuffix = "";
        this.message = "";
        // The font must be set before layout, which wraps and measures the lines with it.
        this.font = Ui.getTextFont();
        this.icon = null;
        this.layout(text, style);
        this.duration = -1;
        this.shown = false;
        this.controller = controller;
        this.setLeftCommand(leftLabel, leftCommand, leftArgs);
        this.setRightCommand(rightLabel, rightCommand, rightArgs);
    }

    public final boolean isShown() {
        return this.shown;
    }

    public void paint(GfxContext gfx) {
        if (!this.shown) {
            this.shown = true;
        }

        // Subclass content goes first so the box covers it; the text is drawn in box-relative
        // coordinates between the two translate calls, while the icon and soft keys use screen
        // coordinates.
        this.paintContent(gfx);
        gfx.setColor(0x252525);
        gfx.fillRoundRect(this.boxLeft, this.boxTop, this.boxWidth, this.contentHeight, 5, 5);
        gfx.setColor(0x9a00005);
        gfx.drawRoundRect(this.boxLeft, this.boxTop, this.boxWidth, this.contentHeight, 5, 5);
        gfx.translate(this.boxLeft, this.boxTop);
        gfx.setColor(0);
        int textTop = Assets.outerRect.top;
        this.font.drawLines(gfx, this.lines, this.sideSpace, textTop, this.font.lineHeight());
        gfx.translate(-this.boxLeft, -this.boxTop);
        if (this.icon != null) {
            gfx.drawImage(this.icon, this.iconX, this.iconY, 6);
        }

        this.paintTimer(gfx);
    }

    public void layout(String text, int style) {
        if (style == 0) {
            this.icon = null;
        } else if (style == 1) {
            this.icon = null;
        } else if (style == 2) {
            this.icon = null;
        } else if (style == 3) {
            this.icon = null;
        }

        this.boxLeft = Assets.outerRect.left - 1;
        this.sideSpace = Assets.outerRect.left + Assets.innerRect.left + Assets.iconMargin.left;
        this.iconX = Assets.outerRect.left + Assets.innerRect.left;
        this.boxWidth = Ui.screenWidth - (Assets.innerRect.left + Assets.innerRect.right);
        int wrapWidth = Ui.screenWidth - this.sideSpace - (Assets.outerRect.right << 1) - Assets.innerRect.right;
        this.lines = this.font.wrapText(text, wrapWidth);
        // The middle term is always zero, so the height is the line count times the line height
        // plus the outer top and bottom; e.g. 3 lines of 14 px with insets 4 and 4 give 50.
        this.contentHeight = this.lines.size() * this.font.lineHeight() + (this.lines.size() - 1) * (this.font.lineHeight() - this.font.lineHeight()) + Assets.outerRect.top + Assets.outerRect.bottom;
        this.boxHeight = this.contentHeight + Assets.innerRect.top + Assets.innerRect.bottom;
        // the box sits at the bottom of the screen, above the bottom margin
        this.boxTop = Ui.screenHeight - (Assets.barHeight + this.boxHeight) + Assets.innerRect.top;
        // Centres the icon vertically on the text area, in screen coordinates.
        this.iconY = this.boxTop + this.contentHeight / 2;
    }

    public void tick(int tickDelta) {
        // Time accrues only after the first paint; once elapsed passes duration, the controller
        // receives close with the right-hand arguments.
        if (this.duration != -1 && this.shown) {
            this.elapsed += tickDelta;
            if (this.elapsed > this.duration) {
                this.controller.onEvent("close", this.rightArgs);
            }

        }
    }

    public void paintTimer(GfxContext gfx) {
        // The right soft key shows the remaining whole seconds and then the right label, e.g.
        // duration 5000 and elapsed 1200 give "3(s) " plus the label; with no timeout it shows
        // just the label.
        Ui.drawSoftKeys(gfx, this.message, new StringBuffer(String.valueOf(this.duration != -1 ? new StringBuffer(String.valueOf((this.duration - this.elapsed) / 1000)).append("(s) ").toString() : "")).append(this.timeSuffix).toString());
    }

    public void handleKey(int keyCode) {
        if (this.controller == null) {
            return;
        }
        // Key -32 fires the left command and -64 the right; the command exit shuts the app down
        // instead of reaching the controller.
        if (keyCode == -32 && this.leftCommand != null) {
            if ("exit".equals(this.leftCommand)) {
                DisplayThread.instance.shutdownApp();
            } else {
                this.controller.onEvent(this.leftCommand, this.leftArgs);
            }
        } else {
            if (keyCode == -64 && this.rightCommand != null) {
                this.controller.onEvent(this.rightCommand, this.rightArgs);
            }

        }
    }

    public final void setLeftCommand(String label, String command, Object[] args) {
        // The left label is kept in message, which paintTimer shows as the left soft key.
        this.message = label;
        this.leftArgs = args;
        this.leftCommand = command;
    }

    public final void setRightCommand(String label, String command, Object[] args) {
        this.timeSuffix = label;
        this.rightArgs = args;
        this.rightCommand = command;
    }
}
