import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

/** The save rules: record store HeavyWeap, the mission in progress, the mission scores. */
public class SaveTest
{
	@BeforeClass
	public static void started()
	{
		Emulator.start("GameMIDlet");
		Emulator.waitForState(6, 30);
	}

	@Test
	public void newDataIsSavedAndLoaded()
	{
		assertEquals("made valid where it is first made", 1, saveGame.gameData[0]);
		saveGame.gameData[3] = 0;
		saveGame.saveGameData();
		saveGame.gameData[3] = 1;
		assertTrue(saveGame.loadGameData());
		assertEquals(520, saveGame.gameData.length);
		assertEquals(0, saveGame.gameData[3]);
	}

	@Test
	public void missionInProgressRoundTrip()
	{
		inGame.levelNb = 7;
		Board.liveNb = 1;
		Board.score = 1234567;
		Hero.homingNb = 2;
		Hero.power = 5;
		saveGame.saveCurrentGame();
		inGame.levelNb = 0;
		Board.score = 0;
		Hero.homingNb = 0;
		Hero.power = 2;
		saveGame.restoreCurrentGame();
		assertEquals(7, inGame.levelNb);
		assertEquals(1234567, Board.score);
		assertEquals(2, Hero.homingNb);
		assertEquals(5, Hero.power);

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
