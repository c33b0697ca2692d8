import app.level.tiles.Board2;
import game.core.model.items.ItemTable;
import game.ui.draw.TextRenderer;
import game.view.CharacterView;
import game.view.ScrollOffset;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws the in-game HUD, floating combat numbers, item drops and the status menu.
 */
public class DeathScreen {

    static final int[] PaletteColors = {
        16777215,  // white
        16711680,  // red
        16055886
    };
    public Image[] images; // shared image array for all DeathScreen resources
    private byte screenState = 0;
    private boolean pageFocused = false;
    private int softKeyFrame = 0;
    Board2 board2;
    public short[][] floatingNumbers; // [slot][0=value][1=digitCount][2=x][3=y][4=age]
    public byte shownTarget = 0;
    public byte targetTimer = 0;
    public short[][] AttrTable; // [slot][0=itemId or negative gold][1=x][2=y][3=age]
    private boolean NeedReload;
    public boolean lockedOn = false;
    public byte lockedTarget = -1;
    private byte selectedIndex = 0;
    GameCanvas game;
    public static int frameCounter = 0;
    private boolean dirty;

    /**
     * Runs once per frame and ages every drop, so nothing moves or gets picked up while
     * GameState.paused is set.
     */
    private void drawEffects(Graphics graphics) {
        if (GameState.paused) {
            return;
        }
        for (int i = 0; i < AttrTable.length; i++) {
            // A slot is free when its id is 0. A gold drop stores the amount negated, so any
            // nonzero value marks a live drop.
            if (AttrTable[i][0] != 0) {
                AttrTable[i][3]++;
                // the drop blinks once it gets old
                if (AttrTable[i][3] < 150 || AttrTable[i][3] % 4 != 0) {
                    if (AttrTable[i][0] >= 0) {
                        // Item drops use the left 14-pixel column of images[41]. frameCounter % 2
                        // picks one of two 14-pixel rows, so the icon alternates frames.
                        graphics.setClip(AttrTable[i][1] - ScrollOffset.getX(), AttrTable[i][2] - ScrollOffset.getY(), 14, 14);
                        graphics.drawImage(images[41], AttrTable[i][1] - ScrollOffset.getX(), AttrTable[i][2] - ScrollOffset.getY() - frameCounter % 2 * 14, 0);
                    } else {
                        graphics.setClip(AttrTable[i][1] - ScrollOffset.getX(), AttrTable[i][2] - ScrollOffset.getY(), 14, 14);
                        // Gold uses the column 14 pixels to the right, so the sheet is drawn
                        // shifted left by 14 under the same clip.
                        graphics.drawImage(images[41], AttrTable[i][1] - ScrollOffset.getX() - 14, AttrTable[i][2] - ScrollOffset.getY() - frameCounter % 2 * 14,
                                0);
                    }
                    // A 16x16 box at the drop is tested against the bounds of level entity 0,
                    // offset included.
                    if (ImageUtil.intersects(AttrTable[i][1], AttrTable[i][2], 16, 16, game.level.getX(0) + game.level.getXOffset(0), game.level.getY(0) + game.level.getYOffset(0), game.level.getWidth(0),
                            game.level.getHeight(0))) {
                        if (AttrTable[i][0] >= 0) {
                            // The item is taken only when hasSpare returns nonzero. Otherwise
                            // notify(3, 0) fires and the drop stays, so it retries every drawn
                            // frame while still overlapping.
                            if (board2.hasSpare(AttrTable[i][0], 1) != 0) {
                                board2.useOne(AttrTable[i][0], 1);
                                notify(0, AttrTable[i][0]);
                                AttrTable[i][0] = 0;
                                AttrTable[i][1] = 0;
                                AttrTable[i][2] = 0;
                                AttrTable[i][3] = 0;
                            } else {
                                notify(3, 0);
                            }
                        } else {
                            // negative values are gold amounts
                            Board2.gold += ImageUtil.abs(AttrTable[i][0]);
                            notify(1, ImageUtil.abs(AttrTable[i][0]));
                            AttrTable[i][0] = 0;
                            AttrTable[i][1] = 0;
                            AttrTable[i][2] = 0;
                            AttrTable[i][3] = 0;
                        }
                    }
                    // Age 200 falls on a skipped blink frame (200 % 4 == 0), so in practice the
                    // slot clears at age 201.
                    if (AttrTable[i][3] >= 200) {
                        AttrTable[i][0] = 0;
                        AttrTable[i][1] = 0;
                        AttrTable[i][2] = 0;
                        AttrTable[i][3] = 0;
                    }
                }
            }
        }
        // Every clip set above is left in place, so the full screen clip is restored for later
        // drawing.
        graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
    }

    private void drawCombatOverlay(Graphics graphics) {
        for (int i = 0; i < floatingNumbers.length; i++) {
            if (floatingNumbers[i][4] != 0) {
                if (floatingNumbers[i][1] == 0) {
                    // The digit count is filled in lazily on first draw. It is only recomputed
                    // after a reset, because 0 marks "unknown".
                    floatingNumbers[i][1] = (short) Integer.toString(ImageUtil.abs(floatingNumbers[i][0])).length();
                }
                if (floatingNumbers[i][0] < 0) {
                    // The digit strip holds ten glyphs of equal width. The number is centred on x
                    // by shifting left half its width. For example, a 70-pixel strip gives 7-pixel
                    // digits, and 3 digits shift left by 10.
                    int digitWidth = images[36].getWidth() / 10;
                    TextRenderer.drawNumber(graphics, images[36], ImageUtil.abs(floatingNumbers[i][0]), floatingNumbers[i][2] - floatingNumbers[i][1] * digitWidth / 2, floatingNumbers[i][3], digitWidth,
                            images[36].getHeight(), floatingNumbers[i][1], false);
                } else if (floatingNumbers[i][0] > 0) {
                    int digitWidth = images[35].getWidth() / 10;
                    TextRenderer.drawNumber(graphics, images[35], ImageUtil.abs(floatingNumbers[i][0]), floatingNumbers[i][2] - floatingNumbers[i][1] * digitWidth / 2, floatingNumbers[i][3], digitWidth,
                            images[35].getHeight(), floatingNumbers[i][1], false);
                } else if (floatingNumbers[i][0] == 0) {
                    graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                    // A zero value draws images[37] instead of digits. Anchor 17 is HCENTER|TOP,
                    // so it is centred on x as well.
                    graphics.drawImage(images[37], floatingNumbers[i][2], floatingNumbers[i][3], 17);
                }
                // numbers float upwards and vanish after a few frames
                floatingNumbers[i][3] -= 5;
                // Age must start nonzero to be drawn. An entry starting at 1 is drawn 10 times,
                // rising 50 pixels, and is cleared once age passes 10.
                floatingNumbers[i][4]++;
                if (floatingNumbers[i][4] > 10) {
                    floatingNumbers[i][0] = 0;
                    floatingNumbers[i][1] = 0;
                    floatingNumbers[i][2] = 0;
                    floatingNumbers[i][3] = 0;
                    floatingNumbers[i][4] = 0;
                }
            }
        }
        graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        // Floating numbers still draw under a dialog. The target displays below do not.
        if (game.dialog.visible) {
            return;
        }
        if (lockedOn && lockedTarget != -1) {
            // The locked target gets the wide bar below, so the small corner panel for the same
            // monster is dropped.
            if (lockedTarget == shownTarget) {
                shownTarget = -1;
                targetTimer = 0;
            }
            // The bar spans the screen less 20 pixels per side. Its 20-pixel end caps come from
            // clipping the two ends of images[40]. The left cap is a transformed copy. The right
            // cap uses anchor 24 (RIGHT|TOP) so its right edge meets barX + barWidth.
            int barWidth = GameCanvas.screenWidth - 40;
            int height = images[40].getHeight();
            int barX = (GameCanvas.screenWidth - barWidth) / 2;
            int barY = GameCanvas.screenHeight - 50;
            graphics.setClip(barX, barY, 20, height);
            ImageUtil.drawTransformed(images[40], graphics, 2, barX, barY);
            graphics.setClip(barX + barWidth - 20, barY, 20, height);
            graphics.drawImage(images[40], barX + barWidth, barY, 24);
            graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
            graphics.setColor(16775295);
            graphics.drawLine(barX + 20, barY, barX + barWidth - 20, barY);
            graphics.drawLine(barX + 20, barY + height - 1, barX + barWidth - 20, barY + height - 1);
            graphics.setColor(7667712);
            graphics.fillRect(barX + 20, barY + 1, barWidth - 40, height - 2);
            graphics.setColor(8650799);
            graphics.fillRect(barX + 20, barY + 2, barWidth - 40, height - 4);
            graphics.setColor(10420280);
            graphics.drawLine(barX + 20, barY + 2, barX + barWidth - 20, barY + 2);
            graphics.drawLine(barX + 20, barY + height - 3, barX + barWidth - 20, barY + height - 3);
            // The health fill is scaled to the inner width (barWidth - 4), so it sits inside the
            // 2-pixel border.
            drawBar(graphics, barX + 2, barY + 2, ImageUtil.scale(game.monsters.stats[lockedTarget][0], game.monsters.stats[lockedTarget][1], barWidth - 4), height - 4, 16737173, 16453466,
                    10420280);
        }
        if (shownTarget == -1) {
            return;
        }
        // The corner panel stays up for 31 frames after targetTimer reaches 0. It is hidden sooner
        // if the monster dies. Both cases reset shownTarget to -1 below.
        if (!game.monsters.isDead(shownTarget) && targetTimer <= 30) {
            targetTimer++;
            int panelX = GameCanvas.screenWidth - images[40].getWidth() - 10;
            int panelY = 20;
            graphics.drawImage(images[40], panelX, panelY, 0);
            drawBar(graphics, panelX + 24, panelY + 2, ImageUtil.scale(game.monsters.stats[shownTarget][0], game.monsters.stats[shownTarget][1], 50), 6, 16737173, 16453466, 10420280);
            // The displayed level is getLevel + 1.
            TextRenderer.drawNumber(graphics, images[18], game.monsters.getLevel(shownTarget) + 1, panelX + 7, panelY + 1, 5, 7, 2, false);
            graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
            return;
        }
        shownTarget = -1;
        targetTimer = 0;
    }

    private void drawHud(Graphics graphics) {
        int hudX = 0;
        int hudY = 15;
        graphics.drawImage(images[30], hudX, hudY, 0);
        // HP and MP fills are scaled to 50 pixels. The experience bar is scaled to 113.
        drawBar(graphics, hudX + 57, hudY + 9, ImageUtil.scale(game.level.hp, game.level.maxHp, 50), 6, 16737173, 16453466, 10420280);
        drawBar(graphics, hudX + 57, hudY + 16, ImageUtil.scale(game.level.mp, game.level.maxMp, 50), 6, 6217727, 52735, 26597);
        drawBar(graphics, hudX + 2, hudY + 23, ImageUtil.scale(game.level.exp, game.level.maxExp, 113), 6, 16774533, 16771584, 15311104);
        graphics.drawImage(images[31], 2, 0, 0);
        graphics.drawImage(images[33], hudX + 48, hudY + 9, 0);
        graphics.drawImage(images[34], hudX + 49, hudY + 16, 0);
        TextRenderer.drawNumber(graphics, images[18], game.level.playerLevel, hudX + 53, hudY + 1, 5, 7, 2, false);
        graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        int shownCount = 0;
        // Only effects whose flag equals 1 get an icon. Icons pack left to right from x = 32, one
        // frame width plus 2 pixels apart, so the gaps of inactive effects are closed.
        for (int effect = 0; effect < game.level.activeEffects.length; effect++) {
            if (game.level.activeEffects[effect] == 1) {
                graphics.drawImage(images[25], 32 + shownCount * (images[25].getWidth() + 2), GameCanvas.screenHeight - images[25].getHeight(), 0);
                graphics.setClip(32 + shownCount * (images[25].getWidth() + 2) + 2, GameCanvas.screenHeight - images[25].getHeight() + 2, 16, 16);
                // images[32] is a strip of 16-pixel icons. Shifting it left by effect * 16 under a
                // 16x16 clip shows that effect's icon.
                graphics.drawImage(images[32], 32 + shownCount * (images[25].getWidth() + 2) + 2 - effect * 16,
                        GameCanvas.screenHeight - images[25].getHeight() + 2, 0);
                TextRenderer.drawNumber(graphics, images[26], effect, 32 + shownCount * (images[25].getWidth() + 2) + 13, GameCanvas.screenHeight - images[25].getHeight() + 13,
                        7, 7, 1, false);
                graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                shownCount++;
            }
        }
        // The quick-slot row is right-aligned so that it ends 30 pixels from the right edge,
        // whatever the slot count.
        int slotsX = GameCanvas.screenWidth - 30 - game.level.quickSlots.length * (images[25].getWidth() + 2);
        for (int slot = 0; slot < game.level.quickSlots.length; slot++) {
            graphics.drawImage(images[25], slotsX + slot * (images[25].getWidth() + 2), GameCanvas.screenHeight - images[25].getHeight(), 0);
            // values from 100 on are items, lower ones are skills
            if (game.level.quickSlots[slot] >= 100) {
                // Values of 100 and up are the inventory index plus 100. A value of -1 marks an
                // empty slot, which gets only its frame and key number.
                int itemIndex = game.level.quickSlots[slot] - 100;
                int itemType = board2.getItemType(itemIndex);
                drawItemIcon(graphics, slotsX + slot * (images[25].getWidth() + 2) + (images[25].getWidth() - 14) / 2,
                        GameCanvas.screenHeight - images[25].getHeight() + (images[25].getHeight() - 14) / 2, ItemTable.getField(itemType, 4));
                TextRenderer.drawNumber(graphics, images[18], board2.getCount(itemIndex), slotsX + slot * (images[25].getWidth() + 2), GameCanvas.screenHeight - images[25].getHeight(),
                        5, 7, 2, false);
            } else if (game.level.quickSlots[slot] != -1) {
                drawSkillIcon(graphics, slotsX + slot * (images[25].getWidth() + 2) + (images[25].getWidth() - 16) / 2,
                        GameCanvas.screenHeight - images[25].getHeight() + (images[25].getHeight() - 16) / 2, game.level.quickSlots[slot]);
                if (game.level.cooldowns[game.level.quickSlots[slot]] != 0) {
                    // cooldown sweep over the skill icon
                    graphics.setClip(slotsX + slot * (images[25].getWidth() + 2) + (images[25].getWidth() - 16) / 2,
                            GameCanvas.screenHeight - images[25].getHeight() + (images[25].getHeight() - 16) / 2, 16, 16);
                    graphics.setColor(16777215);
                    // The 32x32 arc is larger than the 16x16 clip, so the clip cuts it to a square
                    // overlay. It starts at 90 degrees, the top. Its sweep is the remaining
                    // cooldown scaled against getCooldownTime * 15 over 360 degrees.
                    graphics.fillArc(slotsX + slot * (images[25].getWidth() + 2) + (images[25].getWidth() - 32) / 2,
                            GameCanvas.screenHeight - images[25].getHeight() + (images[25].getHeight() - 32) / 2, 32, 32, 90,
                            ImageUtil.scale(game.level.cooldowns[game.level.quickSlots[slot]], getCooldownTime(game.level.quickSlots[slot]) * 15, 360));
                }
            }
            // The key label shown is slot + 3, so slot 0 is labelled 3.
            TextRenderer.drawNumber(graphics, images[26], slot + 3, slotsX + slot * (images[25].getWidth() + 2) + images[25].getWidth() - 7,
                    GameCanvas.screenHeight - images[25].getHeight() + images[25].getHeight() - 7, 7, 7, 1, false);
            graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        }
        switch (0) {
            case 0:
                graphics.drawImage(images[28], 0, GameCanvas.screenHeight, 36);
                graphics.drawImage(images[29], GameCanvas.screenWidth, GameCanvas.screenHeight, 40);
                break;
            case 1:
                graphics.drawImage(images[29], 0, GameCanvas.screenHeight, 36);
                graphics.drawImage(images[28], GameCanvas.screenWidth, GameCanvas.screenHeight, 40);
                break;
            default:
                break;
        }
    }

    private void drawBar(Graphics graphics, int x, int y, int width, int height, int topColor, int fillColor, int bottomColor) {
        // Empty or negative widths, such as a zero-HP fill, draw nothing.
        if (width <= 0) {
            return;
        }
        graphics.setColor(topColor);
        // Corner pixels are left out of the top and bottom lines, which rounds the bar. For a
        // height of 6 that gives one top line, four fill rows and one bottom line. The single
        // white pixel drawn last sits at the top right as a highlight.
        graphics.drawLine(x + 1, y, x + width - 2, y);
        graphics.drawLine(x, y + 1, x, y + 1);
        graphics.drawLine(x + width - 1, y + 1, x + width - 1, y + 1);
        graphics.setColor(fillColor);
        graphics.fillRect(x + 1, y + 1, width - 2, height - 2);
        graphics.drawLine(x, y + 2, x, y + height - 3);
        graphics.drawLine(x + width - 1, y + 2, x + width - 1, y + height - 3);
        graphics.setColor(bottomColor);
        graphics.drawLine(x + 1, y + height - 1, x + width - 2, y + height - 1);
        graphics.drawLine(x, y + height - 2, x, y + height - 2);
        graphics.drawLine(x + width - 1, y + height - 2, x + width - 1, y + height - 2);
        graphics.setColor(16777215);
        graphics.drawLine(x + width - 3, y + 1, x + width - 2, y + 1);
    }

    private void drawStatusMenu(Graphics graphics) {
        fillBackground(graphics, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        drawFrame(graphics, 16, 16, GameCanvas.screenWidth - 32, GameCanvas.screenHeight - 32);
        drawTabs(graphics, 16, 0, new int[]{13, 14, 15, 16, 17}, pageFocused);
        switch (screenState) {
            case 0:
                drawStatsPage(graphics);
                break;
            case 1:
                drawInventoryPage(graphics);
                break;
            case 2:
                drawEquipmentPage(graphics);
                break;
            case 3:
                drawSkillsPage(graphics);
                break;
            case 4:
                drawOptionsPage(graphics);
                break;
            default:
                break;
        }
        // Pages 0 and 3 draw no soft keys here. The stats page draws its own below.
        if (pageFocused && screenState != 0 && screenState != 3) {
            GameCanvas.drawSoftKeys(graphics, (byte) 0, (byte) 1, softKeyFrame);
        }
    }

    private void drawStatsPage(Graphics graphics) {
        drawPanel(graphics, 2, 2, 3, 5, 2);
        drawPanel(graphics, 11, 2, 7, 8, 3);
        drawPanel(graphics, 2, 11, 16, 2, 3);
        drawLabel(graphics, 34, 34, new int[]{0, 1});
        TextRenderer.drawNumber(graphics, images[20], game.level.playerLevel, 54, 36, 8, 10, 3, false);
        CharacterView.draw(graphics, ScrollOffset.getX() + 55, ScrollOffset.getY() + 95, (short) 100, 0, false);
        drawLabel(graphics, 178, 38, new int[]{2, 4});
        drawFraction(graphics, 285, 40, game.level.hp, game.level.maxHp);
        drawLabel(graphics, 178, 58, new int[]{3, 4});
        drawFraction(graphics, 285, 60, game.level.mp, game.level.maxMp);
        drawLabel(graphics, 178, 78, new int[]{5, 6});
        TextRenderer.drawNumber(graphics, images[20], game.level.attack, 245, 80, 8, 10, 5, false);
        drawLabel(graphics, 178, 98, new int[]{7, 8});
        TextRenderer.drawNumber(graphics, images[20], game.level.defense, 245, 100, 8, 10, 5, false);
        drawLabel(graphics, 178, 118, new int[]{9, 6});
        TextRenderer.drawNumber(graphics, images[20], game.level.hitRate, 245, 120, 8, 10, 4, false);
        // After a 4-digit number at 245, the next cell starts at 277. Drawing the strip at 189
        // puts glyph index 11 (88 / 8) in that 8x10 cell.
        graphics.setClip(277, 120, 8, 10);
        graphics.drawImage(images[20], 189, 120, 0);
        drawLabel(graphics, 178, 138, new int[]{10, 11});
        TextRenderer.drawNumber(graphics, images[20], game.level.critRate, 245, 140, 8, 10, 4, false);
        graphics.setClip(277, 140, 8, 10);
        graphics.drawImage(images[20], 189, 140, 0);
        drawLabel(graphics, 34, 186, new int[]{12, 13});
        drawFraction(graphics, 285, 188, game.level.exp, game.level.maxExp);
        graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        GameCanvas.drawSoftKeys(graphics, (byte) -1, (byte) 1, softKeyFrame);
    }

    /** Draws "value/max" right-aligned at the given position. */
    private void drawFraction(Graphics graphics, int right, int y, int value, int max) {
        // The layout ends at `right`. For example, value 45 and max 120 at right 285 give 16 + 8 +
        // 24 = 48 pixels, so drawing starts at 237.
        int valueDigits = Integer.toString(value).length();
        int maxDigits = Integer.toString(max).length();
        int valueWidth = valueDigits * 8;
        int left = right - (maxDigits * 8 + valueWidth + 8);
        int top = y;
        TextRenderer.drawNumber(graphics, images[20], value, left, top, 8, 10, valueDigits, false);
        graphics.setClip(left + valueWidth, top, 8, 10);
        // Offsetting the strip by 80 pixels shows glyph index 10, the one after the ten digits, as
        // the separator.
        graphics.drawImage(images[20], left + valueWidth - 80, top, 0);
        TextRenderer.drawNumber(graphics, images[20], max, left + valueWidth + 8, top, 8, 10, maxDigits, false);
    }

    private int itemField(int item, int field) {
        // Stat fields of an item start at ItemTable field 7, so itemField(item, 0) is field 7.
        return ItemTable.getField(item, 7 + field);
    }

    /** Stat differences between the given item and what is currently equipped, including set bonuses. */
    private int[] compareEquipment(int item) {
        int hpBonus = 0;
        int mpBonus = 0;
        int attackMin = 0;
        int defenseMin = 0;
        int attackMax = 0;
        int defenseMax = 0;
        if (ItemTable.getField(item, 0) == 0) {
            if (game.level.equipped[0] == -1) {
                attackMin = itemField(item, 0);
                attackMax = itemField(item, 1);
            } else {
                attackMin = itemField(item, 0) - itemField(game.level.equipped[0], 0);
                attackMax = itemField(item, 1) - itemField(game.level.equipped[0], 1);
            }
            // A set needs the weapon's field 4 to equal the armour's field 8. If a set is active
            // and the new item breaks that match, the set bonus is subtracted.
            if (game.level.setItem != -1 && itemField(item, 4) != itemField(game.level.equipped[1], 8)) {
                hpBonus -= itemField(game.level.setItem, 2);
                mpBonus -= itemField(game.level.setItem, 3);
                attackMin -= itemField(game.level.setItem, 4);
                defenseMin -= itemField(game.level.setItem, 5);
                attackMax -= itemField(game.level.setItem, 6);
                defenseMax -= itemField(game.level.setItem, 7);
            } else if (game.level.setItem == -1 && game.level.equipped[1] != -1 && itemField(item, 4) == itemField(game.level.equipped[1], 8)) {
                hpBonus += itemField(game.level.equipped[1], 2);
                mpBonus += itemField(game.level.equipped[1], 3);
                attackMin += itemField(game.level.equipped[1], 4);
                defenseMin += itemField(game.level.equipped[1], 5);
                attackMax += itemField(game.level.equipped[1], 6);
                defenseMax += itemField(game.level.equipped[1], 7);
            }
        } else if (ItemTable.getField(item, 0) == 1) {
            if (game.level.equipped[1] == -1) {
                defenseMin = itemField(item, 0);
                defenseMax = itemField(item, 1);
            } else {
                defenseMin = itemField(item, 0) - itemField(game.level.equipped[1], 0);
                defenseMax = itemField(item, 1) - itemField(game.level.equipped[1], 1);
            }
            // This mirrors the weapon case with the roles swapped. Here the candidate armour's
            // field 8 must match the equipped weapon's field 4.
            if (game.level.setItem != -1 && itemField(game.level.equipped[0], 4) != itemField(item, 8)) {
                hpBonus -= itemField(game.level.setItem, 2);
                mpBonus -= itemField(game.level.setItem, 3);
                attackMin -= itemField(game.level.setItem, 4);
                defenseMin -= itemField(game.level.setItem, 5);
                attackMax -= itemField(game.level.setItem, 6);
                defenseMax -= itemField(game.level.setItem, 7);
            } else if (game.level.setItem == -1 && game.level.equipped[0] != -1 && itemField(game.level.equipped[0], 4) == itemField(item, 8)) {
                hpBonus += itemField(item, 2);
                mpBonus += itemField(item, 3);
                attackMin += itemField(item, 4);
                defenseMin += itemField(item, 5);
                attackMax += itemField(item, 6);
                defenseMax += itemField(item, 7);
            }
        } else if (ItemTable.getField(item, 0) == 2) {
            hpBonus = itemField(item, 0);
            mpBonus = itemField(item, 1);
        }
        return new int[]{hpBonus, mpBonus, attackMin, defenseMin, attackMax, defenseMax};
    }

    /** Stat differences between two items of the same kind. */
    private int[] compareItems(int item, int other) {
        int hpBonus = 0;
        int mpBonus = 0;
        int attackMin = 0;
        int defenseMin = 0;
        int attackMax = 0;
        int defenseMax = 0;
        if (ItemTable.getField(item, 0) == 0 && ItemTable.getField(other, 0) == 0) {
            attackMin = itemField(item, 0) - itemField(other, 0);
            attackMax = itemField(item, 1) - itemField(other, 1);
        } else if (ItemTable.getField(item, 0) == 1 && ItemTable.getField(other, 0) == 1) {
            defenseMin = itemField(item, 0) - itemField(other, 0);
            defenseMax = itemField(item, 1) - itemField(other, 1);
        }
        return new int[]{hpBonus, mpBonus, attackMin, defenseMin, attackMax, defenseMax};
    }
}
