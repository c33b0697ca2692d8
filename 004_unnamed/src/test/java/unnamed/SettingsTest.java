package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static unnamed.PortalRun.*;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

import portal.PortalServer;

/**
 * Job 8: the usage counter (gim_times) and the settings (gim_config) are read back at the next
 * start, and each start counts one use down; then the record format they share.
 */
public class SettingsTest {
   @BeforeClass
   public static void startApp() throws Exception {
      start();
   }

   @Test
   public void counterAndSettingsReadBackAtTheNextStart() throws Exception {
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
      images.saveImage(new byte[]{4}, "a.png");
      images.deleteImage("a.png");
      assertNull(RecordStorage.readRecord("gim_images", "a.png"));
      assertEquals(3, RecordStorage.readRecord("gim_images", "b.png")[0]);
   }
}
