package app.level.tiles;

/**
 * A list of entries shown as a grid of cols x rows cells that scrolls by rows. The selection is
 * a position in the list; an indicator other than -1 shows only the entries of that kind.
 */
public abstract class LevelBase {
	public int cols = 1;
	public int rows = 1;
	/**
	 * -1 shows every kind.
	 */
	int indicator = -1;
	/**
	 * selected counts shown entries from the start of the list; top is the first visible row.
	 */
	int selected;
	int top;

	abstract int count();

	abstract int kindOf(int index);

	public void setGrid(int cols, int rows, boolean keepSelection) {
		this.cols = cols;
		this.rows = rows;
		if (!keepSelection) {
			resetSelection();
		}
	}

	public void setIndicator(int kind) {
		indicator = kind;
		resetSelection();
	}

	public void resetSelection() {
		selected = 0;
		top = 0;
	}

	int shown() {
		int n = 0;
		for (int i = 0; i < count(); i++) {
			if (indicator == -1 || kindOf(i) == indicator) {
				n++;
			}
		}
		return n;
	}

	/** The list index of the entry in the given cell of the grid, or -1 for an empty cell. */
	public int slotAt(int cell) {
		// cell counts from the top visible row; e.g. cols 4, top 2, cell 1 is shown entry 9.
		int n = top * cols + cell;
		for (int i = 0; i < count(); i++) {
			if (indicator == -1 || kindOf(i) == indicator) {
				if (n-- == 0) {
					return i;
				}
			}
		}
		return -1;
	}

	/** The list index of the selected entry, or -1. */
	public int getSelected() {
		return slotAt(selected - top * cols);
	}

	public int cursorCol() {
		return selected % cols;
	}

	public int cursorRow() {
		return selected / cols - top;
	}

	public void moveBack(int n) {
		// A move past either end leaves the selection where it is; the view still follows it.
		if (selected - n >= 0) {
			selected -= n;
		}
		if (selected / cols < top) {
			top = selected / cols;
		}
	}

	public void moveForward(int n) {
		if (selected + n < shown()) {
			selected += n;
		}
		if (selected / cols >= top + rows) {
			// Scrolls just far enough to make the selected row the last one shown.
			top = selected / cols - rows + 1;
		}
	}
}
