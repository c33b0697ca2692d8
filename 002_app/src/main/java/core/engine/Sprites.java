package core.engine;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import app.logic.TaskRegistry;

/**
 * The actor sprites, one image /<name>.png per actor id (names from TaskRegistry), and the
 * sprite layers of the scene: the bodies (monsters) and the layer above them (level objects).
 */
public class Sprites {
	static Hashtable cache = new Hashtable();

	BaseScreen bodies;
	BaseScreen top;

	public Sprites(BaseScreen bodies, BaseScreen top) {
		this.bodies = bodies;
		this.top = top;
	}

	/** The sprite of the actor, or null when it has none. */
	public static Image get(int actorId) {
		// Ids are cached under their decimal text.
		String key = String.valueOf(actorId);
		Object image = cache.get(key);
		if (image == null) {
			String name = TaskRegistry.nameOf(actorId);
			try {
				image = Image.createImage("/" + name + ".png");
			} catch (Exception ex) {
				// A failed load is cached as a non-Image marker, so the file is not tried again
				// and later calls return null.
				image = "";
			}
			cache.put(key, image);
		}
		return image instanceof Image ? (Image) image : null;
	}

	public void draw(Graphics g) {
		// Bodies are drawn with shadows; the top layer is drawn without them.
		bodies.draw(g, this, true);
	}

	public void drawTop(Graphics g) {
		top.draw(g, this, false);
	}
}
