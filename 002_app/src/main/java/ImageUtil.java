import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import core.engine.BaseScreen;

/**
 * Image loading and small drawing and arithmetic helpers shared by the screens.
 */
public class ImageUtil {
	static final int[] TRANSFORMS = {Sprite.TRANS_NONE, Sprite.TRANS_MIRROR_ROT180, Sprite.TRANS_MIRROR, Sprite.TRANS_ROT180};

	/** Loads /<name>.png; prints and gives null when it is missing. */
	public static Image loadImage(String name) {
		try {
			return Image.createImage("/" + name + ".png");
		} catch (Exception ex) {
			System.out.println("Missing image " + name);
			return null;
		}
	}

	/**
	 * Draws the image with its top left at x, y: transform 0 as it is, 1 flipped upside down, 2
	 * mirrored left to right, 3 turned half round.
	 */
	public static void drawTransformed(Image image, Graphics g, int transform, int x, int y) {
		g.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), TRANSFORMS[transform], x, y, Graphics.TOP | Graphics.LEFT);
	}

	public static int abs(int value) {
		return value < 0 ? -value : value;
	}

	/** value out of max, as a share of length; 0 when max is 0. */
	public static int scale(int value, int max, int length) {
		if (max == 0) {
			return 0;
		}
		// Integer division truncates: 30 of 100 over a length of 50 gives 15.
		return value * length / max;
	}

	/** Fills the rectangle in the current colour at the given alpha (0 to 255). */
	public static void fillAlpha(Graphics g, int x, int y, int w, int h, int alpha) {
		if (w <= 0 || h <= 0) {
			return;
		}
		// A new w×h buffer is made on every call.
		int[] rgb = new int[w * h];
		// Keeps the colour's RGB and puts alpha in the top byte; drawRGB then blends it.
		int argb = (alpha << 24) | (g.getColor() & 0xffffff);
		for (int i = 0; i < rgb.length; i++) {
			rgb[i] = argb;
		}
		g.drawRGB(rgb, 0, w, x, y, w, h, true);
	}

	public static boolean intersects(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
		// Strict: boxes that only share an edge, one ending at 10 and the next starting at 10, do
		// not intersect.
		return x1 < x2 + w2 && x2 < x1 + w1 && y1 < y2 + h2 && y2 < y1 + h1;
	}

	/** Whether the boxes of entity i of a and entity j of b overlap. */
	public static boolean isTouching(BaseScreen a, int i, BaseScreen b, int j) {
		return intersects(a.getX(i) + a.getXOffset(i), a.getY(i) + a.getYOffset(i), a.getWidth(i), a.getHeight(i),
				b.getX(j) + b.getXOffset(j), b.getY(j) + b.getYOffset(j), b.getWidth(j), b.getHeight(j));
	}

	/** The number written in the text, or 0. */
	public static int parseNumber(String text) {
		try {
			// A null text also gives 0, since the exception from trim is caught.
			return Integer.parseInt(text.trim());
		} catch (Exception ex) {
			return 0;
		}
	}
}
