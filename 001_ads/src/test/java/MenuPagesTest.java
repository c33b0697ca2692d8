import static org.junit.Assert.*;

import org.junit.Test;

/** Job 7: the Heroes tables, the Options (sound, hints, reset with confirm) and the Help pages. */
public class MenuPagesTest
{
	@Test
	public void heroesOptionsAndHelp()
	{
		Emulator.toMainMenu();
		// The second item is Heroes. RIGHT goes through the mission, survival and blitz tables.
		Emulator.press(Emulator.DOWN, Emulator.FIRE);
		assertEquals(menuGame.MENU_STATE_STORYHIGH, menuGame.menuState);
		Emulator.press(Emulator.RIGHT);
		assertEquals(menuGame.MENU_STATE_SURVIVALHIGH, menuGame.menuState);
		Emulator.press(Emulator.RIGHT);
		assertEquals(menuGame.MENU_STATE_BLITZHIGH, menuGame.menuState);
		Emulator.press(Emulator.SOFT_RIGHT);
		assertEquals(menuGame.MENU_STATE_MAIN, menuGame.menuState);

		// A mission score to erase, so the reset below changes gameData.
		saveGame.insertMissionScore(999999, 3);
		Emulator.press(Emulator.DOWN, Emulator.DOWN, Emulator.FIRE);
		assertEquals(menuGame.MENU_STATE_OPTIONS, menuGame.menuState);
		boolean sound = gameTopLevel.isSoundEnabled();
		Emulator.press(Emulator.FIRE);
		assertEquals(!sound, gameTopLevel.isSoundEnabled());
		// The second option toggles hints; gameData[3] is 0 after it, as in PauseTest.
		Emulator.press(Emulator.DOWN, Emulator.FIRE);
		assertEquals(0, saveGame.gameData[3]);
		Emulator.press(Emulator.DOWN, Emulator.FIRE);
		assertEquals(menuGame.MENU_STATE_CONFIRM_RESET_HEROES, menuGame.menuState);
		// The confirm opens on the item that keeps the scores.
		Emulator.press(Emulator.FIRE);
		assertEquals("no keeps the scores", 99, saveGame.gameData[56]);
		// Reopens the confirm and takes its other item, which resets the scores.
		Emulator.press(Emulator.FIRE, Emulator.UP, Emulator.FIRE);
		assertEquals(menuGame.MENU_STATE_OPTIONS, menuGame.menuState);
		assertEquals(59, saveGame.gameData[56]);
		Emulator.press(Emulator.SOFT_RIGHT);

		// Help: the first page opens on text 242 and DOWN scrolls it. The second entry opens on
		// text 85.
		Emulator.press(Emulator.DOWN, Emulator.FIRE, Emulator.FIRE);
		assertEquals(menuGame.MENU_STATE_INSTRUCTIONS, menuGame.menuState);
		assertEquals(Textfont.text_font[242].substring(0, Textfont.text_font[242].indexOf('|')), menuGame.strCut[0]);
		Emulator.press(Emulator.DOWN);
		assertTrue("next page", menuGame.scrollPosY < 0);
		Emulator.press(Emulator.SOFT_RIGHT, Emulator.DOWN, Emulator.FIRE);
		assertEquals(menuGame.MENU_STATE_INSTRUCTIONS, menuGame.menuState);
		assertEquals(Textfont.text_font[85].substring(0, Textfont.text_font[85].indexOf('|')), menuGame.strCut[0].trim());
		Emulator.press(Emulator.SOFT_RIGHT, Emulator.SOFT_RIGHT);
		assertEquals(menuGame.MENU_STATE_MAIN, menuGame.menuState);
	}
}
