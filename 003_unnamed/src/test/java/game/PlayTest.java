package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import unnamed.Actor;
import unnamed.PlayerCharacter;

/**
 * Job 3: walking picks up money and items, the hero jumps and climbs a one-way ledge, opens a
 * door, beats the fighters (experience, a level), sees the bouncer and the shooter act, rides the
 * moving platform and dies in the pit's spikes.
 */
public class PlayTest {
   @Test
   public void playThroughTheField() {
      Play.start();
      Play.newGame();
      PlayerCharacter hero = GameScreen.hero;
      Play.walkUntil(Play.RIGHT, "the money bag and the potion", () -> hero.experience >= 50 && hero.buffs.containsKey("4096"));

      // under the ledge of one-way tiles at y 240: jump onto it, then drop through with down twice
      Play.walkUntil(Play.LEFT, "the ledge", () -> Play.heroX() < 250);
      Play.idle();
      Play.press(Play.UP);
      Play.waitFor("standing on the ledge", () -> hero.action == 0 && (hero.yPos >> 8) == 239, 3000);
      Play.press(Play.DOWN);
      Play.sleep(300);
      Play.press(Play.DOWN);
      Play.waitFor("back on the ground", () -> hero.action == 0 && (hero.yPos >> 8) == 271, 3000);

      Actor door = Play.actor(9);
      Play.walkUntil(Play.RIGHT, "the door opening", () -> door.animId == 1 || door.animId == 2);

      Play.fight(10);
      Play.fight(14);
      assertEquals("two fighters' experience makes level 2", 2, hero.stats[19]);

      // the bouncer jumps up and down; the shooter hovers over the hero and fires at him
      Actor bouncer = Play.actor(11);
      Actor shooter = Play.actor(12);
      Play.walkUntil(Play.RIGHT, "the bouncer", () -> Play.heroX() >= 740);
      int[] range = {bouncer.yPos, bouncer.yPos};
      Play.waitFor("the bouncer up and down", () -> {
         range[0] = Math.min(range[0], bouncer.yPos);
         range[1] = Math.max(range[1], bouncer.yPos);
         return range[1] - range[0] > 40 * 256;
      }, 10000);
      Play.waitFor("a shot", () -> Play.spawned(shooter.classId) != null, 10000);
      // the shot flies straight at the centre of the hero, who stands still
      Actor shot = Play.spawned(shooter.classId);
      Play.waitFor("the shot's course", () -> shot.ySpeed != 0, 1000);
      short[] box = new short[4];
      hero.getBox(1, box);
      int aim = GameUtils.angle(((box[0] + box[2]) / 2 << 8) - shot.xPos, ((box[1] + box[3]) / 2 << 8) - shot.yPos);
      assertTrue("the shot's course " + GameUtils.angle(shot.xSpeed, shot.ySpeed) + " is off its aim " + aim,
            Math.abs(GameUtils.angle(shot.xSpeed, shot.ySpeed) - aim) <= 3);
      int exp = hero.stats[35];
      Play.fightAbove(12);
      assertTrue(hero.stats[35] > exp);

      Actor platform = Play.actor(13);
      Play.walkUntil(Play.LEFT, "the way to the pit", () -> Play.heroX() < 900);
      // the ground ends at 944: a jump from the last steps before it reaches the platform
      Play.walkUntil(Play.RIGHT, "the pit's edge", () -> Play.heroX() >= 928);
      Play.idle();
      // jump as the platform is back at its start (it turns there), where it rests a while
      Play.waitFor("the platform on its way back", () -> platform.xSpeed < 0, 10000);
      Play.waitFor("the platform back at its start", () -> platform.xSpeed > 0, 10000);
      Play.press('3');
      Play.waitFor("riding the platform", () -> hero.linkedActor == platform && hero.action == 0, 3000);
      Play.walkUntil(Play.LEFT, "the ground left of the pit", () -> Play.heroX() < 935);
      Play.waitFor("the platform away", () -> (platform.xPos >> 8) > 1030, 10000);
      Play.walkUntil(Play.RIGHT, "a fall into the pit", () -> hero.dead);
      Play.waitFor("the dead hero's screen", () -> GameScreen.screenState == GameScreen.DEAD, 2000);
   }
}
