package core.engine;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import app.map.ScrollOffset;

/**
 * A list of the entities of a scene (actors or level objects): for each its type (actor id),
 * place in pixels (the top left of its box), box size, slot, data id, state, timer, animation
 * and frame. Subclasses give the behaviour through the hooks.
 */
public abstract class BaseScreen {
	boolean removable;
	int timeout = 1;
	int ticks;
	int count;
	short[] types = new short[0];
	int[] xs, ys, widths, heights;
	byte[] slots, states, timers, animations, frames;
	short[] iconFrames, dataIds;
	boolean[] triggered, enabled, flipped;
	String[] startFrames, endFrames;

	/** @param removable whether entities of this list can be taken out of play */
	public BaseScreen(boolean removable) {
		this.removable = removable;
		grow(0);
	}

	void grow(int capacity) {
		short[] oldTypes = types;
		int[] ox = xs, oy = ys, ow = widths, oh = heights;
		byte[] os = slots, ost = states, ot = timers, oa = animations, of = frames;
		short[] oi = iconFrames, od = dataIds;
		boolean[] otr = triggered, oe = enabled, ofl = flipped;
		String[] osf = startFrames, oef = endFrames;
		types = new short[capacity];
		xs = new int[capacity]; ys = new int[capacity]; widths = new int[capacity]; heights = new int[capacity];
		slots = new byte[capacity]; states = new byte[capacity]; timers = new byte[capacity];
		animations = new byte[capacity]; frames = new byte[capacity];
		iconFrames = new short[capacity]; dataIds = new short[capacity];
		triggered = new boolean[capacity]; enabled = new boolean[capacity]; flipped = new boolean[capacity];
		startFrames = new String[capacity]; endFrames = new String[capacity];
		if (oldTypes.length > 0) {
			int n = oldTypes.length;
			System.arraycopy(oldTypes, 0, types, 0, n);
			System.arraycopy(ox, 0, xs, 0, n); System.arraycopy(oy, 0, ys, 0, n);
			System.arraycopy(ow, 0, widths, 0, n); System.arraycopy(oh, 0, heights, 0, n);
			System.arraycopy(os, 0, slots, 0, n); System.arraycopy(ost, 0, states, 0, n);
			System.arraycopy(ot, 0, timers, 0, n); System.arraycopy(oa, 0, animations, 0, n);
			System.arraycopy(of, 0, frames, 0, n); System.arraycopy(oi, 0, iconFrames, 0, n);
			System.arraycopy(od, 0, dataIds, 0, n); System.arraycopy(otr, 0, triggered, 0, n);
			System.arraycopy(oe, 0, enabled, 0, n); System.arraycopy(ofl, 0, flipped, 0, n);
			System.arraycopy(osf, 0, startFrames, 0, n); System.arraycopy(oef, 0, endFrames, 0, n);
		}
	}

	/** Adds an entity of the given type with a box of one tile; returns its index. */
	public int add(int type, int x, int y, int slot, int dataId) {
		if (count == types.length) {
			grow(count * 2 + 4);
		}
		int i = count++;
		types[i] = (short) type;
		xs[i] = x;
		ys[i] = y;
		widths[i] = ScrollOffset.tileSize;
		heights[i] = ScrollOffset.tileSize;
		slots[i] = (byte) slot;
		dataIds[i] = (short) dataId;
		states[i] = 0;
		timers[i] = 0;
		animations[i] = 0;
		frames[i] = 0;
		iconFrames[i] = 0;
		triggered[i] = false;
		enabled[i] = true;
		flipped[i] = false;
		startFrames[i] = "0";
		endFrames[i] = "0";
		return i;
	}

	/** Empties the list (leaving the scene). */
	public void clear() {
		onExit();
		count = 0;
	}

	public int getObjectCount() {
		return count;
	}

	public short getType(int i) { return types[i]; }
	public byte getSlot(int i) { return slots[i]; }
	public short getDataId(int i) { return dataIds[i]; }
	public boolean isTriggered(int i) { return triggered[i]; }
	public void setTriggered(int i, boolean on) { triggered[i] = on; }
	public boolean isEnabled(int i) { return enabled[i]; }
	public void setEnabled(int i, boolean on) { enabled[i] = on; }
	public byte getState(int i) { return states[i]; }
	public void setState(int i, byte state) { states[i] = state; }
	public byte getTimer(int i) { return timers[i]; }
	public void setTimer(int i, byte timer) { timers[i] = timer; }
	public byte getAnimation(int i) { return animations[i]; }
	public short getIconFrame(int i) { return iconFrames[i]; }
	public void setIconFrame(int i, short frame) { iconFrames[i] = frame; }
	public String getStartFrame(int i) { return startFrames[i]; }
	public String getEndFrame(int i) { return endFrames[i]; }
	public int getX(int i) { return xs[i]; }
	public int getY(int i) { return ys[i]; }
	public int getXOffset(int i) { return 0; }
	public int getYOffset(int i) { return 0; }
	public int getWidth(int i) { return widths[i]; }
	public int getHeight(int i) { return heights[i]; }
	public boolean isFlipped(int i) { return flipped[i]; }
	public void setFlip(int i, boolean flip) { flipped[i] = flip; }

	public void setPosition(int i, int x, int y) {
		xs[i] = x;
		ys[i] = y;
	}

	public void setAnimation(int i, int animation, int frame) {
		animations[i] = (byte) animation;
		frames[i] = (byte) frame;
	}

	/** Sets how many updates each animation frame lasts. */
	public void setTimeout(int updates) {
		timeout = updates;
	}

	/** Advances the animation frame of the entity (two frames an animation). */
	public void updateFrame(int i) {
		if (ticks % timeout == 0) {
			frames[i] = (byte) ((frames[i] + 1) % 2);
		}
	}

	/** One update of the scene: each enabled entity. */
	public void update() {
		ticks++;
		for (int i = 0; i < count; i++) {
			if (enabled[i]) {
				updateObject(i);
				onUpdate(i);
			}
		}
	}

	/**
	 * Draws every enabled entity: its sprite (or a plain box when it has none), standing on the
	 * bottom of its box, with a shadow when asked; then the subclass draws its part.
	 */
	public void draw(Graphics g, Sprites sprites, boolean shadow) {
		for (int i = 0; i < count; i++) {
			if (!enabled[i]) {
				continue;
			}
			int x = xs[i] - ScrollOffset.getX();
			int y = ys[i] - ScrollOffset.getY();
			if (shadow) {
				g.setColor(0x202020);
				g.fillArc(x + 2, y + heights[i] - 5, widths[i] - 4, 8, 0, 360);
			}
			Image image = Sprites.get(types[i]);
			if (image != null) {
				g.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), flipped[i] ? Sprite.TRANS_MIRROR : Sprite.TRANS_NONE,
						x + widths[i] / 2, y + heights[i] - frames[i], Graphics.BOTTOM | Graphics.HCENTER);
			}
			drawObject(g, i);
		}
	}

	public void onEnter() {
	}

	public void onUpdate(int i) {
	}

	public void onExit() {
	}

	public abstract void updateObject(int i);

	public abstract void drawObject(Graphics g, int i);
}
