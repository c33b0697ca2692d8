import static org.junit.Assert.*;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

import app.map.ScrollOffset;

/**
 * The level objects of scene 0, walked into: the camera trigger stops the hero and shows the
 * place of its table slot, once; the hint box shows its bubble over the hero; the interactive
 * object is the hero's active object while he stands on it.
 */
public class LevelObjectsTest {
	/**
	 * Positions below are in pixels, in whole tiles of this size.
	 */
	static final int TILE = GameCanvas.TILE_SIZE;

	/** Whether the hint bubble (white) is drawn over the hero's head. */
	static boolean hintShown(AppDriver d) {
		// A black screen, so a white pixel at the probe can only come from the hint's bubble.
		Image image = Image.createImage(GameCanvas.screenWidth, GameCanvas.screenHeight);
		Graphics g = image.getGraphics();
		g.setColor(0);
		g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		d.canvas.objects.draw(g, d.canvas.sprites, false);
		Hero hero = d.canvas.hero;
		int[] pixel = new int[1];
		// One pixel, in screen coordinates (world minus scroll), at the hero's middle and 10 px
		// above getY(0).
		image.getRGB(pixel, 0, 1, hero.getX(0) + TILE / 2 - ScrollOffset.getX(), hero.getY(0) - ScrollOffset.getY() - 10, 1, 1);
		return (pixel[0] & 0xffffff) == 0xffffff;
	}

	@Test
	public void walkingIntoTheObjects() throws Exception {
		AppDriver d = AppDriver.start();
		d.newGame();
		Hero hero = d.canvas.hero;
		ObjectHandler objects = d.canvas.objects;
		d.walkTo(2 * TILE, 9 * TILE);
		d.display.keyPressed('8');
		d.waitFor("the camera trigger", () -> objects.isTriggered(0));
		assertEquals("the view shows the slot's place", 160, ScrollOffset.getX());
		assertEquals(96, ScrollOffset.getY());
		int y = hero.getY(0);
		// The trigger holds the hero for these frames, so his y must not change.
		d.frames(2);
		assertEquals("the hero stops", y, hero.getY(0));
		d.display.keyReleased('8');
		d.waitFor("the view follows the hero again", () -> ScrollOffset.getX() == 0);

		assertFalse(hintShown(d));
		d.walkTo(4 * TILE, y);
		assertTrue("the hint's bubble", hintShown(d));

		d.walkTo(6 * TILE, y);
		assertEquals("the interactive object is marked", 2, hero.activeObject);
		d.walkTo(8 * TILE, y);
		assertEquals(-1, hero.activeObject);
		// Walking back over the trigger leaves the view on the hero.
		d.walkTo(2 * TILE, y);
		assertEquals("the trigger fires once", 0, ScrollOffset.getX());
	}
}
