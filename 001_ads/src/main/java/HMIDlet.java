/*
 * Routes each startApp call through three stages. The first call, tracked by the static firseSetup
 * flag, shows an FCanvas. The next call builds and shows a gameTopLevel and sets
 * GameMIDlet.activateGMG, and later calls only call showNotify on that canvas. startRealMIDlet
 * simply reruns startApp.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class HMIDlet extends MIDlet{

	public Display disp;
    private MOBCanvas canvas;
    public static boolean firseSetup = true;
	public void startApp(){
		
		if(firseSetup) {
			firseSetup = false;
	        Display.getDisplay(this).setCurrent(new FCanvas(this));
	       

		}else if(canvas == null) {
	        canvas = new gameTopLevel(this);
	        Display.getDisplay(this).setCurrent(canvas);
	        try {
                GameMIDlet.activateGMG = true;
            } catch (Exception e) { }
		}else {
			canvas.showNotify();
		}
	}
	public void startRealMIDlet(){
		startApp();
	}
	
	protected void destroyApp(boolean p0) throws MIDletStateChangeException {
		
	}

	protected void pauseApp() {
		
		
	}

}
