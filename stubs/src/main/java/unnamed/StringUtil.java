package unnamed;

import java.util.Vector;

/**
 * Stand-in for the billing service's text helpers (003_unnamed's PurchaseManager). The service's
 * data is hidden (encoded); this stand-in decodes nothing: dc, a2 and a3 hand the bytes back as
 * they are. a picks the codes of an offer from ee and gg, which only decoded data would fill.
 */
public class StringUtil {
   public static String wa;
   public static String wb;
   public static String[] ee;
   public static String[] gg;

   public static void a(int slot) {
      wa = ee != null && slot < ee.length ? ee[slot] : null;
      wb = gg != null && slot < gg.length ? gg[slot] : null;
   }

   public static byte[] dc(byte[] data) {
      return data;
   }

   public static void a2(byte[] data, byte[] key) {
   }

   public static String a3(byte[] data) {
      return new String(data);
   }

   public static String[] split(String text, String separator) {
      Vector parts = new Vector();
      int start = 0;
      int at;
      while ((at = text.indexOf(separator, start)) >= 0) {
         parts.addElement(text.substring(start, at));
         start = at + separator.length();
      }
      parts.addElement(text.substring(start));
      String[] result = new String[parts.size()];
      parts.copyInto(result);
      return result;
   }
}
