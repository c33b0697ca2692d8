/*
 * Keeps the in-game status bar state (score, lives, nukes, laser charge, survival time) and paints
 * the HUD using redraw flags. init loads the images one id at a time, and initNewGame and
 * initLevel reset the counters. update advances per-frame timers and sets bits in drawStatus, and
 * draw repaints only the flagged regions, clearing each bit when done. Nuke icons, the no-nuke
 * notice, the danger marker and the boss warning are evaluated on every draw call, outside the
 * flags. Much of the state it reads lives in inGame, Landscape, Boss, menuGame and soundGame.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

 public class Board {

    public static final int SCORE_POS_X = 8;
    public static final int SCORE_POS_Y = 5;
    public static final int SCORE_FONT_HEIGHT = 9;
    public static final int LIFE_POS_X = 83;
    public static final int LIFE_POS_Y = 4;
    public static final int LIFE_DELTA_X = 2;
    public static final int LIFECOVER_POS_X = 81;
    public static final int LIFECOVER_POS_Y = 2;
    public static final int MEGALASER_POS_Y = 4;
    public static final int MEGALASER_HEIGHT = 13;
    public static final int MEGALASERUSED_POS_Y = 4;
    public static final int MEGALASERUSED_HEIGHT = 13;
    public static final int DELTAX_MEGALASER = 139;
    public static final int MAP_POS_X = 200;
    public static final int MAP_DELTA_Y = 3;
    public static final int ARROW_POS_X = (MAP_POS_X + 3);
    public static final int MAP_WIDTH_SUBTRACT = 15;
    public static final int ARROW_DELTA_Y = (MAP_DELTA_Y);
    public static final int NUKE_POS_X = 2;
    public static final int NUKE_DELTA_Y = 2;
    public static final int NONUKE_POS_X = 4;
    public static final int NONUKE_DELTA_Y = 2;
    public static final int NONUKE_SYMBOL_DELTA_X = 4;
    public static final int NONUKE_DISPLAY_DURATION = 70;
    public static final int DANGER_TOP_DELTA_Y = 2;
    public static final int DANGER_BOTTOM_DELTA_Y = -2;
    public static final int DANGER_RIGHT_DELTA_X = -8;
    public static final int DANGER_LEFT_POS_X = 8;
    public static final int BOARD_LEFT_PART_WIDTH = 64;
    // x offset and width of each glyph in the score font (digits 0-9, then the colon)
    public static final byte[] scorefontsize = {0, 6, 6, 4, 10, 6, 16, 5, 21, 7, 28, 6, 34, 5, 39, 6, 45, 6, 51, 6, 57, 4};
    public static final int BOARD_BOTTOM_PART_HEIGHT = 30;
    public static int liveNb;
    public static int score = 0;
    public static int nukeNb;
    /**
     * Laser charge; 100 means full and starts the firing sequence in update, and draw turns it
     * into a gauge width as a share of 100.
     */
    public static int laser;
    /**
     * Zero while the laser is idle; while firing it counts up, and every LASER_USED_DIVIDER steps
     * shrink the gauge by one pixel.
     */
    public static int laserused;
    public static int survivalTime;
    public static final int LASER_USED_DIVIDER = 4;
    public static Image imgHUD;
    public static Image imgHUDlife;
    public static Image imgHUDcover;
    public static Image imgHUDlaser;
    public static Image imgHUDlaserused;
    public static Image imgHUDarrow;
    public static Image imgMap;
    public static Image imgNukeIcon;
    public static Image imgScoreFont;
    public static Image imgDangerBack;
    public static Image imgDanger;
    /**
     * Frames left for the no-nuke notice; set by noNuke and counted down in update.
     */
    public static int noNukeFrame;
    public static boolean dangerPlayed;
    /**
     * Frames left for the side danger marker; counted down in draw, not in update.
     */
    public static int displayDangerNb;
    public static boolean dangerOnLeft;
    /**
     * Bitmask of the REDRAW_* flags below; draw repaints each flagged region and then clears its
     * bit.
     */
    public static int drawStatus;
    public static final int REDRAW_ALL_UP = 1;
    public static final int REDRAW_LEFT_UP = 2;
    public static final int REDRAW_RIGHT_UP = 4;
    public static final int REDRAW_ALL_BOTTOM = 8;
    public static final int REDRAW_MAP = 16;
    /**
     * X of the map arrow at its last paint; update compares it with the current position to decide
     * whether the map needs a repaint.
     */
    static int previousMapArrowX;

    /**
     * Loads the single image selected by the id and stores it in its static field; ids not listed
     * do nothing, so each HUD image needs its own call.
     */
    static void init(int improdID) {
    switch (improdID) {
        case 40:
            imgHUD = gameTopLevel.getImage("/statusbar.png");
            return;
        case 42:
            imgHUDcover = gameTopLevel.getImage("/statuscovers.png");
            return;
        case 43:
            imgHUDarrow = gameTopLevel.getImage("/mappointer.png");
            return;
        case 44:
            imgHUDlife = gameTopLevel.getImage("/tankicon.png");
            return;
        case 45:
            imgHUDlaser = gameTopLevel.getImage("/megalaser.png");
            return;
        case 46:
            imgHUDlaserused = gameTopLevel.getImage("/megameter.png");
            return;
        case 47:
            imgNukeIcon = gameTopLevel.getImage("/nukeicon.png");
            return;
        case 48:
            imgScoreFont = gameTopLevel.getImage("/scorefont.png");
            return;
        case 49:
            imgDangerBack = gameTopLevel.getImage("/dangerback.png");
            return;
        case 50:
            imgDanger = gameTopLevel.getImage("/danger.png");
            return;
    }
}

    /**
     * Picks the starting nuke count from inGame.levelNb rather than from a parameter: 3 for levels
     * 512 to 1023, otherwise 1. Score and laser state start at zero.
     */
    static void initNewGame() {
        if (inGame.levelNb < 512) {
            Board.nukeNb = 1;
        } else if (inGame.levelNb < 1024) {
            Board.nukeNb = 3;
        } else {
            Board.nukeNb = 1;
        }
        Board.score = 0;
        Board.laserused = 0;
        Board.laser = 0;
    }

    /**
     * Reads inGame.levelNb rather than its argument. Below 255 the player gets 2 spare lives;
     * otherwise lives are 0 and the timer restarts.
     */
    static void initLevel(int levelNb) {
        if (inGame.levelNb < 255) {
            Board.liveNb = 2;
        } else {
            Board.liveNb = 0;
            Board.survivalTime = 0;
        }
        Board.noNukeFrame = 0;
        Board.dangerPlayed = false;
        Board.displayDangerNb = 0;
        // Charge carries over between levels unless the laser was firing, in which case both
        // charge and the usage counter are dropped.
        if (Board.laserused != 0) {
            Board.laserused = 0;
            Board.laser = 0;
        }
        // 9 = REDRAW_ALL_UP | REDRAW_ALL_BOTTOM, so the first draw of the level paints the whole
        // top bar and the map.
        Board.drawStatus = 9;
    }

    static void closeLevel() {
        imgMap = null;
    }

    /**
     * Prints score in the bitmap font, skipping leading zeros and advancing x by each glyph's
     * width. Example, score 305: divider falls from 10,000,000 to 100, then the loop draws 3, 0
     * and 5 with divider 100, 10 and 1.
     */
    static void drawScore(Graphics g) {
        int val = score;
        int divider = 10000000;
        int drawPixelPosX = SCORE_POS_X;
        // Stopping at divider 1 means a score of 0 still prints a single "0".
        while ((val / divider == 0) && (divider != 1)) {
            divider /= 10;
        }
        while (divider != 0) {
            int toDraw = val / divider;
            g.drawRegion(imgScoreFont, scorefontsize[2 * toDraw], 0, scorefontsize[2 * toDraw + 1], SCORE_FONT_HEIGHT, Sprite.TRANS_NONE, drawPixelPosX, SCORE_POS_Y, Graphics.TOP | Graphics.LEFT);
            drawPixelPosX += scorefontsize[2 * toDraw + 1];
            val -= toDraw * divider;
            divider /= 10;
        }
    }

    /**
     * survivalTime is divided by 1000 and shown as minutes, a colon, then seconds. Example,
     * 125000: val 125, minute 2, second 5, so minutes print with divider 1 as "2" and the result
     * is "2:05".
     */
    static void drawTime(Graphics g) {
        int val = survivalTime / 1000;
        int minute = val / 60;
        int second = val - minute * 60;
        int divider = 10;
        int drawPixelPosX = SCORE_POS_X;
        while ((minute / divider == 0) && (divider != 1)) {
            divider /= 10;
        }
        while (divider != 0) {
            int toDraw = minute / divider;
            g.drawRegion(imgScoreFont, scorefontsize[2 * toDraw], 0, scorefontsize[2 * toDraw + 1], SCORE_FONT_HEIGHT, Sprite.TRANS_NONE, drawPixelPosX, SCORE_POS_Y, Graphics.TOP | Graphics.LEFT);
            drawPixelPosX += scorefontsize[2 * toDraw + 1];
            minute -= toDraw * divider;
            divider /= 10;
        }
        // Glyph 10 in scorefontsize is the colon.
        g.drawRegion(imgScoreFont, scorefontsize[2 * 10], 0, scorefontsize[2 * 10 + 1], SCORE_FONT_HEIGHT, Sprite.TRANS_NONE, drawPixelPosX, SCORE_POS_Y, Graphics.TOP | Graphics.LEFT);
        drawPixelPosX += scorefontsize[2 * 10 + 1];
        // Seconds always use divider 10, so they keep two digits with a leading zero.
        divider = 10;
        while (divider != 0) {
            int toDraw = second / divider;
            g.drawRegion(imgScoreFont, scorefontsize[2 * toDraw], 0, scorefontsize[2 * toDraw + 1], SCORE_FONT_HEIGHT, Sprite.TRANS_NONE, drawPixelPosX, SCORE_POS_Y, Graphics.TOP | Graphics.LEFT);
            drawPixelPosX += scorefontsize[2 * toDraw + 1];
            second -= toDraw * divider;
            divider /= 10;
        }
    }

    /**
     * Starts the 70-frame no-nuke notice; draw blinks it while update counts it down.
     */
    static void noNuke() {
        Board.noNukeFrame = NONUKE_DISPLAY_DURATION;
    }

    /**
     * Runs once per frame: drives the laser firing sequence, flags HUD regions whose content
     * changed, and ticks the no-nuke timer.
     */
    static void update() {
        if (Board.laser == 100) {
            // First frame of firing: stops music 14, plays sound 9 and moves laserused to 1 so
            // this branch runs only once per shot.
            if (Board.laserused == 0) {
                soundGame.stopMusic(14);
                soundGame.playSound(9);
                ++Board.laserused;
            } else {
                // At step 50 music 14 starts again, unless it is already the current sound.
                if ((Board.laserused == 50) && (soundGame.soundBeingPlayedId != 14)) {
                    soundGame.playMusic(14);
                }
                // With at least one enemy present the counter rises every frame; with none it
                // rises only on odd menuSelectionCounter values.
                if (Enemy.getFirstEnemy() != -1) {
                    ++Board.laserused;
                } else if ((menuGame.menuSelectionCounter & 1) != 0) {
                    ++Board.laserused;
                }
            }
            Board.drawStatus |= REDRAW_RIGHT_UP;
            // Firing ends when laserused / 4 reaches the laser image width; the counter rises by
            // one, so with width 40 this happens exactly at 160, emptying the gauge.
            if (Board.laserused / LASER_USED_DIVIDER == imgHUDlaser.getWidth()) {
                Board.laserused = 0;
                Board.laser = 0;
            }
        }
        // On level 255 the timer changes constantly, so the left part is repainted every frame.
        if (inGame.levelNb == 255) {
            Board.drawStatus |= REDRAW_LEFT_UP;
        }
        // The arrow position is ARROW_POS_X plus the level progress scaled to map width minus 15.
        // Example: width 45, landscapePos 500, distanceLevel 1000 gives 203 + 30*500/1000 = 218.
        // The map is flagged only when the arrow has moved right; imgMap must be loaded, since
        // closeLevel sets it to null.
        if (Board.previousMapArrowX < ARROW_POS_X + (((imgMap.getWidth() - MAP_WIDTH_SUBTRACT) * Landscape.landscapePos) / (Landscape.distanceLevel))) {
            Board.drawStatus |= REDRAW_MAP;
        }
        if (noNukeFrame > 0) {
            --noNukeFrame;
        }
    }

    /**
     * Shows the danger marker for 20 frames on the chosen side; a new call restarts the count.
     */
    static void addDanger(boolean left) {
        displayDangerNb = 20;
        dangerOnLeft = left;
    }

    /**
     * Paints the HUD regions flagged in drawStatus, then the overlays that are checked on every
     * call. Each region is cleared to black, its content drawn, and then the matching slice of
     * imgHUD is drawn on top.
     */
    static void draw(Graphics g) {
        // A full top repaint also covers the left and right parts, so those two bits are cleared
        // with it.
        if ((Board.drawStatus & REDRAW_ALL_UP) != 0) {
            g.setColor(0, 0, 0);
            g.fillRect(0, 0, MOBCanvas.CANVAS_WIDTH, imgHUD.getHeight());
            if (inGame.levelNb < 255) {
                g.drawImage(imgHUDlife, LIFE_POS_X, LIFE_POS_Y, Graphics.TOP | Graphics.LEFT);
                // A negative life count shows as digit 0.
                if (Board.liveNb >= 0) {
                    g.drawRegion(imgScoreFont, scorefontsize[Board.liveNb * 2], 0, scorefontsize[Board.liveNb * 2 + 1], SCORE_FONT_HEIGHT, Sprite.TRANS_NONE, LIFE_POS_X + (imgHUDlife.getWidth() + LIFE_DELTA_X), LIFE_POS_Y + (imgHUDlife.getHeight() - imgScoreFont.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
                } else {
                    g.drawRegion(imgScoreFont, scorefontsize[0], 0, scorefontsize[1], SCORE_FONT_HEIGHT, Sprite.TRANS_NONE, LIFE_POS_X + (imgHUDlife.getWidth() + LIFE_DELTA_X), LIFE_POS_Y + (imgHUDlife.getHeight() - imgScoreFont.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
                }
                drawScore(g);
            } else {
                g.drawImage(imgHUDcover, LIFECOVER_POS_X, LIFECOVER_POS_Y, Graphics.TOP | Graphics.LEFT);
                if (inGame.levelNb == 255) {
                    drawTime(g);
                } else {
                    drawScore(g);
                }
            }
            // Gauge width is charge share minus the used part. Example: laser image width 40,
            // laser 100, laserused 80 gives 40 - 20 = 20 pixels.
            g.drawRegion(imgHUDlaser, 0, 0, ((imgHUDlaser.getWidth() * laser) / 100) - (laserused / LASER_USED_DIVIDER), MEGALASER_HEIGHT, Sprite.TRANS_NONE, (MOBCanvas.CANVAS_WIDTH - imgHUDlaser.getWidth()) - DELTAX_MEGALASER, MEGALASER_POS_Y, Graphics.TOP | Graphics.LEFT);
            // The used meter blinks, showing while bit 0 of menuSelectionCounter / 4 is set, so it
            // flips every 4 counts.
            if ((laserused != 0) && ((menuGame.menuSelectionCounter / 4 & 1) != 0)) {
                g.drawRegion(imgHUDlaserused, 0, 0, (imgHUDlaserused.getWidth()) - (laserused / LASER_USED_DIVIDER), MEGALASERUSED_HEIGHT, Sprite.TRANS_NONE, (MOBCanvas.CANVAS_WIDTH - imgHUDlaser.getWidth()) - DELTAX_MEGALASER, MEGALASERUSED_POS_Y, Graphics.TOP | Graphics.LEFT);
            }
            g.drawImage(imgHUD, 0, 0, Graphics.TOP | Graphics.LEFT);
            Board.drawStatus &= ~(REDRAW_LEFT_UP | REDRAW_RIGHT_UP | REDRAW_ALL_UP);
        }
        if ((Board.drawStatus & REDRAW_LEFT_UP) != 0) {
            g.setColor(0, 0, 0);
            // Only the 64-pixel score or time area is refreshed, leaving the rest of the bar as it
            // was.
            g.fillRect(0, 0, BOARD_LEFT_PART_WIDTH, imgHUD.getHeight());
            if (inGame.levelNb == 255) {
                drawTime(g);
            } else {
                drawScore(g);
            }
            g.drawRegion(imgHUD, 0, 0, BOARD_LEFT_PART_WIDTH, imgHUD.getHeight(), 0, 0, 0, Graphics.TOP | Graphics.LEFT);
            Board.drawStatus &= ~REDRAW_LEFT_UP;
        }
        if ((Board.drawStatus & REDRAW_RIGHT_UP) != 0) {
            g.setColor(0, 0, 0);
            // The laser area starts at CANVAS_WIDTH minus the laser image width minus 139 and is
            // as wide as the laser image.
            g.fillRect(MOBCanvas.CANVAS_WIDTH - imgHUDlaser.getWidth() - DELTAX_MEGALASER, 0, imgHUDlaser.getWidth(), imgHUD.getHeight());
            g.drawRegion(imgHUDlaser, 0, 0, ((imgHUDlaser.getWidth() * laser) / 100) - (laserused / LASER_USED_DIVIDER), MEGALASER_HEIGHT, Sprite.TRANS_NONE, (MOBCanvas.CANVAS_WIDTH - imgHUDlaser.getWidth()) - DELTAX_MEGALASER, MEGALASER_POS_Y, Graphics.TOP | Graphics.LEFT);
            if ((laserused != 0) && ((menuGame.menuSelectionCounter / 4 & 1) != 0)) {
                g.drawRegion(imgHUDlaserused, 0, 0, (imgHUDlaserused.getWidth()) - (laserused / LASER_USED_DIVIDER), MEGALASERUSED_HEIGHT, Sprite.TRANS_NONE, (MOBCanvas.CANVAS_WIDTH - imgHUDlaserused.getWidth()) - DELTAX_MEGALASER, MEGALASERUSED_POS_Y, Graphics.TOP | Graphics.LEFT);
            }
            g.drawRegion(imgHUD, (MOBCanvas.CANVAS_WIDTH - imgHUDlaser.getWidth()) - DELTAX_MEGALASER, 0, imgHUDlaser.getWidth(), imgHUD.getHeight(), 0, (MOBCanvas.CANVAS_WIDTH - imgHUDlaser.getWidth()) - DELTAX_MEGALASER, 0, Graphics.TOP | Graphics.LEFT);
            Board.drawStatus &= ~REDRAW_RIGHT_UP;
        }
        if ((Board.drawStatus & REDRAW_ALL_BOTTOM) != 0) {
            g.setColor(0, 0, 0);
            g.fillRect(MAP_POS_X, MAP_DELTA_Y, imgMap.getWidth(), imgMap.getHeight());
            // The map is drawn at x 200, y 3, and the arrow follows it only below level 255.
            g.drawImage(imgMap, MAP_POS_X, MAP_DELTA_Y, Graphics.TOP | Graphics.LEFT);
            if (inGame.levelNb < 255) {
                // When bit 2 of gameStatus is set, the arrow is pinned at the end of the map
                // instead of following landscapePos.
                if ((inGame.gameStatus & 2) == 0) {
                    previousMapArrowX = ARROW_POS_X + ((imgMap.getWidth() - MAP_WIDTH_SUBTRACT) * (Landscape.landscapePos)) / (Landscape.distanceLevel);
                } else {
                    previousMapArrowX = ARROW_POS_X +(imgMap.getWidth() - MAP_WIDTH_SUBTRACT);
                }
                g.drawImage(imgHUDarrow, previousMapArrowX, ARROW_DELTA_Y, Graphics.TOP | Graphics.LEFT);
            }
            g.drawRegion(imgHUD, MAP_POS_X, 0, imgMap.getWidth(), imgHUD.getHeight(), 0, MAP_POS_X, 0, Graphics.TOP | Graphics.LEFT);
            // REDRAW_MAP is cleared as well, since this block already painted the map and the
            // block below would repeat it.
            Board.drawStatus &= ~(REDRAW_ALL_BOTTOM | REDRAW_MAP);
        }
        if ((Board.drawStatus & REDRAW_MAP) != 0) {
            g.setColor(0, 0, 0);
            g.fillRect(MAP_POS_X, MAP_DELTA_Y, imgMap.getWidth(), imgMap.getHeight());
            g.drawImage(imgMap, MAP_POS_X, MAP_DELTA_Y, Graphics.TOP | Graphics.LEFT);
            if (inGame.levelNb < 255) {
                if ((inGame.gameStatus & 2) == 0) {
                    previousMapArrowX = ARROW_POS_X + (((imgMap.getWidth() - MAP_WIDTH_SUBTRACT) * Landscape.landscapePos) / (Landscape.distanceLevel));
                } else {
                    previousMapArrowX = ARROW_POS_X +( imgMap.getWidth() - MAP_WIDTH_SUBTRACT);
                }
                g.drawImage(imgHUDarrow, previousMapArrowX, ARROW_DELTA_Y, Graphics.TOP | Graphics.LEFT);
            }
            g.drawRegion(imgHUD, MAP_POS_X, 0, imgMap.getWidth(), imgHUD.getHeight(), 0, MAP_POS_X, 0, Graphics.TOP | Graphics.LEFT);
            Board.drawStatus &= ~REDRAW_MAP;
        }

        // Nuke icons sit just under the HUD, each one image width plus one pixel apart.
        for (int i = 0; i < Board.nukeNb; ++i) {
            g.drawImage(imgNukeIcon, NUKE_POS_X + i * (imgNukeIcon.getWidth() + 1), NUKE_DELTA_Y + imgHUD.getHeight(), Graphics.TOP | Graphics.LEFT);
        }

        // The notice shows while noNukeFrame / 10 is odd, so from 70 it is visible at 59 to 50, 39
        // to 30 and 19 to 10.
        if ((Board.noNukeFrame > 0) && (((Board.noNukeFrame / 10) & 1) != 0)) {
            g.setFont(menuGame.bigFont);
            g.setColor(0, 0, 0);
            // Both text lines are drawn first in black one pixel down and right as a shadow, then
            // in red.
            g.drawString(gameTopLevel.topLevel.getUtfText(97), NONUKE_POS_X + 1, NONUKE_DELTA_Y + 1 + imgHUD.getHeight(), Graphics.TOP | Graphics.LEFT);
            g.drawString(gameTopLevel.topLevel.getUtfText(98), NONUKE_POS_X + 1, NONUKE_DELTA_Y + 1 + imgHUD.getHeight() + menuGame.bigFont.getHeight(), Graphics.TOP | Graphics.LEFT);
            g.setColor(0xff, 0, 0);
            g.drawString(gameTopLevel.topLevel.getUtfText(97), NONUKE_POS_X, NONUKE_DELTA_Y + imgHUD.getHeight(), Graphics.TOP | Graphics.LEFT);
            g.drawString(gameTopLevel.topLevel.getUtfText(98), NONUKE_POS_X, NONUKE_DELTA_Y + imgHUD.getHeight() + menuGame.bigFont.getHeight(), Graphics.TOP | Graphics.LEFT);
            int max = menuGame.bigFont.stringWidth(gameTopLevel.topLevel.getUtfText(97));
            int tmp = menuGame.bigFont.stringWidth(gameTopLevel.topLevel.getUtfText(98));
            if (tmp > max) {
                max = tmp;
            }
            // The nuke icon goes right of the wider line with its bottom level with the second
            // line's bottom.
            g.drawImage(imgNukeIcon, NONUKE_SYMBOL_DELTA_X + max + NONUKE_POS_X, NONUKE_DELTA_Y + imgHUD.getHeight() + 2 * menuGame.bigFont.getHeight() - imgNukeIcon.getHeight(), Graphics.TOP | Graphics.LEFT);
        }

        if (Board.displayDangerNb > 0) {
            // Visible while bit 4 of the counter is clear: starting at 20 it shows for 19 to 16,
            // 11 to 8 and 3 to 1.
            if ((Board.displayDangerNb & 4) == 0) {
                if (Board.dangerOnLeft) {
                    // The marker sits in a bottom corner, just above the softkey bar.
                    g.drawImage(imgDanger, 0, MOBCanvas.CANVAS_HEIGHT - gameTopLevel.imgSoftkey.getHeight() - imgDanger.getHeight(), Graphics.TOP | Graphics.LEFT);
                } else {
                    g.drawImage(imgDanger, MOBCanvas.CANVAS_WIDTH - imgDanger.getWidth(), MOBCanvas.CANVAS_HEIGHT - gameTopLevel.imgSoftkey.getHeight() - imgDanger.getHeight(), Graphics.TOP | Graphics.LEFT);
                }
            }
            --Board.displayDangerNb;
        }
        // boss warning shown while approaching the end of the level
        if (((inGame.gameStatus & 2) == 0) && (Landscape.distanceLevel - Landscape.landscapePos < 300) && (Landscape.distanceLevel - Landscape.landscapePos > 50)) {
            // imgDangerBack holds two panels side by side; beginX centres one half-width panel
            // horizontally.
            int beginX = (MOBCanvas.CANVAS_WIDTH - (imgDangerBack.getWidth()/2)) / 2;
            int beginY = imgHUD.getHeight() + 2;
            int sourceX = 0;
            inGame.gameStatus |= 0x80;
            // currLevelData[9] picks the placement: 1 top with the left panel, 2 bottom with that
            // panel rotated, 3 left edge with the right panel mirrored, 4 right edge with the
            // right panel as is.
            switch (inGame.currLevelData[9]) {
                case 1:
                    g.drawRegion(imgDangerBack, sourceX, 0, imgDangerBack.getWidth() / 2, imgDangerBack.getHeight(), 0, beginX, beginY, Graphics.TOP | Graphics.LEFT);
                    break;
                case 2:
                    beginY = MOBCanvas.CANVAS_HEIGHT - 2 - imgDangerBack.getHeight();
                    g.drawRegion(imgDangerBack, sourceX, 0, imgDangerBack.getWidth() >> 1, imgDangerBack.getHeight(), Sprite.TRANS_MIRROR_ROT180, beginX, beginY, Graphics.TOP | Graphics.LEFT);
                    break;
                case 3:
                    beginX = DANGER_LEFT_POS_X;
                    beginY = (MOBCanvas.CANVAS_HEIGHT - imgDangerBack.getHeight()) / 2;
                    sourceX = imgDangerBack.getWidth() / 2;
                    g.drawRegion(imgDangerBack, sourceX, 0, imgDangerBack.getWidth() >> 1, imgDangerBack.getHeight(), Sprite.TRANS_MIRROR, beginX, beginY, Graphics.TOP | Graphics.LEFT);
                    break;
                case 4:
                    beginX = MOBCanvas.CANVAS_WIDTH - DANGER_LEFT_POS_X - imgDangerBack.getWidth() / 2;
                    beginY = (MOBCanvas.CANVAS_HEIGHT - imgDangerBack.getHeight()) / 2;
                    sourceX = imgDangerBack.getWidth() / 2;
                    g.drawRegion(imgDangerBack, sourceX, 0, imgDangerBack.getWidth() / 2, imgDangerBack.getHeight(), 0, beginX, beginY, Graphics.TOP | Graphics.LEFT);

                    break;
            }
            // dangerPlayed is reset only in initLevel, so the sound plays once per level though
            // this block runs each frame.
            if (!Board.dangerPlayed) {
                soundGame.playSound(3);
                Board.dangerPlayed = true;
            }
            // The danger icon blinks every 20 units of landscapePos, centred in the panel.
            if (((Landscape.landscapePos / 20) & 1) != 0) {
                g.drawImage(imgDanger, beginX + ((imgDangerBack.getWidth()/2 - imgDanger.getWidth()) / 2), beginY + (imgDangerBack.getHeight() - imgDanger.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
            }
            g.setFont(menuGame.bigFont);
            int maxlength= 0;
            // Boss.bossDataArray row fields 4 and 3 give the line count and the offset of the
            // first text id after 195; lines are spaced font height plus 4 and the block is
            // centred vertically.
            int lineNb = Boss.bossDataArray[Boss.levelBoss][4];
            int beginTextY = (MOBCanvas.CANVAS_HEIGHT - lineNb * (menuGame.bigFont.getHeight() + 4)) / 2;
            int beginTextX;
            switch (inGame.currLevelData[9]) {
                case 1:
                case 2:
                    beginTextX = MOBCanvas.CANVAS_WIDTH / 2;
                    for (int l = 0; l < lineNb; ++l) {
                        String txt = gameTopLevel.topLevel.getUtfText(195 + Boss.bossDataArray[Boss.levelBoss][3]+ l);
                        // For top or bottom placement the smallest left edge among centred lines
                        // is kept, so every line starts where the widest one is centred.
                        if ((MOBCanvas.CANVAS_WIDTH - menuGame.bigFont.stringWidth(txt)) / 2 < beginTextX) {
                            beginTextX = (MOBCanvas.CANVAS_WIDTH - menuGame.bigFont.stringWidth(txt)) / 2;
                        }
                    }
                    break;
                case 3:
                    for (int l = 0; l < lineNb; ++l) {
                        String txt = gameTopLevel.topLevel.getUtfText(195 + Boss.bossDataArray[Boss.levelBoss][3]+ l);
                        if (menuGame.bigFont.stringWidth(txt) > maxlength) {
                            maxlength = menuGame.bigFont.stringWidth(txt);
                        }
                    }
                    // With the panel on the left, the widest line is centred in the space right of
                    // the panel.
                    beginTextX = beginX + (imgDangerBack.getWidth()/2) + (( MOBCanvas.CANVAS_WIDTH - (beginX + (imgDangerBack.getWidth()/2)) - maxlength) / 2);
                    break;
                case 4:
                    for (int l = 0; l < lineNb; ++l) {
                        String txt = gameTopLevel.topLevel.getUtfText(195 + Boss.bossDataArray[Boss.levelBoss][3]+ l);
                        if (menuGame.bigFont.stringWidth(txt) > maxlength) {
                            maxlength = menuGame.bigFont.stringWidth(txt);
                        }
                    }
                    // With the panel on the right, the widest line is centred in the space left of
                    // it.
                    beginTextX = (beginX - maxlength) / 2;
                    break;
                default:
                    beginTextX = beginX;
            }
            // Each line gets a one-pixel black shadow, then white text.
            for (int l = 0; l < lineNb; ++l) {
                String txt = gameTopLevel.topLevel.getUtfText(195+ Boss.bossDataArray[Boss.levelBoss][3] + l);
                g.setColor(0, 0, 0);
                g.drawString(txt, beginTextX + 1, beginTextY + 1, Graphics.TOP | Graphics.LEFT);
                g.setColor(0xff, 0xff, 0xff);
                g.drawString(txt, beginTextX, beginTextY, Graphics.TOP | Graphics.LEFT);
                beginTextY += menuGame.bigFont.getHeight() + 4;
            }
        }

    }

}
