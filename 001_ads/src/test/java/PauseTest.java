import static org.junit.Assert.*;

import org.junit.Test;

/**
 * Job 6: the pause in a mission (resume, options, help, restart) and between missions, then the
 * game over with retry and quit.
 */
public class PauseTest
{
	@Test
	public void pausesAndGameOver()
	{
		Emulator.toMainMenu();
		Emulator.newMission();
		Emulator.playUntil("drive in", () -> (inGame.gameStatus & inGame.GAME_STATUS_START) == 0, 10);

		// The right soft key pauses the mission; FIRE on the first item resumes.
		Emulator.press(Emulator.SOFT_RIGHT);
		assertTrue(inGame.gamePaused);
		Emulator.press(Emulator.FIRE);
		assertFalse(inGame.gamePaused);

		// The third item opens options; their second item toggles hints.
		Emulator.press(Emulator.SOFT_RIGHT, Emulator.DOWN, Emulator.DOWN, Emulator.FIRE);
		assertEquals(inGame.GAMEPAUSED_STATE_OPTIONS, inGame.gamePausedState);
		Emulator.press(Emulator.DOWN, Emulator.FIRE);
		assertEquals("hints off", 0, saveGame.gameData[3]);
		Emulator.press(Emulator.SOFT_RIGHT, Emulator.DOWN, Emulator.FIRE, Emulator.FIRE);
		assertEquals(inGame.GAMEPAUSE_STATE_INSTRUCTIONS, inGame.gamePausedState);
		assertTrue(menuGame.nbLines > 1);
		Emulator.press(Emulator.SOFT_RIGHT, Emulator.SOFT_RIGHT);
		assertEquals(inGame.GAMEPAUSED_STATE_MAINMENU, inGame.gamePausedState);

		// restart, confirmed
		Emulator.press(Emulator.UP, Emulator.UP, Emulator.FIRE, Emulator.UP, Emulator.FIRE);
		// Restart leads back to the map, state 14.
		Emulator.waitForState(14, 5);

		// between missions
		Emulator.press(Emulator.SOFT_RIGHT);
		// Between missions, the right soft key pauses too.
		assertTrue(outGame.gamePaused);
		Emulator.press(Emulator.FIRE);
		assertFalse(outGame.gamePaused);

		Emulator.waitFor("map ready", () -> outGame.paramStep > 2 * outGame.PARAM_MAX_STEP, 5);
		Emulator.press(Emulator.FIRE, Emulator.FIRE);
		Emulator.waitForState(8, 5);
		Emulator.hitsUntilGameOver();
		Emulator.waitForState(13, 15);
		// State 13 is the game over. FIRE retries with one life less (2 left); DOWN then FIRE
		// quits to the menu.
		Emulator.press(Emulator.FIRE);
		Emulator.waitForState(8, 5);
		assertEquals(2, Board.liveNb);

		Emulator.hitsUntilGameOver();
		Emulator.waitForState(13, 15);
		Emulator.press(Emulator.DOWN, Emulator.FIRE);
		Emulator.waitForState(6, 5);
	}
}
