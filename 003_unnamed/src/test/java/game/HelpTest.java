package game;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Job 6: help and about (screen 9) show HelpLoader's texts and lead back where they came from. */
public class HelpTest {
   @Test
   public void helpAndAboutFromTheMainMenu() {
      Play.start();
      // The third entry of the main menu is help, and the one below it is about.
      Play.press(Play.DOWN, Play.DOWN, Play.FIRE);
      Play.waitFor("the help", () -> GameScreen.screenState == GameScreen.HELP, 2000);
      assertEquals(HelpLoader.helps[0], ((String[]) Play.field(GameScreen.class, "helpLines"))[0]);
      // Back leaves the help at the main menu's help entry, so one step down reaches about.
      Play.press(Play.RIGHT_SOFT, Play.DOWN, Play.FIRE);
      Play.waitFor("the about text", () -> GameScreen.screenState == GameScreen.HELP
            && ((String[]) Play.field(GameScreen.class, "helpLines"))[0].equals(HelpLoader.about[0]), 2000);
      Play.press(Play.RIGHT_SOFT);
      Play.waitFor("the main menu", () -> GameScreen.screenState == GameScreen.MAIN_MENU, 2000);
   }
}
