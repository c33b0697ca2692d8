/*
 * Runs the screens shown outside actual play: a resource-loading bar, a sound on/off prompt, a
 * scrolling text with pictures when a game finishes, the game-over results dialog, and user states
 * 14 to 19 (an animated map zoom, a country image with scrolling mission text, the upgrade armory,
 * a scrolling text over flying planes, and two one-button dialogs), with a pause menu drawn over
 * those states. Each screen is a group of init, close, update and draw methods. Init loads images
 * and wraps text. Update reads the gameTopLevel.keyDown bit mask once per frame and returns -1 to
 * stay, or a state number such as 6, 8 or 14 to 17 to leave. Draw renders from static fields, and
 * close drops references. Several statics (paramX, paramY, paramStep, armoryScrollX,
 * Enemy.imgEnemies, menuGame.strCut) mean different things on different screens, so a screen's
 * init must run before its update and draw.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class outGame
{

// ================================
// public constants
// ================================

public static final int BOTTOM_ARMORY_RECT = 20;

/**
 * drawGradient uses this as the base of its title band: the centre colour starts at ARMORY_TITLE_Y
 * + 69, and the upper ramp fills the rows from ARMORY_TITLE_Y + 68 up to the top.
 */
public static final int ARMORY_TITLE_Y		= 2;

/**
 * Left margin of the left upgrade column; the right column mirrors it from the canvas's right
 * edge.
 */
public static final int ARMORY_UPGRADE_X = 3;
/**
 * Top y of the three upgrade icon rows, before the armory's decY shift of minus half the title
 * image height is added.
 */
public static final int ARMORY_UPGRADE1_Y	= 37;
public static final int ARMORY_UPGRADE2_Y	= 92;
public static final int ARMORY_UPGRADE3_Y	= 148;

/**
 * Horizontal offset of the level digit next to each left-column icon; the right column subtracts
 * it and one digit width from the canvas width.
 */
public static final int ARMORY_UPGRADE_LVL_X	= 55;
public static final int ARMORY_UPGRADE1_LVL_Y 	= 47;
public static final int ARMORY_UPGRADE2_LVL_Y	= 102;
public static final int ARMORY_UPGRADE3_LVL_Y	= 158;


public static final int HERO_ARMORY_Y = 75;

/**
 * Fixed starting y offset below mapPosY for the two country text lines in state 15, from which
 * they slide up in 8-pixel steps.
 */
public static final int MAP_HEIGHT			= 222;
/**
 * Gap in pixels between the bottom of the map or country image and the first text line under it.
 */
public static final int MAP_INTERLINE		= 2;
/**
 * Extra pixels added to the font height for each line of the mission text, both when the fitting
 * lines are counted and when they are placed.
 */
public static final int FONT_MAP_INTERLINE	= 1;
/**
 * Horizontal margin on each side of the mission text; the text is wrapped to the canvas width
 * minus twice this value.
 */
public static final int TEXT_MARGIN 		= 16;

public static final int SCROLL_SPEED_Y = 1;

// ================================
// public static attributes
// ================================
public static int logoFirstTime;

public static Image imgLogo;
public static Image imgWww;
/**
 * Frame, slider and bullet images of the loading bar; drawOutGameLoading reads all three, so
 * initOutGameLoading must run before it.
 */
public static Image imgLoading1;
public static Image imgLoading2;
public static Image imgLoading3;
/**
 * Loading step counter, raised by one per update call from 0 to 100; each value picks which chunk
 * of data is loaded in that call.
 */
static int loadingPercentage;
/**
 * Second counter that starts once loadingPercentage reaches 100; it doubles each frame and is
 * capped at 100, when the loading screen ends.
 */
static int endLoading;

/**
 * Inset in pixels from the frame image's edges to the area where the slider and bullet are drawn
 * and clipped.
 */
public static final int LOADING_ADD_X = 7;
public static final int LOADING_ADD_Y = 7;

/**
 * Set from insertSurvivalScore's result when a survival game ends and false otherwise;
 * drawGameOver uses it to choose the first survival label and passes it on to
 * drawSpecialDialogBox.
 */
static boolean blink;


/**
 * Per-screen scratch coordinates: five corner offsets in state 14, country and text positions in
 * state 15, and ten plane positions in state 17.
 */
public static int paramX[];
public static int paramY[];

public static Image imgMap;
public static Image imgCountry;
public static Image imgMaprect;

/**
 * Left x of the map image, centred on the canvas; it goes negative when the map is wider than the
 * canvas. State 15 reuses it and mapPosY as left by state 14's init.
 */
public static int mapPosX;
public static int mapPosY;
public static String missionTxt;
/**
 * False when the canvas is too short to fit the title, the map and two text lines, in which case
 * only the country name line is drawn under the map.
 */
public static boolean displayPopulation;

/**
 * Frame counter of the map zoom in state 14: the corners stay still for 20 frames, slide over the
 * next 20, and input is taken after 40. State 15 overwrites it with the centred title x.
 */
public static int paramStep;
/**
 * Number of frames over which the map corners travel; the corner offsets are stored pre-divided by
 * it in 8.8 fixed point.
 */
public static final int PARAM_MAX_STEP = 20;

/**
 * Recomputed each frame in state 15; it is true only once the country image and both text lines
 * have reached their rest positions, and the mission text appears only then.
 */
public static boolean displayText;
/**
 * Set when the mission text does not fit above the softkey bar; it enables line scrolling and the
 * scroll arrows.
 */
public static boolean textClipped;
/**
 * Index of the first mission text line drawn; it is kept within 0 to nbLines minus
 * nbLineToDisplay.
 */
public static int firstLine;
/**
 * Number of mission text lines drawn at once; it starts as all lines and shrinks to what fits if
 * the text is clipped.
 */
public static int nbLineToDisplay;


// ================================
// public static methods
// ================================

public static boolean initSoundYesNo()
{
	// Softkey mode 1 with both keys active, so the prompt can be answered with either softkey bit
	// read by updateSoundYesNo.
	gameTopLevel.activateSoftkeys( true, true, 1 );
	// Wraps text 128 into menuGame.strCut at the canvas width minus 100; closeSoundYesNo releases
	// those lines.
	menuGame.cutString( gameTopLevel.topLevel.getUtfText( 128 ), MOBCanvas.CANVAS_WIDTH - 100 );
	
	return true;
}

public static void closeSoundYesNo()
{
	// Releases the wrapped prompt lines so the next screen starts with no strCut.
	gameTopLevel.destruct( menuGame.strCut );
	menuGame.strCut = null;
}

public static int updateSoundYesNo()
{
	// The 0x20000 bit turns sound on and the 0x40000 bit turns it off; either one ends the prompt
	// with state 6. If both are set, the first check wins and sound is enabled.
	if( (gameTopLevel.keyDown & 0x20000) != 0 )
	{
		gameTopLevel.enableSound( true );
		return 6;
	}
	else if( (gameTopLevel.keyDown & 0x40000) != 0 )
	{
		gameTopLevel.enableSound( false );
		return 6;
	}

	// No decision yet; the prompt stays up.
	return -1;
}

public static void drawSoundYesNo( Graphics g )
{
	String title = gameTopLevel.topLevel.getUtfText( 127 );
	
	g.setColor( 0 , 0, 0 );
	g.fillRect( 0, 0, MOBCanvas.CANVAS_WIDTH, MOBCanvas.CANVAS_HEIGHT );
	
	// The dialog box is placed 35 pixels from the top with a width 70 less than the canvas, and
	// shows text 127 as its title.
	menuGame.drawDialogBox( g, 35, MOBCanvas.CANVAS_WIDTH - 70, gameTopLevel.topLevel.getUtfText( 127 ), 0 );
}

public static boolean initOutGameLoading()
{
	// Both counters restart at zero so the bar begins empty and the end phase starts fresh.
	loadingPercentage = 0;
	endLoading = 0;

	gameTopLevel.activateSoftkeys( false, false, -1 );

	// The text resource must be active before any getUtfText call, including the caption drawn by
	// drawOutGameLoading.
	gameTopLevel.topLevel.activateUtfTextsResource("/Texts.en");
	
	// load images for first window
	imgWww = gameTopLevel.getImage("/www.png");
	imgLogo = gameTopLevel.getImage("/PopcapLogo.png");
	
	// load loading bar graphics
	imgLoading1 = gameTopLevel.getImage("/loadingframe.png");
	imgLoading2 = gameTopLevel.getImage("/loadingslider.png");
	imgLoading3 = gameTopLevel.getImage("/loadingbullet.png");
	
	return true;
}

public static void closeOutGameLoading()
{	
	// Only the logo and bar images are dropped; the loaded game data stays for the later screens.
	imgLogo = null;
	imgLoading1 = null;
	imgLoading2 = null;
	imgLoading3 = null;
}

public static int updateOutGameLoading()
{
	// One chunk is loaded per frame, keyed by the step number, so the bar can be redrawn between
	// chunks. Values with no case (0 to 2, 18 and 19, 51 to 59, and others) only advance the bar.
	switch( loadingPercentage )
	{
		// load hero images and datas
		case 3: case 4: case 5: case 6: case 7: case 8: case 9: case 10: case 11:
		case 12: case 13: case 14: case 15: case 16: case 17:
			// The same step number is passed on, so Hero.init sees 3 to 17 and chooses its own
			// chunk; the other init calls below work the same way with their own ranges.
			Hero.init( loadingPercentage );
		break;
		
		// load shot images and datas
		case 20: case 21: case 22: case 23: case 24: case 25: case 26: case 27:
		case 28: case 29: case 30: case 31: case 32: case 33: case 34:
			Shot.init( loadingPercentage );
		break;
		
		// load explosion images and datas
		case 35: case 36: case 37: case 38: case 39:
			Explosion.init( loadingPercentage );
		break;
		
		// load board images and datas
		case 40: case 41: case 42: case 43: case 44: case 45: case 46: case 47: case 48:
		case 49: case 50:
			Board.init( loadingPercentage );
		break;
		
		// load bonus images and datas
		case 60: case 61: case 62: case 63:
			Bonus.init( loadingPercentage );
		break;
		
		// load enemies images and datas
		case 70: case 71: case 72:
			Enemy.init( loadingPercentage );
		break;
		
		// load random object images and datas
		case 80: case 81: case 82: case 83: case 84: case 85: case 86:
			RandomObject.init( loadingPercentage );
		break;
		
		// load sound effects
		case 90:
			// Sound effects 0 to 9 load two per frame over steps 90 to 94.
			soundGame.loadSound( 0, 1 );
			soundGame.loadSound( 1, 1 );
		break;
		case 91:
			soundGame.loadSound( 2, 1 );
			soundGame.loadSound( 3, 1 );
		break;
		case 92:
			soundGame.loadSound( 4, 1 );
			soundGame.loadSound( 5, 1 );
		break;
		case 93:
			soundGame.loadSound( 6, 1 );
			soundGame.loadSound( 7, 1 );
		break;
		case 94:
			soundGame.loadSound( 8, 1 );
			soundGame.loadSound( 9, 1 );
		break;
		
		// load music
		case 95:
			// Music tracks 10 to 14 load one per frame over steps 95 to 99, each with loop
			// argument -1.
			soundGame.loadMusic( 10, -1 );
		break;
		case 96:
			soundGame.loadMusic( 11, -1 );
		break;
		case 97:
			soundGame.loadMusic( 12, -1 );
		break;
		case 98:
			soundGame.loadMusic( 13, -1 );
		break;
		case 99:
			soundGame.loadMusic( 14, -1 );
		break;
	}
	
	// After 100, endLoading runs 1, 2, 4, 8, 16, 32, 64 and then 128, which is capped to 100; the
	// call after that returns 6. So the end phase takes eight frames plus one.
	if( loadingPercentage == 100 )
	{
		if( endLoading == 100 )
		{
			// Sound is applied from FCanvas.enableSoundEffect just before leaving, so the loaded
			// sounds follow that setting.
			if( FCanvas.enableSoundEffect )
			{
				gameTopLevel.enableSound( true );
			}
			else
			{
				gameTopLevel.enableSound( false );
			}
			return 6;
		}
		else
		{
			if( endLoading == 0 )
			{
				endLoading = 1;
			}
			else
			{
				// Adding the value to itself doubles it, which makes the slider's return
				// accelerate.
				endLoading += endLoading;
			}
			if( endLoading > 100 )
			{
				endLoading = 100;
			}
		}
	}
	else
	{
		// Loading is not complete until the counter has moved past every case above.
		loadingPercentage++;
	}
	
	return -1;
}

public static void drawOutGameLoading( Graphics g )
{
	// draw background filled with black
	g.setColor( 0, 0, 0 );
	g.fillRect( 0, 0, MOBCanvas.CANVAS_WIDTH, MOBCanvas.CANVAS_HEIGHT );
	
	// draw loading bar
	int imgHeight = imgLoading1.getHeight();
	// The bar sits two frame heights above the bottom edge and is centred horizontally.
	int posY = MOBCanvas.CANVAS_HEIGHT - (imgHeight * 2);
	int imgWidth = imgLoading1.getWidth();
	int posX = (MOBCanvas.CANVAS_WIDTH - imgWidth) / 2;
	
	// draw loading bar
	int dec = imgLoading2.getWidth() * (loadingPercentage - endLoading) / 100;
	// dec shifts the slider left as loading advances and back again as endLoading rises, reaching
	// 0 at 100/100. With a 100-pixel slider at 50 percent, dec and percentageX are both 50, so the
	// bullet sits 50 pixels in and the slider starts 50 pixels left of the inner edge.
	int percentageX = imgLoading2.getWidth() * loadingPercentage / 100;
	
	g.drawImage( imgLoading1, posX, posY, Graphics.TOP | Graphics.LEFT );
	// The clip restricts the bullet and slider to the frame's interior, inset by LOADING_ADD_X and
	// LOADING_ADD_Y on every side.
	g.setClip( posX + LOADING_ADD_X, posY + LOADING_ADD_Y, imgWidth - 2*LOADING_ADD_X, imgHeight - 2*LOADING_ADD_Y );
	// The bullet starts one slider width to the right of the inner edge and reaches the inner edge
	// at 100 percent.
	g.drawImage( imgLoading3, posX + LOADING_ADD_X - percentageX + imgLoading2.getWidth(), posY + LOADING_ADD_Y, Graphics.TOP | Graphics.LEFT );
	
	// The slider is drawn after the bullet, so it covers the bullet where they overlap.
	g.drawImage( imgLoading2, posX + LOADING_ADD_X - dec, posY + LOADING_ADD_Y, Graphics.TOP | Graphics.LEFT );
	// The full-canvas clip is restored so the caption and any later drawing are not cut.
	g.setClip( 0, 0, MOBCanvas.CANVAS_WIDTH, MOBCanvas.CANVAS_HEIGHT );
	
	g.setColor( 255, 255, 255 );
	// Text 17 is centred 4 pixels plus one default-font height above the frame.
	g.drawString( gameTopLevel.topLevel.getUtfText( 17 ), MOBCanvas.CANVAS_WIDTH/2, posY - 4 - Font.getDefaultFont().getHeight(), Graphics.TOP | Graphics.HCENTER );
}

public static boolean initGameFinished()
{
	// A levelNb of 255 is tested first, so it records a survival score rather than falling into
	// the below-512 branch. Values 512 and above carry their level in the low byte.
	if( inGame.levelNb == 255 )
	{
		blink = saveGame.insertSurvivalScore( Board.survivalTime, Waves.survivalLevel + 1, Enemy.gameoverKilledNb );
	}
	else if( inGame.levelNb < 512 )
	{
		blink = false;
		saveGame.insertMissionScore( Board.score, inGame.levelNb );
	}
	else
	{
		blink = false;
		// For example, a levelNb of 515 records a blitz score for level 3.
		saveGame.insertBlitzScore( Board.score, inGame.levelNb & 0xff );
	}
	
	// The saved in-progress game is cleared, because this path does not return to play.
	saveGame.clearCurrentGame();
	
	// Enemy.imgEnemies is reused to hold the eight pictures of the finish text; each line starting
	// with "#" shows the next one in order, so the text can use at most eight of them.
	Enemy.imgEnemies = new Image[8];
	
	Enemy.imgEnemies[0] = gameTopLevel.getImage("/PopcapLogo.png");
	Enemy.imgEnemies[1] = gameTopLevel.getImage("/banner.png");
	Enemy.imgEnemies[2] = gameTopLevel.getImage("/www.png");
	Enemy.imgEnemies[3] = gameTopLevel.getImage("/banner4.png");
	Enemy.imgEnemies[4] = gameTopLevel.getImage("/banner3.png");
	Enemy.imgEnemies[5] = gameTopLevel.getImage("/banner2.png");
	Enemy.imgEnemies[6] = gameTopLevel.getImage("/banner1.png");
	Enemy.imgEnemies[7] = gameTopLevel.getImage("/www.png");
	
	// armoryScrollX is reused here as the text's vertical position; it starts at the canvas
	// height, so the text rises from below the screen.
	armoryScrollX = MOBCanvas.CANVAS_HEIGHT;
	
	gameTopLevel.activateSoftkeys( true, false, -1 );
	// Text 243 is wrapped at the canvas width minus 100 into menuGame.strCut, which
	// drawGameFinished reads line by line.
	menuGame.cutString( gameTopLevel.topLevel.getUtfText( 243 ), MOBCanvas.CANVAS_WIDTH - 100 );
	
	soundGame.playMusic( 10 );
	
	return true;
}

public static void closeGameFinished()
{
	// Enemy.imgEnemies is left null, so any later screen that draws enemies must load them again.
	gameTopLevel.destruct( Enemy.imgEnemies );
	Enemy.imgEnemies = null;
	
	gameTopLevel.destruct( menuGame.strCut );
	menuGame.strCut = null;
}

public static int updateGameFinished()
{
	// Any bit of 0x30020 ends the screen with state 6.
	if( (gameTopLevel.keyDown & 0x30020) != 0 )
	{
		return 6;
	}
	
	// The text scrolls up one pixel per frame.
	armoryScrollX--;
	
	return -1;
}

public static void drawGameFinished( Graphics g )
{
	// y starts at the scroll position and advances through the items; i and imgIdx track the text
	// line and the picture reached.
	int y = outGame.armoryScrollX;
	int i = 0;
	int imgIdx = 0;
	
	g.setColor( 0, 0, 0 );
	g.fillRect( 0, 0, MOBCanvas.CANVAS_WIDTH, MOBCanvas.CANVAS_HEIGHT );
	
	g.setColor( 255, 255, 255 );
	
	// skip lines and pictures
	if( y < 0 )
	{
		// Items that lie wholly above the top are skipped by adding their heights. A text line
		// costs one font height. A picture line costs the picture height plus two font heights,
		// which matches the spacing used when drawing it. For example, with a font height of 10
		// and y at -25, two text lines are skipped and the third is drawn at -5.
		while( i != menuGame.nbLines )
		{
			if( menuGame.strCut[i].startsWith( "#" ) == true )
			{
				// The first item whose bottom edge is below 0 stops the skip, so it is drawn
				// partly visible.
				if( y + Enemy.imgEnemies[imgIdx].getHeight() + 2 * menuGame.font.getHeight() > 0 )
				{
					break;
				}
				else
				{
					y += Enemy.imgEnemies[imgIdx].getHeight() + 2 * menuGame.font.getHeight();
					imgIdx++;
				}
			}
			else
			{
				if( y + menuGame.font.getHeight() > 0 )
				{
					break;
				}
				else
				{
					y += menuGame.font.getHeight();
				}
			}
			i++;
		}
		
		// do not scroll too far...
		if( i == menuGame.nbLines )
		{
			// Everything has scrolled off, so the position restarts below the screen and this
			// frame shows only the black background.
			outGame.armoryScrollX = MOBCanvas.CANVAS_HEIGHT;
			return;
		}
	}
	
	// draw lines and pictures
	g.setFont( menuGame.font );
	// Drawing stops at the bottom of the canvas or at the last line, whichever comes first.
	while( y < MOBCanvas.CANVAS_HEIGHT )
	{
		// the end of the file has been reached so stop drawing
		if( i == menuGame.nbLines )
		{
			break;
		}
		
		// text is the simple case
		if( menuGame.strCut[i].startsWith( "#" ) == false )
		{
			g.drawString( menuGame.strCut[i], (MOBCanvas.CANVAS_WIDTH - menuGame.font.stringWidth( menuGame.strCut[i]) ) / 2, y, Graphics.TOP | Graphics.LEFT );
			y += menuGame.font.getHeight();
		}
		// the image case...
		else
		{
			// A picture gets a blank font-height line above and below it; "#" lines never print
			// their own text.
			y += menuGame.font.getHeight();
			g.drawImage( Enemy.imgEnemies[imgIdx], (MOBCanvas.CANVAS_WIDTH - Enemy.imgEnemies[imgIdx].getWidth()) / 2, y, Graphics.TOP | Graphics.LEFT );
			y += Enemy.imgEnemies[imgIdx].getHeight() + menuGame.font.getHeight();
			imgIdx++;
		}
		i++;
	}
}

public static boolean initGameOver()
{
	// Records the score with the same three-way split as initGameFinished, but keeps the saved
	// current game, which the retry path in updateGameOver restores.
	if( inGame.levelNb == 255 )
	{
		blink = saveGame.insertSurvivalScore( Board.survivalTime, Waves.survivalLevel + 1, Enemy.gameoverKilledNb );
	}
	else if( inGame.levelNb < 512 )
	{
		blink = false;
		saveGame.insertMissionScore( Board.score, inGame.levelNb );
	}
	else
	{
		blink = false;
		saveGame.insertBlitzScore( Board.score, inGame.levelNb & 0xff );
	}
	
	// The dialog opens with the first button (retry) selected.
	menuGame.quitSelection = 0;
	
	soundGame.playMusic( 13 );
	
	gameTopLevel.activateSoftkeys( true, false, -1 );
	
	return true;
}

public static void closeGameOver()
{
	// drawGameOver draws the in-game scene under its dialog, so the in-game resources are released
	// only when this state closes.
	inGame.closeIngame();
	
	menuGame.quitSelection = 0;
}

public static int updateGameOver()
{
	// The counter advances each frame for menuGame's selection effects.
	menuGame.menuSelectionCounter++;
	
	// Selection is set directly rather than wrapped: a 0x4004 bit picks button 0 and a 0x8100 bit
	// picks button 1. If both are set in one frame, button 1 wins.
	if( (gameTopLevel.keyDown & 0x4004) != 0 )
	{
		menuGame.quitSelection = 0;
	}
	if( (gameTopLevel.keyDown & 0x8100) != 0 )
	{
		menuGame.quitSelection = 1;
	}
	// On confirm the game-over music stops before either branch, so neither the retry nor the quit
	// path leaves it playing.
	if( (gameTopLevel.keyDown & 0x30020) != 0 )
	{
		soundGame.stopMusic( 13 );
		
		if( menuGame.quitSelection == 0 )
		{
			// Retry resets the board, hero and enemies before the per-mode bonus and save
			// handling.
			Board.initNewGame();
			Hero.initNewGame();
			Enemy.initNewGame();
			// Level 0 and levels 255 and above start with fresh bonuses. Levels 1 to 254 restore
			// the saved game, which still holds their state because initGameOver did not clear it.
			if( inGame.levelNb < 255 )
			{
				if( inGame.levelNb == 0 )
				{
					Bonus.initNewGame();
				}
				else
				{
					saveGame.restoreCurrentGame();
				}
			}
			else
			{
				Bonus.initNewGame();
				// Any blitz level of 512 or more is reset to 512, so a blitz run restarts from its
				// first level.
				if( inGame.levelNb >= 512 )
				{
					inGame.levelNb = 512;
				}
			}
			// Levels 1 to 254 go to state 16 (the armory case of updateUserState) with music 10
			// playing; level 0 and levels 255 and above go to state 8.
			if( inGame.levelNb != 0 && inGame.levelNb < 255 )
			{
				soundGame.playMusic( 10 );
				return 16;
			}
			else
			{
				return 8;
			}
		}
		else
		{
			return 6;
		}
	}
	
	return -1;
}

public static void drawGameOver( Graphics g )
{
	String dialogText[];
	int menuNb;

	// The frozen game scene is drawn first and the results dialog over it.
	inGame.drawIngame( g );

	if( inGame.levelNb < 255 )
	{
		// The percentage uses integer maths, so 7 kills out of 20 enemies shows "35%";
		// gameoverEnemyNb must be non-zero here.
		dialogText = new String[]{	gameTopLevel.topLevel.getUtfText( 174 ),	"" + Board.score, 
									gameTopLevel.topLevel.getUtfText( 175 ),	"" + Enemy.gameoverKilledNb,
									gameTopLevel.topLevel.getUtfText( 176 ),	"" + (100 * Enemy.gameoverKilledNb / Enemy.gameoverEnemyNb) + "%",
									gameTopLevel.topLevel.getUtfText( 180 ),	"" + Enemy.gameoverPupcopterKilledNb };
	}
	else if( inGame.levelNb < 512 )
	{
		String time;
		String newTime;
		
		// blink chooses label 184 instead of 182 for the first time line and is also passed to the
		// dialog; otherwise the two survival layouts are the same.
		if( blink == true )
		{
			// survivalTime is in milliseconds and is shown as minutes'seconds", with a zero added
			// for seconds under 10: 65000 becomes 1'05".
			if( ((Board.survivalTime % 60000) / 1000) > 9 )
			{
				time = "" + Board.survivalTime / 60000 + "'" + ((Board.survivalTime % 60000) / 1000) + "\"" ;
			}
			else
			{
				time = "" + Board.survivalTime / 60000 + "'0" + ((Board.survivalTime % 60000) / 1000) + "\"" ;
			}
			
			if( ((saveGame.getBestTime() % 60000) / 1000) > 9 )
			{
				newTime = "" + saveGame.getBestTime() / 60000 + "'" + ((saveGame.getBestTime() % 60000) / 1000) + "\"" ;
			}
			else
			{
				newTime = "" + saveGame.getBestTime() / 60000 + "'0" + ((saveGame.getBestTime() % 60000) / 1000) + "\"" ;
			}
			
			dialogText = new String[]{	 gameTopLevel.topLevel.getUtfText( 184 ),	time,
										 gameTopLevel.topLevel.getUtfText( 183 ),	newTime,
										 gameTopLevel.topLevel.getUtfText( 175 ),	"" + Enemy.gameoverKilledNb,
										 gameTopLevel.topLevel.getUtfText( 176 ),	"" + (100 * Enemy.gameoverKilledNb / Enemy.gameoverEnemyNb) + "%",
										 gameTopLevel.topLevel.getUtfText( 180 ),	"" + Enemy.gameoverPupcopterKilledNb };
		}
		else
		{
			if( ((Board.survivalTime % 60000) / 1000) > 9 )
			{
				time = "" + Board.survivalTime / 60000 + "'" + ((Board.survivalTime % 60000) / 1000) + "\"" ;
			}
			else
			{
				time = "" + Board.survivalTime / 60000 + "'0" + ((Board.survivalTime % 60000) / 1000) + "\"" ;
			}
			
			if( ((saveGame.getBestTime() % 60000) / 1000) > 9 )
			{
				newTime = "" + saveGame.getBestTime() / 60000 + "'" + ((saveGame.getBestTime() % 60000) / 1000) + "\"" ;
			}
			else
			{
				newTime = "" + saveGame.getBestTime() / 60000 + "'0" + ((saveGame.getBestTime() % 60000) / 1000) + "\"" ;
			}
			
			dialogText = new String[]{	 gameTopLevel.topLevel.getUtfText( 182 ),	time,
										 gameTopLevel.topLevel.getUtfText( 183 ),	newTime,
										 gameTopLevel.topLevel.getUtfText( 175 ),	"" + Enemy.gameoverKilledNb,
										 gameTopLevel.topLevel.getUtfText( 176 ),	"" + (100 * Enemy.gameoverKilledNb / Enemy.gameoverEnemyNb) + "%",
										 gameTopLevel.topLevel.getUtfText( 180 ),	"" + Enemy.gameoverPupcopterKilledNb };
		}
	}
	else
	{
		// Levels 512 and above show the score, the blitz level taken from the low byte, and the
		// pupcopter count.
		dialogText = new String[]{	gameTopLevel.topLevel.getUtfText( 174 ),	"" + Board.score,
									gameTopLevel.topLevel.getUtfText( 175 ),	"" + (inGame.levelNb & 0xff),
									gameTopLevel.topLevel.getUtfText( 180 ),	"" + Enemy.gameoverPupcopterKilledNb };
	}
	
	// The dialog is 25 pixels from the top, 50 pixels narrower than the canvas, titled by text
	// 179; it returns the y where the buttons start.
	menuNb = menuGame.drawSpecialDialogBox( g, 25, MOBCanvas.CANVAS_WIDTH - 50, gameTopLevel.topLevel.getUtfText( 179 ), dialogText, 2, blink );
	
	// The two buttons are stacked 24 pixels apart, and the one matching quitSelection is drawn
	// selected.
	menuGame.drawButtonCentered( g, menuNb, MOBCanvas.CANVAS_WIDTH / 2, menuGame.quitSelection == 0, gameTopLevel.topLevel.getUtfText( 181 ) );
	menuGame.drawButtonCentered( g, menuNb + 24, MOBCanvas.CANVAS_WIDTH / 2, menuGame.quitSelection == 1, gameTopLevel.topLevel.getUtfText( 16 ) );
}


// ================================
// public static attributes
// ================================

public static final int[] countryPos = { 	 3,	 0,		/* country0 */
									 3, 67,		/* country1 */
									44, 43,		/* country2 */
									42, 77,		/* country3 */
									96, 32,		/* country4 */
									93,  2,		/* country5 */
									166,16,		/* country6 */
									116,60,		/* country7 */
									150,82,		/* country8 */
									 95,120,	/* country9 */
									};

/**
 * Armory graphics, loaded on entering state 16 and dropped on closing it.
 */
public static Image imgArmoryTitle;
public static Image imgArmorySide;
public static Image imgArmoryBottom;
public static Image imgArmoryUpgrades;
public static Image imgArmoryNumber;
public static Image imgArmoryButton;

/**
 * Highlighted upgrade slot: 0 to 2 is the left column (orb, homing, laser) and 3 to 5 the right
 * column (rocket, flak, static).
 */
public static int armorySelection;
/**
 * Shared scroll value: the x of the armory's scrolling description, and the y of the text in the
 * game-finished screen.
 */
public static int armoryScrollX;

/**
 * Upgrade points not yet spent. Every armory action keeps remainingPoints plus the six Hero
 * upgrade counts equal to levelNb.
 */
public static int remainingPoints;
/**
 * True while the armory shows its dialog about unspent points; it takes over the armory's draw and
 * changes what the 0x10020 and 0x20000 bits do.
 */
public static boolean showWarning;

/**
 * Top y of the scrolling text in state 17; it decreases by one pixel per frame and resets to the
 * top of the softkey bar once the text has passed.
 */
public static int halfGamePosY;

/**
 * Horizontal speed of each of the ten plane slots in state 17; the sign gives the direction.
 */
public static int speed[];
/**
 * Image index 0 to 5 of each plane slot, or -1 when the slot is free.
 */
public static int type[];
/**
 * The six plane images, indexed by type.
 */
public static Image imgPlanes[];

/**
 * Pause overlay flag for the user states; while it is set, updateUserState sends all input to
 * updatePauseOutgame.
 */
public static boolean gamePaused;
/**
 * Current page of the pause overlay, one of the GAMEPAUSE constants below.
 */
public static int gamePausedState;
public static int gamePausedMenuSelection;
public static int gamePausedOptionSelection;
/**
 * Highlighted answer in the quit confirmation: 0 confirms leaving and 1 returns to the pause menu.
 */
public static int gamePausedConfirmSelection;

/**
 * Pause overlay pages; the end state is set only just before updatePauseOutgame returns 6.
 */
public static final int GAMEPAUSED_STATE_MAINMENU = 0;
public static final int GAMEPAUSED_STATE_OPTIONS = 1;
public static final int GAMEPAUSED_STATE_LANGUAGE = 2;
public static final int GAMEPAUSE_STATE_CONFIRM = 3;
public static final int GAMEPAUSE_STATE_END = 4;

/**
 * Row counts used to wrap the pause and options selections around.
 */
public static final int MENU_PAUSE_NB_LINES = 3;

public static final int MENU_OPTIONS_NB_LINES = 2;


// ================================
// public static methods
// ================================

public static boolean initUserState( int userState )
{
	// Entering any user state cancels a pause left over from an earlier state.
	gamePaused = false;

	switch( userState )
	{
		case 14:
		{
			int country, mission;

			// Missions map onto nine countries by levelNb modulo 9, and level 18 uses country 9.
			// For example, level 10 shows /country1.png.
			if( inGame.levelNb != 18 )
			{
				 country = inGame.levelNb % 9;
				 mission = inGame.levelNb % 9;
			}
			else
			{
				 country = 9;
				 mission = 18;
			}

			// load map
			imgMap = gameTopLevel.getImage( "/map.jpg" );
			imgCountry = gameTopLevel.getImage( "/country" + country + ".png" );
			imgMaprect = gameTopLevel.getImage( "/maprect.png" );

			// The map is centred horizontally; this x is also the base for country positions in
			// the countryPos table.
			mapPosX = (MOBCanvas.CANVAS_WIDTH - imgMap.getWidth() ) / 2;
			displayPopulation = true;
			
			// This checks whether the title, the map, 2 pixels and two text lines fit in the
			// canvas height.
			if( (MOBCanvas.CANVAS_HEIGHT - 2 - menuGame.font.getHeight() * 2 - menuGame.imgTitleFont.getHeight() - imgMap.getHeight()) < 0 )
			{
				displayPopulation = false;
			}

			if( displayPopulation == true )
			{
				// The map is centred in the space left below the title, which is reserved for two
				// text lines or, without the second line, for one.
				mapPosY = menuGame.imgTitleFont.getHeight() + (MOBCanvas.CANVAS_HEIGHT - 2 - menuGame.font.getHeight()*2 - menuGame.imgTitleFont.getHeight() - imgMap.getHeight()) / 2;
			}
			else
			{
				mapPosY = menuGame.imgTitleFont.getHeight() + (MOBCanvas.CANVAS_HEIGHT - 2 - menuGame.font.getHeight() - menuGame.imgTitleFont.getHeight() - imgMap.getHeight()) / 2;
			}

			// The zoom animation restarts at frame 0.
			paramStep = 0;
			// Slots 0 to 3 hold how far each corner of the map frame must travel, times 256
			// divided by PARAM_MAX_STEP, so that draw can multiply by a step j from 0 to 20 and
			// shift right by 8. Slot 4 holds the raw country position. For example, a country at x
			// 44 with mapPosX 0 gives paramX[0] = 40 * 256 / 20 = 512, and at j = 20 the corner
			// ends at 512 * 20 / 256 = 40, four pixels left of the country.
			paramX = new int[5];
			paramY = new int[5];

			// dest country
			paramX[4] = countryPos[country * 2 + 0];
			paramY[4] = countryPos[country * 2 + 1];

			// destination of 1st rect
			paramX[0] = (countryPos[country * 2 + 0] + mapPosX - 4) * 256 / PARAM_MAX_STEP;
			// The top-left corner starts at the canvas's top-left and may only move right and
			// down, so negative travel is clamped to 0.
			if( paramX[0] < 0 )
			{
				paramX[0] = 0;
			}
			
			paramY[0] = (countryPos[country * 2 + 1] - 4) * 256 / PARAM_MAX_STEP;
			if( paramY[0] < 0 )
			{
				paramY[0] = 0;
			}

			// destination of 2nd rect
			paramX[1] = (countryPos[country * 2 + 0] + mapPosX + imgCountry.getWidth() - imgMaprect.getWidth()/4 + 4 - (MOBCanvas.CANVAS_WIDTH - imgMaprect.getWidth()/4)) * 256 / PARAM_MAX_STEP;
			// The top-right corner starts at the right edge; its x travel (set just above) ends 4
			// pixels past the country's right edge, and it shares the top-left corner's y travel.
			paramY[1] = paramY[0];

			// destination of 3rd rect
			paramX[2] = paramX[0];
			// The bottom corners start at the map's bottom edge and rise to 4 pixels below the
			// country's bottom. They reuse the x travel of the corners above them.
			paramY[2] = (countryPos[country * 2 + 1] + imgCountry.getHeight() - imgMaprect.getHeight() + 4 - (imgMap.getHeight() - imgMaprect.getHeight())) * 256 / PARAM_MAX_STEP;

			// destination of 4th rect
			paramX[3] = paramX[1];
			paramY[3] = paramY[2];

			// The title is text 26 followed by a 1-based mission number, so level 0 shows "... 1".
			missionTxt = gameTopLevel.topLevel.getUtfText( 26 ) + " " + (inGame.levelNb + 1);
			
			break;
		}

		case 15:
		{
			int country, mission;

			// The country is chosen the same way as in state 14, so the image matches the one just
			// highlighted on the map.
			if( inGame.levelNb != 18 )
			{
				 country = inGame.levelNb % 9;
				 mission = inGame.levelNb % 9;
			}
			else
			{
				 country = 9;
				 mission = 18;
			}
			// load country picture and position mission title
			imgCountry = gameTopLevel.getImage( "/country" + country + ".png" );

			// Slot 0 is the country image's position and slots 1 and 2 are the y of its two text
			// lines; all three are moved toward their rest positions by updateUserState.
			paramX = new int[3];
			paramY = new int[3];

			// The image starts at its place on the map: the x includes mapPosX, but the y is the
			// raw table value, so it also slides vertically to mapPosY.
			paramX[0] = countryPos[country * 2 + 0] + mapPosX;
			paramY[0] = countryPos[country * 2 + 1];

			// country texts
			String str1 = gameTopLevel.topLevel.getUtfText( 27 + inGame.levelNb );
			String str2 = gameTopLevel.topLevel.getUtfText( 46 + inGame.levelNb );

			paramX[1] = (MOBCanvas.CANVAS_WIDTH - menuGame.font.stringWidth( str1 )) / 2;
			// Both text lines start below the full map height and slide up under the country
			// image.
			paramY[1] = mapPosY + MAP_HEIGHT;

			paramX[2] = (MOBCanvas.CANVAS_WIDTH - menuGame.font.stringWidth( str2 )) / 2;
			paramY[2] = mapPosY + MAP_HEIGHT + menuGame.font.getHeight();

			// The mission text (65 plus levelNb) is wrapped inside TEXT_MARGIN on both sides.
			menuGame.cutString( gameTopLevel.topLevel.getUtfText( 65 + inGame.levelNb ), MOBCanvas.CANVAS_WIDTH - 2 * TEXT_MARGIN );
			
			missionTxt = gameTopLevel.topLevel.getUtfText( 26 ) + " " + (inGame.levelNb + 1);
			// The whole text is assumed to fit and is hidden until the slide-in ends;
			// updateUserState decides later whether to clip it.
			firstLine = 0;
			nbLineToDisplay = menuGame.nbLines;
			displayText = false;
			// paramStep is reused here to hold the centred x of the mission title.
			paramStep = (MOBCanvas.CANVAS_WIDTH - menuGame.getTitleWidth( missionTxt )) / 2;
			
			gameTopLevel.activateSoftkeys( true, true, 3 );
			
			break;
		}

		case 16:
		{
			// The armory images are loaded here and released in closeUserState(16).
			imgArmoryTitle = gameTopLevel.getImage( "/armorytitle.png" );
			imgArmorySide = gameTopLevel.getImage( "/armoryside.png" );
			imgArmoryBottom = gameTopLevel.getImage( "/armorybottom.png" );
			imgArmoryUpgrades = gameTopLevel.getImage( "/upgrades.png" );
			imgArmoryNumber = gameTopLevel.getImage( "/upgradelvl.png" );
			imgArmoryButton = gameTopLevel.getImage( "/armorybigbtn.png" );
			
			// The description text starts scrolling from a third of the canvas width.
			armoryScrollX = MOBCanvas.CANVAS_WIDTH/3;
			
			Landscape.landscapePos = 0;
			
			// The hero is placed centred, 75 pixels above the bottom, with its orbs, aim and
			// invincibility reset so Hero.draw and Hero.updateOrbs show a static preview.
			Hero.tankPosX = ( MOBCanvas.CANVAS_WIDTH - Hero.tankWidth ) / 2;
			Hero.tankPosY = MOBCanvas.CANVAS_HEIGHT - 75;
			Hero.tankMaxPosX = 0;
			Hero.orbAngle = 0;
			Hero.targetAngle = 64;
			Hero.speedShotParam = Hero.speedShot;
			Hero.invincibleTimer = 0;
			Hero.invincibleTimer2 = 0;
			// gameStatus is reset to 0 before the hero preview is updated and drawn.
			inGame.gameStatus = 0;
			
			armorySelection = 0;
			
			// Each completed level gives one point, so the points left are levelNb minus every
			// upgrade already bought. For example, level 4 with one orb and two homing upgrades
			// leaves 1 point.
			remainingPoints = inGame.levelNb - Hero.orbNb - Hero.rocketNb - Hero.homingNb - Hero.staticNb - Hero.laserNb - Hero.flakNb;
			showWarning = false;
			
			gameTopLevel.activateSoftkeys( true, true, 3 );
			
			break;
		}
		
		case 17:
		{
			// These menuGame images are shared with the menu code and are set to null again in
			// closeUserState(17).
			menuGame.imgBanner = gameTopLevel.getImage( "/banner.png" );
			menuGame.imgRock = gameTopLevel.getImage( "/rock.png" );
			menuGame.imgTank = gameTopLevel.getImage( "/menutank.png" );
			menuGame.imgTankWheel = gameTopLevel.getImage( "/wheel.png" );
			
			menuGame.cutString( gameTopLevel.topLevel.getUtfText( 235 ), MOBCanvas.CANVAS_WIDTH - 20 );
			
			gameTopLevel.activateSoftkeys( true, true, 3 );
			
			// The text starts just above the softkey bar and scrolls upward.
			halfGamePosY = MOBCanvas.CANVAS_HEIGHT - gameTopLevel.imgSoftkey.getHeight();
			
			paramX = new int[10];
			paramY = new int[10];
			speed = new int[10];
			type = new int[10];
			
			// All ten plane slots start free.
			for( int i = 0; i < 10; i++ )
			{
				type[i] = -1;
			}
			
			// The plane images are indexed by the random type 0 to 5 picked when a plane spawns.
			imgPlanes = new Image[6];
			imgPlanes[0] = gameTopLevel.getImage( "/nmy2.png" );
			imgPlanes[1] = gameTopLevel.getImage( "/nmy4.png" );
			imgPlanes[2] = gameTopLevel.getImage( "/nmy8.png" );
			imgPlanes[3] = gameTopLevel.getImage( "/nmy9.png" );
			imgPlanes[4] = gameTopLevel.getImage( "/nmy13.png" );
			imgPlanes[5] = gameTopLevel.getImage( "/nmy1.png" );
			
			soundGame.playMusic( 10 );
			
			break;
		}
		
		case 18:
		{
			// Both dialog states reset the selection and wrap their message at the canvas width
			// minus 100.
			menuGame.quitSelection = 0;
			
			menuGame.cutString( gameTopLevel.topLevel.getUtfText( 121 ), MOBCanvas.CANVAS_WIDTH - 100 );
			
			gameTopLevel.activateSoftkeys( true, true, 3 );
			
			break;
		}
		
		case 19:
		{
			menuGame.quitSelection = 0;
			
			menuGame.cutString( gameTopLevel.topLevel.getUtfText( 123 ), MOBCanvas.CANVAS_WIDTH - 100 );
			
			gameTopLevel.activateSoftkeys( true, true, 3 );
			
			break;
		}
	}
	
	return true;
}

public static void closeUserState( int userState )
{
	switch( userState )
	{
		case 14:
		{
			// Only references are dropped; mapPosX and mapPosY keep their values for state 15.
			missionTxt = null;
			imgMap = null;
			imgMaprect = null;
			imgCountry = null;
			
			paramX = null;
			paramY = null;
			
			break;
		}

		case 15:
		{
			missionTxt = null;
			imgCountry = null;
			
			gameTopLevel.destruct( menuGame.strCut );
			menuGame.strCut = null;
			
			break;
		}

		case 16:
		{
			imgArmoryTitle = null;
			imgArmorySide = null;
			imgArmoryUpgrades = null;
			imgArmoryBottom = null;
			imgArmoryNumber = null;
			imgArmoryButton = null;
			
			// strCut is released here because the unspent-points warning wraps text 141 into it.
			gameTopLevel.destruct( menuGame.strCut );
			menuGame.strCut = null;
			
			break;
		}
		
		case 17:
		{
			// This releases the images, the wrapped text, the plane slots and the plane images
			// loaded by initUserState(17).
			menuGame.imgTank = null;
			menuGame.imgRock = null;
			menuGame.imgTankWheel = null;
			menuGame.imgBanner = null;
			
			gameTopLevel.destruct( menuGame.strCut );
			menuGame.strCut = null;
			
			paramX = null;
			paramY = null;
			speed = null;
			type = null;
			
			gameTopLevel.destruct( imgPlanes );
			imgPlanes = null;
			
			break;
		}
		
		// Both dialog states own only the wrapped message.
		case 18:
		case 19:
		{
			gameTopLevel.destruct( menuGame.strCut );
			menuGame.strCut = null;
			break;
		}
	}
}

public static void pauseOutgame( int music )
{
	// A second pause request is ignored, so the music is not stopped twice and the menu selection
	// is not reset.
	if( gamePaused == true )
	{
		return;
	}
	gamePaused = true;
	// Pausing always opens at the main page with the first entry, resume, selected.
	gamePausedState = GAMEPAUSED_STATE_MAINMENU;
	soundGame.stopMusic( music );
	gamePausedMenuSelection = 0;
	
	gameTopLevel.activateSoftkeys( true, true, 2 );
}

public static void unpauseOutgame( int music )
{
	// The softkeys go back to mode 3, which the user states use, and the music passed in resumes.
	gamePaused = false;
	gameTopLevel.activateSoftkeys( true, true, 3 );
	soundGame.playMusic( music );
}

public static int updatePauseOutgame( int music )
{
	// Handles one page of the pause overlay per frame and returns 6 only when leaving is
	// confirmed; otherwise it returns -1 and the user state stays.
	switch( gamePausedState )
	{
		case GAMEPAUSED_STATE_MAINMENU:
		{
			// The 0x40000 bit resumes at once from the main page.
			if( (gameTopLevel.keyDown & 0x40000) != 0 )
			{
				unpauseOutgame( music );
				return -1;
			}
			
			// Confirming acts on the highlighted entry: 0 resumes, 1 opens options with the first
			// row selected, and 2 opens the quit confirmation.
			if( (gameTopLevel.keyDown & 0x30020) != 0 )
			{
				switch( gamePausedMenuSelection )
				{
					case 0:
						unpauseOutgame( music );
						break;
						
					case 1:
						gamePausedOptionSelection = 0;
						gamePausedState = GAMEPAUSED_STATE_OPTIONS;
						break;
						
					case 2:
						gamePausedConfirmSelection = 1;	// no
						gamePausedState = GAMEPAUSE_STATE_CONFIRM;
						break;
				}
				// It returns right after a confirm so the same frame's movement bits do not change
				// the new page's selection.
				return -1;
			}
			
			// Moving wraps around the three entries: from entry 0, a 0x4004 bit selects entry 2.
			if( (gameTopLevel.keyDown & 0x4004) != 0 )
			{
				if( gamePausedMenuSelection > 0 )
				{
					gamePausedMenuSelection--;
				}
				else
				{
					gamePausedMenuSelection = MENU_PAUSE_NB_LINES - 1;
				}
			}
			if( (gameTopLevel.keyDown & 0x8100) != 0 )
			{
				if( gamePausedMenuSelection < MENU_PAUSE_NB_LINES - 1 )
				{
					gamePausedMenuSelection++;
				}
				else
				{
					gamePausedMenuSelection = 0;
				}
			}
			
			break;
		}
			
		case GAMEPAUSED_STATE_OPTIONS:
		{
			// The 0x1010 bits switch the highlighted option on: row 0 enables sound and plays
			// sound 6 as feedback, and row 1 sets gameData[3] to 1.
			if( (gameTopLevel.keyDown & 0x1010) != 0 )
			{
				switch( gamePausedOptionSelection )
				{
					case 0:
						if( gameTopLevel.isSoundEnabled() == false )
						{
							gameTopLevel.enableSound( true );
							soundGame.playSound( 6 );
						}
						// Every change is saved straight away.
						saveGame.saveGameData();
						break;
					
					case 1:
						saveGame.gameData[3] = 1;
						saveGame.saveGameData();
						break;
				}
			}
			// The 0x2040 bits switch the option off; sound is disabled only after music 10 is
			// stopped.
			if( (gameTopLevel.keyDown & 0x2040) != 0 )
			{
				switch( gamePausedOptionSelection )
				{
					case 0:
						if( gameTopLevel.isSoundEnabled() == true )
						{
							soundGame.stopMusic( 10 );
							gameTopLevel.enableSound( false );
						}
						saveGame.saveGameData();
						break;
					
					case 1:
						saveGame.gameData[3] = 0;
						saveGame.saveGameData();
						break;
				}
			}
			
			// A confirm toggles the highlighted option and saves the new value.
			if( (gameTopLevel.keyDown & 0x30020) != 0 )
			{
				switch( gamePausedOptionSelection )
				{
					case 0:
						if( gameTopLevel.isSoundEnabled() == true )
						{
							gameTopLevel.enableSound( false );
						}
						else
						{
							gameTopLevel.enableSound( true );
							soundGame.playSound( 6 );
						}
						saveGame.saveGameData();
						break;
						
					case 1:
						if( saveGame.gameData[3] == 1 )
						{
							saveGame.gameData[3] = 0;
						}
						else
						{
							saveGame.gameData[3] = 1;
						}
						saveGame.saveGameData();
						break;
				}
				// It returns after a toggle so the same frame does not also move the selection.
				return -1;
			}
			// Moving wraps over the two option rows.
			if( (gameTopLevel.keyDown & 0x4004) != 0 )
			{
				if( gamePausedOptionSelection > 0 )
				{
					gamePausedOptionSelection--;
				}
				else
				{
					gamePausedOptionSelection = MENU_OPTIONS_NB_LINES - 1;
				}
			}
			if( (gameTopLevel.keyDown & 0x8100) != 0 )
			{
				if( gamePausedOptionSelection < MENU_OPTIONS_NB_LINES - 1 )
				{
					gamePausedOptionSelection++;
				}
				else
				{
					gamePausedOptionSelection = 0;
				}
			}
			// The 0x40000 bit goes back to the main page without resuming.
			if( (gameTopLevel.keyDown & 0x40000) != 0 )
			{
				gamePausedState = GAMEPAUSED_STATE_MAINMENU;
			}
			
			break;
		}
		
		case GAMEPAUSE_STATE_CONFIRM:
		{
			// Any 0xc104 bit flips between the two answers.
			if( (gameTopLevel.keyDown & 0xc104) != 0 )
			{
				if( gamePausedConfirmSelection == 0 )
				{
					gamePausedConfirmSelection = 1;
				}
				else
				{
					gamePausedConfirmSelection = 0;
				}
			}
			// Confirming 0 frees the wrapped text and returns 6 to leave the user state;
			// confirming 1 goes back to the main page.
			if( (gameTopLevel.keyDown & 0x30020) != 0 )
			{
				if( gamePausedConfirmSelection == 0 )
				{
					gameTopLevel.destruct( menuGame.strCut );
					menuGame.strCut = null;
					gamePausedState = GAMEPAUSE_STATE_END;
					return 6;
				}
				else
				{
					gamePausedState = GAMEPAUSED_STATE_MAINMENU;
				}
			}
			// The 0x40000 bit cancels the confirmation.
			if( (gameTopLevel.keyDown & 0x40000) != 0 )
			{
				gamePausedState = GAMEPAUSED_STATE_MAINMENU;
			}
			break;
		}
	}
	
	return -1;
}

public static int updateUserState( int userState )
{
	// The counter drives blinking effects in the draw code and advances even while paused.
	menuGame.menuSelectionCounter++;
	
	// While paused, the user state underneath gets no update, and music 10 is the track stopped
	// and resumed.
	if( gamePaused == true )
	{
		return updatePauseOutgame( 10 );
	}
	// In every user state the 0x40000 bit is used for pausing and nothing else.
	if( (gameTopLevel.keyDown & 0x40000) != 0 )
	{
		pauseOutgame( 10 );
		return -1;
	}
	
	switch( userState )
	{
		case 14:
		{
			// The softkeys stay only partly active until the zoom has finished after 2 *
			// PARAM_MAX_STEP frames.
			paramStep++;
			if( paramStep > 2 * PARAM_MAX_STEP )
			{
				gameTopLevel.activateSoftkeys( true, true, 3 );
			}
			else
			{
				gameTopLevel.activateSoftkeys( false, true, 3 );
			}
			
			// Input is ignored until the 41st frame, so the zoom cannot be skipped.
			if( paramStep <= 2 * PARAM_MAX_STEP )
			{
				return -1;
			}
			
			if( (gameTopLevel.keyDown & 0x30020) != 0 )
			{
				// Sound is enabled again with its current setting before sound 10 plays on the
				// move to state 15.
				if( gameTopLevel.isSoundEnabled() == true )
				{
					gameTopLevel.enableSound( true );
					soundGame.playSound( 10 );
				}
				else
				{
					gameTopLevel.enableSound( false );
				}
				
				return 15;
			}
			
			return -1;
		}
		
		case 15:
		{
			// displayText starts true and is cleared by any element still moving this frame.
			displayText = true;
		
			// The country image first rises 8 pixels per frame to mapPosY, snapping to it when it
			// would overshoot.
			if( paramY[0] != mapPosY )
			{
				displayText = false;
				paramY[0] -= 8;
				if( paramY[0] <= mapPosY )
				{
					paramY[0] = mapPosY;
				}
			}
			else if( paramX[0] != (MOBCanvas.CANVAS_WIDTH - imgCountry.getWidth()) / 2 )
			{
				// Once vertical, the image slides 8 pixels per frame toward the horizontal centre
				// from either side, snapping when it would pass it.
				if( paramX[0] > (MOBCanvas.CANVAS_WIDTH - imgCountry.getWidth()) / 2 )
				{
					paramX[0] -= 8;
					if( paramX[0] <= (MOBCanvas.CANVAS_WIDTH - imgCountry.getWidth()) / 2 )
					{
						paramX[0] = (MOBCanvas.CANVAS_WIDTH - imgCountry.getWidth()) / 2;
					}
				}
				if( paramX[0] < (MOBCanvas.CANVAS_WIDTH - imgCountry.getWidth()) / 2 )
				{
					paramX[0] += 8;
					if( paramX[0] >= (MOBCanvas.CANVAS_WIDTH - imgCountry.getWidth()) / 2 )
					{
						paramX[0] = (MOBCanvas.CANVAS_WIDTH - imgCountry.getWidth()) / 2;
					}
				}
				
				displayText = false;
			}

			// The name line rises 8 pixels per frame to MAP_INTERLINE below the country image. For
			// example, with a 60-pixel image it travels 222 - 62 = 160 pixels in 20 frames.
			if( paramY[1] != mapPosY + imgCountry.getHeight() + MAP_INTERLINE )
			{
				if( paramY[1] > mapPosY + imgCountry.getHeight() + MAP_INTERLINE )
				{
					paramY[1] -= 8;
					if( paramY[1] <= mapPosY + imgCountry.getHeight() + MAP_INTERLINE )
					{
						paramY[1] = mapPosY + imgCountry.getHeight() + MAP_INTERLINE;
					}
				}

				displayText = false;
			}

			// The second line rises to one font height below the first.
			if( paramY[2] != mapPosY + imgCountry.getHeight() + MAP_INTERLINE + menuGame.font.getHeight() )
			{
				if( paramY[2] > mapPosY + imgCountry.getHeight() + MAP_INTERLINE + menuGame.font.getHeight() )
				{
					paramY[2] -= 8;
					if( paramY[2] <= mapPosY + imgCountry.getHeight() + MAP_INTERLINE + menuGame.font.getHeight() )
					{
						paramY[2] = mapPosY + imgCountry.getHeight() + MAP_INTERLINE + menuGame.font.getHeight();
					}
				}
				displayText = false;
			}

			// Clipping is worked out only once everything has settled, because it depends on the
			// final paramY[2].
			if( displayText == true )
			{
				// check if line clipping is needed
				if( (MOBCanvas.CANVAS_HEIGHT - gameTopLevel.imgSoftkey.getHeight() - (paramY[2] + menuGame.font.getHeight() + menuGame.nbLines * (menuGame.font.getHeight() + FONT_MAP_INTERLINE))) / 2 < 0 )
				{
					// The visible line count is the space between the second text line and the
					// softkey bar divided by the line pitch. For example, (320 - 20 - 150 - 12) /
					// 13 = 10 lines.
					textClipped = true;
					// calculate number of line to display
					nbLineToDisplay = (MOBCanvas.CANVAS_HEIGHT - gameTopLevel.imgSoftkey.getHeight() - paramY[2] - menuGame.font.getHeight()) / (menuGame.font.getHeight() + FONT_MAP_INTERLINE);
				}
			}

			// press a key to continue
			if( (gameTopLevel.keyDown & 0x30020) != 0 )
			{
				// Confirming stops the music and returns 8, even while the text is still sliding
				// in.
				soundGame.stopMusic( 10 );
				
				return 8;
			}
			else
			{
				if( textClipped == true )
				{
					// This second increment makes the scroll arrows blink twice as fast while the
					// text is clipped.
					menuGame.menuSelectionCounter++;
					if( (gameTopLevel.keyDown & 0x8100) != 0 )
					{
						// Scrolling is one line per frame within the clipped range.
						if( firstLine + nbLineToDisplay < menuGame.nbLines )
						{
							firstLine++;
						}
					}
					if( (gameTopLevel.keyDown & 0x4004) != 0 )
					{
						if( firstLine > 0 )
						{
							firstLine--;
						}
					}
				}
			}

			return -1;
		}
		
		case 16:
		{
			// The landscape, rotor frames and counter advance so the hero preview animates.
			Landscape.landscapePos += 2;
			Enemy.rotorFrame++;
			menuGame.menuSelectionCounter++;
			
			// The orbs spin more slowly the more of them there are: 16, 12 or 8 angle units per
			// frame for 1, 2 or 3 orbs.
			switch( Hero.orbNb )
			{
				case 1:
					Hero.orbAngle += 16;
					break;
				case 2:
					Hero.orbAngle += 12;
					break;
				case 3:
					Hero.orbAngle += 8;
					break;
			}
			
			// Only the left column is open at first; levels above 1, 2 and 3 each open one more
			// right-column slot, so level 3 allows slots 0 to 4.
			int maxSelection = 2;
			if( inGame.levelNb > 1 )
				maxSelection++;
			if( inGame.levelNb > 2 )
				maxSelection++;
			if( inGame.levelNb > 3 )
				maxSelection++;
			
			// Moving down stays in the current column: the left column stops at 2, and the right
			// column runs from 3 up to maxSelection. The two checks cannot chain, because the
			// second needs a value above 2.
			if( (gameTopLevel.keyDown & 0x8100) != 0 )
			{
				if( armorySelection < 2 )
				{
					armorySelection++;
					menuGame.menuSelectionCounter = 0;
					armoryScrollX = MOBCanvas.CANVAS_WIDTH/3;
				}
				if( armorySelection > 2 && armorySelection < maxSelection )
				{
					armorySelection++;
					menuGame.menuSelectionCounter = 0;
					armoryScrollX = MOBCanvas.CANVAS_WIDTH/3;
				}
			}
			// Moving up stays in the current column as well: 1 and 2 step down in the left column,
			// and values above 3 step down in the right one.
			if( (gameTopLevel.keyDown & 0x4004) != 0 )
			{
				if( armorySelection > 0 && armorySelection < 3 )
				{
					armorySelection--;
					menuGame.menuSelectionCounter = 0;
					armoryScrollX = MOBCanvas.CANVAS_WIDTH/3;
				}
				if( armorySelection > 3 )
				{
					armorySelection--;
					menuGame.menuSelectionCounter = 0;
					armoryScrollX = MOBCanvas.CANVAS_WIDTH/3;
				}
			}
			
			// Moving right adds 3, so a slot goes to the same row of the right column, if that
			// slot is open.
			if( (gameTopLevel.keyDown & 0x2040) != 0 )
			{
				if( armorySelection + 3 <= maxSelection )
				{
					armorySelection += 3;
					menuGame.menuSelectionCounter = 0;
					armoryScrollX = MOBCanvas.CANVAS_WIDTH/3;
				}
			}
			// Moving left goes from the right column back to the same row of the left column.
			if( (gameTopLevel.keyDown & 0x1010) != 0 )
			{
				if( armorySelection > 2 )
				{
					armorySelection -= 3;
					menuGame.menuSelectionCounter = 0;
					armoryScrollX = MOBCanvas.CANVAS_WIDTH/3;
				}
			}

			// A 0x10020 bit first closes the warning if it is shown; otherwise it buys or resets
			// the highlighted upgrade.
			if( (gameTopLevel.keyDown & 0x10020) != 0 )
			{
				if( showWarning == true )
				{
					showWarning = false;
					gameTopLevel.activateSoftkeys( true, true, 3 );
				}
				else if( remainingPoints > 0 )
				{
					// With points left, each press buys one level for a point, up to 3. Pressing
					// again at 3 refunds every level, so orbNb 3 with 2 points becomes orbNb 0
					// with 5 points.
					switch( armorySelection )
					{
						case 0:
							if( Hero.orbNb < 3 )
							{
								Hero.orbNb++;
								remainingPoints--;
							}
							else
							{
								// The refund adds back exactly what was spent, which keeps points
								// plus upgrades equal to levelNb.
								remainingPoints += Hero.orbNb;
								Hero.orbNb = 0;
							}
							break;
							
						case 1:
							if( Hero.homingNb < 3 )
							{
								Hero.homingNb++;
								remainingPoints--;
							}
							else
							{
								remainingPoints += Hero.homingNb;
								Hero.homingNb = 0;
							}
							break;
							
						case 2:
							if( Hero.laserNb < 3 )
							{
								Hero.laserNb++;
								remainingPoints--;
							}
							else
							{
								remainingPoints += Hero.laserNb;
								Hero.laserNb = 0;
							}
							break;
							
						case 3:
							if( Hero.rocketNb < 3 )
							{
								Hero.rocketNb++;
								remainingPoints--;
							}
							else
							{
								remainingPoints += Hero.rocketNb;
								Hero.rocketNb = 0;
							}
							break;
							
						case 4:
							if( Hero.flakNb < 3 )
							{
								Hero.flakNb++;
								remainingPoints--;
							}
							else
							{
								remainingPoints += Hero.flakNb;
								Hero.flakNb = 0;
							}
							break;
							
						case 5:
							if( Hero.staticNb < 3 )
							{
								Hero.staticNb++;
								remainingPoints--;
							}
							else
							{
								remainingPoints += Hero.staticNb;
								Hero.staticNb = 0;
							}
							break;
					}
				}
				else
				{
					// With no points left, a press only refunds the highlighted upgrade, so points
					// can be moved to another one.
					switch( armorySelection )
					{
						case 0:
							remainingPoints += Hero.orbNb;
							Hero.orbNb = 0;
							break;
							
						case 1:
							remainingPoints += Hero.homingNb;
							Hero.homingNb = 0;
							break;
							
						case 2:
							remainingPoints += Hero.laserNb;
							Hero.laserNb = 0;
							break;
							
						case 3:
							remainingPoints += Hero.rocketNb;
							Hero.rocketNb = 0;
							break;
							
						case 4:
							remainingPoints += Hero.flakNb;
							Hero.flakNb = 0;
							break;
							
						case 5:
							remainingPoints += Hero.staticNb;
							Hero.staticNb = 0;
							break;
					}
				}
			}
			
			// The orbs are rebuilt after any change so the preview matches the new counts.
			Hero.updateOrbs();
			
			// The description scrolls left 2 pixels per frame.
			armoryScrollX -= 2;
			// Once the whole description (text 236 plus the selected slot) has left on the left,
			// it restarts at the right edge.
			if( armoryScrollX < -menuGame.font.stringWidth( gameTopLevel.topLevel.getUtfText( 236 + armorySelection ) ) )
			{
				armoryScrollX = MOBCanvas.CANVAS_WIDTH;
			}
			
			// A 0x20000 bit leaves the armory only with every point spent; with points left it
			// opens the warning instead.
			if( (gameTopLevel.keyDown & 0x20000) != 0 )
			{
				if( showWarning == true )
				{
					showWarning = false;
				}
				else if( remainingPoints > 0 )
				{
					// The warning re-wraps text 141 into strCut and changes the softkeys while it
					// is shown.
					showWarning = true;
					menuGame.cutString( gameTopLevel.topLevel.getUtfText( 141 ), MOBCanvas.CANVAS_WIDTH - 100 );
					gameTopLevel.activateSoftkeys( true, false, -1 );
				}
				else
				{
					// Both the current game and the settings are saved before the return to state
					// 14.
					saveGame.saveCurrentGame();
					saveGame.saveGameData();
					if( gameTopLevel.isSoundEnabled() == true )
					{
						gameTopLevel.enableSound( true );
						soundGame.playSound( 10 );
					}
					else
					{
						gameTopLevel.enableSound( false );
					}
					return 14;
				}
			}
			
			break;
		}
		
		case 17:
		{
			// The text scrolls up one pixel per frame.
			halfGamePosY--;
			// select a random plane and add it to the list of planes drawn on screen
			for( int i = 0; i < 10; i++ )
			{
				// At most one plane spawns per frame, into the first free slot.
				if( type[i] != -1 )
				{
					continue;
				}
				// The random y stays within the band between the banner and the rock, and draw
				// adds the banner height to it.
				type[i] = Math.abs( Enemy.rnd.nextInt() ) % 6;
				paramY[i] = Math.abs( Enemy.rnd.nextInt() ) % (MOBCanvas.CANVAS_HEIGHT - menuGame.imgBanner.getHeight() - menuGame.imgRock.getHeight() );
				// Speed is 2 to 5 pixels per frame and is negated half the time to fly leftward.
				speed[i] = 2 + (Math.abs( Enemy.rnd.nextInt() ) % 4);
				
				if( (Math.abs( Enemy.rnd.nextInt() ) & 1) == 1 )
				{
					speed[i] = -speed[i];
				}
				
				// A plane starts just off the side it flies in from.
				if( speed[i] > 0 )
				{
					paramX[i] = -imgPlanes[ type[i] ].getWidth();
				}
				else
				{
					paramX[i] = MOBCanvas.CANVAS_WIDTH;
				}
				// The break stops the loop so only one plane spawns this frame.
				break;
			}
			
			// update plane position
			for( int i = 0; i < 10; i++ )
			{
				// All active planes move by their speed.
				if( type[i] != -1 )
				{
					paramX[i] += speed[i];
					// A slot is freed once its plane is fully off either side.
					if( paramX[i] < -imgPlanes[ type[i] ].getWidth() || paramX[i] > MOBCanvas.CANVAS_WIDTH )
					{
						type[i] = -1;
					}
				}
			}
			
			// Confirming goes to state 16.
			if( (gameTopLevel.keyDown & 0x30020) != 0 )
			{
				return 16;
			}
			
			return -1;
		}
		
		case 18:
		{
			// Confirming this dialog goes to state 16.
			if( (gameTopLevel.keyDown & 0x30020) != 0 )
			{
				return 16;
			}
			
			return -1;
		}
		
		case 19:
		{
			if( (gameTopLevel.keyDown & 0x30020) != 0 )
			{
				// Confirming this dialog goes to state 17.
				return 17;
			}
			
			return -1;
		}
	}
	return -1;
}

public static void drawUpgradeLvl( Graphics g, int x, int y, int img )
{
	// The digit image is a strip of four equal frames, and img picks one; an upgrade count from 0
	// to 3 maps straight onto a frame.
	gameTopLevel.topLevel.imageDrawRegion( imgArmoryNumber, (imgArmoryNumber.getWidth()/4) * img, 0, imgArmoryNumber.getWidth()/4, imgArmoryNumber.getHeight(), g, x, y );
}

public static void drawGradient( Graphics g )
{
	// The gradient is drawn as 1-pixel grey rows: it brightens from just above the bottom strip up
	// to the centre, then a flat band, then it darkens toward the top.
	int posX = 0;
	// The lower ramp starts one row above the bottom strip of BOTTOM_ARMORY_RECT pixels.
	int actualY = MOBCanvas.CANVAS_HEIGHT - 1 - BOTTOM_ARMORY_RECT;
	int color = 0x3F;
	int currentY = actualY;
	
	// from bottom to center
	for( ; color < 0xB8; )
	{
		// draw line
		g.setColor( color, color, color );
		// The ramp draws 121 rows with grey 0x3F to 0xB7 and ends at y = height - 142, which is
		// 178 on a 320-pixel canvas.
		g.fillRect( posX, currentY, MOBCanvas.CANVAS_WIDTH, 1 );
		
		color++;
		currentY--;
	}
	
	// draw end middle colors
	g.fillRect( posX, ARMORY_TITLE_Y + 69, MOBCanvas.CANVAS_WIDTH, currentY - (ARMORY_TITLE_Y + 69) + 1 );
	
	// The flat band just drawn, still in grey 0xB7, fills from ARMORY_TITLE_Y + 69 down to where
	// the lower ramp stopped. The upper ramp then starts one row above that band.
	actualY = ARMORY_TITLE_Y + 68;
	
	// from center to top
	for( ; color > 0x71; )
	{
		// draw line
		g.setColor( color, color, color );
		// Grey falls from 0xB8 to 0x72 over 71 rows, covering rows 70 up to 0.
		g.fillRect( posX, actualY, MOBCanvas.CANVAS_WIDTH, 1 );
		
		color--;
		actualY--;
	}
}

public static void drawUserState( Graphics g, int userState )
{
	// Each case draws one user state, and the pause overlay is drawn over it afterward when
	// paused.
	switch( userState )
	{
		case 14:
		{
			// The title is centred in the space above the map.
			g.setColor( 0, 0, 0 );
			
			// fill background with black color
			g.fillRect( 0, 0, MOBCanvas.CANVAS_WIDTH, MOBCanvas.CANVAS_HEIGHT );
			
			// print title
			menuGame.drawTitle( g, missionTxt, (MOBCanvas.CANVAS_WIDTH - menuGame.getTitleWidth( missionTxt ) ) / 2, (mapPosY - menuGame.imgTitleFont.getHeight()) / 2 );
			
			// draw map
			if( imgMap.getWidth() < MOBCanvas.CANVAS_WIDTH )
			{
				// A map narrower than the canvas gets a filled colour band behind it so the sides
				// are not left black.
				g.setColor( 1, 143, 191 );
				g.fillRect( 0, mapPosY, MOBCanvas.CANVAS_WIDTH, imgMap.getHeight() );
			}
			// The map is drawn at its centred x and the vertical position chosen in init.
			g.drawImage( imgMap, mapPosX, mapPosY, Graphics.TOP | Graphics.LEFT );

			// draw highlighted country
			if( ((paramStep/16) & 1) != 0 )
			{
				// The country image blinks: it is shown for 16 frames and hidden for the next 16
				// of paramStep.
				g.drawImage( imgCountry, mapPosX + paramX[4], mapPosY + paramY[4], Graphics.TOP | Graphics.LEFT );
			}
			// draw 4 corners
			int j = 0;
			// j is the corners' progress: 0 for the first 20 frames, then 1 to 20 over the next
			// 20, then held at 20.
			if( paramStep > PARAM_MAX_STEP )
			{
				j = paramStep - PARAM_MAX_STEP;
			}
			if( paramStep > 2 * PARAM_MAX_STEP )
			{
				j = PARAM_MAX_STEP;
			}
			// The corners blink with a period of 5 frames.
			if( ((paramStep/5) & 1) != 0 )
			{
				// Each corner is one quarter of the imgMaprect strip and is placed at its start
				// plus offset * j / 256; at j = 10 it is about halfway to the country.
				gameTopLevel.topLevel.imageDrawRegion( imgMaprect, 0, 0, imgMaprect.getWidth()/4, imgMaprect.getHeight(), g, paramX[0] * j / 256, mapPosY + paramY[0] * j / 256 );
				// The right-hand corners start one quarter width in from the right edge of the
				// canvas.
				gameTopLevel.topLevel.imageDrawRegion( imgMaprect, imgMaprect.getWidth()/4, 0, imgMaprect.getWidth()/4, imgMaprect.getHeight(), g, (MOBCanvas.CANVAS_WIDTH - imgMaprect.getWidth()/4 + paramX[1] * j / 256), mapPosY + paramY[1] * j / 256 );
				// The bottom corners start at the map's bottom edge, one corner height above it.
				gameTopLevel.topLevel.imageDrawRegion( imgMaprect, imgMaprect.getWidth()/4 * 2, 0, imgMaprect.getWidth()/4, imgMaprect.getHeight(), g, paramX[2] * j / 256, mapPosY + imgMap.getHeight() - imgMaprect.getHeight() + paramY[2] * j / 256 );
				gameTopLevel.topLevel.imageDrawRegion( imgMaprect, imgMaprect.getWidth()/4 * 3, 0, imgMaprect.getWidth()/4, imgMaprect.getHeight(), g, (MOBCanvas.CANVAS_WIDTH - imgMaprect.getWidth()/4 + paramX[3] * j / 256), mapPosY + imgMap.getHeight() - imgMaprect.getHeight() + paramY[3] * j / 256 );
			}

			g.setColor( 0, 255, 0 );
			g.setFont( menuGame.font );
			// The text starts MAP_INTERLINE below the map.
			int posY = mapPosY + imgMap.getHeight() + MAP_INTERLINE;

			String str1 = gameTopLevel.topLevel.getUtfText( 27 + inGame.levelNb );
			String str2 = gameTopLevel.topLevel.getUtfText( 46 + inGame.levelNb );

			g.drawString( str1, (MOBCanvas.CANVAS_WIDTH - menuGame.font.stringWidth( str1 ) ) / 2, posY, Graphics.TOP | Graphics.LEFT );
			// The second line is drawn only when init found room for it.
			if( displayPopulation == true )
			{
				g.drawString( str2, (MOBCanvas.CANVAS_WIDTH - menuGame.font.stringWidth( str2 ) ) / 2, posY + menuGame.font.getHeight(), Graphics.TOP | Graphics.LEFT );
			}
			
			break;
		}
	
		case 15:
		{
			// background
			g.setColor( 0, 0, 0 );
			// The country image is drawn at its animated position, with the title placed as in
			// state 14.
			g.fillRect( 0, 0, MOBCanvas.CANVAS_WIDTH, MOBCanvas.CANVAS_HEIGHT );

			// country
			g.drawImage( imgCountry, paramX[0], paramY[0], Graphics.TOP | Graphics.LEFT );
			
			// draw title
			menuGame.drawTitle( g, missionTxt, (MOBCanvas.CANVAS_WIDTH - menuGame.getTitleWidth( missionTxt ) ) / 2, (mapPosY - menuGame.imgTitleFont.getHeight()) / 2 );

			// country text
			String str1 = gameTopLevel.topLevel.getUtfText( 27 + inGame.levelNb );
			String str2 = gameTopLevel.topLevel.getUtfText( 46 + inGame.levelNb );

			g.setColor( 0, 255, 0 );
			g.setFont( menuGame.font );

			// The two text lines are drawn at their current sliding y.
			g.drawString( str1, (MOBCanvas.CANVAS_WIDTH - menuGame.font.stringWidth( str1 ) ) / 2, paramY[1], Graphics.TOP | Graphics.LEFT );
			g.drawString( str2, (MOBCanvas.CANVAS_WIDTH - menuGame.font.stringWidth( str2 ) ) / 2, paramY[2], Graphics.TOP | Graphics.LEFT );

			// mission text
			if( displayText == true )
			{
				// startY centres the visible block in the space between the second text line and
				// the softkey bar.
				int startY = (MOBCanvas.CANVAS_HEIGHT - gameTopLevel.imgSoftkey.getHeight() - (paramY[2] + menuGame.font.getHeight() + nbLineToDisplay * (menuGame.font.getHeight() + FONT_MAP_INTERLINE))) / 2;
				
				// Only lines firstLine to firstLine + nbLineToDisplay - 1 are drawn, each one
				// pitch below the last and shifted 1 pixel right of centre.
				for( int j = firstLine; j < firstLine + nbLineToDisplay; j++ )
				{
					g.drawString( menuGame.strCut[j], (MOBCanvas.CANVAS_WIDTH - menuGame.font.stringWidth( menuGame.strCut[j] )) / 2 + 1, paramY[2] + menuGame.font.getHeight() + startY + (j - firstLine) * (menuGame.font.getHeight() + FONT_MAP_INTERLINE), Graphics.TOP | Graphics.LEFT );
				}
				// draw scroll arrows
				if( textClipped == true )
				{
					// The arrows blink on bit 0x10 of the counter.
					if( (menuGame.menuSelectionCounter & 0x10) != 0 )
					{
						if( firstLine > 0 )
						{
							// A triangle left of centre on the bottom row shows when earlier lines
							// are hidden.
							g.drawLine( MOBCanvas.CANVAS_WIDTH / 2 - 20, MOBCanvas.CANVAS_HEIGHT - 1, MOBCanvas.CANVAS_WIDTH / 2 - 10, MOBCanvas.CANVAS_HEIGHT - 1 );
							g.drawLine( MOBCanvas.CANVAS_WIDTH / 2 - 20, MOBCanvas.CANVAS_HEIGHT - 1, MOBCanvas.CANVAS_WIDTH / 2 - 15, MOBCanvas.CANVAS_HEIGHT - 6 );
							g.drawLine( MOBCanvas.CANVAS_WIDTH / 2 - 10, MOBCanvas.CANVAS_HEIGHT - 1, MOBCanvas.CANVAS_WIDTH / 2 - 15, MOBCanvas.CANVAS_HEIGHT - 6 );
						}
						if( firstLine + nbLineToDisplay < menuGame.nbLines )
						{
							// A triangle right of centre shows when later lines are hidden.
							g.drawLine( MOBCanvas.CANVAS_WIDTH / 2 + 20, MOBCanvas.CANVAS_HEIGHT - 6, MOBCanvas.CANVAS_WIDTH / 2 + 10, MOBCanvas.CANVAS_HEIGHT - 6 );
							g.drawLine( MOBCanvas.CANVAS_WIDTH / 2 + 20, MOBCanvas.CANVAS_HEIGHT - 6, MOBCanvas.CANVAS_WIDTH / 2 + 15, MOBCanvas.CANVAS_HEIGHT - 1 );
							g.drawLine( MOBCanvas.CANVAS_WIDTH / 2 + 10, MOBCanvas.CANVAS_HEIGHT - 6, MOBCanvas.CANVAS_WIDTH / 2 + 15, MOBCanvas.CANVAS_HEIGHT - 1 );
						}
					}
				}
			}
			
			break;
		}
		
		case 16:
		{
			// The normal armory view is drawn only while the warning is not shown.
			if( showWarning == false )
			{
				int decY, armoryY;
				
				// The gradient is drawn first so everything after it is drawn over it.
				drawGradient( g );
				
				// draw bottom black rectangle
				g.setColor( 0, 0, 0 );
				// The black strip at the bottom holds the scrolling description.
				g.fillRect( 0, MOBCanvas.CANVAS_HEIGHT - BOTTOM_ARMORY_RECT, MOBCanvas.CANVAS_WIDTH, BOTTOM_ARMORY_RECT );
				
				// decY shifts the whole armory layout up by half the title image height.
				decY = - (imgArmoryTitle.getHeight()/2);
				
				// draw side
				g.drawImage( imgArmorySide, 0, decY, Graphics.TOP | Graphics.LEFT );
				// The right side panel is the left panel mirrored.
				gameTopLevel.topLevel.imageDrawRegionFlipX( imgArmorySide, 0, 0, imgArmorySide.getWidth(), imgArmorySide.getHeight(), g, MOBCanvas.CANVAS_WIDTH - imgArmorySide.getWidth(), decY );
				
				// draw upgrades
				// draw 1st type of upgrades
				gameTopLevel.topLevel.imageDrawRegion( imgArmoryUpgrades, 0, 0, imgArmoryUpgrades.getWidth()/6, imgArmoryUpgrades.getHeight(), g, ARMORY_UPGRADE_X, ARMORY_UPGRADE1_Y + decY );
				armoryY = ARMORY_UPGRADE1_LVL_Y + decY;
				
				// The upgrade icons are six equal frames of one strip; the left column shows
				// frames 0 to 2 with the orb, homing and laser counts.
				drawUpgradeLvl( g, ARMORY_UPGRADE_LVL_X, armoryY, Hero.orbNb );
				// draw 2nd type of upgrades
				gameTopLevel.topLevel.imageDrawRegion( imgArmoryUpgrades, imgArmoryUpgrades.getWidth()/6, 0, imgArmoryUpgrades.getWidth()/6, imgArmoryUpgrades.getHeight(), g, ARMORY_UPGRADE_X, ARMORY_UPGRADE2_Y + decY );
				
				armoryY = ARMORY_UPGRADE2_LVL_Y + decY;
				drawUpgradeLvl( g, ARMORY_UPGRADE_LVL_X, armoryY, Hero.homingNb );
				// draw 3rd type of upgrades
				gameTopLevel.topLevel.imageDrawRegion( imgArmoryUpgrades, imgArmoryUpgrades.getWidth()/6 * 2, 0, imgArmoryUpgrades.getWidth()/6, imgArmoryUpgrades.getHeight(), g, ARMORY_UPGRADE_X, ARMORY_UPGRADE3_Y + decY );
				
				armoryY = ARMORY_UPGRADE3_LVL_Y + decY;
				drawUpgradeLvl( g, ARMORY_UPGRADE_LVL_X, armoryY, Hero.laserNb );
				
				// The right-column slots appear at the same levels that open them in
				// updateUserState, so only selectable slots are drawn.
				if( inGame.levelNb > 1 )
				{
					// draw 4th type of upgrades
					gameTopLevel.topLevel.imageDrawRegion( imgArmoryUpgrades, imgArmoryUpgrades.getWidth()/6 * 3, 0, imgArmoryUpgrades.getWidth()/6, imgArmoryUpgrades.getHeight(), g, (MOBCanvas.CANVAS_WIDTH - imgArmoryUpgrades.getWidth()/6 - ARMORY_UPGRADE_X), ARMORY_UPGRADE1_Y + decY );
					
					armoryY = ARMORY_UPGRADE1_LVL_Y + decY;
					drawUpgradeLvl( g, MOBCanvas.CANVAS_WIDTH - ARMORY_UPGRADE_LVL_X - imgArmoryNumber.getWidth()/4, armoryY, Hero.rocketNb );
				}
				if( inGame.levelNb > 2 )
				{
					// draw 5th type of upgrades
					gameTopLevel.topLevel.imageDrawRegion( imgArmoryUpgrades, imgArmoryUpgrades.getWidth()/6 * 4, 0, imgArmoryUpgrades.getWidth()/6, imgArmoryUpgrades.getHeight(), g, (MOBCanvas.CANVAS_WIDTH - imgArmoryUpgrades.getWidth()/6 - ARMORY_UPGRADE_X), ARMORY_UPGRADE2_Y + decY );
					
					armoryY = ARMORY_UPGRADE2_LVL_Y + decY;
					drawUpgradeLvl( g, MOBCanvas.CANVAS_WIDTH - ARMORY_UPGRADE_LVL_X - imgArmoryNumber.getWidth()/4, armoryY, Hero.flakNb );
				}
				if( inGame.levelNb > 3 )
				{
					// draw 6th type of upgrades
					gameTopLevel.topLevel.imageDrawRegion( imgArmoryUpgrades, imgArmoryUpgrades.getWidth()/6 * 5, 0, imgArmoryUpgrades.getWidth()/6, imgArmoryUpgrades.getHeight(), g, (MOBCanvas.CANVAS_WIDTH - imgArmoryUpgrades.getWidth()/6 - ARMORY_UPGRADE_X), ARMORY_UPGRADE3_Y + decY );
					
					armoryY = ARMORY_UPGRADE3_LVL_Y + decY;
					drawUpgradeLvl( g, MOBCanvas.CANVAS_WIDTH - ARMORY_UPGRADE_LVL_X - imgArmoryNumber.getWidth()/4, armoryY, Hero.staticNb );
				}
				
				// draw button
				if( (menuGame.menuSelectionCounter & 8) == 0 )
				{
					// The highlight blinks on bit 8 of the counter; a move resets the counter, so
					// the highlight shows straight away for 8 frames.
					switch( armorySelection )
					{
						case 0:
							// The button image is centred on the icon, one pixel up and to the
							// left.
							g.drawImage( imgArmoryButton, ARMORY_UPGRADE_X - 1 + (imgArmoryUpgrades.getWidth()/6 - imgArmoryButton.getWidth())/2, ARMORY_UPGRADE1_Y - 1 + decY + (imgArmoryUpgrades.getHeight() - imgArmoryButton.getHeight())/2, Graphics.TOP | Graphics.LEFT );
							break;
							
						case 1:
							g.drawImage( imgArmoryButton, ARMORY_UPGRADE_X - 1 + (imgArmoryUpgrades.getWidth()/6 - imgArmoryButton.getWidth())/2, ARMORY_UPGRADE2_Y - 1 + decY + (imgArmoryUpgrades.getHeight() - imgArmoryButton.getHeight())/2, Graphics.TOP | Graphics.LEFT );
							break;
							
						case 2:
							g.drawImage( imgArmoryButton, ARMORY_UPGRADE_X - 1 + (imgArmoryUpgrades.getWidth()/6 - imgArmoryButton.getWidth())/2, ARMORY_UPGRADE3_Y - 1 + decY + (imgArmoryUpgrades.getHeight() - imgArmoryButton.getHeight())/2, Graphics.TOP | Graphics.LEFT );
							break;
							
						case 3:
							// Right-column buttons are centred on icons placed from the right
							// edge.
							g.drawImage( imgArmoryButton, (MOBCanvas.CANVAS_WIDTH - ARMORY_UPGRADE_X - imgArmoryUpgrades.getWidth()/6) + (imgArmoryUpgrades.getWidth()/6 - imgArmoryButton.getWidth())/2, ARMORY_UPGRADE1_Y - 1 + decY + (imgArmoryUpgrades.getHeight() - imgArmoryButton.getHeight())/2, Graphics.TOP | Graphics.LEFT );
							break;
							
						case 4:
							g.drawImage( imgArmoryButton, (MOBCanvas.CANVAS_WIDTH - ARMORY_UPGRADE_X - imgArmoryUpgrades.getWidth()/6) + (imgArmoryUpgrades.getWidth()/6 - imgArmoryButton.getWidth())/2, ARMORY_UPGRADE2_Y - 1 + decY + (imgArmoryUpgrades.getHeight() - imgArmoryButton.getHeight())/2, Graphics.TOP | Graphics.LEFT );
							break;
							
						case 5:
							g.drawImage( imgArmoryButton, (MOBCanvas.CANVAS_WIDTH - ARMORY_UPGRADE_X - imgArmoryUpgrades.getWidth()/6) + (imgArmoryUpgrades.getWidth()/6 - imgArmoryButton.getWidth())/2, ARMORY_UPGRADE3_Y - 1 + decY + (imgArmoryUpgrades.getHeight() - imgArmoryButton.getHeight())/2, Graphics.TOP | Graphics.LEFT );
							break;
					}
				}
				
				// draw bottom
				armoryY = MOBCanvas.CANVAS_HEIGHT - BOTTOM_ARMORY_RECT - imgArmoryBottom.getHeight();
				// The bottom image is drawn left of centre and a mirrored copy right of centre,
				// meeting in the middle.
				g.drawImage( imgArmoryBottom, MOBCanvas.CANVAS_WIDTH/2 - imgArmoryBottom.getWidth(), armoryY, Graphics.TOP | Graphics.LEFT );
				gameTopLevel.topLevel.imageDrawRegionFlipX( imgArmoryBottom, 0, 0, imgArmoryBottom.getWidth(), imgArmoryBottom.getHeight(), g, MOBCanvas.CANVAS_WIDTH/2, armoryY );
				
				// remaining points
				String str = gameTopLevel.topLevel.getUtfText( 136 ) + " " + remainingPoints;
				g.setColor( 0, 255, 0 );
				g.setFont( menuGame.bigFont );
				// The points line sits just above the black strip, in the big font.
				g.drawString( str, (MOBCanvas.CANVAS_WIDTH - menuGame.bigFont.stringWidth( str ))/2, MOBCanvas.CANVAS_HEIGHT - BOTTOM_ARMORY_RECT - menuGame.bigFont.getHeight(), Graphics.TOP | Graphics.LEFT );
				
				// draw hero
				Hero.draw( g );
				
				// The clip keeps the description inside the strip, between the softkey areas, each
				// taken as a fifth of the softkey image width plus 2 pixels.
				g.setClip( gameTopLevel.imgSoftkey.getWidth()/5 + 2, MOBCanvas.CANVAS_HEIGHT - BOTTOM_ARMORY_RECT, MOBCanvas.CANVAS_WIDTH - (2 * (gameTopLevel.imgSoftkey.getWidth()/5) + 4), BOTTOM_ARMORY_RECT );
				
				g.setColor( 255, 192, 32 );
				g.setFont( menuGame.font );
				// The description shown is text 236 plus the selected slot, drawn at the scroll x
				// and centred vertically in the strip.
				g.drawString( gameTopLevel.topLevel.getUtfText( 236 + armorySelection ), armoryScrollX, MOBCanvas.CANVAS_HEIGHT - BOTTOM_ARMORY_RECT + (BOTTOM_ARMORY_RECT - menuGame.font.getHeight()) / 2, Graphics.TOP | Graphics.LEFT );
				
				// The clip is restored before the pause overlay or any other drawing.
				g.setClip( 0, 0, MOBCanvas.CANVAS_WIDTH, MOBCanvas.CANVAS_HEIGHT );
			}
			else
			{
				g.setColor( 0, 0, 0 );
				// The warning view covers a fixed 320 by 320 area in black before its dialog.
				g.fillRect( 0, 0, 320, 320 );
				
				int dec = menuGame.drawDialogBox( g, 35,  MOBCanvas.CANVAS_WIDTH - 70, gameTopLevel.topLevel.getUtfText( 140 ), 1 );
				
				menuGame.drawButtonCentered( g, dec, MOBCanvas.CANVAS_WIDTH/4, true, gameTopLevel.topLevel.getUtfText( 126 ) );
				
				// The softkeys are changed from inside draw while the warning is shown.
				gameTopLevel.activateSoftkeys( false, true, 3 );
			}
			
			break;
		}
		
		case 17:
		{
			// The sky has three vertical bands in 8.8 fixed point: the top half, then two
			// quarters, each drawn in 2-pixel stripes.
			int actualY = halfGamePosY;
			// On a 320-pixel canvas, rStep is 42 * 256 / 160 = 67, so at i = 80 the red is 0x29 +
			// (80 * 67 >> 8) = 41 + 20 = 61.
			int rStep = (0x53 - 0x29) * 0x100 / (MOBCanvas.CANVAS_HEIGHT / 2);
			int gStep = (0x34 - 0x32) * 0x100 / (MOBCanvas.CANVAS_HEIGHT / 2);
			int bStep = (0x2D - 0x2D) * 0x100 / (MOBCanvas.CANVAS_HEIGHT / 2);
			
			for( int i = 0; i < MOBCanvas.CANVAS_HEIGHT / 2; i += 2 )
			{
				// Green changes by only 2 over the top half and blue not at all.
				g.setColor( 0x29 + ((i * rStep)>>8), 0X32 + ((i * gStep)>>8), 0X2D + ((i * bStep)>>8) );
				g.fillRect( 0, i, MOBCanvas.CANVAS_WIDTH, 2 );
			}
			
			// The second band starts at half height and runs from the top band's final colour
			// toward 0xF1, 0x89, 0x57.
			rStep = (0xF1 - 0x53) * 0x100 / (MOBCanvas.CANVAS_HEIGHT / 4);
			gStep = (0x89 - 0x34) * 0x100 / (MOBCanvas.CANVAS_HEIGHT / 4);
			bStep = (0x57 - 0x2D) * 0x100 / (MOBCanvas.CANVAS_HEIGHT / 4);
			
			for( int i = 0; i < MOBCanvas.CANVAS_HEIGHT / 4; i += 2 )
			{
				g.setColor( 0x53 + ((i * rStep)>>8), 0X34 + ((i * gStep)>>8), 0X2D + ((i * bStep)>>8) );
				g.fillRect( 0, MOBCanvas.CANVAS_HEIGHT / 2 + i, MOBCanvas.CANVAS_WIDTH, 2 );
			}
			
			// The last quarter runs toward 0xFF, 0xD5, 0x7C, down to the bottom.
			rStep = (0xFF - 0xF1) * 0x100 / (MOBCanvas.CANVAS_HEIGHT / 4);
			gStep = (0xD5 - 0x89) * 0x100 / (MOBCanvas.CANVAS_HEIGHT / 4);
			bStep = (0x7C - 0x57) * 0x100 / (MOBCanvas.CANVAS_HEIGHT / 4);
			
			for( int i = 0; i < MOBCanvas.CANVAS_HEIGHT / 4; i += 2 )
			{
				g.setColor( 0xF1 + ((i * rStep)>>8), 0X89 + ((i * gStep)>>8), 0X57 + ((i * bStep)>>8) );
				g.fillRect( 0, MOBCanvas.CANVAS_HEIGHT / 2 + MOBCanvas.CANVAS_HEIGHT / 4 + i, MOBCanvas.CANVAS_WIDTH, 2 );
			}
			
			// The planes are drawn behind the banner, tank and rock, which are drawn after them.
			for( int i = 0; i < 10; i++ )
			{
				if( type[i] != -1 )
				{
					if( speed[i] > 0 )
					{
						// Rightward planes are drawn as they are. Leftward ones use transform 2,
						// which is Sprite.TRANS_MIRROR in MIDP.
						g.drawImage( imgPlanes[type[i]], paramX[i], menuGame.imgBanner.getHeight() + paramY[i], Graphics.TOP | Graphics.LEFT );
					}
					else
					{
						// mirrored plane
						g.drawRegion( imgPlanes[type[i]], 0, 0, imgPlanes[type[i]].getWidth(), imgPlanes[type[i]].getHeight(), 2, paramX[i], menuGame.imgBanner.getHeight() + paramY[i], Graphics.TOP | Graphics.LEFT );
					}
				}
			}
			
			// The banner is centred along the top edge.
			g.drawImage( menuGame.imgBanner, (MOBCanvas.CANVAS_WIDTH - menuGame.imgBanner.getWidth())/2, 0, Graphics.TOP | Graphics.LEFT );
			
			// The tank sits on the rock with fixed pixel offsets, and its three wheels are placed
			// relative to the same base y.
			g.drawImage( menuGame.imgTank, 9, MOBCanvas.CANVAS_HEIGHT - menuGame.imgRock.getHeight() - menuGame.imgTank.getHeight() + 22, Graphics.TOP | Graphics.LEFT );
			
			g.drawImage( menuGame.imgTankWheel, 14, MOBCanvas.CANVAS_HEIGHT - menuGame.imgRock.getHeight() - menuGame.imgTank.getHeight() + 22 + 76, Graphics.TOP | Graphics.LEFT );
			g.drawImage( menuGame.imgTankWheel, 40, MOBCanvas.CANVAS_HEIGHT - menuGame.imgRock.getHeight() - menuGame.imgTank.getHeight() + 22 + 71, Graphics.TOP | Graphics.LEFT );
			g.drawImage( menuGame.imgTankWheel, 66, MOBCanvas.CANVAS_HEIGHT - menuGame.imgRock.getHeight() - menuGame.imgTank.getHeight() + 22 + 64, Graphics.TOP | Graphics.LEFT );
			
			// The rock is drawn last of the scene images, along the bottom edge.
			g.drawImage( menuGame.imgRock, 0, MOBCanvas.CANVAS_HEIGHT - menuGame.imgRock.getHeight(), Graphics.TOP | Graphics.LEFT );
			
			// The text is clipped between 2 pixels below the banner and 2 pixels above the softkey
			// bar.
			g.setClip( 0, menuGame.imgBanner.getHeight() + 2, MOBCanvas.CANVAS_WIDTH, MOBCanvas.CANVAS_HEIGHT - menuGame.imgBanner.getHeight() - 2 - 2 - gameTopLevel.imgSoftkey.getHeight() );
			
			// i counts text lines as they are skipped or drawn.
			int i = 0;
			g.setFont( menuGame.font );
			
			// skip lines scrolled above the banner, restart the scrolling at the end of the text
			while( actualY < menuGame.imgBanner.getHeight() - menuGame.font.getHeight() )
			{
				// Lines that have scrolled wholly above the banner are skipped one font height at
				// a time.
				actualY += menuGame.font.getHeight();
				i++;
				
				if( i >= menuGame.nbLines )
				{
					// When every line has scrolled away, the text restarts from the bottom and
					// this frame draws none of it.
					halfGamePosY = MOBCanvas.CANVAS_HEIGHT - gameTopLevel.imgSoftkey.getHeight();
					g.setClip( 0, 0, MOBCanvas.CANVAS_WIDTH, MOBCanvas.CANVAS_HEIGHT );
					return;
				}
			}
			
			// Lines are drawn down to the softkey bar or to the last line.
			while( actualY < MOBCanvas.CANVAS_HEIGHT - gameTopLevel.imgSoftkey.getHeight() )
			{
				// Each line gets a black copy offset by one pixel, then the white text over it, as
				// a drop shadow.
				g.setColor( 0, 0, 0 );
				g.drawString( menuGame.strCut[i], 10 + 1, actualY + 1, Graphics.TOP | Graphics.LEFT );
				
				g.setColor( 255, 255, 255 );
				g.drawString( menuGame.strCut[i], 10    , actualY    , Graphics.TOP | Graphics.LEFT );
				
				actualY += menuGame.font.getHeight();
				i++;
				
				if( i >= menuGame.nbLines )
					break;
			}
			
			// The full-canvas clip is restored before the pause overlay.
			g.setClip( 0, 0, MOBCanvas.CANVAS_WIDTH, MOBCanvas.CANVAS_HEIGHT );
			
			break;
		}
		
		case 18:
		case 19:
		{
			g.setColor( 0, 0, 0 );
			g.fillRect( 0, 0, MOBCanvas.CANVAS_WIDTH, MOBCanvas.CANVAS_HEIGHT );
			
			String title = gameTopLevel.topLevel.getUtfText( 130 );
			
			// Both dialogs share title 130 and a single button with text 126 at a quarter of the
			// canvas width; the body comes from the text wrapped in init.
			int dec = menuGame.drawDialogBox( g, 35,  MOBCanvas.CANVAS_WIDTH - 70, title, 1 );
			
			menuGame.drawButtonCentered( g, dec, MOBCanvas.CANVAS_WIDTH/4, true, gameTopLevel.topLevel.getUtfText( 126 ) );
			
			break;
		}
	}
	
	// The pause overlay is drawn last so it covers the state.
	if( gamePaused == true )
	{
		drawPauseOutgame( g, userState );
	}
}

public static void drawPauseOutgame( Graphics g, int userState )
{
	// Each pause page is drawn over the state's frame.
	switch( gamePausedState )
	{
		case GAMEPAUSED_STATE_MAINMENU:
		{
			// The main page box is 127 pixels tall and centred vertically.
			int decY = (MOBCanvas.CANVAS_HEIGHT - 127)/2;
			
			g.setColor( 0, 0, 0 );
			// A fixed 320 by 320 area is blacked out first, so the state does not show around the
			// box.
			g.fillRect( 0, 0, 320, 320 );
			
			menuGame.drawBoxCentered( g, decY, MOBCanvas.CANVAS_WIDTH - 100, 127 );
			
			String str = gameTopLevel.topLevel.getUtfText( 137 );
			menuGame.drawTitle( g, str,(MOBCanvas.CANVAS_WIDTH - menuGame.getTitleWidth( str ))/2, decY + 20 );
			
			// The three buttons start 40 pixels below the box top and are 24 pixels apart.
			decY += 40;
			
			menuGame.drawButtonCentered( g, decY, MOBCanvas.CANVAS_WIDTH / 2, gamePausedMenuSelection == 0, gameTopLevel.topLevel.getUtfText( 11 ) );
			
			decY += 24;
			
			menuGame.drawButtonCentered( g, decY, MOBCanvas.CANVAS_WIDTH / 2, gamePausedMenuSelection == 1, gameTopLevel.topLevel.getUtfText( 9 ) );
			
			decY += 24;
			
			menuGame.drawButtonCentered( g, decY, MOBCanvas.CANVAS_WIDTH / 2, gamePausedMenuSelection == 2, gameTopLevel.topLevel.getUtfText(  4 ) );
			
			gameTopLevel.activateSoftkeys( true, true, 2 );
			
			break;
		}
			
		case GAMEPAUSED_STATE_OPTIONS:
		{
			// The options box is 240 by 123 and centred; it is drawn over the state without
			// blacking it out.
			int decX = (MOBCanvas.CANVAS_WIDTH - 240)/2;
			int decY = (MOBCanvas.CANVAS_HEIGHT - 123)/2;
			
			menuGame.drawBox( g, decX, decY, 240, 123 );
			
			String str = gameTopLevel.topLevel.getUtfText( 9 );
			menuGame.drawTitle( g, str,(MOBCanvas.CANVAS_WIDTH - menuGame.getTitleWidth( str ))/2, decY + 20 );
			
			decY += 60;
			
			g.setFont( menuGame.bigFont );
			g.setColor( 0, 0, 0 );
			
			// The column labels (texts 2 and 3) sit above the two toggle columns at x + 166 and x
			// + 199, drawn first in black offset by one pixel as a shadow.
			g.drawString( gameTopLevel.topLevel.getUtfText(  2 ), decX + 166 + menuGame.imgButtonChecked.getWidth()/4 - menuGame.bigFont.stringWidth( gameTopLevel.topLevel.getUtfText(  0 ) )/2 + 1, decY - (menuGame.bigFont.getHeight() + menuGame.bigFont.getHeight() / 3) + 1, Graphics.TOP | Graphics.LEFT );
			g.drawString( gameTopLevel.topLevel.getUtfText(  3 ), decX + 199 + menuGame.imgButtonChecked.getWidth()/4 - menuGame.bigFont.stringWidth( gameTopLevel.topLevel.getUtfText(  1 ) )/2 + 1, decY - (menuGame.bigFont.getHeight() + menuGame.bigFont.getHeight() / 3) + 1, Graphics.TOP | Graphics.LEFT );
			
			// The same labels are drawn in white at the unshifted position.
			g.setColor( 255, 255, 255 );
			g.drawString( gameTopLevel.topLevel.getUtfText(  2 ), decX + 166 + menuGame.imgButtonChecked.getWidth()/4 - menuGame.bigFont.stringWidth( gameTopLevel.topLevel.getUtfText(  0 ) )/2, decY - (menuGame.bigFont.getHeight() + menuGame.bigFont.getHeight() / 3), Graphics.TOP | Graphics.LEFT );
			g.drawString( gameTopLevel.topLevel.getUtfText(  3 ), decX + 199 + menuGame.imgButtonChecked.getWidth()/4 - menuGame.bigFont.stringWidth( gameTopLevel.topLevel.getUtfText(  1 ) )/2, decY - (menuGame.bigFont.getHeight() + menuGame.bigFont.getHeight() / 3), Graphics.TOP | Graphics.LEFT );
			
			// Row 0 is the sound toggle, shown as a 140-pixel button with text 18.
			menuGame.drawButton( g, decX + 20, decY, 140, gamePausedOptionSelection == 0, gameTopLevel.topLevel.getUtfText(  18 ) );
			
			// The toggle image has two halves: sound on puts the first half under the left column
			// and the second under the right, and sound off swaps them.
			if( gameTopLevel.isSoundEnabled() == true )
			{
				gameTopLevel.topLevel.imageDrawRegion( menuGame.imgButtonChecked, 0, 0, menuGame.imgButtonChecked.getWidth()/2, menuGame.imgButtonChecked.getHeight(), g, decX + 166, decY );
				gameTopLevel.topLevel.imageDrawRegion( menuGame.imgButtonChecked, menuGame.imgButtonChecked.getWidth()/2, 0, menuGame.imgButtonChecked.getWidth()/2, menuGame.imgButtonChecked.getHeight(), g, decX + 199, decY );
			}
			else
			{
				gameTopLevel.topLevel.imageDrawRegion( menuGame.imgButtonChecked, menuGame.imgButtonChecked.getWidth()/2, 0, menuGame.imgButtonChecked.getWidth()/2, menuGame.imgButtonChecked.getHeight(), g, decX + 166, decY );
				gameTopLevel.topLevel.imageDrawRegion( menuGame.imgButtonChecked, 0, 0, menuGame.imgButtonChecked.getWidth()/2, menuGame.imgButtonChecked.getHeight(), g, decX + 199, decY );
			}
			
			decY += 24;
			
			menuGame.drawButton( g, decX + 20, decY, 140, gamePausedOptionSelection == 1, gameTopLevel.topLevel.getUtfText(  95 ) );
			
			// Row 1 shows gameData[3] with the same half-swapping image.
			if( saveGame.gameData[3] == 1 )
			{
				gameTopLevel.topLevel.imageDrawRegion( menuGame.imgButtonChecked, 0, 0, menuGame.imgButtonChecked.getWidth()/2, menuGame.imgButtonChecked.getHeight(), g, decX + 166, decY );
				gameTopLevel.topLevel.imageDrawRegion( menuGame.imgButtonChecked, menuGame.imgButtonChecked.getWidth()/2, 0, menuGame.imgButtonChecked.getWidth()/2, menuGame.imgButtonChecked.getHeight(), g, decX + 199, decY );
			}
			else
			{
				gameTopLevel.topLevel.imageDrawRegion( menuGame.imgButtonChecked, menuGame.imgButtonChecked.getWidth()/2, 0, menuGame.imgButtonChecked.getWidth()/2, menuGame.imgButtonChecked.getHeight(), g, decX + 166, decY );
				gameTopLevel.topLevel.imageDrawRegion( menuGame.imgButtonChecked, 0, 0, menuGame.imgButtonChecked.getWidth()/2, menuGame.imgButtonChecked.getHeight(), g, decX + 199, decY );
			}
			
			break;
		}
			
		case GAMEPAUSE_STATE_CONFIRM:
		{
			// The confirmation body (text 100) is wrapped into strCut just before the dialog draws
			// it.
			menuGame.cutString(gameTopLevel.topLevel.getUtfText( 100 ), MOBCanvas.CANVAS_WIDTH - 100 );
			// The dialog is titled by text 131 and returns the y for its two buttons.
			int dec = menuGame.drawDialogBox( g, 35,  MOBCanvas.CANVAS_WIDTH - 70, gameTopLevel.topLevel.getUtfText( 131 ), 2 );
			String str;
			
			// After the dialog is drawn, strCut is re-wrapped with the same text and width each
			// state's init or warning used, so the state finds its own lines again when the pause
			// ends.
			switch( userState )
			{
				case 15:
					str = gameTopLevel.topLevel.getUtfText( 65 + inGame.levelNb );
					menuGame.cutString( str, MOBCanvas.CANVAS_WIDTH - 2 * TEXT_MARGIN );
					break;
					
				case 16:
					if( showWarning == true )
					{
						str = gameTopLevel.topLevel.getUtfText( 141 );
						menuGame.cutString( str, MOBCanvas.CANVAS_WIDTH - 100 );
					}
					break;
					
				case 17:
					str = gameTopLevel.topLevel.getUtfText( 235 );
					menuGame.cutString( str, MOBCanvas.CANVAS_WIDTH - 20 );
					break;
					
				case 18:
					str = gameTopLevel.topLevel.getUtfText( 121 );
					menuGame.cutString( str, MOBCanvas.CANVAS_WIDTH - 100 );
					break;
					
				case 19:
					str = gameTopLevel.topLevel.getUtfText( 123 );
					menuGame.cutString( str, MOBCanvas.CANVAS_WIDTH - 100 );
					break;
					
				// States with no wrapped text of their own get strCut released instead.
				default:
					gameTopLevel.destruct( menuGame.strCut );
					menuGame.strCut = null;
					break;
			}
			
			// The two answer buttons are at a quarter of the canvas width, 24 pixels apart, with
			// the current answer drawn selected.
			menuGame.drawButtonCentered( g, dec, MOBCanvas.CANVAS_WIDTH / 4, gamePausedConfirmSelection == 0, gameTopLevel.topLevel.getUtfText( 0 ) );
			menuGame.drawButtonCentered( g, dec + 24, MOBCanvas.CANVAS_WIDTH / 4, gamePausedConfirmSelection == 1, gameTopLevel.topLevel.getUtfText( 1 ) );
			
			break;
		}
	}
}


}
