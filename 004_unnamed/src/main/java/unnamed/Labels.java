package unnamed;

import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

/**
 * The UI labels, read from the label slice of the packed resource: UTF-8 lines "KEY=text".
 */
public final class Labels {
   private static Hashtable labels = new Hashtable();

   public static String get(String key) {
      // Null for a key the data lacks.
      return (String) labels.get(key);
   }

   public static void loadLabels(byte[] data) throws UnsupportedEncodingException {
      Tokenizer lines = new Tokenizer(new String(data, "UTF-8"), "\n");
      while (lines.hasMore()) {
         String line = lines.nextToken();
         int split = line.indexOf('=');
         // Lines without '=' or with an empty key are skipped; a later line with the same key
         // wins.
         if (split > 0) {
            // Only the first '=' splits, so a text may contain '='.
            labels.put(line.substring(0, split), line.substring(split + 1));
         }
      }
   }
}
