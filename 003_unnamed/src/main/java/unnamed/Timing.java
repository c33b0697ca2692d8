package unnamed;

/** Frame timing: the game runs one logic step per frame. */
public final class Timing {
   /**
    * Always 1: each frame is one logic step, so anything scaled by this value runs at its base
    * rate.
    */
   public static int frameScale() {
      return 1;
   }
}
