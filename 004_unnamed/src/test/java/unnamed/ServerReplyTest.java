package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static unnamed.PortalRun.*;

import org.junit.Test;

import config.ServerConfig;

/**
 * Job 5: a code 11 reply opens the menu of SMS packages; once one is sent, the next offer opens the
 * account-update wait screen; code 52 downloads a service update, then a theme update, stores them
 * and reopens the root page, also when a second service update has nothing new to fetch.
 */
public class ServerReplyTest {
   @Test
   public void menuWaitScreenServiceAndThemeUpdates() throws Exception {
      start();
      behindHandshake();
      Page tools = tools();
      select(tools, ButtonItem.class, "Mua gói dịch vụ");
      press(FIRE);
      waitFor(() -> tools.dialog instanceof MenuScreen);
      press(DOWN, FIRE);
      // Choosing the day package records its SMS text among the action types. The dialog then
      // shown is closed with the right soft key.
      waitFor(() -> ServerConfig.actionTypes.containsKey("MUA NGAY 8x66") && tools.dialog != null);
      press(RIGHT_SOFT);

      press(FIRE);
      waitFor(() -> page() instanceof UpdateScreen);
      // The wait screen's text is the package's exUrl with w, h and sex appended.
      assertEquals("buycheck.xm?pkg=1&w=240&h=320&sex=YOUR_APP_ID", page().text);
      press(RIGHT_SOFT);
      waitFor(() -> page() == tools);

      update(tools, "Cập nhật dịch vụ");
      assertEquals(2, AppState.instance.items.length);
      // a second update has nothing new to fetch and still reaches the root page
      update(tools(), "Cập nhật dịch vụ");
      // After the second update the service keeps version 2, and its icon stays stored.
      assertEquals(2, AppState.findItemById(1, AppState.instance.items).version);
      assertNotNull(RecordStorage.getInstance().loadImage("svc1.png"));

      update(tools(), "Cập nhật giao diện");
      assertEquals("themebg-240x320.png", AppState.instance.theme.urlA);
      // The background is loaded at the full screen height of 320.
      assertTrue(Assets.background != null && Assets.background.getHeight() == 320);
   }
}
