import static org.junit.Assert.*;

import org.junit.Test;

/** Job 3: continue says there is no save, new game loads the game scene under its loading bar. */
public class NewGameTest {
	@Test
	public void newGameAndContinue() throws Exception {
		AppDriver d = AppDriver.start();
		d.toMainMenu();
		d.choose(9);
		assertEquals("no save yet", 9, d.menuState());
		d.press(AppDriver.RIGHT_SOFT);

		d.choose(10);
		assertEquals(10, d.menuState());
		d.press(AppDriver.LEFT_SOFT);
		d.waitFor("game", () -> GameCanvas.gameState == 3);
		// One load step a frame, so after the load loadStep equals LOAD_STEPS.
		assertEquals("the scene was loaded a step a frame under the loading bar", GameCanvas.LOAD_STEPS, d.canvas.loadStep);
		assertEquals(0, DeathScreen.SceneId);
		assertEquals(0, DeathScreen.LastTaskType);
		assertEquals(1, d.canvas.hero.playerLevel);
		assertEquals(World.START_MONEY, app.level.tiles.Board2.money);
		// Start x is two tiles, beside entry 0.
		assertEquals("the start point is beside entry 0", 2 * GameCanvas.TILE_SIZE, d.canvas.hero.getX(0));
		assertEquals(1, app.task.DataTable.activeTaskCount());
	}
}
