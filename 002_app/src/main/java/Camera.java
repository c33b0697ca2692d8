import java.io.IOException;

import app.map.ScrollOffset;

/**
 * The view of the scene: loads a scene's map and actors, and keeps the hero inside a zone of the
 * screen, within the map.
 */
public class Camera {
	/** How many frames the view stays where a level object set it before it follows again. */
	static final int HOLD_FRAMES = 30;

	GameCanvas game;
	int hold;

	public Camera(GameCanvas game) {
		this.game = game;
	}

	/**
	 * Loads the scene and places its monsters, NPCs and level objects; with reset, what lay on
	 * the ground, the target panel and the effects go. The shipped scenes have one map for every
	 * condition.
	 */
	public void setScene(byte scene, byte condition, boolean reset) {
		try {
			// If the load fails, the method returns before anything is cleared, so the old scene's
			// actors stay.
			ScrollOffset.load(scene);
		} catch (IOException ex) {
			ex.printStackTrace();
			return;
		}
		game.monsters.clear();
		game.npcs.clear();
		game.objects.clear();
		int tile = GameCanvas.TILE_SIZE;
		// Positions in the spawn rows are in tiles and are scaled to pixels here.
		for (int i = 0; i < ScrollOffset.spawns.size(); i++) {
			String[] w = (String[]) ScrollOffset.spawns.elementAt(i);
			if (w[0].equals("monster")) {
				game.monsters.spawn(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3]) * tile, Integer.parseInt(w[4]) * tile);
			} else if (w[0].equals("npc")) {
				game.npcs.place(Integer.parseInt(w[1]), Integer.parseInt(w[2]) * tile, Integer.parseInt(w[3]) * tile, w[4]);
			} else if (w[0].equals("object")) {
				game.objects.add(Integer.parseInt(w[1]), Integer.parseInt(w[2]) * tile, Integer.parseInt(w[3]) * tile, Integer.parseInt(w[4]), Integer.parseInt(w[5]));
			}
		}
		// Runs only after every object of the scene has been added.
		game.objects.onEnter();
		if (reset) {
			game.effects.clear();
			game.screen.shownTarget = -1;
			short[][] drops = game.screen.AttrTable;
			for (int d = 0; d < drops.length; d++) {
				// Only the first value of each row is zeroed.
				drops[d][0] = 0;
			}
		}
	}

	void moveTo(int x, int y) {
		// min comes before max, so a map narrower than the screen gives 0. For example, a 480 wide
		// map on a 240 wide screen keeps x within 0 to 240.
		x = Math.max(0, Math.min(x, ScrollOffset.mapWidth() - GameCanvas.screenWidth));
		y = Math.max(0, Math.min(y, ScrollOffset.mapHeight() - GameCanvas.screenHeight));
		ScrollOffset.setOffset(x, y);
	}

	/** Centres the view on the tile column tx, row ty. */
	public void centerOn(int tx, int ty, int tile) {
		moveTo(tx * tile + tile / 2 - GameCanvas.screenWidth / 2, ty * tile + tile / 2 - GameCanvas.screenHeight / 2);
	}

	/**
	 * Follows the hero: scrolls just enough to keep its centre inside the zone (a screen
	 * rectangle), then shakes the view by shakeX, shakeY; a view set by a level object is held
	 * a while first.
	 */
	public void update(int shakeX, int shakeY, int zoneX, int zoneY, int zoneWidth, int zoneHeight) {
		// While the hold lasts, the view neither follows the hero nor shakes.
		if (hold > 0) {
			hold--;
			return;
		}
		int cx = game.hero.getX(0) + game.hero.getWidth(0) / 2;
		int cy = game.hero.getY(0) + game.hero.getHeight(0) / 2;
		int x = ScrollOffset.getX();
		int y = ScrollOffset.getY();
		// For example, zone 80 to 160 and view at 0 with the hero's centre at 200: x becomes 40,
		// which puts the centre on the zone's right edge.
		if (cx - x < zoneX) {
			x = cx - zoneX;
		} else if (cx - x > zoneX + zoneWidth) {
			x = cx - zoneX - zoneWidth;
		}
		if (cy - y < zoneY) {
			y = cy - zoneY;
		} else if (cy - y > zoneY + zoneHeight) {
			y = cy - zoneY - zoneHeight;
		}
		moveTo(x, y);
		// The shake is added after the clamp, so it can move the view past the map's edge.
		ScrollOffset.setOffset(ScrollOffset.getX() + shakeX, ScrollOffset.getY() + shakeY);
	}

	public void setX(int x) {
		moveTo(x, ScrollOffset.getY());
		hold = HOLD_FRAMES;
	}

	public void setY(int y) {
		moveTo(ScrollOffset.getX(), y);
		hold = HOLD_FRAMES;
	}
}
