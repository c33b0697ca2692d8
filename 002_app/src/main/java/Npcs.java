import javax.microedition.lcdui.Graphics;

import core.engine.BaseScreen;

/**
 * The NPCs of the scene. Fire next to one talks to it: a merchant opens its shop (its goods
 * file under /goods/), the one marked "service" the in-game service page.
 */
public class Npcs extends BaseScreen {
	/**
	 * The offer that marks the service NPC in place of a goods file name.
	 */
	static final String SERVICE = "service";

	GameCanvas game;
	String[] offers = new String[CAPACITY];

	public Npcs(GameCanvas game) {
		super(false);
		this.game = game;
	}

	public void place(int actor, int x, int y, String offer) {
		offers[add(actor, x, y, 0, 0)] = offer;
	}

	/** Talks to an NPC within a tile of the hero; false when none is. */
	boolean talk() {
		Hero hero = game.hero;
		// The test box is three hero widths square, reaching one width past each side of the hero.
		int reach = hero.getWidth(0);
		for (int i = 0; i < getObjectCount(); i++) {
			// Only the first NPC found in range is talked to.
			if (ImageUtil.intersects(hero.getX(0) - reach, hero.getY(0) - reach, 3 * reach, 3 * reach, getX(i), getY(i), getWidth(i), getHeight(i))) {
				hero.stop();
				if (offers[i].equals(SERVICE)) {
					// Page 6 of the pause screen is the service page, opened at its top row.
					game.screen.PausePage = 6;
					game.screen.ScrollRows = 0;
					DeathScreen.LastTaskType = 2;
				} else {
					game.screen.loadShop(offers[i]);
				}
				return true;
			}
		}
		return false;
	}

	/** The NPCs turn to face the hero. */
	public void updateObject(int i) {
		setFlip(i, game.hero.getX(0) < getX(i));
	}

	public void drawObject(Graphics g, int i) {
	}
}
