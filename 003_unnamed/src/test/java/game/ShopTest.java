package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import unnamed.PlayerCharacter;

/** Job 5: from the in-game menu, '#' opens the store; buying takes money, exchanging pays it. */
public class ShopTest {
   @Test
   public void buyAndExchange() {
      Play.start();
      Play.newGame();
      PlayerCharacter hero = GameScreen.hero;
      Play.walkUntil(Play.RIGHT, "the money bag", () -> hero.experience >= 50);
      long money = hero.experience;
      int potions = hero.getBuffValue(0, 0);

      Play.press(Play.RIGHT_SOFT, '#');
      Play.waitFor("the store", () -> GameScreen.screenState == GameScreen.STORE, 2000);
      Play.press(Play.FIRE);
      Play.waitFor("the shop", () -> GameScreen.screenState == GameScreen.MENU, 2000);
      // the equipment tab costs more than the hero has: nothing changes hands
      Play.press(Play.FIRE, Play.FIRE);
      assertEquals(money, hero.experience);
      Play.press(Play.RIGHT_SOFT, Play.RIGHT_SOFT, Play.RIGHT, Play.FIRE, Play.FIRE);
      Play.waitFor("a potion bought", () -> hero.getBuffValue(0, 0) == potions + 1, 2000);
      assertEquals(money - 30, hero.experience);
      Play.press(Play.RIGHT_SOFT, Play.RIGHT_SOFT);
      Play.waitFor("play", () -> GameScreen.screenState == GameScreen.PLAY, 2000);

      for (int i = 0; i < 10; ++i) {
         hero.addBuff(Item.create((short) 1, (short) 7));
      }
      Play.press(Play.RIGHT_SOFT, '#', Play.DOWN, Play.FIRE);
      Play.waitFor("the exchange", () -> GameScreen.screenState == GameScreen.MENU
            && (Integer) Play.field(ShopScreen.class, "state") == 13, 2000);
      Play.press(Play.FIRE);
      Play.waitFor("ten materials exchanged", () -> hero.experience == money - 30 + 500, 2000);
      assertNull(hero.buffs.get("4103"));
      Play.press(Play.RIGHT_SOFT, Play.RIGHT_SOFT);
      Play.waitFor("the store again", () -> GameScreen.screenState == GameScreen.STORE, 2000);
   }
}
