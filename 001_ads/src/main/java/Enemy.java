/*
 * Manages the level's enemies as records in one static int array, enemyParams, of 12 slots by 15
 * fields; a slot is free while its type field is ENEMY_NONE. initLevel must run first to allocate
 * that array and load the per-type images, and addEnemy then fills a slot from the per-type table
 * lifeScoreArray and the hero's position. Each frame, update moves every slot by its behaviour
 * bits, rolls its shots and frees slots that leave the screen or explode. checkCollision applies
 * hero shots and passes hits to dead or notDead, draw paints the slots, and closeLevel releases
 * the arrays.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Holds only static members, so all enemy state is shared by every caller and lives from initLevel
 * to closeLevel.
 */
public class Enemy {
    
    // constants enemies

    public static final int		MAX_DONTSHOOT_FRAME =			15;

    /**
     * Spawn height is the HUD image height plus ENEMY_ADD_BOARD_Y plus a random value below one of
     * these ranges: 80 for most aircraft, 50 for the big types and the copters, and 24 for
     * strafers, which also get STRAFER_ADD_OFFSET_Y more. With a 20-pixel HUD a general enemy
     * starts between y 24 and 103.
     */
    public static final int		ENEMY_RANGE_Y =				80;
    public static final int 	ENEMY_RANGE_Y_BIG = 			50;
    public static final int 	ENEMY_RANGE_Y_COPTER = 			50;
    public static final int 	STRAFER_RANGE_Y = 				24;
    public static final int 	ENEMY_ADD_BOARD_Y = 			4;

    /**
     * Base speeds that addEnemy uses; most types add a random 0 to 2 (0 to 1 for some), then the
     * common speed-up adds a third of the result, truncated.
     */
    public static final int		SMALLJET_NORMAL_SPEED =			2;
    public static final int		SMALLJET_RANDOM_SPEED =			3;

    /**
     * A MAX_FRAME value is the number of animation frames laid side by side in the type's image;
     * the slot width is the image width divided by it, and the drawn frame is width times frame
     * index.
     */
    public static final int		PROPFIGHTER_MAX_FRAME =			2;
    public static final int		PROPFIGHTER_NORMAL_SPEED =		2;
    public static final int		PROPFIGHTER_RANDOM_SPEED =		3;

    public static final int		BOMBER_NORMAL_SPEED =			2;
    public static final int		BOMBER_RANDOM_SPEED =			3;

    public static final int		JETFIGHTER_NORMAL_SPEED =		4;
    public static final int		JETFIGHTER_RANDOM_SPEED =		3;

    public static final int		BIGBOMBER_NORMAL_SPEED =		4;
    public static final int		BIGBOMBER_RANDOM_SPEED =		3;

    /**
     * Trucks, tanks and bulldozers share the three-frame strip layout and the shadow offset;
     * TANKTRUCK_SHADOW_ADDY is how far below the enemy's top edge the hero's shadow image is drawn
     * for trucks and tanks.
     */
    public static final int		TANKTRUCK_MAX_FRAME =			3;
    public static final int		TANKTRUCK_NORMAL_SPEED =		2;
    public static final int 	TANKTRUCK_SHADOW_ADDY =			17;

    /**
     * DELTA_TRUCK_SHOT is used both as the horizontal speed of trucks, tanks and bulldozers
     * (negative when entering from the right) and as the shot start offset, y - (-2) = y + 2; a
     * tank's shot starts at y + 3 through DELTA_TANK_SHOT.
     */
    public static final int 	DELTA_TRUCK_SHOT = 				-2;
    public static final int 	DELTA_TANK_SHOT = 				-3;

    public static final int		SMALLCOPTER_MAX_FRAME =			2;
    public static final int		SMALLCOPTER_NORMAL_SPEED =		3;
    public static final int		SMALLCOPTER_RANDOM_SPEED =		2;

    public static final int		MEDCOPTER_MAX_FRAME =			3;
    /**
     * A MAXROTOR_FRAME value is the number of frames in the rotor strip; draw divides the rotor
     * image width by it and picks the frame as OFFSET_LIFE_DURATION modulo it.
     */
    public static final int		MEDCOPTER_MAXROTOR_FRAME =		2;
    public static final int		MEDCOPTER_NORMAL_SPEED =		2;
    /**
     * Vertical offset added after the rotor is placed half its height above the body's top edge.
     */
    public static final int		BLADE_MEDCOPTER_ADDY =			5;

    /**
     * Copter y is ORGYPOS plus 12 times gameTopLevel.sin(...) divided by 1024, so a sine value of
     * 512 moves the copter 6 pixels.
     */
    public static final int 	COPTER_AMPLITUDE =  			12;

    public static final int		DELTABOMBER_NORMAL_SPEED =		4;
    public static final int		DELTABOMBER_RANDOM_SPEED =		3;

    public static final int		DELTAJET_NORMAL_SPEED =			4;
    public static final int		DELTAJET_RANDOM_SPEED =			3;

    public static final int		BIGMISSILE_MAX_FRAME =			3;
    public static final int		BIGMISSILE_NORMAL_SPEED =		6;
    /**
     * A rising big missile flips to falling once its y goes below -64.
     */
    public static final int		BIGMISSILE_UPPER_Y =			-64;

    public static final int		CRUISEMISSILE_MAX_FRAME =		4;
    public static final int		CRUISEMISSILE_NORMAL_SPEED =	6;

    public static final int		BIGCOPTER_MAX_FRAME =			3;
    public static final int		BIGCOPTER_MAXROTOR_FRAME =		2;
    public static final int		BIGCOPTER_NORMAL_SPEED =		2;
    public static final int		BLADE_BIGCOPTER_ADDY =			8;

    public static final int		SUPERBOMBER_NORMAL_SPEED =		2;
    public static final int		SUPERBOMBER_RANDOM_SPEED =		2;

    public static final int		BLIMP_NORMAL_SPEED =			2;
    public static final int		BLIMP_RANDOM_SPEED =			1;

    public static final int		FATBOMBER_NORMAL_SPEED =		2;
    public static final int		FATBOMBER_RANDOM_SPEED =	  	1;

    public static final int		STRAFER_MAX_FRAME =				5;
    public static final int		STRAFER_NORMAL_SPEED =			4;

    /**
     * Pushes the strafer's spawn band 24 pixels lower and is also added to or taken from the shot
     * argument heroBit in update.
     */
    public static final int 	STRAFER_ADD_OFFSET_Y =			24;

    public static final int		DEFLECTOR_NORMAL_SPEED =		3;
    public static final int		DEFLECTOR_RANDOM_SPEED =		2;
    /**
     * The hero's shield image is split into this many equal frames when drawn around a deflector.
     */
    public static final int		DEFLECTOR_SHIELD_NBFRAME =		5;

    public static final int		PUPCOPTER_MAXROTOR_FRAME =		2;
    public static final int		PUPCOPTER_NORMAL_SPEED =		3;
    public static final int		PUPCOPTER_RANDOM_SPEED =		2;

    /**
     * Blade offsets for the two pupcopter rotors; the LEFT pair is used when the body is drawn
     * unflipped (speed above 0) and the RIGHT pair when it is mirrored, since the rotors must
     * follow the mirrored body.
     */
    public static final int 	PUPCOPTER_LEFT_BLADE1_ADDX = 	-22;
    public static final int 	PUPCOPTER_LEFT_BLADE1_ADDY = 	0;
    public static final int 	PUPCOPTER_LEFT_BLADE2_ADDX = 	16;
    public static final int 	PUPCOPTER_LEFT_BLADE2_ADDY = 	2;
    public static final int 	PUPCOPTER_RIGHT_BLADE1_ADDX = 	-10;
    public static final int 	PUPCOPTER_RIGHT_BLADE1_ADDY = 	2;
    public static final int 	PUPCOPTER_RIGHT_BLADE2_ADDX = 	24;
    public static final int 	PUPCOPTER_RIGHT_BLADE2_ADDY = 	0;

    public static final int		SATTELITE_MAX_FRAME =			3;
    public static final int		SATTELITE_NORMAL_SPEED =		2;

    /**
     * Satellite y is ORGYPOS plus 16 times the sine divided by 1024, computed inside the line-move
     * step for bump-on-edge slots.
     */
    public static final int 	SATTELITE_AMPLITUDE =  			16;

    public static final int		BULLDOZER_MAX_FRAME =			2;
    public static final int		BULLDOZER_NORMAL_SPEED =		2;
    public static final int		BULLDOZER_MAX_SPEED =			2;

    /**
     * The hit box tested in checkCollision is shrunk by these amounts on every side: a 40 by 30
     * enemy at (100, 50) is tested as 28 by 22 at (106, 54).
     */
    public static final int 	REDUCE_COLL_X = 				6;
    public static final int 	REDUCE_COLL_Y =  				4;

    /**
     * dead only drops a laser bonus while more than 1250 units of landscape distance remain before
     * the level's end.
     */
    public static final int 	PUPCOPTER_MIN_DISTANCE_END =    (1250);

    /**
     * A killed blimp releases 7 plasma shots spread over its width in 6 equal gaps; each shot's x
     * step is BLIMP_PLASMA_DELTA_X plus its index plus 0 to 3, and its y step is
     * BLIMP_PLASMA_DELTA_Y.
     */
    public static final int 	BLIMP_NB_PLASMA_TO_GENERATE =	7;
    public static final int 	BLIMP_PLASMA_RANDOM_X =			4;
    public static final int 	BLIMP_PLASMA_RANDOM_Y =			8;
    public static final int 	BLIMP_PLASMA_DELTA_X = 			-4;

    public static final int 	BLIMP_PLASMA_DELTA_Y =			-10;

    /**
     * Cap on speed magnitude while enemies accelerate off screen in update; a speed of 3 reaches 8
     * after five updates and then stays.
     */
    public static final int 	MAX_SPEED_DEAD =				8;

    // images

    public static Image	imgPupcopter;
    /**
     * The pupcopter images are loaded by init, not initLevel, so closeLevel and freeEnemyImages
     * leave them in place.
     */
    public static Image imgPuprotor;

    /**
     * Warning image drawn over the last slot while dontShootFrame is above 0.
     */
    public static Image imgDontShoot;
    /**
     * Counts down in checkCollision; draw shows the warning while it is above 0.
     */
    public static int	dontShootFrame;

    /**
     * Parallel arrays built by initLevel: index i of imgEnemies, imgRotor and typeEnemies all
     * belong to the same enemy type, and the lookups search typeEnemies to find i.
     */
    public static Image[]	imgEnemies;
    public static Image[]	imgRotor;
    public static int[]		typeEnemies; // array of enemy type(int)
    /**
     * Incremented at the very start of update, before the early return, and reset to 0 by
     * initLevel.
     */
    public static int		rotorFrame;

    // enemy types

    public static final int		ENEMY_NONE =				-1;
    /**
     * Types 0 to 20 are also the row numbers of lifeScoreArray, six entries per row, so a new type
     * needs a row at the matching position.
     */
    public static final int		PROPFIGHTER =				0;
    public static final int		SMALLJET =					1;
    public static final int		BOMBER =					2;
    public static final int		JETFIGHTER =				3;
    public static final int		BIGBOMBER =					4;
    public static final int		TRUCK =						5;
    public static final int		SMALL_COPTER =				6;
    public static final int		MED_COPTER =				7;
    public static final int		DELTABOMBER =				8;
    public static final int		DELTAJET =					9;
    public static final int		BIGMISSILE =				10;
    public static final int		CRUISEMISSILE =				11;
    public static final int		BIG_COPTER =				12;
    public static final int		SUPER_BOMBER =				13;
    public static final int		BLIMP =						14;
    public static final int		FATBOMBER =					15;
    public static final int		STRAFER =					16;
    public static final int		DEFLECTOR =					17;
    public static final int		TANK =						18;
    public static final int		SATTELITE =					19;
    public static final int		BULLDOZER =					20;
    /**
     * The two pupcopter ids have no lifeScoreArray row; they use imgPupcopter, imgPuprotor and
     * PUPCOPTER_LIFE, and the table lookups in addEnemy, update and dead each sit behind a
     * pupcopter check.
     */
    public static final int		PUPCOPTER =					255;
    public static final int		PUPCOPTER2 =				256;

    // bit for behaviuour
    public static final int		BEHAVIOUR_LINE_MOVE =       0x1;
    /**
     * Behaviour bits are OR-ed into OFFSET_BEHAVIOUR; update tests each movement bit in its own
     * block, and addEnemy gives each type one movement bit, plus BUMPONEDGE for satellites, which
     * works inside the line-move step.
     */
    public static final int		BEHAVIOUR_CIRCLE_MOVE =     0x2;
    public static final int 	BEHAVIOUR_TRUCK = 			0x4;
    public static final int 	BEHAVIOUR_BIGMISSILE = 		0x8;
    public static final int 	BEHAVIOUR_CRUISEMISSILE =	0x10;
    public static final int 	BEHAVIOUR_STRAFER = 		0x20;
    /**
     * DROPBONUS drops one bonus when the slot crosses the screen middle; DROPBONUSES drops bonuses
     * every 10 updates for a limited time.
     */
    public static final int 	BEHAVIOUR_DROPBONUS =  		0x40;
    public static final int 	BEHAVIOUR_BULLDOZER =  		0x80;
    /**
     * Lets dead roll for a laser bonus; trucks, tanks and bulldozers lack it because addEnemy
     * overwrites their behaviour.
     */
    public static final int 	BEHAVIOUR_CANDROPLASER = 	0x100;
    public static final int 	BEHAVIOUR_BUMPONEDGE = 		0x200;
    /**
     * Keeps a line mover on its current frame instead of cycling through its strip.
     */
    public static final int 	BEHAVIOUR_STOPANIM = 		0x400;
    public static final int 	BEHAVIOUR_DROPBONUSES = 	0x800;

    // screen enemy

    public static Random 	rnd = new Random();

    /**
     * Slot i occupies indices i*15 to i*15+14, with fields at the OFFSET_ constants below; the
     * array is null before initLevel and after closeLevel.
     */
    public static int[]	enemyParams;

    /**
     * Most searches stop at MAX_ENEMY - 1, so the last slot is never handed out by addEnemy(type)
     * and never returned as a target, while update, draw, checkCollision and alreadyPresent cover
     * all 12 slots.
     */
    public static final int 	MAX_ENEMY = 					12; // max number of enemies
    public static final int 	OFFSET_TYPE = 					0;
    public static final int 	OFFSET_XPOS = 					1;
    public static final int 	OFFSET_YPOS = 					2;
    public static final int 	OFFSET_ORGXPOS = 				3;
    public static final int 	OFFSET_ORGYPOS = 				4;
    public static final int 	OFFSET_WIDTH = 					5;
    public static final int 	OFFSET_HEIGHT = 				6;
    public static final int 	OFFSET_MAXFRAMES = 				7;
    /**
     * This field has several uses: rotor frame count for copters, frame countdown for strafers,
     * current velocity for bulldozers and a started-to-dive flag for cruise missiles.
     */
    public static final int 	OFFSET_MAXROTORFRAMES = 		8;
    public static final int 	OFFSET_SPEED = 					9;
    /**
     * Index of the frame drawn from the image strip; for copters it mirrors the absolute speed so
     * faster copters show a different frame.
     */
    public static final int 	OFFSET_FRAME = 					10;
    public static final int 	OFFSET_BEHAVIOUR = 				11;
    public static final int 	OFFSET_LIFE = 					12;
    /**
     * Updates left before the slot may roll for a shot; loaded from START_SHOT at spawn and from
     * NOREPEAT after each shot.
     */
    public static final int 	OFFSET_TIMER_SHOT= 				13;
    /**
     * Incremented once per update for each live slot; it drives the sine bobbing, rotor frames,
     * shield frames and the copter's speed changes every 8 updates.
     */
    public static final int 	OFFSET_LIFE_DURATION =			14;
    public static final int 	MAX_PARAMS = 					15;		// max params per enemy

    /**
     * The total counters are reset per level by initLevel, the gameover counters per game by
     * initNewGame, and both are raised together, so the gameover ones sum over the levels of one
     * game.
     */
    public static int				totalEnemyNb;
    public static int				totalKilledNb;
    public static int				totalPupcopterKilledNb;
    public static int				nbGeneratedPupcopter;

    public static int			gameoverEnemyNb;
    public static int			gameoverKilledNb;
    public static int			gameoverPupcopterKilledNb;

    /**
     * Holds the side the next medium or big copter enters from and is toggled on each one, so two
     * in a row enter from opposite sides.
     */
    public static int	lastCopter = 0;		// make sure do not copter a same side

    // depend on enemy type
    public static final int 	PUPCOPTER_LIFE =				250;
    public static final int 	OFFSET_ORIGINAL_LIFE = 			0;
    public static final int 	OFFSET_POINTS = 				1;
    /**
     * Chance, in percent, to fire on each update once the shot timer has reached 0.
     */
    public static final int 	OFFSET_AGRESS = 				2; // in percent of shot
    public static final int 	OFFSET_SHOT_TYPE = 				3;
    /**
     * Value reloaded into OFFSET_TIMER_SHOT after a shot, so the slot cannot roll again for that
     * many updates.
     */
    public static final int 	OFFSET_NOREPEAT = 				4; // number of update to not repeat shot
    /**
     * Initial value of OFFSET_TIMER_SHOT, the delay before the first shot roll.
     */
    public static final int 	OFFSET_START_SHOT = 			5;
    public static final int 	MAX_PARAM_PER_ENEMY = 			6;
    public static final int 	DEFLECTOR_LIFE =				100;
    /**
     * Six shorts per type, read at type * 6 plus a field offset; row 2 (bomber) begins at index 12
     * and gives life 10, 250 points, a 10 percent roll, shot type 0, a 25-update wait and a first
     * roll after 2 updates. Rows with an aggression of 0 never fire, because Math.abs(r % 100) < 0
     * is never true.
     */
    public static final short[] lifeScoreArray = {
//		life,score,agress,shot_type,no repeat shot,start shoot
        1,50,0,-1,0,2, // type 0 propfighter
        1,100,4,0,50,2, // type 1 small jet
        10,250,10,0,25,2, // type 2 bomber
        6,500,10,5,38,2, // type 3 jetfighter
        40,750,20,0,7,2, // type 4 big bomber
        40,750,20,11,37,25, // type 5 truck
        25,1000,20,4,38,15, // type 6 small copter
        80,1500,12,6,50,15, // type 7 med copter
        30,1500,8,2,25,2, // type 8 deltabomber
        20,1500,10,1,20,2, // type 9 deltajet
        20,500,0,-1,0,2, // type 10 bigmissile
        60,500,0,-1,0,2, // type 11 cruisemissile
        180,2000,12,6,40,15, // type 12 big copter
        90,2000,20,1,15,2, // type 13 superbomber
        320,25000,15,0,10,2, // type 14 blimp
        250,3000,20,3,60,9, // type 15 fatbomber
        16,150,20,9,1024,2, // type 16 strafer
        100,2000,10,6,40,6, //type 17 deflector
        150,7500,20,7,50,25, //type 18 tank
        160,5000,100,10,100,50, //type 19 satellite
        400,8000,0,-1,0,2 //type 20 bulldozer
    };
        public static final int TANK_TRUCK_DELTA_TARGET_X = 20;

        /**
         * Returns the full width of the type's image strip, not of one frame; callers divide by
         * OFFSET_MAXFRAMES.
         */
        static int	getWidth( int type )
        {
            if ( ( type == PUPCOPTER ) || ( type == PUPCOPTER2 ) )
                return( imgPupcopter.getWidth() );
            else
            {
            // Linear search of the parallel arrays built by initLevel; the first matching entry
            // wins.
            for ( int i = 0; i < imgEnemies.length; i++ )
                {
                if ( typeEnemies[ i ] == type )
                    {
                    return( imgEnemies[ i ].getWidth() );
                    }
                }
            }
            // A type not loaded for this level yields 0, which makes the derived slot width 0.
            return( 0 );
        }

        /**
         * Same search as getWidth, returning the full strip height; big missiles halve it later
         * because their image holds two rows.
         */
        static int	getHeight( int type )
        {
            if ( ( type == PUPCOPTER ) || ( type == PUPCOPTER2 ) )
                return( imgPupcopter.getHeight() );
            else
            {
            for ( int i = 0; i < imgEnemies.length; i++ )
                {
                if ( typeEnemies[ i ] == type )
                    {
                    return( imgEnemies[ i ].getHeight() );
                    }
                }
            }

            return( 0 );
        }

        /**
         * Returns the body image for a type; draw uses it without a null check, so every type
         * placed in a slot must have been loaded by initLevel.
         */
        static Image getImage( int type )
        {
        // return enemy image base on type
            if ( ( type == PUPCOPTER ) || ( type == PUPCOPTER2 ) )
                return( imgPupcopter );
            else
            {
            for ( int i = 0; i < imgEnemies.length; i++ )
                {
                if ( typeEnemies[ i ] == type )
                    {
                    return( imgEnemies[ i ] );
                    }
                }
            }

            return( null );
        }

        /**
         * Uses the same index as getImage, so the rotor found is the one loaded for that type in
         * initLevel.
         */
        static Image getImageRotor( int type )
        {
            // return rotor image base on type
            if ( ( type == PUPCOPTER ) || ( type == PUPCOPTER2 ) )
                return( imgPuprotor );
            else
            {
            for ( int i = 0; i < imgEnemies.length; i++ )
                {
                if ( typeEnemies[ i ] == type )
                    {
                    return( imgRotor[ i ] );
                    }
                }
            }

            return( null );
        }

        static int	getTarget( int posY )
            {
                // first enemy above posY, ground enemies excluded; in boss mode a boss collision part

                if ( ( inGame.gameStatus & 0x40 ) == 0 )
                    {
                // Scans slots 0 to 10 in order and returns a slot index, not an array offset;
                // getAngle expects that index.
                for ( int i = 0, pos = 0; i < MAX_ENEMY - 1; i++, pos += MAX_PARAMS )
                    {
                    // Skips free slots, rising big missiles (negative speed), and trucks, tanks
                    // and bulldozers through their behaviour bits, since tanks carry
                    // BEHAVIOUR_TRUCK; the enemy's top edge must be strictly above posY.
                    if ( ( ( enemyParams[ pos + OFFSET_TYPE ] != BIGMISSILE ) || ( enemyParams[ pos + OFFSET_SPEED ] >= 0 ) )
                            && ( enemyParams[ pos + OFFSET_TYPE ] != ENEMY_NONE ) && ( ( enemyParams[ pos + OFFSET_BEHAVIOUR ] & ( Enemy.BEHAVIOUR_BULLDOZER | Enemy.BEHAVIOUR_TRUCK ) ) == 0 ) && ( enemyParams[ pos + OFFSET_YPOS ] < posY ) )
                        {
                        return( i );
                        }
                    }
                    }
                else
                    {
                    // When bit 0x40 of inGame.gameStatus is set the target is an index into the
                    // boss collision list, and none is offered while Boss.canBeHit is false.
                    if ( Boss.canBeHit == false )
                        return( -1 );
                    // Boss collision entries are 11 ints each from Boss.bossCollisionOffset; an
                    // entry qualifies when its field 4 is nonzero and its top, bossY plus field 1,
                    // lies above the canvas bottom.
                    for ( int i = 0; i < Boss.bossNbCollisions; i++ )
                        {
                        if ( ( Boss.currentBoss[ Boss.bossCollisionOffset + i * 11 + 4 ] != 0 ) && ( Boss.bossY + Boss.currentBoss[ Boss.bossCollisionOffset + i * 11 + 1 ] < MOBCanvas.CANVAS_HEIGHT ) )
                            return( i );
                        }
                    }

                // -1 means no target in either mode.
                return( -1 );
            }

        /**
         * index must come from getTarget under the same gameStatus bit, since it names a slot in
         * one mode and a boss collision entry in the other.
         */
        static int	getAngle( int bx, int by, int index )
            {
                if ( ( inGame.gameStatus & 0x40 ) == 0 )
                    {
                // Normal enemies are aimed at the middle of their top edge.
                int xL = enemyParams[ index * MAX_PARAMS + OFFSET_XPOS ] + enemyParams[ index * MAX_PARAMS + OFFSET_WIDTH ] / 2;
                int yL = enemyParams[ index * MAX_PARAMS + OFFSET_YPOS ];

                // The y difference is by - yL, so a target above the point gives a positive value
                // in screen coordinates where y grows downward; the ratan2 result is divided by
                // 16.
                return( gameTopLevel.ratan2( ( by - yL ), ( xL - bx ) ) / 16 );
                    }
                else
                    {
                    // For the boss the aim point is the centre of the collision rectangle: fields
                    // 0 and 1 offset it from bossX and bossY, and half of fields 2 and 3 reach its
                    // middle.
                    int xL = Boss.bossX + Boss.currentBoss[ Boss.bossCollisionOffset + index * 11 + 0 ] + Boss.currentBoss[ Boss.bossCollisionOffset + index * 11 + 2 ] / 2;
                    int yL = Boss.bossY + Boss.currentBoss[ Boss.bossCollisionOffset + index * 11 + 1 ] + Boss.currentBoss[ Boss.bossCollisionOffset + index * 11 + 3 ] / 2;

                    return( gameTopLevel.ratan2( ( by - yL ), ( xL - bx ) ) / 16 );
                    }
            }

        /**
         * Returns the lowest occupied slot among the first 11, or -1 when they are all free.
         */
        static int	getFirstEnemy( )
            {
                for ( int i = 0; i < MAX_ENEMY - 1; i++ )
                    {
                    if ( enemyParams[ i * MAX_PARAMS + OFFSET_TYPE ] != ENEMY_NONE )
                        {
                        return( i );
                        }
                    }
                return( -1 );
            }

        /**
         * Returns the left x of the first truck, tank or bulldozer in slots 0 to 10, or -65535
         * when none is present, so callers must test for that value before using it.
         */
        static int	getGroundEnemyX( ) 
            {
                for ( int i = 0, k = 0; i < MAX_ENEMY - 1; i++, k += MAX_PARAMS )
                    {
                    if ( ( enemyParams[ k + OFFSET_TYPE ] == TRUCK ) || ( enemyParams[ k + OFFSET_TYPE ] == TANK ) || ( enemyParams[ k + OFFSET_TYPE ] == BULLDOZER ) )
                        {
                        return( enemyParams[ k + OFFSET_XPOS ] );
                        }
                    }

                // we do not necessary need to return a X
                return( -65535 );
            }

        /**
         * Measures from each enemy's top-left corner, not its centre, using squared distances so
         * no square root is needed. The start value 0x00ffffff (16777215) means an enemy about
         * 4096 or more pixels away is never chosen. The strict comparison keeps the lower slot on
         * ties: enemies at (10,0) and (0,10) from the point both give 100 and the first found
         * wins.
         */
        static int	getClosest( int bx, int by )
                {
                int	found = -1;
                int dmin = 0x00ffffff;

                for ( int i = 0, k = 0; i < MAX_ENEMY - 1; i++, k += MAX_PARAMS )
                    {
                    if ( ( ( enemyParams[ k + OFFSET_TYPE ] != BIGMISSILE ) || ( enemyParams[ k + OFFSET_SPEED ] >= 0 ) )
                            && ( enemyParams[ k + OFFSET_TYPE ] != ENEMY_NONE ) )
                        {
                        int dx = enemyParams[ k + OFFSET_XPOS ] - bx;
                        int dy = enemyParams[ k + OFFSET_YPOS ] - by;
                        int d = dx * dx + dy * dy;

                        if ( d < dmin )
                            {
                            found = i;
                            dmin = d;
                            }
                        }
                    }
                return( found );
                }

            /**
             * Same search as getClosest(bx, by) but skips slot ignoreTarget; passing -1 excludes
             * nothing.
             */
            static int	getClosest( int bx, int by, int ignoreTarget )
            {
            int found = -1;
            int dmin = 0x00ffffff;
                for ( int i = 0, k = 0; i < MAX_ENEMY - 1; i++, k += MAX_PARAMS )
                    {
                    if ( ( ( enemyParams[ k + OFFSET_TYPE ] != BIGMISSILE ) || ( enemyParams[ k + OFFSET_SPEED ] >= 0 ) )
                    && ( enemyParams[ k + OFFSET_TYPE ] != ENEMY_NONE ) && ( i != ignoreTarget ) )
                        {
                        int dx = enemyParams[ k + OFFSET_XPOS ] - bx;
                        int dy = enemyParams[ k + OFFSET_YPOS ] - by;
                        int d = dx * dx + dy * dy;

                        if ( d < dmin )
                            {
                            found = i;
                            dmin = d;
                            }
                        }
                    }
                    return( found );
                }

            /**
             * The sign gives the direction: positive moves right (or down for a falling big
             * missile), negative moves left.
             */
            public static int	getSpeed( int n )
                {
                return( enemyParams[ n * MAX_PARAMS + OFFSET_SPEED ] );
                }

            /**
             * Uses the per-frame width, so the centre matches what draw shows.
             */
            public static int	getCenterX( int n )
            {
            return( enemyParams[ n * MAX_PARAMS + OFFSET_XPOS ] + enemyParams[ n * MAX_PARAMS + OFFSET_WIDTH ] / 2 );
            }

            public static int	getCenterY( int n )
            {
            return( enemyParams[ n * MAX_PARAMS + OFFSET_YPOS ] + enemyParams[ n * MAX_PARAMS + OFFSET_HEIGHT ] / 2 );
            }

            public static int	getY( int n )
            {
            return( enemyParams[ n * MAX_PARAMS + OFFSET_YPOS ] );
            }

            /**
             * Reports whether any of the 12 slots other than n holds type e; passing -1 for n
             * checks every slot, as dead does for pupcopters.
             */
            static boolean alreadyPresent( int e, int n )
            {
            // test if tank/truck or bulldozer is already present
            // do not put two in same time

            for ( int i = 0, k = 0; i < MAX_ENEMY; i++, k += MAX_PARAMS )
                {
                if ( ( enemyParams[ k + OFFSET_TYPE ] == e ) && ( i != n ) )
                    {
                    return( true );
                    }
                }

            return( false );
            }

        /**
         * Takes the first free slot among the first 11; if all are taken the request is dropped
         * silently.
         */
        static void addEnemy( int type )
        {
            int k = 0;

            int i = 0;
            for ( ; i < MAX_ENEMY - 1; i++, k += MAX_PARAMS )
                {
                if ( enemyParams[ k + OFFSET_TYPE ] == ENEMY_NONE )
                    {
                    break;
                    }
                }
                // The loop leaves i at MAX_ENEMY - 1 only when no free slot was found.
                if ( i != MAX_ENEMY - 1 )
                    {
                    // found
                    addEnemy( i, type );
                    }
        }

        /**
         * Fills slot n for the given type. Type and height are written before the switch because
         * the big missile, truck and bulldozer cases read them back through the slot, and those
         * cases return early to skip the common placement at the end.
         */
        static void addEnemy( int n, int type )
                {
                int k = n * MAX_PARAMS;

                // Both guards return before anything is written, so the slot keeps its previous
                // content and stays free.
                if ( Landscape.distanceLevel - Landscape.landscapePos < 350 )
                    return; // do not add an enemy at the end of the level

                // From level 512 on only PUPCOPTER2 may be added.
                if ( inGame.levelNb >= 512 && type != PUPCOPTER2 )
                    return;

                enemyParams[ k + OFFSET_TYPE ] = type;
                // Full image height here; the big missile case later replaces it with half.
                enemyParams[ k + OFFSET_HEIGHT ] = getHeight( type );

                if ( ( type == PUPCOPTER ) || ( type == PUPCOPTER2 ) )
                {
                // Pupcopters get a fixed life, leave OFFSET_TIMER_SHOT untouched and are not
                // counted in totalEnemyNb; update never lets them fire, so the stale timer is not
                // read for shooting.
                enemyParams[ k + OFFSET_LIFE ] = PUPCOPTER_LIFE;
                }
                else
                {
                // Enemies are counted here, before the switch, so the duplicate checks for trucks,
                // tanks and bulldozers must undo both counters when they reject the spawn.
                enemyParams[ k + OFFSET_LIFE ] = lifeScoreArray[ type * MAX_PARAM_PER_ENEMY + OFFSET_ORIGINAL_LIFE ];
                enemyParams[ k + OFFSET_TIMER_SHOT ] = lifeScoreArray[ type * MAX_PARAM_PER_ENEMY + OFFSET_START_SHOT ];
                totalEnemyNb++;
                gameoverEnemyNb++;
                }

            // increasing life in accord to level
                    if ( inGame.levelNb > 8 )
                    {
                    // Integer scaling: a bomber with life 10 gets 15 and a deflector with 100 gets
                    // 125 (the 25 percent case); pupcopters also receive the 50 percent, 250
                    // becoming 375.
                    if ( type != DEFLECTOR )
                        {
                        // add 50% life
                        enemyParams[ k + OFFSET_LIFE ] += ( enemyParams[ k + OFFSET_LIFE ] / 2 );
                        }
                    else
                    {
                    // add 25% life
                    enemyParams[ k + OFFSET_LIFE ] += ( enemyParams[ k + OFFSET_LIFE ] / 4 );
                    }
                }

                // Defaults for a plain flyer: moves in a line, may drop a laser bonus, a one-frame
                // strip, no rotor frames and a life duration of 0.
                enemyParams[ k + OFFSET_BEHAVIOUR ] = BEHAVIOUR_LINE_MOVE | BEHAVIOUR_CANDROPLASER;
                enemyParams[ k + OFFSET_MAXROTORFRAMES ] = 0;
                enemyParams[ k + OFFSET_MAXFRAMES ] = 1;
                enemyParams[ k + OFFSET_FRAME ] = 0;
                enemyParams[ k + OFFSET_LIFE_DURATION ] = 0;

                switch ( type )
                        {
                case PROPFIGHTER:

                    enemyParams[ k + OFFSET_MAXFRAMES ] = PROPFIGHTER_MAX_FRAME;
                    // Math.abs of a remainder by 3 gives 0, 1 or 2, so a propfighter starts at
                    // speed 2 to 4 before the direction and speed-up steps.
                    enemyParams[ k + OFFSET_SPEED ] = Math.abs( rnd.nextInt( ) % 3 ) + PROPFIGHTER_NORMAL_SPEED;
                            break;

                case SMALLJET:
                            enemyParams[ k + OFFSET_SPEED ] = Math.abs( rnd.nextInt( ) % 3 ) + SMALLJET_NORMAL_SPEED;
                            break;
                case BOMBER:
                            enemyParams[ k + OFFSET_SPEED ] = Math.abs( rnd.nextInt( ) % 3 ) + BOMBER_NORMAL_SPEED;
                            break;
                case JETFIGHTER:
                            enemyParams[ k + OFFSET_SPEED ] = Math.abs( rnd.nextInt( ) % 3 ) + JETFIGHTER_NORMAL_SPEED;
                            break;
                case CRUISEMISSILE:
                            // Cruise missiles fly at a fixed speed of 6 (8 after the speed-up);
                            // OFFSET_MAXROTORFRAMES at 0 marks that the missile has not yet passed
                            // over the hero.
                            enemyParams[ k + OFFSET_MAXFRAMES ] = CRUISEMISSILE_MAX_FRAME;
                            enemyParams[ k + OFFSET_BEHAVIOUR ] = BEHAVIOUR_CRUISEMISSILE | BEHAVIOUR_CANDROPLASER;
                            enemyParams[ k + OFFSET_SPEED ] = CRUISEMISSILE_NORMAL_SPEED;
                            enemyParams[ k + OFFSET_MAXROTORFRAMES ] = 0;
                            break;

                case BIGBOMBER:
                            enemyParams[ k + OFFSET_SPEED ] = Math.abs( rnd.nextInt( ) % 3 ) + BIGBOMBER_NORMAL_SPEED;
                            break;
                case DELTABOMBER:
                            enemyParams[ k + OFFSET_SPEED ] = Math.abs( rnd.nextInt( ) % 3 ) + DELTABOMBER_NORMAL_SPEED;
                            break;
                case DELTAJET:
                            enemyParams[ k + OFFSET_SPEED ] = Math.abs( rnd.nextInt( ) % 3 ) + DELTAJET_NORMAL_SPEED;
                            break;
                case SUPER_BOMBER:
                            // A remainder by 2 gives 0 or 1, so superbombers start at speed 2 or
                            // 3.
                            enemyParams[ k + OFFSET_SPEED ] = Math.abs( rnd.nextInt( ) % 2 ) + SUPERBOMBER_NORMAL_SPEED;
                            break;
                case BIG_COPTER:

                            // Copters move by the circle behaviour; their speed of 2 survives the
                            // speed-up unchanged because 2/3 is 0.
                            enemyParams[ k + OFFSET_MAXFRAMES ] = BIGCOPTER_MAX_FRAME;
                            enemyParams[ k + OFFSET_MAXROTORFRAMES ] = BIGCOPTER_MAXROTOR_FRAME;
                            enemyParams[ k + OFFSET_BEHAVIOUR ] = BEHAVIOUR_CIRCLE_MOVE | BEHAVIOUR_CANDROPLASER;
                            enemyParams[ k + OFFSET_SPEED ] = BIGCOPTER_NORMAL_SPEED;
                            break;
                case DEFLECTOR:
                            enemyParams[ k + OFFSET_SPEED ] = Math.abs( rnd.nextInt( ) % 2 ) + DEFLECTOR_NORMAL_SPEED;
                            break;
                case MED_COPTER:

                            enemyParams[ k + OFFSET_MAXFRAMES ] = MEDCOPTER_MAX_FRAME;
                            enemyParams[ k + OFFSET_MAXROTORFRAMES ] = MEDCOPTER_MAXROTOR_FRAME;
                            enemyParams[ k + OFFSET_BEHAVIOUR ] = BEHAVIOUR_CIRCLE_MOVE | BEHAVIOUR_CANDROPLASER;
                            enemyParams[ k + OFFSET_SPEED ] = MEDCOPTER_NORMAL_SPEED;
                            break;
                case SMALL_COPTER:

                            enemyParams[ k + OFFSET_MAXFRAMES ] = SMALLCOPTER_MAX_FRAME;
                            enemyParams[ k + OFFSET_SPEED ] = Math.abs( rnd.nextInt( ) % 2 ) + SMALLCOPTER_NORMAL_SPEED;
                            break;
                case BLIMP:
                            // A remainder by 1 is always 0, so blimps and fatbombers always start
                            // at speed 2.
                            enemyParams[ k + OFFSET_SPEED ] = Math.abs( rnd.nextInt( ) % 1 ) + BLIMP_NORMAL_SPEED;
                            break;
                case FATBOMBER:
                            enemyParams[ k + OFFSET_SPEED ] = Math.abs( rnd.nextInt( ) % 1 ) + FATBOMBER_NORMAL_SPEED;
                            // The saveGame.gameData entry works as a shown-once flag: the hint is
                            // pushed only while it is 0 and it is then set to 1.
                            if ( saveGame.gameData[ 504 ] == 0 )
                                {
                                inGame.pushHint( 190 );

                                saveGame.gameData[ 504 ] = 1;
                                }
                            break;
                case STRAFER:

                            // OFFSET_MAXROTORFRAMES starts as a countdown of 6 updates before the
                            // strafer's first frame change; update reloads it with 5 afterwards.
                            enemyParams[ k + OFFSET_MAXFRAMES ] = STRAFER_MAX_FRAME;
                            enemyParams[ k + OFFSET_BEHAVIOUR ] = BEHAVIOUR_STRAFER | BEHAVIOUR_CANDROPLASER;
                            enemyParams[ k + OFFSET_SPEED ] = STRAFER_NORMAL_SPEED;
                            enemyParams[ k + OFFSET_MAXROTORFRAMES ] = 6; // countdown before next frame
                            break;

                case BIGMISSILE:
                            // The strip holds 3 frames per row and two rows, hence the width
                            // divided by 3 and the height halved; the negative speed makes the
                            // missile rise first.
                            enemyParams[ k + OFFSET_MAXFRAMES ] = BIGMISSILE_MAX_FRAME;
                            enemyParams[ k + OFFSET_BEHAVIOUR ] = BEHAVIOUR_BIGMISSILE | BEHAVIOUR_CANDROPLASER;
                            enemyParams[ k + OFFSET_SPEED ] = -( BIGMISSILE_NORMAL_SPEED );

                            enemyParams[ k + OFFSET_WIDTH ] = Enemy.getWidth( enemyParams[ k + OFFSET_TYPE ] ) / enemyParams[ k + OFFSET_MAXFRAMES ];
                            enemyParams[ k + OFFSET_HEIGHT ] = Enemy.getHeight( enemyParams[ k + OFFSET_TYPE ] ) / 2;
                            // Starts a full image height above the hero's tankPosY, with its
                            // centre on the x returned by Waves.getParamForBigMissile.
                            enemyParams[ k + OFFSET_YPOS ] = Hero.tankPosY - Enemy.getHeight( enemyParams[ k + OFFSET_TYPE ] );
                            enemyParams[ k + OFFSET_XPOS ] = Waves.getParamForBigMissile( ) - enemyParams[ k + OFFSET_WIDTH ] / 2;
                            // Returning here skips the random y, side choice, origin and speed-up,
                            // so the missile keeps speed -6.
                            return;

                case TRUCK:
                case TANK:
                            // A second truck or tank of the same type is refused: the counters
                            // raised above are lowered again and the slot is freed. A truck and a
                            // tank can still coexist, because the check is per type.
                            if ( alreadyPresent( type, n ) != false )
                                {
                                totalEnemyNb--;
                                gameoverEnemyNb--;
                                enemyParams[ k + OFFSET_TYPE ] = ENEMY_NONE;

                                return;
                                }

                            enemyParams[ k + OFFSET_MAXFRAMES ] = TANKTRUCK_MAX_FRAME;

                            // The vehicle enters on the far side from the hero: with a 240-pixel
                            // canvas and the hero's centre at 100, 100 < 120, so it starts at x
                            // 240 moving left at -2.
                            if ( ( Hero.tankPosX + Hero.tankWidth / 2 ) < MOBCanvas.CANVAS_WIDTH / 2 )
                                {
                                enemyParams[ k + OFFSET_XPOS ] = MOBCanvas.CANVAS_WIDTH;
                                enemyParams[ k + OFFSET_SPEED ] = DELTA_TRUCK_SHOT;
                                }
                            else
                                {
                                enemyParams[ k + OFFSET_XPOS ] = -( getWidth( enemyParams[ k + OFFSET_TYPE ] ) / enemyParams[ k + OFFSET_MAXFRAMES ] );
                                enemyParams[ k + OFFSET_SPEED ] = -DELTA_TRUCK_SHOT;
                                }
                            // Bottom-aligned with the hero's tank image so both stand on the same
                            // ground line.
                            enemyParams[ k + OFFSET_YPOS ] = Hero.tankPosY + Hero.imgTank.getHeight( ) - Enemy.getHeight( enemyParams[ k + OFFSET_TYPE ] );
                            enemyParams[ k + OFFSET_WIDTH ] = Enemy.getWidth( enemyParams[ k + OFFSET_TYPE ] ) / enemyParams[ k + OFFSET_MAXFRAMES ];

                            // Only the truck bit is kept, so these vehicles never drop a laser
                            // bonus; the early return leaves their speed at exactly 2 or -2.
                            enemyParams[ k + OFFSET_BEHAVIOUR ] = BEHAVIOUR_TRUCK;
                            return;

                case BULLDOZER:
                            if ( alreadyPresent( type, n ) != false )
                                {
                                totalEnemyNb--;
                                gameoverEnemyNb--;
                                enemyParams[ k + OFFSET_TYPE ] = ENEMY_NONE;

                                return;
                                }

                            if ( saveGame.gameData[ 505 ] == 0 )
                                {
                                inGame.pushHint( 191 );

                                saveGame.gameData[ 505 ] = 1;
                                }

                            // Bulldozers start 20 pixels further off screen than trucks.
                            // OFFSET_MAXROTORFRAMES starts as the current velocity (±2) in the
                            // travel direction, while OFFSET_SPEED is the velocity update steers
                            // back to.
                            enemyParams[ k + OFFSET_MAXFRAMES ] = BULLDOZER_MAX_FRAME;
                            if ( ( Hero.tankPosX + Hero.tankWidth / 2 ) < MOBCanvas.CANVAS_WIDTH / 2 )
                                {
                                enemyParams[ k + OFFSET_XPOS ] = MOBCanvas.CANVAS_WIDTH + 20;
                                enemyParams[ k + OFFSET_SPEED ] = DELTA_TRUCK_SHOT;
                                enemyParams[ k + OFFSET_MAXROTORFRAMES ] = -2;
                                Board.addDanger( false );
                                }
                            else
                                {
                                enemyParams[ k + OFFSET_XPOS ] = -( getWidth( enemyParams[ k + OFFSET_TYPE ] ) / enemyParams[ n * MAX_PARAMS + OFFSET_MAXFRAMES ] ) - 20;
                                enemyParams[ k + OFFSET_SPEED ] = -DELTA_TRUCK_SHOT;
                                enemyParams[ k + OFFSET_MAXROTORFRAMES ] = 2;

                                Board.addDanger( true );
                                }
                            enemyParams[ k + OFFSET_YPOS ] = Hero.tankPosY + Hero.imgTank.getHeight( ) - getHeight( enemyParams[ k + OFFSET_TYPE ] );
                            enemyParams[ k + OFFSET_WIDTH ] = getWidth( enemyParams[ k + OFFSET_TYPE ] ) / enemyParams[ k + OFFSET_MAXFRAMES ];

                            enemyParams[ k + OFFSET_BEHAVIOUR ] = BEHAVIOUR_BULLDOZER;
                            return;

                case PUPCOPTER:
                            // The pupcopter speed is 3 or 4 and becomes 4 or 5 after the speed-up;
                            // nbGeneratedPupcopter counts each one.
                            enemyParams[ k + OFFSET_MAXROTORFRAMES ] = PUPCOPTER_MAXROTOR_FRAME;
                            enemyParams[ k + OFFSET_BEHAVIOUR ] = BEHAVIOUR_DROPBONUS | BEHAVIOUR_LINE_MOVE;
                            enemyParams[ k + OFFSET_SPEED ] = Math.abs( rnd.nextInt( ) % 2 ) + PUPCOPTER_NORMAL_SPEED;

                            nbGeneratedPupcopter++;
                            break;

                case PUPCOPTER2:
                            // OFFSET_LIFE_DURATION starts at -28 so update waits before the first
                            // bonus drop, and the side test below always puts PUPCOPTER2 on the
                            // left, moving right at 4 after the speed-up.
                            Bonus.survivalNewLevel( );
                            enemyParams[ k + OFFSET_MAXROTORFRAMES ] = PUPCOPTER_MAXROTOR_FRAME;
                            enemyParams[ k + OFFSET_BEHAVIOUR ] = BEHAVIOUR_DROPBONUSES | BEHAVIOUR_LINE_MOVE;
                            enemyParams[ k + OFFSET_SPEED ] = PUPCOPTER_NORMAL_SPEED;
                            enemyParams[ k + OFFSET_LIFE_DURATION ] = -28;
                            break;

                case SATTELITE:
                            enemyParams[ k + OFFSET_MAXFRAMES ] = SATTELITE_MAX_FRAME;

                            // OR keeps the default line-move and laser bits, because the
                            // bump-on-edge code runs inside the line-move step of update.
                            enemyParams[ k + OFFSET_BEHAVIOUR ] |= BEHAVIOUR_BUMPONEDGE;
                            enemyParams[ k + OFFSET_SPEED ] = SATTELITE_NORMAL_SPEED;
                            break;

                default:
                        break;
                        }

                // With a 20-pixel HUD this gives y 24 to 103; the checks below replace it with a
                // narrower band for strafers, big types and copters.
                enemyParams[ k + OFFSET_YPOS ] = Board.imgHUD.getHeight( ) + ENEMY_ADD_BOARD_Y + Math.abs( rnd.nextInt( ) ) % ENEMY_RANGE_Y;

                if ( type == STRAFER )
                    enemyParams[ k + OFFSET_YPOS ] = STRAFER_ADD_OFFSET_Y + Board.imgHUD.getHeight( ) + ENEMY_ADD_BOARD_Y + Math.abs( rnd.nextInt( ) ) % STRAFER_RANGE_Y;

                if ( ( type == FATBOMBER ) || ( type == BLIMP ) || ( type == SATTELITE ) || ( type == CRUISEMISSILE ) )
                    enemyParams[ k + OFFSET_YPOS ] = Board.imgHUD.getHeight( ) + ENEMY_ADD_BOARD_Y + Math.abs( rnd.nextInt( ) ) % ENEMY_RANGE_Y_BIG;

                if ( ( type == SMALL_COPTER ) || ( type == MED_COPTER ) || ( type == BIG_COPTER ) )
                    enemyParams[ k + OFFSET_YPOS ] = Board.imgHUD.getHeight( ) + ENEMY_ADD_BOARD_Y + Math.abs( rnd.nextInt( ) ) % ENEMY_RANGE_Y_COPTER;

                // Per-frame width: a cruise missile whose 4-frame strip is 160 pixels wide gets a
                // width of 40.
                enemyParams[ k + OFFSET_WIDTH ] = getWidth( enemyParams[ k + OFFSET_TYPE ] ) / enemyParams[ k + OFFSET_MAXFRAMES ];

                // right or left
                int rl = rnd.nextInt( ) & 1;

                if ( ( type == MED_COPTER ) || ( type == BIG_COPTER ) )
                    {
                    // Medium and big copters ignore the random side and alternate: with lastCopter
                    // at 0 this copter enters from the right and the next from the left.
                    rl = lastCopter; // make sure do not copter a same side

                    if ( lastCopter == 0 )
                        lastCopter = 1;
                    else
                        lastCopter = 0;
                    }

                if ( ( rl != 0 ) || ( type == PUPCOPTER2 ) )
                    {
                    // Entering from the left means starting exactly one frame width off screen
                    // with the positive speed kept.
                    enemyParams[ k + OFFSET_XPOS ] = -( getWidth( enemyParams[ k + OFFSET_TYPE ] ) / enemyParams[ k + OFFSET_MAXFRAMES ] );
                    }
                    else
                    {
                    // Entering from the right means starting at the right edge with the speed
                    // negated so it moves left.
                    enemyParams[ k + OFFSET_XPOS ] = MOBCanvas.CANVAS_WIDTH;

                    enemyParams[ k + OFFSET_SPEED ] = -( enemyParams[ k + OFFSET_SPEED ] );
                    }

                enemyParams[ k + OFFSET_ORGXPOS ] = enemyParams[ k + OFFSET_XPOS ];
                // ORGYPOS is the centre line that copters and satellites bob around in update.
                enemyParams[ k + OFFSET_ORGYPOS ] = enemyParams[ k + OFFSET_YPOS ];

                // speed up

                enemyParams[ k + OFFSET_SPEED ] += ( enemyParams[ k + OFFSET_SPEED ] / 3 );
            }

            /**
             * Picks a random ground x near the hero for truck and tank shots. posX is the
             * shooter's centre, and tankHeroX is the hero's right edge, position plus width. Near
             * a border the spread runs away from it; otherwise the signed remainder spreads the x
             * up to a quarter canvas either way.
             */
            static int	getHeroRandomPosX( int posX )
            {
            int offX;

            int tankHeroX = Hero.tankPosX + Hero.tankWidth;

            if ( posX > MOBCanvas.CANVAS_WIDTH / 2 )
                {
                // With a 240-pixel canvas, a hero right edge at 40 (under 60) and a shooter on the
                // right half, the result is 20 plus 0 to 79.
                if ( tankHeroX < MOBCanvas.CANVAS_WIDTH / 4 ) // quite near left border ?
                    {
                    offX = ( tankHeroX - 20 ) + Math.abs( rnd.nextInt( ) ) % ( MOBCanvas.CANVAS_WIDTH / 3 );
                    }
                else
                    {
                    if ( tankHeroX >= MOBCanvas.CANVAS_WIDTH - MOBCanvas.CANVAS_WIDTH / 4 ) // quite near border ?
                        {
                        offX = tankHeroX - Math.abs( rnd.nextInt( ) ) % ( MOBCanvas.CANVAS_WIDTH / 3 );
                        }
                    else
                        {
                        // randomize a small distance
                        offX = tankHeroX + rnd.nextInt( ) % ( MOBCanvas.CANVAS_WIDTH / 4 );
                        }
                    }
                }
            else
                {
                if ( tankHeroX < MOBCanvas.CANVAS_WIDTH / 4 ) // quite near left border ?
                    {
                    // A shooter on the left half gets the same border handling mirrored, with the
                    // 20-pixel shift applied toward the right border instead.
                    offX = tankHeroX + Math.abs( rnd.nextInt( ) ) % ( MOBCanvas.CANVAS_WIDTH / 3 );
                    }
                else
                    {
                    if ( tankHeroX >= MOBCanvas.CANVAS_WIDTH - MOBCanvas.CANVAS_WIDTH / 4 ) // quite near border ?
                        {
                        offX = ( tankHeroX + 20 ) - Math.abs( rnd.nextInt( ) ) % ( MOBCanvas.CANVAS_WIDTH / 3 );
                        }
                    else
                        {
                        // randomize a small distance
                        offX = tankHeroX + rnd.nextInt( ) % ( MOBCanvas.CANVAS_WIDTH / 4 );
                        }
                    }
                }
                // The result can fall outside the canvas; the callers turn it into an offset from
                // the shooter.
                return( offX );
            }

        /**
         * Advances every occupied slot by one frame. Leaving-screen conversion runs first, then
         * movement by behaviour bit, then shooting, then removal, and the later steps re-check the
         * type because a slot can be freed during the same pass. When bit 0x1 of inGame.gameStatus
         * is set nothing moves.
         */
        static void update( )
            {
            rotorFrame++;
            int i;
            int k;

            if ( ( inGame.gameStatus & 0x1 ) != 0 )
                return;

            for ( i = 0, k = 0; i < MAX_ENEMY; i++, k += MAX_PARAMS )
                {
                if ( enemyParams[ k + OFFSET_TYPE ] == ENEMY_NONE )
                    {
                    continue;
                    }

                // Incremented before any use, so a new slot reads 1 on its first update and
                // PUPCOPTER2 reaches 0 after 28 updates.
                enemyParams[ k + OFFSET_LIFE_DURATION ]++;

                // enemies leave the screen
                if ( ( ( inGame.gameStatus & 0xc ) != 0 ) || ( ( inGame.gameStatus & 0x80 ) != 0 ) )
                    {
                    if ( ( inGame.gameStatus & 0x80 ) == 0 )
                        {
                        // handle acceleration
                        if ( ( enemyParams[ k + OFFSET_SPEED ] > 0 ) && ( enemyParams[ k + OFFSET_SPEED ] < MAX_SPEED_DEAD ) )
                            enemyParams[ k + OFFSET_SPEED ]++;
                        if ( ( enemyParams[ k + OFFSET_SPEED ] < 0 ) && ( enemyParams[ k + OFFSET_SPEED ] > -MAX_SPEED_DEAD ) )
                            enemyParams[ k + OFFSET_SPEED ]--;
                        }

                    if ( ( enemyParams[ k + OFFSET_BEHAVIOUR ] & BEHAVIOUR_STRAFER ) != 0 )
                        {
                        // A strafer freezes on its last frame and keeps moving sideways at its
                        // current speed.
                        enemyParams[ k + OFFSET_FRAME ] = enemyParams[ i * MAX_PARAMS + OFFSET_MAXFRAMES ] - 1;
                        enemyParams[ k + OFFSET_BEHAVIOUR ] &= ~BEHAVIOUR_STRAFER;
                        enemyParams[ k + OFFSET_BEHAVIOUR ] |= BEHAVIOUR_STOPANIM | BEHAVIOUR_LINE_MOVE;
                        }

                    if ( ( enemyParams[ k + OFFSET_BEHAVIOUR ] & ( BEHAVIOUR_CIRCLE_MOVE | BEHAVIOUR_BUMPONEDGE ) ) != 0 )
                        {
                            if ( ( enemyParams[ k + OFFSET_BEHAVIOUR ] & BEHAVIOUR_CIRCLE_MOVE ) != 0 )
                                {
                            enemyParams[ k + OFFSET_FRAME ] = enemyParams[ k + OFFSET_MAXFRAMES ] - 1;

                            // A copter in the left half leaves to the left at -1 and otherwise to
                            // the right at 1, on its last frame.
                            if ( enemyParams[ k + OFFSET_XPOS ] < MOBCanvas.CANVAS_WIDTH / 2 )
                                {
                                enemyParams[ k + OFFSET_SPEED ] = -1;
                                }
                            else
                                {
                                enemyParams[ k + OFFSET_SPEED ] = 1;
                                }
                            enemyParams[ k + OFFSET_BEHAVIOUR ] |= BEHAVIOUR_STOPANIM;
                            }

                        enemyParams[ k + OFFSET_BEHAVIOUR ] &= ~( BEHAVIOUR_CIRCLE_MOVE | BEHAVIOUR_BUMPONEDGE );
                        enemyParams[ k + OFFSET_BEHAVIOUR ] |= BEHAVIOUR_LINE_MOVE;
                    }

                if ( ( enemyParams[ k + OFFSET_BEHAVIOUR ] & BEHAVIOUR_BULLDOZER ) != 0 )
                    {
                    // A bulldozer turns round and drives out at its target speed; once the
                    // bulldozer bit is cleared, the off-screen removal below can free it.
                    enemyParams[ k + OFFSET_SPEED ] = -( enemyParams[ k + OFFSET_SPEED ] );
                    enemyParams[ k + OFFSET_BEHAVIOUR ] &= ~BEHAVIOUR_BULLDOZER;
                    enemyParams[ k + OFFSET_BEHAVIOUR ] |= BEHAVIOUR_LINE_MOVE;
                    }
                }

                if ( ( enemyParams[ k + OFFSET_BEHAVIOUR ] & BEHAVIOUR_LINE_MOVE ) != 0 )
                    {
                    // dx keeps the previous x for the screen-middle crossing test below.
                    int dx = enemyParams[ k + OFFSET_XPOS ];
                    enemyParams[ k + OFFSET_XPOS ] += enemyParams[ k + OFFSET_SPEED ];

                    if ( ( enemyParams[ k + OFFSET_BEHAVIOUR ] & BEHAVIOUR_STOPANIM ) == 0 )
                        enemyParams[ k + OFFSET_FRAME ]++;

                    // Wraps the frame counter at the end of the strip; with STOPANIM set the frame
                    // is held.
                    if ( enemyParams[ k + OFFSET_FRAME ] == enemyParams[ k + OFFSET_MAXFRAMES ] )
                        {
                        enemyParams[ k + OFFSET_FRAME ] = 0;
                        }

                    // Detects crossing the middle in either direction: with a 240-pixel canvas, a
                    // move from x 122 to 119 passes 120 and drops the bonus, and clearing the bit
                    // keeps it to one drop.
                    if ( ( ( enemyParams[ k + OFFSET_BEHAVIOUR ] & BEHAVIOUR_DROPBONUS ) != 0 ) && ( ( ( ( dx > MOBCanvas.CANVAS_WIDTH / 2 ) && ( enemyParams[ k + OFFSET_XPOS ] <= MOBCanvas.CANVAS_WIDTH / 2 ) ) )
                            || ( ( ( dx < MOBCanvas.CANVAS_WIDTH / 2 ) && ( enemyParams[ k + OFFSET_XPOS ] >= MOBCanvas.CANVAS_WIDTH / 2 ) ) ) ) )
                        {
                        // drop the bonus when crossing the middle of screen
                        enemyParams[ k + OFFSET_BEHAVIOUR ] &= ~( BEHAVIOUR_DROPBONUS );

                        Bonus.generate( enemyParams[ k + OFFSET_XPOS ], enemyParams[ k + OFFSET_YPOS ], enemyParams[ k + OFFSET_SPEED ], false );
                        }

                    if ( ( enemyParams[ k + OFFSET_BEHAVIOUR ] & BEHAVIOUR_DROPBONUSES ) != 0 )
                        {
                        // For PUPCOPTER2 the duration starts at -28, so the first drop happens 38
                        // updates after spawning, at a duration of 10, then one every 10 updates.
                        if ( enemyParams[ k + OFFSET_LIFE_DURATION ] > 0 )
                            {
                            if ( enemyParams[ k + OFFSET_LIFE_DURATION ] % 10 == 0 )
                                {
                                Bonus.updatePossibleBonus( );
                                Bonus.generate( enemyParams[ k + OFFSET_XPOS ], enemyParams[ k + OFFSET_YPOS ], enemyParams[ k + OFFSET_SPEED ], false );
                                }

                            // On odd levels whose low byte is not 1, drops stop after a duration
                            // of 50, giving 5 drops at 10 to 50; otherwise they stop after 60,
                            // giving 6 drops.
                            if ( ( ( inGame.levelNb & 1 ) != 0 ) && ( ( inGame.levelNb & 0xff ) != 1 ) )
                                {
                                if ( enemyParams[ k + OFFSET_LIFE_DURATION ] > 50 )
                                    enemyParams[ k + OFFSET_BEHAVIOUR ] &= ~BEHAVIOUR_DROPBONUSES;
                                }
                                else
                                {
                                if ( enemyParams[ k + OFFSET_LIFE_DURATION ] > 60 )
                                    enemyParams[ k + OFFSET_BEHAVIOUR ] &= ~BEHAVIOUR_DROPBONUSES;
                                }
                            }
                        }

                // enemies shall not exit out of right and left border
                if ( ( enemyParams[ k + OFFSET_BEHAVIOUR ] & BEHAVIOUR_BUMPONEDGE ) != 0 )
                    {
                    // Math.abs fixes the direction instead of flipping the sign, so a slot that
                    // stays past an edge for several updates is not turned back and forth.
                    if ( enemyParams[ k + OFFSET_XPOS ] < 0 )
                        enemyParams[ k + OFFSET_SPEED ] = Math.abs( enemyParams[ k + OFFSET_SPEED ] );

                    if ( ( enemyParams[ k + OFFSET_XPOS ] + enemyParams[ k + OFFSET_WIDTH ] ) > MOBCanvas.CANVAS_WIDTH )
                        enemyParams[ k + OFFSET_SPEED ] = -Math.abs( enemyParams[ k + OFFSET_SPEED ] );

                    // general sat movement
                    enemyParams[ k + OFFSET_YPOS ] = enemyParams[ k + OFFSET_ORGYPOS ] + ( SATTELITE_AMPLITUDE * gameTopLevel.sin( enemyParams[ k + OFFSET_LIFE_DURATION ] * 3 ) ) / 1024;
                    }
                }

                if ( ( enemyParams[ k + OFFSET_BEHAVIOUR ] & BEHAVIOUR_BIGMISSILE ) != 0 )
                    {
                // Big missiles cycle their frames regardless of STOPANIM.
                enemyParams[ k + OFFSET_FRAME ]++;
                if(enemyParams[k+OFFSET_FRAME]==(enemyParams[k+OFFSET_MAXFRAMES]))
                    {
                    enemyParams[k+OFFSET_FRAME]=0;
                    }

                // Moves vertically only; a negative speed means rising.
                enemyParams[ k + OFFSET_YPOS ] += enemyParams[ k + OFFSET_SPEED ];

                // flip, change direction of movement
                if ( enemyParams[ k + OFFSET_YPOS ] < BIGMISSILE_UPPER_Y )
                    {
                    // After flipping the missile falls back down at the same speed, and draw
                    // switches it from the rising row to the falling row.
                    enemyParams[ k + OFFSET_SPEED ] = -( enemyParams[ k + OFFSET_SPEED ] );
                    }
                    
            // Reaching below the hero's tankPosY ends the missile: the explosion is centred on it
            // by subtracting 62 and 55 from its size before halving, and a crater is added at its
            // centre x.
            if ( enemyParams[ k + OFFSET_YPOS ] > Hero.tankPosY )
                {
                // explode
                Explosion.generate( enemyParams[ k + OFFSET_XPOS ] + ( enemyParams[ k + OFFSET_WIDTH ] - 62 ) / 2, enemyParams[ k + OFFSET_YPOS ] + ( enemyParams[ k + OFFSET_HEIGHT ] - 55 ) / 2, 0, 0 );
                RandomObject.addCrater( enemyParams[ k + OFFSET_XPOS ] + enemyParams[ k + OFFSET_WIDTH ] / 2, false );

                    // The slot is freed here, so the shot and removal steps below skip it.
                    enemyParams[ k + OFFSET_TYPE ] = ENEMY_NONE;
                    }
                    }

                // strafer behaviour
                if ( ( enemyParams[ k + OFFSET_BEHAVIOUR ] & BEHAVIOUR_STRAFER ) != 0 )
                    {
                    // Strafers move sideways every update and descend while the frame is below the
                    // last one.
                    enemyParams[ k + OFFSET_XPOS ] += enemyParams[ k + OFFSET_SPEED ];

                    // The descent shrinks as the frame grows: at speed 5 the strafer drops 5, 4, 3
                    // and 2 pixels per update over frames 0 to 3, held for 6, 5, 5 and 5 updates,
                    // 75 pixels in all, and stops descending on frame 4.
                    if ( enemyParams[ k + OFFSET_FRAME ] < enemyParams[ k + OFFSET_MAXFRAMES ] - 1 )
                        enemyParams[ k + OFFSET_YPOS ] = enemyParams[ k + OFFSET_YPOS ] + Math.abs( Math.abs( enemyParams[ k + OFFSET_SPEED ] ) - enemyParams[ k + OFFSET_FRAME ] );

                    // with anim go down
                    enemyParams[ k + OFFSET_MAXROTORFRAMES ]--;

                    // When the countdown runs out the frame advances, capped at the last one, and
                    // the countdown restarts at 5.
                    if ( enemyParams[ k + OFFSET_MAXROTORFRAMES ] == 0 )
                        {
                        if ( enemyParams[ k + OFFSET_FRAME ] < enemyParams[ k + OFFSET_MAXFRAMES ] - 1 )
                            enemyParams[ k + OFFSET_FRAME ]++;
                        enemyParams[ k + OFFSET_MAXROTORFRAMES ] = 5;
                        }
                    }

                // cruise missile: flies to the hero, then dives
                if ( ( enemyParams[ k + OFFSET_BEHAVIOUR ] & BEHAVIOUR_CRUISEMISSILE ) != 0 )
                    {
                    // The target is the hero's centre x, and the missile flies sideways until its
                    // own centre passes it.
                    int xTarget = Hero.tankPosX + ( Hero.tankWidth >> 1 );

                    // Frame 0 means still flying level; any later frame means diving straight down
                    // at the absolute speed.
                    if ( enemyParams[ k + OFFSET_FRAME ] != 0 )
                        enemyParams[ k + OFFSET_YPOS ] += Math.abs( enemyParams[ k + OFFSET_SPEED ] );
                    else
                        enemyParams[ k + OFFSET_XPOS ] += enemyParams[ k + OFFSET_SPEED ];

                    if ( enemyParams[ k + OFFSET_MAXROTORFRAMES ] == 0 )
                        {
                        int xCenter = enemyParams[ k + OFFSET_XPOS ] + ( enemyParams[ k + OFFSET_WIDTH ] >> 1 );

                        // Passing the hero's centre in the travel direction sets the flag to 1;
                        // the frame then rises by 1 per update until the last one, and the dive
                        // starts on the following update.
                        if ( ( ( enemyParams[ k + OFFSET_SPEED ] > 0 ) && ( xCenter >= xTarget ) ) || ( ( enemyParams[ k + OFFSET_SPEED ] < 0 ) && ( xCenter <= xTarget ) ) )
                            enemyParams[ k + OFFSET_MAXROTORFRAMES ] = 1;
                        }

                    if ( enemyParams[ k + OFFSET_FRAME ] < enemyParams[ k + OFFSET_MAXFRAMES ] - 1 )
                        enemyParams[ k + OFFSET_FRAME ] += enemyParams[ k + OFFSET_MAXROTORFRAMES ];

                    // A cruise missile that gets below the hero's tankPosY explodes and leaves a
                    // crater like a falling big missile.
                    if ( enemyParams[ k + OFFSET_YPOS ] > Hero.tankPosY )
                        {
                        // explode
                        Explosion.generate( enemyParams[ k + OFFSET_XPOS ] + ( enemyParams[ k + OFFSET_WIDTH ] - 62 ) / 2, enemyParams[ k + OFFSET_YPOS ] + ( enemyParams[ k + OFFSET_HEIGHT ] - 55 ) / 2, 0, 0 );
                        RandomObject.addCrater( enemyParams[ k + OFFSET_XPOS ] + enemyParams[ k + OFFSET_WIDTH ] / 2, false );

                        enemyParams[ k + OFFSET_TYPE ] = ENEMY_NONE;
                        }
                    }

                // copter behaviour
                if ( ( enemyParams[ k + OFFSET_BEHAVIOUR ] & BEHAVIOUR_CIRCLE_MOVE ) != 0 )
                {
                int xAim;
                // The copter heads for the quarter of the screen on the side away from the hero:
                // with the hero's centre in the right half it aims at x of canvas/4.
                if ( ( Hero.tankPosX + Hero.tankWidth / 2 ) > ( MOBCanvas.CANVAS_WIDTH / 2 ) )
                    {
                    xAim = MOBCanvas.CANVAS_WIDTH / 4;
                    }
                    else
                    {
                        // aim for middle of the right side of the screen
                        xAim = ( MOBCanvas.CANVAS_WIDTH * 3 ) / 4;
                    }

                    // change speed every 8 frames
                    if ( ( enemyParams[ k + OFFSET_LIFE_DURATION ] & 7 ) == 7 )
                    {
                        // Every 8 updates, when the low three bits of the life duration are all 1,
                        // the speed moves one step toward xAim, bounded to -2 to 2, so the copter
                        // swings around the aim point.
                        if ( enemyParams[ k + OFFSET_XPOS ] < xAim ) // aim for the side
                        {
                            if ( enemyParams[ k + OFFSET_SPEED ] < 2 )
                        enemyParams[ k + OFFSET_SPEED ]++;
                            } // accelerate
                            else
                    {
                        if ( enemyParams[ k + OFFSET_SPEED ] > -2 )
                    enemyParams[ k + OFFSET_SPEED ]--;
                        } // accelerate
                    }

                    // The frame follows the absolute speed, capped at the last frame, so a copter
                    // at speed 2 with 3 frames shows frame 2.
                    enemyParams[ k + OFFSET_FRAME ] = Math.abs( enemyParams[ k + OFFSET_SPEED ] );
                    if ( enemyParams[ k + OFFSET_FRAME ] >= ( enemyParams[ k + OFFSET_MAXFRAMES ] ) )
                {
                        enemyParams[ k + OFFSET_FRAME ] = enemyParams[ k + OFFSET_MAXFRAMES ] - 1;
                }

                enemyParams[ k + OFFSET_XPOS ] += enemyParams[ k + OFFSET_SPEED ];
                // Vertical bobbing is computed from the fixed origin each update, so it never
                // drifts.
                enemyParams[ k + OFFSET_YPOS ] = enemyParams[ k + OFFSET_ORGYPOS ] + ( COPTER_AMPLITUDE * gameTopLevel.sin( enemyParams[ k + OFFSET_LIFE_DURATION ] * 3 ) ) / 1024;
                    }

                    // Truck move
                    if ( ( enemyParams[ k + OFFSET_BEHAVIOUR ] & BEHAVIOUR_TRUCK ) != 0 )
                    {
                        // When any of bits 0x4, 0x8 or 0x40 of inGame.gameStatus is set, the truck
                        // backs out the way it came in by subtracting its speed.
                        if ( ( inGame.gameStatus & 0x4c ) != 0 )
                    enemyParams[ k + OFFSET_XPOS ] -= enemyParams[ k + OFFSET_SPEED ];
                            else
                {
                    // Once fully inside the canvas the truck stops moving and the shown-once hint
                    // appears; until then it drives in at its speed.
                    if ( ( enemyParams[ k + OFFSET_XPOS ] >= 0 ) && ( enemyParams[ k + OFFSET_XPOS ] + getWidth( enemyParams[ k + OFFSET_TYPE ] ) / enemyParams[ k + OFFSET_MAXFRAMES ] <= MOBCanvas.CANVAS_WIDTH ) )
                        {
                        if ( saveGame.gameData[ 503 ] == 0 )
                            {
                            inGame.pushHint( 189 );

                            saveGame.gameData[ 503 ] = 1;
                            }
                        }
                    else
                        {
                        enemyParams[ k + OFFSET_XPOS ] += enemyParams[ k + OFFSET_SPEED ];
                        }
                    }

                // The wheel frame keeps cycling even while the truck is parked.
                enemyParams[ k + OFFSET_FRAME ]++;

                if ( enemyParams[ k + OFFSET_FRAME ] == enemyParams[ k + OFFSET_MAXFRAMES ] )
                {
                    enemyParams[ k + OFFSET_FRAME ] = 0;
                    }
                }

                // Bulldozer move
                if ( ( enemyParams[ k + OFFSET_BEHAVIOUR ] & BEHAVIOUR_BULLDOZER ) != 0 )
                {
                // Fully on screen, the current velocity in OFFSET_MAXROTORFRAMES moves one step
                // per update toward the target in OFFSET_SPEED; after a push-back of +4 against a
                // target of -2 it takes six updates to return.
                if ( ( enemyParams[ k + OFFSET_XPOS ] >= 0 ) && ( enemyParams[ k + OFFSET_XPOS ] + enemyParams[ k + OFFSET_WIDTH ] <= MOBCanvas.CANVAS_WIDTH ) )
                {
                        // accelerate
                        if ( enemyParams[ k + OFFSET_MAXROTORFRAMES ] < enemyParams[ k + OFFSET_SPEED ] )
                            enemyParams[ k + OFFSET_MAXROTORFRAMES ]++;

                        // decelerate
                        if ( enemyParams[ k + OFFSET_MAXROTORFRAMES ] > enemyParams[ k + OFFSET_SPEED ] )
                            enemyParams[ k + OFFSET_MAXROTORFRAMES ]--;

                        // With any of bits 0x4, 0x8 or 0x40 set, the bulldozer moves against its
                        // current velocity.
                        if ( ( inGame.gameStatus & 0x4c ) != 0 )
                        enemyParams[k+OFFSET_XPOS]-=enemyParams[k+OFFSET_MAXROTORFRAMES];
                            else
                                {
                        enemyParams[ k + OFFSET_XPOS ] += enemyParams[ k + OFFSET_MAXROTORFRAMES ];
                    }
                }
                    else
                    {   // block at border
                        // Partly off screen the bulldozer creeps one pixel per update toward the
                        // inside, so it enters slowly before its velocity takes over.
                        if ( enemyParams[ k + OFFSET_XPOS ] < 0 )
                        enemyParams[ k + OFFSET_XPOS ]++;
                        if ( ( enemyParams[ k + OFFSET_XPOS ] + enemyParams[ k + OFFSET_WIDTH ] ) > MOBCanvas.CANVAS_WIDTH )
                        enemyParams[ k + OFFSET_XPOS ]--;
                    }

                enemyParams[ k + OFFSET_FRAME ]++;

                if ( enemyParams[ k + OFFSET_FRAME ] == enemyParams[ k + OFFSET_MAXFRAMES ] )
                    {
                    enemyParams[ k + OFFSET_FRAME ] = 0;
                    }
                }

                // Slots freed earlier in this update skip shooting and removal.
                if ( enemyParams[ k + OFFSET_TYPE ] != ENEMY_NONE )
                    {
                    // shot
                            if ( ( enemyParams[ k + OFFSET_TYPE ] != PUPCOPTER ) && ( enemyParams[ k + OFFSET_TYPE ] != PUPCOPTER2 ) )
                    {
                    // The timer must reach 0 before any shot roll; pupcopters never reach this
                    // code.
                    if ( enemyParams[ k + OFFSET_TIMER_SHOT ] > 0 )
                        {
                        enemyParams[ k + OFFSET_TIMER_SHOT ]--;
                        }
                    else
                        {
                        // Math.abs of a remainder by 100 gives 0 to 99, so an aggression of 20
                        // fires on about one roll in five.
                        if ( Math.abs( rnd.nextInt( ) % 100 ) < lifeScoreArray[ enemyParams[ k + OFFSET_TYPE ] * MAX_PARAM_PER_ENEMY + OFFSET_AGRESS ] )
                            {
                            // heroBit is passed to Shot.generateEnemy as 256 for a slot moving
                            // right or at rest, and 128 for one moving left.
                            int heroBit = 256;
                            if ( enemyParams[ k + OFFSET_SPEED ] < 0 )
                            {
                                heroBit -= 128;
                            }

                            if ( enemyParams[ k + OFFSET_TYPE ] == BLIMP )
                            {
                                // The blimp's first shot leaves a quarter of the way across its
                                // width; its second roll below fires from three quarters.
                                Shot.generateEnemy( enemyParams[ k + OFFSET_XPOS ] + enemyParams[ k + OFFSET_WIDTH ] / 4, enemyParams[ k + OFFSET_YPOS ] + enemyParams[ k + OFFSET_HEIGHT ], lifeScoreArray[ enemyParams[ k + OFFSET_TYPE ] * MAX_PARAM_PER_ENEMY + OFFSET_SHOT_TYPE ], Math.abs( enemyParams[ k + OFFSET_SPEED ] ), heroBit );
                                }
                                else
                            {
                            if ( enemyParams[ k + OFFSET_TYPE ] == TANK )
                                {
                                int tankCenterX = enemyParams[ k + OFFSET_XPOS ] + enemyParams[ k + OFFSET_WIDTH ] / 2;
                                // heroXPos is the random ground target from getHeroRandomPosX
                                // taken relative to the tank's centre.
                                int heroXPos = getHeroRandomPosX( tankCenterX ) - tankCenterX;

                                int deltaShotX = 24;
                                if ( Math.abs( heroXPos ) < MOBCanvas.CANVAS_WIDTH / 2 )
                                    {
                                    deltaShotX += deltaShotX / 2;
                                    }

                                // With a 240-pixel canvas and an offset of 90, 90 < 120 raises
                                // deltaShotX to 36, 240/36 = 6, xnumber = 90/6 = 15 and xDir =
                                // 90/30 = 3, so the call gets 3 and -15; xnumber never drops below
                                // 1, so the division stays defined.
                                int xnumber = Math.max( 1, Math.abs( heroXPos / ( MOBCanvas.CANVAS_WIDTH / deltaShotX ) ) );

                                int xDir = ( heroXPos / ( xnumber * 2 ) );

                                Shot.generateEnemy( tankCenterX, enemyParams[ k + OFFSET_YPOS ] - DELTA_TANK_SHOT, lifeScoreArray[ enemyParams[ k + OFFSET_TYPE ] * MAX_PARAM_PER_ENEMY + OFFSET_SHOT_TYPE ], xDir, -xnumber );
                                }
                            else
                            {
                            if ( enemyParams[ k + OFFSET_TYPE ] == TRUCK )
                                {
                                int tankCenterX = enemyParams[ k + OFFSET_XPOS ] + enemyParams[ k + OFFSET_WIDTH ] / 2;
                                int heroXPos = getHeroRandomPosX( tankCenterX ) - tankCenterX;

                                int deltaShotX = 20;
                                if ( ( Math.abs( heroXPos ) ) < MOBCanvas.CANVAS_WIDTH / 2 )
                                    {
                                    deltaShotX += deltaShotX / 2;
                                    }

                                // Same computation as for the tank, with a base of 20 that becomes
                                // 30 when the target is within half a canvas.
                                int xnumber = Math.max( 1, Math.abs( heroXPos / ( MOBCanvas.CANVAS_WIDTH / deltaShotX ) ) );

                                int xDir = ( heroXPos / ( xnumber * 2 ) );

                                Shot.generateEnemy( tankCenterX, enemyParams[ k + OFFSET_YPOS ] - DELTA_TRUCK_SHOT, lifeScoreArray[ enemyParams[ k + OFFSET_TYPE ] * MAX_PARAM_PER_ENEMY + OFFSET_SHOT_TYPE ], xDir, -xnumber );
                                }
                            else
                                {
                            if ( enemyParams[ k + OFFSET_TYPE ] == SATTELITE )
                                {
                                // satellite laser, linked to the enemy index
                                Shot.generateEnemy( enemyParams[ k + OFFSET_XPOS ] + enemyParams[ k + OFFSET_WIDTH ] / 2, enemyParams[ k + OFFSET_YPOS ] + enemyParams[ k + OFFSET_HEIGHT ], lifeScoreArray[ enemyParams[ k + OFFSET_TYPE ] * MAX_PARAM_PER_ENEMY + OFFSET_SHOT_TYPE ], i, 80 );
                                }
                            else
                                {
                                if ( enemyParams[ k + OFFSET_TYPE ] == STRAFER )
                                {
                                    // A strafer moving left passes 152 and one moving right passes
                                    // 232.
                                    if ( enemyParams[ k + OFFSET_SPEED ] < 0 )
                                {
                                        heroBit += STRAFER_ADD_OFFSET_Y;
                                }
                                    else
                                    {
                                        heroBit -= STRAFER_ADD_OFFSET_Y;
                                    }
                                }
                                Shot.generateEnemy( enemyParams[ k + OFFSET_XPOS ] + enemyParams[ k + OFFSET_WIDTH ] / 2, enemyParams[ k + OFFSET_YPOS ] + enemyParams[ k + OFFSET_HEIGHT ], lifeScoreArray[ enemyParams[ k + OFFSET_TYPE ] * MAX_PARAM_PER_ENEMY + OFFSET_SHOT_TYPE ], Math.abs( enemyParams[ k + OFFSET_SPEED ] ), heroBit );
                                }
                            }
                            }
                            }

                        if ( enemyParams[ k + OFFSET_TYPE ] == BIGBOMBER )
                            {
                            // Two random bits give 0 to 3; on 0, one roll in four, a big bomber
                            // waits 7 * 8 = 56 updates instead of 7.
                            int nbShot = Math.abs( rnd.nextInt( ) ) & 3;

                            if ( nbShot == 0 )
                                enemyParams[ k + OFFSET_TIMER_SHOT ] = lifeScoreArray[ enemyParams[ k + OFFSET_TYPE ] * MAX_PARAM_PER_ENEMY + OFFSET_NOREPEAT ] * 8;
                            else
                                enemyParams[ k + OFFSET_TIMER_SHOT ] = lifeScoreArray[ enemyParams[ k + OFFSET_TYPE ] * MAX_PARAM_PER_ENEMY + OFFSET_NOREPEAT ];
                        }
                        else
                        enemyParams[ k + OFFSET_TIMER_SHOT ] = lifeScoreArray[ enemyParams[ k + OFFSET_TYPE ] * MAX_PARAM_PER_ENEMY + OFFSET_NOREPEAT ];
                        }

                            // A blimp makes a second, independent roll in the same update and
                            // fires from three quarters of its width, even right after its first
                            // shot has reloaded the timer.
                            if ( ( enemyParams[ k + OFFSET_TYPE ] == BLIMP ) && ( Math.abs( rnd.nextInt( ) % 100 ) < lifeScoreArray[ enemyParams[ k + OFFSET_TYPE ] * MAX_PARAM_PER_ENEMY + OFFSET_AGRESS ] ) )
                            {
                                int heroBit = 256;
                                if ( enemyParams[ k + OFFSET_SPEED ] < 0 )
                                {
                                heroBit -= 128;
                            }

                            Shot.generateEnemy( enemyParams[ k + OFFSET_XPOS ] + ( enemyParams[ k + OFFSET_WIDTH ] / 4 ) * 3, enemyParams[ k + OFFSET_YPOS ] + enemyParams[ k + OFFSET_HEIGHT ], lifeScoreArray[ enemyParams[ k + OFFSET_TYPE ] * MAX_PARAM_PER_ENEMY + OFFSET_SHOT_TYPE ], Math.abs( enemyParams[ k + OFFSET_SPEED ] ), heroBit );
                            enemyParams[ k + OFFSET_TIMER_SHOT ] = lifeScoreArray[ enemyParams[ k + OFFSET_TYPE ] * MAX_PARAM_PER_ENEMY + OFFSET_NOREPEAT ];
                            }
                        }
                    }
                    }

                if ( enemyParams[ k + OFFSET_TYPE ] != ENEMY_NONE )
                    {
                // enemy must be erased when it arrives out of screen
                    if ( enemyParams[ k + OFFSET_XPOS ] > MOBCanvas.CANVAS_WIDTH )
                    {
                // if bulldozer behaviour, don't delete it there.
                    if ( ( enemyParams[ k + OFFSET_BEHAVIOUR ] & BEHAVIOUR_BULLDOZER ) == 0 )
                        enemyParams[ k + OFFSET_TYPE ] = ENEMY_NONE;
                    }
                    else
                            if ( enemyParams[ k + OFFSET_XPOS ] < -( getWidth( enemyParams[ k + OFFSET_TYPE ] ) / enemyParams[ k + OFFSET_MAXFRAMES ] ) )
                            {
                                if ( ( enemyParams[ k + OFFSET_BEHAVIOUR ] & BEHAVIOUR_BULLDOZER ) == 0 )
                    {
                            enemyParams[ k + OFFSET_TYPE ] = ENEMY_NONE;
                        }
                    }
                }
                }
            }

            /**
             * Kills the enemy at array offset k (slot index times 15), not at a slot index; kl is
             * a hero shot offset, -2 for a kill that scores nothing, and any negative value keeps
             * Shot.heroShotParam from being read.
             */
            static void dead( int k, int kl )
            {
            // k is the enemy offset, kl the hero shot offset

            if ( enemyParams[ k + OFFSET_TYPE ] == ENEMY_NONE )
                return;

                // On level 255 kills are counted but no score or points text is produced.
                if ( inGame.levelNb != 255 )
                {
                if ( ( enemyParams[ k + OFFSET_TYPE ] != PUPCOPTER ) && ( enemyParams[ k + OFFSET_TYPE ] != PUPCOPTER2 ) )
                {
                totalKilledNb++;
                        gameoverKilledNb++;

                    if ( kl != -2 )
                    {
                    // The points come from the type's lifeScoreArray row and are shown at the
                    // enemy's position before the slot is cleared below.
                    int score = lifeScoreArray[ enemyParams[ k + OFFSET_TYPE ] * MAX_PARAM_PER_ENEMY + OFFSET_POINTS ];

                    // generate message points
                    Bonus.generateString( "" + score, enemyParams[ k + OFFSET_XPOS ], enemyParams[ k + OFFSET_YPOS ], true );

                    Board.score += score;
                    Board.drawStatus |= 2;
                    }
                    }
                    else
                    {
                totalPupcopterKilledNb++;
                    gameoverPupcopterKilledNb++;
                    // Killing a pupcopter costs 1000 points on any level other than 255.
                    Board.score -= 1000;
                    Bonus.generateString( "-1000", enemyParams[ k + OFFSET_XPOS ], enemyParams[ k + OFFSET_YPOS ], false );
                    Board.drawStatus |= 2;
                    }
                }
                else
                {
                if ( ( enemyParams[ k + OFFSET_TYPE ] != PUPCOPTER ) && ( enemyParams[ k + OFFSET_TYPE ] != PUPCOPTER2 ) )
                    {
                    totalKilledNb++;
                        gameoverKilledNb++;
                    }
                    else
                    {
                    totalPupcopterKilledNb++;
                        gameoverPupcopterKilledNb++;
                    }
                }

                if ( enemyParams[ k + OFFSET_TYPE ] == BLIMP )
                    {
                // A blimp releases plasma unless it was killed by a shot of type 3. With a negative
                // kl the shot array is not read.
                if ( ( kl < 0 ) || ( Shot.heroShotParam[ kl ] != 3 ) )
                {
                // blimp releases plasma shots
                int MAX_NB_PLASMA = BLIMP_NB_PLASMA_TO_GENERATE;

                for ( int f = 0; f < MAX_NB_PLASMA; f++ )
                    {
                    // Shot f starts at width * f / 6 plus 0 to 7 across the blimp, with an x step
                    // of -4 + f + 0 to 3 and a y step of -10: shot 0 drifts left and shot 6 drifts
                    // right by 2 to 5.
                    Shot.generateEnemy( enemyParams[ k + OFFSET_XPOS ] + ( enemyParams[ k + OFFSET_WIDTH ] * f ) / ( MAX_NB_PLASMA - 1 ) + Math.abs( rnd.nextInt( ) ) % 8, enemyParams[ k + OFFSET_YPOS ], 7, BLIMP_PLASMA_DELTA_X + f + Math.abs( rnd.nextInt( ) ) % 4, BLIMP_PLASMA_DELTA_Y );
                }
                    }
                    }

            // delete related laser
            if ( enemyParams[ k + OFFSET_TYPE ] == SATTELITE )
                    {
                // k / MAX_PARAMS turns the offset back into the slot index that update passed when
                // it created the satellite laser.
                Shot.destroyLaserShot( k / MAX_PARAMS );
                    }

            // Only the type field is cleared, so the position, size and speed read next are still
            // valid.
            enemyParams[ k + OFFSET_TYPE ] = ENEMY_NONE;

            // The explosion inherits half the enemy's speed, so it drifts the same way.
            Explosion.generate( enemyParams[ k + OFFSET_XPOS ] + ( enemyParams[ k + OFFSET_WIDTH ] - 62 ) / 2, enemyParams[ k + OFFSET_YPOS ] + ( enemyParams[ k + OFFSET_HEIGHT ] - 55 ) / 2, 0, enemyParams[ k + OFFSET_SPEED ] / 2 );

            // Generate laser from enemy ?
            if ( ( ( enemyParams[ k + OFFSET_BEHAVIOUR ] & BEHAVIOUR_CANDROPLASER ) != 0 ) && ( Board.laser != 100 ) && ( Bonus.type[ 0 ] == -1 ) && ( Bonus.takenType == -1 ) && ( Math.abs( rnd.nextInt( ) ) % 20 == 0 ) && ( alreadyPresent( PUPCOPTER, -1 ) == false )
                    && ( ( Landscape.distanceLevel - Landscape.landscapePos ) > PUPCOPTER_MIN_DISTANCE_END ) )
                {
                // bonus direction follows the position of the enemy
                if ( ( ( enemyParams[ k + OFFSET_XPOS ] + enemyParams[ k + OFFSET_WIDTH ] / 2 ) < MOBCanvas.CANVAS_WIDTH / 2 ) && ( enemyParams[ k + OFFSET_SPEED ] > 0 ) || ( ( enemyParams[ k + OFFSET_XPOS ] + enemyParams[ k + OFFSET_WIDTH ] / 2 ) > MOBCanvas.CANVAS_WIDTH / 2 ) && ( enemyParams[ k + OFFSET_SPEED ] < 0 ) )
                    {
                            // A laser bonus drops with a 1-in-20 chance, only while Board.laser is
                            // not 100, Bonus.type[0] and Bonus.takenType are both -1, no PUPCOPTER
                            // is present and more than PUPCOPTER_MIN_DISTANCE_END remains. Its
                            // speed takes the sign that points toward the screen middle, so a
                            // left-half enemy moving left gives the bonus a rightward speed.
                            Bonus.generate( enemyParams[ k + OFFSET_XPOS ], enemyParams[ k + OFFSET_YPOS ], enemyParams[ k + OFFSET_SPEED ], true );
                        }
                        else
                        {
                                Bonus.generate( enemyParams[ k + OFFSET_XPOS ], enemyParams[ k + OFFSET_YPOS ], -enemyParams[ k + OFFSET_SPEED ], true );
                            }
                }
        }

            /**
             * Called when a shot hit without killing; k is the enemy offset and kl the hero shot
             * offset, both already multiplied out.
             */
            static void notDead( int k, int kl )
            {
                // shot did not kill enemy; k is the enemy offset, kl the hero shot offset
                if ( Shot.heroShotParam[ kl + 0 ] == 5 )
                {
                // Shot type 5 explodes at the tip of the hero laser: its start position plus
                // heroLaserLength along the angle in field 6, all in 1/1024 pixel units, then
                // divided by 1024.
                Explosion.generate( ( Shot.heroShotParam[ kl + 1 ] + Shot.heroLaserLength * gameTopLevel.cos( Shot.heroShotParam[ kl + 6 ] ) ) / 1024, ( Shot.heroShotParam[ kl + 2 ] - Shot.heroLaserLength * gameTopLevel.sin( Shot.heroShotParam[ kl + 6 ] ) ) / 1024, 8, 0 );
                }
                else
                Explosion.generate( Shot.heroShotParam[ kl + 1 ] / 1024, Shot.heroShotParam[ kl + 2 ] / 1024, 2, enemyParams[ k + OFFSET_SPEED ] );

            // shooting a pupcopter shows the don't-shoot warning
            if ( ( enemyParams[ k + OFFSET_TYPE ] == PUPCOPTER ) || ( enemyParams[ k + OFFSET_TYPE ] == PUPCOPTER2 ) )
                {
                // The shown-once hint is tied to its saveGame.gameData flag, while the on-screen
                // warning is restarted on every pupcopter hit.
                if ( saveGame.gameData[ 500 ] == 0 )
                    {
                    inGame.pushHint( 186 );

                    saveGame.gameData[ 500 ] = 1;
                    }
                dontShootFrame = MAX_DONTSHOOT_FRAME;
            }

            // deflector generates shot
            if ( ( enemyParams[ k + OFFSET_TYPE ] == DEFLECTOR ) && ( ( enemyParams[ k + OFFSET_LIFE ] > 33 ) && ( Shot.heroShotParam[ kl + 0 ] == 0 ) ) )
            {
                    // While its life is above 33 (the same threshold at which draw shows the
                    // shield), a deflector hit by a type 0 shot fires back a type 8 shot with a
                    // random heroBit between 92 and 283.
                    Shot.generateEnemy( enemyParams[ k + OFFSET_XPOS ] + enemyParams[ k + OFFSET_WIDTH ] / 2, enemyParams[ k + OFFSET_YPOS ] + enemyParams[ k + OFFSET_HEIGHT ], 8, Math.abs( enemyParams[ k + OFFSET_SPEED ] ), 92 + Math.abs( rnd.nextInt( ) ) % 192 );
                }

            // bulldozer is pushed back when hit
            if ( ( enemyParams[ k + OFFSET_BEHAVIOUR ] & BEHAVIOUR_BULLDOZER ) != 0 )
                {
                if ( enemyParams[ k + OFFSET_SPEED ] > 0 )
                    {
                    // A hit pushes the bulldozer's current velocity 4 against its travel
                    // direction, capped at 4 either way: moving left at -2, a hit gives 2, so it
                    // is shoved right before update steers it back.
                    enemyParams[ k + OFFSET_MAXROTORFRAMES ] -= 4;
                    if ( enemyParams[ k + OFFSET_MAXROTORFRAMES ] < -4 )
                    enemyParams[ k + OFFSET_MAXROTORFRAMES ] = -4;
                    }
                else
                if ( enemyParams[ k + OFFSET_SPEED ] < 0 )
                    {
                    enemyParams[ k + OFFSET_MAXROTORFRAMES ] += 4;
                    if ( enemyParams[ k + OFFSET_MAXROTORFRAMES ] > 4 )
                    enemyParams[ k + OFFSET_MAXROTORFRAMES ] = 4;
                }
            }
        }

        /**
         * Tests every occupied slot against every live hero shot, applies the damage and passes
         * each hit to dead or notDead; it also counts down the don't-shoot warning.
         */
        static void checkCollision( )
                {
                int i;
                int k;
                int kl;

                //to check all enemy against hero shots
            for ( i = 0, k = 0; i < MAX_ENEMY; i++, k += MAX_PARAMS )
                {
                // Rising big missiles are not hittable, and falling ones only once their y is
                // below minus one eighth of the image height.
                if ( ( ( enemyParams[ k + OFFSET_TYPE ] != BIGMISSILE ) || ( ( enemyParams[ k + OFFSET_SPEED ] >= 0 ) && ( enemyParams[ k + OFFSET_YPOS ] >= -( getImage( enemyParams[ k + OFFSET_TYPE ] ).getHeight( ) / 8 ) ) ) )
                && ( enemyParams[ k + OFFSET_TYPE ] != ENEMY_NONE ) )
                    {
                    // Hero shots are records of 9 ints; kl walks them up to
                    // Shot.heroShotCurrentMax, and a type of -1 marks a free record.
                    kl = 0;

                // hero shots are 9 ints each: type, x, y, width, height, ..., damage at 7
                for ( int j = 0; j < Shot.heroShotCurrentMax; j++, kl += 9 )
                        {
                    if ( Shot.heroShotParam[ kl + 0 ] == -1 )
                            continue;

                    boolean killed = false;

                    // The hero shot position is divided by 1024 because Shot stores it in 1/1024
                    // pixel units; its width and height are in plain pixels.
                    if ( inGame.collision(
                                enemyParams[ k + OFFSET_XPOS ] + REDUCE_COLL_X,
                                enemyParams[ k + OFFSET_YPOS ] + REDUCE_COLL_Y,
                                enemyParams[ k + OFFSET_WIDTH ] - REDUCE_COLL_X * 2,
                                enemyParams[ k + OFFSET_HEIGHT ] - REDUCE_COLL_Y * 2,
                                Shot.heroShotParam[ kl + 1 ] / 1024,
                                Shot.heroShotParam[ kl + 2 ] / 1024,
                                Shot.heroShotParam[ kl + 3 ],
                                Shot.heroShotParam[ kl + 4 ]
                                ) != false )
                        {
                        // shot type 3 does not damage pupcopter
                            if ( ( Shot.heroShotParam[ kl + 0 ] != 3 ) || ( ( enemyParams[ k + OFFSET_TYPE ] != PUPCOPTER ) && ( enemyParams[ k + OFFSET_TYPE ] != PUPCOPTER2 ) ) )
                            {
                                // Field 7 holds the damage; a type 3 shot deals none to pupcopters
                                // but still triggers notDead and its warning.
                                enemyParams[ k + OFFSET_LIFE ] -= Shot.heroShotParam[ kl + 7 ];
                            }

                            if ( enemyParams[ k + OFFSET_LIFE ] <= 0 )
                            {
                            dead( k, kl );
                            killed = true;
                                }
                            else
                            {
                            notDead( k, kl );
                            }

                        // shot types 3 and 4 are never deleted on impact
                            if ( ( Shot.heroShotParam[ kl + 0 ] != 3 ) && ( Shot.heroShotParam[ kl + 0 ] != 4 ) )
                            {
                            // The shot record is freed and Shot.recomputeMaxHeroShot is called so
                            // the loop bound can shrink; type 3 and 4 shots pass through and can
                            // hit more enemies.
                            Shot.heroShotParam[ kl + 0 ] = -1;
                            Shot.recomputeMaxHeroShot( );
                        }

                            // After a kill the freed slot is not tested against the remaining
                            // shots.
                            if ( killed )
                            break;
                        }
                    }
                }
                }

            // downcount to 0
            if ( dontShootFrame > 0 )
            {
                dontShootFrame--;
                // The warning is tied to the last slot, so it is cleared at once when that slot is
                // empty.
                if ( enemyParams[ ( MAX_ENEMY - 1 ) * MAX_PARAMS + OFFSET_TYPE ] == ENEMY_NONE )
                    dontShootFrame = 0;
            }
        }

        /**
         * Draws only rising big missiles, so the landscape drawn afterward covers them; the null
         * check allows calls before initLevel or after closeLevel.
         */
        static void drawBeforeLandscape( Graphics g )
                {
                // rising big missiles are drawn before the landscape
                if ( enemyParams == null )
                    return;

            for ( int i = 0, k = 0; i < MAX_ENEMY; i++, k += MAX_PARAMS )
                {
                if ( enemyParams[ k + OFFSET_TYPE ] == BIGMISSILE )
                    {
                    if ( enemyParams[ k + OFFSET_SPEED ] < 0 )
                        {
                        Image img = Enemy.getImage( enemyParams[ k + OFFSET_TYPE ] );
                        // Rising missiles use the lower half of the image, starting at half its
                        // height, with the frame chosen across the strip.
                        g.drawRegion(
                                img,
                                enemyParams[ k + OFFSET_WIDTH ] * enemyParams[ k + OFFSET_FRAME ], img.getHeight( ) >> 1,
                                enemyParams[ k + OFFSET_WIDTH ], img.getHeight( ) >> 1,
                                Sprite.TRANS_NONE,
                                enemyParams[k+OFFSET_XPOS],
                                enemyParams[k+OFFSET_YPOS],
                                Graphics.TOP | Graphics.LEFT );
                        }
                    }
                }
            }

        /**
         * Draws every occupied slot: a shadow for trucks and tanks, the body unflipped when speed
         * is above 0 and mirrored otherwise, rotors for copter types and the deflector shield,
         * then the warning over the last slot.
         */
        static void draw( Graphics g )
                {
            for ( int i = 0, k = 0; i < MAX_ENEMY; i++, k += MAX_PARAMS )
                {
                if ( enemyParams[ k + OFFSET_TYPE ] == ENEMY_NONE )
                    continue;
                Image img = Enemy.getImage( enemyParams[ k + OFFSET_TYPE ] );
                Image imgRotor = Enemy.getImageRotor( enemyParams[ k + OFFSET_TYPE ] );

                switch ( enemyParams[ k + OFFSET_TYPE ] )
                {
                case TRUCK:
                case TANK:
                    // The shadow is centred horizontally on the vehicle's frame and drawn 17
                    // pixels below its top edge.
                    g.drawImage(
                        Hero.imgTankShadow,
                        enemyParams[ k + OFFSET_XPOS ] - ( Hero.imgTankShadow.getWidth( ) - enemyParams[ k + OFFSET_WIDTH ] ) / 2,
                        enemyParams[ k + OFFSET_YPOS ] + TANKTRUCK_SHADOW_ADDY,
                        Graphics.TOP | Graphics.LEFT );
                    break;
                default:
                    break;
                            }

            if ( enemyParams[ k + OFFSET_TYPE ] == BIGMISSILE )
                {
                // A falling big missile draws the top half of its strip; a rising one is drawn
                // only by drawBeforeLandscape.
                if ( enemyParams[ k + OFFSET_SPEED ] > 0 )
                    {
                    // falling big missile, see also drawBeforeLandscape
                    g.drawRegion(
                        img,
                        enemyParams[ k + OFFSET_WIDTH ] * enemyParams[ k + OFFSET_FRAME ], 0,
                        enemyParams[ k + OFFSET_WIDTH ], img.getHeight( ) >> 1,
                        Sprite.TRANS_NONE,
                        enemyParams[ k + OFFSET_XPOS ],
                        enemyParams[ k + OFFSET_YPOS ],
                        Graphics.TOP | Graphics.LEFT );
                    }
                }
            else
                {
                // A speed of exactly 0 falls into the mirrored branch below.
                if ( enemyParams[ k + OFFSET_SPEED ] > 0 )
                    {
                    g.drawRegion(
                            img,
                            enemyParams[ k + OFFSET_WIDTH ] * enemyParams[ k + OFFSET_FRAME ], 0,
                            enemyParams[ k + OFFSET_WIDTH ], img.getHeight( ),
                            Sprite.TRANS_NONE,
                            enemyParams[ k + OFFSET_XPOS ],
                            enemyParams[ k + OFFSET_YPOS ],
                            Graphics.TOP | Graphics.LEFT );

                if ( imgRotor != null )
                    {
                    // Per-frame rotor width; copters have a nonzero rotor frame count, which this
                    // division relies on.
                    int frameWDRot = imgRotor.getWidth( ) / enemyParams[ k + OFFSET_MAXROTORFRAMES ];

                    switch ( enemyParams[ k + OFFSET_TYPE ] )
                    {
                    case MED_COPTER:
                        g.drawRegion(
                            imgRotor,
                            frameWDRot * ( enemyParams[ k + OFFSET_LIFE_DURATION ] % enemyParams[ k + OFFSET_MAXROTORFRAMES ] ), 0,
                            frameWDRot, imgRotor.getHeight( ),
                            Sprite.TRANS_NONE,
                            enemyParams[ k + OFFSET_XPOS ],
                            enemyParams[ k + OFFSET_YPOS ] - imgRotor.getHeight( ) / 2 + BLADE_MEDCOPTER_ADDY,
                            Graphics.TOP | Graphics.LEFT );

                        break;

                    case BIG_COPTER:
                        g.drawRegion(
                            imgRotor,
                            frameWDRot * ( enemyParams[ k + OFFSET_LIFE_DURATION ] % enemyParams[ k + OFFSET_MAXROTORFRAMES ] ), 0,
                            frameWDRot, imgRotor.getHeight( ),
                            Sprite.TRANS_NONE,
                            enemyParams[ k + OFFSET_XPOS ],
                            enemyParams[ k + OFFSET_YPOS ] - imgRotor.getHeight( ) / 2 + BLADE_BIGCOPTER_ADDY,
                            Graphics.TOP | Graphics.LEFT );
                        break;

                    case PUPCOPTER:
                    case PUPCOPTER2:
                        // Math.abs is needed because PUPCOPTER2 starts with a negative life
                        // duration, and a negative remainder would pick a frame left of the strip.
                        g.drawRegion(
                            imgRotor,
                            frameWDRot * ( Math.abs( enemyParams[ k + OFFSET_LIFE_DURATION ] ) % enemyParams[ k + OFFSET_MAXROTORFRAMES ] ), 0,
                            frameWDRot, imgRotor.getHeight( ),
                            Sprite.TRANS_NONE,
                            enemyParams[ k + OFFSET_XPOS ] + PUPCOPTER_LEFT_BLADE1_ADDX,
                            enemyParams[ k + OFFSET_YPOS ] - imgRotor.getHeight( ) / 2 + PUPCOPTER_LEFT_BLADE1_ADDY,
                            Graphics.TOP | Graphics.LEFT );

                        g.drawRegion(
                            imgRotor,
                            frameWDRot * ( Math.abs( enemyParams[ k + OFFSET_LIFE_DURATION ] ) % enemyParams[ k + OFFSET_MAXROTORFRAMES ] ), 0,
                            frameWDRot, imgRotor.getHeight( ),
                            Sprite.TRANS_NONE,
                            enemyParams[ k + OFFSET_XPOS ] + PUPCOPTER_LEFT_BLADE2_ADDX,
                            enemyParams[ k + OFFSET_YPOS ] - imgRotor.getHeight( ) / 2 + PUPCOPTER_LEFT_BLADE2_ADDY,
                            Graphics.TOP | Graphics.LEFT );
                        break;

                    default:
                        break;
                        }
                    }
                    }
                else
                    {
                    // Left-moving enemies are drawn through
                    // gameTopLevel.topLevel.imageDrawRegionFlipX with the same frame rectangle, so
                    // one strip serves both directions.
                    gameTopLevel.topLevel.imageDrawRegionFlipX(
                            img,
                            enemyParams[ k + OFFSET_WIDTH ] * enemyParams[ k + OFFSET_FRAME ], 0,
                            enemyParams[ k + OFFSET_WIDTH ], img.getHeight( ),
                            g,
                            enemyParams[ k + OFFSET_XPOS ],
                            enemyParams[ k + OFFSET_YPOS ] );

                    // draw rotor
                    if ( imgRotor != null )
                        {
                        int frameWDRot = imgRotor.getWidth( ) / enemyParams[ k + OFFSET_MAXROTORFRAMES ];

                        switch ( enemyParams[ k + OFFSET_TYPE ] )
                    {
                        case MED_COPTER:
                        g.drawRegion(
                            imgRotor,
                            frameWDRot * ( enemyParams[ k + OFFSET_LIFE_DURATION ] % enemyParams[ k + OFFSET_MAXROTORFRAMES ] ), 0,
                            frameWDRot, imgRotor.getHeight( ),
                            Sprite.TRANS_NONE,
                            enemyParams[ k + OFFSET_XPOS ],
                            enemyParams[ k + OFFSET_YPOS ] - imgRotor.getHeight( ) / 2 + BLADE_MEDCOPTER_ADDY,
                            Graphics.TOP | Graphics.LEFT );

                        break;

                    case BIG_COPTER:
                        g.drawRegion(
                            imgRotor,
                            frameWDRot * ( enemyParams[ k + OFFSET_LIFE_DURATION ] % enemyParams[ k + OFFSET_MAXROTORFRAMES ] ), 0,
                            frameWDRot, imgRotor.getHeight( ),
                            Sprite.TRANS_NONE,
                            enemyParams[ k + OFFSET_XPOS ],
                            enemyParams[ k + OFFSET_YPOS ] - imgRotor.getHeight( ) / 2 + BLADE_BIGCOPTER_ADDY,
                            Graphics.TOP | Graphics.LEFT );
                        break;

                    case PUPCOPTER:
                    case PUPCOPTER2:

                        g.drawRegion(
                            imgRotor,
                            frameWDRot * ( Math.abs( enemyParams[ k + OFFSET_LIFE_DURATION ] ) % enemyParams[ k + OFFSET_MAXROTORFRAMES ] ), 0,
                            frameWDRot, imgRotor.getHeight( ),
                            Sprite.TRANS_NONE,
                            enemyParams[ k + OFFSET_XPOS ] + PUPCOPTER_RIGHT_BLADE1_ADDX,
                            enemyParams[ k + OFFSET_YPOS ] - imgRotor.getHeight( ) / 2 + PUPCOPTER_RIGHT_BLADE1_ADDY,
                            Graphics.TOP | Graphics.LEFT );

                        g.drawRegion(
                            imgRotor,
                            frameWDRot * ( Math.abs( enemyParams[ k + OFFSET_LIFE_DURATION ] ) % enemyParams[ k + OFFSET_MAXROTORFRAMES ] ), 0,
                            frameWDRot, imgRotor.getHeight( ),
                            Sprite.TRANS_NONE,
                            enemyParams[ k + OFFSET_XPOS ] + PUPCOPTER_RIGHT_BLADE2_ADDX,
                            enemyParams[ k + OFFSET_YPOS ] - imgRotor.getHeight( ) / 2 + PUPCOPTER_RIGHT_BLADE2_ADDY,
                            Graphics.TOP | Graphics.LEFT );
                            break;

                    default:
                        break;
                            }
                    }
                }
                }

                // The shield shows while the deflector's life is above 33, matching the threshold
                // at which notDead makes it fire back.
                if ( enemyParams[ k + OFFSET_TYPE ] == DEFLECTOR )
                    {
                    // see if deflector shield, then draw it!
                    if ( enemyParams[ k + OFFSET_LIFE ] > 33 )
                        {
                        // The shield frame changes every 2 updates: a life duration of 13 gives
                        // (13 / 2) % 5 = 1.
                        int f = ( enemyParams[ k + OFFSET_LIFE_DURATION ] / 2 ) % DEFLECTOR_SHIELD_NBFRAME;
                        int wshield = Hero.imgShield.getWidth( ) / DEFLECTOR_SHIELD_NBFRAME;

                        // The shield is centred on the deflector using the frame width and the
                        // full image height.
                        g.drawRegion(
                            Hero.imgShield,
                            wshield * f, 0, wshield, Hero.imgShield.getHeight( ),
                            Sprite.TRANS_NONE,
                            enemyParams[ k + OFFSET_XPOS ] + ( enemyParams[ k + OFFSET_WIDTH ] - wshield ) / 2,
                            enemyParams[ k + OFFSET_YPOS ] + ( img.getHeight( ) - Hero.imgShield.getHeight( ) ) / 2,
                            Graphics.TOP | Graphics.LEFT );
                        }
                    }
                    }

                // warning drawn over the pupcopter of the last slot
                if ( dontShootFrame > 0 )
                    g.drawImage( imgDontShoot, enemyParams[ ( MAX_ENEMY - 1 ) * MAX_PARAMS + OFFSET_XPOS ] + ( imgPupcopter.getWidth( ) - imgDontShoot.getWidth( ) ) / 2, enemyParams[ ( MAX_ENEMY - 1 ) * MAX_PARAMS + OFFSET_YPOS ] + ( imgPupcopter.getHeight( ) - imgDontShoot.getHeight( ) ) / 2, Graphics.TOP | Graphics.LEFT );
            }

        /**
         * Loads at most one image per call, chosen by the resource id; any other id is ignored.
         */
        static void init( int resourceFile )
                {
            switch ( resourceFile )
            {
            case 70:
                    imgPupcopter = gameTopLevel.getImage( "/pupcopter.png" );
                break;

            case 71:
                    imgPuprotor = gameTopLevel.getImage( "/puprotor.png" );
                break;
            case 72:
                    imgDontShoot = gameTopLevel.getImage( "/dontshoot.png" );
                break;
            default:
                break;
            }
        }

        /**
         * Clears only the per-game counters; the per-level totals are cleared by initLevel.
         */
        static void initNewGame( )
            {
            gameoverEnemyNb = 0;
            gameoverKilledNb = 0;
            gameoverPupcopterKilledNb = 0;
            }

        /**
         * ldl[10] gives the number of enemy types used in the level and ldl[11] onward their type
         * ids. From level 512 on the image tables are kept as they are, since only PUPCOPTER2,
         * which uses imgPupcopter, can be added there.
         */
        static void initLevel( short[] ldl ) // depend of level
            {
            if ( inGame.levelNb < 512 )
                {
                // ldl[ 10 ] is the number of enemy types, followed by the types
                imgEnemies = new Image[ ldl[ 10 ] ];

            // rotor with enemy
                imgRotor = new Image[ ldl[ 10 ] ];
                typeEnemies = new int[ ldl[ 10 ] ];

                for ( int i = 0; i < ldl[ 10 ]; i++ )
                    {
                    // Image names are built from the type id, so type 7 loads "/nmy7.png" and
                    // "/rotor7.png"; the rotor entry may be null for types without rotors, and
                    // draw checks for that.
                    imgEnemies[ i ] = gameTopLevel.getImage( "/nmy" + ( ldl[ 11 + i ] ) + ".png" );
                    imgRotor[i] = gameTopLevel.getImageSimple ( "/rotor" +  (ldl[ 11 + i ])+".png" );
                    typeEnemies[ i ] = ldl[ 11 + i ];
                    }
                }

            // A fresh array of 12 slots by 15 ints, with every type set to ENEMY_NONE, so no enemy
            // carries over between levels.
            enemyParams = new int[ MAX_ENEMY * MAX_PARAMS ];

            for ( int i = 0; i < MAX_ENEMY; i++ )
                {
                enemyParams[ i * MAX_PARAMS + OFFSET_TYPE ] = ENEMY_NONE;
                }
            rotorFrame = 0;
            dontShootFrame = 0;
            totalEnemyNb = 0;
            totalKilledNb = 0;
            totalPupcopterKilledNb = 0;
            nbGeneratedPupcopter = 0;
            }

        /**
         * Releases both per-level image tables through gameTopLevel.destruct; the null check on
         * imgEnemies makes repeated calls harmless.
         */
        static void freeEnemyImages( )
            {
            if ( imgEnemies != null )
                {
                gameTopLevel.destruct( imgEnemies );
                imgEnemies = null;
            gameTopLevel.destruct( imgRotor );
                imgRotor = null;
            }
        }

        /**
         * After this enemyParams is null, so only drawBeforeLandscape among the slot methods can
         * run until initLevel allocates it again.
         */
        static void closeLevel( )
            {
            freeEnemyImages( );

            typeEnemies = null;
            enemyParams = null;
            }
    }
