import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

import app.level.tiles.ActiveLevel;
import app.level.tiles.Board2;

/** The bag: stacks up to their limit, room for more, and the links of the quick keys. */
public class ShopRulesTest {
	static final int HP_POTION = 30, STAFF = 0;

	@BeforeClass
	public static void goods() throws Exception {
		// Loaded once for all the tests of this class.
		ActiveLevel.load("/goods/xy_goods.dat");
	}

	@Test
	public void stacksFillUpToTheirLimitAndRoomCountsThem() {
		// A bag of 2 stacks.
		Board2 bag = new Board2(2, 6);
		bag.addItem(HP_POTION, 25);
		// 25 potions make stacks of 20 and 5.
		assertEquals("20 a stack", 2, bag.size);
		// 15 more fill the second stack to 20. 16 would need a third.
		assertEquals(1, bag.roomFor(HP_POTION, 15));
		assertEquals(0, bag.roomFor(HP_POTION, 16));
		assertEquals("no free stack for a staff", 0, bag.roomFor(STAFF, 1));
		// 25 - 6 = 19, which fits one stack.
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
	}
}
