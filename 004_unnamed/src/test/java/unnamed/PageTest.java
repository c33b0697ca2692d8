package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static unnamed.PortalRun.*;

import java.util.Vector;

import org.junit.Test;

/**
 * Job 2: a server page shows its promotion, labels, banner and rows with thumbnails; right and
 * left page through the "horizon" pages (leaderboard and table rows); fire on a row opens its
 * page and the right soft key comes back; fire on the promotion opens its page.
 */
public class PageTest {
   private static boolean has(Vector<MenuItem> rows, Class<?> kind) {
      return rows.stream().anyMatch(kind::isInstance);
   }

   @Test
   public void serverPageRowsPagingOpenAndBack() throws Exception {
      start();
      FormScreen root = behindHandshake();
      Vector<MenuItem> rows = rows(root);
      // The promotion is the first row, drawn as a ScrollingText.
      assertTrue(rows.get(0) instanceof ScrollingText);
      assertEquals("Khuyến mãi: tải miễn phí mọi nội dung hôm nay!", root.message.title);
      assertTrue(has(rows, TextItem2.class) && has(rows, BannerItem.class));
      ListItem news = (ListItem) rows.stream().filter(ListItem.class::isInstance).findFirst().get();
      // Thumbnails and banners load in the background, so the test waits for them.
      waitFor(() -> field(news, "icon") != null);
      waitFor(() -> field(rows.stream().filter(BannerItem.class::isInstance).findFirst().get(), "image") != null);

      press(RIGHT);
      waitLoaded("Bảng xếp hạng");
      assertTrue(has(rows(root), SimpleItem.class) && has(rows(root), ColumnItem.class));
      // On the last horizon page only the left arrow is offered.
      assertTrue(root.hasLeft && !root.hasRight);
      press(LEFT);
      waitLoaded("Trang chủ");

      select(root, ListItem.class, "Tin tức");
      press(FIRE);
      waitLoaded("Tin tức");
      // The opened page keeps root as its parent.
      assertSame(root, page().parent);
      assertNotNull(field(page(), "itemList"));
      press(RIGHT_SOFT);
      // Going back with the right soft key returns the same root object, not a rebuilt one.
      assertSame(root, page());

      // At most 20 presses of up to reach the promotion row, so the loop cannot run forever.
      for (int i = 0; i < 20 && !(list(root).getSelected() instanceof ScrollingText); ++i) {
         press(UP);
      }
      press(FIRE);
      waitLoaded("Khuyến mãi");
      assertTrue(field(rows(root).get(0), "text").toString().startsWith("Tải miễn phí mọi nội dung"));
   }
}
