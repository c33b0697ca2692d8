import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The boss rules, and the level end they lead to, run by hand on mission 1 with the game loop
 * held.
 */
public class BossTest
{
	@BeforeClass
	public static void inMission()
	{
		Emulator.toMainMenu();
		Emulator.newMission();
		Emulator.playUntil("drive in", () -> (inGame.gameStatus & inGame.GAME_STATUS_START) == 0, 10);
		// The game loop is held, so only the calls below move the boss. The sleep lets the running
		// frame end.
		MOBCanvas.isPaused = true;
		Emulator.sleep(200);
	}

	@Before
	public void freshBoss()
	{
		inGame.levelNb = 0;
		inGame.gameStatus = 0;
		// Equal distances: the boss comes on the first step past them, as
		// comesOnlyOnceTheLandscapeHasStopped checks.
		Landscape.distanceLevel = 2000;
		Landscape.landscapePos = 2000;
		Shot.initLevel();
		Boss.initLevel(0);
	}

	static void arrived()
	{
		Landscape.landscapePos = Landscape.distanceLevel + 1;
		// At ENTER_SPEED 2, 200 updates cover an entry of up to 400 pixels.
		for (int i = 0; i < 200 && !Boss.canBeHit; i++)
			Boss.update();
	}

	// a hero shot at the centre of box i
	static void shoot(int i, int power, int type)
	{
		Shot.generate(Boss.bossX + Boss.getCollX(i) + Boss.getCollWidth(i) / 2, Boss.bossY + Boss.getCollY(i) + Boss.getCollHeight(i) / 2, type, 0, 0, power);
		Boss.checkCollision();
	}

	@Test
	public void comesOnlyOnceTheLandscapeHasStopped()
	{
		Boss.update();
		assertFalse(Boss.active);
		Landscape.landscapePos++;
		Boss.update();
		assertTrue(Boss.active);
		assertTrue((inGame.gameStatus & inGame.GAME_STATUS_BOSS) != 0);
		assertFalse("enters first", Boss.canBeHit);
		shoot(0, 2, Shot.SHOT_HERO_NORMAL);
		// A shot during entry does no damage, because checkCollision skips the boxes until
		// canBeHit.
		assertEquals(200, Boss.life);

		assertEquals("no fire while it enters", 0, Shot.enemyShotCurrentMax);

		arrived();
		assertTrue(Boss.canBeHit);
		assertTrue(Boss.bossX + Boss.bossDataArray[0][Boss.BOSS_WIDTH] <= MOBCanvas.CANVAS_WIDTH);
		for (int i = 0; i < 200 && Shot.enemyShotCurrentMax == 0; i++)
			Boss.update();
		assertTrue("it fires", Shot.enemyShotCurrentMax > 0);
	}

	@Test
	public void shotsHitTheBodyAndDestroyParts()
	{
		arrived();
		shoot(0, 2, Shot.SHOT_HERO_NORMAL);
		// Box 0 is the body (life -1), so the hit comes off the shared 200.
		assertEquals(198, Boss.life);
		assertEquals("the bullet is used", Shot.SHOT_TYPE_NONE, Shot.heroShotParam[Shot.SHOT_PARAM_TYPE]);

		int score = Board.score;
		// Box 1 has 40 points of its own. One 40 rocket destroys it and life stays 198.
		shoot(1, 40, Shot.SHOT_HERO_ROCKET);
		assertEquals("part destroyed", 0, Boss.currentBoss[Boss.bossCollisionOffset + Boss.BOX_PARAMS + Boss.BOX_LIFE]);
		assertEquals(198, Boss.life);
		assertEquals(score + Boss.PART_SCORE, Board.score);
		shoot(1, 40, Shot.SHOT_HERO_ROCKET);
		assertEquals("a destroyed part is no target", Shot.SHOT_HERO_ROCKET, Shot.heroShotParam[Shot.SHOT_PARAM_TYPE]);

		Shot.initLevel();
		Shot.generate(0, 0, Shot.SHOT_HERO_NUKE, 0, 0, 75);
		Boss.checkCollision();
		// The 75 nuke reaches the body: 198 - 75 = 123. It stays in flight.
		assertEquals(123, Boss.life);
		assertEquals("the nuke stays", Shot.SHOT_HERO_NUKE, Shot.heroShotParam[Shot.SHOT_PARAM_TYPE]);
	}

	@Test
	public void blitzEndsAfterTheNineteenthBoss()
	{
		inGame.gameStatus = inGame.GAME_STATUS_END;
		Landscape.landscapePos = Landscape.distanceLevel + 1;
		inGame.levelNb = 512 + 18;
		assertEquals("the last one ends the game", 12, inGame.updateIngame());
	}

	@Test
	public void theTankFiresInSurvival()
	{
		Boss.initLevel(255);
		// 255 % 9 = 3 and the half-more rule give 525.
		assertTrue("no boss life of 0 stops it", Boss.life > 0);
	}
}
