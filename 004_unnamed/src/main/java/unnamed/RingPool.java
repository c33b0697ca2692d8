/*
 * Singleton that cycles through three preallocated UrlUtils objects. next advances the index
 * before reading, so successive calls return items 1, 2, 0, 1 and so on.
 */
package unnamed;

public final class RingPool {
   private UrlUtils[] items = new UrlUtils[3];
   private int index = 0;
   public static RingPool instance = new RingPool();

   private RingPool() {
      for(int i = 0; i < 3; ++i) {
         items[i] = new UrlUtils(null, "");
      }

   }

   public final UrlUtils next() {
      ++this.index;
      if (this.index >= 3) {
         this.index = 0;
      }

      return this.items[this.index];
   }
}
