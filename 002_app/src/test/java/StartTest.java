import static org.junit.Assert.*;

import org.junit.Test;

/** Job 1: the logo with its sound prompt and intro, the "press any key" title, the menu carousel. */
public class StartTest {
	@Test
	public void logoTitleAndMenuCarousel() throws Exception {
		AppDriver d = AppDriver.start();
		assertEquals(0, d.menuState());
		ShowLogo logo = (ShowLogo) AppDriver.get(d.canvas.menu, "dialog");
		d.waitFor("sound prompt", () -> logo.menu_ready);
		d.press(AppDriver.RIGHT_SOFT);
		// Phase 1 is the intro.
		assertEquals("the soft key leaves the splash for the intro", 1, logo.phase);
		d.waitFor("title", () -> d.menuState() == 2);
		assertFalse("sound off was chosen", GameCanvas.soundOn);
		d.press('7');
		assertEquals(3, d.menuState());
		int first = (Integer) AppDriver.get(d.canvas.menu, "selectedIndex");
		d.press(AppDriver.RIGHT);
		assertEquals(first + 1, AppDriver.get(d.canvas.menu, "selectedIndex"));
		d.press(AppDriver.LEFT);
		d.press(AppDriver.LEFT);
		// From the first entry, two steps left wrap round to the last, 6.
		assertEquals("the carousel wraps", 6, AppDriver.get(d.canvas.menu, "selectedIndex"));
	}
}
