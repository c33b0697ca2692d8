/** Whether play is held, for instance while a script dialogue shows. */
public class GameState {
	/**
	 * Read in GameCanvas.paintScene; while set, the world takes no step.
	 */
	public static boolean paused;
}
