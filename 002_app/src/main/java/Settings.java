/**
 * The player's settings of play: below which share of HP and of MP (in percent, 0 for never)
 * the potions of the automatic slots are used.
 */
public class Settings {
	/**
	 * Saved as one byte and read back signed, so only 0 to 127 survive a save.
	 */
	public int firstSlotPercent;
	public int secondSlotPercent;
}
