/*
 * Runs every projectile in the game. Hero and enemy shots live in two fixed pools, stored as flat
 * int arrays of nine-int records, with positions kept as pixels times 1024. initLevel must
 * allocate the pools before generate or generateEnemy can claim a free record. Each frame, update
 * moves, steers and expires shots and animates the hero's multi-segment thunder arc.
 * checkCollision resolves shot-versus-shot hits and casts the hero laser against shots, enemies or
 * boss boxes, and draw renders everything. A per-pool high-water count bounds every scan, and the
 * recompute methods trim it back after records are freed.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Everything is static, so there is one set of pools and one laser and thunder state per game,
 * shared by every caller.
 */
public class Shot {

    /**
     * Full reach of the hero laser in pixels. After a blocked frame, checkCollision regrows the
     * remembered length by 32 per call until it is back at this value.
     */
    public static final int MAX_LASER_LENGTH = 380;
    /**
     * Beam thickness used by draw. Integer division makes LASER_WIDTH / 2 equal 1, so the glow
     * lines sit one pixel either side of the core.
     */
    public static final int LASER_WIDTH = 3;
    /**
     * Pixels added below the firing enemy's centre Y when an enemy laser is pinned to its owner
     * each update.
     */
    public static final int LASER_DELTA_Y = 22;
    /**
     * Distance in pixels along the aim angle from the hero centre to where the laser beam starts.
     * It is used both to aim in update and to draw.
     */
    public static final int HERO_LASER_DELTA = 20;
    /**
     * Added to the square root of the distance, so a beam stopped by an enemy shot ends 4 pixels
     * short of it.
     */
    public static final int ADJUST_SHOT_DISTANCE_LASER = -4;
    /**
     * Added to the square root of the distance, so a beam stopped by an enemy or boss box ends 16
     * pixels short of its centre.
     */
    public static final int ADJUST_ENEMY_DISTANCE_LASER = -16;
    /**
     * Horizontal pixel speed given to the outer fragments when a frag bomb lands: -3, 0 and +3 for
     * the three pieces.
     */
    public static final int FRAG_PLASMA_SPEED_X = 3;
    /**
     * Passed as the starting fall counter of each fragment. PLASMA2 moves down by counter / 2
     * pixels, so the first step is 8 pixels upward before gravity takes over.
     */
    public static final int FRAG_PLASMA_SPEED_Y = -16;
    /**
     * Limit on the horizontal speed field of a mine. Mines move speed / 3 pixels per frame, so at
     * most 5 pixels sideways.
     */
    public static final int ROTOMINE_MAX_SPEED_X = 15;
    public static final int ROTOMINE_MAX_SPEED_Y = 8;
    /**
     * Bombs gain speed one unit at a time while turning, and never beyond this value.
     */
    public static final int MAX_BOMB_SPEED = 6;
    /**
     * Each collision box is shrunk by this many pixels per side before boxes are tested. The laser
     * ray test also uses it as its angular tolerance, in angle units, for ordinary enemy shots.
     */
    public static final int ADJUST_COLL_PARAM = 2;
    /**
     * Cap on the fall counter of PLASMA2 and boulders. Their drop is counter / 2 pixels per frame,
     * so they fall at most 7 pixels per frame.
     */
    public static final int MAX_WEIGHT_PLASMA2 = 14;
    /**
     * Fixed speed for every autobomb, whatever speed generateEnemy was given.
     */
    public static final int MAX_AUTOBOMB_SPEED = 4;
    /**
     * Floor on enemy missile speed: generateEnemy raises any smaller requested speed to 5.
     */
    public static final int MAX_MISSILE_SPEED = 5;
    /**
     * Speed of the three fanned plasma pieces released by a burst rocket. Doubled to 10, it is
     * also the number of updates a hero laser record lives.
     */
    public static final int PLASMA_BURST_SPEED = 5;
    /**
     * Frames per half-turn in the bullet and rocket sheets. Those sheets hold BASIC_WEAPON_FRAMES
     * + 1 columns, and the other half of the turn is drawn mirrored.
     */
    public static final int BASIC_WEAPON_FRAMES = 10;


    //image
    public static Image imgHeroBullets;
    /**
     * Sprite sheets for hero shots. They are loaded once by init and are not cleared by
     * closeLevel.
     */
    public static Image imgHeroRockets;
    public static Image imgHeroMissiles;
    public static Image imgHeroFlak;
    public static Image imgHeroMegaLaser;

    //hero shot parameters
    public static int[] heroShotParam;
    /**
     * One past the highest occupied record in heroShotParam. Every hero-shot loop scans indexes 0
     * up to this bound, so it must be raised whenever a record above it is used.
     */
    public static int heroShotCurrentMax;

    //laser length
    public static int heroLaserLength;
    /**
     * Beam length carried between frames. A hit shortens it, and it then grows back by 32 per
     * checkCollision call until it reaches MAX_LASER_LENGTH.
     */
    public static int heroLaserNormalLength;

    //thunder
    public static int heroThunderStep;
    /**
     * Thunder target: an enemy record index when 0 or more, -1 when the arc has no enemy, and -2
     * when it bends back to the hero.
     */
    public static int heroThunderEnemy;
    /**
     * Current thunder segment endpoints, held in whole pixels rather than the ×1024 form used by
     * the pools.
     */
    public static int heroThunderStartPosX;
    public static int heroThunderStartPosY;
    public static int heroThunderEndPosX;
    public static int heroThunderEndPosY;
    /**
     * Thunder direction in the 0..255 angle units and segment length in pixels, reused from step
     * to step.
     */
    public static int heroThunderAngle;
    public static int heroThunderLength;
    /**
     * One-pixel offsets that thicken the start or end of a thunder segment in draw. Setting
     * addThunderEnd back to 0 makes the extra lines meet at the final point.
     */
    public static int addThunderStart;
    public static int addThunderEnd;

    /**
     * Field offsets inside one shot record: the slot for record i starts at i * SHOT_PARAM_MAX.
     * The meaning of TARGET, SPEED and ANGLE varies by shot type, as the generate and update cases
     * show.
     */
    public static final int SHOT_PARAM_TYPE = 0;
    public static final int SHOT_PARAM_XPOS = 1;
    public static final int SHOT_PARAM_YPOS = 2;
    public static final int SHOT_PARAM_WIDTH = 3;
    public static final int SHOT_PARAM_HEIGHT = 4;
    public static final int SHOT_PARAM_SPEED = 5;
    public static final int SHOT_PARAM_ANGLE = 6;  //0 to 255 for angle
    public static final int SHOT_PARAM_POWER = 7;
    /**
     * Per-type extra field. It holds the enemy index for homing shots, the remaining cycles for
     * flak, a turn counter for enemy missiles, and the sweep step for laser beams.
     */
    public static final int SHOT_PARAM_TARGET = 8;
    /**
     * Record stride: nine ints per shot, so the hero pool holds 80 × 9 = 720 ints.
     */
    public static final int SHOT_PARAM_MAX = 9;
    public static final int MAX_SHOT = 80;

    /**
     * Free-record marker. It equals SHOT_ENEMY_NONE, so both pools test free records with either
     * constant.
     */
    public static final int SHOT_TYPE_NONE = -1;
    public static final int SHOT_HERO_NORMAL = 0;
    public static final int SHOT_HERO_ROCKET = 1;
    public static final int SHOT_HERO_HOMING = 2;
    public static final int SHOT_HERO_NUKE = 3;
    public static final int SHOT_HERO_FLAK = 4;
    public static final int SHOT_HERO_LASER = 5;
    public static final int SHOT_HERO_MEGALASER = 6;

    /**
     * Angle units a hero homing missile turns per update, out of a 256-unit circle.
     */
    public static final int HOMING_ADDED_ANGLE = 4;

    //image
    public static Image imgEnemyBomb;
    /**
     * Enemy shot sprites. Bomb through laser-spark images are loaded by init; mine, meteor, burst,
     * bolt, boulder and laser-beam images are loaded per level by initLevel and cleared by
     * closeLevel.
     */
    public static Image imgEnemyIron;
    public static Image imgEnemyFrag;
    public static Image imgEnemyFat;
    public static Image imgEnemyPlasma;
    public static Image imgEnemyAutoBomb;
    public static Image imgEnemyMissile;
    public static Image imgEnemyRocket;
    public static Image imgEnemyMine;
    public static Image imgEnemyBoulder;
    public static Image imgEnemyMeteor;
    public static Image imgEnemyBurst;
    public static Image imgEnemyBolt;
    public static Image imgEnemyLaser;
    public static Image imgEnemyLaserBeam;

    //enemy shot parameters
    public static int[] enemyShotParam;
    /**
     * High-water bound for enemyShotParam, maintained the same way as heroShotCurrentMax.
     */
    public static int enemyShotCurrentMax;
    /**
     * Must stay equal to SHOT_PARAM_MAX, because several enemy-shot loops and the laser and draw
     * code step through enemyShotParam by SHOT_PARAM_MAX.
     */
    public static final int SHOT_ENEMY_PARAM_MAX = 9;
    /**
     * Enemy pool size; when all 20 records are in use, new enemy shots are silently dropped.
     */
    public static final int MAX_ENEMY_SHOT = 20;

    public static final int SHOT_ENEMY_NONE = -1;
    /**
     * Enemy shot type codes. They double as indexes into shotPoints, so they must stay within
     * 0..18.
     */
    public static final int SHOT_ENEMY_BOMB = 0;
    public static final int SHOT_ENEMY_IRON = 1;
    public static final int SHOT_ENEMY_FRAG = 2;
    public static final int SHOT_ENEMY_FAT = 3;
    public static final int SHOT_ENEMY_PLASMA = 4;
    public static final int SHOT_ENEMY_AUTOBOMB = 5;
    public static final int SHOT_ENEMY_MISSILE = 6;
    public static final int SHOT_ENEMY_PLASMA2 = 7;
    public static final int SHOT_ENEMY_PLASMA3 = 8;
    public static final int SHOT_ENEMY_PLASMA4 = 9;
    public static final int SHOT_ENEMY_LASER = 10;
    public static final int SHOT_ENEMY_ROCKET = 11;
    public static final int SHOT_ENEMY_MINE = 12;
    public static final int SHOT_ENEMY_BOULDER = 13;
    public static final int SHOT_ENEMY_METEOR = 14;
    public static final int SHOT_ENEMY_BURST = 15;
    public static final int SHOT_ENEMY_BOLT = 16;
    public static final int SHOT_ENEMY_LASERBEAM = 17;
    public static final int SHOT_ENEMY_LASERBEAM2 = 18;

    public static final int AUTOBOMB_ADDED_ANGLE = 2;
    public static final int ENEMY_MISSILE_ADDED_ANGLE = 8;

    /**
     * Pattern 0, 1 or 2 chosen when a LASERBEAM is spawned. Being a single static, it governs
     * spawning, movement and drawing of every live LASERBEAM and LASERBEAM2 at once.
     */
    public static int lastLaserBeamRandom;

    /**
     * Number of beam images drawn per laser-beam shot. It is reset to 1 when a LASERBEAM spawns
     * and grows by one per drawn LASERBEAM2, up to 8.
     */
    public static int nbLaserBeamPoints;

    /**
     * Score awarded when an enemy shot is destroyed, indexed by its type code; 19 entries cover
     * types 0 through 18.
     */
    public static final short[] shotPoints = { 10, 20, 15, 200, 10, 15, 20, 10, 10, 10, 0, 20, 40, 0, 10, 100, 0, 500, 500};

    /**
     * Loads at most one sprite per call, selected by the state number; states outside 20..33 do
     * nothing, so loading can be spread across many calls.
     */
    static void init(int state) {
        switch (state) {
            case 20:
                imgHeroBullets = gameTopLevel.getImage("/bullets.png");
                break;
            case 21:
                imgHeroRockets = gameTopLevel.getImage("/rocket.png");
                break;

            case 22:
                imgHeroMissiles = gameTopLevel.getImage("/missile.png");
                break;

            case 23:
                imgHeroFlak = gameTopLevel.getImage("/flakflash.png");
                break;

            case 24:
                imgHeroMegaLaser = gameTopLevel.getImage("/megacircle.png");
                break;

            case 25:
                imgEnemyBomb = gameTopLevel.getImage("/dumbbomb.png");
                break;

            case 26:
                imgEnemyIron = gameTopLevel.getImage("/ironbomb.png");
                break;

            case 27:
                imgEnemyFrag = gameTopLevel.getImage("/fragbomb.png");
                break;

            case 28:
                imgEnemyFat = gameTopLevel.getImage("/fatboy.png");
                break;

            case 29:
                imgEnemyPlasma = gameTopLevel.getImage("/bombfrag.png");
                break;

            case 30:
                imgEnemyAutoBomb = gameTopLevel.getImage("/lgb.png");
                break;

            case 31:
                imgEnemyMissile = gameTopLevel.getImage("/hellfire.png");
                break;

            case 32:
                imgEnemyRocket = gameTopLevel.getImage("/rpg.png");
                break;

            case 33:
                imgEnemyLaser = gameTopLevel.getImage("/laserspark.png");
                break;
        }
    }

    /**
     * Prepares a level: both pools are allocated and every record marked free, the laser and
     * thunder state is reset, and the extra sprites that only some levels use are loaded.
     */
    static void initLevel() {
        //hero shots
        heroShotParam = new int[SHOT_PARAM_MAX * MAX_SHOT];
        // A record is free only when its TYPE is SHOT_TYPE_NONE; a new int array is all zeros,
        // which would read as SHOT_HERO_NORMAL or SHOT_ENEMY_BOMB.
        for (int i = 0; i < MAX_SHOT; i++) {
            heroShotParam[i * SHOT_PARAM_MAX + SHOT_PARAM_TYPE] = SHOT_TYPE_NONE;
        }
        heroShotCurrentMax = 0;

        //enemy shots
        enemyShotParam = new int[SHOT_ENEMY_PARAM_MAX * MAX_ENEMY_SHOT];
        for (int i = 0; i < MAX_ENEMY_SHOT; i++) {
            enemyShotParam[i * SHOT_ENEMY_PARAM_MAX + SHOT_PARAM_TYPE] = SHOT_TYPE_NONE;
        }
        enemyShotCurrentMax = 0;

        // The laser starts each level at full reach.
        heroLaserNormalLength = MAX_LASER_LENGTH;
        heroThunderStep = 0;
        // An end X of -1 tells the thunder code to start its next arc from the hero rather than
        // from the last point reached.
        heroThunderEndPosX = -1;
        heroThunderEnemy = -1;

        // Only the low byte of levelNb selects the images, and paired level numbers share them. A
        // level not listed here has no mine, meteor, burst, bolt, boulder or laser-beam image, so
        // those shot types need one of the listed levels.
        switch (inGame.levelNb & 0xff) {
            case 2:
            case 11:
                imgEnemyMine = gameTopLevel.getImage("/airmine.png");
                imgEnemyMeteor = gameTopLevel.getImage("/meteorite.png");
                break;
            case 4:
            case 13:
                imgEnemyBurst = gameTopLevel.getImage("/burstrocket.png");
                break;

            case 5:
            case 14:
                imgEnemyBolt = gameTopLevel.getImage("/bolt.png");
                break;

            case 12:
            case 16:
                imgEnemyBoulder = gameTopLevel.getImage("/boulder.png");
                break;

            case 18:
                imgEnemyLaserBeam = gameTopLevel.getImage("/laserbeam.png");
                break;
        }
    }

    /**
     * Releases both pools and the per-level images. Until initLevel runs again, generate, update,
     * checkCollision and draw have no arrays to work on.
     */
    static void closeLevel() {
        heroShotParam = null;
        enemyShotParam = null;

        imgEnemyMine = null;
        imgEnemyBoulder = null;
        imgEnemyMeteor = null;
        imgEnemyBurst = null;
        imgEnemyBolt = null;
        imgEnemyLaserBeam = null;
    }

    //generate a new shot for the hero
    static void generate(int newX, int newY, int type, int newSpeed, int newAngle, int newPower) {
        // Linear search for the first free record; index counts records while idx tracks the
        // matching array offset.
        int index = 0;
        int idx = 0;
        while (index < MAX_SHOT) {
            if (heroShotParam[idx + SHOT_PARAM_TYPE] == SHOT_TYPE_NONE) {
                break;
            }
            index++;
            idx += SHOT_PARAM_MAX;
        }

        // When the pool is full the shot is dropped without any signal to the caller.
        if (index == MAX_SHOT) {
            return;
        }
        // Raises the high-water mark so loops bounded by heroShotCurrentMax reach the new record.
        if (heroShotCurrentMax < index + 1) {
            heroShotCurrentMax = index + 1;
        }

        //set default parameter
        heroShotParam[idx + SHOT_PARAM_TYPE] = type;

        // Pixel positions are stored times 1024, so movement can add sub-pixel amounts such as
        // speed × cos.
        heroShotParam[idx + SHOT_PARAM_XPOS] = (newX) * 1024;
        heroShotParam[idx + SHOT_PARAM_YPOS] = (newY) * 1024;
        heroShotParam[idx + SHOT_PARAM_ANGLE] = newAngle;
        heroShotParam[idx + SHOT_PARAM_SPEED] = newSpeed;
        heroShotParam[idx + SHOT_PARAM_POWER] = newPower;

        // WIDTH and HEIGHT are the collision box, normally one frame of the shot's sprite sheet.
        switch (type) {
            case Shot.SHOT_HERO_NORMAL:
                // The bullet sheet is 11 columns by 5 rows; draw picks the row from power - 2, so
                // bullet power is expected to run 2 through 6.
                heroShotParam[idx + SHOT_PARAM_WIDTH] = imgHeroBullets.getWidth() / 11;
                heroShotParam[idx + SHOT_PARAM_HEIGHT] = imgHeroBullets.getHeight() / 5;
                break;
            case Shot.SHOT_HERO_ROCKET:
                heroShotParam[idx + SHOT_PARAM_WIDTH] = imgHeroRockets.getWidth() / (BASIC_WEAPON_FRAMES + 1);
                heroShotParam[idx + SHOT_PARAM_HEIGHT] = imgHeroRockets.getHeight();
                break;
            case Shot.SHOT_HERO_HOMING:
                heroShotParam[idx + SHOT_PARAM_WIDTH] = imgHeroMissiles.getWidth() / 6;
                heroShotParam[idx + SHOT_PARAM_HEIGHT] = imgHeroMissiles.getHeight() / 2;
                // Picks the initial target from the shot's pixel row. update re-runs this lookup
                // when TARGET is -1 or the targeted enemy record is empty.
                heroShotParam[idx + SHOT_PARAM_TARGET] = Enemy.getTarget(heroShotParam[idx + SHOT_PARAM_YPOS] >> 10);
                break;
            case Shot.SHOT_HERO_NUKE:
                // A nuke's box spans the whole canvas, and TARGET starts at 0; checkCollision lets
                // it survive the hits it scores.
                heroShotParam[idx + SHOT_PARAM_WIDTH] = MOBCanvas.CANVAS_WIDTH;
                heroShotParam[idx + SHOT_PARAM_HEIGHT] = MOBCanvas.CANVAS_HEIGHT;
                heroShotParam[idx + SHOT_PARAM_TARGET] = 0;
                break;
            case Shot.SHOT_HERO_LASER:
                // A laser has no box, because checkCollision handles it with a ray test instead.
                // SPEED counts updates until the record expires at 10, and TARGET keeps a copy of
                // the power.
                heroShotParam[idx + SHOT_PARAM_WIDTH] = 0;
                heroShotParam[idx + SHOT_PARAM_HEIGHT] = 0;
                heroShotParam[idx + SHOT_PARAM_TARGET] = heroShotParam[idx + SHOT_PARAM_POWER];
                heroShotParam[idx + SHOT_PARAM_SPEED] = newSpeed;
                break;
            case Shot.SHOT_HERO_FLAK:
                // Flak has three animation frames. ANGLE is reused as the frame index, and TARGET
                // counts frame cycles, so with power 8 the counter is 4 and the shot is freed
                // after 12 updates.
                heroShotParam[idx + SHOT_PARAM_WIDTH] = imgHeroFlak.getWidth() / 3;
                heroShotParam[idx + SHOT_PARAM_HEIGHT] = imgHeroFlak.getHeight();
                heroShotParam[idx + SHOT_PARAM_ANGLE] = 0;
                heroShotParam[idx + SHOT_PARAM_TARGET] = heroShotParam[idx + SHOT_PARAM_POWER] / 2;
                break;
            case Shot.SHOT_HERO_MEGALASER:
                // A mega laser has speed 0 so it does not move, and draw frees it after showing it
                // once.
                heroShotParam[idx + SHOT_PARAM_WIDTH] = imgHeroMegaLaser.getWidth() / 5;
                heroShotParam[idx + SHOT_PARAM_HEIGHT] = imgHeroMegaLaser.getHeight();
                heroShotParam[idx + SHOT_PARAM_SPEED] = 0;
                break;
        }
    }

    //generate a new shot for an enemy
    static void generateEnemy(int newX, int newY, int type, int speed, int angle) {
        // A type of -1 is accepted and ignored, so callers can pass "no shot" without checking.
        if (type == -1) {
            return;
        }

        // First-free search, the same as in generate but over the 20 enemy records.
        int index = 0;
        int idx = 0;
        while (index < MAX_ENEMY_SHOT) {
            if (enemyShotParam[idx + SHOT_PARAM_TYPE] == SHOT_TYPE_NONE) {
                break;
            }
            index++;
            idx += SHOT_ENEMY_PARAM_MAX;
        }

        if (index == MAX_ENEMY_SHOT) {
            return;
        }
        if (enemyShotCurrentMax < index + 1) {
            enemyShotCurrentMax = index + 1;
        }

        enemyShotParam[idx + SHOT_PARAM_TYPE] = type;
        enemyShotParam[idx + SHOT_PARAM_XPOS] = (newX) * 1024;
        enemyShotParam[idx + SHOT_PARAM_YPOS] = (newY) * 1024;
        // By default any hero hit of power 1 or more destroys an enemy shot; the cases below raise
        // this for tougher kinds.
        enemyShotParam[idx + SHOT_PARAM_POWER] = 1;

        switch (type) {
            case Shot.SHOT_ENEMY_BOMB:
                enemyShotParam[idx + SHOT_PARAM_WIDTH] = imgEnemyBomb.getWidth() / 10;
                enemyShotParam[idx + SHOT_PARAM_HEIGHT] = imgEnemyBomb.getHeight();
                break;
            case Shot.SHOT_ENEMY_IRON:
                enemyShotParam[idx + SHOT_PARAM_WIDTH] = imgEnemyIron.getWidth() / 10;
                enemyShotParam[idx + SHOT_PARAM_HEIGHT] = imgEnemyIron.getHeight();
                break;

            case Shot.SHOT_ENEMY_FRAG:
                enemyShotParam[idx + SHOT_PARAM_WIDTH] = imgEnemyFrag.getWidth() / 10;
                enemyShotParam[idx + SHOT_PARAM_HEIGHT] = imgEnemyFrag.getHeight();
                break;

            case Shot.SHOT_ENEMY_FAT:
                // A fat bomb absorbs 30 points of damage before it breaks.
                enemyShotParam[idx + SHOT_PARAM_POWER] = 30;
                enemyShotParam[idx + SHOT_PARAM_WIDTH] = imgEnemyFat.getWidth() / 10;
                enemyShotParam[idx + SHOT_PARAM_HEIGHT] = imgEnemyFat.getHeight();
                break;

            case Shot.SHOT_ENEMY_PLASMA:
            case Shot.SHOT_ENEMY_PLASMA2:
            case Shot.SHOT_ENEMY_PLASMA3:
                // 65535 makes these shots practically unbreakable. checkCollision also skips
                // plasma in ordinary shot-versus-shot tests.
                enemyShotParam[idx + SHOT_PARAM_POWER] = 65535;
                enemyShotParam[idx + SHOT_PARAM_WIDTH] = imgEnemyPlasma.getWidth();
                enemyShotParam[idx + SHOT_PARAM_HEIGHT] = imgEnemyPlasma.getHeight();
                break;

            case Shot.SHOT_ENEMY_PLASMA4:
                enemyShotParam[idx + SHOT_PARAM_POWER] = 65535;
                enemyShotParam[idx + SHOT_PARAM_WIDTH] = imgEnemyPlasma.getWidth();
                enemyShotParam[idx + SHOT_PARAM_HEIGHT] = imgEnemyPlasma.getHeight();
                break;

            case Shot.SHOT_ENEMY_AUTOBOMB:
                enemyShotParam[idx + SHOT_PARAM_WIDTH] = imgEnemyAutoBomb.getWidth() / 10;
                enemyShotParam[idx + SHOT_PARAM_HEIGHT] = imgEnemyAutoBomb.getHeight();
                break;

            case Shot.SHOT_ENEMY_MISSILE:
                enemyShotParam[idx + SHOT_PARAM_WIDTH] = imgEnemyMissile.getWidth() / 6;
                enemyShotParam[idx + SHOT_PARAM_HEIGHT] = imgEnemyMissile.getHeight() / 2;
                enemyShotParam[idx + SHOT_PARAM_TARGET] = 0;
                break;

            case Shot.SHOT_ENEMY_ROCKET:
                enemyShotParam[idx + SHOT_PARAM_WIDTH] = imgEnemyRocket.getWidth() / 10;
                enemyShotParam[idx + SHOT_PARAM_HEIGHT] = imgEnemyRocket.getHeight();
                break;

            case Shot.SHOT_ENEMY_MINE:
                // A mine needs 8 points of damage.
                enemyShotParam[idx + SHOT_PARAM_POWER] = 8;
                enemyShotParam[idx + SHOT_PARAM_WIDTH] = imgEnemyMine.getWidth();
                enemyShotParam[idx + SHOT_PARAM_HEIGHT] = imgEnemyMine.getHeight();
                break;

            case Shot.SHOT_ENEMY_BOULDER:
                enemyShotParam[idx + SHOT_PARAM_WIDTH] = imgEnemyBoulder.getWidth();
                enemyShotParam[idx + SHOT_PARAM_HEIGHT] = imgEnemyBoulder.getHeight();
                break;

            case Shot.SHOT_ENEMY_METEOR:
                enemyShotParam[idx + SHOT_PARAM_POWER] = 65535;
                // The meteor collision box is a quarter of the sheet width.
                enemyShotParam[idx + SHOT_PARAM_WIDTH] = imgEnemyMeteor.getWidth() / 4;
                enemyShotParam[idx + SHOT_PARAM_HEIGHT] = imgEnemyMeteor.getHeight();
                break;

            case Shot.SHOT_ENEMY_BURST:
                // A burst rocket needs 50 points of damage.
                enemyShotParam[idx + SHOT_PARAM_POWER] = 50;
                enemyShotParam[idx + SHOT_PARAM_WIDTH] = imgEnemyBurst.getWidth() / 3;
                enemyShotParam[idx + SHOT_PARAM_HEIGHT] = imgEnemyBurst.getHeight();
                break;

            case Shot.SHOT_ENEMY_BOLT:
                enemyShotParam[idx + SHOT_PARAM_POWER] = 65535;
                enemyShotParam[idx + SHOT_PARAM_WIDTH] = imgEnemyBolt.getWidth();
                enemyShotParam[idx + SHOT_PARAM_HEIGHT] = imgEnemyBolt.getHeight();
                break;

            // Choosing the pattern here also fixes how any LASERBEAM2 spawned afterwards behaves.
            // The chain of images restarts at one element.
            case Shot.SHOT_ENEMY_LASERBEAM:
                lastLaserBeamRandom = Math.abs(Enemy.rnd.nextInt()) % 3;
                nbLaserBeamPoints = 1;
                enemyShotParam[idx + SHOT_PARAM_POWER] = 65535;
                switch (lastLaserBeamRandom) {
                    // Pattern 0 points straight down with a tall, narrow box. Pattern 1 slants at
                    // 224 with a 3 × 3 image box. Pattern 2 points down and sweeps, with TARGET
                    // giving a step of +3 angle units per update.
                    case 0:
                        angle = 192;
                        enemyShotParam[idx + SHOT_PARAM_WIDTH] = imgEnemyLaserBeam.getWidth();
                        enemyShotParam[idx + SHOT_PARAM_HEIGHT] = imgEnemyLaserBeam.getHeight() * 4;
                        break;
                    case 1:
                        angle = 224;
                        enemyShotParam[idx + SHOT_PARAM_WIDTH] = imgEnemyLaserBeam.getWidth() * 3;
                        enemyShotParam[idx + SHOT_PARAM_HEIGHT] = imgEnemyLaserBeam.getHeight() * 3;
                        break;
                    case 2:
                        angle = 192;
                        enemyShotParam[idx + SHOT_PARAM_WIDTH] = imgEnemyLaserBeam.getWidth() * 3;
                        enemyShotParam[idx + SHOT_PARAM_HEIGHT] = imgEnemyLaserBeam.getHeight() * 3;
                        enemyShotParam[idx + SHOT_PARAM_TARGET] = 3;
                        break;
                }
                break;

            // Reuses the pattern picked by the last LASERBEAM, so it should be spawned after one.
            // Pattern 1 mirrors the slant to 160, and pattern 2 sweeps with step -3, the opposite
            // way.
            case Shot.SHOT_ENEMY_LASERBEAM2:
                enemyShotParam[idx + SHOT_PARAM_POWER] = 65535;
                switch (lastLaserBeamRandom) {
                    case 0:
                        angle = 192;
                        enemyShotParam[idx + SHOT_PARAM_WIDTH] = imgEnemyLaserBeam.getWidth();
                        enemyShotParam[idx + SHOT_PARAM_HEIGHT] = imgEnemyLaserBeam.getHeight() * 4;
                        break;
                    case 1:
                        angle = 160;
                        enemyShotParam[idx + SHOT_PARAM_WIDTH] = imgEnemyLaserBeam.getWidth() * 3;
                        enemyShotParam[idx + SHOT_PARAM_HEIGHT] = imgEnemyLaserBeam.getHeight() * 3;
                        break;
                    case 2:
                        angle = 192;
                        enemyShotParam[idx + SHOT_PARAM_WIDTH] = imgEnemyLaserBeam.getWidth() * 3;
                        enemyShotParam[idx + SHOT_PARAM_HEIGHT] = imgEnemyLaserBeam.getHeight() * 3;
                        enemyShotParam[idx + SHOT_PARAM_TARGET] = -3;
                        break;
                }
                break;
        }

        // Only plasma and meteor ignore the angle argument and aim from the spawn point. ratan2 of
        // (shot y minus hero centre y, hero centre x minus shot x), divided by 16, gives a 0..255
        // angle toward the hero.
        if (type == Shot.SHOT_ENEMY_PLASMA || type == Shot.SHOT_ENEMY_METEOR) {
            if (type == Shot.SHOT_ENEMY_METEOR) {
                // A meteor aims at the hero only when the low three random bits are zero, one time
                // in eight. Otherwise it heads for a random x across the canvas at the hero's
                // centre height.
                if ((Enemy.rnd.nextInt() & 7) == 0) {
                    enemyShotParam[idx + SHOT_PARAM_ANGLE] = gameTopLevel.ratan2(newY - (Hero.tankPosY + Hero.tankHeight / 2), (Hero.tankPosX + Hero.tankWidth / 2) - newX) / 16;
                } else {
                    enemyShotParam[idx + SHOT_PARAM_ANGLE] = gameTopLevel.ratan2(newY - (Hero.tankPosY + Hero.tankHeight / 2), Math.abs(Enemy.rnd.nextInt() % MOBCanvas.CANVAS_WIDTH) - newX) / 16;
                }
            } else {
                enemyShotParam[idx + SHOT_PARAM_ANGLE] = gameTopLevel.ratan2(newY - (Hero.tankPosY + Hero.tankHeight / 2), (Hero.tankPosX + Hero.tankWidth / 2) - newX) / 16;

                //limit the angle
                if (enemyShotParam[idx + SHOT_PARAM_ANGLE] < 160) {
                    enemyShotParam[idx + SHOT_PARAM_ANGLE] = 160;
                }

                if (enemyShotParam[idx + SHOT_PARAM_ANGLE] > 224) {
                    enemyShotParam[idx + SHOT_PARAM_ANGLE] = 224;
                }
            }

            // The absolute value is used because direction comes only from the angle; a negative
            // speed would reverse the motion.
            enemyShotParam[idx + SHOT_PARAM_SPEED] = Math.abs(speed);
        } else {
            if (type == Shot.SHOT_ENEMY_AUTOBOMB) {
                enemyShotParam[idx + SHOT_PARAM_SPEED] = MAX_AUTOBOMB_SPEED;
            } else {
                if (type == Shot.SHOT_ENEMY_MISSILE) {
                    // Missiles get at least MAX_MISSILE_SPEED, and TARGET is restarted at 0
                    // because update counts turning frames in it.
                    if (speed < MAX_MISSILE_SPEED) {
                        enemyShotParam[idx + SHOT_PARAM_SPEED] = MAX_MISSILE_SPEED;
                    } else {
                        enemyShotParam[idx + SHOT_PARAM_SPEED] = speed;
                    }
                    enemyShotParam[idx + SHOT_PARAM_TARGET] = 0;
                } else {
                    enemyShotParam[idx + SHOT_PARAM_SPEED] = speed;
                }
            }

            // PLASMA3 and PLASMA4 skipped the aiming branch, so they keep the caller's angle.
            // Retyped as PLASMA, they then move, collide and draw exactly like plasma; a burst
            // uses this to fire a fixed fan at 224, 192 and 160.
            if (type == Shot.SHOT_ENEMY_PLASMA3 || type == Shot.SHOT_ENEMY_PLASMA4) {
                enemyShotParam[idx + SHOT_PARAM_TYPE] = Shot.SHOT_ENEMY_PLASMA;
            }

            // For PLASMA2, boulders, mines and rockets, ANGLE is a fall counter rather than a
            // direction. For lasers and bolts it is a countdown, and for laser beams it has
            // already been replaced above.
            enemyShotParam[idx + SHOT_PARAM_ANGLE] = angle;
        }
    }

    /**
     * Appends a shot at the high-water position instead of reusing free records. It returns
     * without adding anything once the mark reaches 20, even if lower records are free. Only type,
     * position, power, speed and angle are written; the other fields keep whatever that record
     * last held.
     */
    static void generateEnemyEnd(int newX, int newY, int type, int speed, int angle) {
        if (type == -1) {
            return;
        }

        if (enemyShotCurrentMax == MAX_ENEMY_SHOT) {
            return;
        }

        // Taking the record at the current mark and then raising the mark means a call made during
        // update's enemy loop adds a record that the same loop reaches before it ends.
        int idx = enemyShotCurrentMax * SHOT_ENEMY_PARAM_MAX;
        enemyShotCurrentMax++;

        enemyShotParam[idx + SHOT_PARAM_TYPE] = type;
        enemyShotParam[idx + SHOT_PARAM_XPOS] = (newX) * 1024;
        enemyShotParam[idx + SHOT_PARAM_YPOS] = (newY) * 1024;
        enemyShotParam[idx + SHOT_PARAM_POWER] = 1;

        enemyShotParam[idx + SHOT_PARAM_SPEED] = speed;
        enemyShotParam[idx + SHOT_PARAM_ANGLE] = angle;
    }

    /**
     * Lowers the high-water mark past trailing free records without compacting holes. With records
     * 0 and 3 in use and the mark at 6, it stops at 4. The zero check stops the loop from reading
     * index -1.
     */
    static void recomputeMaxHeroShot() {
        if (heroShotCurrentMax > 0) {
            while (heroShotParam[(heroShotCurrentMax - 1) * SHOT_PARAM_MAX + SHOT_PARAM_TYPE] == SHOT_TYPE_NONE) {
                heroShotCurrentMax--;
                if (heroShotCurrentMax == 0) {
                    break;
                }
            }
        }
    }

    static void recomputeMaxEnemyShot() {
        if (enemyShotCurrentMax > 0) {
            while (enemyShotParam[(enemyShotCurrentMax - 1) * SHOT_ENEMY_PARAM_MAX + SHOT_PARAM_TYPE] == SHOT_TYPE_NONE) {
                enemyShotCurrentMax--;
                if (enemyShotCurrentMax == 0) {
                    break;
                }
            }
        }
    }

    /**
     * Frees only the first nuke record found and trims the mark.
     */
    static void clearNukeShot() {
        int idx = 0;
        int index = 0;

        while (index < heroShotCurrentMax) {
            if (heroShotParam[idx + SHOT_PARAM_TYPE] == SHOT_HERO_NUKE) {
                heroShotParam[idx + SHOT_PARAM_TYPE] = SHOT_TYPE_NONE;
                recomputeMaxHeroShot();
                return;
            }
            index++;
            idx += SHOT_PARAM_MAX;
        }
    }

    /**
     * Frees only the first hero laser record found, the same way clearNukeShot does for nukes.
     */
    static void clearLaserShot() {
        int idx = 0;
        for (int index = 0; index < heroShotCurrentMax; index++) {
            if (heroShotParam[idx + SHOT_PARAM_TYPE] == SHOT_HERO_LASER) {
                //laser shot found
                heroShotParam[idx + SHOT_PARAM_TYPE] = SHOT_TYPE_NONE;
                recomputeMaxHeroShot();
                return;
            }
            idx += SHOT_PARAM_MAX;
        }
    }

    //integer square root, computed bit by bit
    static int sqrt(int value) {
        int root = 0;
        int square = 0;
        // Values from 65536 up have roots needing up to 16 bits, so the search starts at bit 15;
        // smaller values start at bit 7. Negative input fails every trial and returns 0.
        int maxBit = value >= 0x10000 ? 15 : 7;
        int bitSquare = 1 << (maxBit * 2);
        int bit = maxBit;
        int trial;
        do {
            // Trial is (root + 2^bit)^2 built from the running square, because (r + b)^2 = r^2 +
            // 2rb + b^2, and root << (bit + 1) equals 2 × root × 2^bit.
            trial = square + (root << (bit + 1)) + bitSquare;
            if (trial <= value) {
                square = trial;
                root |= 1 << bit;
            }
            // An exact match ends the search early. For sqrt(100), bit 3 gives 64 (root 8), bit
            // 2's trial is 144 and too big, and bit 1's trial is exactly 100, so the result is 10.
            // A non-square returns the floor, so sqrt(99) gives 9.
            if (trial != value) {
                bitSquare >>= 2;
                bit--;
            }
        } while (bit >= 0 && trial != value);
        return root;
    }

    /**
     * Frees the first enemy LASER whose SPEED field, which holds the firing enemy's index, equals
     * value; at most one shot is removed per call.
     */
    static void destroyLaserShot(int value) {
        int idx = 0;
        for (int index = 0; index < enemyShotCurrentMax; index++) {
            if ((enemyShotParam[idx + SHOT_PARAM_TYPE] == SHOT_ENEMY_LASER) && (enemyShotParam[idx + SHOT_PARAM_SPEED] == value)) {
                enemyShotParam[idx + SHOT_PARAM_TYPE] = SHOT_ENEMY_NONE;
                recomputeMaxEnemyShot();
                return;
            }
            idx += SHOT_PARAM_MAX;
        }
    }

    /**
     * Every live enemy shot explodes and pays out its points, and a floating score string is shown
     * unless levelNb is 255. Afterwards the whole pool is free, so the mark drops straight to 0.
     */
    static void destroyAllEnemyShots() {
        int idx = 0;
        for (int index = 0; index < enemyShotCurrentMax; index++) {
            if (enemyShotParam[idx + SHOT_PARAM_TYPE] != SHOT_ENEMY_NONE) {
                // The explosion is placed at the shot's pixel position minus half of (62 - width)
                // and half of (55 - height). A shot 10 wide is shifted 26 pixels left.
                Explosion.generate(enemyShotParam[idx + SHOT_PARAM_XPOS] / 1024 - ((62 - enemyShotParam[idx + SHOT_PARAM_WIDTH]) / 2),
                        enemyShotParam[idx + SHOT_PARAM_YPOS] / 1024 - ((55 - enemyShotParam[idx + SHOT_PARAM_HEIGHT]) / 2), 4, 0);
                Board.score += shotPoints[enemyShotParam[idx + SHOT_PARAM_TYPE]];
                Board.drawStatus |= 2;
                if (inGame.levelNb != 255) {
                    Bonus.generateString(shotPoints[enemyShotParam[idx + SHOT_PARAM_TYPE]] + "", enemyShotParam[idx + SHOT_PARAM_XPOS] / 1024,
                            enemyShotParam[idx + SHOT_PARAM_YPOS] / 1024, true);
                }
                enemyShotParam[idx + SHOT_PARAM_TYPE] = SHOT_ENEMY_NONE;
            }
            idx += SHOT_PARAM_MAX;
        }
        enemyShotCurrentMax = 0;
    }

    /**
     * Order within a frame: thunder first, then every hero shot, then every enemy shot, with the
     * high-water marks trimmed after each pool.
     */
    static void update() {
        int oldTarget;
        int angleToTarget;
        int delta;
        int temp;
        int tempSpeed;
        int index;

        // The thunder arc runs only while Hero.staticNb is above 0, and it is reset whenever any
        // low four bits of gameStatus are set.
        if (Hero.staticNb > 0) {
            if ((inGame.gameStatus & 0xf) != 0) {
                heroThunderStep = 0;
                heroThunderEndPosX = -1;
                heroThunderEnemy = -1;
            } else {
                // The arc needs Boss.life non-zero, a boss that is either inactive or hittable,
                // and laserused at zero. Otherwise it resets so the next arc starts fresh at the
                // hero.
                if ((Boss.life != 0) && ((Boss.active == false) || (Boss.canBeHit == true)) && (Board.laserused == 0)) {
                    // With no end point carried over, the arc begins at the top centre of the hero
                    // tank.
                    if (heroThunderEndPosX < 0) {
                        heroThunderEndPosX = Hero.tankPosX + Hero.tankWidth / 2;
                        heroThunderEndPosY = Hero.tankPosY;
                    }
                    // The post-increment means each case runs once, on successive frames. Steps 6
                    // to 9 fall to default and idle, and step 10 resets, so an arc with no enemy
                    // repeats every 11 frames. Step 5 resets to 0 after damaging an enemy, so a
                    // locked arc repeats every 6 frames.
                    switch (heroThunderStep++) {
                        case 0:
                            // Each new arc starts where the previous one ended. After striking an
                            // enemy, the next search begins from that enemy's centre, so the arc
                            // can hop from enemy to enemy.
                            oldTarget = heroThunderEnemy;
                            heroThunderStartPosX = heroThunderEndPosX;
                            heroThunderStartPosY = heroThunderEndPosY;

                            heroThunderEnemy = Enemy.getClosest(heroThunderEndPosX, heroThunderEndPosY, oldTarget);

                            //check if there's a nearby enemy
                            if (heroThunderEnemy == -1) {
                                // No enemy and no earlier target means the arc rises from the
                                // hero: a random angle from 48 to 79, 60 pixels per segment.
                                if (oldTarget < 0) {
                                    //ground
                                    heroThunderAngle = 48 + (Math.abs(Enemy.rnd.nextInt()) % 32);  //random for flat
                                    heroThunderLength = 60;
                                } else {
                                    //start not on the ground anymore
                                    angleToTarget = Hero.tankPosX + Hero.tankWidth / 2 - heroThunderEndPosX;
                                    delta = heroThunderEndPosY - Hero.tankPosY;

                                    heroThunderAngle = gameTopLevel.ratan2(delta, angleToTarget) / 16;
                                    heroThunderLength = sqrt(angleToTarget * angleToTarget + delta * delta) / 4;
                                    heroThunderEnemy = -2;   //hero
                                }
                            } else {
                                // Aims at the chosen enemy's centre; the first two segments each
                                // cover a quarter of the straight-line distance.
                                angleToTarget = Enemy.getCenterX(heroThunderEnemy) - heroThunderEndPosX;
                                delta = heroThunderEndPosY - Enemy.getCenterY(heroThunderEnemy);
                                
                                heroThunderAngle = gameTopLevel.ratan2(delta, angleToTarget) / 16;
                                heroThunderLength = sqrt(angleToTarget * angleToTarget + delta * delta) / 4;
                            }

                            // Segment end = start + length × (cos, -sin) / 1024. Y is subtracted
                            // because screen Y grows downward while the angle grows
                            // counter-clockwise.
                            heroThunderEndPosX = (heroThunderStartPosX) + heroThunderLength * gameTopLevel.cos(heroThunderAngle) / 1024;
                            heroThunderEndPosY = (heroThunderStartPosY) - heroThunderLength * gameTopLevel.sin(heroThunderAngle) / 1024;
                            addThunderStart = 1;
                            break;
                        case 1:
                            // Step 1 continues in the same direction for another segment of the
                            // same length.
                            heroThunderStartPosX = heroThunderEndPosX;
                            heroThunderStartPosY = heroThunderEndPosY;

                            heroThunderEndPosX = (heroThunderStartPosX) + heroThunderLength * gameTopLevel.cos(heroThunderAngle) / 1024;
                            heroThunderEndPosY = (heroThunderStartPosY) - heroThunderLength * gameTopLevel.sin(heroThunderAngle) / 1024;
                            addThunderEnd = 1;
                            break;
                        case 2:
                            heroThunderStartPosX = heroThunderEndPosX;
                            heroThunderStartPosY = heroThunderEndPosY;

                            // Step 2 adds a 20-pixel kink turned 72 units clockwise, giving the
                            // arc its jagged shape.
                            heroThunderLength = 20;
                            heroThunderAngle -= 72;
                            heroThunderEndPosX = (heroThunderStartPosX) + heroThunderLength * gameTopLevel.cos(heroThunderAngle) / 1024;
                            heroThunderEndPosY = (heroThunderStartPosY) - heroThunderLength * gameTopLevel.sin(heroThunderAngle) / 1024;
                            break;
                        case 3:
                            heroThunderStartPosX = heroThunderEndPosX;
                            heroThunderStartPosY = heroThunderEndPosY;

                            // Step 3: an arc with no enemy turns back by the 72 units and runs 70
                            // pixels. A hero-bound or enemy-bound arc re-aims at its destination
                            // and covers half the remaining distance.
                            if (heroThunderEnemy < 0) {
                                if (heroThunderEnemy == -1) {
                                    heroThunderLength = 70;
                                    heroThunderAngle += 72;
                                }
                                if (heroThunderEnemy == -2) {
                                    //start not on the ground anymore
                                    angleToTarget = Hero.tankPosX + Hero.tankWidth / 2 - heroThunderEndPosX;
                                    delta = heroThunderEndPosY - Hero.tankPosY;
                                    heroThunderAngle = gameTopLevel.ratan2(delta, angleToTarget) / 16;
                                    heroThunderLength = sqrt(angleToTarget * angleToTarget + delta * delta) / 2;
                                    heroThunderEnemy = -2;   //hero
                                }
                            } else {
                                angleToTarget = Enemy.getCenterX(heroThunderEnemy) - heroThunderEndPosX;
                                delta = heroThunderEndPosY - Enemy.getCenterY(heroThunderEnemy);
                                heroThunderAngle = gameTopLevel.ratan2(delta, angleToTarget) / 16;
                                heroThunderLength = sqrt(angleToTarget * angleToTarget + delta * delta) / 2;
                            }

                            heroThunderEndPosX = (heroThunderStartPosX) + heroThunderLength * gameTopLevel.cos(heroThunderAngle) / 1024;
                            heroThunderEndPosY = (heroThunderStartPosY) - heroThunderLength * gameTopLevel.sin(heroThunderAngle) / 1024;
                            break;
                        case 4:
                            heroThunderStartPosX = heroThunderEndPosX;
                            heroThunderStartPosY = heroThunderEndPosY;

                            // Step 4 lands exactly on the destination, the hero or the enemy
                            // centre, except for the free arc, which just extends. Clearing
                            // addThunderEnd makes every drawn line meet at that point.
                            if (heroThunderEnemy < 0) {
                                if (heroThunderEnemy == -1) {
                                    heroThunderEndPosX = (heroThunderStartPosX) + heroThunderLength * gameTopLevel.cos(heroThunderAngle) / 1024;
                                    heroThunderEndPosY = (heroThunderStartPosY) - heroThunderLength * gameTopLevel.sin(heroThunderAngle) / 1024;
                                }
                                if (heroThunderEnemy == -2) {
                                    heroThunderEndPosX = Hero.tankPosX + Hero.tankWidth / 2;
                                    heroThunderEndPosY = Hero.tankPosY;
                                }
                            } else {
                                heroThunderEndPosX = Enemy.getCenterX(heroThunderEnemy);
                                heroThunderEndPosY = Enemy.getCenterY(heroThunderEnemy);
                            }
                            addThunderEnd = 0;
                            break;
                        case 5:
                            // Step 5 deals damage only to a real enemy: the value at offset 12 of
                            // its 15-int record drops by staticNb, and at 0 or below the record is
                            // passed to Enemy.dead.
                            if (heroThunderEnemy >= 0) {
                                heroThunderStep = 0;
                                index = heroThunderEnemy * 15;
                                Enemy.enemyParams[index + 12] -= Hero.staticNb;
                                if (Enemy.enemyParams[index + 12] <= 0) {
                                    Enemy.dead(index, -1);
                                }
                            }
                            break;
                        // Step 10 ends an arc with no enemy and clears the carried end point, so
                        // the next arc starts from the hero.
                        case 10:
                            heroThunderStep = 0;
                            heroThunderEndPosX = -1;
                            heroThunderEnemy = -1;
                            break;
                        default:
                            break;
                    }
                } else {
                    heroThunderStep = 0;
                    heroThunderEndPosX = -1;
                    heroThunderEnemy = -1;
                }
            }
        }

        int idx = 0;        
        int tempY;
        int tempX;
        // Free records are skipped, but idx must still advance by one stride to stay aligned with
        // index2.
        for (int index2 = 0; index2 < heroShotCurrentMax; index2++) {
            if (heroShotParam[idx + SHOT_PARAM_TYPE] == SHOT_TYPE_NONE) {
                idx += SHOT_PARAM_MAX;
                continue;
            }

            // A negative homing target other than -1 leaves the missile flying straight. -1 asks
            // for a new target from the current row.
            if (heroShotParam[idx + SHOT_PARAM_TYPE] == SHOT_HERO_HOMING) {
                if (heroShotParam[idx + SHOT_PARAM_TARGET] < 0) {
                    if (heroShotParam[idx + SHOT_PARAM_TARGET] == -1) {
                        heroShotParam[idx + SHOT_PARAM_TARGET] = Enemy.getTarget(heroShotParam[idx + SHOT_PARAM_YPOS] >> 10);
                    }
                } else {
                    index = heroShotParam[idx + SHOT_PARAM_TARGET];
                    // Re-targeting happens only when the enemy record is empty and bit 0x40 of
                    // gameStatus is clear. Otherwise the missile keeps steering at the stored
                    // index.
                    if ((Enemy.enemyParams[index * 15 + 0] == -1) && ((inGame.gameStatus & 0x40) == 0)) {
                        heroShotParam[idx + SHOT_PARAM_TARGET] = Enemy.getTarget(heroShotParam[idx + SHOT_PARAM_YPOS] >> 10);
                    } else {
                        //get the angle d between the hero shot and the enemy
                        tempX = heroShotParam[idx + SHOT_PARAM_XPOS] / 1024;
                        tempY = heroShotParam[idx + SHOT_PARAM_YPOS] / 1024;
                        angleToTarget = Enemy.getAngle(tempX, tempY, index);
                        temp = heroShotParam[idx + SHOT_PARAM_ANGLE];

                        //change the angle to fly in the direction of the enemy
                        delta = temp - angleToTarget;
                        oldTarget = temp + 256 - (angleToTarget);
                        tempSpeed = temp - (angleToTarget + 256);
                        if (Math.abs(oldTarget) < Math.abs(delta)) {
                            delta = oldTarget;
                        }
                        if (Math.abs(tempSpeed) < Math.abs(delta)) {
                            delta = tempSpeed;
                        }
                        // Turning is limited to HOMING_ADDED_ANGLE per update, and the angle is
                        // folded back into range after crossing 0 or 256.
                        if (delta < 0) {
                            heroShotParam[idx + SHOT_PARAM_ANGLE] += HOMING_ADDED_ANGLE;
                            if (heroShotParam[idx + SHOT_PARAM_ANGLE] > 256) {
                                heroShotParam[idx + SHOT_PARAM_ANGLE] -= 256;
                            }
                        } else {
                            if (delta > 0) {
                                heroShotParam[idx + SHOT_PARAM_ANGLE] -= HOMING_ADDED_ANGLE;
                                if (heroShotParam[idx + SHOT_PARAM_ANGLE] < 0) {
                                    heroShotParam[idx + SHOT_PARAM_ANGLE] += 256;
                                }
                            }
                        }
                    }
                }
            }

            //for flak
            if (heroShotParam[idx + SHOT_PARAM_TYPE] == SHOT_HERO_FLAK) {
                // ANGLE cycles 0, 1, 2 as the flak animation frame. Each wrap uses one unit of
                // TARGET, and when it reaches 0 the record is freed and the rest of this frame's
                // processing is skipped.
                heroShotParam[idx + SHOT_PARAM_ANGLE]++;
                if (heroShotParam[idx + SHOT_PARAM_ANGLE] == 3) {
                    heroShotParam[idx + SHOT_PARAM_ANGLE] = 0;
                    heroShotParam[idx + SHOT_PARAM_TARGET]--;
                    if (heroShotParam[idx + SHOT_PARAM_TARGET] == 0) {
                        //kill the shot
                        heroShotParam[idx + SHOT_PARAM_TYPE] = SHOT_TYPE_NONE;
                        idx += SHOT_PARAM_MAX;
                        continue;
                    }
                }
            }
            //for laser
            if (heroShotParam[idx + SHOT_PARAM_TYPE] == SHOT_HERO_LASER) {
                // The laser's X follows the hero's centre every update, while its Y keeps the
                // value set at spawn.
                heroShotParam[idx + SHOT_PARAM_XPOS] = (Hero.tankPosX + Hero.tankWidth / 2) * 1024;
                tempX = (heroShotParam[idx + SHOT_PARAM_XPOS] + HERO_LASER_DELTA * gameTopLevel.cos(Hero.targetAngle)) / 1024;
                // The aim runs from a point HERO_LASER_DELTA pixels along Hero.targetAngle toward
                // Hero.targetPosX and targetPosY. Dividing the raw ratan2 value by 16 gives the
                // 0..255 angle.
                temp = gameTopLevel.ratan2(((heroShotParam[idx + SHOT_PARAM_YPOS] - HERO_LASER_DELTA * gameTopLevel.sin(Hero.targetAngle)) / 1024 - (Hero.targetPosY)), (Hero.targetPosX) - tempX);

                // Rounds to the nearest angle unit: a raw 1000 has low bits 8, so it becomes 62 +
                // 1 = 63 rather than 62.
                if ((temp & 15) > 7) {
                    temp = temp / 16;
                    temp++;
                } else {
                    temp = temp / 16;
                }

                heroShotParam[idx + SHOT_PARAM_ANGLE] = temp;
                // SPEED is the laser record's age; the record is freed at 10 updates unless the
                // weapon code spawns a new one.
                heroShotParam[idx + SHOT_PARAM_SPEED]++;
                if (heroShotParam[idx + SHOT_PARAM_SPEED] == PLASMA_BURST_SPEED * 2) {
                    heroShotParam[idx + SHOT_PARAM_TYPE] = SHOT_TYPE_NONE;
                }
            } else {
                //for the flame effect
                if ((heroShotParam[idx + SHOT_PARAM_TYPE] == SHOT_HERO_ROCKET) || (heroShotParam[idx + SHOT_PARAM_TYPE] == SHOT_HERO_HOMING)) {
                    int frameWidth;
                    int frameHeight;

                    if (heroShotParam[idx + SHOT_PARAM_TYPE] == SHOT_HERO_HOMING) {
                        frameWidth = imgHeroMissiles.getWidth() / 6;
                        frameHeight = imgHeroMissiles.getHeight() / 2;
                    } else {
                        frameWidth = imgHeroRockets.getWidth() / (BASIC_WEAPON_FRAMES + 1) + 1;
                        frameHeight = imgHeroRockets.getHeight() + 1;    
                    }

                    Explosion.generate((heroShotParam[idx + SHOT_PARAM_XPOS] >> 10) - 4, (heroShotParam[idx + SHOT_PARAM_YPOS] >> 10) - 4, 3, 0);
                }

                // Movement in the ×1024 form: speed × cos(angle) added to X and speed × sin(angle)
                // subtracted from Y.
                heroShotParam[idx + SHOT_PARAM_XPOS] += heroShotParam[idx + SHOT_PARAM_SPEED] * gameTopLevel.cos(heroShotParam[idx + SHOT_PARAM_ANGLE]);
                heroShotParam[idx + SHOT_PARAM_YPOS] -= heroShotParam[idx + SHOT_PARAM_SPEED] * gameTopLevel.sin(heroShotParam[idx + SHOT_PARAM_ANGLE]);

                // A hero shot is freed more than 20 pixels beyond either side, above the HUD
                // height minus 10, or below the canvas.
                if (
                        (((heroShotParam[idx + SHOT_PARAM_XPOS] / 1024) < -20) || ((heroShotParam[idx + SHOT_PARAM_XPOS] / 1024) > (MOBCanvas.CANVAS_WIDTH + 20))) ||
                        (((heroShotParam[idx + SHOT_PARAM_YPOS] / 1024) < (Board.imgHUD.getHeight() - 10)) || ((heroShotParam[idx + SHOT_PARAM_YPOS] / 1024) > MOBCanvas.CANVAS_HEIGHT))) {

                    heroShotParam[idx + SHOT_PARAM_TYPE] = SHOT_TYPE_NONE;

                }
            }
            idx += SHOT_PARAM_MAX;
        }

        //we recompute the max of shots
        recomputeMaxHeroShot();

        // Enemy pass; the bound is re-read every iteration, so records appended by
        // generateEnemyEnd during this loop are also processed this frame.
        idx = 0;
        int angle;
        for (int index2 = 0; index2 < enemyShotCurrentMax; index2++) {
            if (enemyShotParam[idx + SHOT_PARAM_TYPE] != SHOT_TYPE_NONE) {
                switch (enemyShotParam[idx + SHOT_PARAM_TYPE]) {
                    case SHOT_ENEMY_BOMB:
                    case SHOT_ENEMY_IRON:
                    case SHOT_ENEMY_FRAG:
                    case SHOT_ENEMY_FAT:

                        //falling bomb
                        angle = enemyShotParam[idx + SHOT_PARAM_ANGLE];

                        // Bombs turn 2 units per update toward the 184..200 band around 192. Since
                        // the old angle is tested, a bomb stops turning once it enters the band.
                        if (angle < 184) {
                            enemyShotParam[idx + SHOT_PARAM_ANGLE] += 2;
                        }
                        if (angle > 200) {
                            enemyShotParam[idx + SHOT_PARAM_ANGLE] -= 2;
                        }
                        // Speed grows by one each time the angle passes one of these multiples of
                        // 16, up to MAX_BOMB_SPEED. A bomb released at 144 passes 144, 160 and 176
                        // and gains 3.
                        if (((angle == 144) || (angle == 160) || (angle == 176)
                                || (angle == 240) || (angle == 224) || (angle == 208))
                                && (enemyShotParam[idx + SHOT_PARAM_SPEED] < MAX_BOMB_SPEED)) {

                            enemyShotParam[idx + SHOT_PARAM_SPEED]++;
                        }

                        enemyShotParam[idx + SHOT_PARAM_XPOS] += enemyShotParam[idx + SHOT_PARAM_SPEED] * gameTopLevel.cos(enemyShotParam[idx + SHOT_PARAM_ANGLE]);
                        enemyShotParam[idx + SHOT_PARAM_YPOS] -= enemyShotParam[idx + SHOT_PARAM_SPEED] * gameTopLevel.sin(enemyShotParam[idx + SHOT_PARAM_ANGLE]);

                        // A bomb has landed once its pixel Y passes the bottom of the hero tank.
                        // Explosions are placed at RandomObject.randomObjectPosY instead of the
                        // bomb's own Y.
                        if ((enemyShotParam[idx + SHOT_PARAM_YPOS] / 1024) > (Hero.tankPosY + Hero.tankHeight)) {
                            // A fat bomb landing sets off two explosions and kills the hero unless
                            // bit 0x4 or 0x8 of gameStatus is set.
                            if (enemyShotParam[idx + SHOT_PARAM_TYPE] == SHOT_ENEMY_FAT) {
                                Explosion.generate(enemyShotParam[idx + SHOT_PARAM_XPOS] / 1024 - ((62 - enemyShotParam[idx + SHOT_PARAM_WIDTH]) / 2),
                                        RandomObject.randomObjectPosY - ((55 - enemyShotParam[idx + SHOT_PARAM_HEIGHT]) / 2), 0, 0);
                                Explosion.generate(0, 0, 1, 0);
                                if ((inGame.gameStatus & 0xc) == 0) {
                                    Hero.dead();
                                }
                            } else {
                                Explosion.generate(enemyShotParam[idx + SHOT_PARAM_XPOS] / 1024 - ((62 - enemyShotParam[idx + SHOT_PARAM_WIDTH]) / 2),
                                        RandomObject.randomObjectPosY - ((55 - enemyShotParam[idx + SHOT_PARAM_HEIGHT]) / 2), 4, 0);

                                // A landing frag bomb appends three PLASMA2 fragments at its spot,
                                // with horizontal speeds -3, 0 and +3, each starting with an
                                // 8-pixel upward hop.
                                if (enemyShotParam[idx + SHOT_PARAM_TYPE] == SHOT_ENEMY_FRAG) {
                                    generateEnemyEnd(enemyShotParam[idx + SHOT_PARAM_XPOS] / 1024, enemyShotParam[idx + SHOT_PARAM_YPOS] / 1024, SHOT_ENEMY_PLASMA2, -FRAG_PLASMA_SPEED_X, FRAG_PLASMA_SPEED_Y);
                                    generateEnemyEnd(enemyShotParam[idx + SHOT_PARAM_XPOS] / 1024, enemyShotParam[idx + SHOT_PARAM_YPOS] / 1024, SHOT_ENEMY_PLASMA2, 0, FRAG_PLASMA_SPEED_Y);
                                    generateEnemyEnd(enemyShotParam[idx + SHOT_PARAM_XPOS] / 1024, enemyShotParam[idx + SHOT_PARAM_YPOS] / 1024, SHOT_ENEMY_PLASMA2, FRAG_PLASMA_SPEED_X, FRAG_PLASMA_SPEED_Y);
                                }
                            }
                            // A crater is left at the bomb's horizontal centre before the record
                            // is freed.
                            RandomObject.addCrater(enemyShotParam[idx + SHOT_PARAM_XPOS] / 1024 + enemyShotParam[idx + SHOT_PARAM_WIDTH] / 2, false);
                            enemyShotParam[idx + SHOT_PARAM_TYPE] = SHOT_ENEMY_NONE;
                        }
                        // Bombs drifting more than 8 pixels past either side are freed without
                        // exploding.
                        if (((enemyShotParam[idx + SHOT_PARAM_XPOS] / 1024) < -8) || ((enemyShotParam[idx + SHOT_PARAM_XPOS] / 1024) > MOBCanvas.CANVAS_WIDTH + 8)) {
                            enemyShotParam[idx + SHOT_PARAM_TYPE] = SHOT_ENEMY_NONE;
                        }
                        break;
                    case SHOT_ENEMY_AUTOBOMB:
                    case SHOT_ENEMY_MISSILE:
                        //get the angle d between the shot and the hero
                        tempX = enemyShotParam[idx + SHOT_PARAM_XPOS] / 1024;
                        tempY = enemyShotParam[idx + SHOT_PARAM_YPOS] / 1024;
                        // Angle from the shot to the hero centre, with dy taken as shot minus hero
                        // so that "up" stays positive.
                        angleToTarget = gameTopLevel.ratan2(tempY - (Hero.tankPosY + Hero.tankHeight / 2), Hero.tankPosX + Hero.tankWidth / 2 - tempX) / 16;

                        if (enemyShotParam[idx + SHOT_PARAM_TYPE] == SHOT_ENEMY_AUTOBOMB) {
                            // Autobombs are first pushed by 2 units per update into the 160..224
                            // band. Inside it they turn 2 units toward the hero angle, so they
                            // never aim flatter than 32 units from vertical.
                            if (enemyShotParam[idx + SHOT_PARAM_ANGLE] < 160) {
                                enemyShotParam[idx + SHOT_PARAM_ANGLE] += 2;
                            } else {
                                if (enemyShotParam[idx + SHOT_PARAM_ANGLE] > 224) {
                                    enemyShotParam[idx + SHOT_PARAM_ANGLE] += -2;
                                } else {
                                    if (angleToTarget < enemyShotParam[idx + SHOT_PARAM_ANGLE]) {
                                        enemyShotParam[idx + SHOT_PARAM_ANGLE] += -2;
                                    }
                                    if (angleToTarget > enemyShotParam[idx + SHOT_PARAM_ANGLE]) {
                                        enemyShotParam[idx + SHOT_PARAM_ANGLE] += 2;
                                    }
                                }
                            }
                        } else {
                            //change the angle to fly in the direction of the hero
                            temp = enemyShotParam[idx + SHOT_PARAM_ANGLE];
                            // Shortest-turn selection identical to the hero homing missile,
                            // including the wrap through 0 and 256.
                            delta = temp - angleToTarget;
                            oldTarget = temp + 256 - angleToTarget;
                            tempSpeed = temp - (angleToTarget + 256);
                            if (Math.abs(oldTarget) < Math.abs(delta)) {
                                delta = oldTarget;
                            }
                            if (Math.abs(tempSpeed) < Math.abs(delta)) {
                                delta = tempSpeed;
                            }

                            // TARGET counts steering updates. The first 15 turn 8 units each,
                            // later ones turn 1 unit, and past 65535 the missile no longer turns.
                            enemyShotParam[idx + SHOT_PARAM_TARGET]++;
                            int mjForce;
                            if (enemyShotParam[idx + SHOT_PARAM_TARGET] > 15) {
                                if (enemyShotParam[idx + SHOT_PARAM_TARGET] > 65535) {
                                    mjForce = 0;
                                } else {
                                    mjForce = 1;
                                }
                            } else {
                                mjForce = 8;
                            }
                            if (delta < 0) {
                                // Turning upward through 228 stops exactly at 228, and turning
                                // downward through 156 stops at 156. From 226 with force 8 the
                                // missile lands on 228 instead of 234.
                                if ((enemyShotParam[idx + SHOT_PARAM_ANGLE] <= 228) && (enemyShotParam[idx + SHOT_PARAM_ANGLE] + mjForce > 228)) {
                                    enemyShotParam[idx + SHOT_PARAM_ANGLE] = 228;
                                } else {
                                    enemyShotParam[idx + SHOT_PARAM_ANGLE] += mjForce;
                                }
                                if (enemyShotParam[idx + SHOT_PARAM_ANGLE] > 256) {
                                    enemyShotParam[idx + SHOT_PARAM_ANGLE] -= 256;
                                }
                            } else {
                                if (delta > 0) {
                                    if ((enemyShotParam[idx + SHOT_PARAM_ANGLE] >= 156) && (enemyShotParam[idx + SHOT_PARAM_ANGLE] - mjForce < 156)) {
                                        enemyShotParam[idx + SHOT_PARAM_ANGLE] = 156;
                                    } else {
                                        enemyShotParam[idx + SHOT_PARAM_ANGLE] -= mjForce;
                                    }
                                    if (enemyShotParam[idx + SHOT_PARAM_ANGLE] < 0) {
                                        enemyShotParam[idx + SHOT_PARAM_ANGLE] += 256;
                                    }
                                }
                            }
                            // Hitting the hero angle exactly sets the counter to 65535, so the
                            // next update's 65536 locks the heading. Coming within 8 units resets
                            // it to 16, so later corrections are single units.
                            if (mjForce != 0) {
                                if (enemyShotParam[idx + SHOT_PARAM_ANGLE] == angleToTarget) {
                                    enemyShotParam[idx + SHOT_PARAM_TARGET] = 65535;
                                } else {
                                    if ((enemyShotParam[idx + SHOT_PARAM_ANGLE] >= angleToTarget - 8) && (enemyShotParam[idx + SHOT_PARAM_ANGLE] <= angleToTarget + 8)) {
                                        enemyShotParam[idx + SHOT_PARAM_TARGET] = 16;   //try to get the good angle
                                    }
                                }
                            }
                            
                            //flame effect
                            Explosion.generate((enemyShotParam[idx + SHOT_PARAM_XPOS] >> 10) - 4, (enemyShotParam[idx + SHOT_PARAM_YPOS] >> 10) - 4, 9, 0);
                        }

                        enemyShotParam[idx + SHOT_PARAM_XPOS] += enemyShotParam[idx + SHOT_PARAM_SPEED] * gameTopLevel.cos(enemyShotParam[idx + SHOT_PARAM_ANGLE]);
                        enemyShotParam[idx + SHOT_PARAM_YPOS] -= enemyShotParam[idx + SHOT_PARAM_SPEED] * gameTopLevel.sin(enemyShotParam[idx + SHOT_PARAM_ANGLE]);

                        // Autobombs and missiles land like ordinary bombs, with an explosion and a
                        // crater, and are also freed 8 pixels past the sides.
                        if ((enemyShotParam[idx + SHOT_PARAM_YPOS] / 1024) > (Hero.tankPosY + Hero.tankHeight)) {
                            Explosion.generate(enemyShotParam[idx + SHOT_PARAM_XPOS] / 1024 - ((62 - enemyShotParam[idx + SHOT_PARAM_WIDTH]) / 2),
                                    RandomObject.randomObjectPosY - ((55 - enemyShotParam[idx + SHOT_PARAM_HEIGHT]) / 2), 4, 0);

                            RandomObject.addCrater(enemyShotParam[idx + SHOT_PARAM_XPOS] / 1024 + enemyShotParam[idx + SHOT_PARAM_WIDTH] / 2, false);
                            enemyShotParam[idx + SHOT_PARAM_TYPE] = SHOT_ENEMY_NONE;
                        }

                        if (((enemyShotParam[idx + SHOT_PARAM_XPOS] / 1024) < -8) || ((enemyShotParam[idx + SHOT_PARAM_XPOS] / 1024) > MOBCanvas.CANVAS_WIDTH + 8)) {
                            enemyShotParam[idx + SHOT_PARAM_TYPE] = SHOT_ENEMY_NONE;
                        }
                        break;

                    case SHOT_ENEMY_PLASMA:
                    case SHOT_ENEMY_METEOR:
                        // Plasma and meteors fly straight at the speed and angle fixed at spawn.
                        enemyShotParam[idx + SHOT_PARAM_XPOS] += enemyShotParam[idx + SHOT_PARAM_SPEED] * gameTopLevel.cos(enemyShotParam[idx + SHOT_PARAM_ANGLE]);
                        enemyShotParam[idx + SHOT_PARAM_YPOS] -= enemyShotParam[idx + SHOT_PARAM_SPEED] * gameTopLevel.sin(enemyShotParam[idx + SHOT_PARAM_ANGLE]);

                        if ((enemyShotParam[idx + SHOT_PARAM_YPOS] / 1024) > (Hero.tankPosY + Hero.tankHeight)) {
                            // Plasma leaves a crater with the flag true and no explosion, while a
                            // meteor explodes and leaves a crater with the flag false.
                            if (enemyShotParam[idx + SHOT_PARAM_TYPE] == SHOT_ENEMY_PLASMA) {
                                RandomObject.addCrater(enemyShotParam[idx + SHOT_PARAM_XPOS] / 1024 + enemyShotParam[idx + SHOT_PARAM_WIDTH] / 2, true);
                            } else {
                                Explosion.generate(enemyShotParam[idx + SHOT_PARAM_XPOS] / 1024 - ((62 - enemyShotParam[idx + SHOT_PARAM_WIDTH]) / 2),
                                        RandomObject.randomObjectPosY - ((55 - enemyShotParam[idx + SHOT_PARAM_HEIGHT]) / 2), 4, 0);
                                RandomObject.addCrater(enemyShotParam[idx + SHOT_PARAM_XPOS] / 1024 + enemyShotParam[idx + SHOT_PARAM_WIDTH] / 2, false);
                            }
                            enemyShotParam[idx + SHOT_PARAM_TYPE] = SHOT_ENEMY_NONE;
                        }

                        if (((enemyShotParam[idx + SHOT_PARAM_XPOS] / 1024) < -8) || ((enemyShotParam[idx + SHOT_PARAM_XPOS] / 1024) > MOBCanvas.CANVAS_WIDTH + 8)) {
                            enemyShotParam[idx + SHOT_PARAM_TYPE] = SHOT_ENEMY_NONE;
                        }
                        break;

                    case SHOT_ENEMY_PLASMA2:
                        // Ballistic motion in whole pixels: SPEED pixels sideways and ANGLE / 2
                        // pixels down, with ANGLE rising by 1 up to 14. From -16 the vertical
                        // steps run -8, -7, -7, -6, and so on, reaching 7 pixels down per frame.
                        enemyShotParam[idx + SHOT_PARAM_XPOS] += enemyShotParam[idx + SHOT_PARAM_SPEED] * (1024);
                        enemyShotParam[idx + SHOT_PARAM_YPOS] += (enemyShotParam[idx + SHOT_PARAM_ANGLE] / 2) * (1024);

                        if (enemyShotParam[idx + SHOT_PARAM_ANGLE] < MAX_WEIGHT_PLASMA2) {
                            enemyShotParam[idx + SHOT_PARAM_ANGLE]++;
                        }
                        if ((enemyShotParam[idx + SHOT_PARAM_YPOS] / 1024) > (Hero.tankPosY + Hero.tankHeight)) {
                            RandomObject.addCrater(enemyShotParam[idx + SHOT_PARAM_XPOS] / 1024 + enemyShotParam[idx + SHOT_PARAM_WIDTH] / 2, true);
                            enemyShotParam[idx + SHOT_PARAM_TYPE] = SHOT_ENEMY_NONE;
                        }
                        if (((enemyShotParam[idx + SHOT_PARAM_XPOS] / 1024) < -8) || ((enemyShotParam[idx + SHOT_PARAM_XPOS] / 1024) > MOBCanvas.CANVAS_WIDTH + 8)) {
                            enemyShotParam[idx + SHOT_PARAM_TYPE] = SHOT_ENEMY_NONE;
                        }
                        break;

                    case SHOT_ENEMY_LASER:
                        //the speed holds the index of the firing enemy
                        enemyShotParam[idx + SHOT_PARAM_XPOS] = (Enemy.getCenterX(enemyShotParam[idx + SHOT_PARAM_SPEED]) - 1) << 10;
                        enemyShotParam[idx + SHOT_PARAM_YPOS] = (Enemy.getCenterY(enemyShotParam[idx + SHOT_PARAM_SPEED]) + LASER_DELTA_Y) << 10;
                        // ANGLE is the laser's remaining lifetime. The laser also ends as soon as
                        // the owner's record type is no longer 19.
                        enemyShotParam[idx + SHOT_PARAM_ANGLE]--;
                        if (enemyShotParam[idx + SHOT_PARAM_ANGLE] == 0) {
                            enemyShotParam[idx + SHOT_PARAM_TYPE] = SHOT_ENEMY_NONE;
                        }
                        if (Enemy.enemyParams[enemyShotParam[idx + SHOT_PARAM_SPEED] * 15 + 0] != 19) {
                            enemyShotParam[idx + SHOT_PARAM_TYPE] = SHOT_ENEMY_NONE;
                        }
                        break;

                    case SHOT_ENEMY_ROCKET:
                        //flame effect
                        if (enemyShotParam[idx + SHOT_PARAM_SPEED] < 0) {
                            // The flame trails behind the rocket by its horizontal speed and by a
                            // third of its fall counter.
                            Explosion.generate((enemyShotParam[idx + SHOT_PARAM_XPOS] >> 10) - 4 - enemyShotParam[idx + SHOT_PARAM_SPEED],
                                    (enemyShotParam[idx + SHOT_PARAM_YPOS] >> 10) - 4 - enemyShotParam[idx + SHOT_PARAM_ANGLE] / 3, 3, 0);
                        } else {
                            Explosion.generate((enemyShotParam[idx + SHOT_PARAM_XPOS] >> 10) - 4 - enemyShotParam[idx + SHOT_PARAM_SPEED],
                                    (enemyShotParam[idx + SHOT_PARAM_YPOS] >> 10) - 4 - enemyShotParam[idx + SHOT_PARAM_ANGLE] / 3, 3, 0);
                        }
                        // The rocket moves SPEED pixels sideways and ANGLE / 3 pixels down, with
                        // the counter capped at 13, so it descends at most 4 pixels per frame.
                        enemyShotParam[idx + SHOT_PARAM_XPOS] += enemyShotParam[idx + SHOT_PARAM_SPEED] * (1024);
                        enemyShotParam[idx + SHOT_PARAM_YPOS] += (enemyShotParam[idx + SHOT_PARAM_ANGLE] / 3) * (1024);

                        if (enemyShotParam[idx + SHOT_PARAM_ANGLE] < 13) {
                            enemyShotParam[idx + SHOT_PARAM_ANGLE]++;
                        }
                        if ((enemyShotParam[idx + SHOT_PARAM_YPOS] / 1024) > (Hero.tankPosY + Hero.tankHeight)) {
                            Explosion.generate(enemyShotParam[idx + SHOT_PARAM_XPOS] / 1024 - ((62 - enemyShotParam[idx + SHOT_PARAM_WIDTH]) / 2),
                                    RandomObject.randomObjectPosY - ((55 - enemyShotParam[idx + SHOT_PARAM_HEIGHT]) / 2), 4, 0);
                            RandomObject.addCrater(enemyShotParam[idx + SHOT_PARAM_XPOS] / 1024 + enemyShotParam[idx + SHOT_PARAM_WIDTH] / 2, false);
                            enemyShotParam[idx + SHOT_PARAM_TYPE] = SHOT_ENEMY_NONE;
                        }
                        if (((enemyShotParam[idx + SHOT_PARAM_XPOS] / 1024) < -8) || ((enemyShotParam[idx + SHOT_PARAM_XPOS] / 1024) > MOBCanvas.CANVAS_WIDTH + 8)) {
                            enemyShotParam[idx + SHOT_PARAM_TYPE] = SHOT_ENEMY_NONE;
                        }
                        break;

                    case SHOT_ENEMY_BOULDER:
                        // Boulders fall like PLASMA2 but have no side exit, so they stay until
                        // they land, then leave a crater and an explosion.
                        enemyShotParam[idx + SHOT_PARAM_XPOS] += enemyShotParam[idx + SHOT_PARAM_SPEED] * (1024);
                        enemyShotParam[idx + SHOT_PARAM_YPOS] += (enemyShotParam[idx + SHOT_PARAM_ANGLE] / 2) * (1024);

                        if (enemyShotParam[idx + SHOT_PARAM_ANGLE] < MAX_WEIGHT_PLASMA2) {
                            enemyShotParam[idx + SHOT_PARAM_ANGLE]++;
                        }
                        if ((enemyShotParam[idx + SHOT_PARAM_YPOS] / 1024) > (Hero.tankPosY + Hero.tankHeight)) {
                            RandomObject.addCrater(enemyShotParam[idx + SHOT_PARAM_XPOS] / 1024 + enemyShotParam[idx + SHOT_PARAM_WIDTH] / 2, false);
                            Explosion.generate(enemyShotParam[idx + SHOT_PARAM_XPOS] / 1024 - ((62 - enemyShotParam[idx + SHOT_PARAM_WIDTH]) / 2),
                                    RandomObject.randomObjectPosY - ((55 - enemyShotParam[idx + SHOT_PARAM_HEIGHT]) / 2), 4, 0);
                            enemyShotParam[idx + SHOT_PARAM_TYPE] = SHOT_ENEMY_NONE;
                        }
                        break;

                    case SHOT_ENEMY_MINE:
                        // Mines drift SPEED / 3 pixels sideways and fall ANGLE / 2 pixels, with
                        // the counter capped at 8, so they fall at most 4 pixels per frame.
                        enemyShotParam[idx + SHOT_PARAM_XPOS] += (enemyShotParam[idx + SHOT_PARAM_SPEED] / 3) * (1024);
                        enemyShotParam[idx + SHOT_PARAM_YPOS] += (enemyShotParam[idx + SHOT_PARAM_ANGLE] / 2) * (1024);

                        if (enemyShotParam[idx + SHOT_PARAM_ANGLE] < 8) {
                            enemyShotParam[idx + SHOT_PARAM_ANGLE]++;
                        }
                        // The horizontal speed is pulled toward the tank's left edge. It changes
                        // by 1 while moving away from the hero and by 2 while already moving
                        // toward it, clamped to ±ROTOMINE_MAX_SPEED_X.
                        if ((enemyShotParam[idx + SHOT_PARAM_XPOS] / 1024) > Hero.tankPosX) {
                            if (enemyShotParam[idx + SHOT_PARAM_SPEED] >= 0) {
                                enemyShotParam[idx + SHOT_PARAM_SPEED] -= 1;
                            } else {
                                enemyShotParam[idx + SHOT_PARAM_SPEED] -= 2;
                            }
                        } else {
                            if (enemyShotParam[idx + SHOT_PARAM_SPEED] <= 0) {
                                enemyShotParam[idx + SHOT_PARAM_SPEED] += 1;
                            } else {
                                enemyShotParam[idx + SHOT_PARAM_SPEED] += 2;
                            }
                        }
                        if (enemyShotParam[idx + SHOT_PARAM_SPEED] > ROTOMINE_MAX_SPEED_X) {
                            enemyShotParam[idx + SHOT_PARAM_SPEED] = ROTOMINE_MAX_SPEED_X;
                        }
                        if (enemyShotParam[idx + SHOT_PARAM_SPEED] < -ROTOMINE_MAX_SPEED_X) {
                            enemyShotParam[idx + SHOT_PARAM_SPEED] = -ROTOMINE_MAX_SPEED_X;
                        }
                        if ((enemyShotParam[idx + SHOT_PARAM_YPOS] / 1024) > (Hero.tankPosY + Hero.tankHeight)) {
                            Explosion.generate(enemyShotParam[idx + SHOT_PARAM_XPOS] / 1024 - ((62 - enemyShotParam[idx + SHOT_PARAM_WIDTH]) / 2),
                                    RandomObject.randomObjectPosY - ((55 - enemyShotParam[idx + SHOT_PARAM_HEIGHT]) / 2), 4, 0);
                            RandomObject.addCrater(enemyShotParam[idx + SHOT_PARAM_XPOS] / 1024 + enemyShotParam[idx + SHOT_PARAM_WIDTH] / 2, false);
                            enemyShotParam[idx + SHOT_PARAM_TYPE] = SHOT_ENEMY_NONE;
                        }
                        break;

                    case SHOT_ENEMY_BURST:
                        // A burst rocket flies flat until it passes the hero centre in its
                        // direction of travel, then explodes in place.
                        if ((((enemyShotParam[idx + SHOT_PARAM_XPOS] >> 10) <= (Hero.tankPosX + Hero.tankWidth / 2)) && (enemyShotParam[idx + SHOT_PARAM_SPEED] < 0)) ||
                                ((((enemyShotParam[idx + SHOT_PARAM_XPOS] >> 10) >= (Hero.tankPosX + Hero.tankWidth / 2)) && (enemyShotParam[idx + SHOT_PARAM_SPEED] > 0)))) {
                            Explosion.generate(enemyShotParam[idx + SHOT_PARAM_XPOS] / 1024 - ((62 - enemyShotParam[idx + SHOT_PARAM_WIDTH]) / 2),
                                    enemyShotParam[idx + SHOT_PARAM_YPOS] / 1024 - ((62 - enemyShotParam[idx + SHOT_PARAM_HEIGHT]) / 2), 0, 0);
                            // The record is freed before spawning, so the first generateEnemy may
                            // reuse this same record. The later calls still read the same pixel
                            // position, because it was stored back as whole pixels times 1024.
                            enemyShotParam[idx + SHOT_PARAM_TYPE] = SHOT_ENEMY_NONE;
                            recomputeMaxEnemyShot();
                            // The burst leaves one PLASMA2 that hops up and drops, plus a fixed
                            // fan of three plasma pieces at 224, 192 and 160.
                            generateEnemy(enemyShotParam[idx + SHOT_PARAM_XPOS] / 1024, enemyShotParam[idx + SHOT_PARAM_YPOS] / 1024, SHOT_ENEMY_PLASMA2, 0, FRAG_PLASMA_SPEED_Y);
                            generateEnemy(enemyShotParam[idx + SHOT_PARAM_XPOS] / 1024, enemyShotParam[idx + SHOT_PARAM_YPOS] / 1024, SHOT_ENEMY_PLASMA3, PLASMA_BURST_SPEED, 224);
                            generateEnemy(enemyShotParam[idx + SHOT_PARAM_XPOS] / 1024, enemyShotParam[idx + SHOT_PARAM_YPOS] / 1024, SHOT_ENEMY_PLASMA3, PLASMA_BURST_SPEED, 192);
                            generateEnemy(enemyShotParam[idx + SHOT_PARAM_XPOS] / 1024, enemyShotParam[idx + SHOT_PARAM_YPOS] / 1024, SHOT_ENEMY_PLASMA3, PLASMA_BURST_SPEED, 160);
                        } else {
                            enemyShotParam[idx + SHOT_PARAM_XPOS] += enemyShotParam[idx + SHOT_PARAM_SPEED] * (1024);
                        }
                        // Burst rockets are freed once they are completely off the left edge or
                        // past the right edge.
                        if (((enemyShotParam[idx + SHOT_PARAM_XPOS] / 1024) < -(imgEnemyBurst.getWidth() / 3)) || ((enemyShotParam[idx + SHOT_PARAM_XPOS] / 1024) > MOBCanvas.CANVAS_WIDTH)) {
                            enemyShotParam[idx + SHOT_PARAM_TYPE] = SHOT_ENEMY_NONE;
                        }
                        break;

                    case SHOT_ENEMY_BOLT:
                        // A bolt does not move; ANGLE counts down its lifetime, and draw shows it
                        // only on even counts.
                        enemyShotParam[idx + SHOT_PARAM_ANGLE]--;
                        if (enemyShotParam[idx + SHOT_PARAM_ANGLE] == 0) {
                            enemyShotParam[idx + SHOT_PARAM_TYPE] = SHOT_ENEMY_NONE;
                        }
                        break;

                    case SHOT_ENEMY_LASERBEAM:
                        switch (lastLaserBeamRandom) {
                            case 0:
                            case 1:
                                // Patterns 0 and 1 move in a straight line along the beam angle.
                                enemyShotParam[idx + SHOT_PARAM_XPOS] += enemyShotParam[idx + SHOT_PARAM_SPEED] * gameTopLevel.cos(enemyShotParam[idx + SHOT_PARAM_ANGLE]);
                                enemyShotParam[idx + SHOT_PARAM_YPOS] -= enemyShotParam[idx + SHOT_PARAM_SPEED] * gameTopLevel.sin(enemyShotParam[idx + SHOT_PARAM_ANGLE]);
                                break;

                            case 2:
                                // Pattern 2 moves twice as far sideways and half as far down,
                                // while the angle sweeps by TARGET each update and reverses at 168
                                // or below and at 216 or above.
                                enemyShotParam[idx + SHOT_PARAM_XPOS] += enemyShotParam[idx + SHOT_PARAM_SPEED] * gameTopLevel.cos(enemyShotParam[idx + SHOT_PARAM_ANGLE]) * 2;
                                enemyShotParam[idx + SHOT_PARAM_YPOS] -= enemyShotParam[idx + SHOT_PARAM_SPEED] * gameTopLevel.sin(enemyShotParam[idx + SHOT_PARAM_ANGLE]) / 2;
                                enemyShotParam[idx + SHOT_PARAM_ANGLE] += enemyShotParam[idx + SHOT_PARAM_TARGET];
                                if (enemyShotParam[idx + SHOT_PARAM_ANGLE] <= 168) {
                                    enemyShotParam[idx + SHOT_PARAM_TARGET] = -enemyShotParam[idx + SHOT_PARAM_TARGET];
                                }
                                if (enemyShotParam[idx + SHOT_PARAM_ANGLE] >= 216) {
                                    enemyShotParam[idx + SHOT_PARAM_TARGET] = -enemyShotParam[idx + SHOT_PARAM_TARGET];
                                }
                                break;
                        }

                        // Laser beams are freed only when they pass the bottom of the canvas.
                        if ((enemyShotParam[idx + SHOT_PARAM_YPOS] / 1024) > (MOBCanvas.CANVAS_HEIGHT)) {
                            enemyShotParam[idx + SHOT_PARAM_TYPE] = SHOT_ENEMY_NONE;
                        }
                        break;

                    case SHOT_ENEMY_LASERBEAM2:
                        switch (lastLaserBeamRandom) {
                            case 0:
                            case 1:
                                enemyShotParam[idx + SHOT_PARAM_XPOS] += enemyShotParam[idx + SHOT_PARAM_SPEED] * gameTopLevel.cos(enemyShotParam[idx + SHOT_PARAM_ANGLE]);
                                enemyShotParam[idx + SHOT_PARAM_YPOS] -= enemyShotParam[idx + SHOT_PARAM_SPEED] * gameTopLevel.sin(enemyShotParam[idx + SHOT_PARAM_ANGLE]);
                                break;

                            case 2:
                                enemyShotParam[idx + SHOT_PARAM_XPOS] += enemyShotParam[idx + SHOT_PARAM_SPEED] * gameTopLevel.cos(enemyShotParam[idx + SHOT_PARAM_ANGLE]) * 2;
                                enemyShotParam[idx + SHOT_PARAM_YPOS] -= enemyShotParam[idx + SHOT_PARAM_SPEED] * gameTopLevel.sin(enemyShotParam[idx + SHOT_PARAM_ANGLE]) / 2;
                                enemyShotParam[idx + SHOT_PARAM_ANGLE] += enemyShotParam[idx + SHOT_PARAM_TARGET];
                                if (enemyShotParam[idx + SHOT_PARAM_ANGLE] <= 168) {
                                    enemyShotParam[idx + SHOT_PARAM_TARGET] = -enemyShotParam[idx + SHOT_PARAM_TARGET];
                                }
                                if (enemyShotParam[idx + SHOT_PARAM_ANGLE] >= 216) {
                                    enemyShotParam[idx + SHOT_PARAM_TARGET] = -enemyShotParam[idx + SHOT_PARAM_TARGET];
                                }
                                break;
                        }

                        if ((enemyShotParam[idx + SHOT_PARAM_YPOS] / 1024) > (MOBCanvas.CANVAS_HEIGHT)) {
                            enemyShotParam[idx + SHOT_PARAM_TYPE] = SHOT_ENEMY_NONE;
                        }
                        break;
                }
            }
            idx += SHOT_ENEMY_PARAM_MAX;
        }

        // Trims the enemy high-water mark after the pass, since records freed above leave trailing
        // gaps.
        recomputeMaxEnemyShot();
    }

    /**
     * Two phases: enemy shots are tested against hero shot boxes, then the hero laser, found on
     * the way, is cast as a ray against enemy shots and either enemies or boss collision boxes.
     */
    static void checkCollision() {
        int angleToTarget;
        int delta;
        int angleToTarget2;
        int delta2;
        int tempSpeed;

        // Remembers the record index of the hero laser, since the laser takes no part in box
        // tests.
        int laserIndex = -1;
        int idx = 0;
        int idx2;
        for (int index = 0; index < enemyShotCurrentMax; index++) {
            if (enemyShotParam[idx + SHOT_PARAM_TYPE] != SHOT_TYPE_NONE) {
                // Breakable enemy shots are box-tested against ordinary hero shots. Plasma,
                // PLASMA2, meteors, lasers, bolts and beams take the other branch, where only
                // nukes and mega lasers affect them.
                if ((enemyShotParam[idx + SHOT_PARAM_TYPE] != SHOT_ENEMY_PLASMA) && (enemyShotParam[idx + SHOT_PARAM_TYPE] != SHOT_ENEMY_PLASMA2) &&
                        (enemyShotParam[idx + SHOT_PARAM_TYPE] != SHOT_ENEMY_METEOR) && (enemyShotParam[idx + SHOT_PARAM_TYPE] != SHOT_ENEMY_LASER) &&
                        (enemyShotParam[idx + SHOT_PARAM_TYPE] != SHOT_ENEMY_BOLT) && (enemyShotParam[idx + SHOT_PARAM_TYPE] != SHOT_ENEMY_LASERBEAM) &&
                        (enemyShotParam[idx + SHOT_PARAM_TYPE] != SHOT_ENEMY_LASERBEAM2)) {
                    idx2 = 0;
                    for (int index2 = 0; index2 < heroShotCurrentMax; index2++) {
                        if (heroShotParam[idx2 + SHOT_PARAM_TYPE] != SHOT_TYPE_NONE) {
                            if (heroShotParam[idx2 + SHOT_PARAM_TYPE] == SHOT_HERO_LASER) {
                                laserIndex = index2;
                            } else {
                                // Both boxes are shrunk by ADJUST_COLL_PARAM on every side, so a
                                // 10-pixel shot tests as 6 pixels.
                                if (inGame.collision(enemyShotParam[idx + SHOT_PARAM_XPOS] / 1024 + ADJUST_COLL_PARAM, enemyShotParam[idx + SHOT_PARAM_YPOS] / 1024 + ADJUST_COLL_PARAM,
                                        enemyShotParam[idx + SHOT_PARAM_WIDTH] - ADJUST_COLL_PARAM * 2, enemyShotParam[idx + SHOT_PARAM_HEIGHT] - ADJUST_COLL_PARAM * 2,
                                        (heroShotParam[idx2 + SHOT_PARAM_XPOS] / 1024) + ADJUST_COLL_PARAM, (heroShotParam[idx2 + SHOT_PARAM_YPOS] / 1024) + ADJUST_COLL_PARAM,
                                        heroShotParam[idx2 + SHOT_PARAM_WIDTH] - ADJUST_COLL_PARAM * 2, heroShotParam[idx2 + SHOT_PARAM_HEIGHT] - ADJUST_COLL_PARAM * 2)) {
                                    // Damage is the hero shot's power. An enemy shot left above
                                    // zero only sparks at the hero shot's position.
                                    enemyShotParam[idx + SHOT_PARAM_POWER] -= heroShotParam[idx2 + SHOT_PARAM_POWER];
                                    if (enemyShotParam[idx + SHOT_PARAM_POWER] <= 0) {
                                        if (enemyShotParam[idx + SHOT_PARAM_TYPE] == SHOT_ENEMY_FAT) {
                                            Explosion.generate((enemyShotParam[idx + SHOT_PARAM_XPOS] / 1024) - ((62 - enemyShotParam[idx + SHOT_PARAM_WIDTH]) / 2),
                                                    enemyShotParam[idx + SHOT_PARAM_YPOS] / 1024 - ((55 - enemyShotParam[idx + SHOT_PARAM_HEIGHT]) / 2), 0, 0);
                                        } else {
                                            Explosion.generate((enemyShotParam[idx + SHOT_PARAM_XPOS] / 1024) - ((62 - enemyShotParam[idx + SHOT_PARAM_WIDTH]) / 2),
                                                    enemyShotParam[idx + SHOT_PARAM_YPOS] / 1024 - ((55 - enemyShotParam[idx + SHOT_PARAM_HEIGHT]) / 2), 4, 0);
                                        }
                                        
                                        // A destroyed enemy shot adds its points, sets bit 2 of
                                        // Board.drawStatus, and shows a floating score unless
                                        // levelNb is 255.
                                        Board.score += shotPoints[enemyShotParam[idx + SHOT_PARAM_TYPE]];
                                        Board.drawStatus |= 2;
                                        if (inGame.levelNb != 255) {
                                            Bonus.generateString((shotPoints[enemyShotParam[idx + SHOT_PARAM_TYPE]]) + "", enemyShotParam[idx + SHOT_PARAM_XPOS] / 1024, enemyShotParam[idx + SHOT_PARAM_YPOS] / 1024, true);
                                        }

                                        enemyShotParam[idx + SHOT_PARAM_TYPE] = SHOT_ENEMY_NONE;
                                        recomputeMaxEnemyShot();
                                    } else {
                                        Explosion.generate(heroShotParam[idx2 + SHOT_PARAM_XPOS] / 1024, heroShotParam[idx2 + SHOT_PARAM_YPOS] / 1024, 2, 0);
                                    }
                                    // Every hero shot except a nuke is used up by a hit. The break
                                    // stops this enemy shot from being hit again in the same call.
                                    if (heroShotParam[idx2 + SHOT_PARAM_TYPE] != SHOT_HERO_NUKE) {
                                        heroShotParam[idx2 + SHOT_PARAM_TYPE] = SHOT_TYPE_NONE;
                                        recomputeMaxHeroShot();
                                    }
                                    break;
                                }
                            }
                        }
                        idx2 += SHOT_PARAM_MAX;
                    }
                } else {
                    idx2 = 0;
                    for (int index2 = 0; index2 < heroShotCurrentMax; index2++) {
                        if (heroShotParam[idx2 + SHOT_PARAM_TYPE] == SHOT_HERO_LASER) {
                            laserIndex = index2;
                        } else {
                            // Any nuke in the pool destroys every one of these otherwise
                            // unbreakable shots outright, with full score.
                            if (heroShotParam[idx2 + SHOT_PARAM_TYPE] == SHOT_HERO_NUKE) {
                                Explosion.generate((enemyShotParam[idx + SHOT_PARAM_XPOS] / 1024) - ((62 - enemyShotParam[idx + SHOT_PARAM_WIDTH]) / 2),
                                        enemyShotParam[idx + SHOT_PARAM_YPOS] / 1024 - ((55 - enemyShotParam[idx + SHOT_PARAM_HEIGHT]) / 2), 4, 0);
                                Board.score += shotPoints[enemyShotParam[idx + SHOT_PARAM_TYPE]];
                                Board.drawStatus |= 2;
                                if (inGame.levelNb != 255) {
                                    Bonus.generateString((shotPoints[enemyShotParam[idx + SHOT_PARAM_TYPE]]) + "", enemyShotParam[idx + SHOT_PARAM_XPOS] / 1024, enemyShotParam[idx + SHOT_PARAM_YPOS] / 1024, true);
                                }
                                enemyShotParam[idx + SHOT_PARAM_TYPE] = SHOT_ENEMY_NONE;
                                recomputeMaxEnemyShot();
                            } else {
                                if (heroShotParam[idx2 + SHOT_PARAM_TYPE] == SHOT_HERO_MEGALASER) {
                                    // A mega laser destroys these shots on a 2-pixel-shrunk box
                                    // overlap, except enemy lasers.
                                    if ((enemyShotParam[idx + SHOT_PARAM_TYPE] != SHOT_ENEMY_LASER) && inGame.collision(enemyShotParam[idx + SHOT_PARAM_XPOS] / 1024 + 2, enemyShotParam[idx + SHOT_PARAM_YPOS] / 1024 + 2,
                                            enemyShotParam[idx + SHOT_PARAM_WIDTH] - 4, enemyShotParam[idx + SHOT_PARAM_HEIGHT] - 4, heroShotParam[idx2 + SHOT_PARAM_XPOS] / 1024 + 2,
                                            heroShotParam[idx2 + SHOT_PARAM_YPOS] / 1024 + 2, heroShotParam[idx2 + SHOT_PARAM_WIDTH] - 4, heroShotParam[idx2 + SHOT_PARAM_HEIGHT] - 4)) {
                                        Explosion.generate((enemyShotParam[idx + SHOT_PARAM_XPOS] / 1024) - ((62 - enemyShotParam[idx + SHOT_PARAM_WIDTH]) / 2),
                                                enemyShotParam[idx + SHOT_PARAM_YPOS] / 1024 - ((55 - enemyShotParam[idx + SHOT_PARAM_HEIGHT]) / 2), 4, 0);
                                        Board.score += shotPoints[enemyShotParam[idx + SHOT_PARAM_TYPE]];
                                        Board.drawStatus |= 2;
                                        if (inGame.levelNb != 255) {
                                            Bonus.generateString((shotPoints[enemyShotParam[idx + SHOT_PARAM_TYPE]]) + "", enemyShotParam[idx + SHOT_PARAM_XPOS] / 1024, enemyShotParam[idx + SHOT_PARAM_YPOS] / 1024, true);
                                        }

                                        enemyShotParam[idx + SHOT_PARAM_TYPE] = SHOT_ENEMY_NONE;
                                        recomputeMaxEnemyShot();
                                    }
                                }
                            }
                        }
                        idx2 += SHOT_PARAM_MAX;
                    }
                }
            }
            idx += SHOT_ENEMY_PARAM_MAX;
        }

        // If the enemy pool was empty, the loops above never looked at the hero pool, so the laser
        // has to be searched for here.
        if ((laserIndex == -1) && (enemyShotCurrentMax == 0)) {
            idx2 = 0;
            for (int index2 = 0; index2 < heroShotCurrentMax; index2++) {
                if (heroShotParam[idx2 + SHOT_PARAM_TYPE] == SHOT_HERO_LASER) {
                    laserIndex = index2;
                    break;
                }
                idx2 += SHOT_PARAM_MAX;
            }
        }

        // A beam shortened by a hit grows back 32 pixels per call. From 100 it reaches 132, then
        // 164, and so on up to 380, unless something blocks it again.
        if (heroLaserNormalLength < MAX_LASER_LENGTH) {
            heroLaserNormalLength += 32;
            if (heroLaserNormalLength > MAX_LASER_LENGTH) {
                heroLaserNormalLength = MAX_LASER_LENGTH;
            }
        }
        heroLaserLength = heroLaserNormalLength;

        if (laserIndex != -1) {
            // Candidates are compared by squared distance, starting from the squared beam length,
            // so anything beyond the beam's reach is ignored.
            int shortestShotDist = heroLaserLength * heroLaserLength;
            int shortestEnemyDist = shortestShotDist;

            int shortestShotDistIdx = -1;
            int shortestEnemyDistIdx = -1;

            idx = 0;
            for (int index = 0; index < enemyShotCurrentMax; index++) {
                if (enemyShotParam[idx + SHOT_PARAM_TYPE] == SHOT_TYPE_NONE) {
                    idx += SHOT_ENEMY_PARAM_MAX;
                    continue;
                }

                // Plasma, PLASMA2, lasers and beams are passed through by the laser, while meteors
                // and bolts can block it.
                if ((enemyShotParam[idx + SHOT_PARAM_TYPE] == SHOT_ENEMY_PLASMA) || (enemyShotParam[idx + SHOT_PARAM_TYPE] == SHOT_ENEMY_PLASMA2) ||
                        (enemyShotParam[idx + SHOT_PARAM_TYPE] == SHOT_ENEMY_LASER) ||
                        (enemyShotParam[idx + SHOT_PARAM_TYPE] == SHOT_ENEMY_LASERBEAM) || (enemyShotParam[idx + SHOT_PARAM_TYPE] == SHOT_ENEMY_LASERBEAM2)) {

                    idx += SHOT_PARAM_MAX;
                    continue;
                }

                
                int collSize = ADJUST_COLL_PARAM;
                // Angle from the hero's top centre to the shot. The shot is on the beam if this is
                // within ±2 units of Hero.targetAngle, or ±4 for a fat bomb.
                int angleToTargetHeroEnemy = gameTopLevel.ratan2(Hero.tankPosY - enemyShotParam[idx + SHOT_PARAM_YPOS] / 1024, enemyShotParam[idx + SHOT_PARAM_XPOS] / 1024 - (Hero.tankPosX + Hero.tankWidth / 2)) / 16;
                if (enemyShotParam[idx + SHOT_PARAM_TYPE] == SHOT_ENEMY_FAT) {
                    collSize = 4;
                }
                if (((angleToTargetHeroEnemy - collSize) > Hero.targetAngle) || ((angleToTargetHeroEnemy + collSize) < Hero.targetAngle)) {
                    idx += SHOT_PARAM_MAX;
                    continue;
                }

                // Squared pixel distance from the hero's top centre to the shot, kept if it is the
                // nearest so far.
                delta = (Hero.tankPosY - enemyShotParam[idx + SHOT_PARAM_YPOS] / 1024) * (Hero.tankPosY - enemyShotParam[idx + SHOT_PARAM_YPOS] / 1024) +
                        (Hero.tankPosX + Hero.tankWidth / 2 - enemyShotParam[idx + SHOT_PARAM_XPOS] / 1024) * (Hero.tankPosX + Hero.tankWidth / 2 - enemyShotParam[idx + SHOT_PARAM_XPOS] / 1024);

                if (delta < shortestShotDist) {
                    shortestShotDistIdx = index;
                    shortestShotDist = delta;
                }

                idx += SHOT_PARAM_MAX;
            }

            if ((inGame.gameStatus & 0x40) == 0) {
                int tmp = 0;
                // Checks all 12 enemy records of 15 ints. Empty records are skipped, and so are
                // type-10 records whose value at offset 9 is negative.
                for (int index = 0; index < 12; index++) {
                    if (((Enemy.enemyParams[tmp + 0] != 10) || (Enemy.enemyParams[tmp + 9] >= 0)) && (Enemy.enemyParams[tmp + 0] != -1)) {
                        //get the angle d between the hero shot and the enemy
                        angleToTarget = gameTopLevel.ratan2((Hero.tankPosY + Hero.tankHeight / 2) - (Enemy.enemyParams[tmp + 2]), (Enemy.enemyParams[tmp + 1]) - (Hero.tankPosX + Hero.tankWidth / 2)) / 16;
                        angleToTarget2 = gameTopLevel.ratan2((Hero.tankPosY + Hero.tankHeight / 2) - (Enemy.enemyParams[tmp + 2] + Enemy.enemyParams[tmp + 6]), (Enemy.enemyParams[tmp + 1]) - (Hero.tankPosX + Hero.tankWidth / 2)) / 16;
                        if (angleToTarget2 > 192) {
                            angleToTarget2 = angleToTarget2 - 256;
                        }

                        delta = gameTopLevel.ratan2((Hero.tankPosY + Hero.tankHeight / 2) - (Enemy.enemyParams[tmp + 2]), (Enemy.enemyParams[tmp + 1] + Enemy.enemyParams[tmp + 5]) - (Hero.tankPosX + Hero.tankWidth / 2)) / 16;
                        delta2 = gameTopLevel.ratan2((Hero.tankPosY + Hero.tankHeight / 2) - (Enemy.enemyParams[tmp + 2] + Enemy.enemyParams[tmp + 6]), (Enemy.enemyParams[tmp + 1] + Enemy.enemyParams[tmp + 5]) - (Hero.tankPosX + Hero.tankWidth / 2)) / 16;
                        if (delta2 > 192) {
                            delta2 = delta2 - 256;
                        }

                        // The beam hits when Hero.targetAngle lies between the smaller right-side
                        // angle and the larger left-side angle, a range widened by one unit at
                        // each end.
                        if (angleToTarget2 > angleToTarget) {
                            angleToTarget = angleToTarget2;
                        }
                        if (delta2 < delta) {
                            delta = delta2;
                        }
                        //collision angle enlarged !
                        angleToTarget++;
                        delta--;

                        if ((angleToTarget >= Hero.targetAngle) && (delta <= Hero.targetAngle)) {
                            // Squared distance from the hero centre to the box centre, used to
                            // pick the nearest enemy on the beam.
                            tempSpeed = (Hero.tankPosY + Hero.tankHeight / 2 - (Enemy.enemyParams[tmp + 2] + Enemy.enemyParams[tmp + 6] / 2)) * (Hero.tankPosY + Hero.tankHeight / 2 - (Enemy.enemyParams[tmp + 2] + Enemy.enemyParams[tmp + 6] / 2));
                            tempSpeed += (Hero.tankPosX + Hero.tankWidth / 2 - (Enemy.enemyParams[tmp + 1] + Enemy.enemyParams[tmp + 5] / 2)) * (Hero.tankPosX + Hero.tankWidth / 2 - (Enemy.enemyParams[tmp + 1] + Enemy.enemyParams[tmp + 5] / 2));

                            if (tempSpeed < shortestEnemyDist) {
                                shortestEnemyDist = tempSpeed;
                                shortestEnemyDistIdx = index;
                            }
                        }
                    }
                    tmp += 15;
                }
            } else {
                // In boss mode, each boss collision box is an 11-int block starting at
                // Boss.bossCollisionOffset. Boxes whose value at offset 4 is 0 are skipped.
                int tmp = Boss.bossCollisionOffset;
                for (int bossColl = 0; bossColl < Boss.bossNbCollisions; bossColl++) {
                    if (Boss.currentBoss[tmp + 4] != 0) {
                        //get the angle d between the hero shot and the enemy
                        angleToTarget = gameTopLevel.ratan2((Hero.tankPosY + Hero.tankHeight / 2) - (Boss.bossY + Boss.getCollY(bossColl)), (Boss.bossX + Boss.getCollX(bossColl)) - (Hero.tankPosX + Hero.tankWidth / 2)) / 16;
                        angleToTarget2 = gameTopLevel.ratan2((Hero.tankPosY + Hero.tankHeight / 2) - (Boss.bossY + Boss.getCollY(bossColl) + Boss.getCollHeight(bossColl)), (Boss.bossX + Boss.getCollX(bossColl)) - (Hero.tankPosX + Hero.tankWidth / 2)) / 16;

                        // A box with both left corners at angles above 128 is ignored.
                        if ((angleToTarget > 128) && (angleToTarget2 > 128)) {
                            tmp += 11;
                            continue;
                        }

                        if (angleToTarget2 > 192) {
                            angleToTarget2 = angleToTarget2 - 256;
                        }

                        delta = gameTopLevel.ratan2((Hero.tankPosY + Hero.tankHeight / 2) - (Boss.bossY + Boss.getCollY(bossColl)), (Boss.bossX + Boss.getCollX(bossColl) + Boss.getCollWidth(bossColl)) - (Hero.tankPosX + Hero.tankWidth / 2)) / 16;
                        delta2 = gameTopLevel.ratan2((Hero.tankPosY + Hero.tankHeight / 2) - (Boss.bossY + Boss.getCollY(bossColl) + Boss.getCollHeight(bossColl)), (Boss.bossX + Boss.getCollX(bossColl) + Boss.getCollWidth(bossColl)) - (Hero.tankPosX + Hero.tankWidth / 2)) / 16;

                        if (delta2 > 192) {
                            delta2 = delta2 - 256;
                        }

                        if (angleToTarget2 > angleToTarget) {
                            angleToTarget = angleToTarget2;
                        }
                        if (delta2 < delta) {
                            delta = delta2;
                        }

                        if ((angleToTarget >= Hero.targetAngle) && (delta <= Hero.targetAngle)) {
                            tempSpeed = (Hero.tankPosY + Hero.tankHeight / 2 - (Boss.bossY + Boss.getCollY(bossColl) + Boss.getCollHeight(bossColl) / 2)) * (Hero.tankPosY + Hero.tankHeight / 2 - (Boss.bossY + Boss.getCollY(bossColl) + Boss.getCollHeight(bossColl) / 2));
                            tempSpeed += (Hero.tankPosX + Hero.tankWidth / 2 - (Boss.bossX + Boss.getCollX(bossColl) + Boss.getCollWidth(bossColl) / 2)) * (Hero.tankPosX + Hero.tankWidth / 2 - (Boss.bossX + Boss.getCollX(bossColl) + Boss.getCollWidth(bossColl) / 2));

                            if (tempSpeed < shortestEnemyDist) {
                                shortestEnemyDist = tempSpeed;
                                shortestEnemyDistIdx = bossColl;
                            }
                        }
                    }
                    tmp += 11;
                }
            }
        
            // When both an enemy and a shot lie on the beam, only the nearer one is kept; on equal
            // distances the enemy wins.
            if ((shortestEnemyDistIdx != -1) && (shortestShotDistIdx != -1)) {
                if (shortestEnemyDist > shortestShotDist) {
                    shortestEnemyDistIdx = -1;
                } else {
                    shortestShotDistIdx = -1;
                }
            }

            if (shortestShotDistIdx != -1) {
                // The beam is cut to the shot's distance minus 4 and remembered, so the next
                // frames regrow it from there.
                heroLaserLength = sqrt(shortestShotDist) + ADJUST_SHOT_DISTANCE_LASER;
                heroLaserNormalLength = heroLaserLength;

                int index = shortestShotDistIdx * SHOT_PARAM_MAX;
                enemyShotParam[index + SHOT_PARAM_POWER] -= heroShotParam[laserIndex * SHOT_PARAM_MAX + SHOT_PARAM_POWER];
                if (enemyShotParam[index + SHOT_PARAM_POWER] <= 0) {
                    if (enemyShotParam[index + SHOT_PARAM_TYPE] == SHOT_ENEMY_FAT) {
                        Explosion.generate((enemyShotParam[index + SHOT_PARAM_XPOS] / 1024) - ((62 - enemyShotParam[index + SHOT_PARAM_WIDTH]) / 2),
                                enemyShotParam[index + SHOT_PARAM_YPOS] / 1024 - ((55 - enemyShotParam[index + SHOT_PARAM_HEIGHT]) / 2), 0, 0);
                    } else {
                        Explosion.generate((enemyShotParam[index + SHOT_PARAM_XPOS] / 1024) - ((62 - enemyShotParam[index + SHOT_PARAM_WIDTH]) / 2),
                                enemyShotParam[index + SHOT_PARAM_YPOS] / 1024 - ((55 - enemyShotParam[index + SHOT_PARAM_HEIGHT]) / 2), 4, 0);
                    }
                    Board.score += shotPoints[enemyShotParam[index + SHOT_PARAM_TYPE]];
                    Board.drawStatus |= 2;
                    if (inGame.levelNb != 255) {
                        Bonus.generateString((shotPoints[enemyShotParam[index + SHOT_PARAM_TYPE]]) + "", enemyShotParam[index + SHOT_PARAM_XPOS] / 1024, enemyShotParam[index + SHOT_PARAM_YPOS] / 1024, true);
                    }
                    
                    enemyShotParam[index + SHOT_PARAM_TYPE] = SHOT_ENEMY_NONE;
                    recomputeMaxEnemyShot();
                }

                int laserIdx = laserIndex * SHOT_PARAM_MAX;
                // A spark explosion is drawn at the shortened beam's tip.
                Explosion.generate((heroShotParam[laserIdx + SHOT_PARAM_XPOS] + heroLaserLength * gameTopLevel.cos(heroShotParam[laserIdx + SHOT_PARAM_ANGLE])) / 1024,
                                       (heroShotParam[laserIdx + SHOT_PARAM_YPOS] - heroLaserLength * gameTopLevel.sin(heroShotParam[laserIdx + SHOT_PARAM_ANGLE])) / 1024, 8, 0);

            }

            if (shortestEnemyDistIdx != -1) {
                // The beam stops 16 pixels short of the enemy or boss box centre.
                heroLaserLength = sqrt(shortestEnemyDist) + ADJUST_ENEMY_DISTANCE_LASER;
                heroLaserNormalLength = heroLaserLength;

                int index = laserIndex * SHOT_PARAM_MAX;

                if ((inGame.gameStatus & 0x40) == 0) {
                    int index2 = shortestEnemyDistIdx * 15;

                    // The enemy's value at offset 12 drops by the laser power. The enemy is then
                    // passed to Enemy.dead or Enemy.notDead together with the laser record's
                    // offset.
                    Enemy.enemyParams[index2 + 12] -= heroShotParam[index + SHOT_PARAM_POWER];
                    if (Enemy.enemyParams[index2 + 12] <= 0) {
                        Enemy.dead(index2, index);
                    } else {
                        Enemy.notDead(index2, index);
                    }
                } else {
                    Explosion.generate((heroShotParam[index + SHOT_PARAM_XPOS] + heroLaserLength * gameTopLevel.cos(heroShotParam[index + SHOT_PARAM_ANGLE])) / 1024,
                            (heroShotParam[index + SHOT_PARAM_YPOS] - heroLaserLength * gameTopLevel.sin(heroShotParam[index + SHOT_PARAM_ANGLE])) / 1024,
                            8, 0);

                    // A boss box whose offset-4 value is negative passes damage to Boss.life.
                    // Otherwise the box's own value is reduced but kept at 1 or more, so the box
                    // stays in the laser test.
                    if (Boss.currentBoss[Boss.bossCollisionOffset + shortestEnemyDistIdx * 11 + 4] < 0) {
                        Boss.life -= heroShotParam[index + SHOT_PARAM_POWER];
                    } else {
                        Boss.currentBoss[Boss.bossCollisionOffset + shortestEnemyDistIdx * 11 + 4] -= heroShotParam[index + SHOT_PARAM_POWER];
                        if (Boss.currentBoss[Boss.bossCollisionOffset + shortestEnemyDistIdx * 11 + 4] < 1) {
                            Boss.currentBoss[Boss.bossCollisionOffset + shortestEnemyDistIdx * 11 + 4] = 1;
                        }
                    }
                }
            }

        }
    }

    static void draw(Graphics g) {
        int angleToTarget;
        int delta;

        // The arc is drawn only for steps 1 to 5, the steps just completed by update's cases 0 to
        // 4. Higher staticNb gives a brighter colour, three lines, or five lines above 2.
        if ((Hero.staticNb > 0) && (heroThunderStep > 0) && (heroThunderStep < 6)) {
            if (Hero.staticNb > 1) {
                g.setColor(255, 255, 255);
            } else {
                g.setColor(224, 224, 224);
            }

            g.drawLine(heroThunderStartPosX, heroThunderStartPosY, heroThunderEndPosX, heroThunderEndPosY);
            g.drawLine(heroThunderStartPosX + addThunderStart, heroThunderStartPosY, heroThunderEndPosX + addThunderEnd, heroThunderEndPosY);
            g.drawLine(heroThunderStartPosX, heroThunderStartPosY + addThunderStart, heroThunderEndPosX, heroThunderEndPosY + addThunderEnd);
            if (Hero.staticNb > 2) {
                g.drawLine(heroThunderStartPosX - addThunderStart, heroThunderStartPosY, heroThunderEndPosX - addThunderEnd, heroThunderEndPosY);
                g.drawLine(heroThunderStartPosX, heroThunderStartPosY - addThunderStart, heroThunderEndPosX, heroThunderEndPosY - addThunderEnd);
            }
        }

        // Hero shots are drawn centred on their position. Free records match no case and draw
        // nothing.
        int idx = 0;
        for (int index = 0; index < heroShotCurrentMax; index++) {
            int frameWidth;
            int frameHeight;

            int frame;
            switch (heroShotParam[idx + SHOT_PARAM_TYPE]) {
                case SHOT_HERO_NORMAL:
                    // Maps angle 0..128 onto frames 20..0: angle 64 gives frame 10, and angle 32
                    // gives frame 15.
                    frame = BASIC_WEAPON_FRAMES * 2 - (heroShotParam[idx + SHOT_PARAM_ANGLE] * BASIC_WEAPON_FRAMES * 2) / 128;
                    if (frame > BASIC_WEAPON_FRAMES * 2) {
                        frame = BASIC_WEAPON_FRAMES * 2;
                    }
                    if (frame < 0) {
                        frame = 0;
                    }

                    frameWidth = imgHeroBullets.getWidth() / (BASIC_WEAPON_FRAMES + 1);
                    frameHeight = imgHeroBullets.getHeight() / 5;

                    // Frames 0..10 are drawn directly. Frames 11..20 reuse column 20 - frame
                    // mirrored, so frame 15 draws column 5 flipped.
                    if (frame < BASIC_WEAPON_FRAMES + 1) {
                        // The sheet row is chosen by power - 2.
                        g.drawRegion(imgHeroBullets, frameWidth * frame, frameHeight * (heroShotParam[idx + SHOT_PARAM_POWER] - 2), frameWidth, frameHeight,
                                Sprite.TRANS_NONE, ((heroShotParam[idx + SHOT_PARAM_XPOS] >> 10) - (frameWidth >> 1)),
                                ((heroShotParam[idx + SHOT_PARAM_YPOS] >> 10) - (frameHeight >> 1)),
                                Graphics.TOP | Graphics.LEFT);
                    } else {
                        g.drawRegion(imgHeroBullets, frameWidth * ((BASIC_WEAPON_FRAMES * 2) - frame), frameHeight * (heroShotParam[idx + SHOT_PARAM_POWER] - 2), frameWidth, frameHeight,
                                Sprite.TRANS_MIRROR, ((heroShotParam[idx + SHOT_PARAM_XPOS] >> 10) - (frameWidth >> 1)),
                                ((heroShotParam[idx + SHOT_PARAM_YPOS] >> 10) - (frameHeight >> 1)),
                                Graphics.TOP | Graphics.LEFT);
                    }
                    break;
                case SHOT_HERO_ROCKET:
                    frame = BASIC_WEAPON_FRAMES * 2 - (heroShotParam[idx + SHOT_PARAM_ANGLE] * BASIC_WEAPON_FRAMES * 2) / 128;
                    if (frame > BASIC_WEAPON_FRAMES * 2) {
                        frame = BASIC_WEAPON_FRAMES * 2;
                    }
                    if (frame < 0) {
                        frame = 0;
                    }

                    int frameHeight2;
                    frameWidth = imgHeroRockets.getWidth() / (BASIC_WEAPON_FRAMES + 1);
                    frameHeight2 = imgHeroRockets.getHeight();

                    if (frame < BASIC_WEAPON_FRAMES + 1) {
                        g.drawRegion(imgHeroRockets, frameWidth * frame, 0, frameWidth, frameHeight2,
                                Sprite.TRANS_NONE, ((heroShotParam[idx + SHOT_PARAM_XPOS] >> 10) - (frameWidth >> 1)),
                                ((heroShotParam[idx + SHOT_PARAM_YPOS] >> 10) - (frameHeight2 >> 1)),
                                Graphics.TOP | Graphics.LEFT);
                    } else {
                        g.drawRegion(imgHeroRockets, frameWidth * ((BASIC_WEAPON_FRAMES * 2) - frame), 0, frameWidth, frameHeight2,
                                Sprite.TRANS_MIRROR, ((heroShotParam[idx + SHOT_PARAM_XPOS] >> 10) - (frameWidth >> 1)),
                                ((heroShotParam[idx + SHOT_PARAM_YPOS] >> 10) - (frameHeight2 >> 1)),
                                Graphics.TOP | Graphics.LEFT);
                    }
                    break;
                case SHOT_HERO_HOMING:
                    final int BASIC_MISSILE_FRAMES = 6;
                    int yPos = 0;
                    int type = Sprite.TRANS_NONE;

                    frameWidth = imgHeroMissiles.getWidth() / BASIC_MISSILE_FRAMES;
                    frameHeight = imgHeroMissiles.getHeight() / 2;

                    // Maps the full 0..255 circle to frames 0..19. Frames 10 and up use the second
                    // row; columns above 5 become 10 - frame mirrored. Angle 96 gives frame 7,
                    // drawn as column 3 mirrored on the first row.
                    frame = heroShotParam[idx + SHOT_PARAM_ANGLE] * BASIC_WEAPON_FRAMES * 2 / 256;
                    if (frame > BASIC_WEAPON_FRAMES * 2 - 1) {
                        frame = BASIC_WEAPON_FRAMES * 2 - 1;
                    }
                    if (frame < 0) {
                        frame = 0;
                    }
                    if (frame >= BASIC_WEAPON_FRAMES) {
                        yPos = frameHeight;
                        frame -= BASIC_WEAPON_FRAMES;
                    }
                    if (frame > BASIC_MISSILE_FRAMES - 1) {
                        frame = BASIC_WEAPON_FRAMES - frame;
                        type = Sprite.TRANS_MIRROR;
                    }

                    g.drawRegion(imgHeroMissiles, frameWidth * frame, yPos, frameWidth, frameHeight,
                            type, ((heroShotParam[idx + SHOT_PARAM_XPOS] >> 10) - (frameWidth >> 1)),
                            ((heroShotParam[idx + SHOT_PARAM_YPOS] >> 10) - (frameHeight >> 1)),
                            Graphics.TOP | Graphics.LEFT);
                    break;
                case SHOT_HERO_FLAK:
                    frameWidth = imgHeroFlak.getWidth() / 3;
                    frameHeight = imgHeroFlak.getHeight();

                    // The flak frame comes straight from ANGLE, which update cycles through 0..2.
                    g.drawRegion(imgHeroFlak, frameWidth * heroShotParam[idx + SHOT_PARAM_ANGLE], 0, frameWidth, frameHeight,
                            Sprite.TRANS_NONE, ((heroShotParam[idx + SHOT_PARAM_XPOS] >> 10) - (frameWidth >> 1)), ((heroShotParam[idx + SHOT_PARAM_YPOS] >> 10) - (frameHeight >> 1)),
                            Graphics.TOP | Graphics.LEFT);
                    break;
                case SHOT_HERO_LASER:
                    // The beam runs from HERO_LASER_DELTA pixels out to heroLaserLength pixels
                    // along the aim, computed in the ×1024 form and converted to pixels per line.
                    int tempX = heroShotParam[idx + SHOT_PARAM_XPOS] + HERO_LASER_DELTA * gameTopLevel.cos(heroShotParam[idx + SHOT_PARAM_ANGLE]);
                    int tempY = heroShotParam[idx + SHOT_PARAM_YPOS] - HERO_LASER_DELTA * gameTopLevel.sin(heroShotParam[idx + SHOT_PARAM_ANGLE]);
                    int tempX2 = heroShotParam[idx + SHOT_PARAM_XPOS] + heroLaserLength * gameTopLevel.cos(heroShotParam[idx + SHOT_PARAM_ANGLE]);
                    int tempY2 = heroShotParam[idx + SHOT_PARAM_YPOS] - heroLaserLength * gameTopLevel.sin(heroShotParam[idx + SHOT_PARAM_ANGLE]);

                    //glow effect

                    g.setColor(154, 251, 205);
                    // Six glow lines one pixel to either side give a three-pixel-wide beam.
                    g.drawLine((tempX / 1024) - LASER_WIDTH / 2, (tempY / 1024) + LASER_WIDTH / 2, (tempX2 / 1024) - LASER_WIDTH / 2, (tempY2 / 1024) + LASER_WIDTH / 2);
                    g.drawLine((tempX / 1024) - LASER_WIDTH / 2, (tempY / 1024), (tempX2 / 1024) - LASER_WIDTH / 2, (tempY2 / 1024));
                    g.drawLine((tempX / 1024), (tempY / 1024) - LASER_WIDTH / 2, (tempX2 / 1024), (tempY2 / 1024) - LASER_WIDTH / 2);

                    g.drawLine((tempX / 1024) + LASER_WIDTH / 2, (tempY / 1024) + LASER_WIDTH / 2, (tempX2 / 1024) + LASER_WIDTH / 2, (tempY2 / 1024) + LASER_WIDTH / 2);
                    g.drawLine((tempX / 1024) + LASER_WIDTH / 2, (tempY / 1024), (tempX2 / 1024) + LASER_WIDTH / 2, (tempY2 / 1024));
                    g.drawLine((tempX / 1024), (tempY / 1024) + LASER_WIDTH / 2, (tempX2 / 1024), (tempY2 / 1024) + LASER_WIDTH / 2);
                    
                    // A laserNb above 2 adds eight more lines two pixels out, for a
                    // five-pixel-wide beam.
                    if (Hero.laserNb > 2) {
                        g.drawLine((tempX / 1024) - 2, (tempY / 1024) + 2, (tempX2 / 1024) - 2, (tempY2 / 1024) + 2);
                        g.drawLine((tempX / 1024) - 2, (tempY / 1024) + LASER_WIDTH / 2, (tempX2 / 1024) - 2, (tempY2 / 1024) + LASER_WIDTH / 2);
                        g.drawLine((tempX / 1024) - 2, (tempY / 1024), (tempX2 / 1024) - 2, (tempY2 / 1024));
                        g.drawLine((tempX / 1024), (tempY / 1024) - 2, (tempX2 / 1024), (tempY2 / 1024) - 2);

                        g.drawLine((tempX / 1024) + 2, (tempY / 1024) + 2, (tempX2 / 1024) + 2, (tempY2 / 1024) + 2);
                        g.drawLine((tempX / 1024) + 2, (tempY / 1024) + LASER_WIDTH / 2, (tempX2 / 1024) + 2, (tempY2 / 1024) + LASER_WIDTH / 2);
                        g.drawLine((tempX / 1024) + 2, (tempY / 1024), (tempX2 / 1024) + 2, (tempY2 / 1024));
                        g.drawLine((tempX / 1024), (tempY / 1024) + 2, (tempX2 / 1024), (tempY2 / 1024) + 2);
                    }

                    //hot core
                    g.setColor(255, 255, 255);
                    g.drawLine((tempX / 1024), (tempY / 1024), (tempX2 / 1024), (tempY2 / 1024));
                    break;
                case SHOT_HERO_NUKE:
                    break;
                case SHOT_HERO_MEGALASER:
                    frameWidth = imgHeroMegaLaser.getWidth() / 5;
                    frameHeight = imgHeroMegaLaser.getHeight();
                    // A random frame out of five makes the mega laser flicker. The record is freed
                    // right after drawing, so each mega laser record is shown once.
                    g.drawRegion(imgHeroMegaLaser, frameWidth * (Math.abs(Enemy.rnd.nextInt())%5), 0, frameWidth, frameHeight,
                            Sprite.TRANS_NONE, (heroShotParam[idx + SHOT_PARAM_XPOS] >> 10), (heroShotParam[idx + SHOT_PARAM_YPOS] >> 10),
                            Graphics.TOP | Graphics.LEFT);
                    heroShotParam[idx + SHOT_PARAM_TYPE] = SHOT_TYPE_NONE;
                    recomputeMaxHeroShot();
                    break;
            }
            idx += SHOT_PARAM_MAX;
        }

        // Enemy shots are drawn after hero shots.
        idx = 0;
        for (int index = 0; index < enemyShotCurrentMax; index++) {
            int frameWidth;
            int frameHeight;

            switch (enemyShotParam[idx + SHOT_PARAM_TYPE]) {
                case SHOT_ENEMY_BOMB:
                case SHOT_ENEMY_IRON:
                case SHOT_ENEMY_FRAG:
                case SHOT_ENEMY_FAT:
                case SHOT_ENEMY_AUTOBOMB:
                    int angle = enemyShotParam[idx + SHOT_PARAM_ANGLE];

                    // The local imgEnemyBomb shadows the static field and is swapped for the sheet
                    // matching the bomb type.
                    Image imgEnemyBomb = Shot.imgEnemyBomb;

                    if (enemyShotParam[idx + SHOT_PARAM_TYPE] == SHOT_ENEMY_IRON) {
                        imgEnemyBomb = imgEnemyIron;
                    }
                    if (enemyShotParam[idx + SHOT_PARAM_TYPE] == SHOT_ENEMY_FRAG) {
                        imgEnemyBomb = imgEnemyFrag;
                    }
                    if (enemyShotParam[idx + SHOT_PARAM_TYPE] == SHOT_ENEMY_FAT) {
                        imgEnemyBomb = imgEnemyFat;
                    }
                    if (enemyShotParam[idx + SHOT_PARAM_TYPE] == SHOT_ENEMY_AUTOBOMB) {
                        imgEnemyBomb = imgEnemyAutoBomb;
                    }

                    int frame;
                    // Angle 192 maps to frame 9, and frames fall toward 0 as the angle moves away
                    // from 192. Angles 160 and 224 both give frame 4, and angles below 192 are
                    // mirrored.
                    if (angle > 196) {
                        frame = (256 - enemyShotParam[idx + SHOT_PARAM_ANGLE]) * 9 / 64;
                    } else {
                        frame = (enemyShotParam[idx + SHOT_PARAM_ANGLE] - 128) * 9 / 64;
                    }

                    if (frame > 9) {
                        frame = 9;
                    }
                    if (frame < 0) {
                        frame = 0;
                    }

                    frameWidth = imgEnemyBomb.getWidth() / 10;
                    frameHeight = imgEnemyBomb.getHeight();

                    if (angle < 192) {
                        g.drawRegion(imgEnemyBomb, frameWidth * frame, 0, frameWidth, frameHeight,
                                Sprite.TRANS_MIRROR, ((enemyShotParam[idx + SHOT_PARAM_XPOS] >> 10) - (frameWidth >> 1)),
                                ((enemyShotParam[idx + SHOT_PARAM_YPOS] >> 10) - (frameHeight >> 1)),
                                Graphics.TOP | Graphics.LEFT);
                    } else {
                        g.drawRegion(imgEnemyBomb, frameWidth * frame, 0, frameWidth, frameHeight,
                                Sprite.TRANS_NONE, ((enemyShotParam[idx + SHOT_PARAM_XPOS] >> 10) - (frameWidth >> 1)),
                                ((enemyShotParam[idx + SHOT_PARAM_YPOS] >> 10) - (frameHeight >> 1)),
                                Graphics.TOP | Graphics.LEFT);
                    }
                    break;
                case SHOT_ENEMY_MISSILE:
                    final int BASIC_MISSILE_FRAMES = 6;
                    int yPos = 0;
                    int type = Sprite.TRANS_NONE;
                    frameWidth = imgEnemyMissile.getWidth() / BASIC_MISSILE_FRAMES;
                    frameHeight = imgEnemyMissile.getHeight() / 2;

                    // Same angle-to-frame mapping as the hero homing missile, but without clamping
                    // the frame to 0..19.
                    frame = enemyShotParam[idx + SHOT_PARAM_ANGLE] * BASIC_WEAPON_FRAMES * 2 / 256;

                    if (frame >= BASIC_WEAPON_FRAMES) {
                        yPos = frameHeight;
                        frame -= BASIC_WEAPON_FRAMES;
                    }
                    if (frame > BASIC_MISSILE_FRAMES - 1) {
                        frame = BASIC_WEAPON_FRAMES - frame;
                        type = Sprite.TRANS_MIRROR;
                    }

                    g.drawRegion(imgEnemyMissile, frameWidth * (frame), yPos, frameWidth, frameHeight,
                            type, ((enemyShotParam[idx + SHOT_PARAM_XPOS] >> 10) - (frameWidth >> 1)),
                            ((enemyShotParam[idx + SHOT_PARAM_YPOS] >> 10) - (frameHeight >> 1)),
                            Graphics.TOP | Graphics.LEFT);
                    break;
                case SHOT_ENEMY_PLASMA:
                case SHOT_ENEMY_PLASMA2:
                    g.drawImage(imgEnemyPlasma, (enemyShotParam[idx + SHOT_PARAM_XPOS] >> 10) - (imgEnemyPlasma.getWidth() >> 1), (enemyShotParam[idx + SHOT_PARAM_YPOS] >> 10) - (imgEnemyPlasma.getHeight() >> 1), Graphics.TOP | Graphics.LEFT);
                    break;
                case SHOT_ENEMY_LASER:
                    // An ANGLE above 30 shows the three-frame charging spark. From 30 down it
                    // shows the beam, a 3-pixel rectangle from the shot down to the tank bottom
                    // with a 1-pixel white core.
                    if (enemyShotParam[idx + SHOT_PARAM_ANGLE] > 30) {
                        g.drawRegion(imgEnemyLaser, enemyShotParam[idx + SHOT_PARAM_ANGLE] % 3 * (imgEnemyLaser.getWidth() / 3), 0, imgEnemyLaser.getWidth() / 3, imgEnemyLaser.getHeight(),
                                Sprite.TRANS_NONE, (enemyShotParam[idx + SHOT_PARAM_XPOS] >> 10) - ((imgEnemyLaser.getWidth() / 3) >> 1), (enemyShotParam[idx + SHOT_PARAM_YPOS] >> 10), Graphics.TOP | Graphics.LEFT);
                    } else {
                        int fakeY = (Hero.tankPosY + Hero.tankHeight) - (enemyShotParam[idx + SHOT_PARAM_YPOS] >> 10);
                        g.setColor(154, 251, 205);
                        g.fillRect((enemyShotParam[idx + SHOT_PARAM_XPOS] >> 10), (enemyShotParam[idx + SHOT_PARAM_YPOS] >> 10), LASER_WIDTH, fakeY);   

                        g.setColor(255, 255, 255);
                        g.fillRect((enemyShotParam[idx + SHOT_PARAM_XPOS] >> 10) + 1, (enemyShotParam[idx + SHOT_PARAM_YPOS] >> 10), 1, fakeY);
                        
                    }
                    break;
                case SHOT_ENEMY_ROCKET:
                    frameWidth = imgEnemyRocket.getWidth() / BASIC_WEAPON_FRAMES;
                    frameHeight = imgEnemyRocket.getHeight();

                    if ((enemyShotParam[idx + SHOT_PARAM_SPEED]) < 0) {
                        // The rocket frame is (ANGLE + 13) / 3, so counters -13..13 give frames
                        // 0..8. Leftward rockets clamp the frame and are drawn mirrored.
                        int frame2 = (enemyShotParam[idx + SHOT_PARAM_ANGLE] + 13) / 3;
                        if (frame2 < 0) {
                            frame2 = 0;
                        }
                        if (frame2 > BASIC_WEAPON_FRAMES - 1) {
                            frame2 = BASIC_WEAPON_FRAMES - 1;
                        }
                        g.drawRegion(imgEnemyRocket, frameWidth * (frame2), 0, frameWidth, frameHeight,
                                Sprite.TRANS_MIRROR, ((enemyShotParam[idx + SHOT_PARAM_XPOS] >> 10) - (frameWidth >> 1)),
                                ((enemyShotParam[idx + SHOT_PARAM_YPOS] >> 10) - (frameHeight >> 1)),
                                Graphics.TOP | Graphics.LEFT);
                    } else {
                        g.drawRegion(imgEnemyRocket, frameWidth * ((enemyShotParam[idx + SHOT_PARAM_ANGLE] + 13) / 3), 0, frameWidth, frameHeight,
                                Sprite.TRANS_NONE, ((enemyShotParam[idx + SHOT_PARAM_XPOS] >> 10) - (frameWidth >> 1)),
                                ((enemyShotParam[idx + SHOT_PARAM_YPOS] >> 10) - (frameHeight >> 1)), Graphics.TOP | Graphics.LEFT);
                    }
                    break;
                case SHOT_ENEMY_MINE:
                    frameWidth = imgEnemyMine.getWidth();
                    frameHeight = imgEnemyMine.getHeight();

                    g.drawRegion(imgEnemyMine, 0, 0, frameWidth, frameHeight,
                            Sprite.TRANS_NONE, ((enemyShotParam[idx + SHOT_PARAM_XPOS] >> 10) - (frameWidth >> 1)),
                            ((enemyShotParam[idx + SHOT_PARAM_YPOS] >> 10) - (frameHeight >> 1)), Graphics.TOP | Graphics.LEFT);
                    break;
                case SHOT_ENEMY_BOULDER:
                    g.drawImage(imgEnemyBoulder, (enemyShotParam[idx + SHOT_PARAM_XPOS] >> 10) - (imgEnemyBoulder.getWidth() >> 1), (enemyShotParam[idx + SHOT_PARAM_YPOS] >> 10) - (imgEnemyBoulder.getHeight() >> 1), Graphics.TOP | Graphics.LEFT);
                    break;
                case SHOT_ENEMY_METEOR:
                    int tempX = enemyShotParam[idx + SHOT_PARAM_XPOS];
                    int tempY = enemyShotParam[idx + SHOT_PARAM_YPOS];

                    // The meteor is drawn as five frames, each stepped back by half its speed
                    // along its path, forming a trail.
                    for (int i = 0; i < 5; i++) {
                        g.drawRegion(imgEnemyMeteor, i * (imgEnemyMeteor.getWidth() / 5), 0, imgEnemyMeteor.getWidth() / 5, imgEnemyMeteor.getHeight(),
                                Sprite.TRANS_NONE, (tempX >> 10) - ((imgEnemyMeteor.getWidth() / 5) >> 1), (tempY >> 10) - (imgEnemyMeteor.getHeight() >> 1), Graphics.TOP | Graphics.LEFT);
                        tempX -= enemyShotParam[idx + SHOT_PARAM_SPEED] / 2 * gameTopLevel.cos(enemyShotParam[idx + SHOT_PARAM_ANGLE]);
                        tempY += enemyShotParam[idx + SHOT_PARAM_SPEED] / 2 * gameTopLevel.sin(enemyShotParam[idx + SHOT_PARAM_ANGLE]);
                    }

                    break;
                case SHOT_ENEMY_BURST:
                    frameWidth = imgEnemyBurst.getWidth() / 3;
                    frameHeight = imgEnemyBurst.getHeight();

                    if (enemyShotParam[idx + SHOT_PARAM_SPEED] < 0) {
                        // Burst rockets animate with Enemy.rotorFrame and are mirrored when flying
                        // left.
                        g.drawRegion(imgEnemyBurst, (Enemy.rotorFrame % 3) * frameWidth, 0, frameWidth, frameHeight,
                                Sprite.TRANS_MIRROR, ((enemyShotParam[idx + SHOT_PARAM_XPOS] >> 10) - (frameWidth >> 1)),
                                ((enemyShotParam[idx + SHOT_PARAM_YPOS] >> 10) - (frameHeight >> 1)), Graphics.TOP | Graphics.LEFT);
                    } else {
                        g.drawRegion(imgEnemyBurst, (Enemy.rotorFrame % 3) * frameWidth, 0, frameWidth, frameHeight,
                                Sprite.TRANS_NONE, ((enemyShotParam[idx + SHOT_PARAM_XPOS] >> 10) - (frameWidth >> 1)),
                                ((enemyShotParam[idx + SHOT_PARAM_YPOS] >> 10) - (frameHeight >> 1)), Graphics.TOP | Graphics.LEFT);
                    }
                    break;
                case SHOT_ENEMY_BOLT:
                    // Drawing only on even countdown values makes the bolt flash.
                    if ((enemyShotParam[idx + SHOT_PARAM_ANGLE] & 1) == 0) {
                        g.drawImage(imgEnemyBolt, (enemyShotParam[idx + SHOT_PARAM_XPOS] >> 10) - (imgEnemyBolt.getWidth() >> 1), (enemyShotParam[idx + SHOT_PARAM_YPOS] >> 10), Graphics.TOP | Graphics.LEFT);
                    }
                    break;

                case SHOT_ENEMY_LASERBEAM:
                    switch (lastLaserBeamRandom) {
                        case 0:
                        case 1:
                            tempX = enemyShotParam[idx + SHOT_PARAM_XPOS];
                            tempY = enemyShotParam[idx + SHOT_PARAM_YPOS];
                            // Patterns 0 and 1 draw a chain of nbLaserBeamPoints images, each
                            // moved half an image further along the beam angle.
                            for (int i = 0; i < nbLaserBeamPoints; i++) {
                                g.drawImage(imgEnemyLaserBeam, (tempX >> 10), (tempY >> 10), Graphics.TOP | Graphics.LEFT);
                                tempX += imgEnemyLaserBeam.getWidth() / 2 * gameTopLevel.cos(enemyShotParam[idx + SHOT_PARAM_ANGLE]);
                                tempY -= imgEnemyLaserBeam.getHeight() / 2 * gameTopLevel.sin(enemyShotParam[idx + SHOT_PARAM_ANGLE]);
                            }
                            break;
                        case 2:
                            // Pattern 2 replays the sweep step by step from the current angle and
                            // step. Each image is moved twice as far sideways and half as far
                            // down, and the step reverses at 168 or below and at 216 or above.
                            tempX = enemyShotParam[idx + SHOT_PARAM_ANGLE];
                            tempY = enemyShotParam[idx + SHOT_PARAM_TARGET];
                            angleToTarget = enemyShotParam[idx + SHOT_PARAM_XPOS];
                            delta = enemyShotParam[idx + SHOT_PARAM_YPOS];
                            for (int i = 0; i < nbLaserBeamPoints; i++) {
                                g.drawImage(imgEnemyLaserBeam, (angleToTarget >> 10), (delta >> 10), Graphics.TOP | Graphics.LEFT);
                                angleToTarget += imgEnemyLaserBeam.getWidth() / 2 * gameTopLevel.cos(tempX) * 2;
                                delta -= imgEnemyLaserBeam.getHeight() / 2 * gameTopLevel.sin(tempX) / 2;
                                tempX += tempY;
                                if (tempX <= 168) {
                                    tempY = -tempY;
                                }
                                if (tempX >= 216) {
                                    tempY = -tempY;
                                }
                            }
                            break;
                    }
                    break;
                case SHOT_ENEMY_LASERBEAM2:
                    switch (lastLaserBeamRandom) {
                        case 0:
                            tempX = enemyShotParam[idx + SHOT_PARAM_XPOS];
                            tempY = enemyShotParam[idx + SHOT_PARAM_YPOS];
                            for (int i = 0; i < nbLaserBeamPoints; i++) {
                                g.drawImage(imgEnemyLaserBeam, (tempX >> 10), (tempY >> 10), Graphics.TOP | Graphics.LEFT);
                                tempX += imgEnemyLaserBeam.getWidth() / 2 * gameTopLevel.cos(enemyShotParam[idx + SHOT_PARAM_ANGLE]);
                                tempY -= imgEnemyLaserBeam.getHeight() / 2 * gameTopLevel.sin(enemyShotParam[idx + SHOT_PARAM_ANGLE]);
                            }
                            break;

                        case 1:
                            // In pattern 1 the second beam starts two image widths to the right
                            // and runs along its mirrored angle.
                            tempX = enemyShotParam[idx + SHOT_PARAM_XPOS] + (imgEnemyLaserBeam.getWidth() * 2 << 10);
                            tempY = enemyShotParam[idx + SHOT_PARAM_YPOS];
                            for (int i = 0; i < nbLaserBeamPoints; i++) {
                                g.drawImage(imgEnemyLaserBeam, (tempX >> 10), (tempY >> 10), Graphics.TOP | Graphics.LEFT);
                                tempX += imgEnemyLaserBeam.getWidth() / 2 * gameTopLevel.cos(enemyShotParam[idx + SHOT_PARAM_ANGLE]);
                                tempY -= imgEnemyLaserBeam.getHeight() / 2 * gameTopLevel.sin(enemyShotParam[idx + SHOT_PARAM_ANGLE]);
                            }
                            break;

                        case 2:
                            tempX = enemyShotParam[idx + SHOT_PARAM_ANGLE];
                            tempY = enemyShotParam[idx + SHOT_PARAM_TARGET];
                            angleToTarget = enemyShotParam[idx + SHOT_PARAM_XPOS];
                            delta = enemyShotParam[idx + SHOT_PARAM_YPOS];
                            for  (int i = 0; i < nbLaserBeamPoints; i++) {
                                g.drawImage(imgEnemyLaserBeam, (angleToTarget >> 10), (delta >> 10), Graphics.TOP | Graphics.LEFT);
                                angleToTarget += imgEnemyLaserBeam.getWidth() / 2 * gameTopLevel.cos(tempX) * 2;
                                delta -= imgEnemyLaserBeam.getHeight() / 2 * gameTopLevel.sin(tempX) / 2;
                                tempX += tempY;
                                if (tempX <= 168) {
                                    tempY = -tempY;
                                }
                                if (tempX >= 216) {
                                    tempY = -tempY;
                                }
                            }
                            break;
                    }
                    // The chain grows by one image for each LASERBEAM2 drawn, up to 8, so the
                    // beams lengthen over their first frames.
                    if (nbLaserBeamPoints < 8) {
                        nbLaserBeamPoints++;
                    }

                    break;
            }
            // Steps by SHOT_PARAM_MAX, which equals SHOT_ENEMY_PARAM_MAX.
            idx += SHOT_PARAM_MAX;
        }

    }
}
