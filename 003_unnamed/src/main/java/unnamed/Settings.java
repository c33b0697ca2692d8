package unnamed;

/** Global play switches and the state of a timed effect. */
public final class Settings {
   public static boolean bossDefeated;
   /** Slows every move to a third while set. */
   public static boolean slowMotion;
   /**
    * One value at a time: setState replaces the last one, and hasState matches it exactly.
    */
   public int state;

   public void setState(int state) {
      this.state = state;
   }

   public boolean hasState(int state) {
      return this.state == state;
   }
}
