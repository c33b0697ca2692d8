package ksms;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.AppConfig;
import unnamed.AppState;
import unnamed.Assets;
import unnamed.DisplayThread;
import unnamed.SplashScreen;

/**
 * The MIDlet. Start order: settings, then the display loop (whose canvas fixes the screen size),
 * then images and labels and the saved theme, then the splash.
 */
public class BaseApp extends MIDlet {
   private DisplayThread thread;

   protected void startApp() {
      // startApp runs again after pauseApp; a running thread is only resumed, so nothing loads
      // twice.
      if (this.thread != null) {
         this.thread.resumeLoop();
         return;
      }

      AppConfig.loadAppProperties(this);
      // Created before the assets, which need the screen size its canvas fixes.
      this.thread = new DisplayThread(this, Display.getDisplay(this));
      Assets.loadResources();
      // applyState reads AppState.instance, so the instance must exist first.
      AppState.instance = new AppState();
      AppState.applyState();
      this.thread.show(new SplashScreen());
   }

   protected void pauseApp() {
      this.thread.pause();
   }

   protected void destroyApp(boolean unconditional) {
      this.thread.stopLoop();
   }

   public void quit() {
      // notifyDestroyed does not call destroyApp, so the loop is stopped here first.
      this.destroyApp(true);
      this.notifyDestroyed();
   }
}
