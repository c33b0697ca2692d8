package game;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import unnamed.Input2;
import unnamed.PlayerCharacter;

/**
 * The list behind a ShopScreen panel: it builds the menu's items, and keeps the first row shown
 * and the cursor row, which up and down move. Menus: 0 the equipped weapon, armour and accessory;
 * 1-3 the owned weapons, armours, accessories after a "back" row; 4-7 the bag tabs (usable items,
 * equipment not worn, materials, gems); 8, 9 the shop's equipment and items; 10 the two skills;
 * 12 the materials to exchange.
 */
final class Scene {
   static final Scene defaultScene = new Scene();
   private final ObjectList items = new ObjectList(this);
   private int menu;
   private int top;
   private int cursor;
   private int rows;

   void setMenu(int menu, boolean reset) {
      this.menu = menu;
      this.items.clear();
      PlayerCharacter hero = GameScreen.hero;
      switch (menu) {
      case 0:
         this.items.add(hero.inventory.get(String.valueOf(hero.stats[20])));
         this.items.add(hero.inventory.get(String.valueOf(hero.stats[21])));
         this.items.add(hero.inventory.get(String.valueOf(hero.stats[24])));
         break;
      case 1:
      case 2:
      case 3:
         // The null row is the "back" row; it keeps index 0 in menus 1-3, so the owned items start
         // at index 1.
         this.items.add(null);
         this.addSorted(hero.inventory, 0, menu == 1 ? 0 : menu == 2 ? 1 : 4);
         break;
      case 4:
      case 6:
      case 7:
         this.addSorted(hero.buffs, 1, menu == 4 ? 0 : menu - 5);
         break;
      case 5:
         this.addSorted(hero.inventory, 0, -1);
         break;
      case 8:
      case 9:
         this.addAll(Item.createByType((byte) 0, (byte) (menu - 8)));
         break;
      case 10:
         this.addAll(hero.equippedItems);
         break;
      case 12:
         this.addAll(Item.createDefaultSet());
         break;
      }
      // Rows shown: 3 for menus 0-3, 2 for the skills, 5 for the exchange and 4 for the rest.
      this.rows = menu <= 3 ? 3 : menu == 10 ? 2 : menu == 12 ? 5 : 4;
      if (reset) {
         this.top = 0;
         this.cursor = 0;
      }
      // Pulls the selection back onto the last row when the list has shrunk, first with the cursor
      // and then with top. An empty list ends with both at 0.
      while (this.top + this.cursor >= this.items.size() && this.top + this.cursor > 0) {
         if (this.cursor > 0) {
            --this.cursor;
         } else {
            --this.top;
         }
      }
   }

   private void addAll(Item[] all) {
      for (int i = 0; all != null && i < all.length; ++i) {
         this.items.add(all[i]);
      }
   }

   /**
    * Adds the items of the category whose slot (equipment) or bag tab (items) matches, by id; with
    * no slot given, the equipment that the hero does not wear.
    */
   private void addSorted(Hashtable from, int category, int kind) {
      Vector sorted = new Vector();
      for (Enumeration e = from.elements(); e.hasMoreElements(); ) {
         Item item = (Item) e.nextElement();
         // A row needs a matching stats[0]. With kind 0 or more, getPrice must also equal kind;
         // with kind below 0, items that isQuestItem accepts are left out.
         if (item.stats[0] != category || kind >= 0 && item.getPrice() != kind || kind < 0 && GameScreen.hero.isQuestItem(item)) {
            continue;
         }
         int at = 0;
         // This is an insertion by ascending id, so the order does not depend on the Hashtable's.
         // An equal id goes before the ones already placed.
         while (at < sorted.size() && ((Item) sorted.elementAt(at)).getId() < item.getId()) {
            ++at;
         }
         sorted.insertElementAt(item, at);
      }
      for (int i = 0; i < sorted.size(); ++i) {
         this.items.add(sorted.elementAt(i));
      }
   }

   /** Moves the cursor with up and down; true when the selected row changed. */
   boolean selectionChanged() {
      int before = this.top + this.cursor;
      if (Input2.isPressed(1)) {
         if (this.cursor > 0) {
            --this.cursor;
         } else if (this.top > 0) {
            --this.top;
         }
      } else if (Input2.isPressed(2) && before + 1 < this.items.size()) {
         if (this.cursor < this.rows - 1) {
            ++this.cursor;
         } else {
            ++this.top;
         }
      }
      // At either end nothing moves, so this returns false.
      return this.top + this.cursor != before;
   }

   Item getSelectedItem() {
      return this.getItemAt(this.top + this.cursor);
   }

   int getSelectedIndex() {
      return this.top + this.cursor;
   }

   Item getItemAt(int index) {
      // An index at or past the end gives null rather than failing.
      return index < this.items.size() ? (Item) this.items.get(index) : null;
   }

   int getItemCount() {
      return this.items.size();
   }

   int getCursorRow() {
      return this.cursor;
   }

   int getFirstIndex() {
      return this.top;
   }

   int getVisibleRows() {
      return this.rows;
   }

   void removeSlot(int index) {
      ObjectList.remove(this.items, index);
   }

   /** Builds the menu again from the start. */
   void resetSelection() {
      this.setMenu(this.menu, true);
   }

   /** Builds the menu again, keeping the cursor. */
   void refresh() {
      this.setMenu(this.menu, false);
   }

   static int getTopIndex(Scene scene) {
      return scene.top;
   }

   static int getCursorIndex(Scene scene) {
      return scene.cursor;
   }

   static void moveCursorUp(Scene scene) {
      --scene.cursor;
   }

   static void scrollUp(Scene scene) {
      if (scene.top > 0) {
         --scene.top;
      }
   }
}
