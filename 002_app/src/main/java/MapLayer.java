import javax.microedition.lcdui.Graphics;

import app.map.ScrollOffset;
import core.engine.Sprites;

/**
 * Draws the tiles of the scene map in view: the ground layer under the actors and the tree tops
 * over them.
 */
public class MapLayer {

	/** Draws the ground, or with top only the tops of the trees, half a tile over their tiles. */
	public void draw(Graphics g, Sprites sprites, boolean top) {
		int t = ScrollOffset.tileSize;
		int firstCol = ScrollOffset.getX() / t;
		int firstRow = ScrollOffset.getY() / t;
		// One row and one column beyond the screen cover the tiles cut at both edges. Both are
		// bounded by the map size.
		for (int r = firstRow; r < ScrollOffset.rows && r <= firstRow + GameCanvas.screenHeight / t + 1; r++) {
			for (int c = firstCol; c < ScrollOffset.cols && c <= firstCol + GameCanvas.screenWidth / t + 1; c++) {
				int x = c * t - ScrollOffset.getX();
				int y = r * t - ScrollOffset.getY();
				char look = ScrollOffset.looks[r][c];
				if (top) {
					if (look == 'T') {
						g.setColor(0x1f5a1f);
						// The crown reaches half a tile above its tile and 2 pixels past each
						// side, so it covers actors walking behind.
						g.fillArc(x - 2, y - t / 2, t + 4, t, 0, 360);
					}
				} else {
					g.setColor(look == '#' ? 0x5a5a5a : look == ',' ? 0x4f8a3a : 0x7ea55a);
					g.fillRect(x, y, t, t);
					if (look == 'T') {
						g.setColor(0x6b4a2b);
						g.fillRect(x + t / 2 - 3, y + t / 2, 6, t / 2);
					}
				}
			}
		}
	}

	public void draw(Graphics g) {
		// Only the tree tops; sprites is not used.
		draw(g, null, true);
	}
}
