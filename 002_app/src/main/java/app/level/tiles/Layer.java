/*
 * Reads a list of row indexes into ActiveLevel's shared table and resolves the selected entry
 * through it, so ActiveLevel.load must have run first. Coin checks and charges scale the row's
 * LIMIT_SLOT value by level and position, then divide by 100.
 */
package app.level.tiles;

import app.storage.DataReader;
import java.io.IOException;

//#if MIDP == "2.0"

public class Layer extends LevelBase {
	short length;
	short values[];
	
	int kindOf (int _kindRowIndex) {
		return ActiveLevel.valueAt (values[_kindRowIndex], ActiveLevel.KIND_SLOT);
	}
	
	int count (){
		return length;
	}
	
	/**
	 * 
	 * @param path - name of the file to be read
	 * @throws IOException
	 */
	public Layer (String path) throws IOException {
		DataReader d = new DataReader (path);
		
		length  = d.readShort ();
		
		// With a length of zero or less, values stays null and at returns -1 for every index.
		if(length > 0) {
			values = new short [length];
			for(int i=0; i<length; i++) {
				values[i] = d.readShort();
			}
		}
		d.close();
		d = null;
		resetSelection();
	}

	public void clear(){
		if(values != null) {
			values = null;
		}
		resetSelection();
	}
	
	public int getLength() {
		return length;
	}
	
	public boolean affordable (int toLevel, int layerPos) {
		// Example: toLevel 2, limit 50 and layerPos 3 give 300/100 = 3 coins required.
		return Board2.money >= (toLevel * ActiveLevel.valueAt(current(), ActiveLevel.LIMIT_SLOT) * layerPos / 100);
		
	}
	
	public boolean isUnlocked (Board2 _level, int _toLevel) {
		return _level.roomFor (current(), _toLevel) > 0;
	}
	
	public void charge (Board2 _level, int _cost, int _toLevel) {
		_level.addCoins(- (_cost * ActiveLevel.valueAt(current(), ActiveLevel.LIMIT_SLOT) * _toLevel / 100));
		_level.addItem (current(), _cost);
	}
	
	public void refund (Board2 _level, int _toLevel, int _layerPos) {
		_level.addCoins (_toLevel * ActiveLevel.valueAt(_level.getSelectedItem(), ActiveLevel.LIMIT_SLOT) * _layerPos / 100);
		_level.consumeSelected (_toLevel);
	}
	
	public int current () {
		return (values[getSelected()]);
	}

	public int at (int _x, int _y) {
		int index = slotAt (_x + _y * cols);
		
		// Indexes outside 0..length-1 give -1 instead of an exception.
		if (index >= 0 && index< length) {
			return values[index];
		}
		return -1;
	}
}
//#else

//#endif
