package app.logic;

/**
 * The sprite names of the actors by actor id; the sprite of an actor is the image /<name>.png.
 */
public class TaskRegistry {
	/**
	 * 32 places; the caller picks the index, and a later register there replaces it.
	 */
	static short[] ids = new short[32];
	static String[] names = new String[32];

	public static void register(short id, String name, int index) {
		ids[index] = id;
		names[index] = name;
	}

	public static String nameOf(int id) {
		for (int i = 0; i < names.length; i++) {
			// Empty places have null names, so their id of 0 never matches.
			if (names[i] != null && ids[i] == id) {
				return names[i];
			}
		}
		return null;
	}
}
