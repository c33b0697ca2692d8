package app.task;

import java.io.IOException;

/**
 * The dynamic variable table of a game: rows of short values, saved with the game. Row r holds
 * a quest line: column 0 its step, column 1 its state (0 not started, 1 active, 2 done) and the
 * columns from 2 its counters, which for a row used as a place are its x and y. The first rows
 * are also the task slots: row t follows the task record t of /task.dat.
 */
public class DataTable {
	static short[][] values;
	static TaskRecord[] tasks;

	public static final String TASK_FILE = "/task.dat";

	/**
	 * Builds a zeroed table, so every row starts at step 0 and state 0 (not started). Task records
	 * are read in slot order, and any failure other than an IOException is rethrown as one that
	 * carries its text.
	 */
	public static void loadRows(int rows, int cols, int taskCount) throws IOException {
		values = new short[rows][cols];
		tasks = new TaskRecord[taskCount];
		for (int t = 0; t < taskCount; t++) {
			tasks[t] = new TaskRecord();
			try {
				tasks[t].load(TASK_FILE, t);
			} catch (IOException ex) {
				// Passed on unchanged, so the caller sees the original read error.
				throw ex;
			} catch (Exception ex) {
				throw new IOException(ex.toString());
			}
		}
	}

	public static void clear() {
		if (tasks != null) {
			for (int t = 0; t < tasks.length; t++) {
				tasks[t].clearStrings();
			}
		}
		// Both tables are dropped, so count() reads 0 until the next loadRows.
		tasks = null;
		values = null;
	}

	public static int count() {
		return values == null ? 0 : values.length;
	}

	public static int columns() {
		// Needs a loaded table with at least one row.
		return values[0].length;
	}

	public static int step(int row) {
		return values[row][0];
	}

	public static int state(int row) {
		return values[row][1];
	}

	public static int getValue(int row, int col) {
		return values[row][col];
	}

	public static void setValue(int row, int col, int value) {
		// Stored as a short, so a value outside -32768..32767 wraps: 40000 is kept as -25536.
		values[row][col] = (short) value;
	}

	/** The first row whose step is the given value, or -1. */
	public static int findSlot(int step) {
		for (int r = 0; r < count(); r++) {
			if (values[r][0] == step) {
				return r;
			}
		}
		return -1;
	}

	public static int getX(int row) {
		return values[row][2];
	}

	public static int getY(int row) {
		return values[row][3];
	}

	public static int getFlag(int row) {
		return row >= 0 && row < count() ? values[row][1] : 0;
	}

	public static int activeTaskCount() {
		int n = 0;
		// Only the task slots (the first tasks.length rows) are counted. With no tasks loaded the
		// count is 0.
		for (int t = 0; tasks != null && t < tasks.length; t++) {
			if (state(t) == 1) {
				n++;
			}
		}
		return n;
	}

	/** The task slot of the i-th active task. */
	static int active(int i) {
		for (int t = 0; t < tasks.length; t++) {
			// i is compared before it is decremented. With active slots 2 and 5 and i = 1, slot 2
			// takes i to 0 and slot 5 is returned. Callers index tasks with the result, so i must
			// be below activeTaskCount().
			if (state(t) == 1 && i-- == 0) {
				return t;
			}
		}
		return -1;
	}

	public static String taskName(int i) {
		return tasks[active(i)].title;
	}

	public static String taskGoal(int i) {
		return tasks[active(i)].description;
	}

	public static int taskType(int i) {
		return tasks[active(i)].taskType;
	}

	public static int targetCount(int i) {
		short[] para = tasks[active(i)].taskPara;
		// Pairs of target id and required count. Four entries make two targets, and an odd last
		// entry is not counted.
		return para == null ? 0 : para.length / 2;
	}

	public static int targetId(int i, int j) {
		return tasks[active(i)].taskPara[2 * j];
	}

	public static int requiredCount(int i, int j) {
		return tasks[active(i)].taskPara[2 * j + 1];
	}

	public static int currentCount(int i, int j) {
		// Counters start at column 2, so target j needs at least 3 + j columns.
		return values[active(i)][2 + j];
	}

	/**
	 * Counts a target of the active tasks of type 0 (monsters) or 1 (materials). A task whose
	 * counts are all reached is done, and its quest line moves one step on.
	 */
	public static void countTarget(int type, int targetId) {
		for (int t = 0; tasks != null && t < tasks.length; t++) {
			TaskRecord task = tasks[t];
			if (state(t) != 1 || task.taskType != type || task.taskPara == null) {
				continue;
			}
			boolean done = true;
			for (int j = 0; j < task.taskPara.length / 2; j++) {
				// A counter is raised only while it is below its required count, so it never
				// passes that count.
				if (task.taskPara[2 * j] == targetId && values[t][2 + j] < task.taskPara[2 * j + 1]) {
					values[t][2 + j]++;
				}
				// Every pair must be met, not only the one just counted. A task whose para has no
				// entries is done at its first count.
				done &= values[t][2 + j] >= task.taskPara[2 * j + 1];
			}
			if (done) {
				values[t][1] = 2;
				// State 2 keeps the task out of later counting, so its step moves on only once.
				values[t][0]++;
			}
		}
	}
}
