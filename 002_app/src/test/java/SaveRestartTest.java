import static org.junit.Assert.*;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.microemu.MIDletBridge;

import app.level.tiles.Board2;
import app.task.DataTable;

/**
 * Job 10: a game saved from the pause menu is continued after the MIDlet is ended and started
 * again; the quest arrow of the taken task comes back with it.
 */
public class SaveRestartTest {
	static final int ARROW = 0xbea03c;

	/** Whether the quest arrow is drawn, in the colour of its placeholder art. */
	static boolean arrowShown(AppDriver d) throws Exception {
		Image image = Image.createImage(GameCanvas.screenWidth, GameCanvas.screenHeight);
		AppDriver.call(d.canvas.screen, "drawArrowIndicators", new Class[] {Graphics.class}, image.getGraphics());
		int[] pixels = new int[GameCanvas.screenWidth * GameCanvas.screenHeight];
		image.getRGB(pixels, 0, GameCanvas.screenWidth, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		for (int i = 0; i < pixels.length; i++) {
			if ((pixels[i] & 0xffffff) == ARROW) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void saveSurvivesRestart() throws Exception {
		AppDriver d = AppDriver.start();
		d.newGame();
		Hero hero = d.canvas.hero;
		assertTrue("the task is taken: the arrow shows its way", arrowShown(d));
		// Values unlike a new game's, so seeing them after the restart proves they came from the
		// save.
		hero.playerLevel = 3;
		hero.exp = 42;
		Board2.money = 777;
		d.canvas.settings.firstSlotPercent = 30;
		hero.skillLevels[2] = 3;
		hero.quickSlots[1] = 104;
		d.canvas.screen.board2.links[4] = 30;
		DataTable.countTarget(0, 101);
		d.press(AppDriver.LEFT_SOFT);
		d.press(AppDriver.DOWN);
		d.press(AppDriver.FIRE);
		assertEquals("saved", 1, d.canvas.screen.PausePage);

		d.midlet.exitGame();
		// Zeroed, so 777 after the restart can only come from the save.
		Board2.money = 0;
		// Restarts through microemu's private Common instance. initMIDlet(true) makes a new
		// MIDlet, checked by assertNotSame below.
		java.lang.reflect.Field common = org.microemu.app.Common.class.getDeclaredField("instance");
		common.setAccessible(true);
		((org.microemu.app.Common) common.get(null)).initMIDlet(true);
		// The new driver is wired by hand to the new MIDlet, display and canvas.
		AppDriver again = new AppDriver();
		again.midlet = (CMidlet) MIDletBridge.getCurrentMIDlet();
		assertNotSame(d.midlet, again.midlet);
		again.display = MIDletBridge.getMIDletAccess().getDisplayAccess();
		again.canvas = again.midlet.canvas;
		again.waitFor("menu", () -> GameCanvas.gameState == 2 && again.canvas.menu != null);
		// A save exists, so the menu opens on continue.
		assertEquals("continue is the entry shown", 1, AppDriver.get(again.canvas.menu, "selectedIndex"));
		again.press(AppDriver.FIRE);
		again.waitFor("game", () -> GameCanvas.gameState == 3);
		Hero loaded = again.canvas.hero;
		assertEquals(3, loaded.playerLevel);
		assertEquals(42, loaded.exp);
		assertEquals(777, Board2.money);
		assertEquals(30, again.canvas.settings.firstSlotPercent);
		assertEquals(3, loaded.skillLevels[2]);
		assertEquals(104, loaded.quickSlots[1]);
		assertEquals(30, again.canvas.screen.board2.slotItem(4));
		// Five potions, as a new game gives. The slot kept its link.
		assertEquals(5, again.canvas.screen.board2.materialCount(30));
		// The target counted before saving.
		assertEquals(1, DataTable.currentCount(0, 0));
		assertTrue("the arrow is back", arrowShown(again));
	}
}
