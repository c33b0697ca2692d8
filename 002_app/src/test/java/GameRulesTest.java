import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import app.level.tiles.Board2;

/**
 * The rules under the character menu and the saves: equipment and set bonuses, potions, skill
 * and attribute prices, weapon upgrades refused, the record stores.
 */
public class GameRulesTest {
	static final int STAFF = 0, CLOTH = 20, CLOAK = 22, HP_POTION = 30, ELIXIR = 32;
	static AppDriver d;
	static DeathScreen screen;
	static Hero hero;
	static Board2 bag;

	@BeforeClass
	public static void startGame() throws Exception {
		// The game and screen are shared by every test in the class, so each test relies on
		// freshHero.
		d = AppDriver.start();
		d.newGame();
		screen = d.canvas.screen;
		hero = d.canvas.hero;
		bag = screen.board2;
		d.press(AppDriver.LEFT_SOFT);
	}

	@Before
	public void freshHero() {
		// Every test starts from a reset hero and an empty bag.
		hero.reset();
		bag.size = 0;
		bag.resetSelection();
	}

	static void select(int item) {
		bag.resetSelection();
		while (bag.getSelectedItem() != item) {
			// The item must be in the bag, or this loop does not end.
			bag.moveForward(1);
		}
	}

	static void equip(int item) throws Exception {
		bag.addItem(item, 1);
		select(item);
		// updateWeapons equips the selected item.
		AppDriver.call(screen, "updateWeapons", new Class[0]);
	}

	@Test
	public void setBonusComesAndGoesWithTheSet() throws Exception {
		equip(STAFF);
		equip(CLOTH);
		assertEquals(CLOTH, hero.setItem);
		// Base 10, plus 8 from the staff, plus 5 from the set.
		assertEquals(10 + 8 + 5, hero.attack);
		assertEquals(2 + 3 + 5, hero.defense);
		assertEquals(150, hero.maxHp);
		equip(STAFF);
		// The second staff takes the first one's place, so the bonus is not counted twice.
		assertEquals("a second staff keeps the one set bonus", 150, hero.maxHp);
		// The first three figures are the set bonus that would be lost. The fourth is the cloak's
		// 5 defense against the cloth's 3 and the set's 5.
		assertArrayEquals("the cloak would lose the set", new int[] {-50, -20, -5, 5 - 3 - 5, -2, 6 - 2 - 2},
				(int[]) AppDriver.call(screen, "compareEquipment", new Class[] {int.class}, CLOAK));
		equip(CLOAK);
		assertEquals(-1, hero.setItem);
		assertEquals(18, hero.attack);
		assertEquals(2 + 5, hero.defense);
		assertEquals(100, hero.maxHp);
		assertEquals("the cloth is back in the bag", 1, bag.materialCount(CLOTH));
		equip(CLOTH);
		AppDriver.call(screen, "removeWeapon", new Class[] {int.class}, 0);
		assertEquals(-1, hero.setItem);
		assertEquals(10, hero.attack);
		assertEquals(2 + 3, hero.defense);
		assertEquals(100, hero.maxHp);
	}

	@Test
	public void potionsHealUpToTheMaximumAndNotWhenFull() throws Exception {
		bag.addItem(ELIXIR, 2);
		select(ELIXIR);
		// tryUpgrade uses the selected potion. At full HP it refuses and the stack is kept.
		assertFalse("nothing to heal", (Boolean) AppDriver.call(screen, "tryUpgrade", new Class[0]));
		assertEquals(2, bag.materialCount(ELIXIR));
		hero.hp = 80;
		assertTrue((Boolean) AppDriver.call(screen, "tryUpgrade", new Class[0]));
		// Healing stops at max HP: 80 goes up to 100, not beyond.
		assertEquals(100, hero.hp);
		assertEquals(1, bag.materialCount(ELIXIR));
		hero.mp = 10;
		hero.hp = 90;
		assertTrue(screen.applyUpgrade(HP_POTION));
		assertEquals(100, hero.hp);
		assertEquals("HP only: MP stays", 10, hero.mp);
	}

	@Test
	public void skillAndAttributePrices() throws Exception {
		assertEquals(15, screen.getBonus(0));
		assertEquals(5, screen.getPrice(0));
		assertEquals(2, screen.getLimit(0));
		Board2.money = 1000;
		AppDriver.call(screen, "levelUp", new Class[] {int.class}, 4);
		AppDriver.call(screen, "levelUp", new Class[] {int.class}, 4);
		// Two HP levels cost 100 and then 200, and the next one would cost 300.
		assertEquals("100 then 200", 700, Board2.money);
		// Each level adds 20 max HP, taking 100 to 140.
		assertEquals(140, hero.maxHp);
		assertEquals(300, AppDriver.call(screen, "getIncrement", new Class[] {int.class}, 4));
		hero.skillLevels[4] = 9;
		assertTrue((Boolean) AppDriver.call(screen, "isMaxed", new Class[] {int.class}, 4));
	}

	@Test
	public void weaponUpgradeIsRefusedAtLevelNineAndWithoutMoney() throws Exception {
		hero.equipped[0] = 8;
		Board2.money = 5000;
		AppDriver.set(screen, "selectedWeapon", (byte) 9);
		// Equipped level 8 counts as the top level here, so the upgrade is refused and no money is
		// taken.
		AppDriver.call(screen, "handleKey", new Class[] {int.class}, 8);
		assertEquals((byte) 21, AppDriver.get(screen, "selectedWeapon"));
		assertEquals("top level", (byte) 2, AppDriver.get(screen, "selectedOption"));
		assertEquals(5000, Board2.money);
		hero.equipped[0] = 0;
		Board2.money = 99;
		AppDriver.set(screen, "selectedWeapon", (byte) 9);
		AppDriver.call(screen, "handleKey", new Class[] {int.class}, 8);
		// With 99 the upgrade is refused and nothing changes.
		assertEquals("too little money", (byte) 0, AppDriver.get(screen, "selectedOption"));
		assertEquals(0, hero.equipped[0]);
		assertEquals(99, Board2.money);
		AppDriver.set(screen, "selectedWeapon", (byte) 0);
	}

	@Test
	public void storesReadAsNoSaveUntilWritten() {
		// A store that has never been written reads -1 for every byte asked for.
		assertArrayEquals(new byte[] {-1, -1}, SaveStore.read((byte) 7, 2));
		SaveStore.save(new byte[] {4}, (byte) 7);
		// A record shorter than the request is padded with -1.
		assertArrayEquals("what the store lacks reads -1", new byte[] {4, -1}, SaveStore.read((byte) 7, 2));
		SaveStore.loadSave((byte) 7);
		// After loadSave, store 7 reads as unsaved again.
		assertEquals(-1, SaveStore.read((byte) 7, 1)[0]);
	}
}
