import static org.junit.Assert.*;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.ui.Message;

/** Job 8: More games and back, then Exit: the link goes to the platform and the game ends. */
public class AdScreensTest
{
	@Test
	public void moreGamesThenExitWithTheLink()
	{
		List<String> messages = new CopyOnWriteArrayList<String>();
		// A copy-on-write list, since the listener may add from another thread.
		Message.addListener((level, title, text, throwable) -> messages.add(title + " " + text));

		Emulator.toMainMenu();
		// The third main menu item is More games; its right soft key goes back.
		Emulator.press(Emulator.DOWN, Emulator.DOWN, Emulator.FIRE);
		assertTrue(Emulator.current() instanceof xJoysMoreGame);
		Emulator.press(Emulator.SOFT_RIGHT);
		assertTrue(Emulator.current() instanceof gameTopLevel);

		Emulator.press(Emulator.SOFT_RIGHT);
		assertEquals(menuGame.MENU_STATE_QUIT, menuGame.menuState);
		Emulator.press(Emulator.UP, Emulator.FIRE);
		Emulator.waitFor("exit screen", () -> Emulator.current() instanceof xJoysMoreGame, 5);
		// No link may be requested before the exit screen's left soft key.
		assertTrue(messages.isEmpty());
		Emulator.display().keyPressed(Emulator.SOFT_LEFT);
		Emulator.waitFor("link", () -> messages.stream().anyMatch(m -> m.contains("http://appstore.vn/j")), 5);
		Emulator.waitFor("the MIDlet ended", () -> !(MIDletBridge.getCurrentMIDlet() instanceof GameMIDlet), 5);
	}
}
