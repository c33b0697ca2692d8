package unnamed;

/**
 * Key state as bits: 1 up, 2 down, 4 left, 8 right, 16 '0', 32 '1', 64 '3', 256 '7', 512 '9',
 * 1024 '*', 2048 '#', 4096 left soft key, 8192 right soft key, 16384 fire or '5'. Presses are
 * gathered as they arrive and seen by the game once, in the next frame.
 */
public final class Input2 {
   /**
    * Bits of keys down now; keyUp clears them, so they span frames.
    */
   private static int held;
   private static int pressed;
   private static int pending;
   private static int repeated;
   private static int lastPress;
   private static long lastPressTime;

   /**
    * Direction pad codes and the digit keys give the same bit, and fire shares 16384 with '5'. An
    * unknown code gives 0.
    */
   public static int bitsOf(int keyCode) {
      switch (keyCode) {
      case -1: case '2': return 1;
      case -2: case '8': return 2;
      case -3: case '4': return 4;
      case -4: case '6': return 8;
      case '0': return 16;
      case '1': return 32;
      case '3': return 64;
      case '7': return 256;
      case '9': return 512;
      case '*': return 1024;
      case '#': return 2048;
      case -6: return 4096;
      case -7: return 8192;
      case -5: case '5': return 16384;
      default: return 0;
      }
   }

   public static synchronized void keyDown(int bits) {
      long now = System.currentTimeMillis();
      // A second press of the same key within 300 ms counts as a double tap.
      if (bits == lastPress && now - lastPressTime < 300L) {
         // Only the second press sets the bit; update then keeps it only for the frame that saw
         // that press.
         repeated |= bits;
      }
      lastPress = bits;
      lastPressTime = now;
      pending |= bits;
      held |= bits;
   }

   public static synchronized void keyUp(int bits) {
      held &= ~bits;
   }

   /** Called once at the start of each frame. */
   public static synchronized void update() {
      // Presses that came since the last frame become this frame's, once; a press and release
      // between frames still counts.
      pressed = pending;
      pending = 0;
      // Drops a double tap from earlier frames unless the key was pressed again now.
      repeated &= pressed;
   }

   public static boolean isPressed(int bits) {
      return (pressed & bits) != 0;
   }

   public static boolean isHeld(int bits) {
      return (held & bits) != 0;
   }

   public static boolean isRepeated(int bits) {
      return (repeated & bits) != 0;
   }

   public static boolean anyKey() {
      return pressed != 0;
   }

   /** Drops this frame's presses, so later code in the frame does not see them again. */
   public static void consume() {
      // held stays, so isHeld still answers this frame.
      pressed = 0;
   }

   public static synchronized void clear() {
      pressed = 0;
      pending = 0;
      held = 0;
      repeated = 0;
   }
}
