package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.PortalRun.*;

import javax.microedition.lcdui.Image;

import org.junit.Test;

import portal.PortalServer;

/**
 * Job 1: the splash runs the account handshake; the unpaid reply brings the register-or-exit
 * prompt, and register sends the SMS and waits for the account update. A send that fails quits,
 * and so does the network error shown when the server can't be reached.
 */
public class StartTest {
   /** The colour of one pixel of the page as it paints itself. */
   private static int shot(Page page, int x, int y) {
      // The page is painted into an off-screen image of screen size, so its pixels can be read
      // back.
      Image image = Image.createImage(Ui.screenWidth, Ui.screenHeight);
      GfxContext gfx = new GfxContext();
      gfx.setGraphics(image.getGraphics());
      page.paint(gfx);
      int[] pixel = new int[1];
      image.getRGB(pixel, 0, 1, x, y, 1, 1);
      return pixel[0];
   }

   @Test
   public void unpaidHandshakePromptsAndRegisterWaitsForTheUpdate() throws Exception {
      start(false);
      SplashScreen offline = (SplashScreen) page();
      waitFor(() -> offline.dialog instanceof DownloadPopup);
      // The alpha byte is masked off before the colour is compared.
      assertEquals("the dialog box", 0x252525, shot(offline, 20, 295) & 0xffffff);
      press(RIGHT_SOFT);
      waitFor(PortalRun::exited);

      PortalServer.start(port);
      restart();
      SplashScreen failed = (SplashScreen) page();
      waitFor(() -> failed.dialog instanceof PromptScreen);
      // In this first request, times and date are empty.
      assertTrue(PortalServer.requests.get(0).startsWith("/altpnew/acc.php?&times=&v=1.1.0&date=&ref=DUNNO"));

      // The stub's send now throws, so the register SMS fails and an error dialog replaces the
      // prompt.
      org.microemu.cldc.sms.Connection.failing = true;
      press(LEFT_SOFT);
      waitFor(() -> failed.dialog != null && !(failed.dialog instanceof PromptScreen));
      press(RIGHT_SOFT);
      waitFor(PortalRun::exited);
      // A failed send never finishes the splash or opens the root page.
      assertTrue("the root page opened", !failed.finished && page() == failed);
      // Sends made later in this JVM succeed again.
      org.microemu.cldc.sms.Connection.failing = false;

      restart();
      SplashScreen splash = (SplashScreen) page();
      waitFor(() -> splash.dialog instanceof PromptScreen);
      press(LEFT_SOFT);
      waitFor(() -> page() instanceof UpdateScreen);
      waitFor(() -> PortalServer.requests.stream().anyMatch(r -> r.contains("home.xm?a=getapplist")));
      // The splash stays unfinished on the update screen, because the server keeps answering
      // unpaid.
      assertTrue("the splash never went on", !splash.finished);

      press(RIGHT_SOFT);
      waitFor(PortalRun::exited);
   }
}
