package unnamed;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

import portal.PortalServer;

import static org.junit.Assert.assertTrue;

/**
 * Starts ksms.BaseApp headless at 240x320 against the stand-in server on a free loopback port,
 * and presses the device's keys as a user would: up -1, down -2, left -3, right -4, fire -5,
 * soft keys -6 and -7.
 */
final class PortalRun {
   static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

   /** The loopback port the app is given for its server. */
   static int port;

   static void start() throws Exception {
      start(true);
   }

   /** Starts the app, with the stand-in server running or with nothing listening on its port. */
   static void start(boolean server) throws Exception {
      // Port 0 has the system pick a free port, and the socket is closed at once so PortalServer
      // can bind that port.
      try (ServerSocket free = new ServerSocket(0)) {
         port = free.getLocalPort();
      }
      // With server false nothing listens on the port, so every request the app makes fails to
      // connect.
      if (server) {
         PortalServer.start(port);
      }
      File jad = File.createTempFile("portal", ".jad");
      try (FileWriter out = new FileWriter(jad)) {
         out.write("MIDlet-Name: portal\nMIDlet-Version: 1.1.0\nMIDlet-Vendor: portal\nMIDlet-1: BaseApp,,ksms.BaseApp\n"
               + "baseurl: http://127.0.0.1:" + port + "/altpnew/\n");
      }
      // The system class loader makes the classes the test reads, such as DisplayThread and
      // AppConfig, the same ones the app runs.
      Headless.main(new String[]{"--appclassloader", "system", "--resizableDevice", "240", "320", "--propertiesjad", jad.getPath(), "ksms.BaseApp"});
      // Callers start from a known screen: the display thread exists and shows the splash.
      waitFor(() -> DisplayThread.instance != null && DisplayThread.currentScreen() instanceof SplashScreen);
   }

   /** Starts the MIDlet again once it has quit, in the same emulator and on the same record stores. */
   static void restart() throws Exception {
      // The old page is kept so the wait below can tell the new splash from the one before the
      // quit.
      Page old = page();
      // Common's instance field is private, so reflection reaches it to start the MIDlet again
      // without a new emulator.
      Field common = Common.class.getDeclaredField("instance");
      common.setAccessible(true);
      ((Common) common.get(null)).initMIDlet(true);
      waitFor(() -> !exited() && page() != old && page() instanceof SplashScreen);
   }

   /** Tries begin behind the account handshake: the test opens the page the handshake leads to. */
   static FormScreen behindHandshake() {
      AppState.instance.openItem();
      // No dialog may be open, so the next key goes to the page and not to a popup.
      waitFor(() -> page().getTitle().equals("Trang chủ") && page().dialog == null);
      return (FormScreen) page();
   }

   /** Opens the tools page from the root page. */
   static Page tools() {
      select(page(), ListItem.class, "Tiện ích");
      press(FIRE);
      waitLoaded("Tiện ích");
      return page();
   }

   /** Fires an update button of the tools page and waits for the root page it reopens. */
   static void update(Page tools, String button) {
      select(tools, ButtonItem.class, button);
      press(FIRE);
      waitFor(() -> page() != tools && page().getTitle().equals("Trang chủ"));
   }

   /** The app has quit: MicroEmulator's launcher runs in its place. */
   static boolean exited() {
      return !(MIDletBridge.getCurrentMIDlet() instanceof ksms.BaseApp);
   }

   static DisplayAccess display() {
      return MIDletBridge.getMIDletAccess().getDisplayAccess();
   }

   static Page page() {
      return DisplayThread.currentScreen();
   }

   /**
    * Each key is pressed and released, then the app is given 150 ms to act before the next key.
    */
   static void press(int... keys) {
      for (int key : keys) {
         display().keyPressed(key);
         display().keyReleased(key);
         sleep(150);
      }
   }

   /** Chooses the command of the form or text box on screen whose type is type (Command.OK...). */
   static void choose(int type) {
      Displayable current = display().getCurrent();
      Vector commands = display().getCurrentUI().getCommandsUI();
      for (int i = 0; i < commands.size(); ++i) {
         Command command = ((CommandUI) commands.elementAt(i)).getCommand();
         if (command.getCommandType() == type) {
            display().commandAction(command, current);
            sleep(150);
            return;
         }
      }
      throw new AssertionError("no command of type " + type);
   }

   /** Waits for the page to load and its reply to be shown. */
   static void waitLoaded(String title) {
      // The title alone can match a page that is still waiting, so the DownloadPopup must also be
      // gone.
      waitFor(() -> page().getTitle().equals(title) && !(page().dialog instanceof DownloadPopup));
   }

   static void waitFor(BooleanSupplier condition) {
      // Gives up after 15 s, checking every 50 ms, and fails the test with "timed out".
      long end = System.currentTimeMillis() + 15000;
      while (!condition.getAsBoolean()) {
         assertTrue("timed out", System.currentTimeMillis() < end);
         sleep(50);
      }
   }

   /** The rows of a page's list, in order. */
   static Vector<MenuItem> rows(Page page) {
      Vector<MenuItem> rows = new Vector<MenuItem>();
      // Follows the linked rows from the head until next is null, so an empty list gives an empty
      // vector.
      for (MenuItem row = list(page).items.getHead(); row != null; row = row.getNext()) {
         rows.add(row);
      }
      return rows;
   }

   static ScrollableList list(Page page) {
      return (ScrollableList) field(page, "itemList");
   }

   static Object field(Object owner, String name) {
      try {
         // getDeclaredField looks only at the object's own class, so a field declared in a
         // superclass ends in an AssertionError.
         Field field = owner.getClass().getDeclaredField(name);
         field.setAccessible(true);
         return field.get(owner);
      } catch (ReflectiveOperationException e) {
         throw new AssertionError(e);
      }
   }

   /** Presses down, then up, until the selected row is of the given kind and shows text. */
   static void select(Page page, Class<?> kind, String text) {
      // Up to 20 presses down and then 20 up, so a row above the start is still found; 40 presses
      // without a match fail.
      for (int i = 0; i < 40; ++i) {
         MenuItem row = list(page).getSelected();
         // A TextField row is matched by its label, any other row by its private title field.
         if (kind.isInstance(row) && text.equals(row instanceof TextField ? ((TextField) row).label : field(row, "title"))) {
            return;
         }
         press(i < 20 ? DOWN : UP);
      }
      throw new AssertionError("no row " + text);
   }

   static void sleep(long ms) {
      try {
         Thread.sleep(ms);
      } catch (InterruptedException e) {
         throw new AssertionError(e);
      }
   }
}
