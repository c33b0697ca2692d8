package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

/**
 * How form values and list texts are put into and taken out of urls.
 */
public class ParamsTest {
   @Test
   public void formValuesArePercentEncodedAsUtf8() throws Exception {
      assertEquals("a+%c3%a9", ActionItem.urlEncode("a é"));
      assertEquals("N%e1%bb%af", ActionItem.urlEncode("Nữ"));
      assertEquals("x%26y%3dz%3f", ActionItem.urlEncode("x&y=z?"));
      assertEquals("a-b.c_d*", ActionItem.urlEncode("a-b.c_d*"));
   }

   @Test
   public void tokenizerKeepsEmptyTokens() {
      Tokenizer date = new Tokenizer("15-03-1995", "-");
      assertEquals("15", date.nextToken());
      assertEquals("03", date.nextToken());
      assertEquals("1995", date.nextToken());
      assertFalse(date.hasMore());

      Tokenizer list = new Tokenizer("a,,b");
      assertEquals("a", list.nextToken());
      assertEquals("", list.nextToken());
      assertEquals("b", list.nextToken());
      assertFalse(list.hasMore());
   }

   @Test
   public void fileNameOfAnImageUrl() {
      assertEquals("themebg-240x320.png", UrlUtils.getFileName("http://127.0.0.1:8004/img/themebg-240x320.png"));
      assertEquals("", UrlUtils.getFileName("/top.png"));
   }
}
