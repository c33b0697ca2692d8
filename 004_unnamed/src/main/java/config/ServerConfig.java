package config;

import java.util.Hashtable;

import unnamed.AppState;
import unnamed.DisplayThread;

/**
 * What every request to the server carries, and the app's restart and quit. actionTypes holds the
 * urls of SMS actions already sent: a later reply that offers one of them again opens the wait for
 * the account update instead of the menu.
 */
public final class ServerConfig {
   /**
    * One shared instance; Network adds each body chunk's length to its dataUsage.
    */
   public static ServerConfig instance = new ServerConfig();
   public static Hashtable actionTypes = new Hashtable();
   /**
    * Starts as an empty string, so page urls carry no extra query until setParams runs.
    */
   private static String params = "";
   /** Bytes received over the network. */
   public int dataUsage;

   /** The screen size and app id suffix, "&w=..&h=..&sex=..", appended to each page url. */
   public static void setParams(String value) {
      params = value;
   }

   public static String getParams() {
      return params;
   }

   /** Opens the root page again. */
   public final void restart() {
      AppState.instance.openItem();
   }

   public final void quit() {
      // Quits through the display thread rather than the MIDlet directly.
      DisplayThread.instance.shutdownApp();
   }
}
