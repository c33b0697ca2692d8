package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.ActionTable;
import unnamed.Actor;
import unnamed.AnimationPlayer;
import unnamed.MonsterTemplate;
import unnamed.PlayerCharacter;

/** The rules the jobs rest on, checked on a game paused in its menu. */
public class RulesTest {
   /**
    * Set up once for the class, so each test sets the fields its checks depend on.
    */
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
      // Both are set so the first hit lands in full and is not taken as falling in the harmless
      // moment.
      hero.resistChance = -1;
      hero.cooldown = 0;
      // armour 2 takes 90% of a hit less the armour; a tenth of the hit always lands
      assertTrue(hero.applyDamage(50));
      // 50 costs 5 plus 45 less 2, 48 in all, leaving 52.
      assertEquals(100 - 5 - (45 - 2), hero.stats[0]);
      assertFalse("a hit leaves a moment without harm", hero.applyDamage(50));
      // Cleared again, or the next hit would fall in the harmless moment.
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
      // Halving drops the remainder: 15 gives 7.
      assertEquals("experience comes halved", 7, hero.stats[35]);
      assertFalse(hero.canLevelUp());
      hero.gainExp(100);
      // 100 halved adds 50 for 57, past the 50 stats[11] holds at level 2.
      assertTrue(hero.canLevelUp());

      // a level 2 fighter is worth (10 * 2 + 10) / 2 experience and a skill point
      hero.stats[35] = 0;
      Actor fighter = Play.actor(10);
      fighter.startAction(4);
      assertEquals(15, hero.stats[35]);
      assertEquals(1, hero.stats[36]);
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
      // Two updates step the strike on before its boxes are read.
      AnimationPlayer strike = new AnimationPlayer(ActionTable.animations[0], 0, 0, 18);
      strike.update();
      strike.update();
      assertEquals(40, strike.boxes[6]);
      // Mirroring negates and swaps the horizontal edges, so the right edge 40 becomes the left
      // edge -40.
      strike.setDirection(-1);
      assertEquals("facing left mirrors the attack box", -40, strike.boxes[4]);
      assertEquals(-8, strike.boxes[6]);
   }

   @Test
   public void taskLoaderKeepsTheKey() throws IOException {
      // one task record: key, category, four texts, four absent ranges
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      DataOutputStream out = new DataOutputStream(bytes);
      // The record count comes first.
      out.writeShort(1);
      out.writeByte(99);
      out.writeByte(0);
      for (int i = 0; i < 4; ++i) {
         out.writeUTF("");
      }
      // One zero byte for each absent range.
      out.write(new byte[4]);
      MonsterTemplate.loadAll(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
      assertEquals("key 99 marks a task not handed in", 99, MonsterTemplate.byId[99].key);
   }
}
