package game;

import javax.microedition.lcdui.Graphics;

import unnamed.Font2;

/** Damage numbers that rise and fade where a hit landed (screen coordinates). */
public final class Inventory {
   private static final int LIFE = 15;
   /** Each entry: kind, value, x, y, style, age (0 marks a free entry). */
   private static final int[][] entries = new int[12][6];

   /** Style 1 marks a critical hit. */
   public static void showFloatingText(int kind, int value, int x, int y, int style) {
      // When all 12 entries are live, the new text is dropped rather than replacing an old one.
      for (int i = 0; i < entries.length; ++i) {
         if (entries[i][5] == 0) {
            int[] e = entries[i];
            e[0] = kind;
            e[1] = value;
            e[2] = x;
            e[3] = y;
            e[4] = style;
            e[5] = LIFE;
            return;
         }
      }
   }

   static void draw(Graphics g) {
      g.setFont(Font2.font);
      for (int i = 0; i < entries.length; ++i) {
         int[] e = entries[i];
         if (e[5] > 0) {
            // The text rises 2 pixels for each tick it has lived. For example, age 10 gives (15 -
            // 10) * 2 = 10 pixels above y, and it reaches 28 pixels on its last tick.
            int rise = (LIFE - e[5]) * 2;
            GameUtils.drawOutlinedString(g, "-" + e[1], e[2], e[3] - rise, Graphics.BOTTOM | Graphics.HCENTER,
                  e[4] == 1 ? 0xffcf00 : 0xff3030, 0);
            // Aging happens here, so an entry lasts 15 draw calls and frees itself when the age
            // reaches 0.
            --e[5];
         }
      }
   }

   static void clear() {
      for (int i = 0; i < entries.length; ++i) {
         entries[i][5] = 0;
      }
   }
}
