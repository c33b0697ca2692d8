package unnamed;

import javax.microedition.lcdui.Font;

/**
 * The font the game draws with, its metrics, the soft-key labels, and the 12-bit fixed-point
 * trigonometry tables (256 steps per turn) that GameUtils reads.
 */
public final class Font2 {
   public static final Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
   public static final int lineHeight = font.getHeight();
   public static final int charWidth = font.charWidth('W');
   public static final int barHeight = lineHeight + 4;
   public static final String[] softKeyLabels = new String[]{"Xác nhận", "Trở về"};
   /** tan of steps 0..32 (up to an eighth of a turn), ascending. */
   public static final int[] tanTable = new int[33];
   /**
    * GameUtils.sin folds its angle with the cosine's signs and GameUtils.cos with the sine's, so
    * sinTable holds the cosine of steps 0..64 and cosTable the sine.
    */
   public static final int[] sinTable = new int[65];
   public static final int[] cosTable = new int[65];

   static {
      for (int i = 0; i <= 64; ++i) {
         // Step i is i/256 of a turn, which is i * π / 128 radians; step 64 is a quarter turn.
         double angle = i * Math.PI / 128;
         // Values are scaled by 4096 and rounded half up. At step 64 this gives a cosine of 0 and
         // a sine of 4096.
         sinTable[i] = (int) Math.floor(Math.cos(angle) * 4096 + 0.5);
         cosTable[i] = (int) Math.floor(Math.sin(angle) * 4096 + 0.5);
         // The tangent stops at step 32, where it is 4096, because it grows without bound toward
         // step 64.
         if (i <= 32) {
            tanTable[i] = (int) Math.floor(Math.tan(angle) * 4096 + 0.5);
         }
      }
   }
}
