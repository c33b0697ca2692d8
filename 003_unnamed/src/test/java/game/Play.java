package game;

import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;

import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEDeviceDisplay;

import unnamed.Actor;
import unnamed.PlayerCharacter;

/**
 * Starts game.CMIDlet headless in this JVM and sends it keys as a player would. Times are the
 * game's: they count its frames, of FRAME_MILLIS each, so a slow machine gives it as many frames.
 */
final class Play {
   /** The frame of GameScreen's loop, which keeps its own copy private. */
   static final int FRAME_MILLIS = 60;
   static final int UP = -1;
   static final int DOWN = -2;
   static final int LEFT = -3;
   static final int RIGHT = -4;
   static final int FIRE = -5;
   static final int LEFT_SOFT = -6;
   static final int RIGHT_SOFT = -7;

   /** The frames that the game has drawn: its loop paints the screen once a frame. */
   static volatile int frames;

   static void start() {
      // The system class loader loads the game, so these tests read the same static fields the
      // game runs on.
      Headless.main(new String[]{"--appclassloader", "system", "game.CMIDlet"});
      try {
         // The display's context is private; reflection reaches it to hook a repaint listener that
         // counts frames.
         java.lang.reflect.Field context = J2SEDeviceDisplay.class.getDeclaredField("context");
         context.setAccessible(true);
         ((EmulatorContext) context.get(DeviceFactory.getDevice().getDeviceDisplay())).getDisplayComponent()
               .addDisplayRepaintListener(image -> ++frames);
      } catch (ReflectiveOperationException e) {
         throw new AssertionError(e);
      }
      // The first start of the emulator can take long.
      waitFor("the main menu", () -> GameScreen.screenState == GameScreen.MAIN_MENU, 30000);
   }

   static void press(int... keys) {
      for (int key : keys) {
         // 70 ms is 2 frames at 60 ms each, so every press spans at least one of the game's
         // frames.
         hold(key, 70);
      }
   }

   static void hold(int key, int millis) {
      MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(key);
      sleep(millis);
      MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(key);
      // Two more frames after the release let the game see the key up before the next key comes.
      sleep(90);
   }

   /** Lets the game run for the time given, in its frames. */
   static void sleep(long millis) {
      // Never done, so it waits the whole time.
      until(() -> false, millis);
   }

   static void waitFor(String what, BooleanSupplier done, long millis) {
      boolean reached = until(done, millis);
      assertTrue("waited in vain for " + what + ": " + heroState(), reached);
   }

   /**
    * Waits until done holds, or the game's time is up; false then. The wall time, ten times
    * longer and more, only ends a wait on a game that has stopped.
    */
   static boolean until(BooleanSupplier done, long millis) {
      // Rounds up to whole frames: 70 ms gives 2 frames, and 2000 ms gives 34.
      int end = frames + (int) ((millis + FRAME_MILLIS - 1) / FRAME_MILLIS);
      // For 2000 ms the wall limit is 25 s.
      long stop = System.currentTimeMillis() + 10 * millis + 5000;
      while (!done.getAsBoolean()) {
         if (frames >= end || System.currentTimeMillis() >= stop) {
            return false;
         }
         try {
            Thread.sleep(2);
         } catch (InterruptedException e) {
            throw new RuntimeException(e);
         }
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
         // get(null) reads only static fields.
         return field.get(null);
      } catch (ReflectiveOperationException e) {
         throw new AssertionError(e);
      }
   }

   static Actor actor(int id) {
      // A negative slot means the actor is not in play.
      int slot = GameScreen.actorActivatedFlags[id];
      return slot < 0 ? null : GameScreen.actorPool[slot];
   }

   static String heroState() {
      Actor h = GameScreen.hero;
      return h == null ? "no hero" : "hero at " + (h.xPos >> 8) + "," + (h.yPos >> 8) + " action " + h.action + " animation " + h.animId
            + " health " + h.stats[0];
   }

   static int heroX() {
      // Positions carry 8 fraction bits: an xPos of 25600 is pixel 100.
      return GameScreen.hero.xPos >> 8;
   }

   /** Waits until the hero stands idle. */
   static void idle() {
      waitFor("the hero idle", Play::isIdle, 3000);
   }

   static boolean isIdle() {
      // Action 0 with animation 3 is what this class takes as standing idle.
      return GameScreen.hero.action == 0 && GameScreen.hero.animId == 3;
   }

   /** Holds a direction until done holds. */
   static void walkUntil(int key, String what, BooleanSupplier done) {
      MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(key);
      // Also stops on death, so that a dead hero does not hold the wait for the full 30 s.
      boolean reached = until(() -> done.getAsBoolean() || GameScreen.hero.dead, 30000);
      MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(key);
      assertTrue("walked in vain for " + what + ": " + heroState(), reached);
      // Passes even on death, as long as the goal was reached.
      assertTrue("the hero died on the way to " + what, done.getAsBoolean() || !GameScreen.hero.dead);
      sleep(90);
   }

   /** The last live actor of a class that the game spawned (a shot, a drop), or null. */
   static Actor spawned(int classId) {
      Actor found = null;
      // Follows the list of live actors from firstActorIndex; -1 ends it.
      for (int s = GameScreen.firstActorIndex; s != -1; s = GameScreen.actorNextIndex[s]) {
         // A negative actorId marks an actor the game spawned during play.
         if (GameScreen.actorPool[s].actorId < 0 && GameScreen.actorPool[s].classId == classId) {
            // Keeps looking, so the last match in the list wins.
            found = GameScreen.actorPool[s];
         }
      }
      return found;
   }

   /** Walks to a thing, turning as it moves, until done holds. */
   static void walkTo(Actor thing, String what, BooleanSupplier done) {
      // 30000 / 60 gives 500 frames.
      int end = frames + 30000 / FRAME_MILLIS;
      while (!done.getAsBoolean()) {
         assertTrue("walked in vain to " + what, thing != null && frames < end);
         // Steps of 60 ms, aimed afresh each time, as the thing moves.
         hold((thing.xPos >> 8) > heroX() ? RIGHT : LEFT, 60);
      }
   }

   /** Walks to a monster and strikes it until it is gone. */
   static void fight(int id) {
      Actor monster;
      for (int tries = 0; (monster = actor(id)) != null; ++tries) {
         assertTrue("the monster " + id + " still stands after " + tries + " tries", tries < 100);
         assertTrue("the hero died: " + heroState(), !GameScreen.hero.dead);
         int dx = (monster.xPos >> 8) - heroX();
         // Beyond 36 pixels the hero walks, in longer steps beyond 150 pixels. Near enough but
         // facing away, one tap turns him.
         if (Math.abs(dx) > 36) {
            hold(dx > 0 ? RIGHT : LEFT, Math.abs(dx) > 150 ? 600 : 150);
         } else if (dx > 0 != GameScreen.hero.getFacing() > 0) {
            press(dx > 0 ? RIGHT : LEFT);
         } else {
            // Three strikes, then the hero must settle before the next look at the monster.
            press(FIRE, FIRE, FIRE);
            until(Play::isIdle, 3000);
         }
      }
   }

   /**
    * Jumps at a flying monster and strikes it in the air until it is gone. It hovers beside the
    * hero and follows him, but stands still while it winds up and fires: then the hero steps up to
    * it and jumps.
    */
   static void fightAbove(int id) {
      PlayerCharacter hero = GameScreen.hero;
      // Ground height before the first jump, for judging the top of each jump.
      int ground = hero.yPos >> 8;
      Actor monster;
      for (int tries = 0; (monster = actor(id)) != null; ++tries) {
         assertTrue("the monster " + id + " still stands after " + tries + " jumps: " + heroState(), tries < 30);
         assertTrue("the hero died: " + heroState(), !hero.dead);
         Actor m = monster;
         // lead it away from the bouncer at 880, so that no jump lands there
         if (heroX() > 760) {
            walkUntil(LEFT, "room to jump", () -> heroX() <= 700);
         }
         idle();
         // Actions 9 and 3 are the stops for winding up and firing, as this method's note says.
         if (!until(() -> m.action == 9 || m.action == 3, 5000)) {
            continue;
         }
         // the key turns the hero to it, even where he is near enough already
         int dir = (m.xPos >> 8) > heroX() ? RIGHT : LEFT;
         walkUntil(dir, "the monster " + id, () -> Math.abs((m.xPos >> 8) - heroX()) <= 55 || m.action != 9 && m.action != 3);
         idle();
         // 60 gives some slack over the 55 walked to, since the hero may drift while settling.
         if (Math.abs((m.xPos >> 8) - heroX()) > 60) {
            continue;
         }
         // Jumps toward the side dir points to, the same key the platform ride below uses for a
         // jump to the right.
         press(dir == RIGHT ? '3' : '1');
         // strike near the top of the jump, then wait until the hero is down again
         if (until(() -> (hero.yPos >> 8) < ground - 30, 1000)) {
            press(FIRE);
         }
         until(Play::isIdle, 3000);
      }
   }
}
