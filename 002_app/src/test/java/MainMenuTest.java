import static org.junit.Assert.*;

import java.lang.reflect.Proxy;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;

/** Job 2: sound on and off, the help pages, the credits, exit's confirm, and more games (link, then exit). */
public class MainMenuTest {
	@Test
	public void menuEntries() throws Exception {
		AppDriver d = AppDriver.start();
		d.toMainMenu();
		assertTrue(GameCanvas.soundOn);

		d.choose(4);
		assertEquals(4, d.menuState());
		d.press(AppDriver.LEFT_SOFT);
		assertFalse(GameCanvas.soundOn);
		d.press(AppDriver.LEFT_SOFT);
		assertTrue(GameCanvas.soundOn);
		d.press(AppDriver.RIGHT_SOFT);
		assertEquals(3, d.menuState());

		d.choose(5);
		d.press(AppDriver.DOWN);
		d.press(AppDriver.DOWN);
		d.press(AppDriver.DOWN);
		d.press(AppDriver.FIRE);
		d.frames(2);
		TextPager pager = d.canvas.textBox;
		// listIndex is a Byte field read by reflection, so it is unboxed here.
		assertEquals("the fourth help page is shown", 3, ((Byte) AppDriver.get(d.canvas.menu, "listIndex")).intValue());
		assertFalse("the help page holds its text", pager.needsUpdate());
		d.press(AppDriver.RIGHT_SOFT);
		d.press(AppDriver.RIGHT_SOFT);
		assertEquals(3, d.menuState());

		d.choose(6);
		d.frames(2);
		assertEquals(6, d.menuState());
		assertFalse(pager.needsUpdate());
		// No '#' left in any line shows the #r marks became line breaks.
		for (int i = 0; i < pager.lines.length; i++) {
			assertEquals("the credit lines break at #r", -1, pager.lines[i].indexOf('#'));
		}
		assertEquals(10, pager.lines.length);
		d.press(AppDriver.RIGHT_SOFT);

		d.choose(12);
		assertEquals(12, d.menuState());
		d.press(AppDriver.RIGHT_SOFT);
		assertEquals("exit asks first; back returns to the menu", 3, d.menuState());

		d.choose(7);
		assertEquals(7, d.menuState());
		// Every call but platformRequest goes to the real emulator. That one is caught so its link
		// can be checked, and it answers false.
		MicroEmulator emulator = MIDletBridge.getMicroEmulator();
		String[] link = new String[1];
		MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(MicroEmulator.class.getClassLoader(), new Class[] {MicroEmulator.class},
				(proxy, method, args) -> {
					if (method.getName().equals("platformRequest")) {
						link[0] = (String) args[0];
						return false;
					}
					return method.invoke(emulator, args);
				}));
		// The link is recorded first, then the MIDlet ends.
		d.press(AppDriver.LEFT_SOFT);
		assertEquals("the link is handed to the platform", "http://gameportal.example", link[0]);
		assertFalse("then the MIDlet ends", d.canvas.running);
	}
}
