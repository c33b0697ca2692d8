/*
 * Reads task groups from a binary stream into the static tasks array: a short group count (at most
 * 10), then per group a byte id, a UTF name, a skipped UTF string, a short item count (at most 15)
 * and that many item bytes. Exceeding either limit aborts loading with an exception.
 */
package unnamed;

import java.io.DataInputStream;

public final class TaskGroup {

    /**
     * Static and not reset by loadTasks, so it counts groups across every call and gives the next
     * free index.
     */
    private static short taskCount;
    public static TaskGroup[] tasks;

    private byte groupId;
    private String groupName;
    public short itemCount;

    public byte[] items;

    public TaskGroup() {
    	// Fifteen slots, -1 marking unused ones; itemCount is how many are filled from the front.
    	items = new byte[15];
        itemCount = 0;
        for (int i = 0; i < 15; i++) {
            items[i] = -1;
        }
    }

    public static void loadTasks(DataInputStream in) {
        try {
            tasks = new TaskGroup[10];

            short taskGroupCount;
            if ((taskGroupCount = in.readShort()) > 10) {
                throw new Exception(">>WARNING: nhiệm vụ tổ số lượng đã vượt qua trình tự định nghĩa đích lượng! xin/mời trình tự sửa đổi! định nghĩa số lượng:" + 10 + ", trước mặt số lượng:" + taskGroupCount);
            }

            for (int i = 0; i < taskGroupCount; i++) {
                TaskGroup group = new TaskGroup();
                tasks[taskCount++] = group;

                // Read group metadata
                group.groupId = in.readByte();
                group.groupName = in.readUTF();
                in.readUTF(); // Skip unused field

                // Read items in group
                short itemsInGroup;
                if ((itemsInGroup = in.readShort()) > 15) {
                    throw new Exception(">>WARNING: nhiệm vụ số lượng đã vượt qua tổ lớn nhất dung lượng! xin/mời trình tự sửa đổi! định nghĩa số lượng:" + 15 + ", trước mặt số lượng:" + itemsInGroup + "; group id=" + group.groupId + ", group name=" + group.groupName);
                }

                for (int j = 0; j < itemsInGroup; j++) {
					byte item = in.readByte();
					group.items[group.itemCount++] = item;
				}
            }
        } catch (Throwable e) {
            throw rethrow(e);
        }

    }

	/**
	 * The unchecked cast to an inferred type lets any Throwable, checked ones included, leave
	 * loadTasks unchanged without a throws clause.
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
