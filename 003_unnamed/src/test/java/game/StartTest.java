package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

import unnamed.ActionTable;
import unnamed.UiManager;

/** Job 1: the loading screen runs the loaders and leads to the title and main menu. */
public class StartTest {
   @Test
   public void loadingLeadsToTheMainMenu() {
      Play.start();
      // The load step reaches 100 only once the loaders have run; each check below looks at one
      // loader's result.
      assertEquals(100, GameScreen.getLoadStep());
      assertNotNull(HelpLoader.helps);
      assertNotNull(UiManager.elements);
      assertNotNull(ActionTable.animations[0]);
      assertNotNull(PurchaseManager.valid);
      assertEquals(GameScreen.MAIN_MENU, GameScreen.screenState);
   }
}
