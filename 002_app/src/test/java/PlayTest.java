import static org.junit.Assert.*;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

import app.level.tiles.Board2;

/**
 * Job 4: the hero walks and strikes; the HUD follows; a monster takes damage (numbers and target
 * panel), dies and drops gold that the hero picks up; experience raises the level; a door leads
 * to the next scene, and the quest arrow follows the task's way through it.
 */
public class PlayTest {
	/**
	 * Compared with the pixel's low 24 bits only.
	 */
	static final int HP_FILL = 16453466;

	/** The HP bar of the HUD as drawn: how many pixels of its row show the HP colour. */
	static boolean damageShown(AppDriver d) {
		// A number slot counts as shown while fields 4 and 0 are both above 0.
		short[][] numbers = d.canvas.screen.floatingNumbers;
		for (int i = 0; i < numbers.length; i++) {
			if (numbers[i][4] > 0 && numbers[i][0] > 0) {
				return true;
			}
		}
		return false;
	}

	static int hpBar(AppDriver d) throws Exception {
		Image image = Image.createImage(GameCanvas.screenWidth, GameCanvas.screenHeight);
		Graphics g = image.getGraphics();
		AppDriver.call(d.canvas.screen, "drawHud", new Class[] {Graphics.class}, g);
		int[] row = new int[50];
		// 50 px of one row, from x 57, at y 15 + 9 + 3.
		image.getRGB(row, 0, 50, 57, 15 + 9 + 3, 50, 1);
		int n = 0;
		for (int i = 0; i < row.length; i++) {
			if ((row[i] & 0xffffff) == HP_FILL) {
				n++;
			}
		}
		return n;
	}

	@Test
	public void fightLootLevelAndDoor() throws Exception {
		AppDriver d = AppDriver.start();
		d.newGame();
		Hero hero = d.canvas.hero;
		Monsters monsters = d.canvas.monsters;
		// No critical hits and no dodging, to take chance out of the fight.
		hero.critical = 0;
		hero.evasion = 0;
		int fullBar = hpBar(d);

		int x = hero.getX(0);
		d.hold('6', 10);
		assertTrue("key 6 walks right", hero.getX(0) > x + 20);
		d.hold(AppDriver.DOWN, 6);
		assertEquals("the d-pad walks too", 1, hero.direction);

		d.walkTo(11 * GameCanvas.TILE_SIZE, 9 * GameCanvas.TILE_SIZE);
		d.waitFor("the monster comes", () -> ImageUtil.isTouching(monsters, 0, hero, 0) || hero.hp < hero.maxHp);
		d.waitFor("the monster strikes", () -> hero.hp < hero.maxHp);
		assertTrue("the HUD shows the HP lost", hpBar(d) < fullBar);

		// 10 short of the next level, so the kill lifts it to 2.
		hero.exp = hero.maxExp - 10;
		final int money = Board2.money;
		// At most 30 rounds. Each turns toward the monster along the larger gap, then strikes.
		for (int i = 0; i < 30 && !monsters.isDead(0); i++) {
			int dx = monsters.getX(0) - hero.getX(0);
			int dy = monsters.getY(0) - hero.getY(0);
			d.press(Math.abs(dx) > Math.abs(dy) ? (dx > 0 ? AppDriver.RIGHT : AppDriver.LEFT) : (dy > 0 ? AppDriver.DOWN : AppDriver.UP));
			d.press('5');
			if (i == 0) {
				assertEquals("the struck monster shows in the target panel", 0, d.canvas.screen.shownTarget);
				assertTrue("a damage number rises", damageShown(d));
			}
		}
		assertTrue("the monster dies", monsters.isDead(0));
		assertEquals("its experience raised the level", 2, hero.playerLevel);
		assertEquals(120, hero.maxHp);
		assertEquals(1, app.task.DataTable.currentCount(0, 0));

		short[] gold = d.canvas.screen.AttrTable[0];
		// Walks to the drop only when field 0 is negative. Either way the pickup must end with 20
		// more gold.
		if (gold[0] < 0) {
			d.walkTo(gold[1], gold[2]);
		}
		d.waitFor("the hero picks its gold up", () -> Board2.money == money + 20);

		d.walkTo(18 * GameCanvas.TILE_SIZE, 5 * GameCanvas.TILE_SIZE);
		d.hold('6', 8);
		d.waitFor("the next scene", () -> DeathScreen.SceneId == 1);
		// The hero enters one tile in.
		assertEquals("the hero enters beside the door", GameCanvas.TILE_SIZE, hero.getX(0));
		assertFalse("the task's way ends here: no arrow while the task runs", SaveRestartTest.arrowShown(d));
		assertEquals(3, monsters.getObjectCount());
	}
}
