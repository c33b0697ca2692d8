import static org.junit.Assert.*;

import org.junit.Test;

/** Job 6: the pause menu: resume, save, sound, help, and back to the main menu after its confirm. */
public class PauseMenuTest {
	@Test
	public void pauseMenu() throws Exception {
		AppDriver d = AppDriver.start();
		d.newGame();
		DeathScreen screen = d.canvas.screen;

		d.press(AppDriver.LEFT_SOFT);
		assertEquals(2, DeathScreen.LastTaskType);
		d.press(AppDriver.FIRE);
		assertEquals("resume", 0, DeathScreen.LastTaskType);

		d.press(AppDriver.LEFT_SOFT);
		d.press(AppDriver.DOWN);
		d.press(AppDriver.FIRE);
		assertEquals("saved", 1, screen.PausePage);
		// The record stored under 1 now starts with 1.
		assertEquals(1, SaveStore.read((byte) 1, 1)[0]);
		d.press(AppDriver.RIGHT_SOFT);

		boolean sound = GameCanvas.soundOn;
		d.press(AppDriver.DOWN);
		d.press(AppDriver.FIRE);
		d.press(AppDriver.LEFT_SOFT);
		assertEquals(!sound, GameCanvas.soundOn);
		d.press(AppDriver.RIGHT_SOFT);

		d.press(AppDriver.DOWN);
		d.press(AppDriver.FIRE);
		assertEquals(3, screen.PausePage);
		d.press(AppDriver.DOWN);
		d.press(AppDriver.FIRE);
		d.frames(2);
		assertTrue("a help page shows", String.join("", d.canvas.textBox.lines).contains("k\u0129"));
		d.press(AppDriver.RIGHT_SOFT);
		d.press(AppDriver.RIGHT_SOFT);
		assertEquals(0, screen.PausePage);

		d.press(AppDriver.DOWN);
		d.press(AppDriver.FIRE);
		assertEquals(4, screen.PausePage);
		d.press(AppDriver.RIGHT_SOFT);
		// Refusing keeps the pause menu open.
		assertEquals("the confirm can be refused", 2, DeathScreen.LastTaskType);
		d.press(AppDriver.FIRE);
		d.press(AppDriver.FIRE);
		d.waitFor("the main menu", () -> GameCanvas.gameState == 2);
		assertEquals(3, d.menuState());
		// After a save the main menu opens on continue, index 1.
		assertEquals("continue is offered now", 1, AppDriver.get(d.canvas.menu, "selectedIndex"));
	}
}
