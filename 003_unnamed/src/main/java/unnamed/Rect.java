/*
 * Stores a rectangle's left, top, width and height as shorts, narrowing the int arguments.
 */
package unnamed;

public final class Rect {
   short left;
   short top;
   short width;
   short height;

   public Rect(int x, int y, int w, int h) {
      this.left = (short)x;
      this.top = (short)y;
      this.width = (short)w;
      this.height = (short)h;
   }
}
