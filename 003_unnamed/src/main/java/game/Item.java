/*
 * Game item held as two short arrays: stats is category (0, 1 or 2 selecting the equip, item or
 * weapon tables in ItemTable), table index, tier, id, level and max level; bonuses holds twelve
 * stat values. create fills both from ItemTable, and each getter switches on the category to pick
 * a table row. levelUp and resetLevel change the level and call recalculate, which rebuilds
 * bonuses as base values plus a per-level increment whose kind comes from getPrice.
 */
package game;

import unnamed.ItemTable;

public final class Item {
    public short[] stats;
    public short[] bonuses;
    /**
     * Lets getCapForLevel return 0 once, on its first query at level 9 or above.
     */
    private boolean firstFree;
    /**
     * Makes setId take effect once; later calls are ignored.
     */
    private boolean idAssigned;
    /**
     * Eleven entries, so getCapForLevel accepts levels 0 to 10 only.
     */
    private static int[] maxByLevel = new int[]{100, 100, 90, 90, 90, 70, 50, 40, 30, 20, 20};

    public Item() {
        stats = new short[6];
        bonuses = new short[12];
        firstFree = true;
    }

    public final short getIndex() {
        return stats[1];
    }

    public final short getTier() {
        return stats[2];
    }

    public final String getName() {
        switch (this.stats[0]) {
            case 0: {
                // At max level a fixed suffix follows the base name; below it the level number and
                // a word are appended.
                if (this.stats[4] == this.stats[5]) {
                    return String.valueOf(new StringBuffer().append(ItemTable.equipTexts[this.stats[1]][0]).append("M\u00e3n c\u1ea5p").toString());
                }
                return String.valueOf(new StringBuffer().append(ItemTable.equipTexts[this.stats[1]][0]).append(this.stats[4]).append("C\u1ea5p").toString());
            }
            case 1: {
                return ItemTable.itemTexts[this.stats[1]][0];
            }
            case 2: {
                return ItemTable.weaponTexts[this.stats[1]][0];
            }
        }
        return "Kh\u00f4ng c\u00f3 t\u00ean";
    }

    public final String getDescription() {
        switch (this.stats[0]) {
            case 0: {
                final Item i = this;
                final StringBuffer tmp = new StringBuffer();
                // The argument 2 is ignored by getLevelRequirement; each positive bonus among
                // slots 4, 5, 6, 1 and 3 follows an '&', which wrapText treats as a line break.
                tmp.append(String.valueOf(new StringBuffer().append("C\u1ea7n \u0111\u1eb3ng c\u1ea5p").append(i.getLevelRequirement(2)).toString()));
                if (i.bonuses[4] > 0) {
                    tmp.append(String.valueOf(new StringBuffer().append("&C\u00f4ng k\u00edch +").append(i.bonuses[4]).toString()));
                }
                if (i.bonuses[5] > 0) {
                    tmp.append(String.valueOf(new StringBuffer().append("&Ph\u00f2ng ng\u1ef1 +").append(i.bonuses[5]).toString()));
                }
                if (i.bonuses[6] > 0) {
                    tmp.append(String.valueOf(new StringBuffer().append("&B\u1ea1o k\u00edch +").append(i.bonuses[6]).append("%").toString()));
                }
                if (i.bonuses[1] > 0) {
                    tmp.append(String.valueOf(new StringBuffer().append("&Sinh m\u1ea1ng +").append(i.bonuses[1]).toString()));
                }
                if (i.bonuses[3] > 0) {
                    tmp.append(String.valueOf(new StringBuffer().append("&Ma ph\u00e1p +").append(i.bonuses[3]).toString()));
                }
                return tmp.toString();
            }
            case 1: {
                return ItemTable.itemTexts[this.stats[1]][1];
            }
            case 2: {
                return ItemTable.weaponTexts[this.stats[1]][1];
            }
        }
        return "Kh\u00f4ng c\u00f3 mi\u00eau t\u1ea3";
    }

    public final String getDetail() {
        switch (this.stats[0]) {
            case 0: {
                return ItemTable.equipTexts[this.stats[1]][2];
            }
            case 1: {
                return ItemTable.itemTexts[this.stats[1]][2];
            }
            case 2: {
                return ItemTable.weaponTexts[this.stats[1]][2];
            }
        }
        return "Kh\u00f4ng c\u00f3 mi\u00eau t\u1ea3";
    }

    public final short getPower(final boolean bDiv2) {
        short num2 = 0;
        switch (this.stats[0]) {
            case 0: {
                // Equipment power rises 100 per level above 1: base 50 at level 3 gives 250.
                num2 = (short) (ItemTable.equipData[this.stats[1]][1] + (this.stats[4] - 1) * 100);
                break;
            }
            case 1: {
                num2 = ItemTable.itemData[this.stats[1]][1];
                break;
            }
            case 2: {
                num2 = ItemTable.weaponData[this.stats[1]][6];
                break;
            }
            default: {
                num2 = -1;
                break;
            }
        }
        // Halving is a shift, so the -1 of unknown categories stays -1.
        return (bDiv2 ? ((short) (num2 >> 1)) : num2);
    }

    public final short getPrice() {
        switch (this.stats[0]) {
            // Price comes from column 3 for equipment and items but column 1 for weapons.
            case 0: {
                return ItemTable.equipData[this.stats[1]][3];
            }
            case 1: {
                return ItemTable.itemData[this.stats[1]][3];
            }
            case 2: {
                return ItemTable.weaponData[this.stats[1]][1];
            }
            default: {
                return -1;
            }
        }
    }

    public final short getMinLevel() {
        switch (this.stats[0]) {
            case 0: {
                return ItemTable.equipData[this.stats[1]][0];
            }
            case 1: {
                return ItemTable.itemData[this.stats[1]][0];
            }
            case 2: {
                return ItemTable.weaponData[this.stats[1]][0];
            }
            // Category 3 has no table and needs level 0; other unknown categories give -1.
            case 3: {
                return 0;
            }
            default: {
                return -1;
            }
        }
    }

    public final boolean equals(final Object obj) {
        boolean bEquals = false;
        // obj.getClass() is called first, so a null argument throws; distinct items are equal when
        // their names match, and for equipment the name includes the level.
        if (obj.getClass() == this.getClass()) {
            if (this == obj) {
                bEquals = true;
            } else {
                bEquals = this.getName().equals(((Item) obj).getName());
            }
        }
        return bEquals;
    }

    public final short getLevelRequirement(final int nObjectClass) {
        // nObjectClass is not used; column 2 is read, the same column getSpecialValue reads for
        // weapons.
        switch (this.stats[0]) {
            case 0: {
                return ItemTable.equipData[this.stats[1]][2];
            }
            case 1: {
                return ItemTable.itemData[this.stats[1]][2];
            }
            case 2: {
                return ItemTable.weaponData[this.stats[1]][2];
            }
            default: {
                return -1;
            }
        }
    }

    public final short[] getFrames() {
        switch (this.stats[0]) {
            case 0: {
                // Returns the item's own bonuses array, so writes through it change the item.
                return this.bonuses;
            }
            case 1: {
                return ItemTable.itemFrames[this.stats[1]];
            }
            case 2: {
                return this.bonuses;
            }
            default: {
                return null;
            }
        }
    }

    public static Item create(final short nCategory, final short nsIndex) {
        if (nsIndex < 0 || nCategory < 0) {
            return null;
        }
        Item ioResult;
        (ioResult = new Item()).stats[0] = nCategory;
        ioResult.stats[1] = nsIndex;
        // The default id packs category above bit 12 and index below: category 2, index 5 gives
        // 8197.
        ioResult.stats[3] = (short) (nCategory << 12 | nsIndex);
        if (ioResult.stats[0] == 0) {
            // Copies exactly 12 values, so each bonus row needs at least 12; equipment starts at
            // level 1 with max 10.
            System.arraycopy(ItemTable.equipBonuses[ioResult.stats[1]], 0, ioResult.bonuses, 0, ioResult.bonuses.length);
            ioResult.stats[4] = 1;
            ioResult.stats[5] = 10;
        } else if (ioResult.stats[0] == 2) {
            System.arraycopy(ItemTable.weaponBonuses[ioResult.stats[1]], 0, ioResult.bonuses, 0, ioResult.bonuses.length);
        }
        return ioResult;
    }

    public final short getId() {
        return this.stats[3];
    }

    public static final boolean sameName(final Item first, final Item second) {
        return first.getName().equals(second.getName());
    }

    public static final Item[] createDefaultSet() {
        int nIndex = 0;
        final Item[] aiRet = new Item[9];
        for (short nItem = 0; nItem < 9; ++nItem) {
            // Nine category-1 items, indices 7 to 15.
            aiRet[nIndex++] = create((short) 1, (short) (nItem + 7));
        }
        return aiRet;
    }

    public static final Item[] createByType(final byte tableIndex, final byte category) {
        // All three lengths are read before the switch, so tableIndex must be valid for shopEquip,
        // shopItems and shopWeapons alike; an unknown category returns null.
        final int nObjItem = ItemTable.shopEquip[tableIndex].length;
        final int nObjPair = ItemTable.shopItems[tableIndex].length;
        final int nObjWeapon = ItemTable.shopWeapons[tableIndex].length;
        int item_index = 0;
        switch (category) {
            case 0: {
                final Item[] arrayOfItem;
                final Item[] ioResult = arrayOfItem = new Item[nObjItem];
                for (short i = 0; i < nObjItem; ++i) {
                    arrayOfItem[item_index++] = create((short) 0, ItemTable.shopEquip[tableIndex][i]);
                }
                return ioResult;
            }
            case 1: {
                final Item[] arrayOfItem;
                final Item[] ioResult = arrayOfItem = new Item[nObjPair];
                for (short i = 0; i < nObjPair; ++i) {
                    arrayOfItem[item_index++] = create((short) 1, ItemTable.shopItems[tableIndex][i]);
                }
                return ioResult;
            }
            case 2: {
                final Item[] arrayOfItem;
                final Item[] ioResult = arrayOfItem = new Item[nObjWeapon];
                for (short i = 0; i < nObjWeapon; ++i) {
                    arrayOfItem[item_index++] = create((short) 2, ItemTable.shopWeapons[tableIndex][i]);
                }
                return ioResult;
            }
        }

        return null;
    }

    public final void levelUp() {
        final short[] stats = this.stats;
        // The increment does not consult stats[5]; isMaxLevel reports when the two meet.
        ++stats[4];
        this.recalculate();
    }

    public final void resetLevel() {
        this.stats[4] = 1;
        this.recalculate();
    }

    public final short[] getBonusesForLevel(final short nLevel) {
        final short nLevelIndex = (short) (nLevel - 1);
        final short[] tmp = new short[12];
        // The price value picks the bonus kind: 0 raises slot 4, 1 slot 5, 4 slot 6; any other
        // price adds nothing.
        switch (this.getPrice()) {
            case 0: {
                // Equals 2 to the power of the index: level 3 gives 4, level 2 gives 2, and level
                // 1 shifts by -1, i.e. 31, which gives 0.
                tmp[4] = (short) (2 << nLevelIndex - 1);
                break;
            }
            case 1: {
                tmp[5] = (short) (2 << nLevelIndex - 1);
                break;
            }
            case 4: {
                // The index (level minus 1) is compared with stats[5]: a match gives a flat 25,
                // otherwise twice the index, so level 4 gives 6.
                if (nLevelIndex == this.stats[5]) {
                    tmp[6] = 25;
                    break;
                }
                tmp[6] = (short) (nLevelIndex * 2);
                break;
            }
        }
        return tmp;
    }

    public final int getEffectId() {
        // Same price-based kind as getBonusesForLevel: 0 gives 17, 1 gives 18, 4 gives 19, others
        // keep 17.
        int nEffectId = 17;
        switch (this.getPrice()) {
            case 0: {
                nEffectId = 17;
                break;
            }
            case 1: {
                nEffectId = 18;
                break;
            }
            case 4: {
                nEffectId = 19;
                break;
            }
        }
        return nEffectId;
    }

    final int getCapForLevel(final int nLevel) {
        // Below 9 the table is read directly; from 9 up the first call on this item returns 0 and
        // later ones read the table, and levels above 10 throw.
        if (nLevel < 9) {
            return maxByLevel[nLevel];
        }
        if (this.firstFree) {
            this.firstFree = false;
            return 0;
        }
        return maxByLevel[nLevel];
    }

    final int getSpecialValue() {
        if (this.stats[0] != 2) {
            return -1;
        }
        return ItemTable.weaponData[this.stats[1]][2];
    }

    public final void setId(final int i) {
        if (this.idAssigned) {
            return;
        }
        this.idAssigned = true;
        this.stats[3] = (short) i;
    }

    public final void recalculate() {
        // Each slot is reset to ItemTable.equipBonuses at the item's index plus the increment, so
        // slots outside the chosen kind return to base.
        final short[] bonuses = this.getBonusesForLevel(this.stats[4]);
        for (int i = 0; i < this.bonuses.length; ++i) {
            this.bonuses[i] = (short) (ItemTable.equipBonuses[this.stats[1]][i] + bonuses[i]);
        }
    }

    public final short getLevel() {
        return this.stats[4];
    }

    public final void setLevel(final short s) {
        this.stats[4] = s;
    }

    public final boolean isMaxLevel() {
        // An equality test, so a level pushed past stats[5] does not read as max.
        if (this.stats[4] == this.stats[5]) {
            return true;
        }
        return false;
    }
}
