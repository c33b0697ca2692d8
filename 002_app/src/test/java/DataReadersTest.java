import static org.junit.Assert.*;

import java.lang.reflect.Constructor;

import org.junit.Test;

import app.level.tiles.ActiveLevel;
import app.map.ScrollOffset;
import app.storage.DataReader;
import app.task.DataTable;

/**
 * The readers of the data files, each on a small file of its format: numbers and strings, a
 * table of names and rows, task records, a scene; and the counting of a task's targets.
 */
public class DataReadersTest {
	@Test
	public void numbersAndStrings() throws Exception {
		DataReader in = new DataReader("/readers.bin");
		// Small, negative and multi-byte variable-length values are read in turn.
		assertEquals(5, in.readVarInt());
		assertEquals(-1, in.readVarInt());
		assertEquals(200, in.readVarInt());
		assertEquals(261, in.readVarInt());
		assertEquals(0x1234, in.readShort());
		assertEquals(-2, in.readInt());
		assertEquals("the space byte is dropped", "ab", in.readPrefixedString());
		in.close();
	}

	@Test
	public void table() throws Exception {
		ActiveLevel.load("/table.bin");
		assertEquals(200, ActiveLevel.valueAt(0, 1));
		assertEquals("a value names an entry of the names", "b", ActiveLevel.nameAt(0, 0));
		assertEquals("a", ActiveLevel.nameAt(2, 0));
		try {
			// An empty row reads as null, so any lookup in it throws.
			ActiveLevel.valueAt(1, 0);
			fail("an empty row holds nothing");
		} catch (NullPointerException expected) {
		}
		ActiveLevel.unload();
	}

	static Object task(int id) throws Exception {
		Constructor<?> record = Class.forName("app.task.TaskRecord").getDeclaredConstructor();
		record.setAccessible(true);
		Object task = record.newInstance();
		// TaskRecord's constructor and load are reached through reflection.
		AppDriver.call(task, "load", new Class[] {String.class, int.class}, "/tasks.bin", id);
		return task;
	}

	@Test
	public void taskRecords() throws Exception {
		Object second = task(1);
		assertEquals("the offset leads to the task's record", "t1", AppDriver.get(second, "title"));
		assertEquals("e", AppDriver.get(second, "description"));
		assertEquals("s", AppDriver.get(second, "scriptName"));
		// Type 3 fields of different widths are all widened into one short array.
		assertArrayEquals("type 3: two bytes, two shorts, a byte", new short[] {4, 5, 300, -1, 9}, (short[]) AppDriver.get(second, "taskPara"));
		Object first = task(0);
		assertNull("\"n\" is no script", AppDriver.get(first, "scriptName"));
		assertEquals((short) 7, AppDriver.get(first, "finishNpcId"));
		assertArrayEquals("type 0: target and count pairs", new short[] {101, 3, -5, 200}, (short[]) AppDriver.get(first, "taskPara"));
	}

	@Test
	public void targetsCountTowardTheTask() throws Exception {
		// 52 rows of 5 columns with one task record: only slot 0 is a task, and 5 columns leave
		// room for three counters.
		DataTable.loadRows(52, 5, 1);
		// State 1 makes the task active, so its targets count.
		DataTable.setValue(0, 1, 1);
		int target = DataTable.targetId(0, 0);
		// Counting stops one short of the required count.
		for (int i = 1; i < DataTable.requiredCount(0, 0); i++) {
			DataTable.countTarget(0, target);
		}
		// A different target, and the same target under a different task type, must both leave the
		// counter alone.
		DataTable.countTarget(0, target + 1);
		DataTable.countTarget(1, target);
		assertEquals("one short of the count", 1, DataTable.state(0));
		DataTable.countTarget(0, target);
		assertEquals("done", 2, DataTable.state(0));
		// The step goes from 0 to 1.
		assertEquals("the quest line moves on", 1, DataTable.step(0));
		DataTable.clear();
	}

	@Test
	public void scenes() throws Exception {
		ScrollOffset.load(9);
		assertEquals(4, ScrollOffset.cols);
		assertEquals(3, ScrollOffset.rows);
		int tile = ScrollOffset.tileSize;
		assertTrue("a wall", ScrollOffset.isBlocked(0, 0));
		assertTrue("a tree", ScrollOffset.isBlocked(2 * tile, 0));
		assertFalse(ScrollOffset.isBlocked(2 * tile, tile));
		assertTrue("a short line ends in wall", ScrollOffset.isBlocked(3 * tile, tile));
		// Places beyond the map's columns count as blocked.
		assertTrue("outside the map", ScrollOffset.isBlocked(4 * tile, 2 * tile));
		assertArrayEquals(new short[] {1, 0, 1, 2, 3, 5, 6}, ScrollOffset.getArea((byte) 0));
		assertEquals("the door spans its rows and columns", 0, ScrollOffset.areaAt(2, 2));
		// A cell one row past the door is outside its area.
		assertEquals(-1, ScrollOffset.areaAt(2, 3));
		assertEquals(-1, ScrollOffset.areaAt(0, 0));
		assertArrayEquals(new String[] {"npc", "107", "2", "2", "shop_0.dat"}, (String[]) ScrollOffset.spawns.elementAt(0));
		assertEquals(1, ScrollOffset.spawns.size());
	}
}
