import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The boss that waits at the end of every mission and blitz level. One boss per level, read from
 * bossDataArray: its life, size, way of moving, the warning text that Board shows, and its
 * collision boxes. A box is 11 ints: x, y, width, height relative to (bossX, bossY), then its hit
 * points (negative: hits go to the shared life; positive: the part's own points; 0: destroyed),
 * then the shot it fires, the delay between two shots, the shot speed and angle, and a timer.
 * life stays above 0 until the boss is killed, since the hero only fires while it is.
 */
public class Boss
{
	// row header
	public static final int BOSS_LIFE = 0;
	public static final int BOSS_WIDTH = 1;
	public static final int BOSS_HEIGHT = 2;
	// 3 and 4: the warning that Board shows, its first line from text 195 and its number of lines
	public static final int BOSS_MOVE = 5;
	public static final int BOSS_SPEED = 6;
	public static final int BOSS_SCORE = 7;
	public static final int BOSS_NB_BOXES = 8;
	/**
	 * Boxes start right after this header: box i begins at 9 + 11 * i, e.g. the third box at 31.
	 */
	public static final int BOSS_HEADER = 9;

	// box fields
	public static final int BOX_X = 0;
	public static final int BOX_Y = 1;
	public static final int BOX_WIDTH = 2;
	public static final int BOX_HEIGHT = 3;
	public static final int BOX_LIFE = 4;
	public static final int BOX_SHOT = 5;
	public static final int BOX_DELAY = 6;
	public static final int BOX_SHOT_SPEED = 7;
	public static final int BOX_SHOT_ANGLE = 8;
	public static final int BOX_TIMER = 9;
	public static final int BOX_PARAMS = 11;
	// Homing missiles keep the enemy slot they had (0 to 11) as a box index when the boss comes.
	public static final int MAX_BOXES = 12;

	public static final int MOVE_AIR = 0;
	public static final int MOVE_GROUND = 1;
	public static final int MOVE_JUMP = 2;

	// shot angle meaning "aimed at the tank"
	public static final int AIM = -1;

	public static final int PART_SCORE = 500;
	/**
	 * Frames the dying boss explodes and blinks before the level ends.
	 */
	public static final int DEATH_DURATION = 60;
	public static final int ENTER_SPEED = 2;
	public static final int JUMP_PERIOD = 90;
	public static final int JUMP_SPEED = 12;
	public static final int AIR_POS_Y = 16;

	/**
	 * One row per boss: life, width, height, text offset, text lines, move, speed, score, boxes,
	 * then the boxes. Rows follow the warning texts 195 to 234.
	 */
	public static final int[][] bossDataArray = {
		// twin rotor copter: homing missiles, cannon
		{ 200, 140, 60, 0, 4, MOVE_AIR, 2, 10000, 3,
			10, 8, 120, 36, -1, -1, 0, 0, 0, 0, 0,
			96, 42, 24, 16, 40, Shot.SHOT_ENEMY_MISSILE, 100, 5, 192, 0, 0,
			20, 42, 24, 16, 40, Shot.SHOT_ENEMY_PLASMA, 60, 4, AIM, 0, 0 },
		// battleship: cannon, homing missiles
		{ 300, 170, 60, 4, 4, MOVE_GROUND, 1, 15000, 3,
			0, 20, 170, 40, -1, -1, 0, 0, 0, 0, 0,
			30, 0, 30, 20, 50, Shot.SHOT_ENEMY_ROCKET, 40, 4, -12, 0, 0,
			110, 0, 30, 20, 50, Shot.SHOT_ENEMY_MISSILE, 70, 5, 64, 0, 0 },
		// war blimp: remote mines, meteorites
		{ 300, 160, 70, 8, 4, MOVE_AIR, 1, 20000, 3,
			0, 0, 160, 50, -1, -1, 0, 0, 0, 0, 0,
			30, 50, 30, 20, 60, Shot.SHOT_ENEMY_MINE, 60, 0, 0, 0, 0,
			100, 50, 30, 20, 60, Shot.SHOT_ENEMY_METEOR, 50, 5, AIM, 0, 0 },
		// wrecker: wrecking ball
		{ 350, 120, 80, 12, 3, MOVE_GROUND, 2, 25000, 2,
			0, 20, 120, 60, -1, -1, 0, 0, 0, 0, 0,
			40, 0, 40, 20, 60, Shot.SHOT_ENEMY_BOULDER, 45, 3, -16, 0, 0 },
		// tyrant: burst rockets, jumps
		{ 400, 100, 80, 15, 4, MOVE_JUMP, 2, 30000, 3,
			10, 10, 80, 70, -1, -1, 0, 0, 0, 0, 0,
			0, 20, 20, 20, 60, Shot.SHOT_ENEMY_BURST, 60, 4, 0, 0, 0,
			80, 20, 20, 20, 60, Shot.SHOT_ENEMY_PLASMA, 40, 4, AIM, 0, 0 },
		// electric eye: cannon, lightning hands
		{ 400, 120, 70, 19, 4, MOVE_AIR, 2, 35000, 3,
			20, 0, 80, 50, -1, -1, 0, 0, 0, 0, 0,
			50, 50, 20, 20, 60, Shot.SHOT_ENEMY_PLASMA, 40, 4, AIM, 0, 0,
			0, 40, 20, 30, 60, Shot.SHOT_ENEMY_BOLT, 70, 0, 20, 0, 0 },
		// fire dictator: homing missiles, sweeping bombs
		{ 450, 140, 60, 23, 4, MOVE_AIR, 2, 40000, 3,
			10, 0, 120, 44, -1, -1, 0, 0, 0, 0, 0,
			20, 44, 24, 16, 60, Shot.SHOT_ENEMY_MISSILE, 70, 5, 192, 0, 0,
			96, 44, 24, 16, 60, Shot.SHOT_ENEMY_BOMB, 30, 2, 192, 0, 0 },
		// mech bug: ground probe, homing missiles, rock storm
		{ 500, 160, 60, 27, 6, MOVE_GROUND, 1, 45000, 4,
			0, 20, 160, 40, -1, -1, 0, 0, 0, 0, 0,
			0, 30, 20, 20, 60, Shot.SHOT_ENEMY_ROCKET, 50, 4, -12, 0, 0,
			70, 0, 20, 20, 60, Shot.SHOT_ENEMY_MISSILE, 80, 5, 64, 0, 0,
			140, 0, 20, 20, 60, Shot.SHOT_ENEMY_BOULDER, 60, 3, -20, 0, 0 },
		// spring robot: jumps, homing missiles, magnetic eye
		{ 550, 100, 90, 33, 5, MOVE_JUMP, 2, 50000, 3,
			10, 20, 80, 70, -1, -1, 0, 0, 0, 0, 0,
			40, 0, 20, 20, 60, Shot.SHOT_ENEMY_MISSILE, 70, 5, 64, 0, 0,
			70, 30, 20, 20, 60, Shot.SHOT_ENEMY_PLASMA, 40, 4, AIM, 0, 0 },
		// nuclear bomb
		{ 800, 180, 80, 38, 2, MOVE_AIR, 1, 100000, 3,
			20, 0, 140, 60, -1, -1, 0, 0, 0, 0, 0,
			80, 60, 20, 20, 80, Shot.SHOT_ENEMY_LASERBEAM, 90, 4, 0, 0, 0,
			0, 30, 20, 20, 80, Shot.SHOT_ENEMY_PLASMA, 40, 4, AIM, 0, 0 },
	};

	public static boolean active;
	public static boolean canBeHit;
	public static int life;
	public static int deathTimer;
	public static int bossX;
	public static int bossY;
	public static int levelBoss;
	public static int[] currentBoss;
	public static int bossCollisionOffset;
	public static int bossNbCollisions;

	static Image imgBoss;
	static int direction;
	static int timer;
	static int jumpY;
	static int jumpSpeed;

	/**
	 * Sets up the boss of a level without showing it. Missions 0 to 8 and 9 to 17 share the first
	 * nine rows, and mission 18 takes the tenth. Other numbers wrap by 9, so survival (255) takes
	 * row 3 and blitz 512 takes row 8.
	 */
	static void initLevel(int level)
	{
		active = false;
		canBeHit = false;
		deathTimer = 0;
		levelBoss = (level == 18) ? 9 : level % 9;

		int[] row = bossDataArray[levelBoss];
		// A fresh copy each level, so part damage and fire timers never change bossDataArray and
		// start over each level. It has room for MAX_BOXES, 9 + 12 * 11 = 141 ints, so any slot
		// index 0 to 11 stays inside the array. Boxes past the row read as zeros.
		currentBoss = new int[BOSS_HEADER + MAX_BOXES * BOX_PARAMS];
		System.arraycopy(row, 0, currentBoss, 0, row.length);
		bossCollisionOffset = BOSS_HEADER;
		bossNbCollisions = row[BOSS_NB_BOXES];

		// Like the enemies, the bosses of the second tour have half more life.
		life = row[BOSS_LIFE];
		// For example 200 becomes 300. Survival and blitz count too: row 3's 350 becomes 525 at
		// level 255.
		if (level > 8 && level != 18)
			life += life / 2;

		// survival has no boss
		if (level != 255)
			imgBoss = gameTopLevel.getImage("/boss" + levelBoss + ".png");
	}

	static void closeLevel()
	{
		imgBoss = null;
		active = false;
		canBeHit = false;
	}

	static int getCollX(int i)
	{
		return currentBoss[bossCollisionOffset + i * BOX_PARAMS + BOX_X];
	}

	static int getCollY(int i)
	{
		return currentBoss[bossCollisionOffset + i * BOX_PARAMS + BOX_Y];
	}

	static int getCollWidth(int i)
	{
		return currentBoss[bossCollisionOffset + i * BOX_PARAMS + BOX_WIDTH];
	}

	static int getCollHeight(int i)
	{
		return currentBoss[bossCollisionOffset + i * BOX_PARAMS + BOX_HEIGHT];
	}

	// The boss comes once the landscape has stopped at the end of the level.
	static void arrive()
	{
		active = true;
		canBeHit = false;
		// Starts just past the right edge. It slides in at ENTER_SPEED and can be neither hit nor
		// fire until it is fully on screen.
		bossX = MOBCanvas.CANVAS_WIDTH;
		direction = -1;
		timer = 0;
		jumpY = 0;
		jumpSpeed = 0;
		// Sets bossY before the first draw.
		placeY();
		inGame.gameStatus |= inGame.GAME_STATUS_BOSS;
		soundGame.playMusic(12);
	}

	/**
	 * Air bosses hover below the HUD and bob with timer. The others stand with their bottom on the
	 * tank's bottom line, raised by jumpY, which is negative while in the air.
	 */
	static void placeY()
	{
		int height = currentBoss[BOSS_HEIGHT];
		if (currentBoss[BOSS_MOVE] == MOVE_AIR)
			bossY = Board.imgHUD.getHeight() + AIR_POS_Y + 8 * gameTopLevel.sin(timer * 4) / 1024;
		else
			bossY = Hero.tankPosY + Hero.tankHeight - height + jumpY;
	}

	static void update()
	{
		if (!active)
		{
			// life > 0 keeps a killed boss from coming back, since dead() sets it to 0 and the
			// landscape stays past distanceLevel. The test is >, so equal positions are one step
			// short.
			if (life > 0 && Landscape.landscapePos > Landscape.distanceLevel && (inGame.gameStatus & inGame.GAME_STATUS_END) == 0)
				arrive();
			return;
		}

		timer++;
		if (deathTimer > 0)
		{
			// An explosion at a random point of the boss on every fourth frame of the 60.
			if ((deathTimer & 3) == 0)
				Explosion.generate(bossX + Math.abs(Enemy.rnd.nextInt()) % currentBoss[BOSS_WIDTH] - 31,
						bossY + Math.abs(Enemy.rnd.nextInt()) % currentBoss[BOSS_HEIGHT] - 27, 0, 0);
			deathTimer--;
			if (deathTimer == 0)
			{
				// Cleared before endLevel, so the boss neither updates nor draws afterwards.
				active = false;
				inGame.gameStatus &= ~inGame.GAME_STATUS_BOSS;
				inGame.endLevel();
			}
			return;
		}

		int width = currentBoss[BOSS_WIDTH];
		if (!canBeHit)
		{
			// entering from the right
			bossX -= ENTER_SPEED;
			// Entry ends once the right edge is 8 pixels inside the screen. With a 320-wide canvas
			// and a 140-wide boss that is at x = 172, 74 frames after arrive.
			if (bossX <= MOBCanvas.CANVAS_WIDTH - width - 8)
				canBeHit = true;
		}
		else
		{
			// Bounces between the 8-pixel margins. It turns on the frame after a margin is
			// crossed, so it can pass it by up to BOSS_SPEED.
			bossX += direction * currentBoss[BOSS_SPEED];
			if (bossX < 8)
				direction = 1;
			if (bossX > MOBCanvas.CANVAS_WIDTH - width - 8)
				direction = -1;
		}

		if (currentBoss[BOSS_MOVE] == MOVE_JUMP)
		{
			// A jump starts only from the ground, on a frame that is a multiple of JUMP_PERIOD.
			if (jumpY == 0 && jumpSpeed == 0 && timer % JUMP_PERIOD == 0)
				jumpSpeed = -JUMP_SPEED;
			jumpY += jumpSpeed;
			if (jumpSpeed != 0)
				jumpSpeed++;
			// Landing clamps to the ground line and ends the jump.
			if (jumpY >= 0)
			{
				jumpY = 0;
				jumpSpeed = 0;
			}
		}
		placeY();

		// no fire while the tank is destroyed
		if (!canBeHit || (inGame.gameStatus & (inGame.GAME_STATUS_DEAD | inGame.GAME_STATUS_OVER)) != 0)
			return;

		// Box timers start at 0, so every gun fires on the first frame the boss can be hit. The
		// body (shot -1) and destroyed parts never fire.
		for (int i = 0, k = bossCollisionOffset; i < bossNbCollisions; i++, k += BOX_PARAMS)
		{
			if (currentBoss[k + BOX_SHOT] < 0 || currentBoss[k + BOX_LIFE] == 0)
				continue;
			if (--currentBoss[k + BOX_TIMER] <= 0)
			{
				// Re-arms with the delay plus 0 to delay / 2 extra frames: a delay of 60 gives 60
				// to 90. The + 1 keeps the modulus above 0 for delays of 0 or 1.
				currentBoss[k + BOX_TIMER] = currentBoss[k + BOX_DELAY] + Math.abs(Enemy.rnd.nextInt()) % (currentBoss[k + BOX_DELAY] / 2 + 1);
				fire(k);
			}
		}
	}

	// Shots drawn from level images fall back to plasma where the level has not loaded them.
	static int shotType(int type)
	{
		switch (type)
		{
			case Shot.SHOT_ENEMY_MINE:
				return (Shot.imgEnemyMine != null) ? type : Shot.SHOT_ENEMY_PLASMA;
			case Shot.SHOT_ENEMY_METEOR:
				return (Shot.imgEnemyMeteor != null) ? type : Shot.SHOT_ENEMY_PLASMA;
			case Shot.SHOT_ENEMY_BOULDER:
				return (Shot.imgEnemyBoulder != null) ? type : Shot.SHOT_ENEMY_PLASMA;
			case Shot.SHOT_ENEMY_BURST:
				return (Shot.imgEnemyBurst != null) ? type : Shot.SHOT_ENEMY_PLASMA;
			case Shot.SHOT_ENEMY_BOLT:
				return (Shot.imgEnemyBolt != null) ? type : Shot.SHOT_ENEMY_PLASMA;
			case Shot.SHOT_ENEMY_LASERBEAM:
				return (Shot.imgEnemyLaserBeam != null) ? type : Shot.SHOT_ENEMY_PLASMA;
		}
		return type;
	}

	static void fire(int k)
	{
		// Shots leave from the centre of the box.
		int x = bossX + currentBoss[k + BOX_X] + currentBoss[k + BOX_WIDTH] / 2;
		int y = bossY + currentBoss[k + BOX_Y] + currentBoss[k + BOX_HEIGHT] / 2;
		int heroX = Hero.tankPosX + Hero.tankWidth / 2;
		int type = shotType(currentBoss[k + BOX_SHOT]);
		int speed = currentBoss[k + BOX_SHOT_SPEED];
		int angle = currentBoss[k + BOX_SHOT_ANGLE];

		if (angle == AIM)
			angle = gameTopLevel.ratan2(y - (Hero.tankPosY + Hero.tankHeight / 2), heroX - x) / 16;
		// these move by a horizontal step: toward the tank
		if ((type == Shot.SHOT_ENEMY_ROCKET || type == Shot.SHOT_ENEMY_MINE || type == Shot.SHOT_ENEMY_BOULDER || type == Shot.SHOT_ENEMY_BURST) && heroX < x)
			speed = -speed;

		Shot.generateEnemy(x, y, type, speed, angle);
		// The laser beam is two shots from the same point, with the same speed and angle.
		if (type == Shot.SHOT_ENEMY_LASERBEAM)
			Shot.generateEnemy(x, y, Shot.SHOT_ENEMY_LASERBEAM2, speed, angle);
	}

	/**
	 * Applies the hero shots other than the laser (Shot.checkCollision handles it) to the live
	 * boxes. The nuke and the flak stay, like on the enemies.
	 */
	static void checkCollision()
	{
		if (!active || deathTimer > 0)
			return;

		if (canBeHit)
		{
			// Positions in heroShotParam are stored times 1024, hence the divisions below.
			for (int j = 0, kl = 0; j < Shot.heroShotCurrentMax; j++, kl += Shot.SHOT_PARAM_MAX)
			{
				int type = Shot.heroShotParam[kl + Shot.SHOT_PARAM_TYPE];
				if (type == Shot.SHOT_TYPE_NONE || type == Shot.SHOT_HERO_LASER)
					continue;

				for (int i = 0, k = bossCollisionOffset; i < bossNbCollisions; i++, k += BOX_PARAMS)
				{
					// A destroyed part takes no more hits and lets shots through to the boxes
					// behind it.
					if (currentBoss[k + BOX_LIFE] == 0)
						continue;
					if (!inGame.collision(bossX + currentBoss[k + BOX_X], bossY + currentBoss[k + BOX_Y],
							currentBoss[k + BOX_WIDTH], currentBoss[k + BOX_HEIGHT],
							Shot.heroShotParam[kl + Shot.SHOT_PARAM_XPOS] / 1024, Shot.heroShotParam[kl + Shot.SHOT_PARAM_YPOS] / 1024,
							Shot.heroShotParam[kl + Shot.SHOT_PARAM_WIDTH], Shot.heroShotParam[kl + Shot.SHOT_PARAM_HEIGHT]))
						continue;

					hit(k, Shot.heroShotParam[kl + Shot.SHOT_PARAM_POWER]);
					if (type != Shot.SHOT_HERO_NUKE)
						Explosion.generate(Shot.heroShotParam[kl + Shot.SHOT_PARAM_XPOS] / 1024, Shot.heroShotParam[kl + Shot.SHOT_PARAM_YPOS] / 1024, 2, 0);
					// Any other shot is used up on its first box and hits no other. The nuke and
					// the flak go on to every box they touch, on each call.
					if (type != Shot.SHOT_HERO_NUKE && type != Shot.SHOT_HERO_FLAK)
					{
						Shot.heroShotParam[kl + Shot.SHOT_PARAM_TYPE] = Shot.SHOT_TYPE_NONE;
						Shot.recomputeMaxHeroShot();
						break;
					}
				}
			}
		}

		// Checked outside canBeHit, so a life brought to 0 elsewhere also kills. The deathTimer
		// test at the top makes this happen only once.
		if (life <= 0)
			dead();
	}

	static void hit(int k, int power)
	{
		// Body boxes (negative life) pass damage to the shared life. A part takes it alone, so
		// shooting a part never lowers life.
		if (currentBoss[k + BOX_LIFE] < 0)
		{
			life -= power;
			return;
		}
		currentBoss[k + BOX_LIFE] -= power;
		if (currentBoss[k + BOX_LIFE] <= 0)
		{
			// the part is destroyed
			currentBoss[k + BOX_LIFE] = 0;
			Explosion.generate(bossX + currentBoss[k + BOX_X] + (currentBoss[k + BOX_WIDTH] - 62) / 2,
					bossY + currentBoss[k + BOX_Y] + (currentBoss[k + BOX_HEIGHT] - 55) / 2, 0, 0);
			// Only parts give PART_SCORE here; the boss score comes with dead().
			Board.score += PART_SCORE;
			Board.drawStatus |= 2;
		}
	}

	static void dead()
	{
		life = 0;
		canBeHit = false;
		// With canBeHit false the boss neither fires nor takes hits during the 60 frames.
		deathTimer = DEATH_DURATION;
		soundGame.stopMusic(12);
		Shot.destroyAllEnemyShots();
		Board.score += currentBoss[BOSS_SCORE];
		Board.drawStatus |= 2;
		Bonus.generateString("" + currentBoss[BOSS_SCORE], bossX + currentBoss[BOSS_WIDTH] / 2, bossY, true);
	}

	static void draw(Graphics g)
	{
		if (!active || imgBoss == null)
			return;
		// blinks while it dies
		if (deathTimer > 0 && (deathTimer & 2) != 0)
			return;
		g.drawImage(imgBoss, bossX, bossY, Graphics.TOP | Graphics.LEFT);
	}
}
