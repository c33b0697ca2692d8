package unnamed;

/**
 * The rows of a ScrollableList, linked in the order they were added.
 */
public final class ItemList {
   private MenuItem head;
   private MenuItem tail;

   public final MenuItem getHead() {
      return this.head;
   }

   public final MenuItem getTail() {
      return this.tail;
   }

   /**
    * The item must not already be in a list: its own next is not cleared, and adding one twice
    * links it to itself.
    */
   public final void add(MenuItem item) {
      if (this.head == null) {
         this.head = item;
      } else {
         this.tail.next = item;
         item.prev = this.tail;
      }

      this.tail = item;
   }
}
