/*
 * Labelled form field that stores one string, wraps it into lines for drawing and lets the user
 * change it. Mode 1 draws the value in a box under the label, with optional arrows; other modes
 * draw a framed box that is filled when highlighted. With options set it acts as a choice field
 * stepped by keys -4 and -8. Otherwise a selection key opens the canvas text input, prefilled with
 * the current value.
 */
package unnamed;

import java.util.Vector;

public class TextField extends TextPopup {
   public String inputType;
   public String label;
   private String value;
   /**
    * Wrapped lines of value, rebuilt by every setText call.
    */
   private Vector lines;
   private int x;
   private int labelY;
   private TextLayout valueFont = Ui.valueFont();
   private TextLayout labelFont = Ui.labelFont();
   /**
    * 1 selects the boxed style, which DateField2 passes; measure also centres the value only in
    * that mode.
    */
   private int mode = 0;
   public int iconFlag = 0;
   public String hint;
   /** The values of a choice field, stepped through with left and right. */
   public String[] options;
   /**
    * Index of the current entry in options, starting at 0.
    */
   private int option;

   /**
    * setText can use valueFont here because field initializers run before the constructor body.
    */
   public TextField(String label, String value, int mode) {
      this.setText(value);
      this.label = label;
      this.mode = mode;
   }

   public final void paint(GfxContext g, boolean prev) {
      int yLabel = this.top + 4;
      int yValue = yLabel + this.valueFont.lineHeight();
      int yDropdown = yValue + Assets.textPadding.bottom;
      if (this.mode == 1) {
         if (prev || this.focused) {
            int valueHeight = this.height;
            g.setColor(5460819);
            g.fillRect(0, this.top - 3, Ui.screenWidth, valueHeight + 5);
         }

         this.labelFont.drawTextAligned(g, this.label, Assets.textPadding.left, yLabel, 0);
         if (!prev && !this.focused) {
            g.setColor(13092807);
            g.drawRect(Assets.textPadding.left, yDropdown, Ui.screenWidth - Assets.textPadding.left - Assets.textPadding.right, this.valueFont.lineHeight() + Assets.textPadding.bottom);
            this.labelFont.drawLines(g, this.lines, Assets.boxRect.left + Assets.textPadding.left, yDropdown + Assets.textPadding.top, this.valueFont.lineHeight());
         } else {
            g.setColor(16777215);
            g.fillRect(Assets.textPadding.left, yDropdown, Ui.screenWidth - Assets.textPadding.left - Assets.textPadding.right, this.valueFont.lineHeight() + Assets.textPadding.bottom);
            this.valueFont.drawLines(g, this.lines, Assets.boxRect.left + Assets.textPadding.left, yDropdown + Assets.textPadding.top, this.valueFont.lineHeight());
         }

         if (this.iconFlag == 1) {
            // Anchor 20 is Graphics.TOP | Graphics.LEFT, so each arrow is placed by its top-left
            // corner.
            g.drawImage(Assets.leftIcon, Assets.leftIconX, yDropdown + Assets.lineY, 20);
            g.drawImage(Assets.rightIcon, Assets.iconX, yDropdown + Assets.lineY, 20);
         }
      } else {
         if (!prev && !this.focused) {
            this.labelFont.drawTextAligned(g, this.label, Assets.textPadding.left, yLabel, 0);
            this.labelFont.drawLines(g, this.lines, Assets.boxRect.left + Assets.textPadding.left, yDropdown + Assets.textPadding.top, this.valueFont.lineHeight());
         } else {
            g.setColor(6465027);
            g.drawLine(this.x + 2, yDropdown + 1, this.x + this.width - 2, yDropdown + 1);
            g.drawLine(this.x + 2, yDropdown + this.height - 1, this.x + this.width - 2, yDropdown + this.height - 1);
            g.fillRect(this.x, yDropdown + 2, this.width, this.height - 3);
            this.labelFont.drawTextAligned(g, this.label, Assets.textPadding.left, yLabel, 0);
            this.labelFont.drawLines(g, this.lines, Assets.boxRect.left + Assets.textPadding.left, yDropdown + Assets.textPadding.top, this.valueFont.lineHeight());
         }

         g.setColor(prev | this.focused ? 16755456 : 12303291);
         Ui.drawFrame(g, this.x, yDropdown, this.width, this.height);
      }

   }

   /**
    * Height covers the label line plus one line per wrapped value line (at least one), 4 pixels
    * and the paddings. With lineHeight 14 and paddings of 2, three lines give 4 + 4*14 + 2 + 4 + 2
    * = 68. A hint fixes the height at one value line.
    */
   public final void measure() {
      int count = this.lines.size() > 0 ? this.lines.size() : 1;
      this.height = 4 + (count + 1) * this.valueFont.lineHeight() + Assets.textPadding.bottom + (Assets.textPadding.top << 1) + Assets.textPadding.bottom;

      if (this.hint != null) {
         this.height = 4 + 2 * this.valueFont.lineHeight() + Assets.textPadding.bottom + (Assets.textPadding.top << 1) + Assets.textPadding.bottom;
      }

      this.x = Assets.boxRect.left + Assets.textPadding.left;
      // In mode 1 without a hint, x is shifted so that the value is centred within contentWidth.
      if (this.mode == 1 && !(this.hint != null)) {
         int width = this.valueFont.measureText(this.value);
         this.x = Assets.boxRect.left + Assets.textPadding.left + (Assets.contentWidth - width) / 2;
         this.labelY = this.x + width + Assets.textPadding.left;
      }

      this.width = Ui.screenWidth - (Assets.boxRect.right + Assets.boxRect.left);
   }

   public final void setText(String s) {
      this.value = s;
      this.lines = this.valueFont.wrapText(this.value, Ui.screenWidth - (Assets.boxRect.right + Assets.boxRect.left + Assets.textPadding.left + Assets.textPadding.right));
   }

   public final String getText2() {
      return this.value;
   }

   public boolean onKey(int key) {
      if (this.options != null) {
         if (key != -4 && key != -8) {
            return false;
         }

         // Key -8 steps forward and -4 steps back. Adding length - 1 steps back without going
         // negative: with three options at index 0, -4 gives (0 + 2) % 3 = 2.
         this.option = (this.option + (key == -8 ? 1 : this.options.length - 1)) % this.options.length;
         this.setText(this.options[this.option]);
         return true;
      }

      // Keys -1, -2, -4 and -8 are left to the caller. Any other key opens text input, in mode 2
      // when inputType is "number" and mode 0 otherwise.
      if (key != -1 && key != -2 && key != -4 && key != -8) {
         System.out.println("TextField selected ======================");
         int inputMode = 0;
         if ("number".equals(this.inputType)) {
            inputMode = 2;
         }

         DisplayThread.instance.getCanvas().showTextInput(this.label, "", inputMode, this.value);
         return true;
      } else {
         return false;
      }
   }

   public String getText() {
      return this.getText2();
   }
}
