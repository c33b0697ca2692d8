/*
 * Publishes itself and a single GameScreen through static fields, shows that screen on each start,
 * and clears both fields when destroyed.
 */
package game;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class CMIDlet
  extends MIDlet
{
  public static GameScreen canvas;
  public static CMIDlet midlet;
  
  public CMIDlet()
  {
    midlet = this;
  }
  
  public void startApp()
  {
    // Reuses the existing screen when startApp runs again after a pause.
    if (canvas == null) {
      canvas = new GameScreen();
    }
    Display.getDisplay(midlet).setCurrent(canvas);
  }

  public void pauseApp() {}
  
  public void destroyApp(boolean unconditional)
  {
    midlet.notifyDestroyed();
    midlet = null;
    canvas = null;
  }
}
