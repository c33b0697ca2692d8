/**
 * The marker over the level object the screen points at: its place on screen, state, whether it
 * shows, and the animation frames it runs through.
 */
public class Marker {
	public int x;
	public int y;
	public byte state;
	/**
	 * Whether the marker shows, kept as a byte flag.
	 */
	public byte visible;
	/**
	 * The first and last frames of the marker's animation.
	 */
	public byte startFrame;
	public byte endFrame;
	public byte defaultFrame;
}
