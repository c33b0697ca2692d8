package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

/**
 * The reading of server replies: JSON values as the callers read them, and what a reply's status
 * code lets through.
 */
public class ReplyTest {
   @Test
   public void jsonReadsNumbersAsTextAbsentAsNullAndMissingAsError() throws Exception {
      JsonObject json = new JsonObject("{\"code\":52,\"on\":\"true\",\"none\":null,\"list\":[7,\"a\"]}");
      // A number comes back as its text, and getBoolean accepts the string "true".
      assertEquals("52", json.getString("code"));
      assertTrue(json.getBoolean("on"));
      // isNull is true both for a null value and for a missing key, while getString of a missing
      // key throws.
      assertTrue(json.isNull("none") && json.isNull("absent"));
      assertEquals("7", json.getArray("list").getString(0));
      try {
         json.getString("absent");
         fail();
      } catch (JsonException expected) {
      }
      try {
         // Truncated input throws JsonException as well.
         new JsonObject("{\"code\":");
         fail();
      } catch (JsonException expected) {
      }
   }

   @Test
   public void dataIsReadOnlyForCodeZero() throws Exception {
      Response ok = new Response(new JsonObject("{\"status\":{\"code\":\"0\",\"message\":\"\"},\"data\":{\"type\":\"firstTime\",\"item\":[\"10\"]},"
            + "\"promotion\":{\"id\":\"3\",\"title\":\"P\",\"action\":{\"type\":\"aURL\",\"url\":\"page.xm?id=3\"}}}"));
      assertEquals(0, ok.statusCode);
      assertEquals("firstTime", ok.type);
      assertEquals("10", ok.items.getString(0));
      // An empty status message gives no message at all.
      assertNull(ok.message);
      assertEquals("page.xm?id=3", ok.promotion.url);

      // The code " 3 " is trimmed and read as 3. Any code but 0 leaves data, type and ads null and
      // fills message from status.
      Response refused = new Response(new JsonObject("{\"status\":{\"code\":\" 3 \",\"message\":\"M\",\"action\":{\"type\":\"regSMS\",\"url\":\"DK APP 8x77\"}},"
            + "\"ads\":{\"message\":\"A\"},\"data\":{\"type\":\"x\",\"item\":[\"0\"]}}"));
      assertEquals(3, refused.statusCode);
      assertNull(refused.data);
      assertNull(refused.type);
      assertNull(refused.ads);
      assertEquals("M", refused.message.message);
      assertEquals("regSMS", refused.message.actionType);
      assertEquals("DK APP 8x77", refused.message.actionUrl);
   }
}
