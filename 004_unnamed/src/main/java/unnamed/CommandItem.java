package unnamed;

/**
 * A soft-key command: the id the page's onCommand switches on and the label shown on the key.
 */
public final class CommandItem {
   private int id;
   private String text;

   /**
    * Id and label are fixed here; there are no setters.
    */
   public CommandItem(int id, String text) {
      this.id = id;
      this.text = text;
   }

   public final int getId() {
      return this.id;
   }

   public final String getText() {
      return this.text;
   }
}
