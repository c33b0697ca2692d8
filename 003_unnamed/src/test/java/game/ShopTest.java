package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import unnamed.PlayerCharacter;

/**
 * Job 5: from the in-game menu, '#' opens the store; buying takes money; a fighter's material is
 * picked up, and exchanging ten pays; back from the store leads to the menu's main list.
 */
public class ShopTest {
   /**
    * ShopScreen keeps its sub-screen in a private field, read here by reflection.
    */
   private static int state() {
      return (Integer) Play.field(ShopScreen.class, "state");
   }

   @Test
   public void buyAndExchange() {
      Play.start();
      Play.newGame();
      PlayerCharacter hero = GameScreen.hero;
      // The hero's money is held in experience; 50 covers a potion but not the equipment tab.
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
      // Out of the equipment tab, one tab to the right, then fire twice buys one potion for 30.
      Play.press(Play.RIGHT_SOFT, Play.RIGHT_SOFT, Play.RIGHT, Play.FIRE, Play.FIRE);
      Play.waitFor("a potion bought", () -> hero.getBuffValue(0, 0) == potions + 1, 2000);
      assertEquals(money - 30, hero.experience);
      Play.press(Play.RIGHT_SOFT, Play.RIGHT_SOFT);
      Play.waitFor("play", () -> GameScreen.screenState == GameScreen.PLAY, 2000);

      // the first fighter drops a material; ten make an exchange, so the rest come from the test
      Play.fight(10);
      // the material flies off the fighter: the hero catches it, or walks to where it lies
      Play.walkTo(Play.spawned(5), "the fighter's material", () -> hero.buffs.containsKey("4103"));
      Play.idle();
      Play.press(Play.RIGHT_SOFT, '#', Play.DOWN, Play.FIRE);
      Play.waitFor("the exchange", () -> GameScreen.screenState == GameScreen.MENU && state() == 13, 2000);
      long before = hero.experience;
      Play.press(Play.FIRE);
      Play.waitFor("too few to exchange", () -> (Boolean) Play.field(ShopScreen.class, "smithFail"), 2000);
      // Exactly one material was picked up, so the exchange refuses.
      assertEquals(1, hero.getBuffValue(7, 0));
      Play.press(Play.RIGHT_SOFT);
      Play.waitFor("the dialog closed", () -> !(Boolean) Play.field(ShopScreen.class, "smithFail"), 2000);
      // Nine more bring the stack to the ten an exchange needs.
      for (int i = 0; i < 9; ++i) {
         hero.addBuff(Item.create((short) 1, (short) 7));
      }
      Play.press(Play.FIRE);
      // Ten materials pay 500, and the stack is removed rather than left at zero.
      Play.waitFor("ten materials exchanged", () -> hero.experience == before + 500, 2000);
      assertNull(hero.buffs.get("4103"));
      Play.press(Play.RIGHT_SOFT, Play.RIGHT_SOFT);
      Play.waitFor("the store again", () -> GameScreen.screenState == GameScreen.STORE, 2000);
      Play.press(Play.RIGHT_SOFT);
      // Back from the store lands on the menu's main list, state 0, not on play.
      Play.waitFor("the menu's main list", () -> GameScreen.screenState == GameScreen.MENU && state() == 0, 2000);
      Play.press(Play.RIGHT_SOFT);
      Play.waitFor("play", () -> GameScreen.screenState == GameScreen.PLAY, 2000);
   }
}
