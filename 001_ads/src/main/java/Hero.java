/*
 * Keeps the player's tank as static state shared with the rest of the game: where it is, where it
 * aims, what weapons it carries and how long each weapon waits before firing. init loads images
 * one id at a time, and initNewGame resets the loadout. initLevel places the tank and allocates
 * the casing array; closeLevel releases that array. Each frame, update reads the inGame.gameStatus
 * bits to pick a mode, moves the target and the tank, and spawns shots through Shot.generate.
 * checkCollision applies hits from enemy shots and enemy bodies, and calls dead when the shields
 * run out. draw, drawTarget and drawMenu only render the state the other methods left behind.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Hero {


	/** Speed variables */
    public static final int NORMAL_HERO_SPEED = 4;
	public static final int SHOT_SPEED = 8;
	public static final int SHOT_FREQ = 6;
	public static final int HOMING_SPEED = 10;
	public static final int MIN_TANK_POSX = 4;
    public static final int POWER_HOMING = 8;



    public static final int POWER_ROCKET = 11;


	
	/** Target variables */
	public static final int TARGET_PARAM_X = 190;
	/**
	 * TARGET_PARAM_X and this value are the horizontal and vertical radii of the ellipse the
	 * normal-mode target travels on, centred on the screen's middle column at the tank's gun
	 * height.
	 */
	public static final int TARGET_PARAM_Y = 130;
	
	/** Bonus limit variable */
	public static final int ROCKET_PARAM_MAX = 14;
	/**
	 * Homing and laser cooldowns start from these values and get shorter per extra weapon level:
	 * 24 - (homingNb-1)*5 and 20 - (laserNb-1)*2.
	 */
	public static final int HOMING_PARAM_MAX = 24;
	public static final int LASER_PARAM_MAX = 20;

	/** Casings variables */
	public static final int CASING_MAX_SPEED = 6;
	/**
	 * Casing speedX is stored at six times its per-frame step, since updateCasing divides it by
	 * CASING_MAX_SPEED, so -18 gives a first step of -3 pixels.
	 */
	public static final int CASING_ORG_SPEED_X = -18;
	public static final int CASING_ORG_SPEED_Y = -4;
	
	/** Rockets variables */
	public static final int DISTANCE_2PODS = 13;
	public static final int DISTANCE_3PODS = 15;
	
	/** Tank variables */
	public static final int TANK_SHADOW_DELTAY = 17;
	public static final int TANK_TRACK_DELTAY = 20;
	public static final int TANK_GUN_DELTAY = -1;
	public static final int TANK_SHOT_DELTA_Y = 6;
	public static final int TANK_DISTANCE_ORB = 23;
	public static final int TANK_LASER_DELTAY = 3;
	public static final int TANK_FLAK_DELTAY = 2;
	public static final int TANK_ORIGINAL_SPEED = 2;
	public static final int TANK_ORIGINAL_GUNWIDTH = 40;
	public static final int TANK_ORIGINAL_LASERWIDTH = 28;
	public static final int TANK_ORIGINAL_FLAKWIDTH = 40;
	public static final int TANK_COLLISION_REDUCTION_X = 7;
	public static final int TANK_COLLISION_REDUCTION_Y = 6;
	public static final int ENEMY_COLLISION_REDUCTION_X = 4;
	public static final int ENEMY_COLLISION_REDUCTION_Y = 4;
	public static final int SHOTORB_COLLISION_REDUCTION_X = 2;
	public static final int SHOTORB_COLLISION_REDUCTION_Y = 2;
	public static final int SHOTENEMY_COLLISION_REDUCTION_X = 6;
	public static final int SHOTENEMY_COLLISION_REDUCTION_Y = 6;
	public static final int FLAK_CANNON_INC_PARAM = 16;
	public static final int MUZZLEFLASH_DIST_X = 24;
	public static final int MUZZLEFLASH_DIST_Y = 20;
	public static final int MUZZLEFLASH_DELTA_Y = -6;
	
	/** Rockets targeting */
	public static final int ROCKET_DELTA_Y = 4;
	public static final int ROCKET2_DELTA_Y = 5;
	
	/** Homing target delta values */
	public static final int HOMING_DELTA_Y = -2;
	
	/** Target size */
	public static final int TARGET_SIZE_X = 28;

	/** Megabase width */
	public static final int MEGABASE_WIDTH = 28;

	/** Megalaser Delta for tank */
	public static final int TANK_LASER_DELTA_Y = 8;
	
	/** Megalaser bonus level */
	public static final int POWER_MEGALASER = 65535;
	
	/** Hero graphics variables */
	public static Image imgTank; 											// Tank
	public static Image imgGun;											// Tank's guns

	public static Image imgTankShadow; 								// Associated shadow
	public static Image imgTracks;											// Tracks
	public static Image imgOrb;											// Orb
	public static Image imgHoming;											// Homing animation
	public static Image imgLaser; 											// Lasers animation
	public static Image imgRocketPod;										// Rocket guns
	public static Image imgFlakCanon;										// Flakguns
	public static Image imgStatic;											// Static guns
	public static Image imgCasing;											// Casings of cannon
	public static Image imgShield;											// Shields animation
	public static Image imgShieldColor;									// Shield's color

	public static Image imgMuzzle;											// Muzzle flashes (canon)

	public static Image imgMegaMuzzle;										// Megalaser muzzle

	public static Image imgTarget;											// Target
	
	/** Target related */
	public static int targetFrame;
	public static int targetAddFrame;
	/**
	 * targetFrame bounces over TARGET_NBFAKEFRAMES values (0..5), and drawTarget shows frame
	 * targetFrame>>1, which gives the 3 real frames two ticks each.
	 */
	public static final int TARGET_NBFRAMES = 3;
	public static final int TARGET_NBFAKEFRAMES = 6;
	
	/** Invicible timer */
	public static int invincibleTimer;
	public static int invincibleTimer2;
	/**
	 * invincibleTimer (75 frames after a respawn) blocks every kind of hit; invincibleTimer2 (5
	 * frames after losing a shield) is checked only for ordinary enemy shots.
	 */
	public static final int MAX_INVINCIBLE_TIMER = 75;
	public static final int SHORT_INVINCIBLE_TIMER = 5;
	
	/** Target related variables */
	public static int targetAngle;										// Angle to shoot
	/**
	 * Grows by one each frame the aim keys are held; the target angle moves by half of it, so
	 * aiming speeds up smoothly.
	 */
	public static int targetAngleAccel;
	public static int targetAnglePos;
	public static int targetPosX;
	public static int targetPosY;
	public static boolean targetDuck;									// User has switch to duck mode
	public static int targetAngleDuck;
	public static int targetDuckAdd; 
	/**
	 * True while the target swings back from duck mode toward the point straight above the tank's
	 * centre; updateTarget ignores the keys until this clears.
	 */
	public static boolean searchForBestPos;
	
	/** Tank related variables */
	public static int tankPosX;
	public static int tankPosY;
	/**
	 * Divisor used to ease the drawn position toward the desired one; a smaller value gives larger
	 * steps.
	 */
	public static int tankInertia;
	public static int tankWidth;
	public static int tankHeight;
	/**
	 * Furthest landscape x the tank has reached; draw lays tracks only up to this point.
	 */
	public static int tankMaxPosX;
	
	/** Homing related */
	public static int homingNb;
	public static int speedHomingParam;

	/** Orb related */
	public static int orbNb;
	public static int orbAngle;
	/**
	 * x,y pairs, one per orb, filled by updateOrbs; init allocates room for 3 orbs.
	 */
	public static int[] orbPos;
	
	/** Static related */
	public static int staticNb;
	
	/** Rockets related */
	public static int rocketNb;
	public static int speedRocketParam;
	
	/** Lasers related */
	public static int laserNb;
	public static int speedLaserParam;
	
	/** Flak Cannons */
	public static int flakNb;
	
	/** Speed */
	public static int speed;
	
	/** Power */
	public static int power;
	
	/** Shots */
	public static int shotNb;
	public static int shieldNb;

	public static int speedShot;
	public static int speedShotParam;
	/**
	 * Amount taken off every weapon cooldown each frame; in this file it is only set to 1, or to 0
	 * to freeze firing, so the counters still reach exactly zero.
	 */
	public static int decSpeedShotParam;

	/** Casing */
	public static int[] casingParam;
	/**
	 * One past the highest active casing slot, so loops stop there instead of scanning all
	 * MAX_CASING slots.
	 */
	public static int casingCurrentMax;	
	
	/**
	 * Each casing takes CASING_MAXPARAMS consecutive ints in casingParam; these are the offsets
	 * inside one slot.
	 */
	public static final int CASING_ACTIVE = 0;
	public static final int CASING_POSX = 1;
	public static final int CASING_POSY = 2;
	public static final int CASING_SPEEDX = 3;
	public static final int CASING_SPEEDY = 4;
	public static final int CASING_MAXPARAMS = 5;
	public static final int MAX_CASING = 8;
	
	
	/* Original angle for tank */
	public static final int ORIGINAL_ANGLE = 64;

	/**
	 * Method for init graphics related variables
	 * @param imageId Id of image to load
	 */
	static void init(int imageId)
	{
		// Each id loads only its own image(s); ids this switch does not list do nothing, so the
		// caller must pass every id from 3 to 17 before drawing.
		switch (imageId) {
		case 3:
			imgGun = gameTopLevel.getImage("/gun.png");
			break;
		case 4:
			imgTank = gameTopLevel.getImage("/tank.png");
            // The tank sheet holds 10 animation frames side by side, so one frame is a tenth of
            // the width.
            tankWidth = imgTank.getWidth() / 10;
			tankHeight = imgTank.getHeight();
			break;
		case 5:
			imgHoming = gameTopLevel.getImage("/homing.png");
			break;
		case 6:
			imgRocketPod = gameTopLevel.getImage("/rocketpod.png");
			break;
		case 7:
			imgFlakCanon = gameTopLevel.getImage("/flakguns.png");
			break;
		case 8:
			imgLaser = gameTopLevel.getImage("/lasers.png");
			break;
		case 9:
			imgTankShadow = gameTopLevel.getImage("/tankshadow.png");
			break;
		case 10:
			imgOrb = gameTopLevel.getImage("/orb.png");
			// Room for 3 orb positions of two ints each.
			orbPos = new int[2*3];
			break;
		case 11:
			imgStatic = gameTopLevel.getImage("/staticstrike.png");
			break;
		case 12:
			imgTracks = gameTopLevel.getImage("/tracks.png");
			break;
		case 13:
			imgTarget = gameTopLevel.getImage("/target.png");
			break;
		case 14:
			imgCasing = gameTopLevel.getImage("/casing.png");
			break;
		case 15:
			imgShield= gameTopLevel.getImage("/shield.png");
			imgShieldColor = gameTopLevel.getImage("/shieldcolor.png");
			break;
		case 16:
			imgMuzzle = gameTopLevel.getImage("/muzzleflash.png");
			break;
		case 17:
			imgMegaMuzzle = gameTopLevel.getImage("/megabase.png");
			break;	
		}
		
	}/* End of init method*/
	
	 
	/**
	 * Method for init params for a new game
	 */
	static void initNewGame()
	{
		// Resets the loadout to one basic gun with power 2 and one shield; lives and level state
		// live elsewhere.
		speed = NORMAL_HERO_SPEED;
		// Level 0xff gets a tank 2 pixels per frame faster, which also raises the aim acceleration
		// cap and the inertia reset in update.
		if(inGame.levelNb == 0xff)
			speed += 2;
		
		homingNb = 0;
		orbNb = 0;
		staticNb = 0;
		rocketNb = 0;
		
		power = 2;
		
		shotNb = 1;

		shieldNb = 1;
		
		speedShot = SHOT_FREQ;
		
		laserNb = 0;
		
		flakNb = 0;
			
	}/* End of initNewGame method */
	
	 
	/**
	 * Init the casings array
	 */
	static void initCasing()
	{
		// All slots start inactive and casingCurrentMax starts at 0, so updateCasing and
		// drawCasing scan nothing until addCasing fills a slot.
		casingParam = new int[MAX_CASING * CASING_MAXPARAMS];
		for(int i = 0; i < MAX_CASING; i++)
			casingParam[i*CASING_MAXPARAMS+CASING_ACTIVE] = 0;
		casingCurrentMax = 0;
	}/* End of InitCasing method*/
	

	/**
	 * Initiate hero related variables for a new level
	 * @param posY Y pos of tank
	 */
	static void initLevel(int posY)
	{
		// The tank starts one width left of the screen, then drives on while the level intro
		// status bit is set.
		tankPosX = -tankWidth;
		// Rests the tank on the ground strip at the screen bottom; posY shifts it from there.
		tankPosY = MOBCanvas.CANVAS_HEIGHT - tankHeight - Landscape.imgGround.getHeight() + posY;
		tankMaxPosX = 0;
		tankInertia = 6;
		
		// Restores one shield if the last level ended without any, except on levels numbered 0xff
		// and above.
		if(shieldNb == 0 && inGame.levelNb < 0xff) shieldNb = 1;
		
		targetAngle = ORIGINAL_ANGLE;
		targetAnglePos = ORIGINAL_ANGLE;
		targetAngleAccel = 0;
		targetAngleDuck = targetAnglePos;
		targetPosX = MOBCanvas.CANVAS_WIDTH / 2;
		targetPosY = tankPosY + TANK_SHOT_DELTA_Y - TARGET_PARAM_Y;
		targetDuck = false;

		initCasing();

		speedShotParam = speedShot;
		speedRocketParam = 16;
		// Cooldowns come from the weapon levels: homingNb 3 gives 24-10=14 frames and laserNb 3
		// gives 20-4=16. With level 0 the value is larger (29 and 22), but those weapons are
		// skipped while their count is 0.
		speedHomingParam = HOMING_PARAM_MAX - (homingNb-1)*5;
		speedLaserParam = LASER_PARAM_MAX - (laserNb - 1)*2;
		
		orbAngle = 0;
		
		targetFrame = 0;
		targetAddFrame = 1;
		
		decSpeedShotParam = 1;
		// Both invincibility timers are cleared, so a new level starts vulnerable.
		invincibleTimer = invincibleTimer2 = 0;
		
	}/*End of initLevel method */
	
	/**
	 * Method to close the level 
	 */
	static void closeLevel()
	{
		// casingParam must be set up again by initLevel or initCasing before update, drawTarget or
		// drawCasing run again.
		casingParam = null;
	}
	
	 
	/**
	 * Called when hero is dead
	 */
	static void dead()
	{	
		// Going below zero lives sets status bit 8, which update turns into the game-over drive;
		// otherwise bit 4 starts the respawn drive.
		Board.liveNb--;
		
		if(Board.liveNb < 0) inGame.gameStatus |= 8;
		else inGame.gameStatus |= 4;
		Board.drawStatus |= 1;
		
		// Subtracts 62 and 55 before halving so an explosion of that size centres on the tank.
		Explosion.generate(tankPosX + (tankWidth - 62)/2, 
				tankPosY + (tankHeight - 55)/2, 0, 0);
		
		RandomObject.addCrater(tankPosX + tankWidth/2, false);
			
		Shot.clearLaserShot();
		
		speedShotParam = speedShot;
		speedRocketParam = 16;
		speedHomingParam = HOMING_PARAM_MAX - (homingNb-1)*5;
		speedLaserParam = LASER_PARAM_MAX - (laserNb - 1)*2;
		
		// Parks the tank four widths off the left edge, so the respawn drive at 2 pixels per frame
		// gives a short pause before it shows.
		tankPosX = -4*tankWidth;
		
		shieldNb = 1;
		tankInertia = 6;
		
		targetAngle = ORIGINAL_ANGLE;
		targetAnglePos = ORIGINAL_ANGLE;
		targetAngleAccel = 0;
		targetAngleDuck = targetAnglePos;
		targetPosX = MOBCanvas.CANVAS_WIDTH / 2;
		targetPosY = tankPosY + TANK_SHOT_DELTA_Y - TARGET_PARAM_Y;
		targetDuck = false;
		searchForBestPos = false;
		
		// Dying also removes the nuke count and stops any running mega laser.
		Board.nukeNb = 0;
		Board.laserused = Board.laser = 0;
		
	}/*End of Dead method*/

	 
	/**
	 * Recompute max of casing
	 */
	static void recomputeMaxCasing()
	{
		// Walks casingCurrentMax down past trailing inactive slots, stopping at the first active
		// one or at 0; inactive slots lower down are left for addCasing to reuse.
		if(casingCurrentMax > 0)
		{
			while(casingParam[(casingCurrentMax-1)*CASING_MAXPARAMS + CASING_ACTIVE]==0)
			{
				casingCurrentMax--;
				if(casingCurrentMax == 0) 
					break;
			}
		}
	}/*End of recomputeMaxCasing */

	 
	/**
	 * Method for updating casings
	 */
	static void updateCasing()
	{
		// Only slots below casingCurrentMax are visited; the limit may shrink inside the loop when
		// a casing is removed.
		for(int i=0,j=0;i< casingCurrentMax;i++,j+=CASING_MAXPARAMS)
		{
			if(casingParam[j+CASING_ACTIVE]==1)
			{
				// Integer division truncates toward zero, so speedX -18..-12 moves the casing 3..2
				// pixels left and -5..0 moves it not at all; the casing slows to a stop
				// horizontally.
				casingParam[j+CASING_POSX] += casingParam[j+CASING_SPEEDX]/CASING_MAX_SPEED;
				casingParam[j+CASING_POSY] += casingParam[j+CASING_SPEEDY];
				
				// speedY starts at -4, so the casing rises for four frames, then falls ever faster
				// until it reaches CASING_MAX_SPEED.
				if(casingParam[j+CASING_SPEEDX] < 0)casingParam[j+CASING_SPEEDX]++;
				if(casingParam[j+CASING_SPEEDY] < CASING_MAX_SPEED)casingParam[j+CASING_SPEEDY]++;

				// A casing is freed only after it drops below the bottom of the canvas.
				if(casingParam[j+CASING_POSY] > MOBCanvas.CANVAS_HEIGHT)
				{
					casingParam[j+CASING_ACTIVE] = 0;
					recomputeMaxCasing();
				}
			}
		}

	}/*End of UpdateCasing method*/
	
	
	/**
	 * New casing
	 * @param posX X position of new casing
	 * @param posY Y position of new casing
	 */
	static void addCasing(int posX, int posY)
	{
		int i;
					
		// i counts slots and slot is the matching array offset; the loop stops at the first
		// inactive slot.
		int slot = i = 0;
		while(i < MAX_CASING)
		{
			if(casingParam[slot+CASING_ACTIVE] == 0) break;
			i++;
			slot += CASING_MAXPARAMS;
			
		}
		
		// When all MAX_CASING slots are busy, the new casing is dropped.
		if(i < MAX_CASING)
		{
			// Raises the scan limit only if the new slot lies past it, for example filling slot 5
			// with a limit of 3 sets it to 6.
			if(casingCurrentMax < i + 1) casingCurrentMax = i+1;
			
			casingParam[slot + CASING_POSX] = posX; 
			casingParam[slot + CASING_POSY] = posY;
			casingParam[slot + CASING_SPEEDX] = CASING_ORG_SPEED_X;
			casingParam[slot + CASING_SPEEDY] = CASING_ORG_SPEED_Y;

			// The slot is marked active only after its fields are written.
			casingParam[slot + CASING_ACTIVE] = 1;
		}
		
	}/*End of AddCasing method*/
	

	/**
	 * Method for updating target
	 */
	static void updateTarget()
	{
		// Any of the low four status bits freezes the target, so the calls from update during the
		// intro, respawn and game-over drives do nothing here.
		if((inGame.gameStatus & 0xf) != 0) return;
		
		// Normal mode keeps the target on the TARGET_PARAM ellipse at targetAnglePos; duck mode,
		// in the else branch, sweeps targetAngleDuck across a wider arc.
		if(targetDuck == false)
		{
			// Swing-back after leaving duck mode: each frame the angle moves by targetDuckAdd
			// until the target's x crosses the tank's centre column.
			if(searchForBestPos == true)
			{			
				final int oldPosX = targetPosX;
				targetAngleDuck -= targetDuckAdd;
				// cos and sin results are divided by 1024, so they act as fixed-point factors
				// scaling the radii.
				targetPosX = MOBCanvas.CANVAS_WIDTH/2 + TARGET_PARAM_X * gameTopLevel.cos(targetAngleDuck)/1024;
				targetPosY = tankPosY + TANK_SHOT_DELTA_Y - TARGET_PARAM_Y * gameTopLevel.sin(targetAngleDuck)/1024;
				boolean doFix = false;
				
				//down: gotten to the minimum in front of the tank
				if(targetPosX > tankPosX + tankWidth/2 && oldPosX < tankPosX + tankWidth/2)
				{
					// Crossed from left to right: step the angle back one unit at a time until x
					// is no longer right of the tank centre, then snap x exactly onto the centre.
					doFix = false;
					searchForBestPos = false;
					while(targetPosX > tankPosX + tankWidth/2)
					{
						targetAngleDuck++;
						doFix = true;
						targetPosX = MOBCanvas.CANVAS_WIDTH/2 + TARGET_PARAM_X * gameTopLevel.cos(targetAngleDuck)/1024;
					}
					
					targetPosY = tankPosY + TANK_SHOT_DELTA_Y - TARGET_PARAM_Y * gameTopLevel.sin(targetAngleDuck)/1024;
					targetAnglePos = targetAngleDuck;
					
					if(doFix == true)
					{
						//correct of half step and clean to avoid errors
						targetAnglePos --;
						targetPosX = tankPosX + tankWidth/2;
					}
					
				}/* End of if */
				
				//up: gotten to the minimum in front of the tank
				if(targetPosX < tankPosX + tankWidth/2  && oldPosX > tankPosX + tankWidth/2)
				{
					// Mirror of the case above for a target crossing from right to left.
					doFix = false;
					searchForBestPos = false;
					while(targetPosX < tankPosX + tankWidth/2)
					{
						targetAngleDuck--;
						doFix = true;
						targetPosX = MOBCanvas.CANVAS_WIDTH/2 + TARGET_PARAM_X * gameTopLevel.cos(targetAngleDuck)/1024;
					}

					targetPosY = tankPosY + TANK_SHOT_DELTA_Y - TARGET_PARAM_Y * gameTopLevel.sin(targetAngleDuck)/1024;
					targetAnglePos = targetAngleDuck;
					
					if(doFix == true)
					{
						//correct of half step and clean to avoid errors
						targetAnglePos++;
						targetPosX = tankPosX + tankWidth/2;
					}				
					
				}/* End of if */
				
				// Also ends the search when a step lands exactly on the centre column, which
				// neither crossing test catches.
				if(targetPosX == tankPosX + tankWidth/2) searchForBestPos = false;
				return;
			}
			
			if(searchForBestPos == false)
			{				
				// Key mask 0x8100 enters duck mode and points the sweep away from the ground enemy
				// reported by Enemy.getGroundEnemyX, or away from the tank's half of the screen
				// when it reports -0xffff.
				if((gameTopLevel.keyDown & 0x8100) != 0)
				{					
					final int maxPosEnemy = Enemy.getGroundEnemyX();
					
					targetDuck = true;
					// -0xffff is the value treated as "no ground enemy".
					if(maxPosEnemy == -0xffff)
					{
						if(tankPosX + tankWidth/2 < MOBCanvas.CANVAS_WIDTH/2)
							targetDuckAdd = -8;
						else
							targetDuckAdd = 8;
					}
					else
					{
						if(maxPosEnemy > tankPosX) 
							targetDuckAdd = -8;
						else 
							targetDuckAdd = 8;
					}
					
					// The sweep starts from the current aim angle, so entering duck mode does not
					// make the target jump.
					targetAngleDuck = targetAnglePos;
					
					return;
					
				}
				
				// Keys 0x80 and 0x200 enter duck mode with a fixed sweep direction of +8 or -8
				// angle units per frame.
				if((gameTopLevel.keyDown & 0x80) != 0)
				{
					targetDuck = true;
					targetDuckAdd = 8;
				}
				
				if((gameTopLevel.keyDown & 0x200) != 0)
				{
					targetDuck = true;
					targetDuckAdd = -8;
				}		

				// Mask 0x400e starts the swing-back from the side the target is on; if the target
				// already sits above the tank centre, nothing happens.
				if((gameTopLevel.keyDown & 0x400e) != 0)
				{
					if(targetPosX > tankPosX + tankWidth/2)
					{					
						targetDuckAdd = -8;
						searchForBestPos = true;
						
						return;
					}

					if(targetPosX < tankPosX + tankWidth/2)
					{					
						targetDuckAdd = 8;
						searchForBestPos = true;
						
						return;
					}
				}/* End of if */
				
                // The acceleration resets only when none of the aim keys (0x3050) is held, so
                // holding either direction keeps the ramp.
                if ((gameTopLevel.keyPressed & 0x3050) == 0) {
					targetAngleAccel = 0;
                }
				if ((gameTopLevel.keyPressed & 0x1010) != 0) {
					targetAngleAccel++;
					boolean doFix = false;
					// The cap is 2*(6 + (speed-4)/2): 12 at speed 4, giving at most 6 angle units
					// per frame after the >>1 below, and 14 at speed 6, giving 7.
					if (targetAngleAccel > (2 * (6 + (speed - NORMAL_HERO_SPEED) / 2))) {
						targetAngleAccel = 2 * (6 + (speed - NORMAL_HERO_SPEED) / 2);
                    }
					// Adding to the angle can only move the target left; it is accepted only if x
					// goes down, so x never jumps back right.
					targetAnglePos += targetAngleAccel >> 1;

					final int newPosX = MOBCanvas.CANVAS_WIDTH / 2 + TARGET_PARAM_X * gameTopLevel.cos(targetAnglePos) / 1024;
					if (newPosX < targetPosX) targetPosX = newPosX;

					// Walks the angle back until x is on screen again; the angle is then stepped
					// one unit forward and x is forced to 0, so the target rests on the left edge.
					while (targetPosX < 0) {
						targetAnglePos--;
						targetPosX = MOBCanvas.CANVAS_WIDTH / 2 + TARGET_PARAM_X * gameTopLevel.cos(targetAnglePos) / 1024;
						doFix = true;
					}

					if (doFix == true) {
						//one step back correction and clean to avoid errors
						targetAnglePos++;
						targetPosX = 0;
					}

                }
				if ((gameTopLevel.keyPressed & 0x2040) != 0) {
					targetAngleAccel++;
					boolean doFix = false;
					if (targetAngleAccel > (2 * (6 + (speed - NORMAL_HERO_SPEED) / 2))) {
						targetAngleAccel = 2 * (6 + (speed - NORMAL_HERO_SPEED) / 2);
                    }
					targetAnglePos -= targetAngleAccel >> 1;

					final int newPosX = MOBCanvas.CANVAS_WIDTH / 2 + TARGET_PARAM_X * gameTopLevel.cos(targetAnglePos) / 1024;
					// Mirror of the left case: x only moves right, and the loop and fix hold it at
					// CANVAS_WIDTH.
					if (newPosX > targetPosX) targetPosX = newPosX;

					while (targetPosX > MOBCanvas.CANVAS_WIDTH) {
						targetAnglePos++;
						targetPosX = MOBCanvas.CANVAS_WIDTH / 2 + TARGET_PARAM_X * gameTopLevel.cos(targetAnglePos) / 1024;
						doFix = true;
					}

					if (doFix == true) {
						//one step back correction and clean to avoid errors
						targetAnglePos--;
						targetPosX = MOBCanvas.CANVAS_WIDTH;
					}

                }

				// y always follows targetAnglePos, and targetAngleDuck is synced to it; update's
				// tank movement treats the two being equal as normal aiming mode.
				targetPosY = tankPosY + TANK_SHOT_DELTA_Y - TARGET_PARAM_Y * gameTopLevel.sin(targetAnglePos)/1024;
				targetAngleDuck = targetAnglePos;

				
			}/* End of if */
		}
		else
		{
			// Mask 0x400e leaves duck mode by starting the swing-back, which runs on later frames.
			if((gameTopLevel.keyDown & 0x400e) != 0)
			{
				targetDuck = false;
				searchForBestPos = true;
				return;
			}
			
			if((gameTopLevel.keyDown & 0x80) != 0)
			{
				targetDuck = true;
				targetDuckAdd = 8;
			}
			
			if((gameTopLevel.keyDown & 0x200) != 0)
			{
				targetDuck = true;
				targetDuckAdd = -8;
			}
			
			// Same direction choice as entering duck mode; pressing it again mid-sweep can reverse
			// the sweep toward or away from the ground enemy.
			if((gameTopLevel.keyDown & 0x8100) != 0)
			{
				final int maxPosEnemy = Enemy.getGroundEnemyX();
				
				if(maxPosEnemy == -0xffff)
				{
					if(tankPosX + tankWidth/2 < MOBCanvas.CANVAS_WIDTH/2)
						targetDuckAdd = -8;
					else
						targetDuckAdd = 8;
				}
				else
				{
					if(maxPosEnemy > tankPosX) 
						targetDuckAdd = -8;
					else 
						targetDuckAdd = 8;
				}
			}
			
			// The angle is clamped only on the side it is moving toward, so it stays within
			// 0..128.
			targetAngleDuck += targetDuckAdd;
			
			if(targetDuckAdd < 0)
			{
				if(targetAngleDuck < 0) targetAngleDuck = 0;
			}
			else
			{
				if(targetAngleDuck > 128)targetAngleDuck = 128;				
			}
			// The horizontal radius here is half the canvas width rather than TARGET_PARAM_X, so
			// the duck sweep spans the whole screen width.
			targetPosX = MOBCanvas.CANVAS_WIDTH/2 + MOBCanvas.CANVAS_WIDTH/2 * gameTopLevel.cos(targetAngleDuck)/1024;
			targetPosY = tankPosY + TANK_SHOT_DELTA_Y - TARGET_PARAM_Y * gameTopLevel.sin(targetAngleDuck)/1024;
		}/* End of if*/
		
	}/*End of UpdateTarget method */
	
	
	/**
	 * Update orbs
	 */
	static void updateOrbs()
	{
		if(orbNb > 0)
		{
			// Spaces the orbs evenly around one turn of 256 units, for example 2 orbs 128 apart
			// and 3 orbs 85 apart.
			final int angleAddOrb = 256/orbNb;
			int angle = orbAngle;
			
			for(int i=0;i < orbNb; i++)
			{
				// Each orb's top-left corner is placed so the orb centres on a point
				// TANK_DISTANCE_ORB away from the tank centre; y uses minus because screen y grows
				// downward.
				orbPos[i*2] = tankPosX + (tankWidth-imgOrb.getWidth())/2 +
					TANK_DISTANCE_ORB * gameTopLevel.cos(angle)/1024;
				orbPos[i*2 + 1] = tankPosY + (tankHeight-imgOrb.getHeight())/2 -
					TANK_DISTANCE_ORB * gameTopLevel.sin(angle)/1024;
				angle += angleAddOrb;
			}
		}
		
	}/*End of updateOrbs method*/
			
	/**
	 * Method for updating hero
	 */
	static void update()
	{
        // This local is the desired position for the frame; the field Hero.tankPosX is the shown
        // position, which the inertia step near the end eases toward the local.
        int tankPosX = Hero.tankPosX;
		//Invincible timer
		if(invincibleTimer > 0) invincibleTimer--;
		if(invincibleTimer2 > 0) invincibleTimer2--;
		
		//Target animation
		targetFrame += targetAddFrame;
		
		// Ping-pongs targetFrame over 0..5 by flipping the step at either end.
		if(targetFrame == 0 || targetFrame == TARGET_NBFAKEFRAMES - 1)
			targetAddFrame = -targetAddFrame;
			
		//Tank's max landscape pos
		if(Landscape.landscapePos + Hero.tankPosX + tankWidth/2 + tankWidth/4 > tankMaxPosX)
		{
			// Tracks stop growing during game over, so the tank's exit drive leaves no new tracks.
			if((inGame.gameStatus & 8) == 0)
				tankMaxPosX = Landscape.landscapePos + Hero.tankPosX + tankWidth/2 + tankWidth/4;
		}
		
		//Update casings
		updateCasing();
		
		//Modify angle for orb
		switch (orbNb)
		{
		// Fewer orbs spin faster: 18, 12 or 6 units per frame for 1, 2 or 3 orbs; other counts do
		// not rotate.
		case 1:
			orbAngle += 18;
			break;
		case 2:
			orbAngle += 12;
			break;
		case 3:
			orbAngle += 6;
			break;
		}
		updateOrbs();
		
		//Are we finishing the level, tank drive to the center
		if((inGame.gameStatus & 1) != 0)
		{
			// Intro drive: 2 pixels per frame until the tank's left edge reaches (CANVAS_WIDTH -
			// tankWidth)/2, which centres it. The early return skips firing, blocking and inertia.
			Hero.tankPosX+=2;
			updateTarget();

			if(Hero.tankPosX >= (MOBCanvas.CANVAS_WIDTH - tankWidth) >> 1)
			{
				inGame.gameStatus &= ~1;

				// Past 0x200 the level ends its intro by adding enemy 11, below it by starting
				// music 14; level 0x200 itself does neither.
				if(inGame.levelNb > 0x200)
				{
					Enemy.addEnemy(11, 256);
				}
				else if(inGame.levelNb < 0x200)
					soundGame.playMusic(14);				
			}			
			return;
		}
		else if((inGame.gameStatus & 4) != 0)
		{
			//Show the message as the tank comes back on screen
			if(Hero.tankPosX + tankWidth < 0 && Hero.tankPosX+tankWidth+2 >= 0)
			{
				// Fires once: on the frame where the tank is still fully off screen but the next
				// 2-pixel step brings its right edge to 0 or beyond.
				soundGame.stopMusic(14);
				soundGame.playSound(7);
				inGame.addGameText(gameTopLevel.topLevel.getUtfText(178),null);
			}
			Hero.tankPosX+=2;
			updateTarget();

			if(Hero.tankPosX >= (MOBCanvas.CANVAS_WIDTH - tankWidth) >> 1)
			{
				inGame.gameStatus &= ~4;
				invincibleTimer = MAX_INVINCIBLE_TIMER;
				
				if((inGame.gameStatus & 0x40) != 0) soundGame.playMusic(12);
				else soundGame.playMusic(14);
			}
			else if(Hero.tankPosX > 0)
			{
				//We can restart the game
				if((gameTopLevel.keyPressed & 0x3050) != 0)
				{	
					// Once the tank is fully on screen, pressing any aim key (0x3050) ends the
					// respawn drive early with the same invincibility and music as reaching the
					// centre.
					inGame.gameStatus &= ~4;
					invincibleTimer = MAX_INVINCIBLE_TIMER;
					
					if((inGame.gameStatus & 0x40) != 0) soundGame.playMusic(12);
					else soundGame.playMusic(14);
				}
			}
			return;
		}
		else if((inGame.gameStatus & 8) != 0)
		{
			//Display Game Over
			if(Hero.tankPosX < 0 && Hero.tankPosX+2 >= 0)
			{
				// Same one-frame crossing test as the respawn message, made on the left edge
				// instead of the right.
				soundGame.stopMusic(14);
				soundGame.playSound(8);
				inGame.addGameText(gameTopLevel.topLevel.getUtfText(179),null);
			}
			Hero.tankPosX+=2;
			updateTarget();

			// Status bit 0x10 is raised once the tank has passed the centre by one width.
			if(Hero.tankPosX >= (MOBCanvas.CANVAS_WIDTH >> 1) + tankWidth)
				inGame.gameStatus |= 0x10;
			return;
		}
		else if((inGame.gameStatus & 2) != 0)
		{
			//Tank drives to the center with shooting stopped
			if(targetAnglePos > ORIGINAL_ANGLE) targetAnglePos--;
			else if(targetAnglePos < ORIGINAL_ANGLE) targetAnglePos++;

			// Setting the decrement to 0 freezes every weapon cooldown while the tank heads to the
			// target.
			decSpeedShotParam = 0;
			targetDuck = false;
			targetPosX = MOBCanvas.CANVAS_WIDTH/2 + TARGET_PARAM_X * gameTopLevel.cos(targetAnglePos)/1024;
			targetPosY = tankPosY + TANK_SHOT_DELTA_Y - TARGET_PARAM_Y * gameTopLevel.sin(targetAnglePos)/1024;
			
			// Steers toward the target x at half the remaining gap, at least 1 and at most speed.
			// For a tank centre at 100 and target at 160 the step is 30, clamped to 4; for a gap
			// of 1 the half is 0 and becomes 1.
			int dirAdd = 0;
			//Say where is the target
			if(Hero.tankPosX + tankWidth/2 > targetPosX)
			{
				// Integer division keeps the sign, so a left gap gives a negative step.
				dirAdd =(targetPosX - (Hero.tankPosX + tankWidth/2))/2;
				if(dirAdd == 0) dirAdd = -1;
				if(dirAdd < -speed) dirAdd = -speed;
			}
			
			if(Hero.tankPosX + tankWidth/2 < targetPosX)
			{
				dirAdd =(targetPosX - (Hero.tankPosX + tankWidth/2))/2;
				if(dirAdd == 0) dirAdd = 1;
				if(dirAdd > speed) dirAdd = speed;
			}				
			tankPosX = Hero.tankPosX + dirAdd;
		}
		else
		{
			//Reset weapon timers when no boss can be hit
			if(Boss.life == 0 || (Boss.active == true && Boss.canBeHit == false))
			{
				// Resetting the cooldowns every frame, with the decrement taken afterwards, keeps
				// them from reaching zero, so no weapon fires while Boss.life is 0 or an active
				// boss cannot be hit.
				speedShotParam = speedShot;
				speedRocketParam = ROCKET_PARAM_MAX;
				speedLaserParam = LASER_PARAM_MAX - (laserNb - 1)*2;
				speedHomingParam = HOMING_PARAM_MAX - (homingNb-1)*5;
			}
			
			updateTarget();
			
			// In normal mode the tank moves only while the two angles match, so it stands still
			// during the swing-back; when both direction keys are held, the 0x2040 direction wins
			// because it is assigned last.
			if(targetDuck == false)
			{
				// Locked tank moving mode
				if(targetAngleDuck == targetAnglePos)
				{
					int dirTank = 0;
					if((gameTopLevel.keyPressed & 0x1010) != 0)
						dirTank = -speed;
					
					if((gameTopLevel.keyPressed & 0x2040) != 0)
						dirTank = speed;
					
					tankPosX = Hero.tankPosX + dirTank;
				}

			}
			else
			{
				//Aim target with tank moving
				int dirTank = 0;
				// In duck mode the tank drives freely with the keys while the target sweeps on its
				// own.
				if((gameTopLevel.keyPressed & 0x1010) != 0)
					tankPosX = Hero.tankPosX - speed;
								
				if((gameTopLevel.keyPressed & 0x2040) != 0)
					tankPosX = Hero.tankPosX + speed;
			}
			
			// Keeps the desired position MIN_TANK_POSX pixels inside both screen edges; this clamp
			// runs only in normal play.
			if(tankPosX < MIN_TANK_POSX) tankPosX = MIN_TANK_POSX;
			if(tankPosX + tankWidth > (MOBCanvas.CANVAS_WIDTH - MIN_TANK_POSX)) 
				tankPosX = MOBCanvas.CANVAS_WIDTH - MIN_TANK_POSX - tankWidth;
		}
		
		//Ground enemies block the tank
		for(int i=0, j=0; i<11; i++, j+=15)	
		{
			// Checks the 11 enemy slots of 15 ints each: an active slot (not -1) with flag 4 at
			// offset 11 blocks the tank. The desired position is pushed against the enemy's left
			// or right side, using its x at +1 and width at +5. Only the first blocking enemy is
			// applied.
			if((Enemy.enemyParams[j + 11] & 4) != 0 && Enemy.enemyParams[j] != -1 
					&& inGame.collision(tankPosX, tankPosY, tankWidth, tankHeight,
					Enemy.enemyParams[j + 1], Enemy.enemyParams[j + 2], 
					Enemy.enemyParams[j + 5], Enemy.enemyParams[j + 6]))
			{
				if(tankPosX < Enemy.enemyParams[j + 1])
				{
					tankPosX = Enemy.enemyParams[j + 1] - tankWidth;
					break;
				}
				else if(tankPosX > Enemy.enemyParams[j + 1])
				{
					tankPosX =  Enemy.enemyParams[j + 1] + Enemy.enemyParams[j + 5];
					break;
				}
									
			}
			
		}/* End of for */
		
		//Move the ship according to desired position
		if(Hero.tankPosX != tankPosX)
		{
			// Each moving frame shrinks the divisor, so the tank speeds up. With a gap held at 4
			// pixels, inertia 5,4,3,2,1 gives steps 0,1,1,2,4; when the tank stops, the divisor
			// resets to 6 plus any extra speed.
			if(tankInertia > 1) tankInertia--;
			Hero.tankPosX += (tankPosX - Hero.tankPosX) / tankInertia;
		}
		else 
			tankInertia = 6 + (speed - NORMAL_HERO_SPEED);
		
		//Screen rotation gun of tank according to Target 
		targetAngle = gameTopLevel.ratan2(tankPosY + TANK_SHOT_DELTA_Y - targetPosY,
							targetPosX - (Hero.tankPosX + tankWidth/2))/16 + 1;	
		// targetAngle is the ratan2 from the shown tank centre at gun height to the target,
		// divided by 16 into the same units as sin and cos, plus 1; negative results are clamped
		// to 0.
		if(targetAngle < 0) targetAngle = 0;

		
		// A non-zero Board.laserused switches every normal weapon off in favour of the mega laser
		// branch below.
		if(Board.laserused == 0)
		{		
			//Are we shooting?
			speedShotParam -= decSpeedShotParam;	
			// With a decrement of 1 the main gun fires once every speedShot frames; after each
			// shot the counter refills and a casing is ejected at the tank's position.
			if(speedShotParam == 0)		
			{				
				speedShotParam = speedShot;				
				
				//Add a casing
				addCasing(Hero.tankPosX, tankPosY);
					
				//Generate tank shot
				int deltaAngle = 0;
				// A point partway along the barrel serves as the origin for the shot angle, so the
				// spread aims from near the barrel.
				int targetLaunchX = Hero.tankPosX + tankWidth/2 + 15 * gameTopLevel.cos(targetAngle)/1024;
				int targetLaunchY = tankPosY + TANK_SHOT_DELTA_Y - 8 * gameTopLevel.sin(targetAngle)/1024;
						
				int angleShot = gameTopLevel.ratan2(targetLaunchY - targetPosY,
						targetPosX - targetLaunchX);
											
				// Rounds the ratan2 result to the nearest 1/16: 1032 has low bits 8, so 1032/16 =
				// 64 becomes 65, while 1031 stays 64.
				if((angleShot & 0xf) > 7)
				{
					angleShot /= 16;
					angleShot ++;
				}
				else angleShot /= 16;
                                        
                // shotNb picks a fan of angles around angleShot, a little uneven between sides;
                // one shot is fired per entry.
                int[] arrayAngle = {angleShot};
                switch(shotNb){
                    case 2: arrayAngle = new int[] {angleShot - 4, angleShot + 3}; break;

                    case 3:
                        arrayAngle = new int[] {angleShot - 6, angleShot, angleShot + 5};
                        break;
                    case 4:
                        arrayAngle = new int[]{angleShot - 8, angleShot - 4, angleShot + 3, angleShot + 8};
                        break;
                    case 5:
                        arrayAngle = new int[] {angleShot - 9, angleShot - 5, angleShot, angleShot + 4, angleShot + 9};
                }

					for(int i = 0; i< shotNb; i++)
					{
						Shot.generate(Hero.tankPosX + tankWidth/2 + 16 * gameTopLevel.cos(targetAngle)/1024, 
								tankPosY + TANK_SHOT_DELTA_Y - 14 * gameTopLevel.sin(targetAngle)/1024, 
								0, SHOT_SPEED, arrayAngle[i], power);

					}
			} /* End of if */
			
			//Flak Gun
			if(flakNb > 0 && Boss.life != 0 && (Boss.active == false || Boss.canBeHit == true) && (speedShotParam%3) == 0)
			{
				// Flak fires when the main counter is a multiple of 3, twice per 6-frame cycle at
				// speedShot 6, but only while the boss can be hit. Java's % keeps the sign, so the
				// burst lands within ±(flakNb*16 - 1) pixels of the target, for example ±31 with
				// flakNb 2.
				Shot.generate(targetPosX + (Enemy.rnd.nextInt()%(flakNb * 16)), targetPosY + (Enemy.rnd.nextInt()%(flakNb * 16)), 
							4, 0, 0, flakNb * 2);
			}			
			
			//Rockets Gun
			if(rocketNb > 0)
			{
				// The rocket counter refills to ROCKET_PARAM_MAX (14) after each volley; initLevel
				// and dead start it at 16.
				speedRocketParam -= decSpeedShotParam;	
				if(speedRocketParam == 0)		
				{					
					speedRocketParam = ROCKET_PARAM_MAX;						
					int distanceTemp = DISTANCE_2PODS;
					
					// An odd rocketNb adds the centre pod; a count above 1 adds two side pods
					// offset a quarter turn (ORIGINAL_ANGLE) to each side of the barrel, 13 pixels
					// out, or 15 when rocketNb is above 2. All pods fire along targetAngle.
					if((rocketNb & 1) != 0)
					{						
						//Rocket's pod fired
						Shot.generate(Hero.tankPosX + tankWidth/2,  
								tankPosY + ROCKET_DELTA_Y, 1, SHOT_SPEED, targetAngle, POWER_ROCKET);
					}
		
					if(rocketNb > 1)
					{
						if(rocketNb > 2) 
						{
							distanceTemp = DISTANCE_3PODS;
						}						
						
						Shot.generate(Hero.tankPosX + tankWidth/2 + distanceTemp * gameTopLevel.cos(targetAngle + ORIGINAL_ANGLE)/1024, 
								tankPosY + ROCKET_DELTA_Y -  distanceTemp * gameTopLevel.sin(targetAngle + ORIGINAL_ANGLE)/1024, 1, SHOT_SPEED, targetAngle, POWER_ROCKET);
	
						Shot.generate(Hero.tankPosX + tankWidth/2 + distanceTemp * gameTopLevel.cos(targetAngle - ORIGINAL_ANGLE)/1024, 
								tankPosY + ROCKET_DELTA_Y -  distanceTemp * gameTopLevel.sin(targetAngle - ORIGINAL_ANGLE)/1024, 1, SHOT_SPEED, targetAngle, POWER_ROCKET);
	
					}
				}				
			}
			
			//Laser guns
			if(laserNb > 0)
			{
				speedLaserParam -= decSpeedShotParam;				
				if(speedLaserParam == 0)
                {
					// The laser angle is measured from a point 20 pixels along the barrel and
					// rounded to the nearest 1/16, as for the main gun, while the beam itself
					// starts at the tank centre.
					int targetLaunchX = Hero.tankPosX + tankWidth/2;
					int targetLaunchY = tankPosY + TANK_LASER_DELTA_Y;
					/*Create second point to get a better angle */
					targetLaunchX = targetLaunchX + 20 * gameTopLevel.cos(targetAngle)/1024;
					targetLaunchY = targetLaunchY - 20 * gameTopLevel.sin(targetAngle)/1024;
						
					int angleLaser = gameTopLevel.ratan2(targetLaunchY - targetPosY,
								targetPosX - targetLaunchX);
										
					if((angleLaser & 0xf) > 7)
					{
						angleLaser /= 16;
						angleLaser ++;
					}
					else angleLaser /= 16;
	
					Shot.generate(Hero.tankPosX + tankWidth/2, tankPosY + TANK_LASER_DELTA_Y,
									   5, 0, angleLaser, laserNb);

					speedLaserParam = LASER_PARAM_MAX - (laserNb - 1)*2;					
				}
					
			}/* End of if */
			
			//Homing gun
			if(homingNb > 0)
			{
				// The homing rocket always launches straight at ORIGINAL_ANGLE; its steering is
				// left to the shot type.
				speedHomingParam -= decSpeedShotParam;	
				if(speedHomingParam == 0)		
				{
					Shot.generate(Hero.tankPosX + tankWidth/2,  tankPosY + ROCKET_DELTA_Y - Shot.imgHeroRockets.getHeight()/2, 
							2, HOMING_SPEED, ORIGINAL_ANGLE, POWER_HOMING);		
					
					speedHomingParam = HOMING_PARAM_MAX - (homingNb-1)*5;					
				}			
			}
			
		} else { // Mega laser
			
			// Segment spacing is half of a fifth of the mega laser image width.
			int sizeDelta = Shot.imgHeroMegaLaser.getWidth()/5/2;
			
			//Setup variables
			speedShotParam = speedShot;
			
			// The beam starts at the same point as the mega muzzle drawn in draw.
			int targetLaunchX = Hero.tankPosX + (tankWidth - MEGABASE_WIDTH)/2 + MUZZLEFLASH_DIST_X * gameTopLevel.cos(targetAngle)/1024;
			int targetLaunchY = tankPosY + MUZZLEFLASH_DELTA_Y - MUZZLEFLASH_DIST_Y * gameTopLevel.sin(targetAngle)/1024;
			
			// Lays 24 segments along the barrel direction. The (menuSelectionCounter*7)%sizeDelta
			// term slides them forward each tick, wrapping within one spacing, so the beam appears
			// to flow.
			for(int i=0;i < 24;i++)
			{
				Shot.generate(targetLaunchX + ((i * sizeDelta + (menuGame.menuSelectionCounter * 7)%sizeDelta) * gameTopLevel.cos(targetAngle)/1024),
						targetLaunchY - ((i * sizeDelta+ (menuGame.menuSelectionCounter * 7)%sizeDelta) * gameTopLevel.sin(targetAngle)/1024), 
						6, 0, 0, POWER_MEGALASER);
			}
		}
		
	}/*End of Update Method*/
	
	
	/**
	 * Method for checking collision with enemy
	 */
	static void checkCollision()
	{
		/*
		 * Computing shots from ennemy first
		 */
		for(int i=0, j=0; i<Shot.enemyShotCurrentMax; i++, j+=9)	
		{
			// Enemy shot slots hold 9 ints: type at 0 (-1 means free), x and y at +1 and +2 scaled
			// by 1024, width and height at +3 and +4.
			if(Shot.enemyShotParam[j] != -1)
			{
				//Orbs destroy shots, except some boss shots
				if(Shot.enemyShotParam[j] != 10 && Shot.enemyShotParam[j] != 16
					&& Shot.enemyShotParam[j] != 14 && Shot.enemyShotParam[j] != 17
					&& Shot.enemyShotParam[j] != 18 )
					for(int i1=0;i1<orbNb;i1++)
					{
						// Both boxes are shrunk by 2 pixels on every side before testing, so only
						// a clear overlap counts.
						if(inGame.collision(Shot.enemyShotParam[j + 1]/1024 + SHOTORB_COLLISION_REDUCTION_X, 
								Shot.enemyShotParam[j + 2]/1024 + SHOTORB_COLLISION_REDUCTION_Y, 
								Shot.enemyShotParam[j + 3] - 2 * SHOTORB_COLLISION_REDUCTION_X, 
								Shot.enemyShotParam[j + 4] - 2 * SHOTORB_COLLISION_REDUCTION_Y,
								orbPos[i1 * 2] + SHOTORB_COLLISION_REDUCTION_X,
								orbPos[i1 * 2 +1] + SHOTORB_COLLISION_REDUCTION_Y, 
								imgOrb.getWidth() - 2 * SHOTORB_COLLISION_REDUCTION_X, 
								imgOrb.getHeight() - 2 * SHOTORB_COLLISION_REDUCTION_Y))
						{
							// Shot type 3 gets explosion kind 0; every other blocked shot gets
							// kind 4.
							if(Shot.enemyShotParam[j] == 3)
								Explosion.generate(Shot.enemyShotParam[j + 1]/1024 - (62-Shot.enemyShotParam[j + 3])/2,
						                           Shot.enemyShotParam[j + 2]/1024 - (55-Shot.enemyShotParam[j + 4])/2, 0, 0);
							else
								Explosion.generate(Shot.enemyShotParam[j + 1]/1024 - (62-Shot.enemyShotParam[j + 3])/2,
						                           Shot.enemyShotParam[j + 2]/1024 - (55-Shot.enemyShotParam[j + 4])/2, 4, 0);
							
							// Freeing the slot also lets Shot.recomputeMaxEnemyShot lower the shot
							// loop limit.
							Shot.enemyShotParam[j] = -1;
							Shot.recomputeMaxEnemyShot();
						}
					}

				//Shots other than types 10 and 16 hit the tank with reduced boxes
				if(Shot.enemyShotParam[j] != 10 && Shot.enemyShotParam[j] != 16)
				{
					// Here the tank box loses 7 pixels at each side but 6 only from the top, so
					// hits on the lower edge still count.
					if(inGame.collision(Shot.enemyShotParam[j + 1]/1024 + SHOTENEMY_COLLISION_REDUCTION_X, 
								Shot.enemyShotParam[j + 2]/1024 + SHOTENEMY_COLLISION_REDUCTION_Y, 
								Shot.enemyShotParam[j + 3] - 2 * SHOTENEMY_COLLISION_REDUCTION_X, 
								Shot.enemyShotParam[j + 4] - 2 * SHOTENEMY_COLLISION_REDUCTION_Y,
								tankPosX + TANK_COLLISION_REDUCTION_X,
								tankPosY + TANK_COLLISION_REDUCTION_Y, 
								tankWidth - 2 * TANK_COLLISION_REDUCTION_X, 
								tankHeight - TANK_COLLISION_REDUCTION_Y))
							{
							
							// Ordinary shots cost one shield unless either invincibility timer
							// runs; types 3, 17 and 18 go to the else branch and kill outright
							// unless invincibleTimer runs.
							if(Shot.enemyShotParam[j] != 3 &&
									Shot.enemyShotParam[j] != 17 && Shot.enemyShotParam[j] != 18 )
							{
								Explosion.generate(Shot.enemyShotParam[j + 1]/1024 - (62-Shot.enemyShotParam[j + 3])/2,
								                   Shot.enemyShotParam[j + 2]/1024 - (55-Shot.enemyShotParam[j + 4])/2, 4, 0);
		
								if(invincibleTimer == 0 && invincibleTimer2 == 0)
								{
									shieldNb--;
                                    // Shows hint 192 only once, the first time the shields reach
                                    // 0, and records that in saveGame.gameData[506].
                                    if(shieldNb == 0 && saveGame.gameData[506] == 0)
                                    {
                                        inGame.pushHint(192);
                                        saveGame.gameData[506] = 1;
                                    }
                                    
									// Reaching 0 shields still survives this hit; only dropping
									// below 0 calls dead. Survivors get a 5-frame grace period.
									if(shieldNb < 0) dead();
									else invincibleTimer2 = SHORT_INVINCIBLE_TIMER;
								}
							}
							else
							{	
								Explosion.generate(Shot.enemyShotParam[j + 1]/1024 - (62-Shot.enemyShotParam[j + 3])/2,
								                   Shot.enemyShotParam[j + 2]/1024 - (55-Shot.enemyShotParam[j + 4])/2, 0, 0);
		
								// A second explosion of kind 1 at 0,0 is added for these heavy
								// hits.
								Explosion.generate(0, 0, 1, 0);
								
								if(invincibleTimer == 0)
									dead();								
							}
							Shot.enemyShotParam[j] = -1;		
							Shot.recomputeMaxEnemyShot();
						}
					
				}
				else if(Shot.enemyShotParam[j] != 10 || Shot.enemyShotParam[j + 6] <= 30)
				{
					// Types 10 and 16 use a fixed 4 by 280 column from the shot's position instead
					// of the shot's own size. Type 10 counts only while its value at +6 is 30 or
					// less; type 16 always counts. These shots are not removed on a hit.
					if(inGame.collision( Shot.enemyShotParam[j + 1]/1024, 
							Shot.enemyShotParam[j + 2]/1024, 
							4, 
							280,
							tankPosX + TANK_COLLISION_REDUCTION_X,
							tankPosY +  TANK_COLLISION_REDUCTION_Y, 
							tankWidth - 2 * TANK_COLLISION_REDUCTION_X, 
							tankHeight - 2 * TANK_COLLISION_REDUCTION_Y))
					{
						Explosion.generate(Shot.enemyShotParam[j + 1]/1024 - (62-Shot.enemyShotParam[j + 3])/2,
						                   Shot.enemyShotParam[j + 2]/1024 - (55-Shot.enemyShotParam[j + 4])/2, 0, 0);
						if(invincibleTimer == 0)
							dead();								
					}					
				}
			}
		}/*End of for*/

		/*
		 * Computing enemy against hero
		 */
		for(int i=0, j=0; i<11; i++, j+=15)	
		{
			// Only enemy types 10, 11 and 20 hurt by contact; the tank box is shrunk by 7 at the
			// sides and 6 at top and bottom, the enemy's by 4 on every side.
			if(Enemy.enemyParams[j] == 20 || Enemy.enemyParams[j] == 10 || 
				Enemy.enemyParams[j] == 11)
			{					
				if(inGame.collision(tankPosX + TANK_COLLISION_REDUCTION_X,
							tankPosY +  TANK_COLLISION_REDUCTION_Y,
							tankWidth - 2 * TANK_COLLISION_REDUCTION_X, 
							tankHeight - 2 * TANK_COLLISION_REDUCTION_Y,
							Enemy.enemyParams[j + 1] + ENEMY_COLLISION_REDUCTION_X, 
							Enemy.enemyParams[j + 2] + ENEMY_COLLISION_REDUCTION_Y, 
							Enemy.enemyParams[j + 5] - 2 * ENEMY_COLLISION_REDUCTION_X,
							Enemy.enemyParams[j + 6] - 2 * ENEMY_COLLISION_REDUCTION_Y))
				{
					switch(Enemy.enemyParams[j])
					{
					case 10:
					case 11:
						// Same shield loss and hint as a shot hit, but only invincibleTimer is
						// checked. The enemy is always destroyed through Enemy.dead after its
						// 0x100 flag at offset 11 is cleared.
						if(invincibleTimer == 0)
						{
							shieldNb--;
                            if(shieldNb == 0 && saveGame.gameData[506] == 0)
                            {
                                inGame.pushHint(192);
                                saveGame.gameData[506] = 1;
                            }
                            
							if(shieldNb < 0) dead();
							else invincibleTimer2 = SHORT_INVINCIBLE_TIMER;
						}

						Enemy.enemyParams[j + 11] &= ~0x100;
						
						//Nuke enemy!
						Enemy.dead(j, -2);						
						break;
						
					// Type 20 kills on contact unless the respawn invincibility runs, and is left
					// untouched.
					case 20:
						if(invincibleTimer == 0)
							dead();	
						
						break;
					}
				}
			}
			
		}/*End of for*/
	
	}/*End of checkCollisionMethod*/
	
	/**
	 * Method for drawing casing
	 */
	static void drawCasing(Graphics g)
	{
		// drawTarget calls this each frame, so casingParam must be allocated by then.
		for(int i=0,j=0;i< casingCurrentMax;i++,j+=CASING_MAXPARAMS)
		{
			if(casingParam[j+CASING_ACTIVE]==1)
			{
				g.drawImage(imgCasing, casingParam[j+CASING_POSX], casingParam[j+CASING_POSY],
						Graphics.TOP | Graphics.LEFT);
			}
		}
	}/*End of drawCasing Method */

	
	/**
	 * Method for drawing hero element
	 */
	static void draw(Graphics g)
	{
		//Draw first track
		for(int x = -Landscape.landscapePos%imgTracks.getWidth();
				x < tankMaxPosX - Landscape.landscapePos;
			x+=imgTracks.getWidth())				
		{
			// Full tiles are drawn until the next one would pass the furthest point reached; that
			// last tile is cropped to fit.
			if(x+imgTracks.getWidth() < tankMaxPosX - Landscape.landscapePos)
				g.drawImage(imgTracks, x, tankPosY + TANK_TRACK_DELTAY,
						Graphics.TOP | Graphics.LEFT);
			else
			{
				g.drawRegion(imgTracks, 0, 0,
						tankMaxPosX - Landscape.landscapePos - x, imgTracks.getHeight(),
						0, x, tankPosY + TANK_TRACK_DELTAY,
						Graphics.TOP | Graphics.LEFT);
				
				// Moves x to the end of the tracks, so the loop ends after the cropped tile.
				x+=tankMaxPosX - Landscape.landscapePos - x;

			}
		}/* End of for */
		
		// In game over only the tracks remain; the tank body is not drawn.
		if((inGame.gameStatus & 8) != 0) return;
		
		//If no invincible or invincible and don't blink
		if(inGame.gamePaused == true || ((invincibleTimer == 0 && (inGame.gameStatus & 4) == 0) || (menuGame.menuSelectionCounter/4 & 1) == 0))
		{						
			//Draw shadow
			g.drawImage(imgTankShadow, tankPosX - (imgTankShadow.getWidth() - tankWidth)/2, tankPosY + TANK_SHADOW_DELTAY, Graphics.TOP |	Graphics.LEFT);		

			//Draw shield color
			int sizeTemp = shieldNb;
			// The shield colour frame uses the shield count capped at 4; with 0 shields none is
			// drawn.
			if(sizeTemp > 4) sizeTemp = 4;
			if(sizeTemp > 0)g.drawRegion(imgShieldColor, (sizeTemp-1)*tankWidth, 0, tankWidth, imgShieldColor.getHeight(), 0, tankPosX, tankPosY +(tankHeight - imgShieldColor.getHeight())/2,
					Graphics.TOP | Graphics.LEFT);				

			//Draw Tank
            int indexTank = (Landscape.landscapePos+tankPosX)/2;
            // Tread frame follows the ground distance driven, (landscapePos + tankPosX)/2 mod 10;
            // negative values are raised into range first, so -7 gives -3, then 7.
            while(indexTank < 0)
                indexTank += 10;
			// Blinking: while invincible or respawning and not paused, the tank shows only when
			// (menuSelectionCounter/4) is even, i.e. 4 ticks on, 4 off.
			g.drawRegion(imgTank, (indexTank%10) * tankWidth, 0, tankWidth, tankHeight, 0, tankPosX, tankPosY,					
					Graphics.TOP | Graphics.LEFT);	
			
			//Canon
			int indexGun = 21 - ((targetAngle + 3) * 21)/128;
			
			//Draw muzzle flash
			if(speedShotParam == 1)
				g.drawImage(imgMuzzle, tankPosX + (tankWidth - imgMuzzle.getWidth())/2 + MUZZLEFLASH_DIST_X * gameTopLevel.cos(targetAngle)/1024, 
						tankPosY + MUZZLEFLASH_DELTA_Y - MUZZLEFLASH_DIST_Y * gameTopLevel.sin(targetAngle)/1024,
						Graphics.TOP | Graphics.LEFT);

			// The normal muzzle flash shows on frames where the main-gun counter reads 1; the mega
			// muzzle shows the whole time the mega laser runs, at the same barrel offset.
			if(Board.laserused != 0)
				g.drawImage(imgMegaMuzzle, tankPosX + (tankWidth - imgMegaMuzzle.getWidth())/2 + MUZZLEFLASH_DIST_X * gameTopLevel.cos(targetAngle)/1024, 
						tankPosY + MUZZLEFLASH_DELTA_Y - MUZZLEFLASH_DIST_Y * gameTopLevel.sin(targetAngle)/1024,
						Graphics.TOP | Graphics.LEFT);
					
			//Draw flak cannon first
			if(flakNb > 0)
			{
				int flakguns_Width = TANK_ORIGINAL_FLAKWIDTH;
				int flakguns_Height = imgFlakCanon.getHeight()/3;
				// Weapon sheets hold 11 angle frames across; rows pick the weapon level, here
				// flakNb-1 of 3 rows.
				int flakguns_Realwidth = imgFlakCanon.getWidth()/11;
				
				// indexGun is 21 - ((targetAngle+3)*21)/128: 128 gives 0, 64 gives 11 and 0 gives
				// 21. Values 0..10 use sheet frame indexGun; 11..21 reuse frame 21-indexGun
				// mirrored.
				if(indexGun < 11)
				{					
					g.drawRegion(imgFlakCanon, flakguns_Realwidth*indexGun, flakguns_Height*(flakNb-1),
							flakguns_Realwidth, flakguns_Height, 0, tankPosX + (tankWidth - flakguns_Width)/2,
							tankPosY + TANK_FLAK_DELTAY - flakguns_Height/2,
							Graphics.TOP | Graphics.LEFT);	
				}
				else
				{
					// Transform 2 is Sprite.TRANS_MIRROR; the mirrored frame is shifted by (width
					// - realwidth) so its right edge lines up with the unmirrored one.
					g.drawRegion(imgFlakCanon, flakguns_Realwidth*(21 - indexGun), flakguns_Height*(flakNb-1),
							flakguns_Realwidth, flakguns_Height, 2, tankPosX + (tankWidth - flakguns_Width)/2 +
							(flakguns_Width - flakguns_Realwidth), tankPosY + TANK_FLAK_DELTAY - flakguns_Height/2,
							Graphics.TOP | Graphics.LEFT);	
				}					
			}/* End of if */	
			
			//Draw gun over flak cannon
			
			int gun_Width = TANK_ORIGINAL_GUNWIDTH;
			// The gun sheet has 5 rows, one per shotNb from 1 to 5.
			int gun_Height = imgGun.getHeight()/5;
			int gun_Realwidth = imgGun.getWidth()/11;
			
			if(indexGun < 11)
			{					
				g.drawRegion(imgGun, gun_Realwidth*(indexGun), gun_Height*(shotNb-1),
						gun_Realwidth, gun_Height, 0, tankPosX + (tankWidth - gun_Width)/2,
						tankPosY + TANK_GUN_DELTAY - gun_Height/2,
						Graphics.TOP | Graphics.LEFT);	
			}
			else
			{
				g.drawRegion(imgGun, gun_Realwidth*(21 - indexGun), gun_Height*(shotNb-1),
						gun_Realwidth, gun_Height, 2, tankPosX + (tankWidth - gun_Width)/2 +
						(gun_Width - gun_Realwidth), tankPosY + TANK_GUN_DELTAY - gun_Height/2,
						Graphics.TOP | Graphics.LEFT);	
			}
			
			//Drawing Lasers and angle
			if(laserNb > 0)
			{	
				int laser_Width = TANK_ORIGINAL_LASERWIDTH;
				// Laser row is laserNb-1 of 3.
				int laser_Height = imgLaser.getHeight()/3;
				int laser_Realwidth = imgLaser.getWidth()/11;
				
				if(indexGun < 11)
				{					
					g.drawRegion(imgLaser, laser_Realwidth*indexGun, laser_Height*(laserNb-1),
							laser_Realwidth, laser_Height, 0, tankPosX + (tankWidth - laser_Width)/2,
							tankPosY +  TANK_LASER_DELTAY - laser_Height/2,
							Graphics.TOP | Graphics.LEFT);
				}
				else
				{
					g.drawRegion(imgLaser, laser_Realwidth*(21 - indexGun), laser_Height*(laserNb-1),
							laser_Realwidth, laser_Height, 2, tankPosX + (tankWidth - laser_Width)/2 +
							(laser_Width - laser_Realwidth), tankPosY +  TANK_LASER_DELTAY - laser_Height/2,
							Graphics.TOP | Graphics.LEFT);
				}
			}
			
			//Drawing Rockets one and angle
			if(rocketNb > 0)
			{
				// The centre pod is drawn only for odd rocketNb, matching which pods fire in
				// update.
				if((rocketNb & 1) != 0)
				{
					int pod_Realwidth = imgRocketPod.getWidth()/11;
					int pod_Height = imgRocketPod.getHeight();
					
					if(indexGun < 11)
					{
						g.drawRegion(imgRocketPod, pod_Realwidth*indexGun, 0,
								pod_Realwidth, pod_Height, 0, tankPosX + (tankWidth - pod_Realwidth)/2,
								tankPosY + ROCKET_DELTA_Y - pod_Height/2,						
								Graphics.TOP | Graphics.LEFT);
					}
					else
					{
						g.drawRegion(imgRocketPod, pod_Realwidth*(21 - indexGun), 0,
								pod_Realwidth, pod_Height, 2, tankPosX + (tankWidth - pod_Realwidth)/2,
								tankPosY + ROCKET_DELTA_Y - pod_Height/2,						
								Graphics.TOP | Graphics.LEFT);
					}
				}
			}
			
			//Drawing Homing rocket
			if(homingNb > 0)
			{
				// The homing sheet holds one frame per level, laid out across; it is not rotated
				// with the aim.
				int homing_Realwidth = imgHoming.getWidth()/3;
				int homing_Height = imgHoming.getHeight();
			
				g.drawRegion(imgHoming, homing_Realwidth*(homingNb-1), 0,
						homing_Realwidth, homing_Height, 0, tankPosX + (tankWidth - homing_Realwidth)/2,
						tankPosY + (tankHeight - homing_Height)/2 + HOMING_DELTA_Y,						
						Graphics.TOP | Graphics.LEFT);
			}
			
			//Draw static strike
			if(staticNb > 0)
			{
				int statik_Realwidth = imgStatic.getWidth();
				// The static strike sheet stacks 3 levels vertically and is centred on the tank.
				int statik_Height = imgStatic.getHeight()/3;
			
				g.drawRegion(imgStatic, 0, statik_Height*(staticNb-1),
						statik_Realwidth, statik_Height, 0, tankPosX + (tankWidth - statik_Realwidth)/2,
						tankPosY + (tankHeight - statik_Height)/2,						
						Graphics.TOP | Graphics.LEFT);
			}			
			
			//Drawing Rockets pods and angle
			if(rocketNb > 1)
			{
				// Side pods sit at the same quarter-turn offsets used when firing, but measured
				// from ROCKET2_DELTA_Y rather than ROCKET_DELTA_Y.
				int pods_Realwidth = imgRocketPod.getWidth()/11;
				int pods_Height = imgRocketPod.getHeight();
				int distanceTemp = DISTANCE_2PODS;
					
				if(rocketNb > 2) 
					distanceTemp = DISTANCE_3PODS;
				
				int posTempx = tankPosX + tankWidth/2;
				int posTempy = tankPosY + ROCKET2_DELTA_Y;
				
				int x = posTempx + distanceTemp * gameTopLevel.cos(targetAngle + ORIGINAL_ANGLE)/1024;
				int y = posTempy -  distanceTemp * gameTopLevel.sin(targetAngle + ORIGINAL_ANGLE)/1024;
				
				if(indexGun < 11)
				{
					g.drawRegion(imgRocketPod, pods_Realwidth*indexGun, 0,
							pods_Realwidth, pods_Height, 0, x - pods_Realwidth/2,
							y - pods_Height/2,						
							Graphics.TOP | Graphics.LEFT);
				}
				else
				{
					g.drawRegion(imgRocketPod, pods_Realwidth*(21 - indexGun), 0,
							pods_Realwidth, pods_Height, 2, x - pods_Realwidth/2,
							y - pods_Height/2,						
							Graphics.TOP | Graphics.LEFT);
				}
				
				x = posTempx + distanceTemp * gameTopLevel.cos(targetAngle - ORIGINAL_ANGLE)/1024;
				y = posTempy -  distanceTemp * gameTopLevel.sin(targetAngle - ORIGINAL_ANGLE)/1024;
				
				if(indexGun < 11)
				{
					g.drawRegion(imgRocketPod, pods_Realwidth*indexGun, 0,
							pods_Realwidth, pods_Height, 0, x - pods_Realwidth/2,
							y - pods_Height/2,						
							Graphics.TOP | Graphics.LEFT);
				}
				else
				{
					g.drawRegion(imgRocketPod, pods_Realwidth*(21 - indexGun), 0,
							pods_Realwidth, pods_Height, 2, x - pods_Realwidth/2,
							y - pods_Height/2,						
							Graphics.TOP | Graphics.LEFT);
				}
			}/* End of if*/
			
            // Orbs use the positions update last computed, so draw must follow update to show them
            // in place.
            if(orbNb > 0)
            {
            	for(int i=0;i < orbNb; i++)
                    g.drawImage(imgOrb, orbPos[i*2], orbPos[i*2+1],
                            Graphics.TOP | Graphics.LEFT);
            }
			
			if(shieldNb > 0) 
			{
				// The shield bubble's 5 frames follow Enemy.rotorFrame at half its rate.
				final int shieldFrame = ((Enemy.rotorFrame/2)%5);
				final int shieldWidth = imgShield.getWidth()/5;
				final int shieldHeight = imgShield.getHeight();
				
                g.drawRegion(imgShield, shieldFrame*shieldWidth, 0, shieldWidth, shieldHeight, 
                		0, tankPosX + (tankWidth-shieldWidth)/2, tankPosY + (tankHeight-shieldHeight)/2, 
						Graphics.TOP | Graphics.LEFT);
            }							
		}		
	}/*End of draw method */
	
	 
	/**
	 * Draw hero in intro screen and menu
	 * @param g Graphics library
	 */
	static void drawMenu(Graphics g)
	{
		// Menu version of the tank: no landscape offset, blinking or weapon extras, and the gun
		// always uses the first row.
		g.drawImage(imgTankShadow, tankPosX - (imgTankShadow.getWidth() - tankWidth)/2, tankPosY + TANK_SHADOW_DELTAY, Graphics.TOP |	Graphics.LEFT);
		
		// Tread frame here follows only tankPosX, since the menu has no scrolling landscape.
		int indexTank = tankPosX/2;
		while(indexTank < 0)
			indexTank += 10;
		g.drawRegion(imgTank, (indexTank%10) * tankWidth, 0, tankWidth, tankHeight, 0, tankPosX, tankPosY,					
				Graphics.TOP | Graphics.LEFT);
		
		//Draw muzzle flash
		if(speedShotParam == 1)
			g.drawImage(imgMuzzle, tankPosX + (tankWidth - imgMuzzle.getWidth())/2 + MUZZLEFLASH_DIST_X * gameTopLevel.cos(targetAngle)/1024, 
					tankPosY + MUZZLEFLASH_DELTA_Y - MUZZLEFLASH_DIST_Y * gameTopLevel.sin(targetAngle)/1024,
					Graphics.TOP | Graphics.LEFT);
		
		//Canon
		final int width = TANK_ORIGINAL_GUNWIDTH;
		final int height = imgGun.getHeight()/5;
		final int realwidth = imgGun.getWidth()/11;
		int indexGun ;		
		
		// The menu maps angle 0..128 onto 20..0, mirroring from 11 upward with frame 20-indexGun,
		// one step off the in-game mapping.
		indexGun = 20 - (targetAngle * 20)/128;
		if(indexGun < 11)
		{					
			g.drawRegion(imgGun, realwidth*(indexGun), 0,
					realwidth, height, 0, tankPosX + (tankWidth - width)/2,
					tankPosY + TANK_GUN_DELTAY - height/2,
					Graphics.TOP | Graphics.LEFT);	
		}
		else
		{
			g.drawRegion(imgGun, realwidth*(20 - indexGun), 0,
					realwidth, height, 2, tankPosX + (tankWidth - width)/2 +					
					(width - realwidth), tankPosY + TANK_GUN_DELTAY - height/2,
					Graphics.TOP | Graphics.LEFT);	
		}
		
	}/*End of drawMenu method */
	
	 
	/**
	 * Method for drawing the target 
	 * @param g Graphics library
	 */
	static void drawTarget(Graphics g)
	{
        //Display target only while none of the status bits 2, 4 and 8 is set
        if((inGame.gameStatus & 0xe) == 0)
        {
            // The target sheet holds TARGET_NBFRAMES frames side by side; the image is centred on
            // targetPosX, targetPosY.
            final int targetRealWidth = imgTarget.getWidth()/TARGET_NBFRAMES;
            final int targetHeight = imgTarget.getHeight();

            g.drawRegion(Hero.imgTarget, (Hero.targetFrame>>1) * targetRealWidth, 0, targetRealWidth, targetHeight, 0,
                    Hero.targetPosX - (targetRealWidth>>1), Hero.targetPosY - (targetHeight>>1), Graphics.LEFT | Graphics.TOP);
        }
		// Casings are drawn even when the target is hidden.
		drawCasing(g);
	}/*End of drawTarget method*/
}
