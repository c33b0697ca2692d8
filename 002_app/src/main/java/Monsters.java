import javax.microedition.lcdui.Graphics;

import app.map.ScrollOffset;
import app.task.DataTable;
import core.engine.BaseScreen;

/**
 * The monsters of the scene. Their figures come from the row of xy_enemy.dat whose field 1 is
 * the scene: 2 level, 3 HP, 4 number of drops, 5 attack, 6 gold, 7 experience, then pairs of
 * (item, chance in percent) for the drops. They walk at the hero when it comes near and strike
 * it on touch; a dead one leaves its gold and drops, experience and a count for the tasks.
 */
public class Monsters extends BaseScreen {
	/**
	 * A monster farther than five tiles from the hero on either axis stands still.
	 */
	static final int SIGHT = 5 * GameCanvas.TILE_SIZE;
	static final int SPEED = 2;
	/**
	 * Ticks between two strikes of a monster that keeps touching the hero.
	 */
	static final int STRIKE_TICKS = 15;

	GameCanvas game;
	/** Per monster: HP, max HP. */
	public short[][] stats = new short[CAPACITY][2];
	short[] kinds = new short[CAPACITY];
	int[] waits = new int[CAPACITY];
	/**
	 * The xy_enemy.dat row of the current scene, shared by every monster of it; -1 before spawn or
	 * when the scene has no row.
	 */
	int row = -1;

	public Monsters(GameCanvas game) {
		super(true);
		this.game = game;
	}

	int field(int col) {
		return game.screen.mapLoader.gridAt(row, col);
	}

	/** Places a monster of the kind (the id the tasks count) drawn as the actor. */
	public void spawn(int kind, int actor, int x, int y) {
		// Each spawn looks the row up again, so all monsters of a scene share level, HP, attack
		// and drops.
		row = game.screen.findSlot(DeathScreen.SceneId);
		int i = add(actor, x, y, 0, kind);
		kinds[i] = (short) kind;
		// HP starts full; a scene without a row gives its monsters 10.
		stats[i][0] = stats[i][1] = (short) (row < 0 ? 10 : game.screen.getThirdField(row));
	}

	public boolean isDead(int i) {
		return stats[i][0] <= 0;
	}

	public int getLevel(int i) {
		return row < 0 ? 0 : game.screen.getSecondField(row);
	}

	/** Deals the damage to every live monster in the rectangle; the first one hit is shown in the target panel. */
	void strike(int x, int y, int w, int h, int damage) {
		boolean shown = false;
		for (int i = 0; i < getObjectCount(); i++) {
			if (isEnabled(i) && !isDead(i) && ImageUtil.intersects(x, y, w, h, getX(i), getY(i), getWidth(i), getHeight(i))) {
				hit(i, damage);
				if (!shown) {
					game.screen.shownTarget = (byte) i;
					game.screen.targetTimer = 0;
					shown = true;
				}
			}
		}
	}

	void hit(int i, int damage) {
		// Clamped at 0, so HP never goes negative.
		stats[i][0] = (short) Math.max(0, stats[i][0] - damage);
		game.showNumber(damage, getX(i) + getWidth(i) / 2, getY(i));
		if (isDead(i)) {
			// Disabled first, so strike no longer hits it.
			setEnabled(i, false);
			// Gold goes down as a negative item (see drop); field 6 is the gold.
			drop(getX(i), getY(i), -field(6));
			for (int j = 0; j < field(4); j++) {
				// Each drop rolls on its own: a chance of 30 drops when the roll of 0 to 99 is
				// below 30.
				if (GameCanvas.random.nextInt(100) < game.screen.getValueField(row, j)) {
					// Each drop lies 8 pixels right of the one before, clear of the gold.
					drop(getX(i) + 8 * (j + 1), getY(i), game.screen.getKeyField(row, j));
				}
			}
			game.hero.gainExp(game.screen.getSeventhField(row));
			DataTable.countTarget(0, kinds[i]);
		}
	}

	/** Leaves an item (or, negative, an amount of gold) on the ground. */
	void drop(int x, int y, int what) {
		// A slot whose item is 0 is free; when none is free the drop is not placed.
		short[][] drops = game.screen.AttrTable;
		for (int d = 0; d < drops.length; d++) {
			if (drops[d][0] == 0) {
				drops[d][0] = (short) what;
				drops[d][1] = (short) x;
				drops[d][2] = (short) y;
				drops[d][3] = 0;
				return;
			}
		}
	}

	public void updateObject(int i) {
		// The strike wait runs down even while the hero is out of reach.
		if (waits[i] > 0) {
			waits[i]--;
		}
		Hero hero = game.hero;
		int dx = hero.getX(0) - getX(i);
		int dy = hero.getY(0) - getY(i);
		if (ImageUtil.isTouching(this, i, hero, 0)) {
			// A touching monster strikes once per STRIKE_TICKS and does not move.
			if (waits[i] == 0) {
				hero.takeHit(field(5));
				waits[i] = STRIKE_TICKS;
			}
			return;
		}
		if (Math.abs(dx) > SIGHT || Math.abs(dy) > SIGHT) {
			return;
		}
		// SPEED pixels on each axis toward the hero, so a diagonal step covers more ground.
		int x = getX(i) + (dx > 0 ? SPEED : dx < 0 ? -SPEED : 0);
		int y = getY(i) + (dy > 0 ? SPEED : dy < 0 ? -SPEED : 0);
		// Only the feet are tested, two points on the bottom row inset from the sides; if either
		// is blocked the whole step is dropped.
		if (!ScrollOffset.isBlocked(x + 2, y + getHeight(i) - 1) && !ScrollOffset.isBlocked(x + getWidth(i) - 3, y + getHeight(i) - 1)) {
			setPosition(i, x, y);
			setFlip(i, dx < 0);
			updateFrame(i);
		}
	}

	public void drawObject(Graphics g, int i) {
	}
}
