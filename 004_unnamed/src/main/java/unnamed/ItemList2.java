/*
 * Ordered list of menu entries that tracks a selected entry and a width wide enough for the
 * longest name plus 6 pixels, never below 100.
 */
package unnamed;

import java.util.Vector;

public final class ItemList2 {
    private int selectedIndex;
    private MenuEntry selected;
    private Vector items;
    private int itemWidth;
    private MenuEntry pending;

    public ItemList2() {
        this((Vector) null);
    }

    private ItemList2(Vector entries) {
        this.selectedIndex = 0;
        this.selected = null;
        this.items = new Vector();
        this.itemWidth = 100;
        this.pending = null;

        for (int i = 0; i < this.items.size(); ++i) {
            if (this.itemWidth < Ui.getTextFont().measureText(((MenuEntry) this.items.elementAt(i)).getName()) + 6) {
                this.itemWidth = Ui.getTextFont().measureText(((MenuEntry) this.items.elementAt(i)).getName()) + 6;
            }
        }

    }

    public final int getSelectedIndex() {
        return this.selectedIndex;
    }

    /**
     * Clamps the index into range before fetching; on an empty list the clamp gives -1 and
     * elementAt throws, so call this only once items exist.
     */
    public final void setSelectedIndex(int index) {
        if (index < 0) {
            index = 0;
        } else if (index >= this.items.size()) {
            index = this.items.size() - 1;
        }

        this.selectedIndex = index;
        this.selected = (MenuEntry) this.items.elementAt(this.selectedIndex);
    }

    public final MenuEntry getSelected() {
        return this.selected;
    }

    public final Vector getItems() {
        // Returns the live vector, so elements added through it skip the width update in addItem.
        return this.items;
    }

    public final void addItem(MenuEntry entry) {
        // Each entry gets a reference to this list, and the width only grows, to the name width
        // plus 6.
        entry.setExtra(this);
        if (this.itemWidth < Ui.getTextFont().measureText(entry.getName()) + 6) {
            this.itemWidth = Ui.getTextFont().measureText(entry.getName()) + 6;
        }

        this.items.addElement(entry);
    }

    public final int getItemWidth() {
        return this.itemWidth;
    }
}
