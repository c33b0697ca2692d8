import static org.junit.Assert.*;

import org.junit.Test;

import app.level.tiles.ActiveLevel;
import app.level.tiles.Board2;

/**
 * Job 5: the character menu: status page; items and equipment (equip with set bonus, a potion,
 * a quick key, dropping an amount, a weapon upgrade for money); skill and attribute upgrades and
 * a skill's quick slot; the tasks view; the auto-recovery threshold.
 */
public class CharacterMenuTest {
	/**
	 * Two frames give the text box time to take the new text.
	 */
	static String info(AppDriver d) throws Exception {
		d.frames(2);
		return String.join("", d.canvas.textBox.lines);
	}

	@Test
	public void characterMenu() throws Exception {
		AppDriver d = AppDriver.start();
		d.newGame();
		Hero hero = d.canvas.hero;
		DeathScreen screen = d.canvas.screen;
		Board2 bag = screen.board2;

		d.press(AppDriver.RIGHT_SOFT);
		assertEquals("the menu opens on the status page", 1, DeathScreen.LastTaskType);
		d.press(AppDriver.RIGHT);
		d.press(AppDriver.FIRE);
		d.press(AppDriver.DOWN);
		d.press(AppDriver.RIGHT);
		d.press(AppDriver.RIGHT);
		assertEquals(0, bag.getSelectedItem());
		d.press(AppDriver.FIRE);
		d.press(AppDriver.DOWN);
		d.press(AppDriver.FIRE);
		assertEquals("the staff is equipped", 0, hero.equipped[0]);
		// Attack with the staff alone is 18.
		assertEquals(18, hero.attack);
		assertEquals(20, bag.getSelectedItem());
		assertTrue("the info shows the next item", info(d).startsWith(ActiveLevel.nameAt(20, 1)));
		d.press(AppDriver.FIRE);
		d.press(AppDriver.FIRE);
		assertEquals(20, hero.equipped[1]);
		assertEquals("cloth and staff make a set", 20, hero.setItem);
		// With the set bonus: max HP 150 against 100 without it, and 5 more attack and defense.
		assertEquals(150, hero.maxHp);
		assertEquals(23, hero.attack);
		assertEquals(2 + 3 + 5, hero.defense);

		hero.hp = 50;
		d.press(AppDriver.LEFT);
		d.press(AppDriver.LEFT);
		assertEquals(30, bag.getSelectedItem());
		d.press(AppDriver.FIRE);
		d.press(AppDriver.FIRE);
		// One potion heals 50, which brings HP from 50 to 100, and the stack goes from 5 to 4.
		assertEquals("the potion heals", 100, hero.hp);
		assertEquals(4, bag.selectedCount());
		d.press(AppDriver.FIRE);
		d.press(AppDriver.DOWN);
		d.press(AppDriver.FIRE);
		d.press(AppDriver.FIRE);
		// Quick slots hold bag links as 100 + the link index; a skill is held as its own index, as
		// in slot 1 below.
		assertEquals("quick key 0 holds link 0", 100, hero.quickSlots[0]);
		assertEquals(30, bag.slotItem(0));
		d.press(AppDriver.RIGHT_SOFT);
		d.press(AppDriver.FIRE);
		d.press(AppDriver.DOWN);
		d.press(AppDriver.DOWN);
		d.press(AppDriver.FIRE);
		d.press(AppDriver.RIGHT);
		d.press(AppDriver.FIRE);
		d.press(AppDriver.LEFT);
		d.press(AppDriver.FIRE);
		// The stack of 4 drops to 2.
		assertEquals("two potions are dropped", 2, bag.selectedCount());

		d.press(AppDriver.RIGHT_SOFT);
		d.press(AppDriver.FIRE);
		d.press(AppDriver.FIRE);
		d.press(AppDriver.FIRE);
		assertEquals("the weapon is upgraded", 1, hero.equipped[0]);
		assertEquals(400, Board2.money);
		// The upgrade adds 4 attack: 23 + 4 = 27.
		assertEquals(27, hero.attack);
		d.press(AppDriver.FIRE);
		d.press(AppDriver.RIGHT_SOFT);
		assertTrue("the info shows the upgraded weapon", info(d).startsWith(ActiveLevel.nameAt(1, 1)));
		d.press(AppDriver.RIGHT);
		assertTrue("the info shows the armour", info(d).startsWith(ActiveLevel.nameAt(20, 1)));
		d.press(AppDriver.RIGHT_SOFT);

		d.press(AppDriver.RIGHT);
		d.press(AppDriver.FIRE);
		d.press(AppDriver.FIRE);
		d.press(AppDriver.FIRE);
		d.press(AppDriver.LEFT);
		d.press(AppDriver.FIRE);
		assertEquals("the first skill is raised", 1, hero.skillLevels[0]);
		// Each of the three purchases in this test costs 100.
		assertEquals(300, Board2.money);
		d.press(AppDriver.FIRE);
		d.press(AppDriver.DOWN);
		d.press(AppDriver.FIRE);
		d.press(AppDriver.RIGHT);
		d.press(AppDriver.FIRE);
		assertEquals("quick slot 1 holds the skill", 0, hero.quickSlots[1]);
		d.press(AppDriver.RIGHT_SOFT);
		d.press(AppDriver.DOWN);
		d.press(AppDriver.FIRE);
		d.press(AppDriver.FIRE);
		d.press(AppDriver.LEFT);
		d.press(AppDriver.FIRE);
		assertEquals("the HP attribute is raised", 1, hero.skillLevels[4]);
		// Each HP level adds 20 max HP: 150 + 20 = 170.
		assertEquals(170, hero.maxHp);
		assertEquals(200, Board2.money);
		d.press(AppDriver.RIGHT_SOFT);

		d.press(AppDriver.RIGHT);
		assertTrue("the tasks view shows the task", info(d).contains("Di\u1ec7t"));

		d.press(AppDriver.RIGHT);
		d.press(AppDriver.FIRE);
		d.press(AppDriver.RIGHT);
		d.press(AppDriver.RIGHT);
		assertEquals(20, d.canvas.settings.firstSlotPercent);
		d.press(AppDriver.FIRE);
		d.press(AppDriver.FIRE);
		assertEquals("the HP potion goes to the automatic slot", 30, bag.slotItem(4));
		d.press(AppDriver.RIGHT_SOFT);
		d.press(AppDriver.RIGHT_SOFT);
		d.press(AppDriver.RIGHT_SOFT);
		assertEquals(0, DeathScreen.LastTaskType);
		hero.hp = 10;
		// HP 10 is under 20% of 170, so the automatic potion is taken, and it heals 50 to make 60.
		d.waitFor("the potion is taken under 20%", () -> hero.hp == 60);
	}
}
