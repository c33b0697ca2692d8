import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

import app.level.tiles.ActiveLevel;
import app.level.tiles.Board2;
import app.level.tiles.Layer;

/** The bag and the shop's prices: stacks, room, buying at the price, selling at a tenth. */
public class ShopRulesTest {
	static final int HP_POTION = 30, STAFF = 0;

	@BeforeClass
	public static void goods() throws Exception {
		ActiveLevel.load("/goods/xy_goods.dat");
	}

	@Test
	public void stacksFillUpToTheirLimitAndRoomCountsThem() {
		Board2 bag = new Board2(2, 6);
		bag.addItem(HP_POTION, 25);
		assertEquals("20 a stack", 2, bag.size);
		assertEquals(25, bag.materialCount(HP_POTION));
		assertEquals(1, bag.roomFor(HP_POTION, 15));
		assertEquals(0, bag.roomFor(HP_POTION, 16));
		assertEquals("no free stack for a staff", 0, bag.roomFor(STAFF, 1));
		bag.removeItem(HP_POTION, 6);
		assertEquals(1, bag.size);
		assertEquals(19, bag.materialCount(HP_POTION));
	}

	@Test
	public void linksFollowTheBag() {
		Board2 bag = new Board2(10, 6);
		bag.addItem(HP_POTION, 2);
		bag.assignSlot(4);
		bag.consumeSelected(2);
		assertEquals("the link stays", HP_POTION, bag.slotItem(4));
		assertEquals(0, bag.slotCount(4));
		assertEquals(-1, bag.slotItem(5));
	}

	@Test
	public void buyingChargesThePriceSellingGivesATenth() throws Exception {
		Layer shop = new Layer("/goods/shop_0.dat");
		shop.setGrid(5, 8, false);
		shop.moveForward(5);
		assertEquals(HP_POTION, shop.current());
		Board2 bag = new Board2(10, 6);
		Board2.money = 149;
		assertFalse(shop.affordable(3, 100));
		Board2.money = 150;
		assertTrue(shop.affordable(3, 100));
		assertTrue(shop.isUnlocked(bag, 3));
		shop.charge(bag, 3, 100);
		assertEquals(0, Board2.money);
		assertEquals(3, bag.materialCount(HP_POTION));
		shop.refund(bag, 2, 10);
		assertEquals("2 x 50 / 10", 10, Board2.money);
		assertEquals(1, bag.materialCount(HP_POTION));
	}
}
