package unnamed;

/**
 * One row of the soft-key popup menu. getImage is the nested menu the row opens (none is ever
 * given, so it is null); selected marks an expanded row; extra is the list holding the row.
 */
public final class MenuEntry {
   private int id;
   private String name;
   private ItemList2 submenu;
   private boolean selected;
   private ItemList2 extra;

   /**
    * Submenu, selection and extra start unset; only setSelected and setExtra change them.
    */
   public MenuEntry(int id, String name) {
      this.id = id;
      this.name = name;
   }

   public final int getId() {
      return this.id;
   }

   public final String getName() {
      return this.name;
   }

   public final ItemList2 getImage() {
      return this.submenu;
   }

   public final boolean isSelected() {
      return this.selected;
   }

   public final void setSelected(boolean selected) {
      this.selected = selected;
   }

   public final ItemList2 getExtra() {
      return this.extra;
   }

   public final void setExtra(ItemList2 extra) {
      this.extra = extra;
   }

   public final String toString() {
      // The name, so a list that shows the entry shows its label.
      return this.name;
   }
}
