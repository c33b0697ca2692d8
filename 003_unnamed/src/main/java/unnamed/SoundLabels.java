/*
 * Holds the two labels of the music on/off menu entry.
 */
package unnamed;

public final class SoundLabels {
   public static final String[] musicLabels = new String[]{"Mở nhạc", "Tắt nhạc"};

   static {
      String[] answers = new String[]{"Có", "Không"};
   }
}
