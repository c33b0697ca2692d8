package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import unnamed.PlayerCharacter;
import unnamed.SoundManager;

/**
 * Job 4: the in-game menu (screen 20) with info, equipment (a weapon swapped), items (use, sell;
 * what is worn is not for sale), the forge locked in the trial, skills, tasks and options (music,
 * help, back to the main menu after a confirm).
 */
public class GameMenuTest {
   /**
    * ShopScreen's panel number, read by reflection: 0 is the list, 1-7 are the panels the waits
    * below open.
    */
   private static int state() {
      return (Integer) Play.field(ShopScreen.class, "state");
   }

   @Test
   public void everyPanelOfTheMenu() {
      Play.start();
      Play.newGame();
      PlayerCharacter hero = GameScreen.hero;
      // Category 1, id 0 is the small potion. Two are given so that one is left to sell after one
      // is used.
      hero.addBuff(Item.create((short) 1, (short) 0));
      hero.addBuff(Item.create((short) 1, (short) 0));
      // Equipment 6: its 9 attack is checked below.
      hero.addItem(Item.create((short) 0, (short) 6));
      hero.setLevel(2);
      // Health is set low so that the potion's 50 shows as 70.
      hero.stats[0] = 20;
      // One point to spend on the skill; it must drop to 0.
      hero.stats[36] = 1;

      Play.press(Play.LEFT_SOFT);
      Play.waitFor("the tasks", () -> GameScreen.screenState == GameScreen.MENU && state() == 6, 2000);
      Play.press(Play.RIGHT_SOFT);
      Play.waitFor("play", () -> GameScreen.screenState == GameScreen.PLAY, 2000);

      Play.press(Play.RIGHT_SOFT, Play.FIRE);
      Play.waitFor("the info panel", () -> GameScreen.screenState == GameScreen.MENU && state() == 1, 2000);
      Play.press(Play.RIGHT_SOFT, Play.RIGHT, Play.FIRE);
      Play.waitFor("the equipment panel", () -> state() == 2, 2000);
      short sword = hero.stats[20];
      short attack = hero.stats[4];
      Play.press(Play.FIRE, Play.DOWN, Play.DOWN, Play.FIRE);
      Play.waitFor("the staff worn", () -> hero.stats[20] != sword, 2000);
      // 5 and 9 are equipBonuses[0][4] and equipBonuses[6][4].
      assertEquals("the sword's 5 attack off, the staff's 9 on", attack - 5 + 9, hero.stats[4]);

      Play.press(Play.RIGHT_SOFT, Play.RIGHT, Play.FIRE);
      Play.waitFor("the items panel", () -> state() == 3, 2000);
      Play.press(Play.FIRE, Play.FIRE);
      Play.waitFor("a potion used", () -> hero.stats[0] == 20 + 50, 2000);
      assertEquals(1, hero.getBuffValue(0, 0));
      long money = hero.experience;
      Play.press(Play.FIRE, Play.DOWN, Play.FIRE, Play.FIRE);
      // A sale pays half the price: the potion's 30 gives 15, and the sword's 200 gives 100.
      Play.waitFor("the potion sold", () -> hero.experience == money + 15, 2000);
      assertNull(hero.buffs.get("4096"));
      // the equipment tab offers the sword taken off, not the staff worn
      Play.press(Play.RIGHT);
      Play.waitFor("the equipment tab", () -> (Integer) Play.field(ShopScreen.class, "shopIndex") == 1, 2000);
      // Only the sword is offered, since the worn staff is not for sale.
      assertEquals(1, Scene.defaultScene.getItemCount());
      assertEquals(sword, Scene.defaultScene.getSelectedItem().getId());
      Play.press(Play.FIRE, Play.FIRE);
      Play.waitFor("the sword sold", () -> hero.experience == money + 15 + 100, 2000);
      // Selling the unworn sword leaves attack as it was.
      assertEquals(attack - 5 + 9, hero.stats[4]);

      Play.press(Play.RIGHT_SOFT, Play.RIGHT, Play.FIRE);
      Play.waitFor("the trial's message", () -> GameScreen.messageBoxVisible, 2000);
      // In the trial the forge shows a message instead of opening.
      assertEquals("the forge stays shut", 0, state());
      Play.press(Play.RIGHT_SOFT);
      Play.press(Play.RIGHT, Play.FIRE);
      Play.waitFor("the skills panel", () -> state() == 5, 2000);
      Play.press(Play.FIRE);
      Play.waitFor("a skill raised", () -> hero.equippedItems[0].stats[4] == 1, 2000);
      assertEquals(0, hero.stats[36]);

      // fire held on into a second frame may open the "not enough points" dialog: back closes it
      while (state() != 0) {
         Play.press(Play.RIGHT_SOFT);
      }
      Play.press(Play.RIGHT, Play.FIRE);
      Play.waitFor("the options", () -> state() == 7, 2000);
      boolean music = SoundManager.playbackEnabled;
      Play.press(Play.FIRE);
      Play.waitFor("the music switched", () -> SoundManager.playbackEnabled != music, 2000);
      Play.press(Play.DOWN, Play.FIRE);
      Play.waitFor("the help", () -> GameScreen.screenState == GameScreen.HELP, 2000);
      Play.press(Play.RIGHT_SOFT);
      Play.waitFor("back from the help", () -> GameScreen.screenState == GameScreen.MENU, 2000);
      Play.press(Play.DOWN, Play.FIRE);
      // Choosing the main menu asks first, and the screen stays the menu until fire confirms.
      assertTrue("a confirm comes first", (Boolean) Play.field(ShopScreen.class, "showingMessage"));
      assertEquals(GameScreen.MENU, GameScreen.screenState);
      Play.press(Play.FIRE);
      Play.waitFor("the main menu", () -> GameScreen.screenState == GameScreen.MAIN_MENU, 2000);
      // Leaving for the main menu does not count as dying.
      assertFalse(GameScreen.hero.dead);
   }
}
