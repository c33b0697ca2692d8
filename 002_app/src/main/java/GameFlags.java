/** Whether the HUD is hidden during play. */
public class GameFlags {
	/**
	 * Static, so one value holds for the whole MIDlet across screens.
	 */
	public static boolean hudHidden;
}
