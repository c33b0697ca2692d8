package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static unnamed.PortalRun.*;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

import portal.PortalServer;

/**
 * Job 8: the usage counter (gim_times), the settings (gim_config), the service list
 * (gim_service_config) and the theme (gim_theme) are read back when the MIDlet starts again, and
 * each start counts one use down; then the record format they share.
 */
public class SettingsTest {
   @BeforeClass
   public static void startApp() throws Exception {
      start();
   }

   private static int pixel(Image image) {
      int[] pixel = new int[1];
      image.getRGB(pixel, 0, 1, 0, 0, 1, 1);
      return pixel[0];
   }

   @Test
   public void settingsServicesAndThemeReadBackAtTheNextStart() throws Exception {
      assertEquals("", AppConfig.lastLabel);
      behindHandshake();
      update(tools(), "Cập nhật dịch vụ");
      update(tools(), "Cập nhật giao diện");

      // what an earlier run left: the counter of a first-time reply and an activated account
      RecordStorage.getInstance().saveTimestamp("5");
      AppConfig.atv = 2;
      AppConfig.saveConfig();
      // atv is reset only in memory, so the 2 read after the restart must come from gim_config.
      AppConfig.atv = 0;
      Page last = page();
      // Left soft and fire bring the quit dialog, and left soft on it quits.
      press(LEFT_SOFT, FIRE);
      waitFor(() -> last.dialog != null);
      press(LEFT_SOFT);
      waitFor(PortalRun::exited);

      restart();
      assertEquals(2, AppConfig.atv);
      // The start counts one use down: the stored 5 is sent as times=4 and saved back.
      waitFor(() -> PortalServer.requests.stream().anyMatch(r -> r.startsWith("/altpnew/acc.php?&times=4&")));
      assertEquals("4", new String(RecordStorage.readRecord("gim_times", "")));
      assertEquals("quiz.xm?n=0", AppState.findItemById(2, AppState.instance.items).url);
      assertEquals("themebg-240x320.png", AppState.instance.theme.urlA);
      // Comparing a pixel shows the background was loaded from the stored image, not only named.
      assertEquals(pixel(RecordStorage.getInstance().loadImage("themebg-240x320.png")), pixel(Assets.background));
   }

   /**
    * A record is a UTF key, an int length and the bytes; gim_config holds quoted values; images
    * are appended, and deleting a name removes every copy of it.
    */
   @Test
   public void recordFormat() throws Exception {
      AppConfig.saveConfig();
      RecordStore store = RecordStore.openRecordStore("gim_config", false);
      DataInputStream record = new DataInputStream(new ByteArrayInputStream(store.getRecord(store.enumerateRecords(null, null, false).nextRecordId())));
      store.closeRecordStore();
      assertEquals("", record.readUTF());
      byte[] json = new byte[record.readInt()];
      record.readFully(json);
      assertEquals("0", new JsonObject(new String(json, "UTF-8")).getString("type"));

      RecordStorage images = RecordStorage.getInstance();
      images.saveImage(new byte[]{1, 2}, "a.png");
      images.saveImage(new byte[]{3}, "b.png");
      // a.png is stored twice. The delete must remove both copies, or readRecord would still find
      // the second.
      images.saveImage(new byte[]{4}, "a.png");
      images.deleteImage("a.png");
      assertNull(RecordStorage.readRecord("gim_images", "a.png"));
      // b.png, stored between the two copies, is left in place.
      assertEquals(3, RecordStorage.readRecord("gim_images", "b.png")[0]);
   }
}
