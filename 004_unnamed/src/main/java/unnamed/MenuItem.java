package unnamed;

/**
 * A row of a ScrollableList. top is in list content coordinates; layout sets it and measure the
 * height. Rows are linked into their ItemList; the find methods skip rows that are not focusable.
 */
public abstract class MenuItem {
   public int top;
   public int height;
   public int width;
   public boolean focused;
   public boolean selected;
   /** The action a row or button runs when fired. */
   public Action action;
   MenuItem next;
   MenuItem prev;
   private boolean focusable;

   public abstract void measure();

   public abstract void paint(GfxContext gfx, boolean selected);

   public final int getTop() {
      return this.top;
   }

   public final void setTop(int top) {
      this.top = top;
   }

   public final int getY() {
      // Same as getTop: the position in list content coordinates.
      return this.top;
   }

   public final int getHeight() {
      return this.height;
   }

   public final void setItemHeight(int height) {
      this.height = height;
   }

   /**
    * Does nothing; rows that change over time override it.
    */
   public void onTick(int delta) {
   }

   public void focus() {
      this.focused = true;
   }

   public void unfocus() {
      this.focused = false;
   }

   /**
    * Returns true when the row used the key.
    */
   public boolean onKey(int key) {
      return false;
   }

   public final MenuItem getNext() {
      return this.next;
   }

   public final MenuItem getPrev() {
      return this.prev;
   }

   public final MenuItem findNextNode() {
      MenuItem item = this.next;
      // Stops at the end of the list and returns null; it does not wrap.
      while (item != null && !item.focusable) {
         item = item.next;
      }
      return item;
   }

   public final MenuItem findPrevNode() {
      MenuItem item = this.prev;
      while (item != null && !item.focusable) {
         item = item.prev;
      }
      return item;
   }

   public final Object getTag() {
      // The tag is the row's action.
      return this.action;
   }

   public final void setAction(Action action) {
      this.action = action;
   }

   public final void setFocusable(boolean focusable) {
      this.focusable = focusable;
   }

   /**
    * Frames the row in the highlight colour.
    */
   public final void paintBorder(GfxContext gfx, int height) {
      gfx.setColor(16160547);
      // drawRect covers width + 1 by height + 1 pixels, so screenWidth - 1 spans the screen and
      // callers pass one less than the row height.
      gfx.drawRect(0, this.top, Ui.screenWidth - 1, height);
   }
}
