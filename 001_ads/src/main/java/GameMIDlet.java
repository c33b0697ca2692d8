/*
 * Builds a gameTopLevel canvas on the first startApp and shows it, then passes later starts,
 * pauses and destruction to that canvas through showNotify, hideNotify and system event 0.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMIDlet extends MIDlet {

    private MOBCanvas canvas;          // the game canvas

    public static boolean activateGMG;
    public static String gmgURL;

    public GameMIDlet() {
    }

    public void startApp() {

        // Create the MobCanvas instance
        if (canvas == null) {

            // Create canvas
            canvas = new gameTopLevel(this);

            Display.getDisplay(this).setCurrent(canvas);

            getGMGURL();

        }   else   {
            // A later startApp, such as a resume after pauseApp, reuses the canvas built on the
            // first call.
            canvas.showNotify();
        }
    }

    public void getGMGURL()  {
        // Only sets the flag; it runs once, after the canvas is shown.
        activateGMG = true;
    }

    public void destroyApp(boolean unconditional) {
        canvas.postSystemEvent(0);
    }

    public void pauseApp() {
        canvas.hideNotify();
    }
}
