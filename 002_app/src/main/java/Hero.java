import javax.microedition.lcdui.Graphics;

import app.level.tiles.Board2;
import app.map.ScrollOffset;
import core.engine.BaseScreen;

/**
 * The player: entity 0 of its list, with the character's stats. Keys 2/4/6/8 or the d-pad move
 * it, 5 or fire attacks (or talks to an NPC in reach), the quick keys use skills and items.
 */
public class Hero extends BaseScreen {
	static final short ACTOR_ID = 100;
	static final int SPEED = 4;
	static final int REGEN_TICKS = 45;

	GameCanvas game;
	public short hp;
	public short maxHp;
	public short mp;
	public short maxMp;
	public int attack;
	public int defense;
	public int critical;
	public int evasion;
	public int exp;
	public int maxExp;
	public byte playerLevel;
	public byte[] equipped = {-1, -1};
	public byte setItem = -1;
	public byte weaponType = 1;
	public byte[] skillLevels = new byte[8];
	public byte[] quickSlots = {-1, -1, -1, -1};
	public int[] cooldowns = new int[8];
	public byte[] activeEffects = new byte[4];
	public boolean switchOn;
	public boolean leverOn;
	public byte activeObject = -1;
	public byte[] hintFlags = new byte[2];
	public byte direction;
	boolean dead;
	int moveX;
	int moveY;
	int lastX;
	int lastY;
	int attackTicks;
	int ticks;

	public Hero(GameCanvas game) {
		super(false);
		this.game = game;
		// The hero is entity 0; every getX(0) and setPosition(0, ...) here refers to it.
		add(ACTOR_ID, 0, 0, 0, 0);
		reset();
	}

	/** The stats of a new character. */
	public void reset() {
		playerLevel = 1;
		exp = 0;
		maxExp = 100;
		hp = maxHp = 100;
		mp = maxMp = 50;
		attack = 10;
		defense = 2;
		critical = 5;
		evasion = 5;
		equipped[0] = equipped[1] = -1;
		setItem = -1;
		weaponType = 1;
		for (int i = 0; i < 8; i++) {
			skillLevels[i] = 0;
			cooldowns[i] = 0;
		}
		for (int i = 0; i < quickSlots.length; i++) {
			quickSlots[i] = -1;
		}
		dead = false;
		stop();
	}

	public void keyPressed(int key) {
		// Game action UP or DOWN, digit 2 or 8 ('50', '56'), letter t or b. Each key sets one
		// axis, so the other keeps moving and diagonals are possible.
		if (key == 1 || key == 50 || key == 116) {
			moveY = -1;
			direction = 0;
		} else if (key == 6 || key == 56 || key == 98) {
			moveY = 1;
			direction = 1;
		} else if (key == 2 || key == 52 || key == 102) {
			moveX = -1;
			direction = 2;
			setFlip(0, true);
		} else if (key == 5 || key == 54 || key == 104) {
			moveX = 1;
			direction = 3;
			setFlip(0, false);
		} else if (key == 8 || key == 53 || key == 103) {
			if (!game.npcs.talk()) {
				attack();
			}
		}
	}

	public void keyReleased(int key) {
		// Releasing either key of an axis stops that axis, even if its opposite is still held.
		if (key == 1 || key == 50 || key == 116 || key == 6 || key == 56 || key == 98) {
			moveY = 0;
		} else if (key == 2 || key == 52 || key == 102 || key == 5 || key == 54 || key == 104) {
			moveX = 0;
		}
	}

	public void stop() {
		moveX = 0;
		moveY = 0;
	}

	/** Shows the hero standing, facing its direction. */
	public void refresh() {
		stop();
		setAnimation(0, direction, 0);
	}

	public void revive() {
		dead = false;
		refresh();
	}

	public void addHp(int amount, boolean show) {
		// Capped only at maxHp.
		hp = (short) Math.min(maxHp, hp + amount);
		if (show) {
			game.showNumber(amount, getX(0) + getWidth(0) / 2, getY(0));
		}
	}

	/** Steps back to where the hero stood before its last move. */
	void stepBack() {
		setPosition(0, lastX, lastY);
		stop();
	}

	boolean blocked(int x, int y) {
		int w = getWidth(0) - 1;
		int h = getHeight(0) - 1;
		// Tests the two lower corners and two points at mid height, each inset 2 pixels. Only the
		// lower half of the hero collides, so its top can overlap walls.
		return ScrollOffset.isBlocked(x + 2, y + h / 2) || ScrollOffset.isBlocked(x + w - 2, y + h / 2)
				|| ScrollOffset.isBlocked(x + 2, y + h) || ScrollOffset.isBlocked(x + w - 2, y + h);
	}

	public void updateObject(int i) {
		if (dead) {
			return;
		}
		ticks++;
		for (int s = 0; s < cooldowns.length; s++) {
			if (cooldowns[s] > 0) {
				cooldowns[s]--;
			}
		}
		if (attackTicks > 0) {
			attackTicks--;
		}
		// Saved before moving, for stepBack.
		lastX = getX(0);
		lastY = getY(0);
		// The axes are tested one at a time, so the hero slides along a wall. The y test uses the
		// x already moved to.
		if (moveX != 0 && !blocked(lastX + moveX * SPEED, lastY)) {
			setPosition(0, lastX + moveX * SPEED, getY(0));
		}
		if (moveY != 0 && !blocked(getX(0), lastY + moveY * SPEED)) {
			setPosition(0, getX(0), lastY + moveY * SPEED);
		}
		if (moveX != 0 || moveY != 0) {
			updateFrame(0);
		}
		// One MP every 45 updates; the automatic potions are checked every 15.
		if (ticks % REGEN_TICKS == 0 && mp < maxMp) {
			mp++;
		}
		if (ticks % 15 == 0) {
			autoRecover();
		}
	}

	/** Uses the potions linked to the automatic slots once HP or MP falls under its threshold. */
	void autoRecover() {
		Board2 bag = game.screen.board2;
		// Integer form of hp < threshold%. With maxHp 100 and 30%, a potion is used at hp 29 but
		// not at 30.
		if (hp * 100 < maxHp * game.settings.firstSlotPercent && bag.slotCount(4) > 0) {
			game.screen.applyUpgrade(bag.slotItem(4));
		}
		if (mp * 100 < maxMp * game.settings.secondSlotPercent && bag.slotCount(5) > 0) {
			game.screen.applyUpgrade(bag.slotItem(5));
		}
	}

	/** The damage of a blow: attack with a tenth either way, doubled by a critical hit. */
	int blow(int power) {
		// Spread only from power 10 up. Power 25 gives nextInt(6) - 2, so 23 to 28. A critical hit
		// doubles, and the result is at least 1.
		int damage = power + (power / 10 > 0 ? GameCanvas.random.nextInt(power / 5 + 1) - power / 10 : 0);
		if (GameCanvas.random.nextInt(100) < critical) {
			damage *= 2;
		}
		return Math.max(1, damage);
	}

	/** Strikes the monsters in front: a tile deep from the hero's middle, a tile and a half across. */
	void attack() {
		attackTicks = 3;
		int size = getWidth(0);
		int x = getX(0);
		int y = getY(0);
		if (direction == 0) {
			// 1.5 sizes wide, starting a quarter size left of the hero, so centred on it.
			game.monsters.strike(x - size / 4, y - size / 2, size * 3 / 2, size, blow(attack));
		} else if (direction == 1) {
			game.monsters.strike(x - size / 4, y + size / 2, size * 3 / 2, size, blow(attack));
		} else if (direction == 2) {
			game.monsters.strike(x - size / 2, y - size / 4, size, size * 3 / 2, blow(attack));
		} else {
			game.monsters.strike(x + size / 2, y - size / 4, size, size * 3 / 2, blow(attack));
		}
	}

	/** Uses quick slot n: its skill, or one of the item linked to it. */
	void useQuickSlot(int n) {
		int slot = quickSlots[n];
		// Values of 100 and up are bag slot + 100; 0 to 7 are skills; -1 is empty.
		if (slot >= 100) {
			if (game.screen.board2.slotCount(slot - 100) > 0) {
				game.screen.applyUpgrade(game.screen.board2.slotItem(slot - 100));
			}
		} else if (slot >= 0 && cooldowns[slot] == 0) {
			int cost = game.screen.getPrice(slot);
			// Not enough MP: message 4 is shown, and no MP or cooldown is taken.
			if (mp < cost) {
				game.screen.showMessage(4, 0);
				return;
			}
			mp -= cost;
			// getLimit × 15 updates of cooldown.
			cooldowns[slot] = game.screen.getLimit(slot) * 15;
			attackTicks = 6;
			// The hero's box grown by two widths on every side.
			int reach = 2 * getWidth(0);
			game.monsters.strike(getX(0) - reach, getY(0) - reach, 2 * reach + getWidth(0), 2 * reach + getHeight(0),
					blow(attack + game.screen.getBonus(slot)));
		}
	}

	/** A blow from a monster: missed as often as evasion says, else less the defense. */
	void takeHit(int power) {
		if (dead) {
			return;
		}
		if (GameCanvas.random.nextInt(100) < evasion) {
			game.showNumber(0, getX(0) + getWidth(0) / 2, getY(0));
			return;
		}
		int damage = Math.max(1, power - defense);
		// Floored at 0. At 0, LastTaskType 5 stops the world in GameCanvas.paintScene.
		hp = (short) Math.max(0, hp - damage);
		game.showNumber(-damage, getX(0) + getWidth(0) / 2, getY(0));
		if (hp == 0) {
			dead = true;
			stop();
			game.screen.TextScroll = 2;
			DeathScreen.LastTaskType = 5;
		}
	}

	/** Experience, doubled once double experience is bought; enough of it raises the level. */
	void gainExp(int amount) {
		if (game.screen.ShopData[1] == 1) {
			amount *= 2;
		}
		exp += amount;
		// Loops, so one large gain can raise several levels. From level 1 with 0 exp, 250 exp
		// gives level 2 with 150 of 200.
		while (exp >= maxExp) {
			exp -= maxExp;
			playerLevel++;
			maxExp = playerLevel * 100;
			maxHp += 20;
			maxMp += 10;
			attack += 2;
			defense += 1;
			hp = maxHp;
			mp = maxMp;
		}
	}

	public void drawObject(Graphics g, int i) {
		// The slash arc shows for the attackTicks left (3 for an attack, 6 for a skill).
		if (attackTicks > 0) {
			int x = getX(0) - ScrollOffset.getX();
			int y = getY(0) - ScrollOffset.getY();
			int size = getWidth(0);
			g.setColor(0xffffff);
			if (direction == 0) {
				g.drawArc(x, y - size, size, size, 0, 180);
			} else if (direction == 1) {
				g.drawArc(x, y + size, size, size, 180, 180);
			} else if (direction == 2) {
				g.drawArc(x - size, y, size, size, 90, 180);
			} else {
				g.drawArc(x + size, y, size, size, 270, 180);
			}
		}
	}
}
