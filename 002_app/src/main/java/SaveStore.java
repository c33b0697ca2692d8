import app.storage.DataReader;

/**
 * The numbered record stores: store 1 holds the saved game, store 2 the bought services. A store
 * reads as bytes of -1 when it holds nothing, which means "no save".
 */
public class SaveStore {

	static String name(byte store) {
		// Store 1 is the record store named save1.
		return "save" + store;
	}

	/** The first n bytes of the store; bytes it does not hold read as -1. */
	public static byte[] read(byte store, int n) {
		byte[] data = new byte[n];
		for (int i = 0; i < n; i++) {
			// Prefilled with -1, so a missing or short record reads as no save.
			data[i] = -1;
		}
		// A store that cannot be read leaves all bytes at -1.
		try {
			byte[] record = DataReader.readRecord(name(store));
			System.arraycopy(record, 0, data, 0, Math.min(n, record.length));
		} catch (Exception ex) {
		}
		return data;
	}

	public static void save(byte[] data, byte store) {
		DataReader.writeRecord(name(store), data, data.length);
	}

	/** Puts the blank save in the store: it then reads as holding no game. */
	public static void loadSave(byte store) {
		// A single -1 byte; read pads the rest with -1.
		save(new byte[] {-1}, store);
	}
}
