import static org.junit.Assert.*;

import org.junit.Test;

import app.level.tiles.Board2;
import billing.Purchase;

/**
 * Job 8: the in-game service page sells through the billing stand-in, which answers unpaid, so
 * nothing is granted; only when this test makes it answer paid does the gold come.
 */
public class PaidTest {
	/**
	 * Opens the offer panel, reaches purchase state 1, and confirms. The answer then depends on
	 * what Purchase is set to give.
	 */
	void buyGold(AppDriver d) throws Exception {
		d.press(AppDriver.FIRE);
		assertEquals("the offer panel is up", 4, GameCanvas.gameState);
		d.frames(2);
		d.press(AppDriver.FIRE);
		assertEquals(1, d.canvas.purchase.state);
		d.press(AppDriver.LEFT_SOFT);
		d.press(AppDriver.FIRE);
	}

	@Test
	public void servicePageGoesThroughBilling() throws Exception {
		AppDriver d = AppDriver.start();
		d.newGame();
		d.walkTo(11 * GameCanvas.TILE_SIZE, 3 * GameCanvas.TILE_SIZE);
		d.press('5');
		assertEquals("the service page", 6, d.canvas.screen.PausePage);
		assertEquals(2, DeathScreen.LastTaskType);

		buyGold(d);
		assertEquals("unpaid", 5, d.canvas.purchase.state);
		d.press(AppDriver.FIRE);
		assertEquals(3, GameCanvas.gameState);
		assertEquals("nothing is granted", 500, Board2.money);

		// answerPaid is static, so it is turned off again in finally, even when an assert fails.
		Purchase.answerPaid(true);
		try {
			buyGold(d);
			d.frames(2);
			// 500 before plus 10000 bought.
			assertEquals(10500, Board2.money);
			d.press(AppDriver.FIRE);
			assertEquals("the answer page is left", 3, GameCanvas.gameState);
		} finally {
			Purchase.answerPaid(false);
		}
		d.press(AppDriver.RIGHT_SOFT);
		assertEquals("leaving the page returns to play", 0, DeathScreen.LastTaskType);
	}
}
