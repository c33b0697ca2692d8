/*
 * Loads a tile table from a resource and answers upgrade questions for the selected row against a
 * Board2 level: coin cost, required materials and inventory room. purchase runs the three checks
 * in order and changes coins, materials and items only after all of them pass.
 */
package app.level.tiles;

import app.storage.DataReader;
import java.io.IOException;

public class Board extends LevelBase {

	TileTable table;
	
	public Board(String path) throws IOException {
		table = new TileTable();
		DataReader data = new DataReader(path);
		table.load(data);
		data.close();
		resetSelection();
	}
	
	public void release() {
		if(table != null) {
			table.clear();
			table = null;
		}
		resetSelection();
	}
	
	public static final byte KIND = 0;
	public static final byte COST = 1;
	public static final byte POWER = 2;
	public static final byte RANGE = 3;
	public static final byte HEIGHT = 4;
	public static final byte COUNT = 5;
	
	/**
	 * @param rowIndex
	 * @return kind of the row
	 */
	int kindOf (int rowIndex) {
		return table.gridAt(rowIndex, 0);
	}
	
	int count() {
		return table.grid.length;
	}
	
	public int valueAt (int rowIndex, int colIndex) {
		return table.gridAt(rowIndex, colIndex);
	}
	
	/**
	 * Material pairs start at column 6: pair i is at columns 6+2i (material id) and 7+2i (amount),
	 * so pair 1 reads columns 8 and 9.
	 */
	public int cellX (int rowition, int i) {
		return table.gridAt(rowition, 6 + i * 2);
	}
	
	public int cellY (int rowition, int i) {
		return table.gridAt(rowition, 6 + i * 2 + 1);
	}
	
	public int selectedIndex () {
		return getSelected();
	}
	
	public int indexOf (int rowIndex, int colIndex) {
		return slotAt (rowIndex + colIndex * cols);
	}
	
	// enough materials
	public boolean hasEnough (Board2 level, int rowIndex, int toLevel) {
		// Each of the row's COUNT pairs needs amount times toLevel units of its material; a single
		// shortfall fails the whole check.
		for(int i=0; i<valueAt(rowIndex, COUNT); i++) {
			if(cellY ( rowIndex, i) * toLevel > level.materialCount(cellX ( rowIndex, i))) {
				return false;
			}
		}
		return true;
	}
	
	// take materials from player
	public void spend (Board2 level, int rowIndex, int toLevel) {
		for(int i=0; i<valueAt(rowIndex, COUNT); i++) {
			level.removeItem (cellX ( rowIndex, i), cellY ( rowIndex, i) * toLevel);
		}
	}
	
	//enough coins
	public boolean canPay (Board2 level, int rowIndex, int colIndex, int toLevel) {
		// Integer division truncates: POWER 150, colIndex 2 and toLevel 3 give 900/100 = 9 coins.
		int cost = valueAt(rowIndex, POWER) * colIndex * toLevel / 100;
		return cost <= Board2.money;
	}
	
	//has item in board
	public boolean hasItem (Board2 level, int rowIndex, int colIndex) {
		int itemId = valueAt(rowIndex, COST);
		return level.roomFor ( itemId, colIndex) > 0;
	}
	
	//purchase Item
	public byte purchase (Board2 level, int rowIndex, int colIndex) {
		//has enough coins?
		int rowI = selectedIndex ();
		// Return codes: 1 not enough coins, 2 not enough materials, 3 no room for the item, 0
		// success.
		if( !canPay ( level, rowI, rowIndex, colIndex)) {
			// Not enough coins
			return 1; 
		}
		if( !hasEnough ( level, rowI, rowIndex)) {
			//Not enough materials
			return 2;
		}
		if( !hasItem ( level, rowI, rowIndex)) {
			//Not Enough Item to level up
			return 3;
		}
		//updating money
		level.addCoins(- (valueAt(rowI, POWER) * rowIndex * colIndex / 100));
		//updating materials
		spend (level, rowI, rowIndex);
		//updating item in inventory
		level.addItem( valueAt(rowI, COST), rowIndex);
		return 0;
	}
	
	public int size () {
		return table.grid.length;
	}
}
