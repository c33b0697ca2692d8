package game.view;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import app.map.ScrollOffset;
import core.engine.Sprites;

/**
 * Draws an actor's sprite at a place of the scene, for portraits such as the one on the status
 * page.
 */
public class CharacterView {

	/** Draws the sprite of the actor standing at the scene point x, y; the clip is left on it. */
	public static void draw(Graphics g, int x, int y, short actorId, int frame, boolean flip) {
		Image image = Sprites.get(actorId);
		if (image != null) {
			// The clip is exactly the image rectangle for the BOTTOM | HCENTER anchor: its bottom
			// is at y - frame and it is centred on x. A frame of n lifts the sprite n pixels.
			g.setClip(x - ScrollOffset.getX() - image.getWidth() / 2, y - ScrollOffset.getY() - frame - image.getHeight(), image.getWidth(), image.getHeight());
			g.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), flip ? Sprite.TRANS_MIRROR : Sprite.TRANS_NONE,
					x - ScrollOffset.getX(), y - ScrollOffset.getY() - frame, Graphics.BOTTOM | Graphics.HCENTER);
		}
	}
}
