import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

/** The save rule beside the restart of RestartTest: a cleared mission is not continued. */
public class SaveTest
{
	@BeforeClass
	public static void started()
	{
		Emulator.start("GameMIDlet");
		Emulator.waitForState(6, 30);
	}

	@Test
	public void aClearedMissionIsNotContinued()
	{
		// A nonzero level that a restore would bring back if the clear had no effect.
		inGame.levelNb = 7;
		saveGame.saveCurrentGame();
		saveGame.clearCurrentGame();
		// Reset, so a restored 7 would stand out.
		inGame.levelNb = 0;
		saveGame.restoreCurrentGame();
		assertEquals("nothing to continue", 0, inGame.levelNb);
	}
}
