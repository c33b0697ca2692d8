/*
 * Runs the game as a state machine driven by the canvas callbacks. Each logic tick adds the
 * elapsed time to applicationRunningTime, folds key events into keyPressed and keyDown, then
 * onTimerTick initialises any pending state and updates the current one, which returns the next
 * state. While no change is pending, a paint draws the current state and its softkeys. Once a
 * change is pending, the paint closes the current state and clears gameStateValid, and the next
 * tick's init opens the new state. System events load tables and saved data on start, pause and
 * save on suspend, and save on exit.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class gameTopLevel extends MOBCanvas
{


	public static final int INGAME_SOFTKEY_ADD_X = 0;
	public static final int INGAME_SOFTKEY_SUB_Y = 0;

	public static gameTopLevel topLevel;

	// --------------------------------------------------------------
	// -------------------------- VARIABLES -------------------------
	// --------------------------------------------------------------

	private static boolean applicationInterrupted;

	/**
	 * Sum of tick deltas in milliseconds. It does not advance while the application is
	 * interrupted, because tickGameLogic returns early then.
	 */
	private static int	applicationRunningTime;

	private static boolean  saveValid;

	public static int    gameState;
	private static int   nextGameState;
	private static boolean gameStateValid;

	/**
	 * Bits of the keys currently held: set on press and cleared on release.
	 */
	public static int   keyPressed;
	/**
	 * Bits of the keys typed since the last tick. onTimerTick resets it to 0 after every update,
	 * so a state sees each press only once.
	 */
	public static int   keyDown;

	public static boolean displayLeftSoftkey;
	public static boolean displayRightSoftkey;
	public static int rightSoftkeyNb;
	public static Image imgSoftkey;

	public static byte[] sincos;

	public static short[] atan;
	
	public static final int IAtanANGLEGU	= 2048;
	public static final int IAtanSIZE		= 10;
	public static final int IAtanSIZENUM	= (1<<10);
	
	public static MediaManager mediaManager;
	

	// --------------------------------------------------------------
	// -------------------------- METHODES --------------------------
	// --------------------------------------------------------------
	public gameTopLevel(MIDlet midlet)
	{
		super(midlet);
		topLevel = this;
	}

	private void onInit()
	{
		// If the saved data fails to load, defaults are written instead. Byte 511 of gameData
		// holds the sound flag, which enableSound also writes.
		saveValid = saveGame.loadGameData();
		if (!saveValid)
		{
			saveGame.initGameData();
		}
		// HMIDlet has just asked; GameMIDlet starts with the sound the user last left.
		if (!(midlet instanceof HMIDlet))
			FCanvas.enableSoundEffect = saveGame.gameData[511] == 1;

		menuGame.initDialog();
		
		imgSoftkey = getImage("/Softkeys.png");
		activateSoftkeys(false,false,-1);
		
		// Makes the first tick initialise state 4 through the transition block of onTimerTick.
		nextGameState = 4;
	}

	private void onExit()
	{
		saveGame.saveGameData();
	}

	private void onKeyPressed(int keys)
	{
		keyPressed = (keyPressed | keys);
		keyDown = (keyDown | keys);
	}
	
	private void onKeyReleased(int keys)
	{
		// XOR then AND clears only the released bits. For example keyPressed 0b0110 with keys
		// 0b0100 gives 0b0010 & 0b0110 = 0b0010.
		keyPressed = ((keyPressed ^ keys) & keyPressed);
	}

	private void onTimerTick()
	{
		//--------- TRANS  : changement d'etat
		if (nextGameState != -1)
		{
			// Each init returns whether the state is ready. When it returns false, nextGameState
			// is kept, so the same init runs again on the next tick and the update block is
			// skipped.
			switch (nextGameState)
			{
				case 3:
					gameStateValid = outGame.initSoundYesNo();
					break;
				case 4:
					gameStateValid = outGame.initOutGameLoading();
					break;
				case 6:
					gameStateValid = menuGame.init(0);
					break;
				case 7:
					gameStateValid = menuGame.init(9);
					// Cases 7, 9 and 10 rewrite nextGameState before the validity check, so the
					// state actually entered is 6 or 8, not the number that was requested.
					nextGameState = 6;
					activateSoftkeys(true, true, 2);
					break;
				case 8:
					gameStateValid = inGame.initIngame();
					break;
				case 9:
					// mode survie
					inGame.levelNb = 255;
					Board.initNewGame();
					Bonus.initNewGame();
					Hero.initNewGame();
					Enemy.initNewGame();

					gameStateValid = inGame.initIngame();
					nextGameState = 8;
					break;
				case 10:
					// Same setup as survival mode (case 9), but with level number 512.
					inGame.levelNb = 512;
					Board.initNewGame();
					Bonus.initNewGame();
					Hero.initNewGame();
					Enemy.initNewGame();

					gameStateValid = inGame.initIngame();
					nextGameState = 8;
					break;
				case 11:
					gameStateValid = inGame.initLevelFinished();
					break;
				case 12:
					gameStateValid = outGame.initGameFinished();
					break;
				case 13:
					gameStateValid = outGame.initGameOver();
					break;
				// This case never sets gameStateValid, so it keeps whatever value it already had.
				case 255:
					// ----------------------------------------------
					// -------- Ecran "plus de jeux" --------------
					// ----------------------------------------------
					try
					{
						new xJoysMoreGame(Display.getDisplay(MOBCanvas.midlet), topLevel, null, true, true);
						MOBCanvas.isPaused = true;
					}
					catch (Exception e)
					{
					}
					break;
				
				default:
					gameStateValid = outGame.initUserState(nextGameState);
					break;
			}

			// The pending slot is cleared only after a successful init.
			if (gameStateValid)
			{
				gameState = nextGameState;
				nextGameState = -1;
			}
		}

		//--------- UPDATE : on execute le cycle d'evenements correspondant a l'etat en cours
		if (gameStateValid)
		{
			// Every update returns the next state, and draw checks this value against -1.
			switch (gameState)
			{
				case 3:
					nextGameState = outGame.updateSoundYesNo();
					break;
				case 4:
					nextGameState = outGame.updateOutGameLoading();
					break;
				case 6:
					nextGameState = menuGame.update();
					break;
				case 8:
					nextGameState = inGame.updateIngame();
					break;
				case 11:
					nextGameState = inGame.updateLevelFinished();
					break;
				case 12:
					nextGameState = outGame.updateGameFinished();
					break;
				case 13:
					nextGameState = outGame.updateGameOver();
					break;
				case 255:
					break;
					
				default:
					nextGameState = outGame.updateUserState(gameState);
					break;
			}
		}

		keyDown = 0;
	}

	private void drawGradient(Graphics g)
	{
		// From the bottom row upward, rows get grey levels 63 to 183 (121 rows). The middle band
		// from row 71 down to the last row drawn is then filled with the last colour, 183. Rows 70
		// up to 0 finally get levels 184 down to 114 (71 rows).
		int j = getHeight();
		for (int i=63; i<184; i++)
		{
			g.setColor(i,i,i);
			g.fillRect(0,j,getWidth(),1);
			j--;
		}
		g.fillRect(0,71,getWidth(),j-71+1);
		int k = 70;
		for (int i=184; i>113; i--)
		{
			g.setColor(i,i,i);
			g.fillRect(0,k,getWidth(),1);
			k--;
		}
	}

	private void draw(Graphics g)
	{
		if (!gameStateValid)
			return;
		
		// Drawing happens only while no change is pending, so a state is never drawn after its
		// update has asked to leave.
		if (nextGameState == -1)
		{
			switch (gameState)
			{
				case 3:
					outGame.drawSoundYesNo(g);
					break;
				case 4:
					outGame.drawOutGameLoading(g);
					break;
				case 6:
					menuGame.draw(g);
					break;
				case 8:
					inGame.drawIngame(g);
					break;
				case 11:
					inGame.drawLevelFinished(g);
					break;
				case 12:
					outGame.drawGameFinished(g);
					break;
				case 13:
					outGame.drawGameOver(g);
					break;
				case 255:
					break;
				default:
					outGame.drawUserState(g,gameState);
					break;
			}
			
			if (displayLeftSoftkey)
			{
				// The softkey image holds 5 frames side by side. The left key always uses frame 0.
				// In states 8, 11 and 13 the in-game offsets are applied.
				if ((gameState == 8) || (gameState == 11) || (gameState == 13))
					g.drawRegion(imgSoftkey, 0, 0, imgSoftkey.getWidth()/5, imgSoftkey.getHeight(), 0,
									  0, CANVAS_HEIGHT-imgSoftkey.getHeight()-INGAME_SOFTKEY_SUB_Y, g.TOP | g.LEFT);
				else
					g.drawRegion(imgSoftkey, 0, 0, imgSoftkey.getWidth()/5, imgSoftkey.getHeight(), 0,
									  0, CANVAS_HEIGHT-imgSoftkey.getHeight(), g.TOP | g.LEFT);
			}
			if (displayRightSoftkey)
			{
				if ((gameState == 8) || (gameState == 11) || (gameState == 13))
					g.drawRegion(imgSoftkey, (imgSoftkey.getWidth()/5)*rightSoftkeyNb, 0, imgSoftkey.getWidth()/5, imgSoftkey.getHeight(), 0,
									  CANVAS_WIDTH-imgSoftkey.getWidth()/5-INGAME_SOFTKEY_ADD_X, CANVAS_HEIGHT-imgSoftkey.getHeight()-INGAME_SOFTKEY_SUB_Y, g.TOP | g.LEFT);
				else
					g.drawRegion(imgSoftkey, (imgSoftkey.getWidth()/5)*rightSoftkeyNb, 0, imgSoftkey.getWidth()/5, imgSoftkey.getHeight(), 0,
									  CANVAS_WIDTH-imgSoftkey.getWidth()/5, CANVAS_HEIGHT-imgSoftkey.getHeight(), g.TOP | g.LEFT);
			}
			
			//-- Affiche CHEAT lorsqu'ils sont allumes
			if ((menuGame.isCheat) && (gameState == 6) && ((applicationRunningTime/1000 & 1)==1) )
			{
				g.setColor(0xFF0000);
				g.drawString("Cheat",CANVAS_WIDTH/2,0,g.HCENTER|g.TOP);
			}

		}

		//--------- DESTRUCT
		if (nextGameState != -1)
		{
			switch (gameState)
			{
				case 3:
					outGame.closeSoundYesNo();
					break;
				case 4:
					outGame.closeOutGameLoading();
					break;
				case 6:
					menuGame.close();
					break;
				case 8:
					// Moving from in-game to 11 or 13 keeps the in-game data open. Any other
					// target closes it.
					if ((nextGameState != 11) && (nextGameState != 13))
						inGame.closeIngame();
					break;
				case 11:
					inGame.closeLevelFinished();
					break;
				case 12:
					outGame.closeGameFinished();
					break;
				case 13:
					outGame.closeGameOver();
					break;
				case 255:
					break;
				default:
					outGame.closeUserState(gameState);
					break;
			}
			// Clearing the flag stops updates and drawing until the next state's init succeeds on
			// a later tick.
			gameStateValid = false;
			System.gc();
			try
			{
				Thread.sleep(25);
			}
			catch (Exception e)
			{
			}
		}
	}

	public static Image getImage(String file)
	{
		return topLevel.getResourceImage(file);
	}
	
	public static Image getImageSimple(String file)
	{
		return topLevel.getResourceImageSimple(file);
	}
	
	public static Image getImage(String file, String fileconfig)
	{
		// The bytes of the config resource are passed with the image file to the canvas loader.
		byte[] raw = topLevel.getResourceBytes(fileconfig);
		
		return topLevel.getResourceImage(file, raw);
	}
	
	public static byte[] getRawData(String file)
	{
		return topLevel.getResourceBytes(file);
	}
	
	public static short[] getRawDataShort(String file)
	{
		return topLevel.getResourceShort(file);
	}

	public static void activateSoftkeys(boolean left, boolean right, int nb)
	{
		gameTopLevel.displayLeftSoftkey = left;
		gameTopLevel.displayRightSoftkey = right;
		gameTopLevel.rightSoftkeyNb = nb;
	}

	public static boolean isSoundEnabled()
	{
		return mediaManager.isEnabled();
	}
	
	public static void enableSound(boolean enable)
	{
		mediaManager.setEnabled(enable);
		saveGame.gameData[511] = (byte) (enable ? 1 : 0);
	}
	
	public static int getTime()
	{
		return applicationRunningTime;	
	}
	
	public static void destruct(Object[] obj)
	{
		// Sets the elements to null but leaves the array itself in place.
		if (obj == null)
			return;
		
		for (int i=0; i<obj.length; i++)
			obj[i] = null;
	}
	
	static int sincos( int deg )
	{
		// The table is indexed modulo 256, so a full turn is 256 units. For example 256 and 0 read
		// the same entry. The byte value is scaled by 16.
		return sincos[deg&0xff]<<4;
	}

	static int sin( int deg )
	{
		return sincos(deg);
	}
	
	static int cos( int deg )
	{
		// 64 units is a quarter of the 256-unit turn, so cosine reads the sine table shifted by a
		// quarter turn.
		return sincos(deg+64);
	}
	
	//---------- Cette fonction calcule le ratan2 d'une paire {x,y}
	static int ratan2( int x, int y )
	{
		// Zero components are raised to 1 so that the divisions below never divide by zero.
		if( y == 0 ) y++;
		if( x == 0 ) x++;

		int ret;
		if ( y >= 0 )
		{
			if( x >= 0 )
			{
				// Each branch divides the smaller magnitude by the larger one, so the index (ratio
				// << 10) stays between 0 and 1024. For example x = y = 5 gives (5<<10)/5 = 1024.
				// The octant then picks an offset of 1024, 2048, 3072 or 4096 and adds or
				// subtracts the table value.
				ret = ( y >= x ) ? atan[ ( x << IAtanSIZE ) / y ] :
									  ( IAtanANGLEGU/2 ) - atan[  ( y << IAtanSIZE ) / x ];
			}
			else
			{
				if( y >= -x )
				{
					ret = ( IAtanSIZENUM*4 )  - atan[ ( -x << IAtanSIZE ) / y ];
				}
				else
				{
					ret = ( IAtanSIZENUM*3 )  + atan[ ( y << IAtanSIZE ) / ( -x ) ];
				}
			}
		}
		else
		{
			if( x > 0 )
			{
				if( -y >= x )
				{
					ret = ( IAtanANGLEGU - atan[ ( x << IAtanSIZE ) / ( -y ) ] );
				}
				else
				{
					ret = ( IAtanSIZENUM + atan[ ( -y << IAtanSIZE ) / x ] );
				}
			}
			else
			{
				if( -y >= -x )
				{
					ret = ( IAtanANGLEGU + atan[ ( -x << IAtanSIZE ) / ( -y ) ] );
				}
				else
				{
					ret = ( IAtanSIZENUM*3 - atan[ ( -y << IAtanSIZE ) / ( -x ) ] );
				}
			}
		}
		return ret;
	}

	// --------------------------------------------------------------
	// --------------------------- EVENTS ---------------------------
	// --------------------------------------------------------------
	public void exit() {
	  // Posting event 0 makes onSystemEvent run onExit, which saves the game data.
	  postSystemEvent(0);
	}

	public void onSystemEvent(int event)
	{
		if (event == 1)
		{
			// ----------------------------------------------
			// -------- Initialisations de l'application --------
			// ----------------------------------------------
			mediaManager = new MediaManager(this, 15);
			// Sound is set up before onInit, and onInit may change the sound-effect flag.
			soundGame.init(mediaManager);
			
			applicationInterrupted = false;
			
			applicationRunningTime = 0;

			setMaxMillisPerTick(40);
			setMinMillisPerTick(100);
			keyPressed = 0;
			keyDown = 0;
			
			// The lookup tables for sincos and ratan2 are loaded here, before any state runs.
			sincos = getRawData("/SinCos.bin");
			atan = getRawDataShort("/Ratan.bin");
			
			onInit();
		}
		else if (event == 2)
		{
			// ----------------------------------------------
			// -------- Arret suspendu de l'application --------
			// ----------------------------------------------
			mediaManager.stopMusic();
			applicationInterrupted = true;
			if (gameState==8)
			{
				// Pauses a running game before the keys are cleared and the data is saved.
				inGame.pauseIngame();
			}
			// Clearing the key bits stops keys held at suspend from still counting as pressed
			// after resume.
			keyPressed = 0;
			keyDown = 0;
			saveGame.saveGameData();
		}
		else if (event == 3)
		{
			// ----------------------------------------------
			// -------- Reprise de l'application --------
			// ----------------------------------------------
			applicationInterrupted = false;
			Board.drawStatus = 9;
		}
		else if (event == 4)
		{
			// Rien a faire pour cet evenement
		}
		else if (event == 0)
		{
			onExit();
		}
		// The parent handler runs for every event, after the game's own handling.
		super.onSystemEvent(event);
	}

	public void tickGameLogic()
	{
		if (applicationInterrupted)
			return;
		
		int timeDelta = getElapsedMillisSinceLastTick();
		applicationRunningTime += timeDelta;
		
		//---------------------------------------------------------------------
		//---- RECUPERATION DES 'EVENTS' (KEYPRESSED, KEYRELEASED, KEYHELD, ...)
		//---------------------------------------------------------------------
		updateKeyStates();
		
		// Typed keys are merged before released keys. A key typed and released within the same
		// tick therefore stays in keyDown but is dropped from keyPressed.
		if (getKeyTypedStates()!=0)
			onKeyPressed(getKeyTypedStates());
		if (getKeyReleasedStates()!=0)
			onKeyReleased(getKeyReleasedStates());
		
		// The canvas key states are reset after being read, so each event is merged only once.
		resetKeyStates();
		
		onTimerTick();
	}
	
	public void paintGameView(Graphics g)
	{
		if (applicationInterrupted)
			return;
		
		draw(g);
	}
}
