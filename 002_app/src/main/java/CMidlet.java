import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: shows the one GameCanvas, which runs the logo, the menus and the game.
 */
public class CMidlet extends MIDlet {
	GameCanvas canvas;

	protected void startApp() {
		// startApp runs again after pauseApp, so the existing canvas and its state are reused.
		if (canvas == null) {
			canvas = new GameCanvas(this);
		}
		Display.getDisplay(this).setCurrent(canvas);
		// Starts no second loop thread if the loop is already running.
		canvas.start();
	}

	protected void pauseApp() {
		canvas.stop();
	}

	protected void destroyApp(boolean unconditional) {
		// destroyApp can come before startApp has made the canvas.
		if (canvas != null) {
			canvas.stop();
			canvas.sound.stopAll();
		}
	}

	public void exitGame() {
		destroyApp(true);
		notifyDestroyed();
	}
}
