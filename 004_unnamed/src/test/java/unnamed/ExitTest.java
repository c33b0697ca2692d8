package unnamed;

import static org.junit.Assert.assertTrue;
import static unnamed.PortalRun.*;

import java.util.Vector;

import org.junit.Test;

import config.ServerConfig;

/**
 * Job 7: the root page's options menu exits after a confirm that shows the data used.
 */
public class ExitTest {
   @Test
   public void exitConfirmShowsDataUsage() throws Exception {
      start();
      FormScreen root = behindHandshake();
      press(LEFT_SOFT, FIRE);
      waitFor(() -> root.dialog != null);
      String confirm = String.join(" ", (Vector<String>) field(root.dialog, "lines"));
      // The shown figure is dataUsage / 1024 / 2, so 4096 bytes reads as 2Kb.
      assertTrue(confirm, confirm.startsWith("Bạn đã sử dụng " + ServerConfig.instance.dataUsage / 1024 / 2 + "Kb."));
      assertTrue(ServerConfig.instance.dataUsage > 0);
      // The left soft key confirms the exit.
      press(LEFT_SOFT);
      waitFor(PortalRun::exited);
   }
}
