/*
 * Holds a list of names and a table of short rows read from a stream; nameAt uses a cell's value
 * as an index into the names.
 */
package app.level.tiles;

import app.storage.DataReader;
import java.io.IOException;

public class TileTable {
	String[] names;
	short[][] grid;

	public void clear () {
		if (names != null) {
			for (int i = 0;i < names.length; i ++){
				if (names[i] != null) {
					names[i] = null;
				}
			}
			names = null;
		}
		
		if (grid != null) {
			for (int i = 0;i < grid.length; i ++){
				if (grid[i] != null) {
					grid[i] = null;
				}
			}
			grid = null;
		}
	}

	public void load (DataReader d) throws IOException {
		short count;

		count = d.readShort();
		if (count > 0) {
			names = new String[count];

			for (int i = 0; i < count; i ++) {
				names[i] = d.readPrefixedString();
			}
		}
		count = d.readShort();
		grid = new short[count][];

		for (int i = 0; i < count; i ++) {
			// The stored byte is one more than the row length, so 4 gives three values; a byte of
			// 0 or 1 leaves the row null.
			int length = d.readUnsignedByte() - 1;
			
			if (length > 0) {
				grid[i] = new short[length];

				for (int j = 0; j < length; j ++) {
					grid[i][j] = (short) d.readVarInt();
				}
			}
		}
	}

	public int gridAt (int r, int c) {
		return grid[r][c];
	}

	public String nameAt (int r, int c) {
		return names[grid[r][c]];
	}
}
