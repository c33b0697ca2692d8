import static org.junit.Assert.*;

import org.junit.Test;

import app.level.tiles.Board2;

/**
 * Job 9: death: the revive prompt (buying revives goes to billing and gets nothing), a revive in
 * place, the death screen's respawn from the save, and its way back to the menu.
 */
public class DeathTest {
	void dieNearTheMonster(AppDriver d) throws Exception {
		Hero hero = d.canvas.hero;
		// With evasion at 0, the monster's hits always land.
		hero.evasion = 0;
		d.walkTo(11 * GameCanvas.TILE_SIZE, 9 * GameCanvas.TILE_SIZE);
		// HP 1 lets the next hit kill.
		hero.hp = 1;
		d.waitFor("death", () -> DeathScreen.LastTaskType == 5);
		assertEquals("the revive prompt comes first", 2, d.canvas.screen.TextScroll);
	}

	@Test
	public void deathReviveRespawnAndMenu() throws Exception {
		AppDriver d = AppDriver.start();
		d.newGame();
		DeathScreen screen = d.canvas.screen;
		Hero hero = d.canvas.hero;
		d.press(AppDriver.LEFT_SOFT);
		d.press(AppDriver.DOWN);
		d.press(AppDriver.FIRE);
		d.press(AppDriver.RIGHT_SOFT);
		d.press(AppDriver.RIGHT_SOFT);

		dieNearTheMonster(d);
		d.press(AppDriver.FIRE);
		// With no revives left, FIRE leads to the offer to buy them.
		assertEquals("no revives left: the offer to buy them", 4, GameCanvas.gameState);
		d.frames(2);
		d.press(AppDriver.FIRE);
		d.press(AppDriver.LEFT_SOFT);
		d.press(AppDriver.FIRE);
		d.press(AppDriver.FIRE);
		assertEquals(3, GameCanvas.gameState);
		assertEquals("unpaid: no revives", 0, screen.ShopData[0]);

		// Revives are granted directly. Using one leaves 1, and store 2 records that count.
		screen.ShopData[0] = 2;
		d.press(AppDriver.FIRE);
		assertEquals("revived in place", 0, DeathScreen.LastTaskType);
		assertEquals(hero.maxHp, hero.hp);
		assertEquals(1, screen.ShopData[0]);
		assertEquals(1, SaveStore.read((byte) 2, 1)[0]);

		// Money is changed after the last save, so the respawn must bring back the saved 500.
		Board2.money = 1234;
		dieNearTheMonster(d);
		d.press(AppDriver.RIGHT_SOFT);
		assertEquals("the death screen", 1, screen.TextScroll);
		short[] figures = {100, 108, 109, 107};
		for (int i = 0; i < figures.length; i++) {
			// Effect slots 0 to 3 must be in use and hold these actor ids in this order.
			assertTrue("the four figures stand on the choices screen", d.canvas.effects.used[i] && d.canvas.effects.ids[i] == figures[i]);
		}
		d.press(AppDriver.FIRE);
		d.waitFor("respawn", () -> GameCanvas.gameState == 1);
		d.waitFor("play again", () -> GameCanvas.gameState == 3 && DeathScreen.LastTaskType == 0);
		assertEquals("the saved game is back", 500, Board2.money);
		assertEquals(hero.maxHp, hero.hp);

		dieNearTheMonster(d);
		d.press(AppDriver.RIGHT_SOFT);
		d.press(AppDriver.DOWN);
		d.press(AppDriver.FIRE);
		d.waitFor("the main menu", () -> GameCanvas.gameState == 2);
	}
}
