import static org.junit.Assert.*;

import org.junit.Test;

/** Job 1: GameMIDlet shows its loading bar, then the main menu. */
public class GameMIDletTest
{
	@Test
	public void loadsThenShowsTheMainMenu()
	{
		Emulator.start("GameMIDlet");
		// State 4 shows the loading bar, and state 6 follows once it reaches 100%.
		Emulator.waitForState(4, 20);
		assertTrue(Emulator.current() instanceof gameTopLevel);
		assertTrue("lattice font loaded", menuGame.s_cfont.m_loaded);

		Emulator.waitForState(6, 20);
		assertEquals(100, outGame.loadingPercentage);
		assertNotNull(Hero.imgTank);
		assertNotNull(Enemy.imgPupcopter);

		// the intro ends on a key, then the five items: Play, Heroes, More games, Options, Help
		Emulator.press(Emulator.FIRE);
		Emulator.waitFor("menu", () -> menuGame.menuInteractive, 5);
		assertEquals(menuGame.MENU_STATE_MAIN, menuGame.menuState);
		for (int i = 1; i <= 5; i++)
		{
			Emulator.press(Emulator.DOWN);
			// The selection wraps: the fifth DOWN comes back to Play (5 % 5 = 0).
			assertEquals(i % 5, menuGame.menuSelection);
		}
	}
}
