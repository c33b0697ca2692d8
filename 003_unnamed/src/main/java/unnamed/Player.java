package unnamed;

import javax.microedition.lcdui.Display;

import game.CMIDlet;

/** The device's effects: vibration, screen shake, and the sound and effect switches. */
public final class Player {
   public static boolean vibrationOn = true;
   public static boolean musicOn = true;
   public static boolean effectsOn = true;
   /** Plays scripted animations once instead of three times. */
   public static boolean fastMode;
   /** Set while a script drives the hero. */
   public static boolean scripted;
   private static int shakeAmount;
   private static long shakeEnd;

   public static void setScripted(boolean on) {
      scripted = on;
   }

   public static void shakeScreen(int amount, int millis) {
      shakeAmount = amount;
      // The shake ends by wall-clock time, not by frames.
      shakeEnd = System.currentTimeMillis() + millis;
   }

   /** The vertical offset to draw the world with while a shake lasts, alternating each call. */
   public static int shakeOffset() {
      if (System.currentTimeMillis() >= shakeEnd) {
         return 0;
      }
      // The stored sign flips each call: a shake of 3 gives -3, 3, -3 and so on. A new shake sets
      // the amount afresh.
      shakeAmount = -shakeAmount;
      return shakeAmount;
   }

   public static void playEffect(int kind, int millis) {
      // Vibrates only when both switches are on and the MIDlet exists; kind is not read.
      if (vibrationOn && effectsOn && CMIDlet.midlet != null) {
         Display.getDisplay(CMIDlet.midlet).vibrate(millis);
      }
   }

   public static void setSound(boolean on) {
      // Turning sound off also stops anything playing.
      SoundManager.playbackEnabled = on;
      if (!on) {
         SoundManager.stopAll();
      }
   }

   public static void stopAll() {
      SoundManager.stopAll();
   }
}
