package unnamed;

import static org.junit.Assert.assertEquals;
import static unnamed.PortalRun.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

import portal.PortalServer;

/**
 * Job 8: the usage counter (gim_times) and the settings (gim_config) are read back at the next
 * start, and each start counts one use down.
 */
public class SettingsTest {
   @Test
   public void counterAndSettingsReadBackAtTheNextStart() throws Exception {
      start();
      assertEquals("", AppConfig.lastLabel);

      // what an earlier run left: the counter of a first-time reply and an activated account
      RecordStorage.getInstance().saveTimestamp("5");
      AppConfig.atv = 2;
      AppConfig.saveConfig();
      AppConfig.atv = 0;

      // the next start
      AppConfig.loadAppProperties(MIDletBridge.getCurrentMIDlet());
      assertEquals("5", AppConfig.lastLabel);
      assertEquals(2, AppConfig.atv);
      DisplayThread.instance.getScreenManager().show(new SplashScreen());
      waitFor(() -> PortalServer.requests.stream().anyMatch(r -> r.startsWith("/altpnew/acc.php?&times=4&")));
      assertEquals("4", new String(RecordStorage.readRecord("gim_times", "")));
   }
}
