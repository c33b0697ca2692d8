import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import app.level.tiles.ActiveLevel;
import app.level.tiles.Board2;

public class DeathScreen {

    static final int[] COLORS = {16777215, 16711680, 16055886};
    static final String ZERO_PADDING = "000";
    static final short QuestId210 = 210;

    GameCanvas game;

    Board2 board2;
    private Image[] weaponImages = null;
    private byte selectedWeapon = 0; // Текущее состояние меню
    private byte selectedSkill = 0; // Количество предметов для выброса
    private byte selectedOption = 0; // Выбранный пункт
    private byte subMenu = 0;
    private boolean closeRequested = false;
    public byte returnState = 0;
    private byte frameCounter = 0;

    // Обработка нажатий клавиш в зависимости от состояния меню
    private void handleKey(int key) {
        if (selectedWeapon == 0) {
            // Выбор слота снаряжения
            if (key == Canvas.LEFT || key == 102) {
                selectedOption = (byte) (selectedOption == 0 ? 1 : 0);
                game.sound.play();
            } else if (key == Canvas.RIGHT || key == 104) {
                selectedOption = (byte) (selectedOption == 1 ? 0 : 1);
                game.sound.play();
            } else if (key == Canvas.DOWN || key == 98) {
                selectedWeapon = 3; // Переход к списку предметов
                game.sound.play();
            } else if (key == Canvas.FIRE || key == 103 || key == -6) {
                // Pressing FIRE on an empty slot (-1) does nothing and plays no sound.
                if (game.hero.equipped[selectedOption] == -1) {
                    return;
                }
                if (selectedOption == 0) {
                    // If column 5 of the equipped item is 9, the menu with the upgrade entry
                    // (state 1) is skipped. The item can only be taken off (state 2).
                    if (getItemCount(game.hero.equipped[selectedOption], 5) == 9) {
                        selectedWeapon = 2;
                    } else {
                        selectedWeapon = 1;
                    }
                } else if (selectedOption == 1) {
                    selectedWeapon = 2;
                }
            } else if (key == -7) { // keySecondSoftKey
                // Closing resets state, option and amount so the menu reopens at the slot row.
                closeRequested = true;
                selectedWeapon = 0;
                selectedOption = 0;
                selectedSkill = 0;
                game.sound.play();
            }
        } else if (selectedWeapon == 1 || selectedWeapon == 5) {
            if (key == Canvas.UP || key == 116) {
                selectedOption = (byte) (selectedOption == 0 ? 1 : 0);
            } else if (key == Canvas.DOWN || key == 98) {
                selectedOption = (byte) (selectedOption == 1 ? 0 : 1);
            } else if (key == Canvas.FIRE || key == 103 || key == -6) {
                if (selectedWeapon == 1) {
                    if (selectedOption == 0) {
                        selectedWeapon = 9;
                    } else if (selectedOption == 1) {
                        // "Remove" in state 1 always acts on slot 0, because only the first slot
                        // reaches state 1.
                        removeWeapon(0); // Снять основное оружие
                        selectedWeapon = 0;
                        selectedOption = 0;
                    }
                } else if (selectedWeapon == 5) {
                    if (selectedOption == 0) {
                        selectedWeapon = 3;
                        updateWeapons(); // Надеть выбранный предмет
                    } else if (selectedOption == 1) {
                        board2.discardSelected();
                        selectedWeapon = 3;
                    }
                    selectedOption = 0;
                }
                game.sound.play();
            } else if (key == -7) { // keySecondSoftKey
                if (selectedWeapon == 1) {
                    selectedWeapon = 0;
                } else if (selectedWeapon == 5 || selectedWeapon == 6) {
                    selectedWeapon = 3;
                }
                game.sound.play();
            }
        } else if (selectedWeapon == 2 || selectedWeapon == 7) {
            if (key == Canvas.FIRE || key == 103 || key == -6) {
                if (selectedWeapon == 2) {
                    removeWeapon(selectedOption);
                    selectedWeapon = 0;
                    selectedOption = 0;
                } else if (selectedWeapon == 7) {
                    // When column 5 of the item is 1, one press drops it at once. Otherwise the
                    // quantity picker (state 10) opens, starting at 1 with the count field
                    // focused.
                    if (ActiveLevel.valueAt(board2.getSelectedItem(), 5) == 1) {
                        board2.discardSelected();
                        selectedWeapon = 3;
                    } else {
                        selectedWeapon = 10; // Выбор количества для выброса
                        selectedOption = 0;
                        selectedSkill = 1;
                    }
                }
                game.sound.play();
            } else if (key == -7) { // keySecondSoftKey
                if (selectedWeapon == 2) {
                    selectedWeapon = 0;
                } else if (selectedWeapon == 7) {
                    selectedWeapon = 3;
                }
                game.sound.play();
            }
        } else if (selectedWeapon == 3) {
            // Список предметов
            byte result = handleListKey(key);
            // handleListKey returns 0 when an item is picked and 1 to leave the list. Other values
            // keep the list open.
            if (result == 0) {
                int itemId = board2.getSelectedItem();
                // Column 0 of the item row picks the submenu. 0 goes to the slot-0 menu (4, or 5
                // if column 5 is 9), 1 to the slot-1 menu (5), 2 to the use/shortcut/drop menu
                // (6), and anything else to drop only (7).
                if (ActiveLevel.valueAt(itemId, 0) == 0) {
                    if (getItemCount(itemId, 5) == 9) {
                        selectedWeapon = 5;
                    } else {
                        selectedWeapon = 4;
                    }
                } else if (ActiveLevel.valueAt(itemId, 0) == 1) {
                    selectedWeapon = 5;
                } else if (ActiveLevel.valueAt(itemId, 0) == 2) {
                    selectedWeapon = 6;
                } else {
                    selectedWeapon = 7;
                }
                selectedOption = 0;
                selectedSkill = 0;
                game.sound.play();
            } else if (result == 1) {
                selectedOption = 0;
                selectedSkill = 0;
                selectedWeapon = 0;
                game.sound.play();
            }
        } else if (selectedWeapon == 4 || selectedWeapon == 6) {
            if (key == Canvas.UP || key == 116) {
                // The byte is pre-decremented and then compared, so 0 wraps to 2 and 2 wraps to 0
                // when going the other way. The three entries are 0..2.
                selectedOption = --selectedOption < 0 ? (byte) 2 : selectedOption;
            } else if (key == Canvas.DOWN || key == 98) {
                selectedOption = ++selectedOption > 2 ? (byte) 0 : selectedOption;
            } else if (key == Canvas.FIRE || key == 103 || key == -6) {
                if (selectedWeapon == 4) {
                    if (selectedOption == 0) {
                        selectedWeapon = 8;
                    } else if (selectedOption == 1) {
                        selectedWeapon = 3;
                        updateWeapons(); // Надеть выбранный предмет
                    } else if (selectedOption == 2) {
                        board2.discardSelected();
                        selectedWeapon = 3;
                    }
                    selectedOption = 0;
                } else if (selectedWeapon == 6) {
                    if (selectedOption == 0) {
                        // A false result from tryUpgrade means nothing was restored and nothing
                        // was used. Screen 22 shows that, and FIRE returns to the list.
                        if (tryUpgrade()) {
                            selectedWeapon = 3;
                        } else {
                            selectedWeapon = 22;
                            selectedOption = 1;
                        }
                    } else if (selectedOption == 1) {
                        selectedWeapon = 11; // Назначение на быструю клавишу
                        selectedOption = 0;
                    } else if (selectedOption == 2) {
                        if (ActiveLevel.valueAt(board2.getSelectedItem(), 5) == 1) {
                            board2.discardSelected();
                            selectedWeapon = 3;
                        } else {
                            selectedWeapon = 10; // Выбор количества для выброса
                            selectedOption = 0;
                            selectedSkill = 1;
                        }
                    }
                }
                game.sound.play();
            } else if (key == -7) { // keySecondSoftKey
                selectedWeapon = 3;
                game.sound.play();
            }
        } else if (selectedWeapon == 8 || selectedWeapon == 9) {
            // Улучшение предмета за деньги
            if (key == Canvas.FIRE || key == 103 || key == -6) {
                int level = 0;
                if (selectedWeapon == 8) {
                    level = board2.getSelectedItem();
                } else if (selectedWeapon == 9) {
                    level = game.hero.equipped[0];
                }
                // A value of 9 in column 5 blocks the upgrade. It shows result screen 20/21 with
                // option 2 and charges nothing.
                if (getItemCount(level, 5) == 9) {
                    if (selectedWeapon == 8) {
                        selectedWeapon = 20;
                    } else if (selectedWeapon == 9) {
                        selectedWeapon = 21;
                    }
                    selectedOption = 2;
                } else if (Board2.money >= getItemCount(level, 3) * 100) {
                    Board2.money -= getItemCount(level, 3) * 100;
                    if (selectedWeapon == 8) {
                        // The upgraded item is taken to be the next id, level + 1. The stack entry
                        // is swapped for one unit of it.
                        board2.replaceSelected(level + 1, 1);
                    } else if (selectedWeapon == 9) {
                        // The old weapon's attack and critical are taken off before the new one's
                        // are added, so hero stats keep matching what is equipped. The set bonus
                        // is not rechecked on this path.
                        game.hero.attack -= getItemCount(game.hero.equipped[0], 0);
                        game.hero.critical -= getItemCount(game.hero.equipped[0], 1);
                        game.hero.attack += getItemCount(level + 1, 0);
                        game.hero.critical += getItemCount(level + 1, 1);
                        game.hero.equipped[0] = (byte) (level + 1);
                    }
                    if (selectedWeapon == 8) {
                        selectedWeapon = 20;
                    } else if (selectedWeapon == 9) {
                        selectedWeapon = 21;
                    }
                    // Option 3 on screens 20/21 marks a paid upgrade, and option 0 marks too
                    // little money. FIRE there goes back to 8 or 9.
                    selectedOption = 3;
                    game.sound.play();
                } else {
                    // Недостаточно денег
                    if (selectedWeapon == 8) {
                        selectedWeapon = 20;
                    } else if (selectedWeapon == 9) {
                        selectedWeapon = 21;
                    }
                    selectedOption = 0;
                }
            } else if (key == -7) { // keySecondSoftKey
                if (selectedWeapon == 8) {
                    selectedWeapon = 3;
                } else if (selectedWeapon == 9) {
                    selectedWeapon = 0;
                }
                selectedOption = 0;
                game.sound.play();
            }
        } else if (selectedWeapon == 10) {
            // Выбор количества для выброса и подтверждение
            if (selectedOption == 0) {
                if (key == Canvas.LEFT || key == 102) {
                    // The amount to drop wraps within 1..getSelectedCount(). Going below 1 moves
                    // to the full stack, and going past the stack returns to 1.
                    selectedSkill = (byte) (--selectedSkill < 1 ? board2.getSelectedCount() : selectedSkill);
                } else if (key == Canvas.RIGHT || key == 104) {
                    selectedSkill = ++selectedSkill > board2.getSelectedCount() ? (byte) 1 : selectedSkill;
                } else if (key == Canvas.FIRE || key == 103 || key == Canvas.DOWN || key == 98) {
                    selectedOption = 1;
                }
            } else if (selectedOption == 1 || selectedOption == 2) {
                // Options 1 and 2 are the cancel and confirm buttons under the amount. UP returns
                // focus to the amount.
                if (key == Canvas.UP || key == 116) {
                    selectedOption = 0;
                } else if (key == Canvas.LEFT || key == 102) {
                    selectedOption = (byte) (selectedOption == 1 ? 2 : 1);
                } else if (key == Canvas.RIGHT || key == 104) {
                    selectedOption = (byte) (selectedOption == 2 ? 1 : 2);
                } else if (key == Canvas.FIRE || key == 103) {
                    if (selectedOption == 1) {
                        selectedWeapon = 3;
                        selectedOption = 0;
                    } else if (selectedOption == 2) {
                        // Only the chosen amount, selectedSkill, is removed. It is then reset so
                        // the next picker starts clean.
                        board2.consumeSelected(selectedSkill);
                        selectedSkill = 0;
                        selectedWeapon = 3;
                        selectedOption = 0;
                    }
                }
            }
        } else if (selectedWeapon == 11) {
            if (key == Canvas.LEFT || key == 102) {
                // The four shortcut slots wrap the same way within 0..3.
                selectedOption = --selectedOption < 0 ? (byte) 3 : selectedOption;
            } else if (key == Canvas.RIGHT || key == 104) {
                selectedOption = ++selectedOption > 3 ? (byte) 0 : selectedOption;
            } else if (key == Canvas.FIRE || key == 103 || key == -6) {
                // The shortcut stores 100 plus the slot index, not the item id. The item link is
                // passed to board2 by slot.
                game.hero.shortcuts[selectedOption] = (byte) (100 + selectedOption);
                board2.assignShortcut(selectedOption);
            } else if (key == -7) { // keySecondSoftKey
                selectedWeapon = 3;
            }
        } else if (selectedWeapon == 20 || selectedWeapon == 21) {
            if (key == Canvas.FIRE || key == 103) {
                if (selectedWeapon == 20) {
                    selectedWeapon = 8;
                } else if (selectedWeapon == 21) {
                    selectedWeapon = 9;
                }
                selectedOption = 0;
            }
        } else if (selectedWeapon == 22) {
            if (key == Canvas.FIRE || key == 103) {
                selectedWeapon = 3;
                selectedOption = 0;
            }
        }
    }

    // Надеть выбранный предмет и пересчитать бонус комплекта
    private void updateWeapons() {
        int itemId = -1;
        int selectedItem = board2.getSelectedItem();

        if (ActiveLevel.valueAt(selectedItem, 0) == 0) {
            // Первый слот
            byte oldItem = game.hero.equipped[0];
            // An empty slot holds -1, and then there are no old stats to subtract.
            if (oldItem == -1) {
                game.hero.attack += getItemCount(selectedItem, 0);
                game.hero.critical += getItemCount(selectedItem, 1);
                game.hero.equipped[0] = (byte) selectedItem;
                board2.discardSelected();
            } else {
                // Снять старый предмет и надеть новый
                game.hero.attack -= getItemCount(oldItem, 0);
                game.hero.critical -= getItemCount(oldItem, 1);
                game.hero.attack += getItemCount(selectedItem, 0);
                game.hero.critical += getItemCount(selectedItem, 1);
                game.hero.equipped[0] = (byte) selectedItem;
                board2.discardSelected();
                // The old item is returned only after the new one has left the inventory, so the
                // selection index still points at the new item while it is discarded.
                board2.addItem(oldItem, 1); // Вернуть старый в инвентарь
            }
            // Column 2 of the weapon's row gives the weapon type. A stored 9 is turned into type
            // 0.
            game.hero.weaponType = (byte) getItemCount(selectedItem, 2);
            if (game.hero.weaponType == 9) {
                game.hero.weaponType = 0;
            }
            System.out.println("iCanvas.iHero.Weapons:" + game.hero.weaponType); // Отладочный вывод
        } else if (ActiveLevel.valueAt(selectedItem, 0) == 1) {
            // Второй слот
            byte oldItem = game.hero.equipped[1];
            if (oldItem == -1) {
                game.hero.defense += getItemCount(selectedItem, 0);
                game.hero.evasion += getItemCount(selectedItem, 1);
                game.hero.equipped[1] = (byte) selectedItem;
                board2.discardSelected();
            } else {
                // Снять старый предмет и надеть новый
                game.hero.defense -= getItemCount(oldItem, 0);
                game.hero.evasion -= getItemCount(oldItem, 1);
                game.hero.defense += getItemCount(selectedItem, 0);
                game.hero.evasion += getItemCount(selectedItem, 1);
                game.hero.equipped[1] = (byte) selectedItem;
                board2.discardSelected();
                board2.addItem(oldItem, 1); // Вернуть старый в инвентарь
            }
        }

        // Проверка совместимости предметов (бонус комплекта)
        if (game.hero.equipped[0] != -1 && game.hero.equipped[1] != -1 && getItemCount(game.hero.equipped[0], 4) == getItemCount(game.hero.equipped[1], 8)) {
            // Each call where the set matches adds the bonus again. Any other call with a set
            // active removes it once and clears setItem to -1.
            game.hero.setItem = game.hero.equipped[1];
            game.hero.maxHp += getItemCount(game.hero.setItem, 2);
            // Max HP/MP can drop when the bonus is removed or changed. HP and MP are clamped after
            // each change so they never exceed the new maximum.
            game.hero.hp = game.hero.hp > game.hero.maxHp ? game.hero.maxHp : game.hero.hp;
            game.hero.maxMp += getItemCount(game.hero.setItem, 3);
            game.hero.mp = game.hero.mp > game.hero.maxMp ? game.hero.maxMp : game.hero.mp;
            game.hero.attack += getItemCount(game.hero.setItem, 4);
            game.hero.defense += getItemCount(game.hero.setItem, 5);
            game.hero.critical += getItemCount(game.hero.setItem, 6);
            game.hero.evasion += getItemCount(game.hero.setItem, 7);
        } else if (game.hero.setItem != -1) {
            // Убрать бонус комплекта
            game.hero.maxHp -= getItemCount(game.hero.setItem, 2);
            game.hero.hp = game.hero.hp > game.hero.maxHp ? game.hero.maxHp : game.hero.hp;
            game.hero.maxMp -= getItemCount(game.hero.setItem, 3);
            game.hero.mp = game.hero.mp > game.hero.maxMp ? game.hero.maxMp : game.hero.mp;
            game.hero.attack -= getItemCount(game.hero.setItem, 4);
            game.hero.defense -= getItemCount(game.hero.setItem, 5);
            game.hero.critical -= getItemCount(game.hero.setItem, 6);
            game.hero.evasion -= getItemCount(game.hero.setItem, 7);
            game.hero.setItem = -1;
        }
    }

    /// <summary>
    /// снятие предмета из слота
    /// </summary>
    /// <param name="weaponIndex"></param>
    private void removeWeapon(int weaponIndex) {
        if (weaponIndex == 0) {
            game.hero.attack -= getItemCount(game.hero.equipped[0], 0);
            game.hero.critical -= getItemCount(game.hero.equipped[0], 1);
            // The removed item goes back into the inventory as one unit before the slot is set to
            // -1, so it is not lost.
            board2.addItem(game.hero.equipped[0], 1);
            game.hero.equipped[0] = -1;
            // With no weapon in slot 0, weaponType is set to 1. Equipping in updateWeapons
            // replaces it.
            game.hero.weaponType = 1;
        } else if (weaponIndex == 1) {
            game.hero.defense -= getItemCount(game.hero.equipped[1], 0);
            game.hero.evasion -= getItemCount(game.hero.equipped[1], 1);
            board2.addItem(game.hero.equipped[1], 1);
            game.hero.equipped[1] = -1;
        }
        // Taking off either piece always drops the whole set bonus, since a set needs both slots.
        if (game.hero.setItem != -1) {
            game.hero.maxHp -= getItemCount(game.hero.setItem, 2);
            game.hero.hp = game.hero.hp > game.hero.maxHp ? game.hero.maxHp : game.hero.hp;
            game.hero.maxMp -= getItemCount(game.hero.setItem, 3);
            game.hero.mp = game.hero.mp > game.hero.maxMp ? game.hero.maxMp : game.hero.mp;
            game.hero.attack -= getItemCount(game.hero.setItem, 4);
            game.hero.defense -= getItemCount(game.hero.setItem, 5);
            game.hero.critical -= getItemCount(game.hero.setItem, 6);
            game.hero.evasion -= getItemCount(game.hero.setItem, 7);
            game.hero.setItem = -1;
        }
    }

    // Использовать выбранный предмет; false, если восстанавливать нечего
    private boolean tryUpgrade() {
        int l_iid = board2.getSelectedItem();
        if (getItemCount(l_iid, 0) > 0 && getItemCount(l_iid, 1) > 0) {
            if (game.hero.hp >= game.hero.maxHp && game.hero.mp >= game.hero.maxMp) {
                return false;
            }
            game.hero.hp = (short) (game.hero.hp + getItemCount(l_iid, 0) > game.hero.maxHp ? game.hero.maxHp : game.hero.hp + getItemCount(l_iid, 0));
            game.hero.mp = (short) (game.hero.mp + getItemCount(l_iid, 1) > game.hero.maxMp ? game.hero.maxMp : game.hero.mp + getItemCount(l_iid, 1));
            board2.consumeSelected(1);
        } else if (getItemCount(l_iid, 0) > 0 && getItemCount(l_iid, 1) == 0) {
            if (game.hero.hp >= game.hero.maxHp) {
                return false;
            }
            game.hero.hp = (short) (game.hero.hp + getItemCount(l_iid, 0) > game.hero.maxHp ? game.hero.maxHp : game.hero.hp + getItemCount(l_iid, 0));
            board2.consumeSelected(1);
        } else if (getItemCount(l_iid, 0) == 0 && getItemCount(l_iid, 1) > 0) {
            if (game.hero.mp >= game.hero.maxMp) {
                return false;
            }
            game.hero.mp = (short) (game.hero.mp + getItemCount(l_iid, 1) > game.hero.maxMp ? game.hero.maxMp : game.hero.mp + getItemCount(l_iid, 1));
            board2.consumeSelected(1);
        }
        // An item with 0 in both columns falls through all branches. It returns true without being
        // used.
        return true;
    }

    /**
     * This is the same restore logic by item id, not by list selection. It removes one unit of nid
     * from the inventory.
     */
    public boolean applyUpgrade(int nid) {
        if (getItemCount(nid, 0) > 0 && getItemCount(nid, 1) > 0) {
            if (game.hero.hp >= game.hero.maxHp && game.hero.mp >= game.hero.maxMp) {
                return false;
            }
            game.hero.hp = (short) (game.hero.hp + getItemCount(nid, 0) > game.hero.maxHp ? game.hero.maxHp : game.hero.hp + getItemCount(nid, 0));
            game.hero.mp = (short) (game.hero.mp + getItemCount(nid, 1) > game.hero.maxMp ? game.hero.maxMp : game.hero.mp + getItemCount(nid, 1));
            board2.removeItem(nid, 1);
        } else if (getItemCount(nid, 0) > 0 && getItemCount(nid, 1) == 0) {
            if (game.hero.hp >= game.hero.maxHp) {
                return false;
            }
            game.hero.hp = (short) (game.hero.hp + getItemCount(nid, 0) > game.hero.maxHp ? game.hero.maxHp : game.hero.hp + getItemCount(nid, 0));
            board2.removeItem(nid, 1);
        } else if (getItemCount(nid, 0) == 0 && getItemCount(nid, 1) > 0) {
            if (game.hero.mp >= game.hero.maxMp) {
                return false;
            }
            game.hero.mp = (short) (game.hero.mp + getItemCount(nid, 1) > game.hero.maxMp ? game.hero.maxMp : game.hero.mp + getItemCount(nid, 1));
            board2.removeItem(nid, 1);
        }
        return true;
    }

    /**
     * Skill rows start 97 entries into the table. The bonus is base (col 0) plus level times step
     * (col 1). Base 10, step 5, level 2 gives 20.
     */
    public int getBonus(int nid) {
        return getItemCount(nid + 97, 0) + game.hero.skillLevels[nid] * getItemCount(nid + 97, 1);
    }


    /**
     * The price uses the same pattern with columns 2 and 3. Base 50, step 25, level 1 gives 75.
     */
    public int getPrice(int nid) {
        return getItemCount(nid + 97, 2) + game.hero.skillLevels[nid] * getItemCount(nid + 97, 3);
    }


    public int getLimit(int nid) {
        return getItemCount(nid + 97, 4);
    }

    /**
     * The money charged is column 3 times (level + 1). Column 3 of 40 at level 2 costs 120.
     */
    private int getIncrement(int nid) {
        return ActiveLevel.valueAt(nid + 97, 3) + game.hero.skillLevels[nid] * ActiveLevel.valueAt(nid + 97, 3);
    }

    private int getNextLevel(int nid) {
        return game.hero.skillLevels[nid] + 1;
    }

    private void levelUp(int nid) {
        // Убрать бонус текущего уровня
        if (nid == 4) {
            game.hero.maxHp -= getBonus(nid);
        } else if (nid == 5) {
            game.hero.maxMp -= getBonus(nid);
        } else if (nid == 6) {
            game.hero.defense -= getBonus(nid);
        } else if (nid == 7) {
            game.hero.evasion -= getBonus(nid);
        }
        // The deduction is not checked against the money on hand here. Callers have to ensure
        // enough money first.
        Board2.money -= getIncrement(nid); // Списать деньги
        // Only skills 4–7 change hero stats here. Other indexes just raise the level and charge
        // money.
        game.hero.skillLevels[nid]++; // Увеличить уровень
        // Добавить бонус нового уровня
        if (nid == 4) {
            game.hero.maxHp += getBonus(nid);
        } else if (nid == 5) {
            game.hero.maxMp += getBonus(nid);
        } else if (nid == 6) {
            game.hero.defense += getBonus(nid);
        } else if (nid == 7) {
            game.hero.evasion += getBonus(nid);
        }
    }

    private boolean isMaxed(int nid) {
        // The check is >= rather than ==, so a level above 9 also counts as maxed.
        return game.hero.skillLevels[nid] >= 9; // Максимальный уровень 9
    }
}
