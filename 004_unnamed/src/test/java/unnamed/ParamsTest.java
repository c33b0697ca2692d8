package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * How form values are put into urls, and file names taken out of them.
 */
public class ParamsTest {
   @Test
   public void formValuesArePercentEncodedAsUtf8() throws Exception {
      assertEquals("a+%c3%a9", ActionItem.urlEncode("a é"));
      assertEquals("x%26y%3dz%3f", ActionItem.urlEncode("x&y=z?"));
      // The characters - . _ * pass through unchanged.
      assertEquals("a-b.c_d*", ActionItem.urlEncode("a-b.c_d*"));
   }

   @Test
   public void fileNameOfAnImageUrl() {
      assertEquals("themebg-240x320.png", UrlUtils.getFileName("http://127.0.0.1:8004/img/themebg-240x320.png"));
      // A bare path with no host gives an empty name, not "top.png".
      assertEquals("", UrlUtils.getFileName("/top.png"));
   }
}
