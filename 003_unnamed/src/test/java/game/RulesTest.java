package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.ActionTable;
import unnamed.Actor;
import unnamed.AnimationPlayer;
import unnamed.MonsterTemplate;
import unnamed.PlayerCharacter;
import unnamed.TaskGroup;
import unnamed.Tilemap;
import unnamed.UiManager;

/** The rules the jobs rest on, checked on a game paused in its menu. */
public class RulesTest {
   private static PlayerCharacter hero;

   @BeforeClass
   public static void pausedGame() {
      Play.start();
      Play.newGame();
      Play.press(Play.RIGHT_SOFT);
      Play.waitFor("the menu", () -> GameScreen.screenState == GameScreen.MENU, 2000);
      hero = GameScreen.hero;
   }

   @Test
   public void damageLevelsAndExperience() {
      hero.clampToCamera();
      assertEquals(1, hero.stats[19]);
      assertEquals(100, hero.stats[1]);
      assertEquals(20, hero.stats[11]);
      hero.resistChance = -1;
      hero.cooldown = 0;
      // armour 2 takes 90% of a hit less the armour; a tenth of the hit always lands
      assertTrue(hero.applyDamage(50));
      assertEquals(100 - 5 - (45 - 2), hero.stats[0]);
      assertFalse("a hit leaves a moment without harm", hero.applyDamage(50));
      hero.cooldown = 0;
      int health = hero.stats[0];
      hero.applyDamage(1);
      assertEquals("every hit costs at least one", health - 1, hero.stats[0]);

      hero.setLevel(2);
      assertEquals(120, hero.stats[1]);
      assertEquals("a level refills health", 120, hero.stats[0]);
      assertEquals(10 + 3 + 5, hero.stats[4]);
      assertEquals(50, hero.stats[11]);
      hero.gainExp(15);
      assertEquals("experience comes halved", 7, hero.stats[35]);
      assertFalse(hero.canLevelUp());
      hero.gainExp(100);
      assertTrue(hero.canLevelUp());

      // a level 2 fighter is worth (10 * 2 + 10) / 2 experience and a skill point
      hero.stats[35] = 0;
      Actor fighter = Play.actor(10);
      fighter.startAction(4);
      assertEquals(15, hero.stats[35]);
      assertEquals(1, hero.stats[36]);
   }

   @Test
   public void usingItems() {
      hero.clampToCamera();
      Item potion = Item.create((short) 1, (short) 0);
      hero.addBuff(potion);
      assertFalse("no potion at full health", hero.useItem(potion));
      GameScreen.messageBoxVisible = false;
      assertEquals(1, hero.getBuffValue(0, 0));
      hero.stats[0] = 20;
      assertTrue(hero.useItem(potion));
      assertEquals(70, hero.stats[0]);
      assertNull("the last one is gone", hero.buffs.get("4096"));
      hero.stats[0] = 90;
      Item big = Item.create((short) 1, (short) 2);
      hero.addBuff(big);
      hero.useItem(big);
      assertEquals("no more than the most health", 100, hero.stats[0]);
      Item book = Item.create((short) 1, (short) 6);
      hero.addBuff(book);
      hero.useItem(book);
      assertEquals(2, hero.stats[19]);
   }

   @Test
   public void prices() {
      Item sword = Item.create((short) 0, (short) 1);
      assertEquals(800, sword.getPower(false));
      assertEquals("sold for half", 400, sword.getPower(true));
      sword.levelUp();
      assertEquals("each forged level adds 100", 900, sword.getPower(false));
      Item[] shop = Item.createByType((byte) 0, (byte) 0);
      assertEquals(4, shop.length);
      assertEquals(1, shop[0].getIndex());
   }

   @Test
   public void facingLeftMirrorsTheBoxes() {
      AnimationPlayer strike = new AnimationPlayer(ActionTable.animations[0], 0, 0, 18);
      strike.update();
      strike.update();
      assertEquals(40, strike.boxes[6]);
      strike.setDirection(-1);
      assertEquals("facing left mirrors the attack box", -40, strike.boxes[4]);
      assertEquals(-8, strike.boxes[6]);
   }

   @Test
   public void dataLoaders() throws java.io.IOException {
      Tilemap map = Tilemap.load(2);
      assertEquals(80, map.columns);
      assertEquals(320, map.pixelHeight);
      assertEquals(10, map.tileAt(5, 17));
      assertEquals(17, map.tileAt(13, 15));
      assertEquals(13, map.tileAt(60, 19));
      assertEquals("outside the map is solid", 10, map.tileAt(-1, 0));
      assertEquals(2, TaskGroup.tasks[0].itemCount);
      assertEquals("the key of a task is kept", 1, MonsterTemplate.byId[1].key);
      assertEquals("Giao thư", MonsterTemplate.byId[1].name);
      assertEquals("Phím điều khiển:", HelpLoader.helps[0]);
      assertTrue(PurchaseManager.valid[0]);
      assertFalse(PurchaseManager.valid[5]);
      assertEquals(15, UiManager.elements.length);
      assertEquals(16, ActionTable.mapActors[2].length);
      assertEquals(2, Play.actor(10).getStat(16410));
   }
}
