import javax.microedition.lcdui.Graphics;

/**
 * Draws the hint marks of the level objects with the scene's cursor and icon images.
 */
public class Painter {
	GameCanvas game;

	public Painter(GameCanvas game) {
		this.game = game;
	}

	/** A cursor mark of the given size (the largest one animated). */
	public void drawEffect(Graphics g, int x, int y, int size) {
		// Every mark uses frame 0; drawCursor picks the image from size.
		game.screen.drawCursor(g, x, y, 0, size);
	}

	/** The animated icon of the given kind over an object; the screen's frame count animates it. */
	public void drawIcon(Graphics g, int x, int y, int kind, int frame) {
		game.screen.drawAnimatedIcon(g, x, y, kind);
	}
}
