import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import app.map.ScrollOffset;
import core.engine.Sprites;

/**
 * Effects shown at places of the scene for a while: an actor's sprite (by actor id) and a text.
 * A life of 0 or less lasts until the effects are cleared. Kind, frame, action, parameter and
 * layer are taken for the callers' sake; these sprites have one frame and one layer.
 */
public class Effects {
	/**
	 * Parallel arrays indexed by slot; used marks the live ones.
	 */
	int[] xs;
	int[] ys;
	short[] ids;
	boolean[] flips;
	String[] texts;
	short[] lives;
	int[] ages;
	boolean[] used;

	public Effects(int capacity) {
		xs = new int[capacity];
		ys = new int[capacity];
		ids = new short[capacity];
		flips = new boolean[capacity];
		texts = new String[capacity];
		lives = new short[capacity];
		ages = new int[capacity];
		used = new boolean[capacity];
	}

	public int getCapacity() {
		return used.length;
	}

	/**
	 * Overwrites the slot even if it is in use, and restarts its age.
	 */
	public void set(int slot, int x, int y, short id, byte kind, byte frame, boolean flip, String text, byte action, byte param, byte layer, short life) {
		xs[slot] = x;
		ys[slot] = y;
		ids[slot] = id;
		flips[slot] = flip;
		texts[slot] = text;
		lives[slot] = life;
		ages[slot] = 0;
		used[slot] = true;
	}

	/** Takes the first free slot; returns it, or -1 when all are used. */
	public int add(int x, int y, short id, byte kind, byte frame, boolean flip, String text, byte action, byte param, byte layer, short life) {
		for (int slot = 0; slot < used.length; slot++) {
			if (!used[slot]) {
				set(slot, x, y, id, kind, frame, flip, text, action, param, layer, life);
				return slot;
			}
		}
		return -1;
	}

	public void clear() {
		// Only marks the slots free; add overwrites their data.
		for (int slot = 0; slot < used.length; slot++) {
			used[slot] = false;
		}
	}

	public void update() {
		for (int slot = 0; slot < used.length; slot++) {
			if (used[slot]) {
				ages[slot]++;
				// A life counts calls to update. With life 15 the effect is gone after the 15th
				// call; a life of 0 or less never ends this way.
				if (lives[slot] > 0 && ages[slot] >= lives[slot]) {
					used[slot] = false;
				}
			}
		}
	}

	public void draw(Graphics g) {
		for (int slot = 0; slot < used.length; slot++) {
			if (!used[slot]) {
				continue;
			}
			int x = xs[slot] - ScrollOffset.getX();
			int y = ys[slot] - ScrollOffset.getY();
			Image image = Sprites.get(ids[slot]);
			if (image != null) {
				// (ages / 2) % 2 bobs the sprite up one pixel for two frames out of every four. It
				// is anchored at bottom centre, relative to the view.
				g.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), flips[slot] ? Sprite.TRANS_MIRROR : Sprite.TRANS_NONE,
						x, y - ages[slot] / 2 % 2, Graphics.BOTTOM | Graphics.HCENTER);
			}
			if (texts[slot] != null && texts[slot].length() > 0) {
				g.setColor(0xffffff);
				g.drawString(texts[slot], x, y, Graphics.BOTTOM | Graphics.HCENTER);
			}
		}
	}
}
