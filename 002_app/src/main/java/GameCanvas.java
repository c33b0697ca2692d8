import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import app.map.ScrollOffset;
import billing.Purchase;
import core.engine.Sprites;

/**
 * The canvas of the MIDlet and its loop: about 15 frames a second it hands the queued keys to
 * the screen of the current state and paints it. States: 0 start, 1 loading the game scene,
 * 2 menu (MenuScreen), 3 game (DeathScreen), 4 the purchase panel over the game.
 */
public class GameCanvas extends Canvas implements Runnable {
	public static int screenWidth;
	public static int screenHeight;
	/**
	 * Read once, when the class is loaded.
	 */
	public static final int TILE_SIZE = ScrollOffset.tileSize;
	public static Font font;
	public static Random random = new Random();
	public static boolean soundOn = true;
	public static boolean inputLocked;
	public static String currentMusic = "0.mid";
	public static byte gameState;
	public static int serviceValue;

	/**
	 * 66 ms a frame is about 15 frames a second.
	 */
	static final int FRAME_TIME = 66;
	static final int LOAD_STEPS = 3;
	static final int SOFT_KEY_HEIGHT = 16;
	static Image[] softKeys = new Image[2];
	static byte nextState = -1;

	CMidlet midlet;
	Thread loop;
	/**
	 * volatile, so stop() called on another thread is seen by the loop.
	 */
	volatile boolean running;
	int[] keyQueue = new int[32];
	boolean[] keyPressedQueue = new boolean[32];
	int keyCount;
	int loadStep;

	MenuScreen menu;
	DeathScreen screen;
	boolean hasExtraMenu;
	TextPager textBox = new TextPager();
	Hero hero;
	Monsters monsters;
	Npcs npcs;
	ObjectHandler objects;
	Camera camera;
	MapLayer map;
	MapLayer foreground;
	Sprites sprites;
	Painter painter;
	Effects effects;
	Script script;
	Screens screens;
	Sound sound;
	World world;
	Saver saver;
	Settings settings;
	Marker marker;
	Purchase purchase;

	public GameCanvas(CMidlet midlet) {
		this.midlet = midlet;
		setFullScreenMode(true);
		screenWidth = getWidth();
		screenHeight = getHeight();
		font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		// Paints the frame synchronously, so the loop sleeps only after painting.
		setSoftKeys("soft_0", "soft_1");
		hero = new Hero(this);
		monsters = new Monsters(this);
		npcs = new Npcs(this);
		objects = new ObjectHandler(false, this);
		camera = new Camera(this);
		map = foreground = new MapLayer();
		sprites = new Sprites(monsters, objects);
		painter = new Painter(this);
		effects = new Effects(16);
		script = new Script();
		screens = new Screens(this);
		sound = new Sound();
		world = new World(this);
		saver = new Saver(this);
		settings = new Settings();
		marker = new Marker();
		purchase = new Purchase();
		gameState = 0;
	}

	/** Loads the soft-key label strips: one frame per label, SOFT_KEY_HEIGHT high, one under the other. */
	public static void setSoftKeys(String left, String right) {
		softKeys[0] = ImageUtil.loadImage(left);
		softKeys[1] = ImageUtil.loadImage(right);
	}

	/**
	 * Draws the labels of the left and right soft key in the lower corners; a label of -1 draws
	 * nothing. The last argument is not needed by the label strips.
	 */
	public static void drawSoftKeys(Graphics g, byte left, byte right, int unused) {
		for (int side = 0; side < 2; side++) {
			int label = side == 0 ? left : right;
			Image strip = softKeys[side];
			if (label < 0 || strip == null) {
				continue;
			}
			int x = side == 0 ? 2 : screenWidth - strip.getWidth() - 2;
			int y = screenHeight - SOFT_KEY_HEIGHT - 2;
			// The clip shows one label high. The strip is drawn label × 16 pixels higher, so with
			// label 2 it is drawn at y - 32.
			g.setClip(x, y, strip.getWidth(), SOFT_KEY_HEIGHT);
			g.drawImage(strip, x, y - label * SOFT_KEY_HEIGHT, 0);
		}
		// Restores the full-screen clip for whatever is drawn next.
		g.setClip(0, 0, screenWidth, screenHeight);
	}

	/** Asks for another state; the loop enters it before the next frame. */
	public static void changeState(byte state) {
		nextState = state;
	}

	/** Shows a number rising over the scene point x, y: damage dealt (positive), taken (negative) or 0 for a miss. */
	void showNumber(int value, int x, int y) {
		short[][] numbers = screen.floatingNumbers;
		for (int i = 0; i < numbers.length; i++) {
			// Column 4 at 0 means the entry is free. When none is free, the number is not shown.
			if (numbers[i][4] == 0) {
				numbers[i][0] = (short) value;
				numbers[i][1] = 0;
				// Stored as screen coordinates of this moment, so a later scroll does not move the
				// number.
				numbers[i][2] = (short) (x - ScrollOffset.getX());
				numbers[i][3] = (short) (y - ScrollOffset.getY());
				numbers[i][4] = 1;
				return;
			}
		}
	}

	void start() {
		if (!running) {
			running = true;
			loop = new Thread(this);
			loop.start();
		}
	}

	void stop() {
		// Only clears the flag; the loop ends after the current frame and its sleep.
		running = false;
	}

	public void run() {
		while (running) {
			long begin = System.currentTimeMillis();
			repaint();
			serviceRepaints();
			long rest = FRAME_TIME - (System.currentTimeMillis() - begin);
			try {
				// Sleeps at least 5 ms even when a frame overran.
				Thread.sleep(rest > 5 ? rest : 5);
			} catch (InterruptedException ex) {
				return;
			}
		}
	}

	protected void sizeChanged(int w, int h) {
		screenWidth = w;
		screenHeight = h;
	}

	/** The d-pad comes as game actions; soft keys, digits and letters as their codes. */
	int translate(int keyCode) {
		// Codes -1 to -5 become game actions; every other code passes as it is.
		if (keyCode <= -1 && keyCode >= -5) {
			return getGameAction(keyCode);
		}
		return keyCode;
	}

	/**
	 * Key events come on the event thread while handleKeys runs in paint. Once 32 are queued,
	 * further ones are dropped until the next frame.
	 */
	synchronized void queue(int key, boolean pressed) {
		if (keyCount < keyQueue.length) {
			keyPressedQueue[keyCount] = pressed;
			keyQueue[keyCount++] = key;
		}
	}

	protected void keyPressed(int keyCode) {
		queue(keyCode, true);
	}

	protected void keyReleased(int keyCode) {
		queue(keyCode, false);
	}

	void handleKeys() {
		int[] keys;
		boolean[] presses;
		int n;
		// Copies and empties the queue under the lock, then handles the keys outside it, so key
		// events are not held up.
		synchronized (this) {
			n = keyCount;
			keys = new int[n];
			presses = new boolean[n];
			System.arraycopy(keyQueue, 0, keys, 0, n);
			System.arraycopy(keyPressedQueue, 0, presses, 0, n);
			keyCount = 0;
		}
		// Once a state change is asked for, the rest of this batch is dropped, because the queue
		// is already emptied.
		for (int i = 0; i < n && nextState == -1; i++) {
			int fct = translate(keys[i]);
			if (presses[i]) {
				if (gameState == 2) {
					menu.handleKey(fct);
				} else if (gameState == 3) {
					screen.handleKey2(fct);
				} else if (gameState == 4) {
					screen.handleInput(fct);
				}
			} else {
				// Any release, in any state, clears inputLocked.
				inputLocked = false;
				if (gameState == 3) {
					screen.handleKeyRelease(fct);
				}
			}
		}
	}

	void enter(byte state) {
		// The game screen is released on entering any state.
		if (screen != null) {
			screen.releaseResources();
			screen.release();
			screen = null;
		}
		if (state == 2) {
			menu = new MenuScreen();
			menu.load(this, midlet);
			gameState = 2;
		} else if (state == 3) {
			if (menu != null) {
				menu.release();
				menu = null;
			}
			loadStep = 0;
			// The game is not entered at once: state 1 builds it over the next frames.
			gameState = 1;
		}
	}

	/** One step of loading the game scene a frame, under the loading bar. */
	void load(Graphics g) {
		// One step per frame in this order, because each step uses the screen made in step 0. On
		// the fourth frame the game starts and no bar is drawn.
		switch (loadStep) {
		case 0:
			screen = new DeathScreen(this);
			screen.loadAssets();
			break;
		case 1:
			screen.initScene();
			screen.resetState();
			break;
		case 2:
			DeathScreen.LastTaskType = 0;
			hero.stop();
			screen.updateScene();
			break;
		default:
			gameState = 3;
			return;
		}
		loadStep++;
		screen.drawProgressBar(g, loadStep, LOAD_STEPS);
	}

	/** The base of every frame: a cleared screen, and in play one step of the world. */
	public void paintScene(Graphics g) {
		g.setClip(0, 0, screenWidth, screenHeight);
		g.setColor(0);
		g.fillRect(0, 0, screenWidth, screenHeight);
		g.setFont(font);
		// The world steps only during play. Hero.takeHit sets LastTaskType to 5 on death, which
		// stops it.
		if (gameState == 3 && DeathScreen.LastTaskType == 0 && !GameState.paused) {
			world.update();
		}
	}

	protected void paint(Graphics g) {
		g.setFont(font);
		handleKeys();
		if (gameState == 0) {
			// The first frame goes straight to the menu.
			nextState = 2;
		}
		// Entered before the switch, so the new state paints in this same frame.
		if (nextState != -1) {
			byte state = nextState;
			nextState = -1;
			enter(state);
		}
		switch (gameState) {
		case 1:
			load(g);
			break;
		case 2:
			menu.paint(g);
			break;
		case 3:
			screen.paint(g);
			break;
		case 4:
			screen.drawPanel(g);
			break;
		}
		sound.update();
	}
}
