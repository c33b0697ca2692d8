import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

/** The save rules beside the restart of RestartTest: a cleared mission, the order of the mission scores. */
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
		inGame.levelNb = 7;
		saveGame.saveCurrentGame();
		saveGame.clearCurrentGame();
		inGame.levelNb = 0;
		saveGame.restoreCurrentGame();
		assertEquals("nothing to continue", 0, inGame.levelNb);
	}

	@Test
	public void missionScoresStaySorted()
	{
		saveGame.setDefaultHeroes();
		saveGame.insertMissionScore(100000, 2);
		int previous = Integer.MAX_VALUE;
		for (int i = 0; i < 8; i++)
		{
			int score = saveGame.gameData[55 + i * 4] + saveGame.gameData[56 + i * 4] * 100 + saveGame.gameData[57 + i * 4] * 10000 + saveGame.gameData[58 + i * 4] * 1000000;
			assertTrue(score <= previous);
			previous = score;
		}
		assertEquals(0, saveGame.gameData[55 + 3 * 4]);
		assertEquals(10, saveGame.gameData[57 + 3 * 4]);
		assertEquals(2, saveGame.gameData[15 + 3]);
	}
}
