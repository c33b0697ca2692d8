package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static unnamed.PortalRun.*;

import java.util.Vector;

import org.junit.Test;
import org.microemu.app.ui.Message;

/**
 * Job 6: buttons run their actions: an SMS goes out through the stand-in and is reported, a WAP
 * link goes to the platform, a page url loads into the same page.
 */
public class ActionTest {
   @Test
   public void smsWapAndUrlActions() throws Exception {
      Vector<String> platform = new Vector<String>();
      // Platform messages are collected so the test can see the WAP link handed over.
      Message.addListener((level, title, text, error) -> platform.add(text));
      start();
      FormScreen root = behindHandshake();
      select(root, ListItem.class, "Tiện ích");
      press(FIRE);
      waitLoaded("Tiện ích");
      Page tools = page();

      select(tools, ButtonItem.class, "Gửi SMS chào bạn");
      press(FIRE);
      waitFor(() -> tools.dialog != null);
      // The dialog's first wrapped line holds the success text.
      assertEquals("Gửi tin nhắn thành công", ((Vector) field(tools.dialog, "lines")).get(0));
      // The right soft key closes the result dialog before the next button.
      press(RIGHT_SOFT);

      select(tools, ButtonItem.class, "Mở trang WAP");
      press(FIRE);
      waitFor(() -> platform.stream().anyMatch(m -> m.contains("/wap")));

      select(tools, ButtonItem.class, "Xem trang tin");
      press(FIRE);
      waitLoaded("Trang tin");
      // A page url replaces the rows of the same page; no new page opens.
      assertSame(tools, page());
      assertTrue(rows(tools).get(0) instanceof TextItem2);
   }
}
