/*
 * Runs the game's front-end menus as a state machine held in static fields. init loads a randomly
 * chosen background level and sets the intro animation, or its rest pose on later calls. update
 * runs once per frame: it advances the animation, reads gameTopLevel.keyDown, changes menuState
 * and returns a non-negative code to its caller when a game should start or the program should
 * quit. draw renders whatever menuState names, so it shows what the last update left. Dialog boxes
 * and buttons are built by tiling slices of images loaded by initDialog, and text goes through the
 * CFont that loadStringsAndFonts creates once; both must run before drawing, and init before
 * update or draw.
 */
import java.io.InputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class menuGame
{
	// dialog box sizes and positions
	public final static int TITLE_HEIGHT = 40;
	public final static int BOTTOM_HEIGHT = 15;
	public final static int DIALOGBOX_LEFT_START_SMALL = 25;
	public final static int DIALOGBOX_LEFT_START = 35;
	public final static int DIALOGBOX_LEFT_START_LARGE = 50;
	public final static int DIALOGBOX_LEFT_MARGIN = 50;
	public final static int TITLE_FONT_HEIGHT = 15;
	public final static int MENU_FONT_HEIGHT = 12;
	public final static int BUTTON_HEIGHT = 24;
	public final static int SCROLLBAR_WIDTH = 10;

	/**
	 * The options screen draws a box this wide and 147 pixels tall, centred on the canvas;
	 * OFFSET_ON and OFFSET_OFF are x offsets inside that box for the two checkbox images, and
	 * OPTIONBUTTON_X and OPTIONBUTTON_WIDTH place the labelled button to their left.
	 */
	public final static int OPTIONBOX_WIDTH = 240;
	public final static int OFFSET_ON = 166;
	public final static int OFFSET_OFF = 199;
	public final static int OPTIONBUTTON_WIDTH = 140;
	public final static int OPTIONBUTTON_X = 20;

	// tank start position of the intro animation
	public final static int MENU_TANK_START_X = 170;
	public final static int MENU_TANK_START_Y = 91;
	// tank rest position
	public final static int MENU_TANK_END_X = 9;
	public final static int MENU_TANK_END_Y = 22;
	// wheel and hub offsets on the tank
	public final static int MENU_TANK_WHEEL_1_X = 5;
	public final static int MENU_TANK_WHEEL_1_Y = 76;
	public final static int MENU_TANK_CENTER_1_X = 10;
	public final static int MENU_TANK_CENTER_1_Y = 82;
	public final static int MENU_TANK_WHEEL_2_X = 31;
	public final static int MENU_TANK_WHEEL_2_Y = 71;
	public final static int MENU_TANK_CENTER_2_X = 36;
	public final static int MENU_TANK_CENTER_2_Y = 77;
	public final static int MENU_TANK_WHEEL_3_X = 57;
	public final static int MENU_TANK_WHEEL_3_Y = 64;
	public final static int MENU_TANK_CENTER_3_X = 62;
	public final static int MENU_TANK_CENTER_3_Y = 70;

	public final static short font14Pos[] = { (short) 476, (short) 7,
			(short) 591, (short) 9, (short) 0, (short) 0, (short) 483,
			(short) 13, (short) 496, (short) 14, (short) 510, (short) 15,
			(short) 584, (short) 7, (short) 534, (short) 9, (short) 543,
			(short) 9, (short) 525, (short) 9, (short) 0, (short) 0,
			(short) 600, (short) 7, (short) 553, (short) 8, (short) 607,
			(short) 7, (short) 614, (short) 9, (short) 361, (short) 13,
			(short) 374, (short) 9, (short) 383, (short) 11, (short) 394,
			(short) 12, (short) 406, (short) 13, (short) 418, (short) 11,
			(short) 430, (short) 12, (short) 442, (short) 11, (short) 453,
			(short) 12, (short) 465, (short) 12, (short) 577, (short) 7,
			(short) 672, (short) 14, (short) 686, (short) 12, (short) 0,
			(short) 0, (short) 659, (short) 12, (short) 623, (short) 11,
			(short) 646, (short) 13, (short) 1, (short) 14, (short) 15,
			(short) 13, (short) 29, (short) 13, (short) 42, (short) 14,
			(short) 56, (short) 13, (short) 69, (short) 12, (short) 81,
			(short) 14, (short) 94, (short) 15, (short) 110, (short) 9,
			(short) 119, (short) 13, (short) 132, (short) 15, (short) 147,
			(short) 12, (short) 160, (short) 16, (short) 176, (short) 14,
			(short) 190, (short) 14, (short) 205, (short) 13, (short) 218,
			(short) 14, (short) 233, (short) 14, (short) 248, (short) 12,
			(short) 261, (short) 14, (short) 274, (short) 14, (short) 288,
			(short) 14, (short) 302, (short) 18, (short) 320, (short) 14,
			(short) 335, (short) 13, (short) 348, (short) 13, (short) 561,
			(short) 8, (short) 635, (short) 11, (short) 569, (short) 8,
			(short) 698, (short) 8, (short) 706, (short) 9 };

	public final static short font11Pos[] = { (short) 0, (short) 8, (short) 9,
			(short) 8, (short) 17, (short) 7, (short) 24, (short) 8, (short) 32,
			(short) 6, (short) 39, (short) 6, (short) 46, (short) 8, (short) 54,
			(short) 8, (short) 62, (short) 3, (short) 65, (short) 5, (short) 70,
			(short) 8, (short) 78, (short) 6, (short) 84, (short) 9, (short) 93,
			(short) 7, (short) 101, (short) 8, (short) 110, (short) 7,
			(short) 117, (short) 9, (short) 127, (short) 7, (short) 135,
			(short) 6, (short) 142, (short) 8, (short) 150, (short) 8,
			(short) 158, (short) 9, (short) 167, (short) 12, (short) 179,
			(short) 9, (short) 188, (short) 8, (short) 197, (short) 6,
			(short) 203, (short) 7, (short) 210, (short) 4, (short) 214,
			(short) 4, (short) 218, (short) 8, (short) 226, (short) 8,
			(short) 234, (short) 8, (short) 242, (short) 8, (short) 250,
			(short) 7, (short) 258, (short) 8 };

	/**
	 * Added to the y of every wrapped text line on the instructions screen; at 0 it moves nothing.
	 */
	public final static int PAGE_SCROLL_Y_SHIFT = 0;

	/**
	 * Set once four keyDown values in a row match cheatArray on the interactive menu; while it is
	 * true the survival and blitz modes start whatever the save data says.
	 */
	public static boolean isCheat = false;
	/**
	 * Each entry is compared with the whole keyDown value, so a frame only matches when keyDown
	 * equals the entry exactly, not when it merely contains a bit of it.
	 */
	public static int[] cheatArray =
	{ 1, 4, 2, 4 };
	/**
	 * Counts how many leading cheatArray entries have matched so far; any other non-zero keyDown
	 * sets it back to 0.
	 */
	public static int cheatArrayIndex = 0;

	// menu global
	public static int menuSelection;
	public static Image imgBorder;
	public static Image imgButton;
	public static Image imgButtonRed;
	public static Image imgButtonGreen;
	public static Image imgButtonGray;
	public static Image imgButtonChecked;
	public static Image imgTitleFont;
	public static Image imgMenuFont;
	public static Image imgBanner;
	public static Image imgRock;
	public static Image imgTank;
	public static Image imgTankWheel;
	public static Image imgTankHub;
	/**
	 * Reset to 0 whenever the selection moves, so the flash restarts; drawButton tests bit 3, so a
	 * selected button swaps between green and gray every 8 frames.
	 */
	public static int menuSelectionCounter; // drives the flashing of the
											// selected button
	public static Image imgBack;
	public static Image imgBack2;
	// menu highscore
	public static Image imgInsignia;
	// menu hero
	public static Image imgHeroTank;
	public static Image imgHeroGround;
	public static Image imgHeroIsland;
	public static Image imgHeroReflection;
	public static Image imgHeroSun;
	public static Image imgHeroWater1;
	public static Image imgHeroWater2;
	/**
	 * Incremented every frame on the score screens; the ground strip scrolls by the full value,
	 * the two water strips by half and a quarter of it.
	 */
	public static int heroScrollX;
	/**
	 * Grows by 1 per frame until it reaches eight times the sun image height; the sun is lifted by
	 * heroSunParam >> 3 pixels, so it rises by its own height, and the reflection opens by
	 * heroSunParam >> 4.
	 */
	public static int heroSunParam;
	public static Image imgArrows;

	public static Font font;
	public static Font bigFont;

	/**
	 * Holds one of the MENU_STATE constants; update and draw both switch on it.
	 */
	public static int menuState; // state to continue menu
	/**
	 * Intro phase 0 to 4 (wait, banner drop, rock slide, tank drive, buttons slide in); it is set
	 * to 5 when a key skips the intro, and update has no case for 5.
	 */
	public static int menuStep;
	/**
	 * Frame counter during step 0, then the banner's fall speed in pixels per frame during step 1.
	 */
	public static int menuParam;
	public static boolean menuInteractive;
	/**
	 * The banner settles at y = 12, the same value the skip path and later init calls use.
	 */
	public static int menuBannerY;
	public static int menuRockX;
	public static int menuTankX;
	/**
	 * Stored at four times the pixel y; drawMainMenu divides by 4, so the tank's -2 per frame
	 * lifts it half a pixel.
	 */
	public static int menuTankY;
	/**
	 * menuTankFrame cycles 0, 1, 2 and picks which hub slice each wheel shows; menuTankAddFrame is
	 * 1 while the tank moves and 0 at rest, which freezes the frame and stops the wheel shake.
	 */
	public static int menuTankFrame;
	public static int menuTankAddFrame;
	/**
	 * Left x of the main-menu buttons; it is only set on the first init, so later calls reuse the
	 * first value.
	 */
	public static int menuItemPosX;
	public static int menuItemWidth;
	/**
	 * Button k (from 0) is drawn at menuItemPosX + menuItemParam * (k + 1), so lower buttons start
	 * further right. Example: width 88 makes init set menuItemParam to 96, and with menuItemPosX =
	 * CANVAS_WIDTH - 90 the top button starts at CANVAS_WIDTH + 6, off screen; at 0 all buttons
	 * line up.
	 */
	public static int menuItemParam; // if MenuItemParam=MenuItemWidth : hide
										// menu item
	public static int optionSelection;
	public static int helpSelection;
	/**
	 * Reused as the two-button choice on the quit, reset-heroes and locked dialogs, and as the row
	 * 0 to 4 on the language screen.
	 */
	public static int quitSelection;
	/**
	 * Two-button choice on the continue and confirm-new dialogs; the value that counts as
	 * confirming differs between them.
	 */
	public static int continueSelection;
	/**
	 * Height of the clip used when drawing score rows; it starts at 30 and grows by 4 each frame
	 * up to CANVAS_HEIGHT, so rows are revealed from the top down.
	 */
	public static int highScoreClip;

	/**
	 * update and draw compare menuState against these values; 255 is the quit dialog, not the
	 * return value of the same number.
	 */
	public static final int MENU_STATE_MAIN = 0;
	public static final int MENU_STATE_STORYHIGH = 1;
	public static final int MENU_STATE_SURVIVALHIGH = 2;
	public static final int MENU_STATE_BLITZHIGH = 3;
	public static final int MENU_STATE_OPTIONS = 4;
	public static final int MENU_STATE_HELP = 5;
	public static final int MENU_STATE_QUIT = 255;
	// sub menus
	public static final int MENU_STATE_INSTRUCTIONS = 6;
	public static final int MENU_STATE_ABOUT = 7;
	public static final int MENU_STATE_CREDITS = 8;
	public static final int MENU_STATE_GAMEMODES = 9;
	public static final int MENU_STATE_CONTINUE = 10;
	public static final int MENU_STATE_CONFIRM_NEW = 11;
	public static final int MENU_STATE_CONFIRM_RESET_HEROES = 12;
	public static final int MENU_STATE_LOCKED = 13;
	public static final int MENU_STATE_LANGUAGE = 14;

	public final static int MENU_STATE_GMGERROR = 15;

	/**
	 * Set just before update returns a code to start a story game; neither update nor draw has a
	 * case for it, so both do nothing while it holds.
	 */
	public static final int MENU_STATE_END = 512;

	// games menu
	public static String[] strCut;
	public static int nbLines;
	/**
	 * y of the first text line on the instructions screen; it starts centred or at 0 and moves by
	 * whole pages, becoming negative when scrolled down.
	 */
	public static int scrollPosY;
	public static int scrollSpeed;

	/**
	 * Cleared by the first init, so every later init jumps straight to the rest pose, shows the
	 * buttons at once and starts music 10.
	 */
	public static boolean firstTime = true; // do animation only when starting
											// game

	public static CFont s_cfont;

	/**
	 * Loads the border, button and checkbox images plus two font images, and picks two small
	 * proportional system fonts: font for wrapped text and bigBont-style bold for score headers
	 * and special dialogs. drawBox, drawButton and the options checkboxes all need these images
	 * first.
	 */
	public static void initDialog()
	{
		imgBorder = gameTopLevel.getImage("/dialog.png");
		imgButton = gameTopLevel.getImage("/buttonbracket.png");
		imgButtonRed = gameTopLevel.getImage("/buttonred.png");
		imgButtonGreen = gameTopLevel.getImage("/buttongreen.png");
		imgButtonGray = gameTopLevel.getImage("/buttongray.png");
		imgButtonChecked = gameTopLevel.getImage("/checked.png");
		imgTitleFont = gameTopLevel.getImage("/font14.png");
		imgMenuFont = gameTopLevel.getImage("/font11.png");

		font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN,
				Font.SIZE_SMALL);
		bigFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD,
				Font.SIZE_SMALL);
	}

	// draw one line of dialog box
	public static void drawBoxLine(Graphics g, int x, int y, int w, int h,
			int srcy)
	{
		// Draws one horizontal band of the dialog frame. The border image is split into two
		// halves: the left half is the corner and the right half is a fill tile. The corner goes
		// at x, fill tiles follow while there is room left for the closing corner, then a narrower
		// fill slice closes the gap, and the corner is mirrored at x + w - bl. Example with bl =
		// 10, x = 0, w = 45: corner at 0, fills at 10 and 20, a 5-wide slice at 30, mirrored
		// corner at 35, ending at 45.
		int i;
		int bl = imgBorder.getWidth() / 2;

		i = x;
		g.drawRegion(imgBorder, 0, srcy, bl, h, Sprite.TRANS_NONE, (i), y,
				Graphics.TOP | Graphics.LEFT);
		i += bl;
		while (i + bl * 2 < x + w)
		{
			g.drawRegion(imgBorder, bl, srcy, bl, h, Sprite.TRANS_NONE, (i), y,
					Graphics.TOP | Graphics.LEFT);
			i += bl;
		}
		g.drawRegion(imgBorder, bl, srcy, x + w - bl - i, h,
				Sprite.TRANS_NONE, (i), y, Graphics.TOP | Graphics.LEFT);
		// i + x + w - bl - i reduces to x + w - bl, the right corner's left edge.
		g.drawRegion(imgBorder, 0, srcy, bl, h, Sprite.TRANS_MIRROR,
				(i + x + w - bl - i), y, Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * Centres the box on the canvas: x = (CANVAS_WIDTH - w) / 2.
	 */
	public static void drawBoxCentered(Graphics g, int y, int w, int h)
	{
		drawBox(g, (MOBCanvas.CANVAS_WIDTH - w) / 2, y, w, h);
	}

	// draw dialog box
	public static void drawBox(Graphics g, int x, int y, int w, int h)
	{
		// Builds the box from three vertical bands of the border image, each a third of its
		// height: the top band once, middle bands while there is room for the bottom band, a
		// shorter middle band to close any gap, then the bottom band. Example with bh = 8, y = 0,
		// h = 30: top at 0, middle at 8, a 6-high middle at 16, bottom at 22, ending at 30.
		int i;
		int bh = imgBorder.getHeight() / 3;

		i = y;
		drawBoxLine(g, x, (i), w, bh, 0);
		i += bh;
		while (i + bh * 2 < y + h)
		{
			drawBoxLine(g, x, i, w, bh, bh);
			i += bh;
		}
		// Only drawn when a gap is left, so a box whose height fits whole bands gets no extra row.
		if (y + h - bh - i > 0)
		{
			drawBoxLine(g, x, i, w, y + h - bh - i, bh);
			i += y + h - bh - i;
		}
		drawBoxLine(g, x, i, w, bh, bh * 2);
	}

	/**
	 * Centres a button horizontally on the canvas, like drawBoxCentered.
	 */
	public static void drawButtonCentered(Graphics g, int y, int w,
			boolean selected, String text)
	{
		drawButton(g, (MOBCanvas.CANVAS_WIDTH - w) / 2, y, w, selected, text);
	}

	// draw menu
	public static void drawButton(Graphics g, int x, int y, int w,
			boolean selected, String text)
	{
		// Draws a button from the bracket image, cut into thirds of which the first (left cap) and
		// second (fill) are used, and lays a coloured inner strip over each fill slice. Unselected
		// buttons use the red strip; selected ones swap between green and gray as bit 3 of
		// menuSelectionCounter changes.
		int i;
		int bw;
		Image iButton = imgButtonRed;

		if (selected)
		{
			if ((menuSelectionCounter & 1 << 3) != 0)
				iButton = imgButtonGreen;
			else
				iButton = imgButtonGray;
		}

		bw = imgButton.getWidth() / 3;

		i = x;

		g
				.drawRegion(imgButton, 0, 0, bw, imgButton.getHeight(),
						Sprite.TRANS_NONE, i, y, Graphics.TOP | Graphics.LEFT);
		i += bw;
		// Same tiling rule as drawBoxLine: full fill slices while there is room for the closing
		// cap, then one slice cut to the remaining width.
		while (i + bw * 2 < x + w)
		{
			g.drawRegion(imgButton, bw, 0, bw, imgButton.getHeight(),
					Sprite.TRANS_NONE, i, y, Graphics.TOP | Graphics.LEFT);
			// The colour strip is centred vertically inside the bracket by half the difference in
			// their heights.
			g
					.drawRegion(iButton, 0, 0, bw, iButton.getHeight(),
							Sprite.TRANS_NONE, i, y
									+ (imgButton.getHeight() - iButton
											.getHeight()) / 2,
							Graphics.TOP | Graphics.LEFT);
			i += bw;
		}
		g.drawRegion(imgButton, bw, 0, x + w - bw - i, imgButton.getHeight(),
				Sprite.TRANS_NONE, i, y, Graphics.TOP | Graphics.LEFT);
		g.drawRegion(iButton, 0, 0, x + w - bw - i, iButton.getHeight(),
				Sprite.TRANS_NONE, i, y
						+ (imgButton.getHeight() - iButton.getHeight()) / 2,
				Graphics.TOP | Graphics.LEFT);

		// The right cap is the left cap mirrored, placed at x + w - bw.
		g.drawRegion(imgButton, 0, 0, bw, imgButton.getHeight(),
				Sprite.TRANS_MIRROR, i + x + w - bw - i, y,
				Graphics.TOP | Graphics.LEFT);

		// Text is centred using the estimated width from getMenuTextWidth and MENU_FONT_HEIGHT,
		// not a measured width.
		drawMenuText(g, text, x + (w - getMenuTextWidth(text)) / 2, y
				+ (imgButton.getHeight() - MENU_FONT_HEIGHT) / 2);
	}

	/**
	 * Draws through s_cfont in yellow; the yellow stays set on s_cfont after the call.
	 */
	public static void drawTitle(Graphics g, String text, int x, int y)
	{ // draw title in yellow
		s_cfont.setColor(0xFFFF00);
		s_cfont.draw(g, text, x, y);
	}

	public static void drawMenuText(Graphics g, String text, int x, int y)
	{ // draw menu text in yellow, the "more games" entry in red
		// Only text exactly equal to this literal is drawn red; everything else is yellow, and
		// yellow is restored after drawing so later titles are not left red.
		String str = "更多游戏";
		if (str.equals(text)) // more games
			s_cfont.setColor(0xFF0000); // red
		else
			s_cfont.setColor(0xFFFF00); // yellow
		s_cfont.draw(g, text, x, y);
		s_cfont.setColor(0xFFFF00); // yellow
	}

	public static short getMenuTextWidth(String text)
	{
		char c;
		int i, l;
		int w;

		// Estimates width instead of measuring: 6 pixels for each character below code 127 and 12
		// for any other. Example: "OK" gives 12, two CJK characters give 24, and an empty string
		// gives 0.
		w = 0;
		l = text.length();
		if (l == 0)
			return 0;

		for (i = 0; i < l; i++)
		{
			c = text.charAt(i);
			if (127 > c)
				w += 6;
			else
				w += 12;
		}
		return (short) w;
	}

	/**
	 * Uses the same 6-or-12-per-character rule as getMenuTextWidth; titles are centred on this
	 * estimate.
	 */
	public static short getTitleWidth(String text)
	{
		char c;
		int i, l;
		int w;

		w = 0;
		l = text.length();
		if (l == 0)
			return 0;

		for (i = 0; i < l; i++)
		{
			c = text.charAt(i);
			if (127 > c)
				w += 6;
			else
				w += 12;
		}
		return (short) w;
	}

	public static void loadStringsAndFonts()
	{
		// game texts
		if (s_cfont == null)
		{
			// The font is assigned before loading, so if the load throws, s_cfont stays non-null
			// and later calls do not try again; the exception is only printed.
			s_cfont = new CFont();
			try
			{
				InputStream in = menuGame.class.getResourceAsStream("/font.dat");
				s_cfont.load(in);

				s_cfont.setColor(0x000000);
				s_cfont.setBorderEnabled(false);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	// split text into lines no wider than w, '|' forces a line break
	public static void cutString(String s, int w)
	{
		int i, j, r;

		// Wraps s into strCut, breaking at spaces so that each line measures less than w with the
		// system font, and forcing a break at each '|'. i marks the start of the line, r scans
		// forward, and j holds the end of the longest part that fits. The output array is fixed at
		// 192 entries.
		strCut = new String[192];
		i = 0;
		j = 0;
		r = 0;
		nbLines = 0;

		// Example with w large and s = "ab cd|ef": r stops at the space (2), which fits, so j = 2;
		// then at the '|' (5), which fits, so j = 5 and the line is "ab cd". The next line starts
		// at 6; r reaches the last character, is moved one past it, and "ef" becomes the second
		// line, giving nbLines = 2.
		while (i < s.length())
		{
			while (true)
			{
				// Skips over ordinary characters; only a space, a '|' or the last character stops
				// the scan.
				if ((s.charAt(r) != '|') && (s.charAt(r) != ' ')
						&& (r != (s.length() - 1)))
				{
					r++;
					continue;
				}

				// A '|' or the end of the text always ends the line. At the end, r is moved one
				// past the last character so that substring keeps it.
				if (s.charAt(r) == '|' || r == s.length() - 1)
				{
					if (r == s.length() - 1)
						r++;
					if (font.stringWidth(s.substring(i, r)) < w)
					{
						j = r;
					}
					break;
				}

				// At a space, the text so far is checked: if it is too wide the line ends at the
				// previous break j; otherwise this space becomes the new break and scanning
				// continues.
				if (font.stringWidth(s.substring(i, r)) >= w)
					break;
				j = r;
				r++;
			}

			// When nothing fit, or a '|' starts the line, the line is stored as an empty string,
			// so "||" gives a blank line.
			if (i != j)
				strCut[nbLines] = s.substring(i, j);
			else
				strCut[nbLines] = "";
			nbLines++;
			// Steps past the break character (space or '|') so that it does not begin the next
			// line.
			j++;
			r = j;
			i = j;
		}
	}

	/**
	 * Loads the menu sprites and one of the level packs 2 to 4 as the background, then sets either
	 * the intro start pose (first call) or the rest pose. It also sizes the main-menu buttons from
	 * their longest label. It always returns true.
	 */
	public static boolean init(int newMenuState)
	{
		int i;
		int lvl = 2;
		int modOption = 0;
		if (!GameMIDlet.activateGMG)
			modOption = 1;
		// Math.abs of Integer.MIN_VALUE stays negative, which gives a negative remainder that
		// matches no case; lvl then keeps its default of 2.
		switch (Math.abs(Enemy.rnd.nextInt()) % 3)
		{
		case 0:
			lvl = 2;
			break;
		case 1:
			lvl = 3;
			break;
		case 2:
			lvl = 4;
			break;
		}
		imgBanner = gameTopLevel.getImage("/banner.png");
		imgRock = gameTopLevel.getImage("/rock.png");
		imgTank = gameTopLevel.getImage("/menutank.png");
		imgTankWheel = gameTopLevel.getImage("/wheel.png");
		imgTankHub = gameTopLevel.getImage("/wheel_hub.png");

		short[] level;
		// The pack is read as a run of entries, each a 4-byte header followed by its payload, with
		// getFilePackedSize giving the payload length at offset i. Four images are taken in order,
		// the fifth entry is skipped, and the sixth holds the level data.
		byte[] tmp = gameTopLevel.getRawData("/lvl" + (lvl) + ".pak");

		i = 0;
		Landscape.imgSky = Image.createImage(tmp, i + 4, inGame
				.getFilePackedSize(tmp, i));
		i += 4 + inGame.getFilePackedSize(tmp, i);
		Landscape.imgBg1 = Image.createImage(tmp, i + 4, inGame
				.getFilePackedSize(tmp, i));
		i += 4 + inGame.getFilePackedSize(tmp, i);
		Landscape.imgBg2 = Image.createImage(tmp, i + 4, inGame
				.getFilePackedSize(tmp, i));
		i += 4 + inGame.getFilePackedSize(tmp, i);
		Landscape.imgGround = Image.createImage(tmp, i + 4, inGame
				.getFilePackedSize(tmp, i));
		i += 4 + inGame.getFilePackedSize(tmp, i);
		// skip the next packed file
		i += 4 + inGame.getFilePackedSize(tmp, i);

		// The level data is read as big-endian 16-bit values: bytes 0x01, 0x2C become 300.
		// Elements 6, 3, 4, 0, 1 and 2, in that order, are passed to Landscape.initLevel.
		byte[] data = new byte[inGame.getFilePackedSize(tmp, i)];
		System.arraycopy(tmp, i + 4, data, 0, inGame.getFilePackedSize(tmp, i));

		level = new short[data.length / 2];
		for (i = 0; i < level.length; i++)
			level[i] = (short) ((inGame.ubyte(data[i * 2]) << 8) + inGame
					.ubyte(data[(i * 2) + 1]));
		Landscape.initLevel(lvl, level[6], level[3], level[4], level[0],
				level[1], level[2]);

		// Softkeys stay off during the intro; they are switched on when the buttons finish sliding
		// in or when a key skips the intro.
		gameTopLevel.activateSoftkeys(false, false, -1);

		menuSelection = 0;
		menuSelectionCounter = 0;
		menuGame.menuState = newMenuState;

		if (firstTime)
		{
			menuStep = 0;
			menuParam = 0;
			menuBannerY = -imgBanner.getHeight();
			menuRockX = -imgRock.getWidth();
			// Everything starts off screen: the banner above the top, the rock to the left, and
			// the tank a further MENU_TANK_START_X pixels left of its own width.
			menuTankX = -imgTank.getWidth() - menuGame.MENU_TANK_START_X;
			// The tank is placed so its bottom sits on top of the rock at the bottom of the ground
			// image, offset by START_Y, and the sum is stored times 4.
			menuTankY = (Landscape.groundPosY + Landscape.imgGround
					.getHeight()
					- menuGame.imgRock.getHeight()
					- menuGame.imgTank.getHeight() + menuGame.MENU_TANK_START_Y) * 4;
			menuTankFrame = 0;
			menuTankAddFrame = 1;
			menuInteractive = false;
		} else
		{
			// Later calls skip to step 2 with menuInteractive already true, so the intro steps
			// never run again.
			menuStep = 2;
			menuBannerY = 12;
			menuRockX = 0;
			menuTankX = menuGame.MENU_TANK_END_X;
			menuTankY = (Landscape.groundPosY + Landscape.imgGround
					.getHeight()
					- menuGame.imgRock.getHeight()
					- menuGame.imgTank.getHeight() + menuGame.MENU_TANK_END_Y) * 4;
			menuTankFrame = 0;
			menuTankAddFrame = 0;
			menuInteractive = true;
		}

		// 5 items in menu
		menuItemWidth = 0;

		// Measures label texts 6 to 10, or 6 to 9 when modOption hides the last entry, and keeps
		// the widest estimate.
		for (i = 6; i < 11 - modOption; i++)
		{ // find longest text
			String str = gameTopLevel.topLevel.getUtfText(i);
			if (menuItemWidth < menuGame.getMenuTextWidth(str))
			{
				menuItemWidth = menuGame.getMenuTextWidth(str);
			}
		}
		// Adds the two button caps (two thirds of the bracket image) and 20 pixels of padding.
		// Example: longest label 48 and bracket 30 wide gives 48 + 20 + 20 = 88; menuItemParam
		// becomes 96, pushing every button off screen.
		menuItemWidth = menuItemWidth + imgButton.getWidth() / 3 * 2 + 20;
		menuItemParam = menuItemWidth + 8;

		if (firstTime)
		{
			// Right-aligns the buttons with a 2-pixel margin.
			menuItemPosX = MOBCanvas.CANVAS_WIDTH - menuItemWidth - 2;
			firstTime = false;
		} else
		{
			menuItemParam = 0;
			gameTopLevel.activateSoftkeys(true, true, 4);

			soundGame.playMusic(10);
		}

		return true;
	}

	/**
	 * Releases what init loaded: the level through Landscape.closeLevel, and the five menu sprite
	 * images.
	 */
	public static void close()
	{
		Landscape.closeLevel();

		menuGame.imgTankWheel = null;
		menuGame.imgTankHub = null;
		menuGame.imgTank = null;
		menuGame.imgRock = null;
		menuGame.imgBanner = null;
	}

	public static int update()
	{
		// Called once per frame. It returns -1 to stay in the menu; otherwise it returns 14, 16 or
		// 12 to start or resume the story, 8 for survival or blitz, or 255 to quit.
		menuSelectionCounter++;
		// The menu landscape scrolls 4 pixels per frame here, and the interactive branch subtracts
		// 4 more, so it moves 8 per frame once the menu is live.
		Landscape.landscapeMenuPos -= 4;

		if (!menuInteractive)
		{
			Landscape.landscapePos -= 4;
			switch (menuStep)
			{
			case 0:
				// wait
				menuParam++;
				// After 30 frames a sound plays and the banner starts falling at speed 12.
				if (menuParam == 30)
				{
					soundGame.playSound(0);
					menuParam = 12;
					menuStep++;
				}
				break;
			case 1:
				// banner "drop" animation
				menuBannerY += menuParam;
				menuParam++;
				// When the banner passes 12 it is clamped back, and the speed is reversed and
				// halved, so it bounces with smaller rebounds.
				if (menuBannerY > 12)
				{
					menuBannerY = 12;
					menuParam = -(menuParam / 2);
					// Example: a speed of 20 at impact becomes -10, the next rebound about -5, and
					// so on; when the reversed speed is 0, -1 or -2 the banner stops and the music
					// starts.
					if (menuParam == 0 || menuParam == -1 || menuParam == -2)
					{
						soundGame.playMusic(10);
						menuBannerY = 12;
						menuStep++;
					}
				}
				break;
			// The tank drives 2 pixels right and half a pixel up per frame while the rock slides
			// in at 1 pixel per frame, until the rock reaches x = 0.
			case 2:
				menuTankFrame += menuTankAddFrame;
				menuTankFrame %= 3;
				menuTankX += 2;
				menuTankY -= 2;

				// linear
				menuRockX++;
				if (menuRockX >= 0)
				{
					menuRockX = 0;
					menuStep++;
				}
				break;
			case 3:
				menuTankFrame += menuTankAddFrame;
				menuTankFrame %= 3;
				menuTankX += 2;
				menuTankY -= 2;
				// With the rock at 0, the tank stops once its x reaches 8; stopping the frame
				// counter also stops the wheel shake.
				if (menuTankX >= menuRockX + 8)
				{
					menuTankAddFrame = 0;
					menuStep++;
				}
				break;
			case 4:
				// The buttons slide left by a sixteenth of their width per frame. Example: width
				// 88 moves 5 per frame from 96, reaching 0 in 20 frames; the menu then turns
				// interactive and shows its softkeys.
				menuItemParam -= menuItemWidth / 16;
				if (menuItemParam <= 0)
				{
					menuItemParam = 0;
					menuInteractive = true;
					gameTopLevel.activateSoftkeys(true, true, 4);
				}
				break;
			}

			// do key
			if ((gameTopLevel.keyDown & 0x30020) != 0)
			{
				// Music is started here only if the skip happened before step 1 had started it.
				if (menuStep < 2)
				{
					soundGame.playMusic(10);
				}
				menuStep = 5;
				menuBannerY = 12;
				menuRockX = 0;
				menuTankX = menuGame.MENU_TANK_END_X;
				menuTankY = (Landscape.groundPosY + Landscape.imgGround
						.getHeight()
						- menuGame.imgRock.getHeight()
						- menuGame.imgTank.getHeight() + menuGame.MENU_TANK_END_Y) * 4;
				menuTankFrame = 0;
				menuTankAddFrame = 0;
				menuInteractive = true;

				menuItemParam = 0;
				gameTopLevel.activateSoftkeys(true, true, 4);
			}
		} else
		{
			Landscape.landscapeMenuPos -= 4;
			// check for cheat code
			if (!isCheat)
			{
				// keyDown has to equal the next cheatArray entry; frames with keyDown 0 leave the
				// count alone, so keys may be pressed with pauses between them.
				if (gameTopLevel.keyDown == cheatArray[cheatArrayIndex])
				{
					cheatArrayIndex++;
					if (cheatArrayIndex == cheatArray.length)
					{
						isCheat = true;
						soundGame.playSound(9);
					}
				} else if (gameTopLevel.keyDown != 0)
				{
					cheatArrayIndex = 0;
				}
			} else
			{ // key 1 deactivates the cheat code
				// Once the cheat is on, keyDown equal to 1 turns it off and restarts the sequence.
				if (gameTopLevel.keyDown == 1)
				{
					cheatArrayIndex = 0;
					isCheat = false;
					soundGame.playSound(3);
				}
			}

			switch (menuState)
			{
			case MENU_STATE_MAIN:
				// When activateGMG is false, the wrap limit drops to 3, which hides and skips the
				// last of the five entries.
				int modOption=0;
				if(!GameMIDlet.activateGMG)
					modOption=1;
				
				// Moving up from row 0 wraps to the last row; the wrap does not reset
				// menuSelectionCounter, only an ordinary step does.
				if ((gameTopLevel.keyDown & 0x4004) != 0)
				{
					if (menuSelection > 0)
					{
						menuSelection--;
						menuSelectionCounter = 0;
					} else
						menuSelection = 4-modOption;
				}
				if ((gameTopLevel.keyDown & 0x8100) != 0)
				{
					if (menuSelection < 4-modOption)
					{
						menuSelection++;
						menuSelectionCounter = 0;
					} else
						menuSelection = 0;
				}

				if ((gameTopLevel.keyDown & 0x30020) != 0)
				{
					switch (menuSelection)
					{
					// Selection index maps to an action: 0 game modes, 1 score tables, 2 the
					// object built below, 3 options, 4 help.
					case 0:
						// game mode
						optionSelection = 0;
						menuState = MENU_STATE_GAMEMODES;
						gameTopLevel.activateSoftkeys(true, true, 2);
						break;
					// The score screens need these images; they are released again when the
					// screens are left with the 0x40000 key.
					case 1:
						// high scores
						imgHeroTank = gameTopLevel.getImage("/herotank.png");
						imgHeroGround = gameTopLevel.getImage("/heroground.png");
						imgHeroIsland = gameTopLevel.getImage("/heroisland.png");
						imgHeroReflection = gameTopLevel.getImage("/heroreflection.png");
						imgHeroSun = gameTopLevel.getImage("/herosun.png");
						imgHeroWater1 = gameTopLevel.getImage("/herowater1.png");
						imgHeroWater2 = gameTopLevel.getImage("/herowater2.png");
						heroScrollX = 0;
						heroSunParam = 0;
						imgInsignia = gameTopLevel.getImage("/smallinsignia.png");
						imgArrows = gameTopLevel.getImage("/Arrows.png");

						menuState = MENU_STATE_STORYHIGH;
						highScoreClip = 30;
						gameTopLevel.activateSoftkeys(false, true, 2);
						break;
					case 2:
						// more games
                        System.out.println("aaaaaaaaaaaaaaaa");
                        // Builds the object from the class named here with the display and the
                        // top-level object; any exception is dropped and menuState does not
                        // change.
                        try{
						new xJoysMoreGame(Display.getDisplay(MOBCanvas.midlet),
								gameTopLevel.topLevel, null, false, true);
                        }
                        catch (Exception e)
					{
					}
						break;
					case 3:
						// options
						optionSelection = 0;
						menuState = MENU_STATE_OPTIONS;
						gameTopLevel.activateSoftkeys(true, true, 2);
						break;
					case 4:
						// help
						helpSelection = 0;
						menuState = MENU_STATE_HELP;
						gameTopLevel.activateSoftkeys(true, true, 2);
						break;

					}
				}
				// Opens the quit dialog with its second button (quitSelection 1) preselected, and
				// wraps text 86 to the dialog width CANVAS_WIDTH - 100.
				if ((gameTopLevel.keyDown & 0x40000) != 0)
				{
					quitSelection = 1;
					gameTopLevel.activateSoftkeys(true, true, 2);
					menuGame.cutString(gameTopLevel.topLevel
							.getUtfText(86), MOBCanvas.CANVAS_WIDTH - DIALOGBOX_LEFT_MARGIN * 2);
					menuState = MENU_STATE_QUIT;
				}
				break;

			case MENU_STATE_STORYHIGH:

				// Keys in 0x2040 step forward through the tables story → survival → blitz; keys in
				// 0x1010 step back. The change shows from the next draw onward.
				if ((gameTopLevel.keyDown & 0x2040) != 0)
					menuState = MENU_STATE_SURVIVALHIGH;

				heroScrollX++;
				// The sun only rises; once heroSunParam reaches eight times the image height it
				// stays there.
				if (heroSunParam < imgHeroSun.getHeight() << 3)
					heroSunParam++;

				// Leaving any score table releases all nine images loaded for these screens.
				if ((gameTopLevel.keyDown & 0x40000) != 0)
				{
					gameTopLevel.activateSoftkeys(true, true, 4);
					menuState = MENU_STATE_MAIN;
					imgHeroTank = null;
					imgHeroGround = null;
					imgHeroIsland = null;
					imgHeroReflection = null;
					imgHeroSun = null;
					imgHeroWater1 = null;
					imgHeroWater2 = null;
					imgInsignia = null;
					imgArrows = null;
				}

				if (highScoreClip < MOBCanvas.CANVAS_HEIGHT)
					highScoreClip += 4;
				break;
			case MENU_STATE_SURVIVALHIGH:
				if ((gameTopLevel.keyDown & 0x1010) != 0)
					menuState = MENU_STATE_STORYHIGH;

				if ((gameTopLevel.keyDown & 0x2040) != 0)
					menuState = MENU_STATE_BLITZHIGH;

				heroScrollX++;
				if (heroSunParam < imgHeroSun.getHeight() << 3)
					heroSunParam++;

				if ((gameTopLevel.keyDown & 0x40000) != 0)
				{
					gameTopLevel.activateSoftkeys(true, true, 4);
					menuState = MENU_STATE_MAIN;
					imgHeroTank = null;
					imgHeroGround = null;
					imgHeroIsland = null;
					imgHeroReflection = null;
					imgHeroSun = null;
					imgHeroWater1 = null;
					imgHeroWater2 = null;
					imgInsignia = null;
					imgArrows = null;
				}

				if (highScoreClip < MOBCanvas.CANVAS_HEIGHT)
					highScoreClip += 4;
				break;
			case MENU_STATE_BLITZHIGH:
				if ((gameTopLevel.keyDown & 0x1010) != 0)
					menuState = MENU_STATE_SURVIVALHIGH;

				heroScrollX++;
				if (heroSunParam < imgHeroSun.getHeight() << 3)
					heroSunParam++;

				if ((gameTopLevel.keyDown & 0x40000) != 0)
				{
					gameTopLevel.activateSoftkeys(true, true, 4);
					menuState = MENU_STATE_MAIN;
					imgHeroTank = null;
					imgHeroGround = null;
					imgHeroIsland = null;
					imgHeroReflection = null;
					imgHeroSun = null;
					imgHeroWater1 = null;
					imgHeroWater2 = null;
					imgInsignia = null;
					imgArrows = null;
				}

				if (highScoreClip < MOBCanvas.CANVAS_HEIGHT)
					highScoreClip += 4;
				break;
			// Rows: 0 sound, 1 the flag in gameData[3], 2 reset heroes; each row wraps at both
			// ends.
			case MENU_STATE_OPTIONS:
				if ((gameTopLevel.keyDown & 0x4004) != 0)
					if (optionSelection > 0)
						optionSelection--;
					else
						optionSelection = 2;
				if ((gameTopLevel.keyDown & 0x8100) != 0)
					if (optionSelection < 2)
						optionSelection++;
					else
						optionSelection = 0;

				// Keys in 0x1010 set the row on, keys in 0x2040 set it off, and 0x30020 toggles
				// it; every change is saved at once. Row 2 only reacts to 0x30020.
				if ((gameTopLevel.keyDown & 0x1010) != 0)
				{
					switch (optionSelection)
					{
					case 0:
						if (!gameTopLevel.isSoundEnabled())
						{
							gameTopLevel.enableSound(true);
							soundGame.playMusic(10);
						}
						saveGame.saveGameData();
						break;
					case 1:
						saveGame.gameData[3] = 1;
						saveGame.saveGameData();
						break;
					}
				}

				if ((gameTopLevel.keyDown & 0x2040) != 0)
				{
					switch (optionSelection)
					{
					case 0:
						if (gameTopLevel.isSoundEnabled())
						{
							soundGame.stopMusic(10);
							gameTopLevel.enableSound(false);
						}
						saveGame.saveGameData();
						break;
					case 1:
						saveGame.gameData[3] = 0;
						saveGame.saveGameData();
						break;
					}
				}

				if ((gameTopLevel.keyDown & 0x30020) != 0)
				{
					switch (optionSelection)
					{
					case 0:
						if (gameTopLevel.isSoundEnabled())
						{
							soundGame.stopMusic(10);
							gameTopLevel.enableSound(false);
						} else
						{
							gameTopLevel.enableSound(true);
							soundGame.playMusic(10);
						}
						saveGame.saveGameData();
						break;
					case 1:
						if (saveGame.gameData[3] == 1)
							saveGame.gameData[3] = 0;
						else
							saveGame.gameData[3] = 1;
						saveGame.saveGameData();
						break;
					// Opens the reset confirmation with quitSelection 1 preselected, so confirming
					// without moving makes no change.
					case 2:
						menuGame.cutString(gameTopLevel.topLevel
								.getUtfText(103), MOBCanvas.CANVAS_WIDTH
								- DIALOGBOX_LEFT_MARGIN * 2);
						quitSelection = 1;
						menuState = MENU_STATE_CONFIRM_RESET_HEROES;
						gameTopLevel.activateSoftkeys(true, true, 2);
						break;
					}
				}
				if ((gameTopLevel.keyDown & 0x40000) != 0)
				{
					gameTopLevel.activateSoftkeys(true, true, 4);
					saveGame.saveGameData();
					menuState = MENU_STATE_MAIN;
				}
				break;
			case MENU_STATE_HELP:
				if ((gameTopLevel.keyDown & 0x4004) != 0)
				{
					if (helpSelection > 0)
						helpSelection--;
					else
						helpSelection = 1;
				}
				if ((gameTopLevel.keyDown & 0x8100) != 0)
				{
					if (helpSelection < 1)
						helpSelection++;
					else
						helpSelection = 0;
				}

				if ((gameTopLevel.keyDown & 0x30020) != 0)
				{
					switch (helpSelection)
					{
					// Text that fits the screen is centred vertically. Example: 10 lines of a
					// 16-pixel font on a 320-pixel canvas take 160 pixels, so scrollPosY = 80;
					// taller text starts at 0.
					case 0:
						// instructions
						menuGame.cutString(gameTopLevel.topLevel
								.getUtfText(242),
								MOBCanvas.CANVAS_WIDTH - 20);

						imgBack = gameTopLevel.getImage("/credits.png");

						int textHeight = nbLines * menuGame.font.getHeight();
						if (textHeight < MOBCanvas.CANVAS_HEIGHT)
							scrollPosY = (MOBCanvas.CANVAS_HEIGHT - textHeight) / 2;
						else
							scrollPosY = 0;
						gameTopLevel.activateSoftkeys(false, true, 2);
						menuState = MENU_STATE_INSTRUCTIONS;
						break;
					// The about text is texts 84 and 85 joined, then shown through the same
					// instructions state and drawing code.
					case 1:
						// about
						menuGame.cutString(gameTopLevel.topLevel
								.getUtfText(84) + gameTopLevel.topLevel.getUtfText(85),
								MOBCanvas.CANVAS_WIDTH - 20);

						imgBack = gameTopLevel.getImage("/credits.png");

						gameTopLevel.activateSoftkeys(false, true, 2);
						textHeight = nbLines * menuGame.font.getHeight();
						if (textHeight < MOBCanvas.CANVAS_HEIGHT)
							scrollPosY = (MOBCanvas.CANVAS_HEIGHT - textHeight) / 2;
						else
							scrollPosY = 0;
						menuState = MENU_STATE_INSTRUCTIONS;
						break;
					}
				}
				if ((gameTopLevel.keyDown & 0x40000) != 0)
				{
					gameTopLevel.activateSoftkeys(true, true, 4);
					menuState = MENU_STATE_MAIN;
				}
				break;
			case MENU_STATE_INSTRUCTIONS:
			case MENU_STATE_ABOUT:
			case MENU_STATE_CREDITS:
				// Scrolling only happens when the text is taller than the canvas. One page is the
				// canvas height rounded down to whole lines: a 15-pixel font on 320 pixels gives
				// 21 × 15 = 315.
				if ((nbLines * menuGame.font.getHeight()) > MOBCanvas.CANVAS_HEIGHT)
				{
					if (((gameTopLevel.keyDown & 0x4004) != 0) && (scrollPosY < 0))
						scrollPosY += MOBCanvas.CANVAS_HEIGHT/ menuGame.font.getHeight()
								* menuGame.font.getHeight();
					// Example: 50 lines × 15 = 750. From 0, down goes to -315, then -630; a third
					// step would give -945, which is not above -750, so it is refused. Up is
					// allowed only while scrollPosY is below 0.
					if (((gameTopLevel.keyDown & 0x8100) != 0)
							&& (scrollPosY - MOBCanvas.CANVAS_HEIGHT
									/ menuGame.font.getHeight()
									* menuGame.font.getHeight() > -(menuGame.font
									.getHeight() * nbLines)))
						scrollPosY -= MOBCanvas.CANVAS_HEIGHT/ menuGame.font.getHeight()
								* menuGame.font.getHeight();
				}

				// Back returns to the help screen rather than the main menu and releases the text
				// and background image.
				if ((gameTopLevel.keyDown & 0x40000) != 0)
				{
					gameTopLevel.activateSoftkeys(true, true, 2);
					menuState = MENU_STATE_HELP;
					gameTopLevel.destruct(strCut);
					strCut = null;
					imgBack = null;
				}
				break;
			case MENU_STATE_GAMEMODES:
				if ((gameTopLevel.keyDown & 0x8100) != 0)
				{
					if (optionSelection < 2)
						optionSelection++;
					else
						optionSelection = 0;
				}
				if ((gameTopLevel.keyDown & 0x4004) != 0)
				{
					if (optionSelection > 0)
						optionSelection--;
					else
						optionSelection = 2;
				}
				if ((gameTopLevel.keyDown & 0x30020) != 0)
				{
					switch (optionSelection)
					{
					// With gameData[399] at 0 a new story starts at level 0 and returns 14;
					// otherwise the continue dialog shows chapter gameData[400] + 1 with its name,
					// taken from text 27 + gameData[400].
					case 0:
						// story
						if (saveGame.gameData[399] == 0)
						{
							inGame.levelNb = 0;

							Board.initNewGame();
							Bonus.initNewGame();
							Hero.initNewGame();
							Enemy.initNewGame();
							return 14;
						} else
						{
							menuGame.cutString(gameTopLevel.topLevel
									.getUtfText(93)
									+ " " + (saveGame.gameData[400] + 1) + " - " // chapter
									+ gameTopLevel.topLevel.getUtfText(27 + saveGame.gameData[400]) // name
									+ gameTopLevel.topLevel.getUtfText(94)
									, MOBCanvas.CANVAS_WIDTH
									- DIALOGBOX_LEFT_MARGIN * 2);
							continueSelection = 0;
							menuState = MENU_STATE_CONTINUE;
						}
						break;
					// Survival starts when gameData[4] is non-zero or the cheat is on, with
					// levelNb 255; otherwise text 120 is shown in the locked dialog.
					case 1:
						// survival
						if (saveGame.gameData[4] != 0 || isCheat)
						{
							soundGame.stopMusic(10);
							inGame.levelNb = 255;
							Board.initNewGame();
							Bonus.initNewGame();
							Hero.initNewGame();
							Enemy.initNewGame();
							return 8;
						} else
						{
							menuGame.cutString(gameTopLevel.topLevel
									.getUtfText(120),
									MOBCanvas.CANVAS_WIDTH
											- DIALOGBOX_LEFT_MARGIN * 2);
							menuState = MENU_STATE_LOCKED;
							// The locked dialog enables only the first softkey and is left only
							// through the 0x30020 key.
							gameTopLevel.activateSoftkeys(true, false, -1);
							quitSelection = 0;
						}
						break;
					// Blitz works the same way as survival but checks gameData[510], uses levelNb
					// 512, and shows text 122 when locked.
					case 2:
						// blitz
						if (saveGame.gameData[510] != 0 || isCheat)
						{
							soundGame.stopMusic(10);
							inGame.levelNb = 512;
							Board.initNewGame();
							Bonus.initNewGame();
							Hero.initNewGame();
							Enemy.initNewGame();
							return 8;
						} else
						{
							menuGame.cutString(gameTopLevel.topLevel
									.getUtfText(122),
									MOBCanvas.CANVAS_WIDTH
											- DIALOGBOX_LEFT_MARGIN * 2);
							menuState = MENU_STATE_LOCKED;
							gameTopLevel.activateSoftkeys(true, false, -1);
							quitSelection = 0;
						}
						break;
					}
				}
				if ((gameTopLevel.keyDown & 0x40000) != 0)
				{
					gameTopLevel.activateSoftkeys(true, true, 4);
					gameTopLevel.destruct(strCut);
					strCut = null;
					menuState = MENU_STATE_MAIN;
				}
				break;
			case MENU_STATE_CONTINUE:
				// Any bit of 0xc104 toggles between the two buttons; with two choices, both
				// directions do the same.
				if ((gameTopLevel.keyDown & 0xc104) != 0)
				{
					if (continueSelection == 0)
						continueSelection = 1;
					else
						continueSelection = 0;
				}
				if ((gameTopLevel.keyDown & 0x30020) != 0)
				{
					gameTopLevel.destruct(strCut);
					strCut = null;
					if (continueSelection == 0)
					{
						// levelNb is set to 0 before restoreCurrentGame, and the check below reads
						// the value left after restoring. Below 19 the code returns 16; otherwise
						// levelNb is set to 18 and 12 is returned.
						inGame.levelNb = 0;
						Board.initNewGame();
						Hero.initNewGame();
						menuState = MENU_STATE_END;
						saveGame.restoreCurrentGame();

						if (inGame.levelNb < 19)
							return 16;
						else
						{
							inGame.levelNb = 18;
							return 12;
						}
					} else
					{
						// Choosing the second button asks to confirm a new game, with its second
						// button (keep the saved game) preselected.
						cutString(
								gameTopLevel.topLevel.getUtfText(247),
								MOBCanvas.CANVAS_WIDTH - DIALOGBOX_LEFT_MARGIN
										* 2);
						continueSelection = 1;
						menuState = MENU_STATE_CONFIRM_NEW;
					}
				}
				if ((gameTopLevel.keyDown & 0x40000) != 0)
				{
					gameTopLevel.activateSoftkeys(true, true, 2);
					gameTopLevel.destruct(strCut);
					strCut = null;
					menuState = MENU_STATE_GAMEMODES;
				}
				break;
			case MENU_STATE_CONFIRM_NEW:
				if ((gameTopLevel.keyDown & 0xc104) != 0)
				{
					if (continueSelection == 0)
						continueSelection = 1;
					else
						continueSelection = 0;
				}
				if ((gameTopLevel.keyDown & 0x30020) != 0)
				{
					gameTopLevel.destruct(strCut);
					strCut = null;
					// strCut was destroyed just above, so going back to the continue dialog has to
					// wrap its text again; the back key below does the same.
					if (continueSelection == 1)
					{
						cutString(gameTopLevel.topLevel
								.getUtfText(93)
								+ " " + (saveGame.gameData[400] + 1) + " - " // chapter
								+ gameTopLevel.topLevel.getUtfText(27 + saveGame.gameData[400]) // name
								+ gameTopLevel.topLevel.getUtfText(94)
								, MOBCanvas.CANVAS_WIDTH
								- DIALOGBOX_LEFT_MARGIN * 2);
						continueSelection = 0;
						menuState = MENU_STATE_CONTINUE;
					} else
					{
						// Confirming discards nothing here; it resets levelNb and the board and
						// hero state, then returns 14 just like a fresh story start.
						menuState = MENU_STATE_END;
						inGame.levelNb = 0;
						Board.initNewGame();
						Hero.initNewGame();
						return 14;
					}
				}
				if ((gameTopLevel.keyDown & 0x40000) != 0)
				{
					gameTopLevel.activateSoftkeys(true, true, 2);
					gameTopLevel.destruct(strCut);
					strCut = null;
					cutString(gameTopLevel.topLevel
							.getUtfText(93)
							+ " " + (saveGame.gameData[400] + 1) + " - " // chapter
							+ gameTopLevel.topLevel.getUtfText(27 + saveGame.gameData[400]) // name
							+ gameTopLevel.topLevel.getUtfText(94)
							, MOBCanvas.CANVAS_WIDTH
							- DIALOGBOX_LEFT_MARGIN * 2);
					continueSelection = 0;
					menuState = MENU_STATE_CONTINUE;
				}
				break;
			case MENU_STATE_CONFIRM_RESET_HEROES:
				if ((gameTopLevel.keyDown & 0xc104) != 0)
				{
					if (quitSelection == 0)
						quitSelection = 1;
					else
						quitSelection = 0;
				}
				if ((gameTopLevel.keyDown & 0x30020) != 0)
				{
					// Only the first button resets: default heroes are written, gameData[399] is
					// cleared so the story no longer offers to continue, and the data is saved.
					if (quitSelection == 0)
					{
						saveGame.setDefaultHeroes();
						saveGame.gameData[399] = 0;
						saveGame.saveGameData();
					}
					gameTopLevel.destruct(strCut);
					strCut = null;
					menuState = MENU_STATE_OPTIONS;
					gameTopLevel.activateSoftkeys(true, true, 2);
				}
				if ((gameTopLevel.keyDown & 0x40000) != 0)
				{
					gameTopLevel.activateSoftkeys(true, true, 2);
					gameTopLevel.destruct(strCut);
					strCut = null;
					menuState = MENU_STATE_OPTIONS;
				}
				break;
			case MENU_STATE_LOCKED:
				if ((gameTopLevel.keyDown & 0x30020) != 0)
				{
					gameTopLevel.destruct(strCut);
					strCut = null;
					menuState = MENU_STATE_GAMEMODES;
					gameTopLevel.activateSoftkeys(true, true, 2);
				}
				break;
			case MENU_STATE_LANGUAGE:
				if ((gameTopLevel.keyDown & 0x4004) != 0)
				{
					if (quitSelection > 0)
						quitSelection--;
					else
						quitSelection = 4;
				}
				if ((gameTopLevel.keyDown & 0x8100) != 0)
				{
					if (quitSelection < 4)
						quitSelection++;
					else
						quitSelection = 0;
				}
				if ((gameTopLevel.keyDown & 0x30020) != 0)
				{
					// The row index is saved as the language in gameData[1], and the text resource
					// for that index (0 to 4) is activated at once.
					saveGame.gameData[1] = (byte) quitSelection;
					saveGame.saveGameData();
					switch (saveGame.gameData[1])
					{
					case 0:
						gameTopLevel.topLevel
								.activateUtfTextsResource("/Texts.en");
						break;

					case 1:
						gameTopLevel.topLevel
								.activateUtfTextsResource("/Texts.fr");
						break;

					case 2:
						gameTopLevel.topLevel
								.activateUtfTextsResource("/Texts.ge");
						break;

					case 3:
						gameTopLevel.topLevel
								.activateUtfTextsResource("/Texts.it");
						break;

					case 4:
						gameTopLevel.topLevel
								.activateUtfTextsResource("/Texts.sp");
						break;
					}

					menuState = MENU_STATE_OPTIONS;
					gameTopLevel.activateSoftkeys(true, true, 2);
				}
				if ((gameTopLevel.keyDown & 0x40000) != 0)
				{
					gameTopLevel.activateSoftkeys(true, true, 2);
					menuState = MENU_STATE_OPTIONS;
				}
				break;
			case MENU_STATE_GMGERROR:
				if ((gameTopLevel.keyDown & 0x30020) != 0)
				{
					gameTopLevel.destruct(strCut);
					strCut = null;
					menuState = MENU_STATE_MAIN;
					gameTopLevel.activateSoftkeys(true, true, 4);
				}
				break;

			// The second button (the preselected one) goes back to the main menu; the first stops
			// music 10 and returns 255.
			case MENU_STATE_QUIT:

				if ((gameTopLevel.keyDown & 0xc104) != 0)
				{
					if (quitSelection == 0)
						quitSelection = 1;
					else
						quitSelection = 0;
				}
				if ((gameTopLevel.keyDown & 0x30020) != 0)
				{
					if (quitSelection == 1)
					{
						gameTopLevel.destruct(strCut);
						strCut = null;
						menuState = MENU_STATE_MAIN;
						gameTopLevel.activateSoftkeys(true, true, 4);
					} else
					{
						soundGame.stopMusic(10);
						return 255;
					}
				}
				if ((gameTopLevel.keyDown & 0x40000) != 0)
				{
					gameTopLevel.activateSoftkeys(true, true, 4);
					gameTopLevel.destruct(strCut);
					strCut = null;
					menuState = MENU_STATE_MAIN;
				}
				break;
			}
		}

		return -1;
	}

	public static int drawDialogBox(Graphics g, int x, int w, String title, int nbButton)
	{
		int h, y, i;

		// Builds a box from strCut and returns the y where the first button should go. Example: 3
		// lines of a 14-pixel font with 2 buttons gives 40 + 56 + 48 + 15 = 159; on a 320-pixel
		// canvas y = 80, and the return is 80 + 40 + 42 + 14 = 176.
		h = TITLE_HEIGHT;
		h += (nbLines + 1) * menuGame.font.getHeight();
		h += nbButton * BUTTON_HEIGHT;
		h += BOTTOM_HEIGHT;
		y = (MOBCanvas.CANVAS_HEIGHT - h) / 2;
		drawBox(g, x, y, w, h);
		// x and w only place the box; the title and every text line are centred on the whole
		// canvas.
		drawTitle(g, title, (MOBCanvas.CANVAS_WIDTH - menuGame.getTitleWidth(title)) / 2, y + 20);

		g.setFont(menuGame.font);

		i = y + TITLE_HEIGHT;
		for (int j = 0; j < nbLines; j++)
		{
			// Each line is drawn black one pixel down and right, then white on top, which gives it
			// a drop shadow.
			g.setColor(0, 0, 0);
			g.drawString(strCut[j],
					(MOBCanvas.CANVAS_WIDTH - menuGame.font.stringWidth(strCut[j])) / 2 + 1,
					i + (0) * 1 + 1, Graphics.LEFT | Graphics.TOP);
			g.setColor(255, 255, 255);
			g.drawString(strCut[j], (MOBCanvas.CANVAS_WIDTH - menuGame.font
					.stringWidth(strCut[j])) / 2, i + (0) * 1,
					Graphics.LEFT | Graphics.TOP);

			i += menuGame.font.getHeight();
		}
		i += menuGame.font.getHeight();

		return i;
	}

	/**
	 * data holds label/value pairs, so data.length / 2 rows. Each row has its label at the left
	 * edge of a black panel with a grey frame and its value right-aligned; the first row is red
	 * when first_red is set, and other rows are green with orange-yellow values. Returns the y
	 * below the panel plus one line, for the buttons.
	 */
	public static int drawSpecialDialogBox(Graphics g, int x, int w, String title, String[] data, int nbButton, boolean first_red)
	{
		int h, y, i;

		h = TITLE_HEIGHT;
		h += (data.length / 2 + 1) * bigFont.getHeight() + 4;
		h += nbButton * menuGame.BUTTON_HEIGHT;
		h += menuGame.BOTTOM_HEIGHT;
		y = (MOBCanvas.CANVAS_HEIGHT - h) / 2;
		drawBox(g, x, y, w, h);
		drawTitle(g, title, (MOBCanvas.CANVAS_WIDTH - menuGame
				.getTitleWidth(title)) / 2, y + 20);

		i = y + TITLE_HEIGHT;
		g.setColor(0, 0, 0);
		// The panel is inset from both sides of the box by a third of the border image width, and
		// is 4 pixels taller than its rows, leaving 2 above and 2 below.
		g.fillRect(x + imgBorder.getWidth() / 3, i, w - imgBorder.getWidth() / 3 * 2, data.length / 2 * bigFont.getHeight() + 4);
		g.setColor(160, 160, 160);
		g.drawRect(x + imgBorder.getWidth() / 3, i, w - imgBorder.getWidth() / 3 * 2, data.length / 2 * bigFont.getHeight() + 4);

		i += 2;
		g.setFont(bigFont);
		for (int j = 0; j < data.length / 2; j++)
		{
			if (first_red && j==0) {
				g.setColor(255, 0, 0);
                g.drawString(data[j * 2], x + imgBorder.getWidth() / 3 + 4, i, Graphics.LEFT | Graphics.TOP);
				g.setColor(255, 0, 0);
                g.drawString(data[j * 2 + 1], x + w - imgBorder.getWidth() / 3 - bigFont.stringWidth(data[j * 2 + 1]) - 4, i, Graphics.LEFT | Graphics.TOP);
            }
            else {
                g.setColor(0, 255, 0);
                g.drawString(data[j * 2], x + imgBorder.getWidth() / 3 + 4, i, Graphics.LEFT | Graphics.TOP);
                g.setColor(255, 204, 0);
                g.drawString(data[j * 2 + 1], x + w - imgBorder.getWidth() / 3 - bigFont.stringWidth(data[j * 2 + 1]) - 4, i, Graphics.LEFT | Graphics.TOP);
            }
			i += bigFont.getHeight();
		}
		i += 2;

		i += bigFont.getHeight();

		return i;
	}

	public static void drawMainMenu(Graphics g)
	{
		int shake = 0;

		// do black first and draw only
		// landscape
		g.setColor(0, 0, 0);
		// The screen is blacked out first, and the landscape is clipped to start below the HUD
		// image height so that band stays black.
		g.fillRect(0, 0, MOBCanvas.CANVAS_WIDTH, MOBCanvas.CANVAS_HEIGHT);

		g.setClip(0, Board.imgHUD.getHeight(), MOBCanvas.CANVAS_WIDTH,
				MOBCanvas.CANVAS_HEIGHT - Board.imgHUD.getHeight());
		Landscape.drawMenu(g);
		g.setClip(0, 0, MOBCanvas.CANVAS_WIDTH, MOBCanvas.CANVAS_HEIGHT);

		g.drawImage(imgBanner, (MOBCanvas.CANVAS_WIDTH - imgBanner.getWidth()) / 2, menuBannerY, Graphics.TOP | Graphics.LEFT);

		// Positions come from update's animation fields; the tank's y is stored in quarter pixels.
		g.drawImage(imgTank, menuTankX, menuTankY / 4, Graphics.TOP | Graphics.LEFT);
		// wheels shake while the tank moves
		if (menuTankAddFrame != 0)
			shake = Enemy.rnd.nextInt() % 2;
		// shake is nextInt() % 2, so each moving wheel is nudged -1, 0 or 1 pixels, drawn again
		// per wheel; at rest it stays 0.
		g.drawImage(imgTankWheel, (menuTankX + MENU_TANK_WHEEL_1_X), (menuTankY / 4 + MENU_TANK_WHEEL_1_Y + shake), Graphics.TOP | Graphics.LEFT);
		// The hub image has two frames side by side. Each wheel's value is menuTankFrame plus 0, 1
		// or 2, modulo 3: 0 draws no hub, and 1 or 2 draw that frame. Example: frame 0 gives no
		// hub on wheel 1, the first frame on wheel 2 and the second on wheel 3.
		if (menuTankFrame != 0)
			g.drawRegion(imgTankHub, ((menuTankFrame - 1) * (imgTankHub.getWidth() / 2)), 0, imgTankHub.getWidth() / 2, imgTankHub.getHeight(), Sprite.TRANS_NONE, (menuTankX + MENU_TANK_CENTER_1_X), (menuTankY / 4 + MENU_TANK_CENTER_1_Y + shake), Graphics.TOP | Graphics.LEFT);
		if (menuTankAddFrame != 0)
			shake = Enemy.rnd.nextInt() % 2;
		g.drawImage(imgTankWheel, (menuTankX + MENU_TANK_WHEEL_2_X), (menuTankY / 4 + MENU_TANK_WHEEL_2_Y + shake), Graphics.TOP | Graphics.LEFT);
		if (((menuTankFrame + 1) % 3) != 0)
			g.drawRegion(imgTankHub, ((((menuTankFrame + 1) % 3) - 1) * (imgTankHub.getWidth() / 2)), 0, imgTankHub.getWidth() / 2, imgTankHub.getHeight(), Sprite.TRANS_NONE, (menuTankX + MENU_TANK_CENTER_2_X), (menuTankY / 4 + MENU_TANK_CENTER_2_Y + shake), Graphics.TOP | Graphics.LEFT);
		if (menuTankAddFrame != 0)
			shake = Enemy.rnd.nextInt() % 2;
		g.drawImage(imgTankWheel, (menuTankX + MENU_TANK_WHEEL_3_X), (menuTankY / 4 + MENU_TANK_WHEEL_3_Y + shake), Graphics.TOP | Graphics.LEFT);
		if (((menuTankFrame + 2) % 3) != 0)
			g.drawRegion(imgTankHub, ((((menuTankFrame + 2) % 3) - 1) * (imgTankHub.getWidth() / 2)), 0, imgTankHub.getWidth() / 2, imgTankHub.getHeight(), Sprite.TRANS_NONE, (menuTankX + MENU_TANK_CENTER_3_X), (menuTankY / 4 + MENU_TANK_CENTER_3_Y + shake), Graphics.TOP | Graphics.LEFT);

		// The rock is drawn last with its bottom on the ground image's bottom, so it covers the
		// lower part of the tank.
		g.drawImage(imgRock, menuRockX, Landscape.groundPosY + Landscape.imgGround.getHeight() - imgRock.getHeight(), Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * Draws the text in black at the four 1-pixel offsets, then in white in the middle, giving an
	 * outline.
	 */
	public static void drawShadowedText(Graphics g, String s, int x, int y)
	{
		g.setColor(0, 0, 0);
		g.drawString(s, x, y - 1, Graphics.TOP | Graphics.LEFT);
		g.drawString(s, x, y + 1, Graphics.TOP | Graphics.LEFT);
		g.drawString(s, x - 1, y, Graphics.TOP | Graphics.LEFT);
		g.drawString(s, x + 1, y, Graphics.TOP | Graphics.LEFT);

		g.setColor(255, 255, 255);
		g.drawString(s, x, y, Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * Fills the canvas with 128 bands, each CANVAS_HEIGHT / 128 + 1 pixels tall, going from red
	 * 128 and green 0 to red 255 and green 190 with no blue. Example: a 320-pixel canvas gives
	 * 3-pixel bands covering 384 pixels, the lower part falling off screen.
	 */
	public static void drawGradient(Graphics g)
	{
		for (int i = 0; i < 128; i++)
		{
			g.setColor((128 + i), (i + i / 2), 0);
			g.fillRect(0, (MOBCanvas.CANVAS_HEIGHT / 128 + 1) * i, MOBCanvas.CANVAS_WIDTH,
					(MOBCanvas.CANVAS_HEIGHT / 128 + 1));
		}
	}

	/**
	 * The score screens' backdrop: a sky gradient above two water strips and the ground, a rising
	 * sun with a growing reflection, parallax scrolling, an island on the water and a tank at the
	 * bottom.
	 */
	public static void drawHeroesBackground(Graphics g)
	{
		int groundY = MOBCanvas.CANVAS_HEIGHT - imgHeroGround.getHeight();

		// sky gradient step
		int step = 35328 / (MOBCanvas.CANVAS_HEIGHT - imgHeroGround.getHeight()
				- imgHeroWater1.getHeight() - imgHeroWater2.getHeight());
		// The sky gets the space above both water strips and the ground, filled 2 rows at a time.
		// step = 35328 / skyHeight, so step * y at the bottom is close to 35328. Example:
		// skyHeight 200 gives step 176; at y = 198 the colour is (66 + 136, 35 + 8, 33 + 4).
		for (int y = 0; y < MOBCanvas.CANVAS_HEIGHT - imgHeroGround.getHeight()
				- imgHeroWater1.getHeight() - imgHeroWater2.getHeight(); y += 2)
		{
			g.setColor(66 + (step * y >> 8), 35 + (step * y >> 12), 33 + (step * y >> 13));
			g.fillRect(0, y, MOBCanvas.CANVAS_WIDTH, 2);
		}
		
		// draw sun
		g.drawImage(imgHeroSun,
				MOBCanvas.CANVAS_WIDTH - imgHeroSun.getWidth()
						- (imgHeroSun.getWidth() >> 2) + 10, groundY
						- imgHeroWater1.getHeight() - imgHeroWater2.getHeight()
						- (heroSunParam >> 3), Graphics.TOP | Graphics.LEFT);

		// Tiling starts at -(heroScrollX % width), so the first tile is partly off the left edge
		// and the strip loops without a seam.
		for (int x = -(heroScrollX % imgHeroGround.getWidth()); x < MOBCanvas.CANVAS_WIDTH; x += imgHeroGround
				.getWidth())
			g.drawImage(imgHeroGround, (x), groundY, Graphics.TOP
					| Graphics.LEFT);

		int waterY = groundY - imgHeroWater1.getHeight();
		// The lower water strip scrolls at half the ground speed, and the upper one below at a
		// quarter, for depth.
		for (int x = -((heroScrollX >> 1) % imgHeroWater1.getWidth()); x < MOBCanvas.CANVAS_WIDTH; x += imgHeroWater1
				.getWidth())
			g.drawImage(imgHeroWater1, (x), waterY, Graphics.TOP
					| Graphics.LEFT);

		waterY -= imgHeroWater2.getHeight();
		for (int x = -((heroScrollX >> 2) % imgHeroWater2.getWidth()); x < MOBCanvas.CANVAS_WIDTH; x += imgHeroWater2
				.getWidth())
			g.drawImage(imgHeroWater2, (x), waterY , Graphics.TOP
					| Graphics.LEFT);

		// The reflection shows its bottom a rows, from 6 up to its full height as the sun rises:
		// it is placed with its bottom at waterY + a and clipped to the band from waterY to waterY
		// + a.
		int a = 6 + (heroSunParam >> 4);
		if (a > imgHeroReflection.getHeight())
			a = imgHeroReflection.getHeight();
		g.setClip(0, waterY, MOBCanvas.CANVAS_WIDTH, a);
		g.drawImage(imgHeroReflection,
				MOBCanvas.CANVAS_WIDTH - imgHeroReflection.getWidth()
						- (imgHeroSun.getWidth() >> 3) + 6, waterY + a
						- imgHeroReflection.getHeight(), Graphics.TOP
						| Graphics.LEFT);
		g.setClip(0, 0, MOBCanvas.CANVAS_WIDTH, MOBCanvas.CANVAS_HEIGHT);

		// The island sits on top of the upper water strip, overlapping it by one pixel.
		a = waterY - (imgHeroIsland.getHeight() - 1);
		g.drawImage(imgHeroIsland, 0
				, a, Graphics.TOP | Graphics.LEFT);

		g.drawImage(imgHeroTank, MOBCanvas.CANVAS_WIDTH / 16,
				MOBCanvas.CANVAS_HEIGHT - imgHeroTank.getHeight(),
				Graphics.TOP | Graphics.LEFT);
	}

	public static void draw(Graphics g)
	{
		int a, y;

		switch (menuState)
		{
		case MENU_STATE_MAIN:
			// Paints whatever menuState names; most dialog states draw the main menu first as
			// their background.
			int modOption=0;
			if(!GameMIDlet.activateGMG)
				modOption=1;
			
			drawMainMenu(g);
			// The five button slots (each the button height plus 4) are centred in the space below
			// the resting banner, which ends at 12 + banner height; buttons are then spaced by
			// BUTTON_HEIGHT.
			y = (12
					+ imgBanner.getHeight() + (MOBCanvas.CANVAS_HEIGHT
					- (12 + imgBanner.getHeight()) - 5
					* (imgButton.getHeight() + 4)) / 2);
			for (a = 6; a < 11-modOption; a++)
			{
				String str = gameTopLevel.topLevel.getUtfText(a);
				if ("更多游戏".equals(str)) // more games
					g.setColor(0xFF0000); // red
				else
					g.setColor(0xFFFF00); // yellow
				// Button a - 6 is offset by menuItemParam times its position plus one, which gives
				// the staggered slide-in; it is highlighted when it matches menuSelection.
				drawButton(g, menuItemPosX + menuItemParam * ((a - 6) + 1), y,
						menuItemWidth, menuSelection == a - 6, str);
				y += BUTTON_HEIGHT;
				g.setColor(0xFFFF00); // yellow
			}
			break;

		case MENU_STATE_STORYHIGH:
			drawHeroesBackground(g);

			String title = gameTopLevel.topLevel
					.getUtfText(133);

			// The table sits a thirty-second of the canvas width in from each side. Columns use
			// units of iS = CANVAS_WIDTH / 32, with dividers at 13 and 22 units (widths 13, 9 and
			// 9 on this screen).
			int iX = MOBCanvas.CANVAS_WIDTH / 32;
			int iW = MOBCanvas.CANVAS_WIDTH - iX * 2;
			int iY = MOBCanvas.CANVAS_HEIGHT / 10;
			int iH = MOBCanvas.CANVAS_HEIGHT - (iY + imgArrows.getHeight() + 4);
			int iS = MOBCanvas.CANVAS_WIDTH / 32;
			int iT = 2;
			int rowY;

			drawTitle(g, title, (MOBCanvas.CANVAS_WIDTH - menuGame
					.getTitleWidth(title)) / 2, MOBCanvas.CANVAS_HEIGHT/160);

            // Each grid line is drawn white one pixel down and right, then black at its true
            // place, so the grid has a shadow.
            g.setColor(255, 255, 255);
			g.fillRect(iX + 1, iY + 1, iW, iT);
			g.fillRect(iX + 1, iY + 1 + bigFont.getHeight() + MOBCanvas.CANVAS_HEIGHT/80, iW, iT);
			g.fillRect(iX + 1, iY + 1, iT, iH);
			g.fillRect(iX + iW + 1, iY + 1, iT, iH);
			g.fillRect(iX + iS * 13 + 1, iY + 1, iT, iH);
			g.fillRect(iX + iS * 22 + 1, iY + 1, iT, iH);
			g.fillRect(iX + 1, iY + iH + 1, iW + iT, iT);
            g.setColor(0, 0, 0);
			g.fillRect(iX, iY, iW, iT);
			g.fillRect(iX, iY + bigFont.getHeight() + MOBCanvas.CANVAS_HEIGHT/80, iW, iT);
			g.fillRect(iX, iY, iT, iH);
			g.fillRect(iX + iW, iY, iT, iH);
			g.fillRect(iX + iS * 13, iY, iT, iH);
			g.fillRect(iX + iS * 22, iY, iT, iH);
			g.fillRect(iX, iY + iH, iW + iT, iT);

			g.setFont(bigFont);

			title = gameTopLevel.topLevel.getUtfText(167);
			drawShadowedText(g, title, iX + (iS * 13 - bigFont.stringWidth(title)) / 2, iY + MOBCanvas.CANVAS_HEIGHT/64);
			title = gameTopLevel.topLevel.getUtfText(168);
			drawShadowedText(g, title, iX + iS * 13 + (iS * 9 - bigFont.stringWidth(title)) / 2, iY + MOBCanvas.CANVAS_HEIGHT/64);
			title = gameTopLevel.topLevel.getUtfText(169);
			drawShadowedText(g, title, iX + iS * 22 + (iS * 9 - bigFont.stringWidth(title)) / 2, iY + MOBCanvas.CANVAS_HEIGHT/64);

			// The score rows are clipped to highScoreClip, so they appear from the top down as
			// update grows it.
			g.setClip(0, 0, MOBCanvas.CANVAS_WIDTH, highScoreClip);

			rowY = iY + bigFont.getHeight() + MOBCanvas.CANVAS_HEIGHT/32;

			for (int i = 0; i < 8; i++)
			{
				// A score is four save bytes read as base-100 digits, lowest first. Example: bytes
				// 45, 23, 1, 0 give 45 + 2300 + 10000 = 12345.
				title = "" + (saveGame.gameData[55 + i * 4] + saveGame.gameData[55
						+ i * 4 + 1] * 100 + saveGame.gameData[55 + i * 4 + 2]
						* 10000 + saveGame.gameData[55 + i * 4 + 3] * 1000000);
				drawTitle(g, title, iX + (iS * 13 - getTitleWidth(title)) / 2, rowY + (imgInsignia.getHeight() - TITLE_FONT_HEIGHT) / 2);
				title = "" + saveGame.gameData[5 + i];
				drawTitle(g, title, iX + iS * 13 + (iS * 9 - getTitleWidth(title)) / 2, rowY + (imgInsignia.getHeight() - TITLE_FONT_HEIGHT) / 2);
				// The insignia image is a strip of 19 equal frames; gameData[15 + i] picks the
				// frame.
				gameTopLevel.topLevel.imageDrawRegion(imgInsignia, imgInsignia
						.getWidth()
						/ 19
						* saveGame.gameData[15 + i], 0, imgInsignia.getWidth()
						/ 19, imgInsignia.getHeight(),
						g, iX + iS * 22 + (iS * 9 - imgInsignia.getWidth()
								/ 19) / 2, rowY);
				rowY += imgInsignia.getHeight() + MOBCanvas.CANVAS_HEIGHT/80;

				// No row is drawn past the table's bottom edge, so fewer than 8 rows appear on
				// short screens.
				if (rowY + imgInsignia.getHeight() > iY + iH)
					break;
			}

			g.setClip(0, 0, MOBCanvas.CANVAS_WIDTH, MOBCanvas.CANVAS_HEIGHT);

			// The arrow image holds two halves; this first table shows only the right half, the
			// middle one both, and the last only the left, matching the directions update accepts.
			gameTopLevel.topLevel.imageDrawRegion(imgArrows, (imgArrows
					.getWidth() / 2), 0, imgArrows.getWidth() / 2,
					imgArrows.getHeight(), g, (MOBCanvas.CANVAS_WIDTH - imgArrows
					.getWidth() / 2) / 2, MOBCanvas.CANVAS_HEIGHT
					- imgArrows.getHeight() );
			break;
		// Same layout as the story table, but with dividers at 12 and 22 units and its own save
		// offsets.
		case MENU_STATE_SURVIVALHIGH:
			drawHeroesBackground(g);
			
			title = gameTopLevel.topLevel
					.getUtfText(134);

			iX = MOBCanvas.CANVAS_WIDTH / 32;
			iW = MOBCanvas.CANVAS_WIDTH - iX * 2;
			iY = MOBCanvas.CANVAS_HEIGHT / 10;
			iH = MOBCanvas.CANVAS_HEIGHT - (iY + imgArrows.getHeight() + 4);
			iS = MOBCanvas.CANVAS_WIDTH / 32;
			iT = 2;

			drawTitle(g, title, (MOBCanvas.CANVAS_WIDTH - menuGame
					.getTitleWidth(title)) / 2, MOBCanvas.CANVAS_HEIGHT/160);
			
            g.setColor(255, 255, 255);
			g.fillRect(iX + 1, iY + 1, iW, iT);
			g.fillRect(iX + 1, iY + 1 + bigFont.getHeight() + MOBCanvas.CANVAS_HEIGHT/80, iW, iT);
			g.fillRect(iX + 1, iY + 1, iT, iH);
			g.fillRect(iX + iW + 1, iY + 1, iT, iH);
			g.fillRect(iX + iS * 12 + 1, iY + 1, iT, iH);
			g.fillRect(iX + iS * 22 + 1, iY + 1, iT, iH);
			g.fillRect(iX + 1, iY + iH + 1, iW + iT, iT);
            g.setColor(0, 0, 0);
			g.fillRect(iX, iY, iW, iT);
			g.fillRect(iX, iY + bigFont.getHeight() + MOBCanvas.CANVAS_HEIGHT/80, iW, iT);
			g.fillRect(iX, iY, iT, iH);
			g.fillRect(iX + iW, iY, iT, iH);
			g.fillRect(iX + iS * 12, iY, iT, iH);
			g.fillRect(iX + iS * 22, iY, iT, iH);
			g.fillRect(iX, iY + iH, iW + iT, iT);

			g.setFont(bigFont);

			title = gameTopLevel.topLevel.getUtfText(170);
			drawShadowedText(g, title, iX + (iS * 12 - bigFont.stringWidth(title)) / 2, iY + MOBCanvas.CANVAS_HEIGHT/64);
			title = gameTopLevel.topLevel.getUtfText(171);
			drawShadowedText(g, title, iX + iS * 12 + (iS * 10 - bigFont.stringWidth(title)) / 2, iY + MOBCanvas.CANVAS_HEIGHT/64);
			title = gameTopLevel.topLevel.getUtfText(169);
			drawShadowedText(g, title, iX + iS * 22 + (iS * 9 - bigFont.stringWidth(title)) / 2, iY + MOBCanvas.CANVAS_HEIGHT/64);

			g.setClip(0, 0, MOBCanvas.CANVAS_WIDTH, highScoreClip);

			rowY = iY + bigFont.getHeight() + MOBCanvas.CANVAS_HEIGHT/32;

			for (int i = 0; i < 8; i++)
			{
				// The first column joins gameData[191 + 2i], "ph", the seconds from gameData[190 +
				// 2i] padded to two digits, and "s". Example: 3 and 7 give "3ph07s".
				title = "" + saveGame.gameData[190 + (i * 2) + 1] + "ph" ;
				if (saveGame.gameData[190 + (i * 2)] < 10){
					title += "0" ;
				}
				title += saveGame.gameData[190 + (i * 2)] + "s";
				drawTitle(g, title, iX + (iS * 12 - getTitleWidth(title)) / 2, rowY + (imgInsignia.getHeight() - TITLE_FONT_HEIGHT) / 2);
				// The second column is two save bytes in base 100: gameData[25 + 2i] + gameData[26
				// + 2i] * 100.
				title = "" + (saveGame.gameData[25 + (i * 2)] + saveGame.gameData[25 + (i * 2) + 1] * 100);
				drawTitle(g, title, iX + iS * 12 + (iS * 10 - getTitleWidth(title)) / 2, rowY + (imgInsignia.getHeight() - TITLE_FONT_HEIGHT) / 2);
				g.drawRegion(imgInsignia, imgInsignia.getWidth()
						/ 19
						* saveGame.gameData[45 + i], 0, imgInsignia.getWidth()
						/ 19, imgInsignia.getHeight(),
						Sprite.TRANS_NONE, iX + iS * 22 + (iS * 9 - imgInsignia.getWidth() / 19) / 2, rowY, Graphics.TOP | Graphics.LEFT);
				rowY += imgInsignia.getHeight() + MOBCanvas.CANVAS_HEIGHT/80;

				if (rowY + imgInsignia.getHeight() > iY + iH)
					break;
			}

			g.setClip(0, 0, MOBCanvas.CANVAS_WIDTH, MOBCanvas.CANVAS_HEIGHT);

			gameTopLevel.topLevel.imageDrawRegion(imgArrows, 0, 0,
					imgArrows.getWidth() / 2, imgArrows.getHeight(), g, MOBCanvas.CANVAS_WIDTH / 2
						- imgArrows.getWidth() / 2 - 2, MOBCanvas.CANVAS_HEIGHT
						- imgArrows.getHeight());

			gameTopLevel.topLevel.imageDrawRegion(imgArrows, imgArrows
					.getWidth()
					/ 2, 0, imgArrows.getWidth() / 2, imgArrows.getHeight(), g,
					  MOBCanvas.CANVAS_WIDTH / 2 + 2, MOBCanvas.CANVAS_HEIGHT
					- imgArrows.getHeight());
		
			break;
		// Same layout as the survival table, reading four-byte scores from 240 + 4i, values from
		// 220 + i and insignia frames from 230 + i.
		case MENU_STATE_BLITZHIGH:
			drawHeroesBackground(g);

			title = gameTopLevel.topLevel.getUtfText(135);

			iX = MOBCanvas.CANVAS_WIDTH / 32;
			iW = MOBCanvas.CANVAS_WIDTH - iX * 2;
			iY = MOBCanvas.CANVAS_HEIGHT / 10;
			iH = MOBCanvas.CANVAS_HEIGHT - (iY + imgArrows.getHeight() + 4);
			iS = MOBCanvas.CANVAS_WIDTH / 32;
			iT = 2;

			drawTitle(g, title, (MOBCanvas.CANVAS_WIDTH - menuGame
					.getTitleWidth(title)) / 2, MOBCanvas.CANVAS_HEIGHT/160);

            g.setColor(255, 255, 255);
			g.fillRect(iX + 1, iY + 1, iW, iT);
			g.fillRect(iX + 1, iY + 1 + bigFont.getHeight() + MOBCanvas.CANVAS_HEIGHT/80, iW, iT);
			g.fillRect(iX + 1, iY + 1, iT, iH);
			g.fillRect(iX + iW + 1, iY + 1, iT, iH);
			g.fillRect(iX + iS * 12 + 1, iY + 1, iT, iH);
			g.fillRect(iX + iS * 22 + 1, iY + 1, iT, iH);
			g.fillRect(iX + 1, iY + iH + 1, iW + iT, iT);
            g.setColor(0, 0, 0);
			g.fillRect(iX, iY, iW, iT);
			g.fillRect(iX, iY + bigFont.getHeight() + MOBCanvas.CANVAS_HEIGHT/80, iW, iT);
			g.fillRect(iX, iY, iT, iH);
			g.fillRect(iX + iW, iY, iT, iH);
			g.fillRect(iX + iS * 12, iY, iT, iH);
			g.fillRect(iX + iS * 22, iY, iT, iH);
			g.fillRect(iX, iY + iH, iW + iT, iT);

			g.setFont(bigFont);

			title = gameTopLevel.topLevel.getUtfText(167);
			drawShadowedText(g, title, iX + (iS * 12 - bigFont.stringWidth(title)) / 2, iY + MOBCanvas.CANVAS_HEIGHT/64);
			title = gameTopLevel.topLevel.getUtfText(171);
			drawShadowedText(g, title, iX + iS * 12 + (iS * 10 - bigFont.stringWidth(title)) / 2, iY + MOBCanvas.CANVAS_HEIGHT/64);
			title = gameTopLevel.topLevel.getUtfText(169);
			drawShadowedText(g, title, iX + iS * 22 + (iS * 9 - bigFont.stringWidth(title)) / 2, iY + MOBCanvas.CANVAS_HEIGHT/64);

			g.setClip(0, 0, MOBCanvas.CANVAS_WIDTH, highScoreClip);

			rowY = iY + bigFont.getHeight() + MOBCanvas.CANVAS_HEIGHT/32;

			for (int i = 0; i < 8; i++)
			{
				title = "" + (saveGame.gameData[240 + i * 4] + saveGame.gameData[240 + i * 4 + 1] * 100 + saveGame.gameData[240 + i * 4 + 2] * 10000 + saveGame.gameData[240 + i * 4 + 3] * 1000000);
				drawTitle(g, title, iX + (iS * 12 - getTitleWidth(title)) / 2, rowY + (imgInsignia.getHeight() - TITLE_FONT_HEIGHT) / 2);
				title = "" + saveGame.gameData[220 + i];
				drawTitle(g, title, iX + iS * 12 + (iS * 10 - getTitleWidth(title)) / 2, rowY + (imgInsignia.getHeight() - TITLE_FONT_HEIGHT) / 2);
				gameTopLevel.topLevel.imageDrawRegion(imgInsignia, imgInsignia
						.getWidth()
						/ 19
						* saveGame.gameData[230 + i], 0, imgInsignia.getWidth()
						/ 19, imgInsignia.getHeight(),
						g, iX + iS * 22 + (iS * 9 - imgInsignia.getWidth()
								/ 19) / 2, rowY);
				rowY += imgInsignia.getHeight() + MOBCanvas.CANVAS_HEIGHT/80;

				if (rowY + imgInsignia.getHeight() > iY + iH)
					break;
			}

			g.setClip(0, 0, MOBCanvas.CANVAS_WIDTH, MOBCanvas.CANVAS_HEIGHT);

			gameTopLevel.topLevel.imageDrawRegion(imgArrows, 0, 0, imgArrows
					.getWidth()
					/ 2, imgArrows.getHeight(), g, (MOBCanvas.CANVAS_WIDTH - imgArrows
					.getWidth() / 2) / 2, MOBCanvas.CANVAS_HEIGHT
					- imgArrows.getHeight());
			break;
		case MENU_STATE_OPTIONS:
			// The box is 240 × 147 and centred; after the title, y moves 60 down to the first
			// option row, and the two checkbox labels (texts 2 and 3) sit just above it.
			int x = (MOBCanvas.CANVAS_WIDTH - OPTIONBOX_WIDTH) / 2;
			y = (MOBCanvas.CANVAS_HEIGHT - 147) / 2;
			drawMainMenu(g);
			drawBox(g, x, y, OPTIONBOX_WIDTH, 147);
			title = gameTopLevel.topLevel.getUtfText(9);
			drawTitle(g, title,
					(MOBCanvas.CANVAS_WIDTH - menuGame.getTitleWidth(title)) / 2,
					y + 20);
			y += 60;

			g.setFont(menuGame.font);
			g.setColor(0x000000);
			// Each label is centred on a quarter of the checkbox image width past its offset and
			// drawn with a 1-pixel black shadow.
			g.drawString(gameTopLevel.topLevel
					.getUtfText(2),
					(x + OFFSET_ON + imgButtonChecked.getWidth() / 4 - menuGame.font
							.stringWidth(gameTopLevel.topLevel
									.getUtfText(2)) / 2 + 1),
					(((int) (y - (menuGame.font.getHeight() + menuGame.font
							.getHeight() / 3)))) +
					0 + 1, Graphics.LEFT | Graphics.TOP);
			g.setColor(255, 255, 255);
			g.drawString(gameTopLevel.topLevel.getUtfText(2), (x + OFFSET_ON + imgButtonChecked.getWidth() / 4
							- font.stringWidth(gameTopLevel.topLevel.getUtfText(2)) / 2),
							y - (font.getHeight() + font.getHeight() / 3) + 0, Graphics.LEFT | Graphics.TOP);

			g.setColor(0x000000);
			g.drawString(gameTopLevel.topLevel
					.getUtfText(3),
					(x + OFFSET_OFF + imgButtonChecked.getWidth()
							/ 4
							- font.stringWidth(gameTopLevel.topLevel
									.getUtfText(3))
							/ 2 + 1), (y - (bigFont.getHeight() + menuGame.font
							.getHeight() / 3) + (0)
							* 1 + 1), Graphics.LEFT | Graphics.TOP);
			g.setColor(0xFFFFFF);
			g.drawString(gameTopLevel.topLevel
					.getUtfText(3),
					(x + OFFSET_OFF + imgButtonChecked.getWidth()
							/ 4
							- font.stringWidth(gameTopLevel.topLevel
									.getUtfText(3))
							/ 2), y - (bigFont.getHeight() + menuGame.font
							.getHeight() / 3) + (0) * 1,
					Graphics.LEFT | Graphics.TOP);

			drawButton(g, x + OPTIONBUTTON_X, y,
					OPTIONBUTTON_WIDTH, optionSelection == 0,
					gameTopLevel.topLevel
							.getUtfText(18));

			// The first half of imgButtonChecked marks the active side: at OFFSET_ON when sound is
			// on, at OFFSET_OFF when it is off. The second half goes on the other side.
			if (gameTopLevel.isSoundEnabled())
			{
				g.drawRegion(imgButtonChecked, 0, 0,
						imgButtonChecked.getWidth() >> 1, imgButtonChecked
								.getHeight(), Sprite.TRANS_NONE, x + OFFSET_ON,
						y, Graphics.TOP | Graphics.LEFT);
				g.drawRegion(imgButtonChecked, imgButtonChecked.getWidth() >> 1,
						0, imgButtonChecked.getWidth() >> 1, imgButtonChecked
								.getHeight(), Sprite.TRANS_NONE, x + OFFSET_OFF,
						y, Graphics.TOP | Graphics.LEFT);
			} else
			{
				g.drawRegion(imgButtonChecked, imgButtonChecked.getWidth() >> 1,
						0, imgButtonChecked.getWidth() >> 1, imgButtonChecked
								.getHeight(), Sprite.TRANS_NONE, x + OFFSET_ON,
						y, Graphics.TOP | Graphics.LEFT);
				g.drawRegion(imgButtonChecked, 0, 0,
						imgButtonChecked.getWidth() >> 1, imgButtonChecked
								.getHeight(), Sprite.TRANS_NONE, x + OFFSET_OFF,
						y, Graphics.TOP | Graphics.LEFT);
			}

			y += BUTTON_HEIGHT;

			drawButton(g, x + OPTIONBUTTON_X, y,
					OPTIONBUTTON_WIDTH, optionSelection == 1,
					gameTopLevel.topLevel
							.getUtfText(95));

			// The same two-half rule shows gameData[3]: 1 marks OFFSET_ON.
			if (saveGame.gameData[3] == 1)
			{
				g.drawRegion(imgButtonChecked, 0, 0,
						imgButtonChecked.getWidth() >> 1, imgButtonChecked
								.getHeight(), Sprite.TRANS_NONE, x + OFFSET_ON,
						y, Graphics.TOP | Graphics.LEFT);
				g.drawRegion(imgButtonChecked, imgButtonChecked.getWidth() >> 1,
						0, imgButtonChecked.getWidth() >> 1, imgButtonChecked
								.getHeight(), Sprite.TRANS_NONE, x + OFFSET_OFF,
						y, Graphics.TOP | Graphics.LEFT);
			} else
			{
				g.drawRegion(imgButtonChecked, imgButtonChecked.getWidth() >> 1,
						0, imgButtonChecked.getWidth() >> 1, imgButtonChecked
								.getHeight(), Sprite.TRANS_NONE, x + OFFSET_ON,
						y, Graphics.TOP | Graphics.LEFT);
				g.drawRegion(imgButtonChecked, 0, 0,
						imgButtonChecked.getWidth() >> 1, imgButtonChecked
								.getHeight(), Sprite.TRANS_NONE, x + OFFSET_OFF,
						y, Graphics.TOP | Graphics.LEFT);
			}

			y += BUTTON_HEIGHT;

			drawButton(g, x + OPTIONBUTTON_X, y,
					OPTIONBUTTON_WIDTH, optionSelection == 2,
					gameTopLevel.topLevel
							.getUtfText(96));
			
			break;
		// The box is sized for three button rows, but the help screen places two buttons (texts 21
		// and 23).
		case MENU_STATE_HELP:
			y = (MOBCanvas.CANVAS_HEIGHT
					- (TITLE_HEIGHT + BOTTOM_HEIGHT + BUTTON_HEIGHT * 3)) / 2;
			drawMainMenu(g);
			drawBoxCentered(g, y, MOBCanvas.CANVAS_WIDTH - DIALOGBOX_LEFT_MARGIN * 2,
					TITLE_HEIGHT + BOTTOM_HEIGHT + BUTTON_HEIGHT * 3);
			title = gameTopLevel.topLevel.getUtfText(10);
			drawTitle(g, title, (MOBCanvas.CANVAS_WIDTH - menuGame.getTitleWidth(title))
					/ 2, y + 20);
			y += TITLE_HEIGHT;
			drawButtonCentered(g, y, MOBCanvas.CANVAS_WIDTH / 2,
					helpSelection == 0, gameTopLevel.topLevel.getUtfText(21));
			drawButtonCentered(g, y + BUTTON_HEIGHT, MOBCanvas.CANVAS_WIDTH / 2,
					helpSelection == 1, gameTopLevel.topLevel.getUtfText(23));
			break;
		// Shows the wrapped text on a gradient with the credits image at the bottom, with a
		// scrollbar only when the text is taller than the canvas.
		case MENU_STATE_INSTRUCTIONS:
			drawGradient(g);

			g.drawImage(imgBack, 0, MOBCanvas.CANVAS_HEIGHT - imgBack.getHeight(),
					Graphics.LEFT | Graphics.TOP);

			if ((nbLines * menuGame.font.getHeight()) > MOBCanvas.CANVAS_HEIGHT)
			{
				int ah = MOBCanvas.CANVAS_HEIGHT - gameTopLevel.imgSoftkey.getHeight() - 3;

				g.setColor(0xFFFFFF);
				g.drawRect(MOBCanvas.CANVAS_WIDTH - SCROLLBAR_WIDTH - 2, 1, SCROLLBAR_WIDTH, ah);
				ah -= 4;

				// The page count is the text height divided by the page height, rounded up, and
				// the thumb height is the track height divided by that count. Example: 750 / 315
				// leaves a remainder, so 3 pages; a 293-pixel track gives a 97-pixel thumb.
				a = (nbLines * menuGame.font.getHeight()) / (MOBCanvas.CANVAS_HEIGHT
						/ menuGame.font.getHeight() * menuGame.font.getHeight());
				if ((nbLines * menuGame.font.getHeight())
						% (MOBCanvas.CANVAS_HEIGHT / menuGame.font.getHeight() * menuGame.font
								.getHeight()) != 0)
					a++;
				a = ah / a;
				// The thumb moves one thumb height per page scrolled: at scrollPosY = -315 with a
				// 97-pixel thumb it sits 97 pixels down.
				int ai = (-(scrollPosY * a))
						/ (MOBCanvas.CANVAS_HEIGHT / menuGame.font.getHeight() * menuGame.font.getHeight());
				g.fillRect(MOBCanvas.CANVAS_WIDTH - SCROLLBAR_WIDTH, (ai + 3), SCROLLBAR_WIDTH - 3, a);
			}

			g.setFont(menuGame.font);
			for (int j = 0; j < nbLines; j++)
			{
				int sb = 0;
				// Lines more than one line above the top are skipped, and drawing stops at the
				// first line that would cross the bottom edge.
				if ((scrollPosY + (menuGame.font.getHeight()) * j) >= -menuGame.font.getHeight())
				{
					if ((scrollPosY + (menuGame.font.getHeight()) * j) + (menuGame.font.getHeight()) > MOBCanvas.CANVAS_HEIGHT)
						break;

					// When a scrollbar is shown, the text is shifted left by its width so the two
					// do not overlap.
					if ((nbLines * menuGame.font.getHeight()) > MOBCanvas.CANVAS_HEIGHT)
						sb = -SCROLLBAR_WIDTH;

					g.setColor(0, 0, 0);
					g
							.drawString(
									strCut[j],
									((MOBCanvas.CANVAS_WIDTH - menuGame.font
											.stringWidth(strCut[j])) / 2 + 1 + sb),
									((scrollPosY + (menuGame.font.getHeight())
											* j + 1 + PAGE_SCROLL_Y_SHIFT)),
									Graphics.LEFT | Graphics.TOP);
					g.setColor(255, 255, 255);
					g
							.drawString(
									strCut[j],
									((MOBCanvas.CANVAS_WIDTH - menuGame.font
											.stringWidth(strCut[j])) / 2 + sb),
									((scrollPosY + (menuGame.font.getHeight())
											* j + PAGE_SCROLL_Y_SHIFT)),
									Graphics.LEFT | Graphics.TOP);
				}
			}
			break;
		// Five language buttons (texts 162 to 166) go under a dialog titled with text 20;
		// quitSelection marks the highlighted one.
		case MENU_STATE_LANGUAGE:
			drawMainMenu(g);
			y = drawDialogBox(g, DIALOGBOX_LEFT_START_LARGE, MOBCanvas.CANVAS_WIDTH
					- DIALOGBOX_LEFT_MARGIN * 2, gameTopLevel.topLevel.getUtfText(20), 5);
			drawButtonCentered(g, y, MOBCanvas.CANVAS_WIDTH / 2, quitSelection == 0,
					gameTopLevel.topLevel.getUtfText(162));
			drawButtonCentered(g, y + BUTTON_HEIGHT, MOBCanvas.CANVAS_WIDTH / 2,
					quitSelection == 1, gameTopLevel.topLevel.getUtfText(163));
			drawButtonCentered(g, y + BUTTON_HEIGHT * 2, MOBCanvas.CANVAS_WIDTH / 2,
					quitSelection == 2, gameTopLevel.topLevel.getUtfText(164));
			drawButtonCentered(g, y + BUTTON_HEIGHT * 3, MOBCanvas.CANVAS_WIDTH / 2,
					quitSelection == 3, gameTopLevel.topLevel.getUtfText(165));
			drawButtonCentered(g, y + BUTTON_HEIGHT * 4, MOBCanvas.CANVAS_WIDTH / 2,
					quitSelection == 4, gameTopLevel.topLevel.getUtfText(166));
			break;
		// A single button, always drawn highlighted, under the wrapped error text; update returns
		// to the main menu on the 0x30020 key.
		case MENU_STATE_GMGERROR:
			drawMainMenu(g);
			drawButtonCentered(g, drawDialogBox(g, DIALOGBOX_LEFT_START,
					MOBCanvas.CANVAS_WIDTH - DIALOGBOX_LEFT_START * 2,
					gameTopLevel.topLevel.getUtfText(125), 1),
					MOBCanvas.CANVAS_WIDTH / 4, true, gameTopLevel.topLevel
							.getUtfText(126));
			break;
		// These three states share one layout: the wrapped text under title 131, with two
		// quarter-width buttons labelled by texts 0 and 1 and highlighted from quitSelection.
		case MENU_STATE_ABOUT:
		case MENU_STATE_CREDITS:
		case MENU_STATE_QUIT:
			drawMainMenu(g);
			y = drawDialogBox(g, DIALOGBOX_LEFT_START, MOBCanvas.CANVAS_WIDTH
					- DIALOGBOX_LEFT_START * 2,
					gameTopLevel.topLevel.getUtfText(131), 2);
			drawButtonCentered(g, y, MOBCanvas.CANVAS_WIDTH / 4,
					quitSelection == 0, gameTopLevel.topLevel
							.getUtfText(0));
			drawButtonCentered(g, y + BUTTON_HEIGHT, MOBCanvas.CANVAS_WIDTH / 4,
					quitSelection == 1, gameTopLevel.topLevel
							.getUtfText(1));
			break;
		// Three centred half-width buttons (texts 13 to 15) in a box sized for three rows;
		// optionSelection picks the highlight.
		case MENU_STATE_GAMEMODES:
			y = (MOBCanvas.CANVAS_HEIGHT - (TITLE_HEIGHT + BOTTOM_HEIGHT + BUTTON_HEIGHT * 3)) / 2;
			drawMainMenu(g);
			drawBoxCentered(g, y, MOBCanvas.CANVAS_WIDTH - DIALOGBOX_LEFT_MARGIN * 2,
					TITLE_HEIGHT + BOTTOM_HEIGHT + BUTTON_HEIGHT * 3);
			title = gameTopLevel.topLevel.getUtfText(12);
			drawTitle(g, title,
					(MOBCanvas.CANVAS_WIDTH - menuGame.getTitleWidth(title)) / 2,
					y + 20);
			y += TITLE_HEIGHT;
			drawButtonCentered(g, y, MOBCanvas.CANVAS_WIDTH / 2,
					optionSelection == 0, gameTopLevel.topLevel
							.getUtfText(13));
			drawButtonCentered(g, y + BUTTON_HEIGHT, MOBCanvas.CANVAS_WIDTH / 2,
					optionSelection == 1, gameTopLevel.topLevel
							.getUtfText(14));
			drawButtonCentered(g, y + BUTTON_HEIGHT * 2, MOBCanvas.CANVAS_WIDTH / 2,
					optionSelection == 2, gameTopLevel.topLevel
							.getUtfText(15));
			break;
		// Continue dialog titled with text 132; the first button (text 24) resumes the saved story
		// and the second (text 25) asks to start a new one.
		case MENU_STATE_CONTINUE:
			drawMainMenu(g);
			y = drawDialogBox(g, DIALOGBOX_LEFT_START, MOBCanvas.CANVAS_WIDTH
					- DIALOGBOX_LEFT_START * 2,
					gameTopLevel.topLevel.getUtfText(132), 2);
			drawButtonCentered(g, y, MOBCanvas.CANVAS_WIDTH / 2,
					continueSelection == 0, gameTopLevel.topLevel
							.getUtfText(24));
			drawButtonCentered(g, y + BUTTON_HEIGHT, MOBCanvas.CANVAS_WIDTH / 2,
					continueSelection == 1, gameTopLevel.topLevel
							.getUtfText(25));
			break;
		// The title reuses text 25; here the second button is the one that returns to the continue
		// dialog, matching update.
		case MENU_STATE_CONFIRM_NEW:
			drawMainMenu(g);
			y = drawDialogBox(g, DIALOGBOX_LEFT_START, MOBCanvas.CANVAS_WIDTH
					- DIALOGBOX_LEFT_START * 2, gameTopLevel.topLevel
					.getUtfText(25), 2);
			drawButtonCentered(g, y, MOBCanvas.CANVAS_WIDTH / 4,
					continueSelection == 0, gameTopLevel.topLevel
							.getUtfText(0));
			drawButtonCentered(g, y + BUTTON_HEIGHT, MOBCanvas.CANVAS_WIDTH / 4,
					continueSelection == 1, gameTopLevel.topLevel
							.getUtfText(1));
			break;
		// The first button confirms the reset; the second, preselected on entry, cancels.
		case MENU_STATE_CONFIRM_RESET_HEROES:
			drawMainMenu(g);
			y = drawDialogBox(g, DIALOGBOX_LEFT_START, MOBCanvas.CANVAS_WIDTH
					- DIALOGBOX_LEFT_START * 2,
					gameTopLevel.topLevel.getUtfText(102), 2);
			drawButtonCentered(g, y, MOBCanvas.CANVAS_WIDTH / 4,
					quitSelection == 0, gameTopLevel.topLevel
							.getUtfText(0));
			drawButtonCentered(g, y + BUTTON_HEIGHT, MOBCanvas.CANVAS_WIDTH / 4,
					quitSelection == 1, gameTopLevel.topLevel
							.getUtfText(1));
			break;
		// One always-highlighted button under the locked-mode text; confirming returns to the
		// game-modes screen.
		case MENU_STATE_LOCKED:
			drawMainMenu(g);
			drawButtonCentered(g, drawDialogBox(g, DIALOGBOX_LEFT_START,
					MOBCanvas.CANVAS_WIDTH
							- DIALOGBOX_LEFT_START * 2,
							gameTopLevel.topLevel.getUtfText(129), 1),
							MOBCanvas.CANVAS_WIDTH / 4, true, gameTopLevel.topLevel

					.getUtfText(126));
			break;
		}
	}

}
