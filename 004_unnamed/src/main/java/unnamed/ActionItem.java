/*
 * Holds one action entry read from a JSON object: id and title come from the top level, url and
 * type from a nested "action" object, and each field defaults to an empty string. A static helper
 * percent-encodes a string for a URL query, working on the modified UTF-8 bytes that
 * DataOutputStream writes.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class ActionItem {
   public String title;
   public String url;
   public String type;
   public String id;

   public ActionItem() {
   }

   /**
    * Writes the string with writeUTF and reads the bytes back. Letters, digits and . - * _ pass
    * through, a space becomes '+', and every other byte becomes '%' plus two lowercase hex digits,
    * so "a b/é" becomes "a+b%2f%c3%a9". If the encoded form exceeds 65535 bytes, writeUTF throws
    * UTFDataFormatException.
    */
   public static String urlEncode(String input) throws IOException {
      ByteArrayOutputStream bos = new ByteArrayOutputStream();
      DataOutputStream dos = new DataOutputStream(bos);
      StringBuffer sb = new StringBuffer();
      dos.writeUTF(input);
      ByteArrayInputStream bis = new ByteArrayInputStream(bos.toByteArray());
      // skip the two-byte length prefix written by writeUTF
      bis.read();
      bis.read();

      int c;
      while((c = bis.read()) >= 0) {
         if ((c < 97 || c > 122) && (c < 65 || c > 90) && (c < 48 || c > 57) && c != 46 && c != 45 && c != 42 && c != 95) {
            if (c == 32) {
               sb.append('+');
            } else if (c < 128) {
               c = (int)((char)c);
               sb.append('%');
               if (c < 16) {
                  sb.append('0');
               }

               sb.append(Integer.toHexString(c));
            } else {
               int next;
               int octet;
               // A lead byte below 224 starts a two-byte sequence, so the following byte is read
               // and encoded with it; modified UTF-8 also writes the NUL character this way.
               if (c < 224) {
                  octet = (char)c;
                  sb.append('%');
                  if (octet < 16) {
                     sb.append('0');
                  }

                  sb.append(Integer.toHexString(octet));
                  next = bis.read();
                  sb.append('%');
                  if (next < 16) {
                     sb.append('0');
                  }

                  sb.append(Integer.toHexString(next));
               } else if (c < 240) {
                  octet = (char)c;
                  sb.append('%');
                  if (octet < 16) {
                     sb.append('0');
                  }

                  sb.append(Integer.toHexString(octet));
                  next = bis.read();
                  octet = bis.read();
                  sb.append('%');
                  if (next < 16) {
                     sb.append('0');
                  }

                  sb.append(Integer.toHexString(next));
                  sb.append('%');
                  if (octet < 16) {
                     sb.append('0');
                  }

                  sb.append(Integer.toHexString(octet));
               }
            }
         } else {
            sb.append((char)c);
         }
      }

      return sb.toString();
   }

   /**
    * A JsonException from any of these reads is printed and skips the remaining reads, so fields
    * read before it keep their values and the rest stay empty.
    */
   public ActionItem(JsonObject obj) {
      this.id = "";
      this.type = "";
      this.url = "";
      this.title = "";

      try {
         if (obj.has("id")) {
            this.id = obj.getString("id");
         }

         if (obj.has("title")) {
            this.title = obj.getString("title");
         }

         JsonObject action = obj.getObject("action");
         if (action.has("url")) {
            this.url = action.getString("url");
         }

         if (action.has("type")) {
            this.type = action.getString("type");
         }
      } catch (JsonException e) {
         e.printStackTrace();
      }

   }
}
