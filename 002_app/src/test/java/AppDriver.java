import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;

/**
 * Starts CMidlet headless at 320x240 as the emulator does, and sends keys as a user would.
 */
public class AppDriver {
	/**
	 * Key codes handed to the display. walkTo sends the number keys as their characters instead.
	 */
	static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;

	CMidlet midlet;
	GameCanvas canvas;
	DisplayAccess display;

	static AppDriver start() throws Exception {
		// Runs on the system class loader, so the tests reach the MIDlet's classes and fields
		// directly.
		org.microemu.app.Headless.main(new String[] {"--appclassloader", "system", "--resizableDevice", "320", "240", "CMidlet"});
		AppDriver d = new AppDriver();
		d.midlet = (CMidlet) MIDletBridge.getCurrentMIDlet();
		d.display = MIDletBridge.getMIDletAccess().getDisplayAccess();
		d.canvas = d.midlet.canvas;
		d.waitFor("menu", () -> GameCanvas.gameState == 2);
		return d;
	}

	interface Check {
		boolean holds() throws Exception;
	}

	void waitFor(String what, Check check) throws Exception {
		// Gives up after 15 seconds and polls every 20 ms.
		long end = System.currentTimeMillis() + 15000;
		while (!check.holds()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			Thread.sleep(20);
		}
	}

	/** Waits for n frames of the loop. */
	void frames(int n) throws Exception {
		// A margin of 40 ms beyond n frame times lets the loop finish those frames.
		Thread.sleep(n * GameCanvas.FRAME_TIME + 40);
	}

	void press(int key) throws Exception {
		display.keyPressed(key);
		// The key is held for one frame so the loop sees it, and the driver waits one frame after
		// release before the next key.
		frames(1);
		display.keyReleased(key);
		frames(1);
	}

	void hold(int key, int frameCount) throws Exception {
		display.keyPressed(key);
		frames(frameCount);
		display.keyReleased(key);
		frames(1);
	}

	static Object get(Object owner, String name) throws Exception {
		// getDeclaredField looks only at the object's own class, not at fields it inherits.
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	static void set(Object owner, String name, Object value) throws Exception {
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		f.set(owner, value);
	}

	static Object call(Object owner, String name, Class<?>[] types, Object... args) throws Exception {
		Method m = owner.getClass().getDeclaredMethod(name, types);
		m.setAccessible(true);
		return m.invoke(owner, args);
	}

	int menuState() throws Exception {
		// The state field is a byte, so it comes back boxed as a Byte.
		return ((Byte) get(canvas.menu, "state")).intValue();
	}

	/** From the logo (sound on) through the intro and the title to the main menu list. */
	void toMainMenu() throws Exception {
		waitFor("sound prompt", () -> ((ShowLogo) get(canvas.menu, "dialog")).menu_ready);
		press(LEFT_SOFT);
		waitFor("title", () -> menuState() == 2);
		press(FIRE);
		waitFor("menu list", () -> menuState() == 3);
	}

	/** Picks the entry of the main menu carousel with this code. */
	void choose(int code) throws Exception {
		byte[] codes = (byte[]) get(canvas.menu, "menuCodes");
		// There is no time limit here, so the code must be one of the carousel's entries.
		while (codes[(Integer) get(canvas.menu, "selectedIndex")] != code) {
			press(RIGHT);
		}
		press(FIRE);
	}

	/** Main menu, new game, confirm, and wait for play. */
	void newGame() throws Exception {
		toMainMenu();
		choose(10);
		press(LEFT_SOFT);
		waitFor("game", () -> GameCanvas.gameState == 3);
		frames(3);
	}

	/**
	 * Walks the hero with the number keys until its place is within a few pixels of x, y: each key
	 * is held until the hero reaches or passes the mark, or stops; a blocked way turns to the other axis.
	 */
	void walkTo(int x, int y) throws Exception {
		Hero h = canvas.hero;
		boolean across = true;
		// At most 60 key holds before the walk counts as failed.
		for (int step = 0; step < 60; step++) {
			int dx = x - h.getX(0);
			int dy = y - h.getY(0);
			if (Math.abs(dx) <= 3 && Math.abs(dy) <= 3) {
				return;
			}
			// When the current axis is already within 3 pixels, the walk switches to the other
			// axis.
			if (Math.abs(across ? dx : dy) <= 3) {
				across = !across;
			}
			int target = across ? x : y;
			int from = across ? h.getX(0) : h.getY(0);
			int last = from;
			// '6' and '4' move along x and '8' and '2' along y, with '6' and '8' toward larger
			// values.
			int key = across ? (dx > 0 ? '6' : '4') : (dy > 0 ? '8' : '2');
			long still = System.currentTimeMillis();
			display.keyPressed(key);
			// A hold ends after five frame times in which the hero has not moved.
			while (System.currentTimeMillis() - still < 5 * GameCanvas.FRAME_TIME) {
				int at = across ? h.getX(0) : h.getY(0);
				// The hold also stops on coming within 3 pixels, or when the sign of the remaining
				// distance flips, which means the hero overshot.
				if (Math.abs(target - at) <= 3 || (target - at > 0) != (target - from > 0)) {
					break;
				}
				if (at != last) {
					last = at;
					still = System.currentTimeMillis();
				}
				Thread.sleep(2);
			}
			display.keyReleased(key);
			frames(1);
			// No movement at all on this axis means the way is blocked, so the walk tries the
			// other axis.
			if ((across ? h.getX(0) : h.getY(0)) == from) {
				across = !across;
			}
		}
		throw new AssertionError("the hero did not get to " + x + "," + y + " from " + h.getX(0) + "," + h.getY(0));
	}
}
