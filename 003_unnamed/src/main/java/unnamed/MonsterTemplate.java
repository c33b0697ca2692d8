/*
 * Reads monster records from a stream into the static byId table, indexed by each record's key
 * byte. loadAll reads a count, then for each record the key, category, four UTF strings and four
 * optional min/max pairs. Each pair is present only when its marker byte is 1, and pairs A and B
 * carry one more byte between min and max that is read and dropped.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class MonsterTemplate {
	public static MonsterTemplate[] byId = new MonsterTemplate[127];
	public short key;
	public byte category;
	public String name;
	public String description;
	public String iconPath;
	public String soundName;
	public short rangeAMin;
	public short rangeAMax;
	public short rangeBMin;
	public short rangeBMax;
	public short rangeCMin;
	public short rangeCMax;
	public short rangeDMin;
	public short rangeDMax;

	/**
	 * Category -1 and a min of -32768 remain whenever the stream supplies no value.
	 */
	public MonsterTemplate() {
		this.category = -1;
		this.rangeAMin = -32768;
		this.rangeBMin = -32768;
		this.rangeCMin = -32768;
		this.rangeDMin = -32768;
	}

	public static void loadAll(DataInputStream s) throws IOException {
		short n = s.readShort();

		for (int i = 0; i < n; i++) {
			byte key = s.readByte();
			byte category = s.readByte();
			MonsterTemplate tpl;
			(tpl = new MonsterTemplate()).category = category;
			tpl.key = key;
			// A later record with the same key replaces the earlier one, and a key outside 0 to
			// 126 throws.
			byId[key] = tpl;
			tpl.name = s.readUTF();
			tpl.description = s.readUTF();
			tpl.iconPath = s.readUTF();
			tpl.soundName = s.readUTF();
			if (s.readByte() == 1) {
				tpl.rangeAMin = s.readShort();
				s.readByte();
				tpl.rangeAMax = s.readShort();
			}

			if (s.readByte() == 1) {
				tpl.rangeBMin = s.readShort();
				s.readByte();
				tpl.rangeBMax = s.readShort();
			}

			if (s.readByte() == 1) {
				tpl.rangeCMin = s.readShort();
				tpl.rangeCMax = s.readShort();
			}

			if (s.readByte() == 1) {
				tpl.rangeDMin = s.readShort();
				tpl.rangeDMax = s.readShort();
			}
		}

	}
}
