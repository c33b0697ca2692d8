import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public abstract class MOBCanvas extends Canvas implements Runnable
{
	// MIDlet reference.
	public static MIDlet midlet;
	
	// Thread for updating and painting the display.
	private Thread thread;
	
	// If this flag is set to 'true', the application's thread ends.
	private boolean exitThread;
	
	// Expected time, in milliseconds, between the update of the display.
	private int maxMillisPerTick;
	
	// Minimum time, in milliseconds, between the update of the display.
	private int minMillisPerTick;
	
	// Application's clock.
	private long currTime;
	
	// Last application clock.
	private long lastTime;

	// No pending system event.
	private static final int SYSTEM_EVENT_NONE						= -1;

	// Event values created by the system (see showNotify() and hideNotify()).
	public static final int SYSTEM_EVENT_EXIT						= 0;
	public static final int SYSTEM_EVENT_START						= 1;
	public static final int SYSTEM_EVENT_INTERRUPT					= 2;
	public static final int SYSTEM_EVENT_RESUME						= 3;
	public static final int SYSTEM_EVENT_RESUME_AUDIO				= 4;

	public static final int MOB_KEYBIT_NUM0							= 1;
	public static final int MOB_KEYBIT_NUM1							= 2;
	public static final int MOB_KEYBIT_NUM2							= 4;
	public static final int MOB_KEYBIT_NUM3							= 8;
	public static final int MOB_KEYBIT_NUM4							= 16;
	public static final int MOB_KEYBIT_NUM5							= 32;
	public static final int MOB_KEYBIT_NUM6							= 64;
	public static final int MOB_KEYBIT_NUM7							= 128;
	public static final int MOB_KEYBIT_NUM8							= 256;
	public static final int MOB_KEYBIT_NUM9							= 512;
	public static final int MOB_KEYBIT_POUND						= 1024;
	public static final int MOB_KEYBIT_STAR							= 2048;
	public static final int MOB_KEYBIT_LEFT							= 4096;
	public static final int MOB_KEYBIT_RIGHT						= 8192;
	public static final int MOB_KEYBIT_UP							= 16384;
	public static final int MOB_KEYBIT_DOWN							= 32768;
	public static final int MOB_KEYBIT_SELECT						= 65536;
	public static final int MOB_KEYBIT_SOFTKEY_LEFT					= 131072;
	public static final int MOB_KEYBIT_SOFTKEY_RIGHT				= 262144;

	// Flag indicating the current status of the application.
	public static int applicationStatus;
	public static final int STATUS_UNKNOWN							= 0;
	public static final int STATUS_STARTED							= 1;
	public static final int STATUS_RESUMED							= 2;
	public static final int STATUS_PAUSED							= 3;

	// Platform canvas dimensions.
	public static int CANVAS_WIDTH;
	public static int CANVAS_HEIGHT;
	
	// While set, the game logic is not ticked and the pause screen is painted.
	public static boolean isPaused = false;

	// Flag indicating an event being produced by the system.
	private int eventToTreat;
	
	// Flags indicating which keys are being hit.
	private int keyTypedStates;
	
	// Flags indicating which keys have been released.
	private int keyReleasedStates;

	// Coordinates of the point where the display was touched.
	public static int pointerCoordX, pointerCoordY;

	private String[] stringPool;
	
	/**
	 * Starts the tick thread before the strings and fonts are loaded, so the first ticks may run
	 * before menuGame has finished loading.
	 */
	MOBCanvas(MIDlet midlet)
	{
		MOBCanvas.midlet = midlet;
	
		// The application's status is initially unknown.
		applicationStatus = STATUS_UNKNOWN;
		
		// On some platforms, we have to set this flag, or the canvas will not be full-screen.
		// 设置全屏
		setFullScreenMode(true);
		
		// Get the canvas dimensions.
		CANVAS_WIDTH = getWidth();
		CANVAS_HEIGHT = getHeight();
					
		// Clear the pending event.
		eventToTreat = 0;
		
		// Init the key states.
		keyTypedStates = 0;
		keyReleasedStates = 0;
	
		// Init the pointer states.	/// 初始化坐标为-1，0,0也是有效坐标。
		pointerCoordX = -1;
		pointerCoordY = -1;
		
		// Posted rather than applied, so the status becomes STATUS_STARTED on the first tick of
		// the thread.
		postSystemEvent(SYSTEM_EVENT_START);

		// Create and starts the application thread.
		exitThread = false;
		thread = new Thread(this);
		thread.start();
		
		// 装载游戏中的文本和字体
		menuGame.loadStringsAndFonts();		
	}
	
	// This event is raised when the game is actually seen by the user.
	public void showNotify()
	{
		// A resume is posted only once the application has been interrupted or resumed before, so
		// the first showNotify after start does not count as a resume.
		if ((applicationStatus != STATUS_STARTED) && (applicationStatus != STATUS_UNKNOWN))
			postSystemEvent(SYSTEM_EVENT_RESUME);
	}
	
	// This event is raised when the game is no longer seen by the user.
	public void hideNotify()
	{
			// 游戏进行中被切到后台时，进入暂停状态。
			if ( gameTopLevel.gameState >= 6 )
			{
				isPaused = true;
			}
				
		// Called directly instead of being posted, so the status becomes STATUS_PAUSED at once,
		// before the tick thread gets to run again.
		if ((applicationStatus != STATUS_PAUSED) && (applicationStatus != STATUS_UNKNOWN))
			onSystemEvent(SYSTEM_EVENT_INTERRUPT);
	}
	
	// Sets the system event to treat.
	public void postSystemEvent(int eventToTreat)
	{
		// Only one event is held; posting a new one before the tick thread handles it overwrites
		// the earlier one.
		this.eventToTreat = eventToTreat;
	}
	
	// Manages a system event.
	public void onSystemEvent(int event)
	{
		switch (event)
		{
			case SYSTEM_EVENT_START:
				// Statuses only change here; any other event value leaves applicationStatus as it
				// was.
				applicationStatus = STATUS_STARTED;
			break;

			case SYSTEM_EVENT_INTERRUPT:
				applicationStatus = STATUS_PAUSED;
			break;
			
			case SYSTEM_EVENT_RESUME:
				applicationStatus = STATUS_RESUMED;
			break;
		}
	
		//  Ends the application's thread.
		if (event == SYSTEM_EVENT_EXIT)
		{
			// The loop in run() checks this flag at the top of each pass, so the current tick
			// finishes before the thread ends.
			exitThread = true;
		}

		// Special processing for AUDIO to resume.
		if (event == SYSTEM_EVENT_RESUME)
		{
			/* The audio is resumed as a separate event on a later tick. */
			postSystemEvent(SYSTEM_EVENT_RESUME_AUDIO);
		}
		else
		{
			// No more event to treat.
			eventToTreat = SYSTEM_EVENT_NONE;
		}
	}
	
	// Entry point of the application's thread.
	public void run()
	{
		
		// The loop runs until onSystemEvent receives SYSTEM_EVENT_EXIT; only then does it fall
		// through to notifyDestroyed().
		while (!exitThread)
		{
			try
			{
				// Update clock.
				currTime = System.currentTimeMillis();
				
				// Treat the system events.
				if (eventToTreat != SYSTEM_EVENT_NONE)
					onSystemEvent(eventToTreat);
				
				// Updates the game.
				if( !isPaused )
					tickGameLogic();
				
				// Paints the display.
				repaint();
				serviceRepaints();
			
				// Recompute the ellapsed time, given we may not be able to sleep for long.
				long ellapsedTime = System.currentTimeMillis() - currTime;
				
				// Wait the remaining time.
				if (ellapsedTime < maxMillisPerTick)
				{
					try
					{
						thread.sleep(maxMillisPerTick - ellapsedTime); 
					}
					catch (Exception e) { }
				}
				else
				{
					try
					{
						thread.sleep(1);
					}
					catch (Exception e) { }
				}
				
				// Treat the system events.
				// (This second code is still necessary because if the game is paused while being sleeping, this eventuality must be taken into account.)
				if (eventToTreat != SYSTEM_EVENT_NONE)
					onSystemEvent(eventToTreat);
				
				// Kept so getElapsedMillisSinceLastTick() can report the real time between two
				// tick starts, sleep included.
				lastTime = currTime;
			}
			catch (Exception e)
			{
			}
		}
	
		// This happens when the game is exiting completely.
		MOBCanvas.midlet.notifyDestroyed();
	}
	
	// Paints the canvas.
	public void paint(Graphics g)
	{
		try
		{
			if( isPaused )
			{
				
				// Vertically centres a box 55 pixels plus three text lines high; the same height
				// is passed to drawBox below.
				int y = (getHeight() - (55 + menuGame.font.getHeight() * 3)) / 2;

				g.setColor(0, 0, 0);
				
				g.fillRect(0, 0, getWidth(), getHeight());

				menuGame.drawBox( g, 35, y, getWidth() - 70, 55 + menuGame.font.getHeight() * 3);

				menuGame.drawTitle(g, getUtfText(11),
									  (getWidth() - menuGame.getTitleWidth(getUtfText(11))) / 2, y + 20);

				
				// 绘制字体
				g.setFont(menuGame.font);
				String tabText;
				
				y += 40;

				// Draws the three pause lines, text ids 244 to 246, each with a one-pixel black
				// shadow under the white text.
				for( int i = 0; i < 3; i++ )
				{
					tabText = getUtfText(244 + i);

					//	绘制字体（先画阴影）
					g.setColor(0, 0, 0);
					g.drawString(tabText, (getWidth() - menuGame.font.stringWidth(tabText)) / 2 + 1, y + 1, Graphics.TOP|Graphics.LEFT);

					g.setColor(255, 255, 255);
					g.drawString(tabText, (getWidth() - menuGame.font.stringWidth(tabText)) / 2, y, Graphics.TOP|Graphics.LEFT);
					
					y += menuGame.font.getHeight();
				}
				
				// Draws the third of five equal slices of the soft key strip at the bottom right
				// corner.
				g.drawRegion(gameTopLevel.imgSoftkey, 2 * (gameTopLevel.imgSoftkey.getWidth() / 5), 0, gameTopLevel.imgSoftkey.getWidth() / 5, gameTopLevel.imgSoftkey.getHeight(), 0, (getWidth() - gameTopLevel.imgSoftkey.getWidth() / 5), (getHeight() - gameTopLevel.imgSoftkey.getHeight()), Graphics.TOP|Graphics.LEFT);
			}
			else
				paintGameView(g);
		}
		catch (Exception e) { }
	}
	
	// Receives a key pressed event.
	public void keyPressed(int keyCode)
	{
		// The right softkey leaves the pause screen.
		if( isPaused && keyCode == -7)
		{
			// Leaving the pause screen restarts the music that was playing, if any, since
			// hideNotify may have interrupted it.
			if( soundGame.soundBeingPlayedId != -1 )
				gameTopLevel.mediaManager.startMusic(0, soundGame.soundBeingPlayedId);
			// Returns without setting a key bit, so the right softkey press that unpauses never
			// reaches the game logic.
			isPaused = false;
			return;
		}

		if (keyCode == -6)
		{
			keyTypedStates |= MOB_KEYBIT_SOFTKEY_LEFT;
			return;
		}
		
		if (keyCode == -7)
		{
			keyTypedStates |= MOB_KEYBIT_SOFTKEY_RIGHT;
			return;
		}
		
		if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9)
		{
			// Digit keys are contiguous, so KEY_NUM0..KEY_NUM9 map to bits 1 << 0 .. 1 << 9,
			// matching MOB_KEYBIT_NUM0..NUM9.
			keyTypedStates |= (1 << (keyCode - KEY_NUM0));
			return;
		}
		
		switch (keyCode)
		{
			// Letter keys stand in for digits 1-9 on keyboards without a keypad.
			case 'r':
			case 'R':
				keyTypedStates |= MOB_KEYBIT_NUM1;
			return;

			case 't':
			case 'T':
				keyTypedStates |= MOB_KEYBIT_NUM2;
			return;
					
			case 'y':
			case 'Y':
				keyTypedStates |= MOB_KEYBIT_NUM3;
			return;
					
			case 'f':
			case 'F':
				keyTypedStates |= MOB_KEYBIT_NUM4;
			return;
					
			case 'g':
			case 'G':
				keyTypedStates |= MOB_KEYBIT_NUM5;
			return;
					
			case 'h':
			case 'H':
				keyTypedStates |= MOB_KEYBIT_NUM6;
			return;
					
			case 'v':
			case 'V':
				keyTypedStates |= MOB_KEYBIT_NUM7;
			return;
				
			case 'b':
			case 'B':
				keyTypedStates |= MOB_KEYBIT_NUM8;
			return;
				
			case 'n':
			case 'N':
				keyTypedStates |= MOB_KEYBIT_NUM9;
			return;
		}
		
		if (keyCode == KEY_POUND)
		{
			keyTypedStates |= MOB_KEYBIT_POUND;
			return;
		}
		
		if (keyCode == KEY_STAR)
		{
			keyTypedStates |= MOB_KEYBIT_STAR;
			return;
		}
	
		try
		{
			switch (getGameAction(keyCode))
			{
				case LEFT:
					keyTypedStates |= MOB_KEYBIT_LEFT;
				break;
						
				case RIGHT:
					keyTypedStates |= MOB_KEYBIT_RIGHT;
				break;
						
				case UP:
					keyTypedStates |= MOB_KEYBIT_UP;
				break;
						
				case DOWN:
					keyTypedStates |= MOB_KEYBIT_DOWN;
				break;
						
				case FIRE:
					keyTypedStates |= MOB_KEYBIT_SELECT;
				break;
			}
		}
		catch (Exception e)
		{
			// This Exception is thrown when there is no GAME ACTION associated with a particular key.
		}
	}
	
	// Receives a key released event.
	public void keyReleased(int keyCode)
	{
		// Mirrors keyPressed, but sets bits in keyReleasedStates; the pause check is absent here.
		if (keyCode == -6)
		{
			keyReleasedStates |= MOB_KEYBIT_SOFTKEY_LEFT;
			return;
		}
		
		if (keyCode == -7)
		{
			keyReleasedStates |= MOB_KEYBIT_SOFTKEY_RIGHT;
			return;
		}
		
		if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9)
		{
			keyReleasedStates |= (1 << (keyCode - KEY_NUM0));
			return;
		}
		
		switch (keyCode)
		{
			case 'r':
			case 'R':
				keyReleasedStates |= MOB_KEYBIT_NUM1;
			return;

			case 't':
			case 'T':
				keyReleasedStates |= MOB_KEYBIT_NUM2;
			return;
					
			case 'y':
			case 'Y':
				keyReleasedStates |= MOB_KEYBIT_NUM3;
			return;
					
			case 'f':
			case 'F':
				keyReleasedStates |= MOB_KEYBIT_NUM4;
			return;
					
			case 'g':
			case 'G':
				keyReleasedStates |= MOB_KEYBIT_NUM5;
			return;
					
			case 'h':
			case 'H':
				keyReleasedStates |= MOB_KEYBIT_NUM6;
			return;
					
			case 'v':
			case 'V':
				keyReleasedStates |= MOB_KEYBIT_NUM7;
			return;
				
			case 'b':
			case 'B':
				keyReleasedStates |= MOB_KEYBIT_NUM8;
			return;
				
			case 'n':
			case 'N':
				keyReleasedStates |= MOB_KEYBIT_NUM9;
			return;
		}
		
		if (keyCode == KEY_POUND)
		{
			keyReleasedStates |= MOB_KEYBIT_POUND;
			return;
		}
		
		if (keyCode == KEY_STAR)
		{
			keyReleasedStates |= MOB_KEYBIT_STAR;
			return;
		}
	
		try
		{
			switch (getGameAction(keyCode))
			{
				case LEFT:
					keyReleasedStates |= MOB_KEYBIT_LEFT;
				break;
						
				case RIGHT:
					keyReleasedStates |= MOB_KEYBIT_RIGHT;
				break;
						
				case UP:
					keyReleasedStates |= MOB_KEYBIT_UP;
				break;
						
				case DOWN:
					keyReleasedStates |= MOB_KEYBIT_DOWN;
				break;
						
				case FIRE:
					keyReleasedStates |= MOB_KEYBIT_SELECT;
				break;
			}
		}
		catch (Exception e)
		{
			// This Exception is thrown when there is no GAME ACTION associated with a particular key.
		}
	}
	

	// Receives a pointer pressed event.
	public void pointerPressed(int x, int y)
	{
	}	

	// Receives a pointer dragged event.
	public void pointerDragged(int x, int y)
	{
	}	

	// Receives a pointer released event.
	public void pointerReleased(int x, int y)
	{
	}
	
	// Sets the maximum time, in milliseconds,  between the update of the display.
	public void setMaxMillisPerTick(int maxMillisPerTick)
	{
		this.maxMillisPerTick = maxMillisPerTick;
	}
	
	// Sets the minimum time, in milliseconds,  between the update of the display.
	public void setMinMillisPerTick(int minMillisPerTick)
	{
		this.minMillisPerTick = minMillisPerTick;
	}
	
	// 得到从上一轮刷新到本轮刷新经过的毫秒数.
	public int getElapsedMillisSinceLastTick()
	{
		// Returns 0 on the first tick, when there is no previous tick time yet.
		if (lastTime != 0)
			return (int)(currTime - lastTime);
		else
			return 0;
	}
	
	// Nothing to update on this platform.
	public void updateKeyStates()
	{
	}
	
	public int getKeyTypedStates()
	{
		return keyTypedStates;
	}

	public int getKeyReleasedStates()
	{
		return keyReleasedStates;
	}

	/**
	 * Bits accumulate until this is called, so one press stays visible across ticks until reset.
	 */
	public void resetKeyStates()
	{
		keyTypedStates = 0;
		keyReleasedStates = 0;
	}
	
	public Image getResourceImage(String imageName)
	{
		Image image = null;
		
		/* Try to create the image. If it fails, perform a garbage collection and retry, up to 10 times. */
		for (int i = 0; i < 10; ++i)
		{
			try
			{
				image = Image.createImage(imageName);
			}
			catch (Exception e)
			{
				System.gc();
						
				try
				{
					thread.sleep(250);
				}
				catch (Exception e1) { }
				
				continue;
			}
		
			break;
		}
		
		return image;
	}

	public Image getResourceImageSimple(String imageName)
	{
		Image image = null;
		
		try
		{
			image = Image.createImage(imageName);
		}
		catch (Exception e)
		{
		}

		
		return image;
	}
	
	/**
	 * Always returns null; the pixel data is ignored.
	 */
	public Image getResourceImage(String imageName, byte[] pixels)
	{
		return null;
	}
	
	public byte[] getResourceBytes(String fileName)
	{
		InputStream inputStream = getClass().getResourceAsStream(fileName);
		byte[] data = null;

		try
		{
			// The array is sized by available(), so the result relies on the stream reporting
			// its full length.
			data = new byte[inputStream.available()];
			new DataInputStream(inputStream).readFully(data);
			inputStream.close();
		}
		catch (Exception e)
		{
			data = null;
		}

		return data;
	}
	
	public short[] getResourceShort(String fileName)
	{
		InputStream inputStream = getClass().getResourceAsStream(fileName);
		short[] data = null;

		try
		{
			// Values are big-endian 16-bit: bytes 0x01, 0x02 give 258. An odd trailing byte is
			// dropped.
			data = new short[inputStream.available() / 2];
			
			int i = 0;
			while (i < data.length)
			{
				data[i] = (short)((inputStream.read() << 8) + (inputStream.read()));
				i++;
			}

			inputStream.close();
		}
		catch (Exception e)
		{
			data = null;
		}

		return data;
	}
	
	// Draws a region of the image into a given location.
	public void imageDrawRegion(Image image, int x_src, int y_src, int width, int height, Graphics g, int x_dest, int y_dest)
	{
		g.drawRegion(image, x_src, y_src, width, height, Sprite.TRANS_NONE, x_dest, y_dest, Graphics.TOP|Graphics.LEFT);
	}
	
	// Draws a region of the image into a given location, with an horizontal flip.
	public void imageDrawRegionFlipX(Image image, int x_src, int y_src, int width, int height, Graphics g, int x_dest, int y_dest)
	{
		g.drawRegion(image, x_src, y_src, width, height, Sprite.TRANS_MIRROR, x_dest, y_dest, Graphics.TOP|Graphics.LEFT);
	}
	
	public String getUtfText(int stringId)
	{
		return Textfont.text_font[ stringId ];
	}

	/**
	 * Turns a signed byte into 0..255, for example -1 becomes 255.
	 */
	public int ubyte(byte value)
	{
		int ubyte = value;
		
		if (ubyte < 0)
			ubyte += 256;
		
		return ubyte;
	}

	public void activateUtfTextsResource(String fileName)
	{
		DataInputStream input = new DataInputStream(getClass().getResourceAsStream(fileName));
		
		int numStrings;
		
		try
		{
			/* Loads the number of strings to be loaded. */
			numStrings = (ubyte(input.readByte()) * 0x100) + ubyte(input.readByte());
			
			if (stringPool != null)
			{
				for (int i = 0; i < stringPool.length; i++)
					stringPool[i] = null;
				
				stringPool = null;
			}
			
			stringPool = new String[numStrings];
			
			/* Reads the strings themselves. */
			for (int i = 0; i < stringPool.length; i++)
			{
				/* WARNING : This is not compatible with non UTF-8 encodings ! */
				stringPool[i] = input.readUTF();
			}
			
			input.close();
		}
		catch (Exception e) { }
	}
	
	public byte[] loadFromPersistentStore(int recordID)
	{
		RecordStore persistentStore;
		
		/* Opens the persistent storage. */
		try
		{
			// Any failure to open or read yields null, including a missing record id.
			persistentStore = RecordStore.openRecordStore("HeavyWeap", true);
		}
		catch (Exception e1)
		{
			/* Indicates failure. */
			return null;
		}
		
		/* Extracts the data, having closed the persistent storage. */
		try
		{
			byte[] data = persistentStore.getRecord(recordID);
			persistentStore.closeRecordStore();
			return data;
		}
		catch (Exception e2)
		{
			try
			{
				persistentStore.closeRecordStore();
			}
			catch (Exception e3) { }
			
			return null;
		}
	}
	
	public boolean saveToPersistentStore(int recordID, byte[] data)
	{
		RecordStore persistentStore;
		
		/* Opens the persistent storage. */
		try
		{
			persistentStore = RecordStore.openRecordStore("HeavyWeap", true);
		}
		catch (Exception e1)
		{
			/* Indicates failure. */
			return false;
		}
		
		/* Stores the data, then closes the persistent storage. */
		try
		{
			/* Stores the data into the first (and ONLY) record in the storage for this HeavyWeap save. */
			if (persistentStore.getNumRecords() > 0)
				persistentStore.setRecord(recordID, data, 0x00, data.length);
			else
				persistentStore.addRecord(data, 0x00, data.length);
			persistentStore.closeRecordStore();
		}
		catch (Exception e2)
		{
			/* Indicates failure. */
			try
			{
				persistentStore.closeRecordStore();
			}
			catch (Exception e3) { }
			
			return false;
		}
		
		/* Indicates success. */
		return true;
	}

	// This function contains the game logic.
	abstract void tickGameLogic();
	
	// This function should paint the game into the provided graphics context.
	abstract void paintGameView(Graphics g);
	
	// This function is called when the game exits.
	abstract void exit();
}
