import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import app.level.tiles.Board2;
import app.task.DataTable;

/**
 * Saves the game into record store 1 and reads it back: a first byte of 1 (a store starting with
 * -1 holds no game), the scene and door, the hero, the money, the bag with its links, the
 * settings and the dynamic variable table; the task's way goes to a store of its own.
 */
public class Saver {
	/**
	 * Bytes read back on load; the save must fit in them, and anything past the record reads as
	 * -1.
	 */
	static final int MAX_SIZE = 2048;
	/** The record store of the task's way (TaskPath). */
	static final String PATH_STORE = "taskpath";

	GameCanvas game;

	public Saver(GameCanvas game) {
		this.game = game;
	}

	public void save() {
		Hero h = game.hero;
		Board2 bag = game.screen.board2;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		try {
			// Marks the store as holding a game; an empty store reads -1 here.
			out.writeByte(1);
			out.writeByte(DeathScreen.SceneId);
			out.writeByte(DeathScreen.DoorId);
			out.writeByte(h.playerLevel);
			out.writeInt(h.exp);
			out.writeInt(h.maxExp);
			out.writeShort(h.hp);
			out.writeShort(h.maxHp);
			out.writeShort(h.mp);
			out.writeShort(h.maxMp);
			out.writeInt(h.attack);
			out.writeInt(h.defense);
			out.writeInt(h.critical);
			out.writeInt(h.evasion);
			out.writeByte(h.weaponType);
			out.writeByte(h.equipped[0]);
			out.writeByte(h.equipped[1]);
			out.writeByte(h.setItem);
			// Written raw, without a length; load fills arrays of the same sizes, so their sizes
			// must match.
			out.write(h.skillLevels);
			out.write(h.quickSlots);
			out.writeInt(Board2.money);
			// The stack count as one byte, which load reads unsigned, 0 to 255.
			out.writeByte(bag.size);
			for (int i = 0; i < bag.size; i++) {
				out.writeShort(bag.ids[i]);
				out.writeShort(bag.counts[i]);
			}
			// Every link slot is written, with no count; load reads links.length of them.
			for (int i = 0; i < bag.links.length; i++) {
				out.writeShort(bag.links[i]);
			}
			out.writeByte(game.settings.firstSlotPercent);
			out.writeByte(game.settings.secondSlotPercent);
			// The whole variable table, row by row, as shorts; count and columns must be the same
			// when loading.
			for (int r = 0; r < DataTable.count(); r++) {
				for (int c = 0; c < DataTable.columns(); c++) {
					out.writeShort(DataTable.getValue(r, c));
				}
			}
			out.close();
		} catch (IOException ex) {
			ex.printStackTrace();
			// Nothing is stored when writing fails: the old save and the way stay as they were.
			return;
		}
		SaveStore.save(bytes.toByteArray(), (byte) 1);
		// The task's way goes last, into its own store.
		game.screen.statusPanel.save(PATH_STORE);
	}

	public void load() {
		Hero h = game.hero;
		Board2 bag = game.screen.board2;
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(SaveStore.read((byte) 1, MAX_SIZE)));
		try {
			// The marker byte is read past and not checked here.
			in.readByte();
			DeathScreen.SceneId = in.readByte();
			DeathScreen.DoorId = in.readByte();
			// reset runs before the saved values, which then overwrite it.
			h.reset();
			h.playerLevel = in.readByte();
			h.exp = in.readInt();
			h.maxExp = in.readInt();
			h.hp = in.readShort();
			h.maxHp = in.readShort();
			h.mp = in.readShort();
			h.maxMp = in.readShort();
			h.attack = in.readInt();
			h.defense = in.readInt();
			h.critical = in.readInt();
			h.evasion = in.readInt();
			h.weaponType = in.readByte();
			h.equipped[0] = in.readByte();
			h.equipped[1] = in.readByte();
			h.setItem = in.readByte();
			in.readFully(h.skillLevels);
			in.readFully(h.quickSlots);
			Board2.money = in.readInt();
			// The bag is emptied and refilled through addItem, which splits stacks by the stack
			// limit again.
			bag.size = 0;
			int stacks = in.readUnsignedByte();
			for (int i = 0; i < stacks; i++) {
				bag.addItem(in.readShort(), in.readShort());
			}
			for (int i = 0; i < bag.links.length; i++) {
				bag.links[i] = in.readShort();
			}
			game.settings.firstSlotPercent = in.readByte();
			game.settings.secondSlotPercent = in.readByte();
			for (int r = 0; r < DataTable.count(); r++) {
				for (int c = 0; c < DataTable.columns(); c++) {
					DataTable.setValue(r, c, in.readShort());
				}
			}
			// Skipped when a read above throws, leaving the way as it was.
			game.screen.statusPanel.load(PATH_STORE);
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}
}
