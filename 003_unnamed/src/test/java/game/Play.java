package game;

import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import unnamed.Actor;

/** Starts game.CMIDlet headless in this JVM and sends it keys as a player would. */
final class Play {
   static final int UP = -1;
   static final int DOWN = -2;
   static final int LEFT = -3;
   static final int RIGHT = -4;
   static final int FIRE = -5;
   static final int LEFT_SOFT = -6;
   static final int RIGHT_SOFT = -7;

   static void start() {
      Headless.main(new String[]{"--appclassloader", "system", "game.CMIDlet"});
      waitFor("the main menu", () -> GameScreen.screenState == GameScreen.MAIN_MENU, 30000);
   }

   static void press(int... keys) {
      for (int key : keys) {
         hold(key, 70);
      }
   }

   static void hold(int key, int millis) {
      MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(key);
      sleep(millis);
      MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(key);
      sleep(90);
   }

   static void sleep(long millis) {
      try {
         Thread.sleep(millis);
      } catch (InterruptedException e) {
         throw new RuntimeException(e);
      }
   }

   static void waitFor(String what, BooleanSupplier done, long millis) {
      assertTrue("waited in vain for " + what + ": " + heroState(), until(done, millis));
   }

   /** Waits until done holds, or the time is up; false then. */
   static boolean until(BooleanSupplier done, long millis) {
      long end = System.currentTimeMillis() + millis;
      while (!done.getAsBoolean()) {
         if (System.currentTimeMillis() >= end) {
            return false;
         }
         sleep(30);
      }
      return true;
   }

   /** From the main menu's first entry. */
   static void newGame() {
      press(FIRE);
      waitFor("play", () -> GameScreen.screenState == GameScreen.PLAY, 5000);
   }

   /** A private static field of a class, as the screens keep their state in such fields. */
   static Object field(Class<?> owner, String name) {
      try {
         java.lang.reflect.Field field = owner.getDeclaredField(name);
         field.setAccessible(true);
         return field.get(null);
      } catch (ReflectiveOperationException e) {
         throw new AssertionError(e);
      }
   }

   static Actor actor(int id) {
      int slot = GameScreen.actorActivatedFlags[id];
      return slot < 0 ? null : GameScreen.actorPool[slot];
   }

   static String heroState() {
      Actor h = GameScreen.hero;
      return h == null ? "no hero" : "hero at " + (h.xPos >> 8) + "," + (h.yPos >> 8) + " action " + h.action + " animation " + h.animId
            + " health " + h.stats[0];
   }

   static int heroX() {
      return GameScreen.hero.xPos >> 8;
   }

   /** Waits until the hero stands idle. */
   static void idle() {
      waitFor("the hero idle", Play::isIdle, 3000);
   }

   static boolean isIdle() {
      return GameScreen.hero.action == 0 && GameScreen.hero.animId == 3;
   }

   /** Holds a direction until done holds. */
   static void walkUntil(int key, String what, BooleanSupplier done) {
      long end = System.currentTimeMillis() + 30000;
      while (!done.getAsBoolean()) {
         assertTrue("walked in vain for " + what, System.currentTimeMillis() < end);
         assertTrue("the hero died on the way to " + what, !GameScreen.hero.dead);
         hold(key, 120);
      }
   }

   /** The last live actor of a class that the game spawned (a shot, a drop), or null. */
   static Actor spawned(int classId) {
      Actor found = null;
      for (int s = GameScreen.firstActorIndex; s != -1; s = GameScreen.actorNextIndex[s]) {
         if (GameScreen.actorPool[s].actorId < 0 && GameScreen.actorPool[s].classId == classId) {
            found = GameScreen.actorPool[s];
         }
      }
      return found;
   }

   /** Walks to a thing, turning as it moves, until done holds. */
   static void walkTo(Actor thing, String what, BooleanSupplier done) {
      long end = System.currentTimeMillis() + 30000;
      while (!done.getAsBoolean()) {
         assertTrue("walked in vain to " + what, thing != null && System.currentTimeMillis() < end);
         hold((thing.xPos >> 8) > heroX() ? RIGHT : LEFT, 60);
      }
   }

   /** Walks to a monster and strikes it until it is gone. */
   static void fight(int id) {
      fight(id, false);
   }

   /** Jumps at a flying monster and strikes it in the air until it is gone. */
   static void fightAbove(int id) {
      fight(id, true);
   }

   private static void fight(int id, boolean above) {
      long end = System.currentTimeMillis() + 60000;
      int ground = GameScreen.hero.yPos >> 8;
      Actor monster;
      while ((monster = actor(id)) != null) {
         assertTrue("the monster " + id + " still stands", System.currentTimeMillis() < end);
         assertTrue("the hero died: " + heroState(), !GameScreen.hero.dead);
         int dx = (monster.xPos >> 8) - heroX();
         // a jump forward from here lands clear of the bouncer at 880
         if (above && heroX() > 820) {
            hold(LEFT, 300);
         } else if (Math.abs(dx) > (above ? 100 : 36)) {
            hold(dx > 0 ? RIGHT : LEFT, Math.abs(dx) > 150 ? 600 : 150);
         } else if (dx > 0 != GameScreen.hero.getFacing() > 0) {
            press(dx > 0 ? RIGHT : LEFT);
         } else if (above) {
            if (GameScreen.hero.action != 0 || GameScreen.hero.animId != 3) {
               sleep(60);
               continue;
            }
            press(dx > 0 ? '3' : '1');
            // strike near the top of the jump, then wait until the hero is down again
            if (until(() -> (GameScreen.hero.yPos >> 8) < ground - 30, 3000)) {
               press(FIRE);
            }
            until(Play::isIdle, 3000);
         } else {
            press(FIRE, FIRE, FIRE);
            until(Play::isIdle, 3000);
         }
      }
   }
}
