/*
 * Holds one level table as static state shared by every caller, so load must run before valueAt or
 * nameAt, and each load replaces the previous table.
 */
package app.level.tiles;

import app.storage.DataReader;
import java.io.IOException;

//#if MIDP == "2.0"

public class ActiveLevel {
	public static TileTable table;
	
	/**
	 * Column indexes within a table row; pair data starts at column 6.
	 */
	public static final byte KIND_SLOT = 0;
	public static final byte COST_SLOT = 1;
	public static final byte POWER_SLOT = 2;
	public static final byte LIMIT_SLOT = 3;
	public static final byte HEIGHT_SLOT = 4;
	public static final byte COUNT_SLOT = 5;
	public static final byte PAIR_SLOT = 6;

	public ActiveLevel () {
	}

	public static void load (String path) throws IOException {
		DataReader d;
		d = new DataReader (path);
		table = new TileTable ();
		table.load (d);
		// The table keeps no reference to the reader, so it is closed as soon as loading ends.
		d.close();
		d = null;
	}

	public static void unload () {
		table.clear();
		table = null;
	}

	public static int valueAt (int row, int col) {
		return table.gridAt (row, col);
	}

	public static String nameAt (int row, int col) {
		return table.nameAt (row, col);
	}
}
//#elif MIDP == "1.0"
//#else

//#endif
