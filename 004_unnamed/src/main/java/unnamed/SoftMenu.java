/*
 * Draws the two soft-key labels and a cascading options menu above the key bar, and turns key
 * codes into commands for registered listeners. While closed, key -32 opens the menu when it has
 * items or else fires leftItem, and key -64 fires rightItem. While open, an entry holds its nested
 * list in getImage, and its isSelected flag marks that list as open; getCurrentItem follows this
 * chain to the active entry, which paint, onKey and closeMenu all depend on. dispatch handles two
 * reserved entry ids itself and passes everything else to each listener.
 */
package unnamed;

import java.util.Vector;

import config.ServerConfig;

public final class SoftMenu {
    /**
     * Left label used whenever the menu has items.
     */
    public static String DEFAULT_TITLE = "Tùy chọn";

    private String leftLabel = "";
    private String rightLabel = "";

    private String selectLabel = Labels.get("COMMON_SELECT");
    private String cancelLabel = Labels.get("COMMON_CANCEL");

    private ItemList2 menu;
    private boolean open = false;
    /**
     * Set together with open when key -32 opens the menu; paint, onKey and getCurrentItem branch
     * on it.
     */
    private boolean subOpen;

    private CommandItem leftItem;
    private CommandItem rightItem;

    private Vector listeners = new Vector();

    public void addListener(CommandListener2 listener) {
        listeners.addElement(listener);
    }

    /**
     * Both setters keep one rule for the left label: a menu with items gives DEFAULT_TITLE,
     * otherwise leftItem's text, otherwise empty, so they can be called in either order.
     */
    public void setMenu(ItemList2 menu) {
        this.menu = menu;
        if (this.menu != null && this.menu.getItems().size() > 0)
            leftLabel = DEFAULT_TITLE;
        else if (leftItem != null) {
            leftLabel = leftItem.getText();
        } else {
            leftLabel = "";
        }
    }

    public void setLeftItem(CommandItem leftItem) {
        this.leftItem = leftItem;
        if (leftItem == null) {
            leftLabel = "";
        }
        if (this.leftItem != null && (menu == null || (menu != null && menu.getItems().size() == 0))) {
            leftLabel = leftItem.getText();
            return;
        }
        if (menu != null && menu.getItems().size() > 0) {
            leftLabel = DEFAULT_TITLE;
        }
    }

    public void setRightItem(CommandItem rightItem) {
        // A null item leaves the previous label in place, but with rightItem null key -64
        // dispatches nothing.
        this.rightItem = rightItem;
        if (this.rightItem != null) {
            rightLabel = rightItem.getText();
        }
    }

    public void paint(GfxContext screen) {
        if (open) {
            if (subOpen) {
                Ui.drawSoftKeys(screen, selectLabel, cancelLabel);

                final int MENU_MARGIN = 0;

                int x = MENU_MARGIN;
                int y = Ui.screenHeight - Assets.barHeight - 2 - MENU_MARGIN;

                ItemList2 theMenu = menu;
                // Example: with a font line height of 14, itemHeight is 16 and a five-item top
                // menu is 86 pixels tall.
                int itemHeight = Ui.getFont().lineHeight() + 2;
                // the height of the top menu is used for the nested menus too
                int menuHeight = theMenu.getItems().size() * itemHeight + 6;

                // Each pass draws one panel upward from y, then moves x and y to the selected
                // entry's nested list if that list is open, and stops at the first panel without
                // one.
                do {
                    screen.setColor(0x222222);
                    screen.fillRect(x, y - menuHeight, theMenu.getItemWidth(), menuHeight);
                    screen.setColor(0x222222);
                    screen.drawRect(x, y - menuHeight, theMenu.getItemWidth(), menuHeight);


                    screen.setColor(0xF69723);
                    // The highlight covers the selected row, whose top is counted up from y by
                    // (size - index) rows.
                    screen.fillRect(x + 2, y - (theMenu.getItems().size() - theMenu.getSelectedIndex()) * itemHeight - 3 - 1, theMenu.getItemWidth() - 3, Ui.getFont().lineHeight() + 2);

                    for (int i = 0; i < theMenu.getItems().size(); i++) {
                        if (theMenu.getSelectedIndex() == i) {
                            screen.setColor(0xffffff);
                            Ui.getFont().drawTextAligned(
                                    screen,
                                    theMenu.getItems().elementAt(i).toString(),
                                    x + 3 + 3,
                                    y - (theMenu.getItems().size() - i) * itemHeight - 2 - 3
                                            + itemHeight / 2,
                                    6);
                        } else {
                            screen.setColor(0);
                            Ui.getFont().drawTextAligned(
                                    screen,
                                    theMenu.getItems().elementAt(i).toString(),
                                    x + 3 + 3,
                                    y - (theMenu.getItems().size() - i) * itemHeight - 2 - 3
                                            + itemHeight / 2,
                                    6);
                        }
                        // Entries with a nested list get a > marker at the panel's right edge.
                        if (((MenuEntry) theMenu.getItems().elementAt(i)).getImage() != null) {
                            Ui.getFont()
                                    .drawTextAligned(
                                            screen,
                                            ">",
                                            x + theMenu.getItemWidth() - 3,
                                            y - (theMenu.getItems().size() - i) * itemHeight - 2
                                                    - 3 + itemHeight / 2,
                                            10);
                        }
                    }
                    if (theMenu.getSelected().getImage() != null
                            && theMenu.getSelected().isSelected()) {
                        // The next panel starts 2 pixels inside the current right edge but is
                        // pulled left to fit the screen and kept at least 5 from the left: with x
                        // 0, width 100, screen 240 and nested width 80, x becomes min(98, 160) =
                        // 98.
                        x = Math.max(5, Math.min(x + theMenu.getItemWidth() - 2, Ui.screenWidth
                                - theMenu.getSelected().getImage().getItemWidth() - MENU_MARGIN));

                        // y is moved so the nested list lines up with the selected row, and never
                        // below the key bar.
                        y = Math.min(y - (theMenu.getItems().size() - theMenu.getSelectedIndex()
                                - theMenu.getSelected().getImage().getItems().size())
                                * itemHeight - 2, Ui.screenHeight - Assets.barHeight - MENU_MARGIN);
                    } else {
                        break;
                    }
                    theMenu = theMenu.getSelected().getImage();
                } while (true);
            } else {
                Ui.drawSoftKeys(screen, "Hủy", "Chọn");
            }
        } else {
            Ui.drawSoftKeys(screen, leftLabel, rightLabel);
        }
    }

    /**
     * Returns true when the key was used, so the caller can pass other keys on.
     */
    public boolean onKey(int keyCode) {
        if (!open) {
            switch (keyCode) {
                case -32:
                    // Opens the menu at its first entry when there are items; otherwise fires
                    // leftItem.
                    boolean hasMenu = menu != null && menu.getItems().size() > 0;
                    if (hasMenu) {
                        subOpen = true;
                        menu.setSelectedIndex(0);
                        open = true;
                    } else if (leftItem != null) {
                        dispatch(leftItem);
                    }
                    return true;
                case -64:
                    if (rightItem != null) {
                        dispatch(rightItem);
                    }
                    return true;
                default:
                    return false;
            }
        } else {
            MenuEntry entry;
            ItemList2 m;
            switch (keyCode) {
                // With the menu open, -64 hides it without dispatching, while -32 and -16 act on
                // the current entry through closeMenu.
                case -64:
                    if (!subOpen) {
                        closeMenu();
                    } else {
                        open = false;
                    }
                    return true;
                case -32:
                    if (subOpen) {
                        closeMenu();
                    } else {
                        open = false;
                    }
                    return true;
                case -16:
                    closeMenu();
                    return true;
                case -8:
                    // Opens the current entry's nested list from its first row; an entry without
                    // one is left as it is.
                    entry = getCurrentItem();
                    if (entry.getImage() != null) {
                        entry.getImage().setSelectedIndex(0);
                        entry.setSelected(true);
                    }
                    return true;
                case -4:
                    entry = getCurrentItem();
                    entry.getExtra();
                    return true;
                case -2:
                    // Moves the selection in the list from getExtra and wraps: with four items,
                    // down from index 3 goes to 0 and up from 0 goes to 3.
                    m = getCurrentItem().getExtra();
                    if (m.getSelectedIndex() < m.getItems().size() - 1)
                        m.setSelectedIndex(m.getSelectedIndex() + 1);
                    else
                        m.setSelectedIndex(0);
                    return true;
                case -1:
                    m = getCurrentItem().getExtra();
                    if (m.getSelectedIndex() > 0)
                        m.setSelectedIndex(m.getSelectedIndex() - 1);
                    else
                        m.setSelectedIndex(m.getItems().size() - 1);
                    return true;
                default:
                    return false;
            }
        }
    }

    /**
     * An entry with a nested list is opened rather than chosen; a leaf entry is chosen and the
     * menu closes.
     */
    private void closeMenu() {
        // The current entry is looked up before the flags are cleared, because getCurrentItem
        // follows those flags.
        MenuEntry e = getCurrentItem();
        if (e.getImage() != null) {
            e.getImage().setSelectedIndex(0);
            e.setSelected(true);
            return;
        }
        //reset selected
        if (subOpen) {
            // Clearing isSelected along the open chain collapses every nested list, so the menu
            // opens flat the next time.
            MenuEntry m = menu.getSelected();

            while (m.getImage() != null && m.isSelected()) {
                m.setSelected(false);
                m = m.getImage().getSelected();
            }
        } else {
            MenuEntry m = (subOpen ? menu : (ItemList2) null).getSelected();

            while (m.getImage() != null && m.isSelected()) {
                m.setSelected(false);
                m = m.getImage().getSelected();
            }
        }

        //dispatch event
        dispatch(e);
        open = false;
    }

    /**
     * Ids -99 and -999 are handled here and never reach listeners; every other item goes out as
     * one ValueHolder to each listener in the order added.
     */
    private void dispatch(Object item) {
        ValueHolder vh = new ValueHolder(item);

        if (vh.getValue() instanceof MenuEntry) {
            int id = ((MenuEntry) vh.getValue()).getId();
            if (id == -99) {
                Page controller = DisplayThread.instance.getScreenManager().getCurrentScreen();
                // The usage figure is dataUsage divided by 1024 and then by 2: 409600 shows as
                // 200.
                controller.setDialog(Ui.createDialog("Bạn đã sử dụng " + (ServerConfig.instance.dataUsage / 1024 / 2) + "Kb. Bạn có chắc chắn muốn thoát không?", controller, "Có", "exit", "Không", "close", 1));
                return;
            } else if (id == -999) {
                ServerConfig.instance.quit();
                return;
            }
        }
        for (int i = 0; i < listeners.size(); i++) {
            CommandListener2 listener = (CommandListener2) listeners.elementAt(i);
            listener.onCommand(vh);
        }
    }

    /**
     * Starts at the top list and steps into the selected entry's nested list while that entry is
     * marked open, returning the first selected entry whose list is not open.
     */
    private MenuEntry getCurrentItem() {
        //get current item
        if (subOpen) {
            ItemList2 currentMenu = menu;
            do {
                MenuEntry m = currentMenu.getSelected();
                if (m.getImage() != null && m.isSelected()) {
                    currentMenu = (ItemList2) m.getImage();
                } else {
                    return m;
                }
            } while (true);
        } else {
            ItemList2 currentMenu = (subOpen ? menu : (ItemList2) null);
            do {
                MenuEntry m = currentMenu.getSelected();
                if (m.getImage() != null && m.isSelected()) {
                    currentMenu = (ItemList2) m.getImage();
                } else {
                    return m;
                }
            } while (true);
        }
    }
}
