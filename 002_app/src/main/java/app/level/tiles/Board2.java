package app.level.tiles;

/**
 * The bag: stacks of items (item row of the goods table and count) and the link slots that
 * point at items in it (0 to 3 the quick keys, 4 and 5 the automatic HP and MP potions). The
 * money is kept here too.
 */
public class Board2 extends LevelBase {
	/**
	 * Static: one purse, whichever bag is used.
	 */
	public static int money;

	public short[] ids;
	public short[] counts;
	public int size;
	public short[] links;

	public Board2(int capacity, int linkCount) {
		ids = new short[capacity];
		counts = new short[capacity];
		links = new short[linkCount];
		for (int i = 0; i < linkCount; i++) {
			// -1 marks a link slot with no item.
			links[i] = -1;
		}
	}

	int count() {
		return size;
	}

	int kindOf(int index) {
		return ActiveLevel.valueAt(ids[index], ActiveLevel.KIND_SLOT);
	}

	static int stackLimit(int id) {
		return ActiveLevel.valueAt(id, ActiveLevel.COUNT_SLOT);
	}

	public void addCoins(int amount) {
		money += amount;
	}

	/** Nonzero when count items of this row fit into the bag. */
	public int roomFor(int id, int count) {
		int room = 0;
		for (int i = 0; i < size; i++) {
			if (ids[i] == id) {
				// Free space in the stacks of this item already held.
				room += stackLimit(id) - counts[i];
			}
		}
		// Plus a full stack for every free place; e.g. limit 99 and 3 free places add 297.
		room += (ids.length - size) * stackLimit(id);
		return room >= count ? 1 : 0;
	}

	public void addItem(int id, int count) {
		// Tops up the existing stacks first, then opens new ones.
		for (int i = 0; i < size && count > 0; i++) {
			if (ids[i] == id && counts[i] < stackLimit(id)) {
				int n = Math.min(count, stackLimit(id) - counts[i]);
				counts[i] += n;
				count -= n;
			}
		}
		// Items with no place left once the bag is full are not added; roomFor tells beforehand.
		while (count > 0 && size < ids.length) {
			int n = Math.min(count, stackLimit(id));
			ids[size] = (short) id;
			counts[size] = (short) n;
			size++;
			count -= n;
		}
	}

	void removeAt(int index, int count) {
		// count is not checked against the stack; at 0 or below the stack goes and the later ones
		// move up.
		counts[index] -= count;
		if (counts[index] <= 0) {
			size--;
			for (int i = index; i < size; i++) {
				ids[i] = ids[i + 1];
				counts[i] = counts[i + 1];
			}
			// Keeps the cursor on an entry when the last shown one went away.
			if (selected > 0 && selected >= shown()) {
				moveBack(1);
			}
		}
	}

	public void removeItem(int id, int count) {
		// Runs backwards, so a removed stack does not shift the stacks still to visit.
		for (int i = size - 1; i >= 0 && count > 0; i--) {
			if (ids[i] == id) {
				int n = Math.min(count, counts[i]);
				removeAt(i, n);
				count -= n;
			}
		}
	}

	public int getSelectedItem() {
		int i = getSelected();
		return i < 0 ? -1 : ids[i];
	}

	public int selectedCount() {
		int i = getSelected();
		return i < 0 ? 0 : counts[i];
	}

	public void discardSelected() {
		int i = getSelected();
		if (i >= 0) {
			removeAt(i, counts[i]);
		}
	}

	public void consumeSelected(int count) {
		int i = getSelected();
		if (i >= 0) {
			removeAt(i, count);
		}
	}

	public void replaceSelected(int id, int count) {
		int i = getSelected();
		if (i >= 0) {
			ids[i] = (short) id;
			// No stack limit is applied here.
			counts[i] = (short) count;
		}
	}

	public int itemAt(int col, int row) {
		// col and row count from the view's top row.
		int i = slotAt(col + row * cols);
		return i < 0 ? -1 : ids[i];
	}

	public int countAt(int col, int row) {
		int i = slotAt(col + row * cols);
		return i < 0 ? 0 : counts[i];
	}

	/** How many of the item the bag holds. */
	public int materialCount(int id) {
		int n = 0;
		for (int i = 0; i < size; i++) {
			if (ids[i] == id) {
				n += counts[i];
			}
		}
		return n;
	}

	/** Links the selected item to a link slot. */
	public void assignSlot(int slot) {
		// Links the item row, not the place, so the link outlives its stack; -1 when nothing is
		// selected.
		links[slot] = (short) getSelectedItem();
	}

	/** The item a link slot points at, or -1 when none was linked; slotCount says how many are left. */
	public int slotItem(int slot) {
		return links[slot];
	}

	public int slotCount(int slot) {
		// Counts over all stacks of the linked item.
		return links[slot] < 0 ? 0 : materialCount(links[slot]);
	}

	/** Selects the given place of the list again, so the view follows a changed bag. */
	public void refresh(int position) {
		resetSelection();
		moveForward(position);
	}

	public void reset() {
		// -1 shows every kind again.
		indicator = -1;
		resetSelection();
	}
}
