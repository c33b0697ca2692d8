/*
 * Holds a level's scrolling backdrop as static state: images and y positions for the sky, two
 * background layers and the ground, a fill colour between the layers, and a scroll position that
 * advances toward a level distance. initLevel must run after the ground and both background images
 * and Board.imgHUD are loaded, because it places each layer from their heights. update advances
 * the scroll. draw and drawMenu paint the layers back to front with parallax and also need imgSky,
 * and closeLevel drops the images.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Landscape {

    public static final int LANDSCAPE_SPEED = 2;
    public static final int DISTANCE_BEFORE_BOSS = 350;

    /*** Ground ***/
    public static Image imgGround;
    public static int groundPosY;

    /*** 1st Background ***/
    public static Image imgBg1;
    public static int bgPosY;

    /*** 2nd Background ***/
    public static Image imgBg2;
    public static int bg2PosY;

    public static int fillRectR;
    public static int fillRectG;
    public static int fillRectB;
    /*** 2nd Background ***/

    /*** Sky ***/
    public static Image imgSky;
    public static int skyPosY;
    public static Image imgMoon;
    /*** Sky ***/

    public static int distanceLevel;
    /**
     * Scroll position of the ground layer in pixels; the other layers use it shifted right.
     */
    public static int landscapePos;
   

    /**
     * Separate scroll position, used only by the sky in drawMenu.
     */
    public static int landscapeMenuPos;

    static void initLevel(int levelNb, int distanceLevel, int bgPosYOffset,
            int bg2PosYOffset, int fillRectR, int fillRectG, int fillRectB) {

        // Level 255 replaces the distance argument with 0x0FFFFFFF so the scroll keeps running. It
        // is the parameter that is replaced, and the parameter is copied into the field at the
        // end.
        if (levelNb == 255) {//infinite
            distanceLevel = 0x0FFFFFFF;
        }

        // The sky starts just below the HUD image.
        Landscape.skyPosY = Board.imgHUD.getHeight();

        // Layers are stacked upward from the bottom of the canvas: the ground at the bottom, bg1
        // directly above it and bg2 above bg1, each nudged by its offset. bg2 also carries
        // bgPosYOffset, so it moves with bg1.
        Landscape.bg2PosY = MOBCanvas.CANVAS_HEIGHT - imgGround.getHeight()
                - imgBg1.getHeight() - imgBg2.getHeight() + bgPosYOffset
                + bg2PosYOffset;
        Landscape.fillRectR = fillRectR;
        Landscape.fillRectG = fillRectG;
        Landscape.fillRectB = fillRectB;
        Landscape.bgPosY = MOBCanvas.CANVAS_HEIGHT - imgGround.getHeight()
                - imgBg1.getHeight() + bgPosYOffset;
        Landscape.groundPosY = MOBCanvas.CANVAS_HEIGHT - imgGround.getHeight();

        // Only level 5 loads the moon; closeLevel clears it so other levels skip it.
        if (levelNb == 5) {
            imgMoon = gameTopLevel.getImage("/moon.png");
        }


        Landscape.landscapePos = 0;

        Landscape.distanceLevel = distanceLevel;
    }

    /**
     * After this call, draw and drawMenu need fresh images before they run again.
     */
    static void closeLevel() {

        imgMoon = null;
        imgGround = null;
        imgBg1 = null;
        imgBg2 = null;
        imgSky = null;
    }

    static void generateEnd() {
        // Extends the run by half the canvas plus half the gas station image width, less 8, so
        // scrolling stops with that image roughly centred.
        distanceLevel += MOBCanvas.CANVAS_WIDTH / 2
                + RandomObject.imgGasStation.getWidth() / 2 - 8;
    }

    static void update() {

        // The scroll advances 2 pixels while landscapePos is at most distanceLevel, so it can stop
        // up to 2 pixels past it: a distance of 351 ends at 352.
        if (landscapePos <= distanceLevel) {
            landscapePos += LANDSCAPE_SPEED;
        }
    }

    static void draw(Graphics g) {

        /*** Sky ***/
        int tempVal = -((landscapePos >> 4) % imgSky.getWidth());
        do {
            g.drawImage(imgSky, tempVal, skyPosY, Graphics.LEFT | Graphics.TOP);
            tempVal += imgSky.getWidth();
        } while (tempVal < MOBCanvas.CANVAS_WIDTH);
        
        if (imgMoon != null) {
            // By operator precedence, x is (canvas width - moon width) >> 2 and y is the whole sum
            // shifted right by 2.
            g.drawImage(imgMoon, MOBCanvas.CANVAS_WIDTH - imgMoon.getWidth() >> 2, skyPosY
                    + (imgSky.getHeight() - imgMoon.getHeight()) >> 2, Graphics.LEFT | Graphics.TOP);
        }
        /*** Sky ***/

        Enemy.drawBeforeLandscape(g);
        // Enemies and the nuke are drawn at this point so the background layers cover them.
        RandomObject.drawNuke(g);

        /*** 2nd Background ***/
        tempVal = -((landscapePos >> 2) % imgBg2.getWidth());
        do {
            g.drawImage(imgBg2, tempVal, bg2PosY, Graphics.LEFT | Graphics.TOP);
            tempVal += imgBg2.getWidth();
        } while (tempVal < MOBCanvas.CANVAS_WIDTH);
        /*** 2nd Background ***/

        /*** Color under 2nd Background ***/
        g.setColor(fillRectR, fillRectG, fillRectB);
        // Fills the band from the bottom of bg2 to the bottom of bg1 with the level colour, so the
        // space between the two layers is painted.
        g.fillRect(0, bg2PosY + imgBg2.getHeight(), MOBCanvas.CANVAS_WIDTH,
                bgPosY + imgBg1.getHeight() - (bg2PosY + imgBg2.getHeight()));
        /*** Color under 2nd Background ***/

        /*** 1st Background ***/
        tempVal = -((landscapePos >> 1) % imgBg1.getWidth());
        do {
            g.drawImage(imgBg1, tempVal, bgPosY, Graphics.LEFT | Graphics.TOP);
            tempVal += imgBg1.getWidth();
        } while (tempVal < MOBCanvas.CANVAS_WIDTH);
        /*** 1st Background ***/

        /*** Random Objects ***/
        if (((inGame.levelNb & 0x000000FF) == 0x08 || (inGame.levelNb & 0x000000FF) == 0x11 || inGame.levelNb == 0xFF)
                && RandomObject.type != 3) {
            // Random objects are drawn only when the low byte of levelNb is 0x08 or 0x11 or
            // levelNb is 0xFF, and never for type 3. They sit between bg1 and the ground.
            RandomObject.draw(g);
        }
        /*** Random Objects ***/

        /*** Ground ***/
        tempVal = -(landscapePos % imgGround.getWidth());
        do {
            g.drawImage(imgGround, tempVal, groundPosY, Graphics.LEFT | Graphics.TOP);
            tempVal += imgGround.getWidth();
        } while (tempVal < MOBCanvas.CANVAS_WIDTH);
        /*** Ground ***/

    }

    /**
     * Menu version of draw, without the moon, enemies or random objects. The sky scrolls by
     * landscapeMenuPos with an offset that is not negated, while the other layers follow
     * landscapePos.
     */
    static void drawMenu(Graphics g) {

        /*** Sky ***/
        int tempVal = (landscapeMenuPos >> 4) % imgSky.getWidth();
        do {
            g.drawImage(imgSky, tempVal, skyPosY, Graphics.LEFT | Graphics.TOP);
            tempVal += imgSky.getWidth();
        } while (tempVal < MOBCanvas.CANVAS_WIDTH);
        /*** Sky ***/

        /*** 2nd Background ***/
        tempVal = -((landscapePos >> 2) % imgBg2.getWidth());
        do {
            g.drawImage(imgBg2, tempVal, bg2PosY, Graphics.LEFT | Graphics.TOP);
            tempVal += imgBg2.getWidth();
        } while (tempVal < MOBCanvas.CANVAS_WIDTH);
        /*** 2nd Background ***/

        /*** Color under 2nd Background ***/
        g.setColor(fillRectR, fillRectG, fillRectB);
        g.fillRect(0, bg2PosY + imgBg2.getHeight(), MOBCanvas.CANVAS_WIDTH,
                bgPosY + imgBg1.getHeight() - (bg2PosY + imgBg2.getHeight()));
        /*** Color under 2nd Background ***/

        /*** 1st Background ***/
        tempVal = -((landscapePos >> 1) % imgBg1.getWidth());
        do {
            g.drawImage(imgBg1, tempVal, bgPosY, Graphics.LEFT | Graphics.TOP);
            tempVal += imgBg1.getWidth();
        } while (tempVal < MOBCanvas.CANVAS_WIDTH);
        /*** 1st Background ***/

        /*** Ground ***/
        tempVal = -(landscapePos % imgGround.getWidth());
        do {
            g.drawImage(imgGround, tempVal, groundPosY, Graphics.LEFT | Graphics.TOP);
            tempVal += imgGround.getWidth();
        } while (tempVal < MOBCanvas.CANVAS_WIDTH);
        /*** Ground ***/
    }

}
