/*
 * Runs the game's pickups: items spawned by generate fall under gravity into six slots kept in
 * parallel static arrays, where a type of -1 marks a free slot. Each frame, update moves them and
 * checkCollision applies a touched item's effect and starts a fly-off animation held in the taken
 * fields. draw renders the items, the flying pickup and up to eight rising text labels. init must
 * run for categories 60 to 63 before use, and initNewGame and initLevel reset counters, timers and
 * label storage. updatePossibleBonus must refresh bonusArray and nbBonusPossible before generate
 * draws a random type through getType.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class Bonus {

    /**
     * Shield and nuke timers count down by 2 per update. In normal levels they start at
     * Landscape.distanceLevel divided by these divisors plus levelNb/4, e.g. a distance of 10000
     * at level 8 gives 10000 / (5 + 2) = 1428 for the shield.
     */
    public static final int TIMER_SHIELD_NORMAL_DIVIDER = 5;
    public static final int TIMER_NUKE_NORMAL_DIVIDER = 4;
    /**
     * Survival start values, reduced per survival level by the REDUCTION constants: survival level
     * 10 gives 2000 - 10 * 50 = 1500 for the shield and 3000 - 10 * 75 = 2250 for the nuke. High
     * levels make them zero or negative, which enables the item at once.
     */
    public static final int TIMER_SHIELD_SURVIVAL = 2000;
    public static final int TIMER_NUKE_SURVIVAL = 3000;
    public static final int TIMER_SHIELD_REDUCTION = 50;
    public static final int TIMER_NUKE_REDUCTION = 75;
    /**
     * Label placement: x is clamped to at least 8, shifted 8 left and, if the text would overrun
     * the canvas, right-aligned to its edge. The label starts 8 above the given y and rises 2 per
     * frame.
     */
    public static final int BONUS_STRING_MIN_POS_X = 8;
    public static final int BONUS_STRING_MAX_DELTA_X = -8;
    public static final int BONUS_STRING_DELTA_Y = -8;
    public static final int BONUS_STRING_MOVE_Y = -2;
    /**
     * Per-frame caps on downward speed: 4 for types from TYPE_LASER up, including the crates, and
     * 6 for the rest. BONUS_MAX_SPEED_NORMAL also caps the speed argument of generate.
     */
    public static final int BONUS_MAX_SPEED_LASER = 4;
    public static final int BONUS_MAX_SPEED_NORMAL = 6;
    /**
     * Used as the off-screen x target of the fly-off animation and in its exit test; drawn sizes
     * come from the images instead.
     */
    public static final int BONUS_MAX_WIDTH = 28;
    public static final int BONUS_MAX_HEIGHT = 28;
    public static final int POINT_FONT_HEIGHT = 15;
    /**
     * Pairs of x offset and width for digits 0 to 9 in the numbers image. Each offset is the
     * previous offset plus the previous width, e.g. digit 2 starts at 12 + 8 = 20, and draw
     * indexes the table by character minus '0'.
     */
    public static final int pointFontPos[] = {
        0, 12,
        12, 8,
        20, 8,
        28, 11,
        39, 11,
        50, 9,
        59, 11,
        70, 10,
        80, 13,
        93, 10,
    };

    public static Image imgPowerups;    // Cat. 60
    public static Image imgCrates;    // Cat. 61
    public static Image imgPointScore;  // Cat. 63

    /**
     * Parallel per-slot arrays of MAX_BONUS_ON_SCREEN entries. Slot i is in use while type[i] is
     * not -1, and speedX is stored at five times its per-frame pixel step.
     */
    public static int posX[];   // Cat. 62
    public static int posY[];   // Cat. 62
    public static int width[];  // Cat. 62
    public static int height[]; // Cat. 62
    public static int speedX[]; // Cat. 62
    public static int speedY[]; // Cat. 62
    public static int type[];   // Cat. 62
    /**
     * State of the single collected item flying off screen. Positions and steps are fixed point
     * with 10 fractional bits, and a takenType of TYPE_NONE means none is active.
     */
    public static int takenPosX;
    public static int takenPosY;
    public static int takenWidth;
    public static int takenHeight;
    public static int takenType;
    public static int takenAddX;
    public static int takenAddY;
    /**
     * Frame counter; its low bit lets landed items slide only every other frame.
     */
    public static int bonusLoop;
    /**
     * Entry t is true when type t may be returned by getType. nbBonusPossible bounds the random
     * index in generate and is kept alongside by updatePossibleBonus and the methods that set or
     * clear entries.
     */
    public static boolean bonusArray[]; // Cat. 62
    public static int nbBonusPossible;
    /**
     * Frame countdowns; updatePossibleBonus offers a shield or nuke only once its timer is zero or
     * below.
     */
    public static int timerShield;
    public static int timerNuke;
    public static final int MAX_BONUS_ON_SCREEN = 6;
    public static final int TYPE_NONE = -1;
    public static final int TYPE_NUKE = 0;
    public static final int TYPE_SHIELD = 1;
    public static final int TYPE_SPEED = 2;
    public static final int TYPE_FIREPOWERUP = 3;
    public static final int TYPE_FIRESPEEDUP = 4;
    public static final int TYPE_FIREUP = 5;
    public static final int TYPE_ORB = 6;
    public static final int TYPE_HOMING = 7;
    public static final int TYPE_LASER = 8;
    public static final int TYPE_ROCKET = 9;
    public static final int TYPE_TARGET = 10;
    public static final int TYPE_THUNDER = 11;
    public static final int BONUS_MAX = 12;
    /**
     * Crate types sit at or above BONUS_MAX, so bonusTaken and bonusArray are not indexed by them.
     * They draw from the crates image at column type - TYPE_LASER1.
     */
    public static final int TYPE_LASER1 = 12;
    public static final int TYPE_LASER2 = 13;
    public static final int TYPE_LASER3 = 14;
    public static final int TYPE_LASER4 = 15;

    public static String bonusString[];
    /**
     * Flat array of four ints per label: x, y, frame age, and a flag that is 1 for score digits
     * drawn from the numbers image and 0 for text in the big font.
     */
    public static int bonusStringParam[];
    public static final int BONUSSTRING_PARAM_XPOS = 0;
    public static final int BONUSSTRING_PARAM_YPOS = 1;
    public static final int BONUSSTRING_PARAM_FRAME = 2;
    public static final int BONUSSTRING_PARAM_NUMBER = 3;
    public static final int BONUSSTRING_PARAM_MAX = 4;
    public static final int MAX_BONUSSTRING = 8;
    /**
     * Labels are removed when their age reaches 15, so ages 0 to 14 are drawn.
     */
    public static final int BONUSSTRING_MAX_FRAME = 15;

    /**
     * Spawn counts per power-up type, raised when generate creates an item rather than when it is
     * collected.
     */
    public static int bonusTaken[]; // Cat. 62

    /**
     * Loads one resource group per category number and ignores other categories. Category 62
     * allocates all slot arrays, so it must run before initNewGame, initLevel or update.
     */
    static void init(int cat) {
        switch (cat) {
            case 60:
                imgPowerups = gameTopLevel.getImage("/powerups.png");
                break;

            case 61:
                imgCrates = gameTopLevel.getImage("/crates.png");
                break;

            case 62:
                bonusArray = new boolean[BONUS_MAX];
                bonusTaken = new int[BONUS_MAX];
                posX = new int[MAX_BONUS_ON_SCREEN];
                posY = new int[MAX_BONUS_ON_SCREEN];
                width = new int[MAX_BONUS_ON_SCREEN];
                height = new int[MAX_BONUS_ON_SCREEN];
                speedX = new int[MAX_BONUS_ON_SCREEN];
                speedY = new int[MAX_BONUS_ON_SCREEN];
                type = new int[MAX_BONUS_ON_SCREEN];
                break;

            case 63:
                imgPointScore = gameTopLevel.getImage("/numbers.png");
                break;

        }
    }

    /**
     * Clears spawn counts. For level numbers above 255, types 0 to 4 start at 1, which changes how
     * often updatePossibleBonus offers them and on which counts the speed, power and fire-speed
     * effects trigger.
     */
    static void initNewGame() {
        for (int i = 0; i < BONUS_MAX; i++) {
			if(inGame.levelNb <= 255) {
				bonusTaken[i] = 0;
			} else {
				if(i < TYPE_FIREUP) {
					bonusTaken[i] = 1;
				} else {
					bonusTaken[i] = 0;
				}
			}
        }
    }

    /**
     * Prepares a level: frees every item slot, allocates fresh label storage and sets the
     * countdowns by level range. Below 255 they scale with level distance, from 255 to 511 they
     * use the survival formulas, and from 512 only the shield timer is set, to zero. Weapon types
     * from TYPE_ORB up are all enabled at level 255 and all disabled otherwise; nbBonusPossible is
     * left as it is.
     */
    static void initLevel() {
        for (int i = 0; i < MAX_BONUS_ON_SCREEN; i++) {
            type[i] = -1;
        }
        bonusLoop = 0;

        bonusString = new String[MAX_BONUSSTRING];
        bonusStringParam = new int[MAX_BONUSSTRING * BONUSSTRING_PARAM_MAX];

        for (int i = 0; i < MAX_BONUSSTRING; i++) {
            bonusString[i] = null;
        }

        if (inGame.levelNb < 255) {
            timerShield = Landscape.distanceLevel / (TIMER_SHIELD_NORMAL_DIVIDER + inGame.levelNb / 4);
            timerNuke = Landscape.distanceLevel / (TIMER_NUKE_NORMAL_DIVIDER + inGame.levelNb / 4);
        } else if (inGame.levelNb < 512) {
            timerShield = TIMER_SHIELD_SURVIVAL - Waves.survivalLevel * TIMER_SHIELD_REDUCTION;
            timerNuke = TIMER_NUKE_SURVIVAL - Waves.survivalLevel * TIMER_NUKE_REDUCTION;
        }
        else {
            timerShield = 0;
        }
        if (inGame.levelNb != 255) {
            for (int i = TYPE_ORB; i < BONUS_MAX; i++) {
                bonusArray[i] = false;
            }
        } else {
            for (int i = TYPE_ORB; i < BONUS_MAX; i++) {
                bonusArray[i] = true;
            }
        }

        // Drops any pickup still flying from the previous level.
        takenType = -1;
    }

    /**
     * Releases the label strings through gameTopLevel.destruct and drops both label arrays.
     * generateString, update and draw must not run again until initLevel reallocates them.
     */
    static void closeLevel() {
        gameTopLevel.destruct(bonusString);
        bonusString = null;
        bonusStringParam = null;
    }

    /**
     * Queues a floating label in the first free slot of eight and drops it silently when all are
     * busy; a score of "0" is never shown. Example with a 320-wide canvas: x 300 and a 40-pixel
     * string give 300 - 8 + 40 = 332 > 320, so the label is placed at 280.
     */
    static void generateString(String s, int x, int y, boolean isScore) {
        if (s.equals("0") && isScore) {
            return;
        }

        int i = 0;
        for (; i < MAX_BONUSSTRING && bonusString[i] != null; i++) {
        }

        if (i == MAX_BONUSSTRING) {
            return;
        }

        bonusString[i] = s;
        if (x < BONUS_STRING_MIN_POS_X) {
            x = BONUS_STRING_MIN_POS_X;
        }

        if (x + BONUS_STRING_MAX_DELTA_X + menuGame.bigFont.stringWidth(s) > MOBCanvas.CANVAS_WIDTH) {
            bonusStringParam[i * BONUSSTRING_PARAM_MAX + BONUSSTRING_PARAM_XPOS] = MOBCanvas.CANVAS_WIDTH - menuGame.bigFont.stringWidth(s);
        } else {
            bonusStringParam[i * BONUSSTRING_PARAM_MAX + BONUSSTRING_PARAM_XPOS] = x + BONUS_STRING_MAX_DELTA_X;
        }
        bonusStringParam[i * BONUSSTRING_PARAM_MAX + BONUSSTRING_PARAM_YPOS] = y + BONUS_STRING_DELTA_Y;
        bonusStringParam[i * BONUSSTRING_PARAM_MAX + BONUSSTRING_PARAM_FRAME] = 0;
        // Score labels must hold only digits, because draw uses each character minus '0' as an
        // index into pointFontPos.
        if (isScore) {
            bonusStringParam[i * BONUSSTRING_PARAM_MAX + BONUSSTRING_PARAM_NUMBER] = 1;
        } else {
            bonusStringParam[i * BONUSSTRING_PARAM_MAX + BONUSSTRING_PARAM_NUMBER] = 0;
        }
    }

    /**
     * Spawns a falling item in the first free slot, or does nothing when all six are in use. The
     * third argument, despite its name, sets horizontal speed: it is clamped to 6, then stored
     * times 5 for crates or times 6 for power-ups. For example, 6 gives 30 or 36, a first step of
     * 6 or 7 pixels. Items start moving upward at 3 pixels per frame.
     */
    static void generate(int x, int y, int posY, boolean isEnemy) {
        int i = 0;
        for (; i < MAX_BONUS_ON_SCREEN && type[i] != -1; i++) {
        }

        if (i == MAX_BONUS_ON_SCREEN) {
            return;
        }

        if (posY > BONUS_MAX_SPEED_NORMAL) {
            posY = BONUS_MAX_SPEED_NORMAL;
        }

        posX[i] = x;
        Bonus.posY[i] = y;
        speedX[i] = posY * 5;
        speedY[i] = -3;
        // Crates take a sheet column from Board.laser in steps of 25: 0 to 24 gives TYPE_LASER1,
        // 25 to 49 gives TYPE_LASER2, and so on. The crates image holds four frames side by side.
        if (isEnemy) {
            type[i] = TYPE_LASER1 + Board.laser / 25;
            width[i] = imgCrates.getWidth() / 4;
            height[i] = imgCrates.getHeight();
        } else {
            // Once Enemy.nbGeneratedPupcopter reaches 3, or 4 beyond level 0, a fire-up is forced
            // whenever it is currently enabled. Otherwise a random enabled type is drawn, so
            // nbBonusPossible must be positive here or the modulo divides by zero.
            int limitPupCop=3;
            speedX[i] = posY * 6;
            
            if(inGame.levelNb>0) {
                limitPupCop++;
            }
            
            if (Enemy.nbGeneratedPupcopter >= limitPupCop) {
                if (bonusArray[TYPE_FIREUP]) {
                    type[i] = TYPE_FIREUP;
                } else {
                    type[i] = getType(Math.abs(Enemy.rnd.nextInt()) % nbBonusPossible);
                }
            } else {
                type[i] = getType(Math.abs(Enemy.rnd.nextInt()) % nbBonusPossible);
            }

            width[i] = imgPowerups.getWidth() / BONUS_MAX;
            height[i] = imgPowerups.getHeight();
            // Counted at spawn time, so a collected item's count already includes itself when
            // checkCollision tests it.
            if (type[i] < BONUS_MAX) {
                bonusTaken[type[i]]++;
            }
            // A weapon spawn disables its own type and, through resetOtherPowerUps, every other
            // enabled weapon type, lowering nbBonusPossible for each. They stay off until
            // initLevel or survivalNewLevel enables them again.
            if (type[i] >= TYPE_ORB) {
                bonusArray[type[i]] = false;
                nbBonusPossible--;
                resetOtherPowerUps();
            }

            // Above level 255, a spawned shield sets the shield countdown to 400, which is 200
            // updates at 2 per frame.
            if(type[i] == TYPE_SHIELD && inGame.levelNb>255) {
                timerShield = 400;
            }
        }
    }

    /**
     * Advances one frame: ticks the timers, ages and lifts labels, and moves the collected item
     * toward its exit, applying nukes and crates on arrival. Then each item either falls or, once
     * landed, slides left.
     */
    static void update() {
        bonusLoop++;
        timerShield -= 2;
        timerNuke -= 2;

        for (int i = 0; i < MAX_BONUSSTRING; i++) {
            if (bonusString[i] != null) {
                bonusStringParam[i * BONUSSTRING_PARAM_MAX + BONUSSTRING_PARAM_YPOS] += BONUS_STRING_MOVE_Y;
                bonusStringParam[i * BONUSSTRING_PARAM_MAX + BONUSSTRING_PARAM_FRAME]++;
                if (bonusStringParam[i * BONUSSTRING_PARAM_MAX + BONUSSTRING_PARAM_FRAME] == BONUSSTRING_MAX_FRAME) {
                    bonusString[i] = null;
                }
            }
        }

        if (takenType != TYPE_NONE) {
            takenPosX += takenAddX;
            takenPosY += takenAddY;

            // The shift rounds toward negative infinity, so the test fires once x is below -28 or
            // y is above the top edge. Only nukes and crates take effect here; other types were
            // applied at collision.
            if (takenPosX >> 10 < -BONUS_MAX_WIDTH || takenPosY >> 10 < 0) {
                switch (takenType) {
                    case TYPE_NUKE:
                        Board.nukeNb++;
                        break;

                    case TYPE_LASER1:
                    case TYPE_LASER2:
                    case TYPE_LASER3:
                    case TYPE_LASER4:
                        // Each crate adds 25 to Board.laser, which moves the next crate to the
                        // following sheet column, and sets the 4 flag in Board.drawStatus.
                        Board.laser += 25;
                        Board.drawStatus |= 4;
                        break;
                }
                takenType = TYPE_NONE;
            }
        }

        for (int i = 0; i < MAX_BONUS_ON_SCREEN; i++) {
            if (type[i] == TYPE_NONE) {
                continue;
            }
            // An item reaching the tank's y has landed. Crates explode with a 62x55 explosion,
            // leave a crater and free their slot, while power-ups are pinned to that y.
            if (posY[i] >= Hero.tankPosY) {
                if (type[i] >= TYPE_LASER1) {
                    // Centres the explosion on the crate: a 28-wide crate at x 100 gives 100 - (62
                    // - 28) / 2 = 83.
                    Explosion.generate(posX[i] - (62 - width[i]) / 2, Bonus.posY[i] - (55 - height[i]) / 2, 4, 0); // 62x55 explosion
                    RandomObject.addCrater(posX[i] + width[i] / 2, false);
                    type[i] = TYPE_NONE;
                }
                posY[i] = Hero.tankPosY;
                // Landed items slide left one pixel every other frame, and not at all while bit
                // 0x40 of inGame.gameStatus is set. They are freed once x drops below minus one
                // power-up width.
                if ((bonusLoop & 1) != 0 && (inGame.gameStatus & 0x40) == 0) {
                    posX[i]--;
                }
                if (posX[i] < -(imgPowerups.getWidth() / BONUS_MAX)) {
                    type[i] = TYPE_NONE;
                } else {
                    speedY[i] = speedX[i] = 0;
                }
                continue;
            }

            // Horizontal speed is stored at five times the step and moves 1 toward zero each
            // frame, so a stored 30 moves 6 pixels first and the item coasts to a stop. Vertical
            // speed grows by 1 per frame as gravity, from -3 up to the cap.
            posX[i] += speedX[i] / 5;
            if (speedX[i] < 0) {
                speedX[i]++;
            }
            if (speedX[i] > 0) {
                speedX[i]--;
            }

            posY[i] += speedY[i];
            speedY[i]++;

            if (type[i] >= TYPE_LASER) {
                if (speedY[i] > BONUS_MAX_SPEED_LASER) {
                    speedY[i] = BONUS_MAX_SPEED_LASER;
                }
            } else if (speedY[i] > BONUS_MAX_SPEED_NORMAL) {
                speedY[i] = BONUS_MAX_SPEED_NORMAL;
            }
        }
    }

    /**
     * Rebuilds bonusArray entries 0 to 5 and recounts nbBonusPossible, including weapon types 6 to
     * 11 left enabled elsewhere. The level used for limits is levelNb itself, the survival level
     * at 255, or the low eight bits from 512 on, e.g. 515 gives 3.
     */
    static void updatePossibleBonus() {
        int levelNb = inGame.levelNb;

        if (inGame.levelNb == 255) {
            levelNb = Waves.survivalLevel;
        }
        if (inGame.levelNb >= 512) {
            levelNb = inGame.levelNb&255;
        }
        nbBonusPossible = 0;
        // Shield and nuke are offered only when their countdown has run out and the hero holds
        // fewer than 4 shields or 3 nukes respectively.
        if (timerShield <= 0 && Hero.shieldNb < 4) {
            bonusArray[TYPE_SHIELD] = true;
            nbBonusPossible++;
        } else {
            bonusArray[TYPE_SHIELD] = false;
        }

        if (timerNuke <= 0 && Board.nukeNb < 3) {
            bonusArray[TYPE_NUKE] = true;
            nbBonusPossible++;
        } else {
            bonusArray[TYPE_NUKE] = false;
        }

        // From level 512 on the nuke is never offered, and the count restarts at zero before the
        // remaining checks.
        if(inGame.levelNb>=512) {
            bonusArray[TYPE_NUKE] = false;
            nbBonusPossible=0;
        }

        // Fire-up stops at five shots. Otherwise it is offered while twice its spawn count is at
        // most the level, e.g. at level 4 while it has spawned at most twice.
        if (Hero.shotNb == 5) {
            bonusArray[TYPE_FIREUP] = false;
        } else if (bonusTaken[TYPE_FIREUP] * 2 <= levelNb) {
            bonusArray[TYPE_FIREUP] = true;
            nbBonusPossible++;
        } else {
            bonusArray[TYPE_FIREUP] = false;
        }

        // Only the least-spawned of speed, fire power and fire speed are offered, and only while
        // their count does not exceed the level. With counts 2, 1, 1 at level 3, fire power and
        // fire speed are enabled and speed is not.
        int minimumTaken = 255;
        // check minimum
        for (int i = TYPE_SPEED; i < TYPE_FIREUP; i++) {
            if (bonusTaken[i] < minimumTaken) {
                minimumTaken = bonusTaken[i];
            }
        }

        for (int i = TYPE_SPEED; i < TYPE_FIREUP; i++) {
            if (levelNb >= bonusTaken[i] && bonusTaken[i] == minimumTaken) {
                bonusArray[i] = true;
                nbBonusPossible++;
            } else {
                bonusArray[i] = false;
            }
        }

        // Weapon types are only counted here, never enabled.
        for(int i=TYPE_ORB; i<BONUS_MAX; i++) {
            if(bonusArray[i]) {
                nbBonusPossible++;
            }
        }
    }

    /**
     * Maps a random index to the index-th enabled type in bonusArray order, e.g. with types 1, 3
     * and 4 enabled, 2 gives 4. Returns -1 when fewer than number + 1 types are enabled.
     */
    static int getType(int number) {
        for (int i = 0; i < BONUS_MAX; i++) {
            if (bonusArray[i]) {
                if (number == 0) {
                    return i;
                } else {
                    number--;
                }
            }
        }
        return -1;
    }

    /**
     * Disables every enabled weapon type and lowers nbBonusPossible once for each.
     */
    static void resetOtherPowerUps() {
        for (int i = TYPE_ORB; i < BONUS_MAX; i++) {
            if (bonusArray[i]) {
                bonusArray[i] = false;
                nbBonusPossible--;
            }
        }
    }

    /**
     * Enables each weapon type spawned fewer than three times and raises nbBonusPossible for each
     * such type.
     */
    static void survivalNewLevel() {
        for (int i = TYPE_ORB; i < BONUS_MAX; i++) {
            if (bonusTaken[i] < 3) {
                bonusArray[i] = true;
                nbBonusPossible++;
            }
        }
    }

    /**
     * Tests each item against the tank rectangle. On a hit it shows the type's text entry 104 +
     * type as a label, starts the fly-off animation from the item's position, applies immediate
     * effects and frees the slot. One-time hints are tracked by flags 507, 502 and 501 in
     * saveGame.gameData.
     */
    static void checkCollision() {
        for (int i = 0; i < MAX_BONUS_ON_SCREEN; i++) {
            if (type[i] == -1) {
                continue;
            }

            if (inGame.collision(posX[i], posY[i], width[i], height[i], Hero.tankPosX, Hero.tankPosY, Hero.tankWidth, Hero.tankHeight)) {
                generateString(gameTopLevel.topLevel.getUtfText(104 + type[i]), posX[i], posY[i], false);
                takenType = type[i];
                takenPosX = posX[i] << 10;
                takenPosY = posY[i] << 10;
                takenWidth = width[i];
                takenHeight = height[i];
                // Default fly-off reaches x = -28 and the tank's y in about eight frames, each
                // step being one eighth of the fixed-point distance. Nukes and crates override
                // this below.
                takenAddX = (-(BONUS_MAX_WIDTH << 10) - takenPosX) / 8;
                takenAddY = ((Hero.tankPosY << 10) - takenPosY) / 8;

                if (type[i] < BONUS_MAX && saveGame.gameData[507] == 0) {
                    inGame.pushHint(193);
                    saveGame.gameData[507] = 1;
                }
                switch (type[i]) {
                    case TYPE_NUKE:
                        // Nukes head for the top-left corner in sixteen steps and are counted in
                        // update when they leave the screen; the nuke countdown restarts here.
                        takenAddX = -takenPosX / 16;
                        takenAddY = -takenPosY / 16;
                        if (saveGame.gameData[502] == 0) {
                            inGame.pushHint(188);
                            saveGame.gameData[502] = 1;
                        }
                        if(inGame.levelNb!=255) {
                            timerNuke = Landscape.distanceLevel / (TIMER_NUKE_NORMAL_DIVIDER + inGame.levelNb / 4);
                        }
                        else {
                            timerNuke = TIMER_NUKE_SURVIVAL - Waves.survivalLevel*TIMER_NUKE_REDUCTION;
                        }
                        break;

                    case TYPE_SHIELD:
                        Hero.shieldNb++;
                        if(inGame.levelNb<255)
                            timerShield = Landscape.distanceLevel / (TIMER_SHIELD_NORMAL_DIVIDER + inGame.levelNb / 4);
                        else if(inGame.levelNb<512) {
                            timerShield = TIMER_SHIELD_SURVIVAL - Waves.survivalLevel*TIMER_SHIELD_REDUCTION;
                        }
                        break;

                    case TYPE_SPEED:
                        // bonusTaken already counts this item, so speed rises at counts 3, 6, 9
                        // and so on.
                        if ((bonusTaken[type[i]] % 3) == 0) {
                            Hero.speed++;
                        }
                        break;

                    case TYPE_FIREPOWERUP:
                        // Same every-third rule, with power capped at 6.
                        if ((bonusTaken[type[i]] % 3) == 0 && Hero.power < 6) {
                            Hero.power++;
                        }
                        break;

                    case TYPE_FIRESPEEDUP:
                        // Fire speed improves on odd counts: the first, third, fifth and so on.
                        if ((bonusTaken[type[i]] & 1) == 1) {
                            Hero.speedShot--;
                        }
                        break;

                    case TYPE_FIREUP:
                        // Adds 2 to Hero.speedShot, offsetting two of the single-step decrements
                        // applied by fire-speed pickups.
                        Hero.shotNb++;
                        Hero.speedShot += 2;
                        break;

                    case TYPE_ORB:
                        Hero.orbNb++;
                        break;

                    case TYPE_HOMING:
                        Hero.homingNb++;
                        break;

                    case TYPE_LASER:
                        Hero.laserNb++;
                        break;

                    case TYPE_ROCKET:
                        Hero.rocketNb++;
                        break;

                    case TYPE_TARGET:
                        Hero.flakNb++;
                        break;

                    case TYPE_THUNDER:
                        Hero.staticNb++;
                        break;

                    case TYPE_LASER1:
                    case TYPE_LASER2:
                    case TYPE_LASER3:
                    case TYPE_LASER4:
                        // Crates fly toward x = canvas width - 28 at the top in sixteen steps and
                        // add to Board.laser in update when they leave the top edge.
                        takenAddX = (((MOBCanvas.CANVAS_WIDTH - BONUS_MAX_WIDTH) << 10) - takenPosX) / 16;
                        takenAddY = -takenPosY / 16;
                        if (saveGame.gameData[501] == 0) {
                            inGame.pushHint(187);
                            saveGame.gameData[501] = 1;
                        }
                        break;
                }

                type[i] = TYPE_NONE;
            }
        }
    }

    /**
     * Draws the flying pickup, then the items, then the labels, cutting each sprite from its sheet
     * at column index times width.
     */
    static void draw(Graphics g) {
        // Draw Picked Up Bonus
        if (takenType != TYPE_NONE) {
            Image image = imgPowerups;
            int bonusType = takenType;
            if (takenType >= TYPE_LASER1) {
                image = imgCrates;
                bonusType = takenType - TYPE_LASER1;
            }
            g.drawRegion(image, takenWidth * bonusType, 0, takenWidth, takenHeight, Sprite.TRANS_NONE, takenPosX >> 10, takenPosY >> 10, Graphics.TOP | Graphics.LEFT);
        }

        // Draw General Bonus
        for (int i = 0; i < MAX_BONUS_ON_SCREEN; i++) {
            if (type[i] != -1) {
                Image image = imgPowerups;
                int bonusType = type[i];
                if (type[i] >= TYPE_LASER1) {
                    image = imgCrates;
                    bonusType = type[i] - TYPE_LASER1;
                }

                g.drawRegion(image, width[i] * bonusType, 0, width[i], height[i], Sprite.TRANS_NONE, posX[i], posY[i], Graphics.TOP | Graphics.LEFT);
            }
        }

        // Bonus String
        g.setFont(menuGame.bigFont);
        // Score labels are drawn digit by digit from the numbers image, advancing x by each
        // digit's width. Text labels get a black shadow one pixel down and right, and fade from
        // 255 grey to 87 grey over ages 0 to 14 (255 - 14 * 12).
        for (int i = 0; i < MAX_BONUSSTRING; i++) {
            if (bonusString[i] != null) {
                if (bonusStringParam[i * BONUSSTRING_PARAM_MAX + BONUSSTRING_PARAM_NUMBER] == 1) {
                    int posX = bonusStringParam[i * BONUSSTRING_PARAM_MAX + BONUSSTRING_PARAM_XPOS];
                    for (int j = 0; j < bonusString[i].length(); j++) {
                        int val = bonusString[i].charAt(j) - '0';
                        g.drawRegion(imgPointScore, pointFontPos[val*2], 0, pointFontPos[val*2+1], POINT_FONT_HEIGHT, Sprite.TRANS_NONE, posX, bonusStringParam[i * BONUSSTRING_PARAM_MAX + BONUSSTRING_PARAM_YPOS], Graphics.TOP | Graphics.LEFT);
                        posX += pointFontPos[val*2+1];
                    }
                } else {
                    g.setColor(0, 0, 0);
                    g.drawString(bonusString[i], bonusStringParam[i * BONUSSTRING_PARAM_MAX + BONUSSTRING_PARAM_XPOS] + 1, bonusStringParam[i * BONUSSTRING_PARAM_MAX + BONUSSTRING_PARAM_YPOS] + 1, Graphics.TOP | Graphics.LEFT);
                    int colour = (255 - bonusStringParam[i * BONUSSTRING_PARAM_MAX + BONUSSTRING_PARAM_FRAME] * 12);
                    g.setColor(colour, colour, colour);
                    g.drawString(bonusString[i], bonusStringParam[i * BONUSSTRING_PARAM_MAX + BONUSSTRING_PARAM_XPOS], bonusStringParam[i * BONUSSTRING_PARAM_MAX + BONUSSTRING_PARAM_YPOS], Graphics.TOP | Graphics.LEFT);
                }
            }
        }

    }

}
