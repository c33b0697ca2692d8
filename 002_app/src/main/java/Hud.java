/**
 * The keys of play that are not the hero's moves: a key closes a script dialogue, and 1, 3, 7
 * and 9 use the four quick slots.
 */
public class Hud {
	/**
	 * Key codes of the digits 1, 3, 7 and 9.
	 */
	static final int[] QUICK_KEYS = {49, 51, 55, 57};

	GameCanvas game;

	public Hud(GameCanvas game) {
		this.game = game;
	}

	/** True when the key was taken here. */
	public boolean handleKey(int key) {
		// An open dialogue takes any key, quick keys included, and only closes.
		if (game.script.visible) {
			game.script.close();
			return true;
		}
		for (int n = 0; n < QUICK_KEYS.length; n++) {
			if (key == QUICK_KEYS[n]) {
				game.hero.useQuickSlot(n);
				return true;
			}
		}
		return false;
	}

	/** Ends what runs over the game, such as a script dialogue. */
	public void clear() {
		game.script.close();
	}
}
