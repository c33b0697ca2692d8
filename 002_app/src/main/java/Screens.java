import java.util.Vector;

/**
 * The screens opened over the game, by name, and the HUD that takes the keys of play first.
 */
public class Screens {
	public Hud hud;
	/**
	 * Names of the open screens in the order opened; close removes the first equal one.
	 */
	Vector open = new Vector();

	public Screens(GameCanvas game) {
		hud = new Hud(game);
	}

	public void open(String name) {
		open.addElement(name);
	}

	public void close(String name) {
		open.removeElement(name);
	}
}
