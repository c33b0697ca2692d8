import static org.junit.Assert.*;

import org.junit.Test;

import app.level.tiles.Board2;

/** Job 7: the NPC shop: buy two potions at their price, sell the staff for a tenth of its price. */
public class ShopTest {
	@Test
	public void buyAndSell() throws Exception {
		AppDriver d = AppDriver.start();
		d.newGame();
		Board2 bag = d.canvas.screen.board2;
		d.walkTo(5 * GameCanvas.TILE_SIZE, 3 * GameCanvas.TILE_SIZE);
		d.press('5');
		assertEquals("the merchant opens the shop", 4, DeathScreen.LastTaskType);

		d.press(AppDriver.FIRE);
		d.press(AppDriver.DOWN);
		assertEquals(30, d.canvas.screen.board.current());
		d.press(AppDriver.FIRE);
		d.press(AppDriver.RIGHT);
		d.press(AppDriver.FIRE);
		d.press(AppDriver.LEFT);
		d.press(AppDriver.FIRE);
		// 500 - 100 = 400. Seven potions, five from the start plus two.
		assertEquals("two potions at 50", 500 - 2 * 50, Board2.money);
		assertEquals(7, bag.materialCount(30));

		d.press(AppDriver.FIRE);
		d.press(AppDriver.RIGHT_SOFT);
		d.press(AppDriver.RIGHT);
		d.press(AppDriver.FIRE);
		d.press(AppDriver.RIGHT);
		d.press(AppDriver.RIGHT);
		// The staff is item 0.
		assertEquals(0, bag.getSelectedItem());
		d.press(AppDriver.FIRE);
		d.press(AppDriver.RIGHT);
		d.press(AppDriver.FIRE);
		// 400 plus 200 / 10.
		assertEquals("the staff sells for a tenth of 200", 400 + 20, Board2.money);
		assertEquals(0, bag.materialCount(0));

		d.press(AppDriver.FIRE);
		d.press(AppDriver.RIGHT_SOFT);
		d.press(AppDriver.RIGHT_SOFT);
		assertEquals("leaving the shop returns to play", 0, DeathScreen.LastTaskType);
	}
}
