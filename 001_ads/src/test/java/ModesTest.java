import static org.junit.Assert.*;

import org.junit.Test;

/**
 * Job 5: Survival and Boss Blitz stay locked until the missions unlock them, then Survival runs
 * without end and Boss Blitz chains the bosses.
 */
public class ModesTest
{
	@Test
	public void survivalAndBlitzOnceUnlocked()
	{
		Emulator.toMainMenu();
		// The second and third items of the Play menu show the locked screen, and FIRE closes it.
		Emulator.press(Emulator.FIRE, Emulator.DOWN, Emulator.FIRE);
		assertEquals(menuGame.MENU_STATE_LOCKED, menuGame.menuState);
		Emulator.press(Emulator.FIRE, Emulator.DOWN, Emulator.FIRE);
		assertEquals(menuGame.MENU_STATE_LOCKED, menuGame.menuState);
		Emulator.press(Emulator.FIRE, Emulator.SOFT_RIGHT);

		// the in-game cheat 0 ends mission 18, which unlocks both modes
		Emulator.cheat();
		Emulator.newMission();
		Emulator.playUntil("drive in", () -> (inGame.gameStatus & inGame.GAME_STATUS_START) == 0, 10);
		Emulator.press('0');
		Emulator.waitForState(11, 5);
		// Both are set once mission 18 ends.
		assertEquals(1, saveGame.gameData[4]);
		assertEquals(1, saveGame.gameData[510]);
		// pause, quit to the menu, cheat off
		Emulator.press(Emulator.SOFT_RIGHT, Emulator.DOWN, Emulator.DOWN, Emulator.FIRE, Emulator.UP, Emulator.FIRE);
		Emulator.waitForState(6, 5);
		// '0' in the main menu turns the cheat off again, so survival runs without it.
		Emulator.press('0');
		assertFalse(menuGame.isCheat);

		Emulator.press(Emulator.FIRE, Emulator.DOWN, Emulator.FIRE);
		Emulator.waitForState(8, 5);
		// Survival is level 255, and no boss comes even past 2000 of survival time.
		assertEquals(255, inGame.levelNb);
		Emulator.playUntil("survival time", () -> Board.survivalTime > 2000 && (inGame.gameStatus & inGame.GAME_STATUS_START) == 0, 10);
		assertFalse(Boss.active);
		Emulator.press(Emulator.SOFT_RIGHT, Emulator.UP, Emulator.FIRE, Emulator.UP, Emulator.FIRE);
		Emulator.waitForState(6, 5);

		Emulator.press(Emulator.FIRE, Emulator.DOWN, Emulator.DOWN, Emulator.FIRE);
		Emulator.waitForState(8, 5);
		// Blitz starts at 512 and moves to 513 after the first boss.
		assertEquals(512, inGame.levelNb);
		Emulator.killBoss();
		Emulator.waitFor("next boss", () -> inGame.levelNb == 513 && gameTopLevel.gameState == 8, 15);
	}
}
