import static org.junit.Assert.*;

import org.junit.Test;

/**
 * Job 4: a new mission through the map and the briefing, play (the tank moves and fires, enemies
 * come), the boss comes at the end, fights and dies, then the debriefing, the armory and the map
 * of the next mission.
 */
public class MissionTest
{
	@Test
	public void playsTheFirstMissionToTheNextMap()
	{
		Emulator.toMainMenu();
		// The cheat lets killBoss skip the landscape with '#'.
		Emulator.cheat();
		Emulator.newMission();
		assertEquals(0, inGame.levelNb);
		Emulator.playUntil("drive in", () -> (inGame.gameStatus & inGame.GAME_STATUS_START) == 0, 10);

		int x = Hero.tankPosX;
		int angle = Hero.targetAngle;
		// A held LEFT moves the tank and turns the aim.
		Emulator.hold(Emulator.LEFT, 600);
		assertTrue("the tank moves", Hero.tankPosX < x);
		assertNotEquals("the gun follows the aim", angle, Hero.targetAngle);
		Emulator.playUntil("the tank fires", () -> Shot.heroShotCurrentMax > 0, 5);
		Emulator.playUntil("enemies", () -> Enemy.totalEnemyNb > 0, 15);

		int score = Board.score;
		Emulator.killBoss();
		assertTrue(Boss.deathTimer > 0);
		assertTrue("boss score", Board.score >= score + Boss.bossDataArray[0][Boss.BOSS_SCORE]);
		Emulator.playUntil("boss dead", () -> !Boss.active, 5);
		assertEquals(0, inGame.gameStatus & inGame.GAME_STATUS_BOSS);

		Emulator.playUntil("debriefing", () -> gameTopLevel.gameState == 11, 15);
		Emulator.pressUntil(Emulator.FIRE, "armory", () -> gameTopLevel.gameState == 16, 10);
		// Mission 1 leaves one armory point. FIRE spends it and Hero.orbNb becomes 1.
		assertEquals(1, outGame.remainingPoints);
		Emulator.press(Emulator.FIRE);
		assertEquals(1, Hero.orbNb);
		// The left soft key leaves the armory for the map of the next mission, levelNb 1.
		Emulator.press(Emulator.SOFT_LEFT);
		Emulator.waitForState(14, 5);
		assertEquals(1, inGame.levelNb);
	}
}
