import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts a MIDlet of the part in MicroEmulator without a display, at the 320x240 of the start
 * commands, and presses its keys as a user would. One MIDlet per JVM: surefire forks one for each
 * test class.
 */
final class Emulator
{
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

	static void start(String midlet, String... options)
	{
		// The options come first, then the fixed arguments, with the MIDlet class last.
		String[] args = new String[options.length + 6];
		System.arraycopy(options, 0, args, 0, options.length);
		// The system class loader, so the tests and the MIDlet share the same classes and statics.
		System.arraycopy(new String[] { "--appclassloader", "system", "--resizableDevice", "320", "240", midlet }, 0, args, options.length, 6);
		Headless.main(args);
	}

	static DisplayAccess display()
	{
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	static Displayable current()
	{
		return display().getCurrent();
	}

	static void press(int... keys)
	{
		for (int key : keys)
		{
			// Each key takes 200 ms in all: held 60 ms, then 140 ms before the next.
			display().keyPressed(key);
			sleep(60);
			display().keyReleased(key);
			sleep(140);
		}
	}

	static void hold(int key, int millis)
	{
		display().keyPressed(key);
		sleep(millis);
		display().keyReleased(key);
		sleep(100);
	}

	static void waitFor(String what, BooleanSupplier condition, int seconds)
	{
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (!condition.getAsBoolean())
		{
			// Fails the test at the timeout instead of waiting forever.
			assertTrue("waited for " + what, System.currentTimeMillis() < end);
			sleep(40);
		}
	}

	/** Presses the key again and again until the condition holds. */
	static void pressUntil(int key, String what, BooleanSupplier condition, int seconds)
	{
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (!condition.getAsBoolean())
		{
			assertTrue("pressed for " + what, System.currentTimeMillis() < end);
			// Each round takes at least 200 ms, and the condition is read between presses.
			press(key);
		}
	}

	static void waitForState(int state, int seconds)
	{
		waitFor("game state " + state + " (now " + gameTopLevel.gameState + ")", () -> gameTopLevel.gameState == state, seconds);
	}

	static void sleep(int millis)
	{
		try
		{
			Thread.sleep(millis);
		}
		catch (InterruptedException e)
		{
			throw new RuntimeException(e);
		}
	}

	/** GameMIDlet up to the main menu, its intro skipped. */
	static void toMainMenu()
	{
		start("GameMIDlet");
		// State 6 comes after loading; FIRE ends the intro.
		waitForState(6, 30);
		press(FIRE);
		waitFor("menu", () -> menuGame.menuInteractive, 5);
	}

	/** The main menu's key sequence 0, 2, 1, 2 that turns the cheat on; it leaves Play selected. */
	static void cheat()
	{
		// Chars go in as key codes: '0' is 48, the MIDP code of the 0 key.
		press('0', '2', '1', '2');
		assertTrue(menuGame.isCheat);
		press(DOWN, DOWN);
	}

	/** Play, Mission (a new game), the map and the briefing, up to the mission's first frames. */
	static void newMission()
	{
		// Play, then Mission. State 14 is the map, 15 the briefing and 8 the mission.
		press(FIRE, FIRE);
		waitForState(14, 5);
		waitFor("map ready", () -> outGame.paramStep > 2 * outGame.PARAM_MAX_STEP, 5);
		press(FIRE);
		waitForState(15, 5);
		press(FIRE);
		waitForState(8, 5);
	}

	/** Enemy hits until the game is over, given with the game loop held. */
	static void hitsUntilGameOver()
	{
		MOBCanvas.isPaused = true;
		// Hero.dead is called by hand with the loop held, so no frame runs between the hits.
		sleep(200);
		while ((inGame.gameStatus & inGame.GAME_STATUS_OVER) == 0)
			Hero.dead();
		MOBCanvas.isPaused = false;
	}

	/** In a mission: waits, closing the hints that come up (left soft key). */
	static void playUntil(String what, BooleanSupplier condition, int seconds)
	{
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (!condition.getAsBoolean())
		{
			assertTrue("played until " + what, System.currentTimeMillis() < end);
			if ((inGame.gameStatus & inGame.GAME_STATUS_HINT) != 0)
				press(SOFT_LEFT);
			sleep(40);
		}
	}

	/**
	 * In a mission: the landscape skips to the end (# with the cheat on), the boss comes and is
	 * nuked (fire, the cheat's nukes or those in stock) until it dies.
	 */
	static void killBoss()
	{
		playUntil("drive in", () -> (inGame.gameStatus & inGame.GAME_STATUS_START) == 0, 10);
		// The condition presses keys itself: '#' until the boss comes, then FIRE once it can be
		// hit, and none while a hint is up.
		playUntil("boss killed", () -> {
			if ((inGame.gameStatus & inGame.GAME_STATUS_HINT) == 0)
			{
				if (!Boss.active)
					press('#');
				else if (Boss.canBeHit)
					press(FIRE);
			}
			return Boss.life <= 0;
		}, 30);
	}
}
