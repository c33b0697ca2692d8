package app.map;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The map of the current scene and the scroll offset of the view. A scene is read from
 * /map/<scene>.txt: a line "cols rows", then one line of characters per tile row ('.' and ','
 * open ground, '#' wall, 'T' tree, both blocked), then one line per door area
 * ("door id row col height-1 width-1 side targetScene targetDoor"; a target scene of -1 marks an
 * entry point only) and per actor or object ("monster ...", "npc ...", "object ..."), which
 * the scene's entity lists read from spawns.
 */
public class ScrollOffset {
	public static final byte OPEN = 0;
	public static final byte BLOCKED = 2;

	static int offsetX;
	static int offsetY;
	/**
	 * Pixels per tile; every pixel-to-tile conversion here divides by it.
	 */
	public static final int tileSize = 24;
	public static int cols;
	public static int rows;
	/** What each tile shows, as the character read from the scene file. */
	public static char[][] looks;
	/** Collision grid [row][col]: 0 open, 2 blocked, 1 open (alternate columns of a gate). */
	static byte[][] cells;
	/** Door areas by id: row, column, height - 1, width - 1, entry side, target scene, target door. */
	static short[][] areas;
	/** The actor and object lines of the scene, split into words. */
	public static Vector spawns = new Vector();

	public static int getX() {
		return offsetX;
	}

	public static int getY() {
		return offsetY;
	}

	public static void setOffset(int x, int y) {
		offsetX = x;
		offsetY = y;
	}

	public static int mapWidth() {
		return cols * tileSize;
	}

	public static int mapHeight() {
		return rows * tileSize;
	}

	public static void load(int scene) throws IOException {
		InputStream in = ScrollOffset.class.getResourceAsStream("/map/" + scene + ".txt");
		if (in == null) {
			throw new IOException("no scene " + scene);
		}
		StringBuffer text = new StringBuffer();
		int c;
		while ((c = in.read()) != -1) {
			// Each byte taken as one char.
			text.append((char) c);
		}
		in.close();
		Vector lines = new Vector();
		int start = 0;
		for (int i = 0; i <= text.length(); i++) {
			if (i == text.length() || text.charAt(i) == '\n') {
				// trim drops the '\r' of CRLF files; blank lines are skipped and never count as
				// rows.
				String line = text.toString().substring(start, i).trim();
				if (line.length() > 0) {
					lines.addElement(line);
				}
				start = i + 1;
			}
		}
		String[] size = split((String) lines.elementAt(0));
		cols = Integer.parseInt(size[0]);
		rows = Integer.parseInt(size[1]);
		looks = new char[rows][cols];
		cells = new byte[rows][cols];
		for (int r = 0; r < rows; r++) {
			String line = (String) lines.elementAt(1 + r);
			for (int col = 0; col < cols; col++) {
				// A short row is filled out with walls.
				char look = col < line.length() ? line.charAt(col) : '#';
				looks[r][col] = look;
				// Only '#' and 'T' block; every other character is open ground.
				cells[r][col] = look == '#' || look == 'T' ? BLOCKED : OPEN;
			}
		}
		// Door ids 0 to 7 only.
		areas = new short[8][];
		spawns.removeAllElements();
		for (int i = 1 + rows; i < lines.size(); i++) {
			String[] words = split((String) lines.elementAt(i));
			if (words[0].equals("door")) {
				short[] area = new short[7];
				for (int k = 0; k < 7; k++) {
					// words[1] is the id; words 2 to 8 are the seven values, stored in this order.
					area[k] = Short.parseShort(words[k + 2]);
				}
				areas[Integer.parseInt(words[1])] = area;
			} else {
				// Every line but a door is kept for the entity lists.
				spawns.addElement(words);
			}
		}
	}

	static String[] split(String line) {
		Vector words = new Vector();
		int start = -1;
		for (int i = 0; i <= line.length(); i++) {
			// Any character up to space, tabs included, separates words; a run of them counts as
			// one.
			boolean space = i == line.length() || line.charAt(i) <= ' ';
			if (space && start >= 0) {
				words.addElement(line.substring(start, i));
				start = -1;
			} else if (!space && start < 0) {
				start = i;
			}
		}
		String[] out = new String[words.size()];
		words.copyInto(out);
		return out;
	}

	/** The door area with this id; entry points of other ids give an empty area at 0,0. */
	public static short[] getArea(byte id) {
		if (id < 0 || id >= areas.length || areas[id] == null) {
			return new short[7];
		}
		return areas[id];
	}

	/** The id of the door area that holds the tile, or -1. */
	public static int areaAt(int row, int col) {
		for (int id = 0; id < areas.length; id++) {
			short[] a = areas[id];
			// Bounds are inclusive, as height - 1 and width - 1 are stored: a one-tile door holds
			// 0 and 0. Where areas overlap the lowest id wins.
			if (a != null && row >= a[0] && row <= a[0] + a[2] && col >= a[1] && col <= a[1] + a[3]) {
				return id;
			}
		}
		return -1;
	}

	public static void setTile(int row, int col, byte value) {
		// Writes outside the map are ignored.
		if (row >= 0 && row < rows && col >= 0 && col < cols) {
			cells[row][col] = value;
		}
	}

	/** True when the pixel lies outside the map or on a blocked tile. */
	public static boolean isBlocked(int x, int y) {
		if (x < 0 || y < 0 || x >= mapWidth() || y >= mapHeight()) {
			return true;
		}
		// Only 2 blocks; 1 counts as open.
		return cells[y / tileSize][x / tileSize] == BLOCKED;
	}

	/** Marks the door areas that lead somewhere, so the player sees the way out. */
	public static void draw(Graphics g) {
		for (int id = 0; id < areas.length; id++) {
			short[] a = areas[id];
			// Entry points (target scene -1) are not drawn.
			if (a != null && a[5] >= 0) {
				g.setColor(0x8a6d3b);
				// Tiles to screen pixels less the scroll; the + 1 turns the stored height - 1 and
				// width - 1 into sizes.
				g.fillRect(a[1] * tileSize - offsetX, a[0] * tileSize - offsetY, (a[3] + 1) * tileSize, (a[2] + 1) * tileSize);
			}
		}
	}
}
