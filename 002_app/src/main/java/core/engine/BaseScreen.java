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
	/** How many entities a list holds. */
	public static final int CAPACITY = 32;

	/**
	 * Must stay at least 1, because updateFrame takes ticks modulo it.
	 */
	int timeout = 1;
	int ticks;
	int count;
	short[] types = new short[CAPACITY];
	int[] xs = new int[CAPACITY], ys = new int[CAPACITY], widths = new int[CAPACITY], heights = new int[CAPACITY];
	byte[] slots = new byte[CAPACITY], states = new byte[CAPACITY], timers = new byte[CAPACITY];
	byte[] animations = new byte[CAPACITY], frames = new byte[CAPACITY];
	short[] iconFrames = new short[CAPACITY], dataIds = new short[CAPACITY];
	boolean[] triggered = new boolean[CAPACITY], enabled = new boolean[CAPACITY], flipped = new boolean[CAPACITY];
	String[] startFrames = new String[CAPACITY], endFrames = new String[CAPACITY];

	/** @param removable whether entities of this list can be taken out of play */
	public BaseScreen(boolean removable) {
	}

	/** Adds an entity of the given type with a box of one tile; returns its index. */
	public int add(int type, int x, int y, int slot, int dataId) {
		// There is no bounds check. At most CAPACITY adds may come between clears, or the index
		// runs past the arrays.
		int i = count++;
		// Type and data id are kept as shorts and the slot as a byte, so larger values wrap.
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
		// onExit runs while the entities are still counted, so the subclass can still read them.
		onExit();
		// The arrays keep their old contents. add rewrites every field of an index it reuses.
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
		// ticks counts calls to update and is shared by all entities. With a timeout of 4 the
		// frame flips on ticks 4, 8 and so on.
		if (ticks % timeout == 0) {
			frames[i] = (byte) ((frames[i] + 1) % 2);
		}
	}

	/** One update of the scene: each enabled entity that has not fired its trigger. */
	public void update() {
		// Raised before the loop, so every updateFrame call in this update sees the same tick.
		ticks++;
		for (int i = 0; i < count; i++) {
			// A triggered entity is still drawn, since draw checks only enabled, but it is no
			// longer updated.
			if (enabled[i] && !triggered[i]) {
				// The entity's own update runs before the onUpdate hook.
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
			// Scene pixels become screen pixels by subtracting the scroll offset.
			int x = xs[i] - ScrollOffset.getX();
			int y = ys[i] - ScrollOffset.getY();
			if (shadow) {
				g.setColor(0x202020);
				// An ellipse 8 pixels tall reaching from 5 above the bottom of the box to 3 below
				// it, inset 2 pixels on each side.
				g.fillArc(x + 2, y + heights[i] - 5, widths[i] - 4, 8, 0, 360);
			}
			Image image = Sprites.get(types[i]);
			if (image != null) {
				// The sprite is centred on the box. Frame 1 lifts it one pixel, which makes the
				// two-frame bob.
				g.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), flipped[i] ? Sprite.TRANS_MIRROR : Sprite.TRANS_NONE,
						x + widths[i] / 2, y + heights[i] - frames[i], Graphics.BOTTOM | Graphics.HCENTER);
			}
			// Runs for every enabled entity, whether or not it has a sprite.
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
