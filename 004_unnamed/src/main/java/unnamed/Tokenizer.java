package unnamed;

/**
 * Splits text at a delimiter, "," unless another is given. Past the last token nextToken gives "".
 */
public final class Tokenizer {
   private String text;
   private String delimiter;
   private int position;

   public Tokenizer(String text) {
      this(text, ",");
   }

   public Tokenizer(String text, String delimiter) {
      this.text = text;
      this.delimiter = delimiter;
   }

   public final boolean hasMore() {
      // Using <= lets a trailing delimiter yield a final "" token: "a," gives "a" then "". Empty
      // text gives a single "".
      return this.position <= this.text.length();
   }

   public final String nextToken() {
      if (!this.hasMore()) {
         return "";
      }

      int end = this.text.indexOf(this.delimiter, this.position);
      if (end < 0) {
         end = this.text.length();
      }

      String token = this.text.substring(this.position, end);
      // This skips past the delimiter. For "a,b": "a" moves position to 2, then "b" moves it to 4.
      // That is past length 3, so hasMore turns false.
      this.position = end + this.delimiter.length();
      return token;
   }
}
