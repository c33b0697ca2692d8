/*
 * Runs a stack-based in-game menu for the hero, with a main menu, a stat readout, equipment
 * comparison, item use and sale, gem forging, spending of level points, a scrollable list of owned
 * entries, options, a two-actor pick, a buy list and a material exchange. All state lives in
 * static fields. Each frame update() reads Input2, changes the modal flags and drives the shared
 * Scene list stateMachine, and draw() or drawCurrentState() paints whatever state is on top of
 * stateStack. A state must be entered through setState(), which pushes onto or rewinds the stack
 * and runs that state's setup. update() switches on the field state while drawing reads
 * stateStack[stackTop], and only setState keeps the two in step.
 */
package game;

import javax.microedition.lcdui.Graphics;

import unnamed.ActionTable;
import unnamed.AnimationPlayer;
import unnamed.Camera;
import unnamed.Display2;
import unnamed.Font2;
import unnamed.GameFlags;
import unnamed.Input2;
import unnamed.ItemTable;
import unnamed.MonsterTemplate;
import unnamed.PlayerCharacter;
import unnamed.Rect;
import unnamed.SoundManager;
import unnamed.TextLayout;
import unnamed.UiManager;

public final class ShopScreen {

    // ---------------------- Screen states ----------------------
    private static final int STATE_MAIN_MENU    = 0;
    private static final int STATE_INFO         = 1;
    private static final int STATE_EQUIPMENT    = 2;
    private static final int STATE_ITEMS        = 3;
    private static final int STATE_FORGE        = 4;
    private static final int STATE_SKILLS       = 5;
    private static final int STATE_QUESTS       = 6;
    private static final int STATE_OPTIONS      = 7;
    private static final int STATE_PARTY_SELECT = 10;
    private static final int STATE_BUY          = 11;
    private static final int STATE_EXCHANGE     = 13;

    /**
     * The state update() dispatches on. The shown code writes it only inside setState, together
     * with the top of stateStack.
     */
    private static int state;
    /**
     * The one list controller shared by every list panel. setMenu picks which list it holds, and
     * the panels read the cursor row, the first visible index, the item count and the selected
     * item from it, so changing the menu in one state replaces the list for all of them.
     */
    private static Scene stateMachine = Scene.defaultScene;

    /**
     * Stack of entered states, with stackTop at -1 meaning empty. setState rewinds to an existing
     * entry instead of pushing a duplicate, so with the eleven declared state values the depth
     * never passes eleven, within the fifteen slots. Drawing reads stateStack[stackTop], so at
     * least one setState must happen before the first draw.
     */
    private static int[] stateStack = new int[15];
    private static int stackTop = -1;

    // ---------------------- Main menu ----------------------
    public static int menuIndex = 0;

    // ---------------------- Options menu ----------------------
    private static int menuSel;
    private static final String[] optionLabels = new String[]{ "Âm nhạc", "Trợ giúp", "Về menu chính" };
    /**
     * While true, the options panel shows only exitConfirmText. The next 20480 press applies the
     * options and switches to screen 2, and an 8192 press just clears the flag.
     */
    private static boolean showingMessage = false;

    // ---------------------- Confirm / generic dialog ----------------------
    private static String exitConfirmText = "Xác nhận trở về menu chính?";
    /**
     * Raised in the equipment state when equipItem refuses the chosen item. While it is set, that
     * state's update handles only the confirm and back keys.
     */
    private static boolean confirmPending;
    private static String confirmUpgradeText = "Chưa đủ đẳng cấp, bạn có muốn mua không?";
    private static String successText = "Chúc mừng, khảm thành công!";

    // ---------------------- Item submenu ----------------------
    private static int shopIndex = 0;
    /**
     * Two-choice popup on tab 0. sellIndex 0 runs the use path and 1 opens the quantity picker.
     */
    private static boolean sellMode = false;
    private static int sellIndex;
    /**
     * While quantityMode is on, quantity wraps between 1 and the selected item's getTier(). For
     * example, with a tier of 5, pressing 4 at 1 jumps to 5, and pressing 8 at 5 returns to 1.
     */
    private static boolean quantityMode = false;
    private static int quantity = 1;
    private static String sellLabel = "Bán ra";
    /**
     * Blocking dialogs in the item state. noSellFlag is cleared by 8192. confirmSellFlag guards
     * the special item path and is cleared by either key.
     */
    private static boolean noSellFlag;
    private static String cannotSellText = "Không bán được!";
    private static boolean confirmSellFlag = false;
    private static String confirmSellText = "Xác nhận sử dụng Hồi Quy Dực?";

    // ---------------------- Skill upgrade ----------------------
    private static boolean skillUpFlag;
    private static String skillUpText = "Chúc mừng, kỹ năng đã thăng cấp!";
    private static boolean skillMaxFlag;
    private static String skillNotEnoughText = "Chưa đủ điểm kỹ năng";
    private static boolean skillMaxedFlag;
    private static String skillMaxText = "Kỹ năng đã đạt đẳng cấp cao nhất";
    /**
     * Material key built in drawSmithPanel as 0x1000 OR'd with the selected entry's stats[1], then
     * used as a string key into hero.buffs by the exchange branch of update(). The exchange
     * therefore acts on whatever entry was selected when the panel last drew.
     */
    private static int selectedId = 0;

    // ---------------------- Buy ----------------------
    private static byte partySel = 0;
    /**
     * Set through setMode. On entering STATE_BUY, mode 1 gives upgradeSel 0 and Scene menu 9, and
     * any other value gives upgradeSel 1 and menu 8.
     */
    private static byte mode = 0;
    private static int upgradeSel = 0;
    /**
     * buyMode is the quantity popup, and buyCount is the unit count with a floor of 1 and no
     * ceiling. buyDone and needMoneyFlag are dialogs that are checked first and swallow input
     * until dismissed.
     */
    private static boolean buyMode = false;
    private static int buyCount = 0;
    private static boolean buyDone = false;
    private static boolean needMoneyFlag = false;
    private static String buySuccessText = "Mua thành công";
    private static String needMoneyText = "Chưa đủ kim tiền, bạn có muốn mua thêm không?";
    private static boolean bagFullFlag;
    private static String bagFullText = "Bảng trang bị đã đầy";
    private static boolean notEnoughGemsFlag;
    private static String notEnoughGemsText = "Chưa đủ bảo thạch";

    // ---------------------- Exchange ----------------------
    private static boolean smithBusy = false;
    private static boolean smithFail = false;
    private static String reforgeText = "Đổi thành công";
    private static String reforgeFailText = "Không đủ tố tài để đổi";

    // ---------------------- List scroll ----------------------
    private static String[][] listItems;
    private static int listScroll;
    private static int listCursor;

    // ---------------------- Equipment stat comparison ----------------------
    private static final String[] bagLabels = new String[]{ "Vũ khí", "Hộ giáp", "Phụ kiện" };
    /**
     * Five differences of hovered item minus equipped item, for item frame indices 1, 3, 4, 5 and
     * 6. drawStatsPanel adds each one to hero.stats at the same index, so a zero entry displays
     * the current value.
     */
    private static short[] statDeltas = new short[5];
    /**
     * False while the three slot rows are browsed. True while a candidate list for one slot is
     * open, which is when hovering recomputes statDeltas.
     */
    private static boolean equipMode = false;
    /**
     * Equipped item id of the opened slot, copied from currentScreen.stats[20], [21] or [24].
     */
    private static int previewItem;

    // ---------------------- Forge ----------------------
    static Item[] equipSlots;
    static int equipIndex;
    /**
     * Display strings rebuilt by refreshItemInfo for equipSlots[equipIndex].
     */
    private static String itemName;
    private static String itemInfo;
    private static String itemBonus;
    /**
     * Gates on forging set by refreshItemInfo. itemFull comes from isMaxLevel, and noGemsForItem
     * means the hero holds no matching gem stack. Either one turns the confirm key into a dialog
     * instead of a roll.
     */
    private static boolean itemFull;
    private static boolean noGemsForItem;
    /**
     * upgradeRunning shows the success dialog, and forgeRunning shows the failure dialog that asks
     * whether to keep the level.
     */
    private static boolean upgradeRunning;
    static boolean forgeRunning;
    private static String forgeFailText = "Thật đáng tiếc, chế tạo thất bại! Trang bị sẽ trở về cấp 1 nếu không giữ cấp. Bạn có muốn giữ cấp không?";
    /**
     * Cleared each time the equipment, forge, levelling or buy states are left with 8192.
     */
    public static boolean forgeDone;

    // ---------------------- Resources ----------------------
    private static final short[] costs = new short[]{ 500, 500, 400, 400, 800, 600, 600, 500, 500, 225 };
    /**
     * Portrait sprite, created lazily by drawHighlight and dropped by clearPreview so that the
     * next draw builds it again.
     */
    private static AnimationPlayer sprite = null;
    /**
     * The character most panels read from. It is assigned GameScreen.hero when state 0 is entered,
     * while several branches read GameScreen.hero directly. The two refer to the same object only
     * once the main menu has been entered.
     */
    public static PlayerCharacter currentScreen;
    /**
     * One sprite shared by every row icon. Each row repositions it and calls drawPopup before the
     * next row moves it.
     */
    public static AnimationPlayer cursorIcon;

    // ---------------------- Misc ----------------------
    private static int animFrame = 0;
    private static GameScreen midlet;
    /**
     * Saved copy of GameScreen.previousScreen, taken just before each PurchaseManager.enterLevel
     * call in this class.
     */
    public static int lastSelected;

    // ============================================================================
    // Internal helpers
    // ============================================================================

    /**
     * Draws the scroll bar of a list that has more entries than visible rows.
     */
    private static void fillProgressBar(Graphics g, int slotType, int slot, int total, int visible, int scrollPos, int colour) {
        // Nothing is drawn when every entry fits. This early return means only the proportional
        // branch below ever runs.
        if (total <= visible) {
            return;
        }
        // Bounds are {x, y, w, h} in layout space. Subtracting UiManager.offsetX and offsetY gives
        // screen coordinates.
        short[] bounds = UiManager.getBounds(slotType, slot);
        int x = bounds[0] - UiManager.offsetX;
        int y = bounds[1] - UiManager.offsetY;
        short w = bounds[2];
        short h = bounds[3];
        int barH;
        int barY;
        if (total <= visible) {
            barH = h;
            barY = y;
        } else {
            // The thumb height is proportional to the visible share, and its top moves across the
            // remaining track. For example, with h 100, visible 4 and total 10, barH is 40. A
            // scrollPos of 0 puts it at y, and a scrollPos of 9 puts it at y + 60 * 9 / 9, which
            // is y + 60, touching the bottom.
            barH = h * visible / total;
            barY = y + (h - barH) * scrollPos / (total - 1);
        }
        // The clip is left at the thumb rectangle on return, so later drawing must set its own
        // clip.
        g.setClip(x, barY, w, barH);
        g.setColor(0xff0000);
        g.fillRect(x, barY, w, barH);
    }

    /**
     * Updates the stat-delta preview when an item is highlighted in the equipment panel.
     * Compares the hovered item against the currently equipped item for its slot.
     */
    private static void updateStats(Item item) {
        // A null item zeroes every delta, so the panel shows the plain current stats.
        if (item == null) {
            for (int i = 0; i < statDeltas.length; i++) {
                statDeltas[i] = 0;
            }
        } else {
            // getFrames supplies the stat array compared index by index below.
            short[] itemStats = item.getFrames();
            short[] equippedStats = null;
            int statIndex = -1;
            // getPrice acts as the slot type here. Types 0, 1 and 4 select the hero stat entries
            // 20, 21 and 24, which hold the id of the item equipped in that slot. The id is turned
            // into a string key for the inventory lookup.
            switch (item.getPrice()) {
                case 0:
                case 1:
                case 4:
                    // Slot of the equipped item - these constants match PlayerCharacter stat indices
                    statIndex = ((item.getPrice() == 0) ? 20 : ((item.getPrice() == 1) ? 21 : 24));
                    break;
            }
            // A negative id means the slot is empty. equippedStats then stays null, and each delta
            // equals the hovered item's own value.
            if (currentScreen.stats[statIndex] >= 0) {
                Item equipped = (Item) currentScreen.inventory.get(String.valueOf(currentScreen.stats[statIndex]));
                if (equipped != null) {
                    equippedStats = equipped.getFrames();
                } else {
                    System.out.println("------------------ trước mặt vũ khí vì vô ích");
                }
            }
            // Each delta is new minus old, narrowed to short. For example, a hovered value of 12
            // against an equipped 8 gives +4, which is drawn in green.
            statDeltas[0] = (short) (itemStats[1] - ((equippedStats != null) ? equippedStats[1] : 0));
            statDeltas[1] = (short) (itemStats[3] - ((equippedStats != null) ? equippedStats[3] : 0));
            statDeltas[2] = (short) (itemStats[4] - ((equippedStats != null) ? equippedStats[4] : 0));
            statDeltas[3] = (short) (itemStats[5] - ((equippedStats != null) ? equippedStats[5] : 0));
            statDeltas[4] = (short) (itemStats[6] - ((equippedStats != null) ? equippedStats[6] : 0));
        }
    }

    /**
     * Creates the cursor icon if needed and centres it on the given slot with the given frame.
     */
    private static void drawSelectionIcon(int slotType, int slot, int frame) {
        // Frame -1 means no icon. The sprite is neither moved nor changed, so the caller's
        // following drawPopup shows it wherever it was last placed.
        if (frame == -1) {
            return;
        }
        short[] bounds = UiManager.getBounds(slotType, slot);
        // The icon is centred in the slot. For example, bounds x 40 and width 20 with offsetX 0
        // give x 50.
        int x = bounds[0] + bounds[2] / 2 - UiManager.offsetX;
        int y = bounds[1] + bounds[3] / 2 - UiManager.offsetY;
        short imageId = ActionTable.cursorIconId;
        // The sprite is built once and reused for every later row. Display2.layers is set to
        // ActionTable.layerTable at creation.
        if (cursorIcon == null) {
            cursorIcon = new AnimationPlayer(ActionTable.animations[imageId], x, y, frame);
            Display2.layers = ActionTable.layerTable;
        }
        cursorIcon.setX(x);
        cursorIcon.setY(y);
        cursorIcon.setFrame(frame);
    }

    // ============================================================================
    // Public API / lifecycle
    // ============================================================================

    /**
     * Stops the music and resets the blink counter.
     */
    public static void reset() {
        // The music is stopped only when playback is enabled. The blink phase is restarted so the
        // hint colour begins from 2815.
        if (SoundManager.playbackEnabled) {
            SoundManager.stopAll();
        }
        animFrame = 0;
    }

    /**
     * Drops the hero sprite and restarts the music.
     */
    public static void clearPreview() {
        // Dropping the sprite makes drawHighlight rebuild it on its next call. Sound 0 is
        // restarted with argument -1 only when playback is on.
        sprite = null;
        if (SoundManager.playbackEnabled) {
            SoundManager.play(0, -1);
        }
    }

    // ============================================================================
    // Input handling
    // ============================================================================

    public static void update() {
        // The label lets nested branches leave the whole switch with break stateSwitch. The
        // any-key scroll reset after the switch still runs, but the remaining key checks in that
        // case are skipped.
        stateSwitch:
        switch (state) {
            case STATE_MAIN_MENU:
                // 2048 switches to screen 7 but does not end the case, so the other keys are still
                // tested in the same frame.
                if (Input2.isPressed(2048)) {
                    Input2.consume();
                    GameScreen.setScreen(7);
                }
                if (Input2.isPressed(4)) {
                    if (menuIndex > 0) {
                        menuIndex--;
                    } else {
                        menuIndex = 5;
                    }
                }
                if (Input2.isPressed(8)) {
                    if (menuIndex < 5) {
                        menuIndex++;
                    } else {
                        menuIndex = 0;
                    }
                }
                // Row 5 opens the options. Other rows open state menuIndex + 1: 0 gives INFO, 1
                // EQUIPMENT, 2 ITEMS, 3 FORGE and 4 SKILLS. Outside trial mode, row 3 shows a
                // message instead, and its break leaves the whole switch, so the 8192 test below
                // is skipped that frame.
                if (Input2.isPressed(20480)) {
                    if (menuIndex == 5) {
                        setState(STATE_OPTIONS);
                    } else if (!GameFlags.trialMode) {
                        if (menuIndex == 3) {
                            GameScreen.showMessageBox((byte) 2, "Đang ở màn chơi thử, chức năng này chưa mở!", (short) 320);
                            break;
                        } else {
                            setState(menuIndex + 1);
                        }
                    } else {
                        setState(menuIndex + 1);
                    }
                }
                // 8192 leaves this screen for screen 4.
                if (Input2.isPressed(8192)) {
                    Input2.consume();
                    GameScreen.setScreen(4);
                }
                break;

            case STATE_INFO:
                if (Input2.isPressed(8192)) {
                    Input2.consume();
                    setState(STATE_MAIN_MENU);
                }
                break;

            case STATE_EQUIPMENT:
                // While confirmPending is set, only these two keys are handled. In trial mode,
                // confirming saves previousScreen into lastSelected and calls
                // PurchaseManager.enterLevel(8). Otherwise it shows a message, and both paths
                // clear the flag.
                if (confirmPending) {
                    if (Input2.isPressed(20480)) {
                        Input2.consume();
                        lastSelected = GameScreen.previousScreen;
                        confirmPending = false;
                        if (GameFlags.trialMode) {
                            PurchaseManager.enterLevel((byte) 8, false);
                        } else {
                            GameScreen.showMessageBox((byte) 2, "Đang ở màn chơi thử, chức năng này chưa mở!", (short) 320);
                        }
                    } else if (Input2.isPressed(8192)) {
                        Input2.consume();
                        confirmPending = false;
                    }
                    break;
                }
                // Deltas are recomputed only when the list reports a change while a slot list is
                // open. Leaving pick mode resets them through updateStats(null).
                boolean selectionChanged = stateMachine.selectionChanged();
                Item selectedItem = stateMachine.getSelectedItem();
                if (selectionChanged && equipMode) {
                    updateStats(selectedItem);
                }
                if (equipMode) {
                    if (Input2.isPressed(8192)) {
                        Input2.consume();
                        equipMode = false;
                        updateStats(null);
                        stateMachine.setMenu(0, false);
                    }
                    if (Input2.isPressed(20480)) {
                        // Row 0 of a slot list is the return row drawn by drawStatsPanel. Choosing
                        // it, or any item that equipItem accepts, closes the list and returns to
                        // Scene menu 0. If equipItem refuses, confirmPending is raised and the
                        // list stays open.
                        if ((stateMachine.getSelectedIndex() != 0) && !currentScreen.equipItem(selectedItem)) {
                            confirmPending = true;
                        } else {
                            equipMode = false;
                            updateStats(null);
                            stateMachine.setMenu(0, false);
                        }
                    }
                } else {
                    if (Input2.isPressed(8192)) {
                        Input2.consume();
                        // If the screen was reached from screen 15, 16 or 18, back returns to
                        // screen 16. Otherwise it returns to the main menu.
                        if ((GameScreen.previousScreen != 15) && (GameScreen.previousScreen != 16) && (GameScreen.previousScreen != 18)) {
                            setState(STATE_MAIN_MENU);
                        } else {
                            GameScreen.setScreen(16);
                        }
                        forgeDone = false;
                        break;
                    }
                    // Stats panel slot selection: Weapons -> armour -> accessory
                    if (Input2.isPressed(20480)) {
                        equipMode = true;
                        // Slot rows 0, 1 and 2 open Scene menus 1, 2 and 3, the candidate lists
                        // for the slots stored in hero stats 20, 21 and 24.
                        switch (stateMachine.getSelectedIndex()) {
                            case 0:
                                stateMachine.setMenu(1, true);
                                previewItem = currentScreen.stats[20];
                                break;
                            case 1:
                                stateMachine.setMenu(2, true);
                                previewItem = currentScreen.stats[21];
                                break;
                            case 2:
                                stateMachine.setMenu(3, true);
                                previewItem = currentScreen.stats[24];
                                break;
                        }
                    }
                }
                break;

            case STATE_ITEMS:
                // Sell sub-dialog
                if (noSellFlag) {
                    if (Input2.isPressed(8192)) {
                        noSellFlag = false;
                    }
                    break;
                }
                if (confirmSellFlag) {
                    if (Input2.isPressed(20480)) {
                        // Confirming calls hero.useItem on the selected item and closes the
                        // dialog.
                        GameScreen.hero.useItem(stateMachine.getSelectedItem());
                        confirmSellFlag = false;
                    } else if (Input2.isPressed(8192)) {
                        confirmSellFlag = false;
                    }
                    break;
                }
                // Quantity selector (for selling a stack)
                if (quantityMode) {
                    if (Input2.isPressed(4)) {
                        if (quantity > 1) {
                            quantity--;
                        } else {
                            quantity = stateMachine.getSelectedItem().getTier();
                        }
                    } else if (Input2.isPressed(8)) {
                        if (quantity < stateMachine.getSelectedItem().getTier()) {
                            quantity++;
                        } else {
                            quantity = 1;
                        }
                    } else if (Input2.isPressed(20480)) {
                        // Apply the sale
                        switch (shopIndex) {
                            case 1:
                                currentScreen.removeItem(stateMachine.getSelectedItem(), quantity);
                                break;
                            default:
                                currentScreen.reduceBuffByItem(stateMachine.getSelectedItem(), quantity);
                                break;
                        }
                        // The hero is credited quantity * getPower(true). The buy state pays
                        // through the same call with a negative amount after checking experience.
                        // For example, 3 units at 20 each credit 60.
                        currentScreen.scaleSpeed(quantity * stateMachine.getSelectedItem().getPower(true));
                        quantityMode = false;
                        // When the stack has dropped to zero, its row is removed from the list.
                        if (stateMachine.getSelectedItem().getTier() <= 0) {
                            stateMachine.removeSlot(stateMachine.getSelectedIndex());
                        }
                    } else if (Input2.isPressed(8192)) {
                        quantityMode = false;
                    }
                    break;
                }
                // "Bán ra" / "Sử dụng" confirm dialog
                if (sellMode) {
                    // Keys 1 and 2 both flip between the use choice (0) and the sell choice (1).
                    if (Input2.isPressed(1) || Input2.isPressed(2)) {
                        sellIndex = (sellIndex == 0) ? 1 : 0;
                    }
                    if (Input2.isPressed(20480)) {
                        switch (sellIndex) {
                            case 0:
                                // Use
                                sellMode = false;
                                Item item = stateMachine.getSelectedItem();
                                // getDetail must hold an integer, and the value 5 selects the
                                // guarded path. On map 3 a message is shown and break stateSwitch
                                // skips the 8192 test. A nonzero GameFlags.values[10] shows a
                                // different message. Otherwise the confirmation dialog opens
                                // instead of using the item at once.
                                if (Integer.parseInt(item.getDetail()) == 5) {
                                    // Hồi Thành Quyển (town teleport)
                                    if (GameScreen.currentMap == 3) {
                                        GameScreen.showMessageBox((byte) 2, "Bạn đang ở chủ thành, không cần sử dụng Hồi Thành Quyển!", (short) 322);
                                        break stateSwitch;
                                    } else if (GameFlags.values[10] != 0) {
                                        GameScreen.showMessageBox((byte) 2, "Chú ý: Hiện tại không thể sử dụng Hồi Thành Quyển!", (short) 322);
                                    } else {
                                        confirmSellFlag = true;
                                    }
                                } else {
                                    // Ordinary items are used at once, and a row whose stack is
                                    // emptied is removed from the list.
                                    GameScreen.hero.useItem(item);
                                    if (stateMachine.getSelectedItem().getTier() <= 0) {
                                        stateMachine.removeSlot(stateMachine.getSelectedIndex());
                                    }
                                }
                                break;
                            case 1:
                                // Sell stack
                                sellMode = false;
                                quantityMode = true;
                                quantity = 1;
                                break;
                        }
                    }
                    if (Input2.isPressed(8192)) {
                        sellMode = false;
                    }
                    break;
                }
                // The Scene list is polled for movement. Its return value is not needed on this
                // tab.
                stateMachine.selectionChanged();
                int oldShopIndex = shopIndex;
                if (Input2.isPressed(4)) {
                    if (shopIndex > 0) {
                        shopIndex--;
                    } else {
                        shopIndex = 3;
                    }
                }
                if (Input2.isPressed(8)) {
                    if (shopIndex < 3) {
                        shopIndex++;
                    } else {
                        shopIndex = 0;
                    }
                }
                // On a tab change, marquee ownership is reset with scrollOwner -1 and the tab's
                // list is loaded as Scene menu 4 + shopIndex.
                if (oldShopIndex != shopIndex) {
                    UiManager.scrollOwner = -1;
                    switch (shopIndex) {
                        case 0:
                            stateMachine.setMenu(4, true);
                            break;
                        case 1:
                            stateMachine.setMenu(5, true);
                            break;
                        case 2:
                            stateMachine.setMenu(6, true);
                            break;
                        case 3:
                            stateMachine.setMenu(7, true);
                            break;
                    }
                }
                if (Input2.isPressed(20480)) {
                    // With an empty list the confirm key does nothing.
                    if (stateMachine.getItemCount() <= 0) {
                        break;
                    }
                    Item selected = stateMachine.getSelectedItem();
                    switch (shopIndex) {
                        case 0:
                            // Choose between using and selling
                            sellMode = true;
                            sellIndex = 0;
                            break;
                        case 1:
                        case 2:
                        case 3:
                            // Tabs 1 to 3 allow selling only when getPower(false) is positive and
                            // getIndex() lies outside 7 to 16. For example, index 10 raises
                            // noSellFlag, while index 5 or 17 opens the quantity picker at 1.
                            if ((selected.getPower(false) > 0) && ((selected.getIndex() < 7) || (selected.getIndex() > 16))) {
                                quantityMode = true;
                                quantity = 1;
                            } else {
                                noSellFlag = true;
                                break stateSwitch;
                            }
                            break;
                    }
                }
                if (Input2.isPressed(8192)) {
                    setState(STATE_MAIN_MENU);
                }
                break;

            case STATE_FORGE:
                // Dismissing the success dialog rebuilds the text for the item's new level.
                if (upgradeRunning) {
                    if (Input2.isPressed(8192)) {
                        Input2.consume();
                        refreshItemInfo();
                        upgradeRunning = false;
                    }
                    break;
                }
                if (notEnoughGemsFlag) {
                    if (Input2.isPressed(8192)) {
                        Input2.consume();
                        notEnoughGemsFlag = false;
                    }
                    break;
                }
                if (bagFullFlag) {
                    if (Input2.isPressed(8192)) {
                        Input2.consume();
                        bagFullFlag = false;
                    }
                    break;
                }
                // Whenever this flag is set, the current forge item is levelled once outside the
                // roll. Unequipping before levelUp and re-equipping after lets the hero's stats be
                // reapplied at the new level. The flag is then cleared so this runs only once.
                if (PurchaseManager.eventActive) {
                    GameScreen.hero.unequipItem(equipSlots[equipIndex]);
                    equipSlots[equipIndex].levelUp();
                    GameScreen.hero.equipItem(equipSlots[equipIndex]);
                    refreshItemInfo();
                    PurchaseManager.eventActive = false;
                }
                if (forgeRunning) {
                    // Failed upgrade: pay to keep the level, or go back and reset it
                    if (Input2.isPressed(20480) && PurchaseManager.valid[9]) {
                        Input2.consume();
                        if (GameFlags.trialMode) {
                            lastSelected = GameScreen.previousScreen;
                            PurchaseManager.enterLevel((byte) 9, false);
                            refreshItemInfo();
                        }
                    } else if (Input2.isPressed(8192)) {
                        Input2.consume();
                        // Backing out of the failure dialog first subtracts the current level's
                        // bonuses from the hero's stats, index by index, then resets the item's
                        // level and rebuilds its text.
                        short[] reqBonus = equipSlots[equipIndex].getBonusesForLevel(equipSlots[equipIndex].getLevel());
                        for (int i = 0; i < reqBonus.length; i++) {
                            GameScreen.hero.stats[i] -= reqBonus[i];
                        }
                        equipSlots[equipIndex].resetLevel();
                        refreshItemInfo();
                        forgeRunning = false;
                    }
                    break;
                }
                if (Input2.isPressed(8192)) {
                    // Back goes to screen 16 when the forge was opened from screen 15, 16 or 18.
                    // Otherwise it goes to the main menu.
                    if ((GameScreen.previousScreen == 15) || (GameScreen.previousScreen == 16) || (GameScreen.previousScreen == 18)) {
                        GameScreen.setScreen(16);
                    } else {
                        setState(STATE_MAIN_MENU);
                    }
                    forgeDone = false;
                }
                if (equipSlots != null) {
                    if (Input2.isPressed(20480)) {
                        // Full items and missing gems show a dialog instead of rolling.
                        if (itemFull) {
                            bagFullFlag = true;
                        } else if (noGemsForItem) {
                            notEnoughGemsFlag = true;
                        } else {
                            // Roll 1 to 100 against getCapForLevel(next level). For example, a cap
                            // of 85 lets rolls 1 to 85 succeed and 86 to 100 fail. Either way, one
                            // unit of buff key 0x1000 | getEffectId() is spent, and only success
                            // levels the item.
                            int roll = GameUtils.randomInt(1, 100);
                            int nextLevel = equipSlots[equipIndex].getLevel() + 1;
                            if (roll <= equipSlots[equipIndex].getCapForLevel(nextLevel)) {
                                // Success
                                GameScreen.hero.unequipItem(equipSlots[equipIndex]);
                                equipSlots[equipIndex].levelUp();
                                GameScreen.hero.equipItem(equipSlots[equipIndex]);
                                GameScreen.hero.reduceBuff(0x1000 | equipSlots[equipIndex].getEffectId(), 1);
                                upgradeRunning = true;
                            } else {
                                // Fail
                                GameScreen.hero.reduceBuff(0x1000 | equipSlots[equipIndex].getEffectId(), 1);
                                forgeRunning = true;
                                // Consuming the press keeps it from acting on the failure dialog
                                // opened in this same frame.
                                Input2.consume();
                            }
                        }
                    } else if (equipSlots.length >= 2) {
                        if (Input2.isPressed(4)) {
                            equipIndex--;
                            if (equipIndex < 0) {
                                equipIndex = equipSlots.length - 1;
                            }
                            refreshItemInfo();
                        } else if (Input2.isPressed(8)) {
                            equipIndex++;
                            if (equipIndex >= equipSlots.length) {
                                equipIndex = 0;
                            }
                            refreshItemInfo();
                        }
                    }
                }
                break;

            case STATE_SKILLS:
                PlayerCharacter hero = GameScreen.hero;
                // While a refusal dialog is up, 8192 clears every levelling flag and consumes the
                // press.
                if (skillMaxFlag || skillMaxedFlag) {
                    if (Input2.isPressed(8192)) {
                        skillMaxedFlag = false;
                        skillMaxFlag = false;
                        skillUpFlag = false;
                        Input2.consume();
                    }
                } else if (skillUpFlag) {
                    // The success dialog also resets the Scene selection, because the list entry
                    // was replaced by the upgraded item.
                    if (Input2.isPressed(8192)) {
                        skillMaxedFlag = false;
                        skillMaxFlag = false;
                        skillUpFlag = false;
                        Input2.consume();
                        stateMachine.resetSelection();
                    }
                } else {
                    stateMachine.selectionChanged();
                    if (Input2.isPressed(8192)) {
                        if ((GameScreen.previousScreen == 15) || (GameScreen.previousScreen == 16) || (GameScreen.previousScreen == 18)) {
                            GameScreen.setScreen(16);
                        } else {
                            setState(STATE_MAIN_MENU);
                        }
                        forgeDone = false;
                    } else if (Input2.isPressed(20480) || Input2.isHeld(20480)) {
                        // hero.stats[36] is the point pool, and a negative getSpecialValue marks
                        // an item that cannot be levelled. Both cases only raise a dialog and
                        // spend nothing.
                        if (hero.stats[36] <= 0) {
                            // Không đủ điểm kỹ năng
                            skillMaxFlag = true;
                        } else if (stateMachine.getSelectedItem().getSpecialValue() < 0) {
                            // Kỹ năng đã max
                            skillMaxedFlag = true;
                        } else {
                            // Column 6 of the item's weaponData row is the level cap, and stats[4]
                            // is the current level. One point moves one level. For example, with a
                            // cap of 5, the step from 4 to 5 reaches the cap and triggers the
                            // replacement below.
                            short maxLevel = ItemTable.weaponData[stateMachine.getSelectedItem().getIndex()][6];
                            hero.stats[36]--;
                            stateMachine.getSelectedItem().stats[4]++;
                            if (stateMachine.getSelectedItem().stats[4] >= maxLevel) {
                                // Reached the level cap: replace with the upgraded skill
                                Item maxedItem = Item.create((short) 2, ItemTable.weaponData[stateMachine.getSelectedItem().getIndex()][2]);
                                for (int i = 0; i < hero.equippedItems.length; i++) {
                                    if (hero.equippedItems[i] == stateMachine.getSelectedItem()) {
                                        hero.equippedItems[i] = maxedItem;
                                    }
                                }
                                skillUpFlag = true;
                                Input2.consume();
                            }
                        }
                    }
                }
                break;

            case STATE_QUESTS:
                if (Input2.isPressed(8192)) {
                    GameScreen.setScreen(4);
                } else if (Input2.isPressed(1)) {
                    // Up moves the cursor within the window first and scrolls only at the top row.
                    // The active index always passes the absolute position to UiManager.
                    if (listCursor > 0) {
                        listCursor--;
                    } else if (listScroll > 0) {
                        listScroll--;
                    }
                    UiManager.setActiveIndex(listCursor + listScroll);
                } else if (Input2.isPressed(2)) {
                    // Down moves the cursor to the last visible row, then scrolls until the window
                    // ends at the last entry. For example, with 6 entries, listScroll stops at 2,
                    // showing rows 2 to 5. With fewer than 4 entries, listItems.length - 4 is
                    // negative, so the list never scrolls.
                    int visible = Math.min(4, listItems.length);
                    if (listCursor < visible - 1) {
                        listCursor++;
                    } else if (listScroll < listItems.length - 4) {
                        listScroll++;
                    }
                    UiManager.setActiveIndex(listCursor + listScroll);
                }
                break;

            case STATE_OPTIONS:
                // The row wraps over the three option labels in both directions.
                if (Input2.isPressed(1)) {
                    menuSel--;
                    if (menuSel < 0) {
                        menuSel = optionLabels.length - 1;
                    }
                } else if (Input2.isPressed(2)) {
                    menuSel++;
                    if (menuSel > (optionLabels.length - 1)) {
                        menuSel = 0;
                    }
                } else if (Input2.isPressed(20480)) {
                    // While the exit message is up, confirming applies the options and switches to
                    // screen 2.
                    if (showingMessage) {
                        showingMessage = false;
                        GameScreen.applyOptions(true);
                        GameScreen.setScreen(2);
                    } else {
                        switch (menuSel) {
                            case 0:
                                // Row 0 toggles playback and then falls into default, which only
                                // breaks. Rows 1 and 2 are matched by value even though they are
                                // written after default.
                                SoundManager.playbackEnabled = !SoundManager.playbackEnabled;
                                // Fall through to default (no-op)
                            default:
                                break;
                            case 1:
                                GameScreen.setScreen(9);
                                break;
                            case 2:
                                showingMessage = true;
                                break;
                        }
                    }
                } else if (Input2.isPressed(8192)) {
                    // Back closes the exit message if it is showing. Otherwise it returns to the
                    // main menu.
                    if (showingMessage) {
                        showingMessage = false;
                    } else {
                        setState(STATE_MAIN_MENU);
                    }
                }
                break;

            case STATE_PARTY_SELECT:
                // GameScreen.actorActivatedFlags holds the pool indexes of the two actors. Key 4
                // picks actor 0 with animation 41 and sets the other to 3, and key 8 mirrors this
                // with 42 on actor 1.
                if (Input2.isPressed(4)) {
                    partySel = 0;
                    GameScreen.actorPool[GameScreen.actorActivatedFlags[0]].setAnimation(41);
                    GameScreen.actorPool[GameScreen.actorActivatedFlags[1]].setAnimation(3);
                } else if (Input2.isPressed(8)) {
                    partySel = 1;
                    GameScreen.actorPool[GameScreen.actorActivatedFlags[1]].setAnimation(42);
                    GameScreen.actorPool[GameScreen.actorActivatedFlags[0]].setAnimation(3);
                } else if (Input2.isPressed(4096)) {
                    // 4096 stores the pick, returns both actors to animation 3 and switches to
                    // screen 16.
                    GameFlags.values[23] = partySel;
                    GameScreen.actorPool[GameScreen.actorActivatedFlags[1]].setAnimation(3);
                    GameScreen.actorPool[GameScreen.actorActivatedFlags[0]].setAnimation(3);
                    GameScreen.setScreen(16);
                }
                break;

            case STATE_BUY:
                if (buyDone) {
                    if (Input2.isPressed(8192)) {
                        Input2.consume();
                        buyDone = false;
                    }
                    break;
                }
                // Outside trial mode the money dialog can only be dismissed. In trial mode,
                // confirming saves previousScreen and calls enterLevel(5).
                if (needMoneyFlag) {
                    if (!GameFlags.trialMode) {
                        if (Input2.isPressed(8192)) {
                            Input2.consume();
                            needMoneyFlag = false;
                        }
                    } else if (Input2.isPressed(20480)) {
                        Input2.consume();
                        lastSelected = GameScreen.previousScreen;
                        PurchaseManager.enterLevel((byte) 5, false);
                        needMoneyFlag = false;
                    } else if (Input2.isPressed(8192)) {
                        Input2.consume();
                        needMoneyFlag = false;
                    }
                    break;
                }
                if (buyMode) {
                    // The count cannot go below 1 and has no upper limit. The total is recomputed
                    // every frame. For example, at price 150 and count 3 it is 450, and with
                    // experience 400 the money dialog opens while the popup stays open.
                    if (Input2.isPressed(4) && (buyCount > 1)) {
                        buyCount--;
                    }
                    if (Input2.isPressed(8)) {
                        buyCount++;
                    }
                    int totalCost = stateMachine.getSelectedItem().getPower(false) * buyCount;
                    if (Input2.isPressed(20480)) {
                        if (totalCost > currentScreen.experience) {
                            needMoneyFlag = true;
                            break;
                        }
                        buyMode = false;
                        buyDone = true;
                        // Payment is taken once for the whole total, before any units are added.
                        currentScreen.scaleSpeed(-totalCost);
                        // stats[0] picks the receiving collection: 0 calls addItem and 1 calls
                        // addBuff, once per unit bought.
                        switch (stateMachine.getSelectedItem().stats[0]) {
                            case 0:
                                for (int i = 0; i < buyCount; i++) {
                                    currentScreen.addItem(stateMachine.getSelectedItem());
                                }
                                break;
                            case 1:
                                for (int i = 0; i < buyCount; i++) {
                                    currentScreen.addBuff(stateMachine.getSelectedItem());
                                }
                                break;
                        }
                    }
                    // Cancelling closes the popup and zeroes the count. The next open sets it back
                    // to 1.
                    if (Input2.isPressed(8192)) {
                        Input2.consume();
                        buyMode = false;
                        buyCount = 0;
                    }
                    break;
                }
                // Keys 4 and 8 flip between the two tabs, loading Scene menu 8 for upgradeSel 1
                // and menu 9 for 0.
                if (Input2.isPressed(4) || Input2.isPressed(8)) {
                    upgradeSel = (upgradeSel == 0) ? 1 : 0;
                    stateMachine.setMenu((upgradeSel == 1) ? 8 : 9, true);
                } else {
                    stateMachine.selectionChanged();
                }
                if (Input2.isPressed(8192)) {
                    Input2.consume();
                    // Both exits refresh the Scene list first. From screen 16 the screen goes back
                    // to 16, otherwise to 4.
                    if (GameScreen.previousScreen == 16) {
                        stateMachine.refresh();
                        GameScreen.setScreen(GameScreen.previousScreen);
                    } else {
                        stateMachine.refresh();
                        GameScreen.setScreen(4);
                    }
                    forgeDone = false;
                }
                // This test comes after the popup branch has already exited the case, so the press
                // that opens the popup is not also taken as a confirm.
                if (Input2.isPressed(20480)) {
                    Input2.consume();
                    buyCount = 1;
                    buyMode = true;
                }
                break;

            case STATE_EXCHANGE:
                if (smithBusy || smithFail) {
                    if (Input2.isPressed(8192)) {
                        smithBusy = false;
                        smithFail = false;
                    }
                    break;
                }
                // Back does not end the case, so a confirm press in the same frame is still
                // processed after setScreen.
                if (Input2.isPressed(8192)) {
                    stateMachine.refresh();
                    GameScreen.setScreen(GameScreen.previousScreen);
                }
                if (Input2.isPressed(20480)) {
                    // selectedId, the key built by the last drawSmithPanel call, looks up the
                    // material stack. A missing stack counts as a failure.
                    Item item = (Item) GameScreen.hero.buffs.get(selectedId + "");
                    if (item == null) {
                        smithFail = true;
                        break;
                    }
                    // At least 10 units are needed. stats[2] drops by 10, the hero is credited
                    // this row's costs entry, and if the re-read tier is 0 or less the stack is
                    // removed from hero.buffs. For example, 23 units leave 13, and exactly 10
                    // removes the entry.
                    if (item.getTier() >= 10) {
                        item.stats[2] -= 10;
                        GameScreen.hero.scaleSpeed(costs[stateMachine.getCursorRow() + stateMachine.getFirstIndex()]);
                        if (item.getTier() <= 0) {
                            GameScreen.hero.buffs.remove(selectedId + "");
                        }
                        smithBusy = true;
                    } else {
                        smithFail = true;
                    }
                }
                stateMachine.selectionChanged();
                break;
        }
        // Any key restarts UiManager.scrollPos, which the marquee text drawing reads.
        if (Input2.anyKey()) {
            UiManager.scrollPos = 0;
        }
    }

    // ============================================================================
    // Rendering
    // ============================================================================

    /**
     * Renders the state on top of the state stack.
     */
    public static void drawCurrentState(Graphics g) {
        // Every state draws over a full-screen 320x240 fill with ARGB 0x60000000, which has alpha
        // 0x60. The clip is reset first, because fillProgressBar and other helpers leave it
        // narrowed.
        Display2.layers = ActionTable.layerTable;
        g.setClip(0, 0, 320, 240);
        GameUtils.fillRectangle(g, 0, 0, 320, 240, 0x60000000);
        g.setFont(Font2.font);
        int topState = stateStack[stackTop];
        Graphics targetGraphics = g;
        switch (topState) {
            case STATE_MAIN_MENU:
                // Main shop menu
                drawSlots(targetGraphics, 0);
                // Selection slots 2 to 7 match menuIndex 0 to 5.
                int selected = 2 + menuIndex;
                short[] bounds = new short[]{ 0, 0 };
                UiManager.drawSelection(targetGraphics, 0, selected);
                GameUtils.fillRectangle(targetGraphics, 0,
                        240 - Font2.barHeight,
                        320, Font2.barHeight, 0x91000000);
                GameScreen.drawSoftKeys(targetGraphics, "Xác nhận", Font2.softKeyLabels[1], 0xffcf00, 0);
                // Each draw advances the blink. For example, counters 0, 1 and 2 draw in 2815, and
                // 3 and 4 draw in 0xffcf00.
                targetGraphics.setColor((animFrame++ % 5 > 2) ? 0xffcf00 : 2815);
                targetGraphics.drawString("Nhấn nút # để mở cửa hàng!", 160, 235, 33);
                break;

            case STATE_INFO:
                drawSlots(targetGraphics, 1);
                // Values come from hero.stats and are drawn into panel 1. Pairs appear as
                // stats[2]/stats[3] and stats[0]/stats[1].
                UiManager.drawText(targetGraphics, GameScreen.hero.stats[5] + "", 1, 14, 0, 0xd6ff00, -1, 14);
                UiManager.drawText(targetGraphics, GameScreen.hero.stats[4] + "", 1, 15, 0, 0xd6ff00, -1, 15);
                UiManager.drawText(targetGraphics, GameScreen.hero.stats[6] + "%", 1, 20, 0, 0xd6ff00, -1, 20);
                UiManager.drawText(targetGraphics, GameScreen.hero.stats[2] + "/" + GameScreen.hero.stats[3], 1, 16, 0, 0xd6ff00, -1, 16);
                UiManager.drawText(targetGraphics, GameScreen.hero.stats[0] + "/" + GameScreen.hero.stats[1], 1, 17, 0, 0xd6ff00, -1, 17);
                // Integer percentage of stats[35] over stats[11]. For example, 45 of 120 gives
                // 4500 / 120, which is 37%.
                UiManager.drawText(targetGraphics, (100 * GameScreen.hero.stats[35] / GameScreen.hero.stats[11]) + "%", 1, 18, 0, 0xd6ff00, -1, 18);
                UiManager.drawText(targetGraphics, GameScreen.hero.stats[19] + "", 1, 19, 0, 0xd6ff00, -1, -1);
                UiManager.drawText(targetGraphics, GameScreen.hero.experience + "", 1, 13, 0, 0xd6ff00, -1, -1);
                drawHighlight(targetGraphics, 14, 1);
                break;

            case STATE_EQUIPMENT:
                drawStatsPanel(targetGraphics);
                break;

            case STATE_ITEMS:
                drawUpgradePanel(targetGraphics);
                break;

            case STATE_FORGE:
                if (equipSlots != null) {
                    drawSlots(targetGraphics, 4);
                    if (equipSlots != null) {
                        Display2.layers = ActionTable.layerTable;
                        // The forge item's icon uses getMinLevel as its frame and is centred on
                        // element 10 of panel 4.
                        drawSelectionIcon(4, 10, equipSlots[equipIndex].getMinLevel());
                        GameScreen.drawPopup(targetGraphics, cursorIcon);
                        UiManager.drawText(targetGraphics, itemName, 4, 9, 17, 0xd6ff00, -1, 9);
                        // Draw the long item description via TextLayout
                        short[] slotBounds = UiManager.getBounds(4, 12);
                        // The item text uses '&' separators built in refreshItemInfo and is
                        // wrapped inside the bounds of element 12.
                        TextLayout.drawWrappedText(targetGraphics, itemInfo, 0,
                                slotBounds[0] - UiManager.offsetX, slotBounds[1] - UiManager.offsetY,
                                slotBounds[2], slotBounds[3], 17, 0xd6ff00, -1);
                        UiManager.drawText(targetGraphics, itemBonus, 4, 11, 17, 0xd6ff00, -1, 11);
                        if (upgradeRunning) {
                            GameUtils.drawDialog(targetGraphics, successText, null, "Trở về", 0xd6ff00, 0);
                        }
                        if (notEnoughGemsFlag) {
                            GameUtils.drawDialog(targetGraphics, notEnoughGemsText, null, "Trở về", 0xd6ff00, 0);
                        }
                        if (bagFullFlag) {
                            GameUtils.drawDialog(targetGraphics, bagFullText, null, "Trở về", 0xd6ff00, 0);
                        }
                        if (forgeRunning) {
                            // The confirm label appears only in trial mode, matching update(),
                            // where the confirm key acts only when GameFlags.trialMode is true.
                            String msg = GameFlags.trialMode ? forgeFailText
                                    : "Thật đáng tiếc, chế tạo thất bại&Giai đoạn chơi thử không giữ được cấp của trang bị!";
                            GameUtils.drawDialog(targetGraphics, msg,
                                    GameFlags.trialMode ? "Xác nhận" : null, "Trở về", 0xd6ff00, 0);
                        }
                    }
                }
                break;

            case STATE_SKILLS:
                drawBag(targetGraphics);
                break;

            case STATE_QUESTS:
                drawListPanel(targetGraphics);
                break;

            case STATE_OPTIONS:
                drawOptions(targetGraphics);
                break;

            case STATE_PARTY_SELECT:
                // Selection slots 3 and 4 match partySel 0 and 1.
                drawSlots(targetGraphics, 10);
                UiManager.drawSelection(targetGraphics, 10, 3 + partySel);
                Display2.layers = ActionTable.layerTable;
                UiManager.drawText(targetGraphics, "Layard", 10, 8, 17, 0xd6ff00, -1, 5);
                UiManager.drawText(targetGraphics, "Isis", 10, 7, 17, 0xd6ff00, -1, 5);
                short[] layardBounds = UiManager.getBounds(10, 3);
                // Each actor is placed at the bottom-centre of its slot, element 3 or 4, with the
                // camera position added. Its animation is stepped here, so it advances once per
                // draw.
                GameScreen.actorPool[GameScreen.actorActivatedFlags[0]].sprite.setPosition(
                        Camera.cameraX + layardBounds[0] + layardBounds[2] / 2 - UiManager.offsetX,
                        Camera.cameraY + layardBounds[1] + layardBounds[3] - UiManager.offsetY);
                GameScreen.actorPool[GameScreen.actorActivatedFlags[0]].sprite.draw(targetGraphics, null);
                GameScreen.actorPool[GameScreen.actorActivatedFlags[0]].updateAnimation();
                short[] isisBounds = UiManager.getBounds(10, 4);
                GameScreen.actorPool[GameScreen.actorActivatedFlags[1]].sprite.setPosition(
                        Camera.cameraX + isisBounds[0] + isisBounds[2] / 2 - UiManager.offsetX,
                        Camera.cameraY + isisBounds[1] + isisBounds[3] - UiManager.offsetY);
                GameScreen.actorPool[GameScreen.actorActivatedFlags[1]].sprite.draw(targetGraphics, null);
                GameScreen.actorPool[GameScreen.actorActivatedFlags[1]].updateAnimation();
                break;

            case STATE_BUY:
            case STATE_EXCHANGE:
                // These two states share a case and split on topState to pick their panel.
                if (topState == STATE_BUY) {
                    drawBuyPanel(targetGraphics);
                } else {
                    drawSmithPanel(targetGraphics);
                }
                break;
        }
    }

    // ============================================================================
    // State machine setter
    // ============================================================================

    /**
     * Pushes a new state onto the stack (or pops back to an existing one) and
     * initialises any state-entry side effects.
     */
    public static void setState(int newState) {
        // midlet is refreshed from CMIDlet.canvas on every state change.
        midlet = CMIDlet.canvas;
        boolean found = false;
        // A state already on the stack is rewound to rather than pushed again, which discards
        // everything above it. For example, on stack [0, 3], setState(0) leaves [0], and
        // setState(5) then gives [0, 5].
        for (int i = 0; i <= stackTop; i++) {
            if (stateStack[i] == newState) {
                found = true;
                stackTop = i;
                state = stateStack[stackTop];
                if (stackTop <= 0) {
                }
                break;
            }
        }
        if (!found) {
            state = newState;
            stackTop++;
            stateStack[stackTop] = state;
        }
        // Entry setup runs both on push and on rewind, so returning to the main menu also
        // reassigns currentScreen.
        switch (state) {
            case 0:
                currentScreen = GameScreen.hero;
                break;
            case 1:
                break;
            case 2:
                // The equipment panel always opens on the slot rows, with zero deltas and Scene
                // menu 0.
                equipMode = false;
                updateStats((Item) null);
                stateMachine.setMenu(0, true);
                break;
            case 3:
                // ITEMS
                quantityMode = false;
                sellMode = false;
                shopIndex = 0;
                stateMachine.setMenu(4, true);
                break;
            case 4:
                // equipSlots is reloaded on every entry. When it is non-null, the cursor returns
                // to 0 and the gates are cleared before refreshItemInfo recomputes them.
                equipSlots = GameScreen.hero.getActiveItems();
                if (equipSlots != null) {
                    equipIndex = 0;
                    noGemsForItem = false;
                    itemFull = false;
                    refreshItemInfo();
                }
                break;
            case 5:
                // SKILLS
                stateMachine.setMenu(10, true);
                // Consuming input keeps the press that opened this state from also spending a
                // point.
                Input2.consume();
                break;
            case 6:
                // QUESTS
                int[] keys = GameFlags.getOwnedIds();
                listItems = new String[keys.length][3];
                for (int i = 0; i < keys.length; i++) {
                    listItems[i][0] = MonsterTemplate.byId[keys[i]].name;
                    if (MonsterTemplate.byId[keys[i]].key == 99) {
                        StringBuffer sb = new StringBuffer();
                        String[] row = listItems[i];
                        row[0] = sb.append(row[0]).append(" (chưa giao)").toString();
                    } else {
                        StringBuffer sb = new StringBuffer();
                        String[] row = listItems[i];
                        row[0] = sb.append(row[0]).append(" (chưa h.thành)").toString();
                    }
                    listItems[i][1] = MonsterTemplate.byId[keys[i]].description;
                    listItems[i][2] = GameScreen.getItemDescription(keys[i]);
                }
                listScroll = 0;
                listCursor = 0;
                UiManager.scrollOwner = -1;
                UiManager.setActiveIndex(0);
                break;
            case 7:
                break;
            case 10:
                // Actor 0 starts highlighted with animation 41, and actor 1 is idle with animation
                // 3.
                partySel = 0;
                // Party-select preview animations
                GameScreen.actorPool[GameScreen.actorActivatedFlags[0]].setAnimation(41);
                GameScreen.actorPool[GameScreen.actorActivatedFlags[1]].setAnimation(3);
                break;
            case 11:
                // BUY
                needMoneyFlag = false;
                buyDone = false;
                buyCount = 0;
                buyMode = false;
                upgradeSel = (mode == 1) ? 0 : 1;
                stateMachine.setMenu((upgradeSel == 1) ? 8 : 9, true);
                break;
            case 13:
                // EXCHANGE
                stateMachine.setMenu(12, true);
                break;
        }
    }

    // ============================================================================
    // Panel drawing helpers
    // ============================================================================

    private static void drawSlots(Graphics g, int panelId) {
        // Draws every element registered for the panel, which gives the static frame each state
        // draws over.
        for (int i = 0; i < UiManager.elements[panelId].length; i++) {
            UiManager.drawIcon(g, panelId, i);
        }
    }

    private static void drawListPanel(Graphics g) {
        drawSlots(g, 6);
        // Only the list's selection highlight is skipped when it is empty. The footer rows below
        // test the absolute index against the length before reading.
        if (listItems.length > 0) {
            UiManager.drawSelection(g, 6, 10 + listCursor);
        }
        int visible = Math.min(4, listItems.length);
        if (listItems.length > 0) {
            // The scrollbar uses element 9 with four visible rows and the window start as its
            // position.
            fillProgressBar(g, 6, 9, listItems.length, 4, listScroll, 0xff0000);
        }
        // Rows 0 to 3 of the window draw into elements 14 to 17. Marquee ids use the absolute
        // index so each entry keeps its own scroll.
        for (int i = 0; i < visible; i++) {
            short[] slotBounds = UiManager.getBounds(6, i + 14);
            Rect bounds = new Rect(slotBounds[0] - UiManager.offsetX,
                    slotBounds[1] - UiManager.offsetY, slotBounds[2], slotBounds[3]);
            UiManager.drawMarquee(g, listItems[listScroll + i][0], bounds, 0xd6ff00, -1, i + listScroll);
        }
        if ((listCursor + listScroll) < listItems.length) {
            // The selected entry's description goes into element 8 and its third column into
            // element 18.
            UiManager.drawText(g, listItems[listCursor + listScroll][1], 6, 8,
                    UiManager.getIconId(6, 8), 0xd6ff00, -1, listCursor + listScroll);
        }
        if ((listCursor + listScroll) < listItems.length) {
            short[] slotBounds = UiManager.getBounds(6, 18);
            Rect bounds = new Rect(slotBounds[0] - UiManager.offsetX,
                    slotBounds[1] - UiManager.offsetY, slotBounds[2], slotBounds[3]);
            UiManager.drawMarquee(g, listItems[listCursor + listScroll][2], bounds, 0xd6ff00, -1, listCursor + listScroll);
        }
    }

    private static void drawStatsPanel(Graphics g) {
        drawSlots(g, 2);
        for (int i = 0; i < statDeltas.length; i++) {
            int statKey = 0;
            // Maps delta i to hero stat index 1, 3, 4, 5 or 6, the same frame indices updateStats
            // compares.
            switch (i) {
                case 0:
                    statKey = 1;
                    break;
                case 1:
                    statKey = 3;
                    break;
                case 2:
                    statKey = 4;
                    break;
                case 3:
                    statKey = 5;
                    break;
                case 4:
                    statKey = 6;
                    break;
            }
            String trend = " ";
            int colour;
            // Positive deltas are green, negative ones red, and zero uses the default colour with
            // a blank label. For example, a stat of 50 with a delta of -5 shows 45 in red.
            if (statDeltas[i] > 0) {
                colour = 0x00ff00;
                trend = "Tăng";
            } else if (statDeltas[i] < 0) {
                colour = 0xff0000;
                trend = "Hàng";
            } else {
                colour = 0xd6ff00;
            }
            // The fifth stat is shown with a percent sign in elements 34 and 35. The others use
            // elements 12 - i and 32 - i, which are 12 down to 9 and 32 down to 29.
            if (i == 4) {
                UiManager.drawText(g, (GameScreen.hero.stats[statKey] + statDeltas[i]) + "%", 2, 34, 0, colour, -1, 12 - i);
                UiManager.drawText(g, trend, 2, 35, 0, colour, -1, 32 - i);
            } else {
                UiManager.drawText(g, (GameScreen.hero.stats[statKey] + statDeltas[i]) + "", 2, 12 - i, 0, colour, -1, 12 - i);
                UiManager.drawText(g, trend, 2, 32 - i, 0, colour, -1, 32 - i);
            }
        }
        if (equipMode) {
            int visible = Math.min(stateMachine.getVisibleRows(), stateMachine.getItemCount());
            UiManager.drawSelection(g, 2, 15 + stateMachine.getCursorRow());
            for (int i = 0; i < visible; i++) {
                // Absolute index 0 is the return row, which update() treats as closing the list.
                if ((i + stateMachine.getFirstIndex()) == 0) {
                    int stat18 = previewItem;
                    UiManager.drawText(g, "Trở về", 2, 15, 0, 0xd6ff00, -1, 15);
                } else {
                    Item p = stateMachine.getItemAt(i + stateMachine.getFirstIndex());
                    UiManager.drawText(g, "Trang bị" + p.getName(), 2, i + 15, 0, 0xd6ff00, -1, 15);
                }
            }
        } else {
            UiManager.drawSelection(g, 2, 15 + stateMachine.getCursorRow());
            Item obj = null;
            // Slot rows draw a bagLabels entry at 18 + 3i, the equipped name at 20 + 3i and its
            // icon at 19 + 3i. bagLabels has three entries, so the first index plus the visible
            // rows must stay within three.
            for (int i = 0; i < stateMachine.getVisibleRows(); i++) {
                UiManager.drawText(g, bagLabels[i + stateMachine.getFirstIndex()], 2, 18 + i * 3, 0, 0xd6ff00, -1, 18);
                if ((obj = stateMachine.getItemAt(i + stateMachine.getFirstIndex())) != null) {
                    UiManager.drawText(g, obj.getName(), 2, 20 + i * 3, 0, 0xd6ff00, -1, 20);
                    drawSelectionIcon(2, 19 + i * 3, obj.getMinLevel());
                    GameScreen.drawPopup(g, cursorIcon);
                } else {
                    UiManager.drawText(g, "Không trang bị", 2, 20 + i * 3, 0, 0xd6ff00, -1, 20);
                }
            }
        }
        if (stateMachine.getItemCount() > 0) {
            fillProgressBar(g, 2, 27, stateMachine.getItemCount(), stateMachine.getVisibleRows(),
                    stateMachine.getSelectedIndex(), 0xff0000);
        }
        if (stateMachine.getSelectedItem() != null) {
            UiManager.drawText(g, stateMachine.getSelectedItem().getDescription(), 2, 14, 17, 0xd6ff00, -1,
                    15 + stateMachine.getSelectedIndex());
        }
        // In trial mode the dialog has a confirm choice, matching update(), which sends only trial
        // mode to enterLevel(8).
        if (confirmPending) {
            if (GameFlags.trialMode) {
                GameUtils.drawDialog(g, confirmUpgradeText, "Xác nhận", "Trở về", 0xd6ff00, 0);
            } else {
                GameUtils.drawDialog(g, "Chưa đủ đẳng cấp!", null, "Trở về", 0xd6ff00, 0);
            }
        }
    }

    public static void refreshItemInfo() {
        if (equipSlots != null) {
            // Resetting the marquee owner restarts scrolled text for the newly shown item.
            UiManager.scrollOwner = -1;
            Item item = equipSlots[equipIndex];
            itemName = item.getName();
            // A maxed item shows only a notice, and itemFull turns the next confirm press into the
            // full-bag dialog.
            if (item.isMaxLevel()) {
                itemInfo = "Bảng trang bị đã đầy!";
                itemBonus = " ";
                itemFull = true;
            } else {
                String equipTypeName;
                int gemCount;
                int nextLevel = item.getLevel() + 1;
                short equipType;
                // getPrice picks the gem name and, below, which bonus to preview. Type 0 uses
                // index 4 of the next level's bonuses, type 1 uses index 5, and every other type
                // uses index 6 as a percentage.
                if ((equipType = item.getPrice()) == 0) {
                    equipTypeName = "Hồng Hổ Phách";
                } else if (equipType == 1) {
                    equipTypeName = "Lam Mã Não";
                } else {
                    equipTypeName = "Hắc Diệu Thạch";
                }
                // The gem count comes from the hero's getBuffStack. A count of 0 or less sets
                // noGemsForItem, which blocks the roll in update().
                gemCount = GameScreen.hero.getBuffStack(item);
                noGemsForItem = (gemCount <= 0);
                // Success rate in percent per level
                int[] caps = new int[]{ 100, 100, 90, 85, 80, 75, 65, 60, 50, 40, 30 };
                // '&' marks the line breaks that drawWrappedText lays out. Levels appear as
                // getLevel() - 1 over stats[5] - 1.
                itemInfo = "Có" + equipTypeName + gemCount + "&Đã khảm bảo thạch" + (item.getLevel() - 1) + "/" + (item.stats[5] - 1) + "&Tỷ lệ thành công:" + caps[nextLevel] + "%";
                // Bonus preview for the next level
                short[] nextBonuses = item.getBonusesForLevel((short) (item.getLevel() + 1));
                short nAtk = nextBonuses[4];
                short nDef = nextBonuses[5];
                short nCrit = nextBonuses[6];
                if (equipType == 0) {
                    itemBonus = "Công kích +" + nAtk;
                } else if (equipType == 1) {
                    itemBonus = "Phòng ngự +" + nDef;
                } else {
                    itemBonus = "Bạo kích +" + nCrit + "%";
                }
                itemFull = false;
            }
        }
    }

    private static void drawUpgradePanel(Graphics g) {
        // The active tab is highlighted by copying its param and margin into the element state and
        // frame, drawing, and then restoring -1 so that only this draw shows the highlight.
        int shopSlot = 5 + shopIndex;
        UiManager.setElementState(3, shopSlot, UiManager.getParam(3, shopSlot));
        UiManager.setElementFrame(3, shopSlot, UiManager.getMargin(3, shopSlot));
        drawSlots(g, 3);
        UiManager.setElementState(3, shopSlot, (short) -1);
        UiManager.setElementFrame(3, shopSlot, (short) -1);
        int count = Math.min(stateMachine.getItemCount(), stateMachine.getVisibleRows());
        Item item = null;
        UiManager.drawSelection(g, 3, 19 + stateMachine.getCursorRow());
        // Each row uses elements 24 + 3i for the name, 25 + 3i for the stack count and 23 + 3i for
        // the icon. A null row returns at once, which also skips the description, scrollbar and
        // dialogs for that frame.
        for (int i = 0; i < count; i++) {
            if ((item = stateMachine.getItemAt(i + stateMachine.getFirstIndex())) == null) {
                return;
            }
            UiManager.drawText(g, item.getName(), 3, 24 + i * 3, 0, 0xd6ff00, -1, 24);
            UiManager.drawText(g, item.getTier() + "", 3, 25 + i * 3, 0, 0xd6ff00, -1, 25);
            drawSelectionIcon(3, 23 + i * 3, item.getMinLevel());
            GameScreen.drawPopup(g, cursorIcon);
        }
        if (stateMachine.getSelectedItem() != null) {
            UiManager.drawText(g, stateMachine.getSelectedItem().getDescription(), 3, 18, 17, 0xd6ff00, -1, stateMachine.getSelectedIndex());
        }
        if (stateMachine.getItemCount() > 0) {
            fillProgressBar(g, 3, 36, stateMachine.getItemCount(), stateMachine.getVisibleRows(),
                    stateMachine.getSelectedIndex(), 0xff0000);
        }
        if (sellMode) {
            // The use or sell choice is highlighted in panel 9 with the same set, draw and restore
            // pattern.
            UiManager.setElementState(9, 2 + sellIndex, UiManager.getParam(9, 2 + sellIndex));
            UiManager.setElementFrame(9, 2 + sellIndex, UiManager.getMargin(9, 2 + sellIndex));
            drawSlots(g, 9);
            UiManager.setElementState(9, 2 + sellIndex, (short) -1);
            UiManager.setElementFrame(9, 2 + sellIndex, (short) -1);
        } else if (quantityMode) {
            drawSlots(g, 12);
            UiManager.drawText(g, sellLabel, 12, 5, 17, 0x03acff, -1, 5);
            UiManager.drawText(g, stateMachine.getSelectedItem().getName(), 12, 7, 17, 0xd6ff00, -1, 7);
            UiManager.drawText(g, quantity + "", 12, 4, 17, 0xd6ff00, -1, 4);
            // The shown total is quantity * getPower(true), the same amount update() credits on
            // confirm.
            UiManager.drawText(g, (quantity * stateMachine.getSelectedItem().getPower(true)) + "", 12, 6, 17, 0xd6ff00, -1, 6);
        }
        if (noSellFlag) {
            GameUtils.drawDialog(g, cannotSellText, null, "Trở về", 0xd6ff00, 0);
        } else if (confirmSellFlag) {
            GameUtils.drawDialog(g, confirmSellText, "Xác nhận", "Hủy bỏ", 0xd6ff00, 0);
        }
    }

    private static void drawBag(Graphics g) {
        drawSlots(g, 5);
        // The point pool is drawn from currentScreen while update() spends from GameScreen.hero.
        // They match once the main menu has set currentScreen.
        UiManager.drawText(g, currentScreen.stats[36] + "", 5, 13, 17, 0xd6ff00, -1, 13);
        int row = 6 + stateMachine.getCursorRow();
        short[] bounds = new short[]{ 0, 0 };
        UiManager.drawSelection(g, 5, row);
        for (int i = 0; i < Math.min(stateMachine.getVisibleRows(), stateMachine.getItemCount()); i++) {
            short[] slotBounds = UiManager.getBounds(5, i + 9);
            Rect bounds2 = new Rect(slotBounds[0] - UiManager.offsetX, slotBounds[1] - UiManager.offsetY, slotBounds[2], slotBounds[3]);
            // Each row gets a progress fill of width slotWidth * level / cap. For example, a width
            // of 80 at level 3 of 5 gives 48. Rows with a cap of 0 or less get no fill, which
            // avoids a division by zero. The clip is reset first because earlier helpers may have
            // narrowed it.
            short maxLevel = ItemTable.weaponData[stateMachine.getItemAt(i + stateMachine.getFirstIndex()).getIndex()][6];
            short level = stateMachine.getItemAt(i + stateMachine.getFirstIndex()).stats[4];
            if (maxLevel > 0) {
                int w = slotBounds[2] * level / maxLevel;
                g.setClip(0, 0, 320, 240);
                g.setColor(0xffcb00);
                g.fillRoundRect(slotBounds[0] - UiManager.offsetX, slotBounds[1] - UiManager.offsetY + 1, w, slotBounds[3] - 2, 3, 3);
            }
            // The marquee id is 0 for the cursor row and 1 for all others, so only the highlighted
            // name scrolls independently.
            UiManager.drawMarquee(g, stateMachine.getItemAt(i + stateMachine.getFirstIndex()).getName() + " " + level + "/" + maxLevel, bounds2, 0xd6ff00, -1, (i == stateMachine.getCursorRow()) ? 0 : 1);
        }
        drawHighlight(g, 14, 1);
        // A selected item must exist here, because its description is read without a null check.
        UiManager.drawText(g, stateMachine.getSelectedItem().getDescription(), 5, 4, 17, 0xd6ff00, -1, stateMachine.getSelectedIndex());
        if (skillUpFlag) {
            GameUtils.drawDialog(g, skillUpText, null, "Trở về", 0xd6ff00, 0);
        } else if (skillMaxFlag) {
            GameUtils.drawDialog(g, skillNotEnoughText, null, "Trở về", 0xd6ff00, 0);
        } else if (skillMaxedFlag) {
            GameUtils.drawDialog(g, skillMaxText, null, "Trở về", 0xd6ff00, 0);
        }
    }

    private static void drawHighlight(Graphics g, int slotType, int slot) {
        // Position always comes from element 1 of panel 14, whatever arguments are passed. The
        // frame is 9 when currentScreen.animType is 0 and 10 otherwise, and the sprite is created
        // on first use.
        int frame = (currentScreen.animType == 0) ? 9 : 10;
        short[] bounds = UiManager.getBounds(14, 1);
        int x = bounds[0] + (bounds[2] >> 1) - UiManager.offsetX;
        int y = bounds[1] + (bounds[3] >> 1) - UiManager.offsetY;
        short imageId = ActionTable.spriteId;
        Display2.layers = ActionTable.layerTable;
        if (sprite == null) {
            sprite = new AnimationPlayer(ActionTable.animations[imageId], x, y, frame);
        }
        sprite.setX(x);
        sprite.setY(y);
        sprite.setFrame(frame);
        sprite.draw(g);
    }

    private static void drawOptions(Graphics g) {
        drawSlots(g, 7);
        // The exit message replaces the whole options list while it is shown.
        if (showingMessage) {
            g.setColor(0xd6ff00);
            g.drawString(exitConfirmText, 160, 120, 33);
            return;
        }
        UiManager.drawText(g, "- Tùy chọn -", 7, 3, 17, 0x03acff, 0, 0);
        // Selection elements 4 to 6 follow menuSel, the labels draw into elements 8 to 10, and the
        // playback state is drawn in element 12.
        UiManager.drawSelection(g, 7, 4 + menuSel);
        for (int i = 0; i < optionLabels.length; i++) {
            UiManager.drawText(g, optionLabels[i], 7, i + 8, 17, 0xd6ff00, -1, 0);
        }
        UiManager.drawText(g, SoundManager.playbackEnabled ? "Mở" : "Đóng", 7, 12, 17, 0xd6ff00, -1, 0);
    }

    /**
     * Sets which list the buy screen opens with.
     */
    public static void setMode(byte newMode) {
        // Read only when STATE_BUY is entered, so it must be called before setState for that state
        // to take effect.
        mode = newMode;
    }

    public static byte getMode() {
        return mode;
    }

    private static void drawBuyPanel(Graphics g) {
        drawSlots(g, 11);
        // Tab highlight elements 6 and 7 follow upgradeSel. The hero's experience is drawn in
        // element 20 as the available funds.
        int tab = 6 + upgradeSel;
        short[] bounds = new short[]{ 0, 0 };
        UiManager.drawSelection(g, 11, tab);
        UiManager.drawIcon(g, 11, 10);
        UiManager.drawIcon(g, 11, 12);
        UiManager.drawText(g, currentScreen.experience + "", 11, 20, 17, 0xd6ff00, -1, 20);
        int visible = Math.min(stateMachine.getVisibleRows(), stateMachine.getItemCount());
        int row = 15 + stateMachine.getCursorRow();
        short[] rowBounds = new short[]{ 0, 0 };
        UiManager.drawSelection(g, 11, row);
        // Rows are spaced two elements apart, with the name at 23 + 2i and the icon at 22 + 2i,
        // while prices use consecutive elements 32 + i.
        for (int i = 0; i < visible; i++) {
            Item item = stateMachine.getItemAt(i + stateMachine.getFirstIndex());
            UiManager.drawText(g, item.getName(), 11, 23 + (i << 1), 0, 0xd6ff00, -1, 29);
            drawSelectionIcon(11, 22 + (i << 1), item.getMinLevel());
            GameScreen.drawPopup(g, cursorIcon);
            UiManager.drawText(g, item.getPower(false) + "", 11, i + 32, 0, 0xd6ff00, -1, 32);
        }
        if (stateMachine.getItemCount() > 0) {
            fillProgressBar(g, 11, 21, stateMachine.getItemCount(), stateMachine.getVisibleRows(),
                    stateMachine.getSelectedIndex(), 0xff0000);
        }
        if (stateMachine.getSelectedItem() != null) {
            UiManager.drawText(g, stateMachine.getSelectedItem().getDescription(), 11, 14, 17, 0xd6ff00, -1, stateMachine.getSelectedIndex());
        }
        if (buyMode) {
            drawSlots(g, 12);
            UiManager.drawText(g, " mua ", 12, 5, 17, 0x03acff, -1, 5);
            UiManager.drawText(g, stateMachine.getSelectedItem().getName(), 12, 7, 17, 0xd6ff00, -1, 7);
            UiManager.drawText(g, buyCount + "", 12, 4, 17, 0xd6ff00, -1, 4);
            // The popup total uses the same getPower(false) * buyCount product that update()
            // checks against experience.
            UiManager.drawText(g, (stateMachine.getSelectedItem().getPower(false) * buyCount) + "", 12, 6, 17, 0xd6ff00, -1, 6);
        }
        if (buyDone) {
            GameUtils.drawDialog(g, buySuccessText, null, "Trở về", 0xd6ff00, 0);
        } else if (needMoneyFlag) {
            if (!GameFlags.trialMode) {
                GameUtils.drawDialog(g, "Chưa đủ kim tiền!", null, "Trở về", 0xd6ff00, 0);
            } else {
                GameUtils.drawDialog(g, needMoneyText, "Xác nhận", "Trở về", 0xd6ff00, 0);
            }
        }
    }

    private static void drawSmithPanel(Graphics g) {
        drawSlots(g, 13);
        int row = 9 + stateMachine.getCursorRow();
        short[] bounds = new short[]{ 0, 0 };
        UiManager.drawSelection(g, 13, row);
        // Element 40 + cursor row is drawn as the marker beside the current entry.
        UiManager.drawIcon(g, 13, 40 + stateMachine.getCursorRow());
        int visible = Math.min(stateMachine.getVisibleRows(), stateMachine.getItemCount());
        for (int i = 0; i < visible; i++) {
            Item item = stateMachine.getItemAt(i + stateMachine.getFirstIndex());
            UiManager.drawText(g, item.getName() + "x10", 13, i + 24, 0, 0xd6ff00, -1, -1);
            // Costs are indexed by the absolute position, matching the credit update() gives when
            // an exchange succeeds.
            UiManager.drawText(g, costs[i + stateMachine.getFirstIndex()] + "", 13, i + 31, 0, 0xd6ff00, -1, -1);
            drawSelectionIcon(13, i + 17, item.getMinLevel());
            GameScreen.drawPopup(g, cursorIcon);
        }
        // Material id of the selected entry
        selectedId = (short) (0x1000 | stateMachine.getSelectedItem().stats[1]);
        Item material = (Item) GameScreen.hero.buffs.get(selectedId + "");
        short owned = 0;
        // With no matching stack the owned count shows 0.
        if (material != null) {
            owned = material.getTier();
        }
        UiManager.drawText(g, owned + "", 13, 39, 0, 0xd6ff00, -1, -1);
        UiManager.drawText(g, GameScreen.hero.experience + "", 13, 38, 0, 0xd6ff00, -1, -1);
        if (stateMachine.getItemCount() > 0) {
            fillProgressBar(g, 13, 6, stateMachine.getItemCount(), stateMachine.getVisibleRows(),
                    stateMachine.getSelectedIndex(), 0xff0000);
        }
        if (smithBusy) {
            GameUtils.drawDialog(g, reforgeText, null, "Trở về", 0xd6ff00, 0);
        } else if (smithFail) {
            GameUtils.drawDialog(g, reforgeFailText, null, "Trở về", 0xd6ff00, 0);
        }
    }

    /**
     * Full-screen draw entry point.
     */
    public static void draw(Graphics g) {
        // The main menu is drawn here with a boxed hint placed through drawLabel in layout
        // coordinates, by adding the offsets back in. Every other state uses drawCurrentState.
        // Both paths advance animFrame once per draw.
        if (stateStack[stackTop] == STATE_MAIN_MENU) {
            // Main menu with a boxed hint line
            drawSlots(g, 0);
            UiManager.drawSelection(g, 0, 2 + menuIndex);
            GameUtils.fillRectangle(g, 0, 240 - Font2.barHeight, 320, Font2.barHeight, 0x91000000);
            GameScreen.drawSoftKeys(g, "Xác nhận", Font2.softKeyLabels[1], 0xffcf00, 0);
            int colour = (animFrame++ % 5 > 2) ? 0xffcf00 : 2815;
            // The hint box is one font line plus 2 pixels tall and sits on the bottom edge of the
            // 240-pixel screen.
            short panelH = (short) (g.getFont().getHeight() + 2);
            UiManager.drawLabel(g, "Nhấn nút # để mở cửa hàng", new short[]{ (short) (60 + UiManager.offsetX), (short) ((240 - panelH) + UiManager.offsetY), 200, panelH }, 17, colour, -1);
        } else {
            drawCurrentState(g);
        }
    }
}
