package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import unnamed.GameFlags;

/**
 * Job 7: every paid offer shows the purchase screen (24) and goes through the billing stand-in,
 * which answers unpaid: nothing is granted and the trial stays locked.
 */
public class PurchaseTest {
   /** Confirms the offer on screen 24, sees it fail, and leaves. */
   private static void offerRefused(byte slot, int backTo) {
      // The offer must open its purchase screen for the given slot before any key is pressed.
      Play.waitFor("the purchase screen", () -> GameScreen.screenState == GameScreen.PURCHASE, 2000);
      assertEquals(slot, PurchaseManager.currentSlot);
      Play.press(Play.LEFT_SOFT);
      Play.waitFor("the failed message", () -> (Boolean) Play.field(PurchaseManager.class, "sendFailed"), 3000);
      // Two right soft presses close the failure message and then the purchase screen.
      Play.press(Play.RIGHT_SOFT, Play.RIGHT_SOFT);
      Play.waitFor("the way back", () -> GameScreen.screenState == backTo, 2000);
      assertFalse(PurchaseManager.unlocked[slot]);
   }

   @Test
   public void offersAnswerUnpaid() {
      Play.start();
      Play.press(Play.DOWN, Play.DOWN, Play.DOWN, Play.DOWN, Play.FIRE);
      // From the top of the main menu, four downs and fire reach the offer in slot 0.
      offerRefused((byte) 0, GameScreen.MAIN_MENU);
      assertFalse(GameFlags.trialMode);

      Play.press(Play.UP, Play.UP, Play.UP, Play.UP);
      Play.newGame();
      Play.press(Play.RIGHT_SOFT, '#', Play.DOWN, Play.DOWN, Play.FIRE);
      offerRefused((byte) 7, GameScreen.STORE);
      Play.press(Play.RIGHT_SOFT, Play.RIGHT_SOFT);

      // A hit of 1000 empties the new hero's health, so the dead screen and its offer appear.
      GameScreen.hero.applyDamage(1000);
      Play.waitFor("the dead hero's screen", () -> GameScreen.screenState == GameScreen.DEAD, 3000);
      Play.press(Play.FIRE);
      offerRefused((byte) 4, GameScreen.DEAD);
      assertTrue("no revival", GameScreen.hero.dead);
   }
}
