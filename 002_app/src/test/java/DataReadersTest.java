import static org.junit.Assert.*;

import org.junit.Test;

import app.level.tiles.ActiveLevel;
import app.map.ScrollOffset;
import app.storage.DataReader;
import app.task.DataTable;

/** The readers of the data files: numbers, strings, the goods and enemy tables, tasks and scenes. */
public class DataReadersTest {
	@Test
	public void numbersAndStrings() throws Exception {
		DataReader in = new DataReader("/readers.bin");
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
	public void goodsTable() throws Exception {
		ActiveLevel.load("/goods/xy_goods.dat");
		assertEquals("Thu\u1ed1c\u00a0m\u00e1u", ActiveLevel.nameAt(30, 1));
		assertEquals("a weapon's next level is the next row", ActiveLevel.valueAt(0, 12) + 1, ActiveLevel.valueAt(1, 12));
		assertEquals(2000, ActiveLevel.valueAt(72, 3));
		assertEquals(1, ActiveLevel.valueAt(89, 0));
		try {
			ActiveLevel.valueAt(50, 0);
			fail("an empty row holds nothing");
		} catch (NullPointerException expected) {
		}
		ActiveLevel.unload();
	}

	@Test
	public void taskRecords() throws Exception {
		DataTable.loadRows(52, 5, 1);
		DataTable.setValue(0, 1, 1);
		assertEquals(1, DataTable.activeTaskCount());
		assertEquals("Di\u1ec7t\u00a0y\u00eau\u00a0qu\u00e1i", DataTable.taskName(0));
		assertEquals(0, DataTable.taskType(0));
		assertEquals(101, DataTable.targetId(0, 0));
		assertEquals(3, DataTable.requiredCount(0, 0));
		for (int i = 0; i < 3; i++) {
			DataTable.countTarget(0, 101);
		}
		assertEquals("done", 2, DataTable.state(0));
		assertEquals(1, DataTable.step(0));
		DataTable.clear();
	}

	@Test
	public void scenes() throws Exception {
		ScrollOffset.load(0);
		assertEquals(20, ScrollOffset.cols);
		short[] door = ScrollOffset.getArea((byte) 1);
		assertEquals("the door leads to scene 1", 1, door[5]);
		assertEquals(1, ScrollOffset.areaAt(6, 19));
		assertTrue(ScrollOffset.isBlocked(0, 0));
		assertFalse(ScrollOffset.isBlocked(2 * 24, 6 * 24));
		assertEquals(3, ScrollOffset.spawns.size());
	}
}
