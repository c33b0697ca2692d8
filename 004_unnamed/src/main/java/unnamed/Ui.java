package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/**
 * The app's one canvas, full screen. It paints the current page and turns device keys into the
 * codes the pages use: -1 up, -2 down, -4 left, -8 right, -16 fire, -32 left soft key, -64 right
 * soft key; other keys pass as they are. It also holds the fonts, the dialog factories and the
 * soft-key bar painter.
 */
public final class Ui extends Canvas implements CommandListener {
   /**
    * These are set only in the constructor, after full-screen mode is on, so they hold the
    * full-screen size. width equals screenWidth and height equals screenHeight.
    */
   public static int width;
   public static int height;
   public static int screenWidth;
   public static int screenHeight;
   public static int scrollStep = 30;
   /**
    * Each font carries its own drawing colour. darkFont is mediumFont's face in a different
    * colour.
    */
   private static TextLayout smallFont = new FontLayout(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL), 16777215);
   private static TextLayout mediumFont = new FontLayout(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM), 16777215);
   private static TextLayout boldFont = new FontLayout(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM), 16777215);
   private static TextLayout darkFont = new FontLayout(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM), 1118481);
   private DisplayThread thread;
   private ScreenManager screenManager;
   private GfxContext gfx = new GfxContext();
   private TextBox textBox;
   private Command okCommand = new Command("OK", Command.OK, 1);
   private Command cancelCommand = new Command("Hủy", Command.CANCEL, 2);

   public Ui(DisplayThread thread, ScreenManager screenManager) {
      this.thread = thread;
      this.screenManager = screenManager;
      this.setFullScreenMode(true);
      width = screenWidth = this.getWidth();
      height = screenHeight = this.getHeight();
   }

   protected final void paint(Graphics g) {
      this.gfx.setGraphics(g);
      Page page = this.screenManager.getCurrentScreen();
      if (page != null) {
         page.paint(this.gfx);
      }
   }

   protected final void keyPressed(int keyCode) {
      int key = keyCode;
      // The raw codes -6 and -7 are checked before game actions, so the soft keys never map to a
      // direction.
      if (keyCode == -6) {
         key = -32;
      } else if (keyCode == -7) {
         key = -64;
      } else {
         // Keys with no game action get 0 here and pass through unchanged.
         switch (this.getGameAction(keyCode)) {
         case UP:
            key = -1;
            break;
         case DOWN:
            key = -2;
            break;
         case LEFT:
            key = -4;
            break;
         case RIGHT:
            key = -8;
            break;
         case FIRE:
            key = -16;
            break;
         }
      }

      // The key is only queued. The page sees it when the display loop next calls processEvents.
      this.screenManager.keyPressed(key);
   }

   /**
    * Opens a text box on value; OK or cancel hands "onTextBox" {title, "Ok" or "Cancel", text} to
    * the page. mode is a TextField constraint: 0 any text, 2 numbers.
    */
   public final void showTextInput(String title, String text, int mode, String value) {
      // The box holds at most 256 characters. Any mode other than 2 allows any text.
      this.textBox = new TextBox(title, value, 256, mode == 2 ? TextField.NUMERIC : TextField.ANY);
      this.textBox.addCommand(this.okCommand);
      this.textBox.addCommand(this.cancelCommand);
      this.textBox.setCommandListener(this);
      Display.getDisplay(this.thread.getApp()).setCurrent(this.textBox);
   }

   public final void commandAction(Command command, Displayable displayable) {
      // Any command other than OK counts as "Cancel".
      String result = command == this.okCommand ? "Ok" : "Cancel";
      // The canvas comes back before the event fires, so the page's handler can open another
      // screen.
      Display.getDisplay(this.thread.getApp()).setCurrent(this);
      // The event goes to whichever page is current when the command arrives.
      this.screenManager.getCurrentScreen().onEvent("onTextBox", new Object[]{this.textBox.getTitle(), result, this.textBox.getString()});
   }

   /**
    * Several getters return the same shared instance, so changing one font object changes all of
    * them.
    */
   public static TextLayout getFont() {
      return mediumFont;
   }

   public static TextLayout labelFont() {
      return mediumFont;
   }

   public static TextLayout getTextFont() {
      return mediumFont;
   }

   public static TextLayout getTextLayout() {
      return mediumFont;
   }

   public static TextLayout getSmallFont() {
      return smallFont;
   }

   public static TextLayout itemFont() {
      return smallFont;
   }

   public static TextLayout getLayout() {
      return smallFont;
   }

   public static TextLayout getSubtitleFont() {
      return smallFont;
   }

   public static TextLayout getTitleFont() {
      return boldFont;
   }

   /** Values are drawn dark: focused fields show them on a white box. */
   public static TextLayout valueFont() {
      return darkFont;
   }

   public static TextLayout getValueFont() {
      return mediumFont;
   }

   public static Dialog createDialog(String text, Page page, String leftLabel, String leftCommand, String rightLabel, String rightCommand) {
      return new Dialog(text, page, leftLabel, leftCommand, null, rightLabel, rightCommand, null);
   }

   public static Dialog createDialog(String text, Page page, String leftLabel, String leftCommand, String rightLabel, String rightCommand, int style) {
      return new Dialog(text, page, leftLabel, leftCommand, null, rightLabel, rightCommand, null, style);
   }

   public static MenuScreen createMenu(String text, Page page, String leftLabel, String leftCommand, String rightLabel, String rightCommand) {
      return new MenuScreen(text, page, leftLabel, leftCommand, null, rightLabel, rightCommand, null);
   }

   public static PromptScreen createPrompt(String text, Page page, String leftLabel, String leftCommand, String rightLabel, String rightCommand, int style) {
      return new PromptScreen(text, page, leftLabel, leftCommand, rightLabel, rightCommand, style);
   }

   /**
    * The soft-key bar along the bottom: the left label at the left, the right label at the right.
    * With no label there is no bar.
    */
   public static void drawSoftKeys(GfxContext gfx, String left, String right) {
      // The bar is skipped only when both labels are "". One label alone still draws the full bar.
      if ("".equals(left) && "".equals(right)) {
         return;
      }

      int y = screenHeight - Assets.barHeight;
      gfx.setColor(2236962);
      gfx.fillRect(0, y, screenWidth, Assets.barHeight);
      if (Assets.softkeyBg != null) {
         gfx.drawImage(Assets.softkeyBg, 0, y, 20);
      }

      // Anchors 6 (VCENTER|LEFT) and 10 (VCENTER|RIGHT) keep a 3 px margin at each end of the bar.
      getFont().drawTextAligned(gfx, left, 3, y + Assets.barHeight / 2, 6);
      getFont().drawTextAligned(gfx, right, screenWidth - 3, y + Assets.barHeight / 2, 10);
   }

   public static void drawFrame(GfxContext gfx, int x, int y, int w, int h) {
      // drawRect covers w + 1 by h + 1 pixels, so passing w - 1 and h - 1 makes the frame exactly
      // w by h.
      gfx.drawRect(x, y, w - 1, h - 1);
   }

   /**
    * A TextLayout over an lcdui font, drawn in its own colour as a bitmap font would be.
    */
   private static final class FontLayout extends TextLayout {
      private final Font font;
      private final int color;

      FontLayout(Font font, int color) {
         this.font = font;
         this.color = color;
      }

      public final int measureText(String text) {
         return this.font.stringWidth(text);
      }

      public final int lineHeight() {
         return this.font.getHeight();
      }

      public final void drawText(GfxContext gfx, String text, int x, int y) {
         this.drawTextAligned(gfx, text, x, y, Graphics.TOP | Graphics.LEFT);
      }

      public final void drawTextAligned(GfxContext gfx, String text, int x, int y, int anchor) {
         if ((anchor & Graphics.HCENTER) != 0) {
            // HCENTER wins over RIGHT. Text 60 px wide centred at 120 starts at 90.
            x -= this.measureText(text) / 2;
         } else if ((anchor & Graphics.RIGHT) != 0) {
            x -= this.measureText(text);
         }

         if ((anchor & Graphics.BOTTOM) != 0) {
            // BOTTOM is measured by line height, not by the baseline.
            y -= this.lineHeight();
         } else if ((anchor & Graphics.VCENTER) != 0) {
            y -= this.lineHeight() / 2;
         }

         Graphics g = gfx.getGraphics();
         // The previous colour is restored, so the caller's setColor still holds afterwards.
         int old = g.getColor();
         g.setColor(this.color);
         g.setFont(this.font);
         g.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
         g.setColor(old);
      }
   }
}
