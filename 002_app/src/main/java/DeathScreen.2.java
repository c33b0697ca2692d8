import app.level.tiles.ActiveLevel;
import app.level.tiles.Board2;
import app.task.DataTable;
import app.task.TaskPath;
import app.map.ScrollOffset;
import app.ui.text.TextRenderer;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class DeathScreen {
    GameCanvas game;

    static final byte KEY_FIRE = 13;

    static final String DefaultCode = "000";

    public short OffsetX;
    public short OffsetY;

    public short PanelWidth;
    public short PanelHeight;

    private byte PendingAction = 0;

    public boolean Dirty = false;

    static final short QuestId219 = 219;
    static final byte SwordItemId = 100;
    static final short CmdId14 = 14;

    static final byte IconSize = 16;

    public static byte SceneId = 0;

    public static byte SceneCondition = 0;

    static final byte LastSlot = 5;

    Board2 board2;

    private byte ShowHint = 0;

    private boolean NeedReload;

    private byte ChangeFlag = 0;

    private int Timer = 0;

    private int DelayTicks = 0;

    public static byte SaveSlot = 0;

    public static byte LoadState = 0;

    public boolean KeyUpHeld = false;

    public boolean KeyDownHeld = false;

    public boolean KeyLeftHeld = false;

    public boolean KeyRightHeld = false;

    public boolean KeyFireHeld = false;

    public boolean KeyMenuHeld = false;

    public static int frameCounter = 0;
    static final byte RoleNone = 0;
    public String TextLines[][];
    private Image BackgroundImage = null;
    TaskPath statusPanel;
    private Image[] cachedImages = null;
    private boolean dirty;

    public void updateFlags() {
        KeyUpHeld = false;
        KeyDownHeld = false;
        KeyLeftHeld = false;
        KeyRightHeld = false;
        KeyFireHeld = false;
        KeyMenuHeld = false;
        SceneCondition = 0;
        // Every key flag, every TextLines entry written below and SceneCondition are cleared
        // first, then rebuilt from quest step 0 and SceneId alone, so a lock from an earlier scene
        // or step never carries over. Later checks override earlier ones, so the order of the
        // blocks matters.
        if (DataTable.count() > 0) {
            if (DataTable.step(0) <= 5 && SceneId == 5) {
                KeyDownHeld = true;
                TextLines[1][0] = "DoorLock";
                TextLines[1][1] = "Lock_0";
            }
            if (DataTable.step(0) == 3 && SceneId == 2 || DataTable.step(0) == 5 && SceneId == 2 || DataTable.step(0) == 8 && SceneId == 2 || DataTable.step(0) == 17 && SceneId == 2) {
                KeyDownHeld = true;
                TextLines[1][0] = "DoorLock";
                TextLines[1][1] = "Lock_1";
            }
            if (DataTable.step(0) == 11 && SceneId == 2) {
                KeyDownHeld = true;
                TextLines[1][0] = "DoorLock";
                TextLines[1][1] = "Lock_1";
            }
            if (DataTable.step(0) >= 9 && SceneId == 3) {
                SceneCondition = 1;
            }
            if (DataTable.step(0) >= 9 && DataTable.step(0) <= 11 && SceneId == 3) {
                KeyDownHeld = true;
                TextLines[1][0] = "DoorLock";
                if (DataTable.step(0) == 11) {
                    TextLines[1][1] = "Lock_3";
                } else {
                    TextLines[1][1] = "Lock_2";
                }
            }
            if (SceneId == 7) {
                SceneCondition = 0;
            }
            if (DataTable.step(0) == 12 && SceneId == 2) {
                KeyDownHeld = true;
                TextLines[1][0] = "DoorLock";
                TextLines[1][1] = "Lock_4";
            }
            if (DataTable.step(0) == 13 && SceneId == 5) {
                SceneCondition = 1;
            }
            if ((DataTable.step(0) == 13 || DataTable.step(0) == 14) && SceneId == 3) {
                KeyLeftHeld = true;
                TextLines[2][0] = "DoorLock";
                TextLines[2][1] = "Lock_5";
            }
            if (DataTable.step(0) == 15 && SceneId == 2) {
                KeyUpHeld = true;
                TextLines[0][0] = "DoorLock";
                TextLines[0][1] = "Lock_21";
            }
            if (DataTable.step(0) == 15 && SceneId == 3) {
                KeyDownHeld = true;
                TextLines[1][0] = "DoorLock";
                TextLines[1][1] = "Lock_18";
                KeyLeftHeld = true;
                TextLines[2][0] = "DoorLock";
                TextLines[2][1] = "Lock_19";
            }
            if ((DataTable.step(0) == 20 || DataTable.step(0) == 21) && SceneId == 9) {
                KeyUpHeld = true;
                TextLines[0][0] = "DoorLock";
                TextLines[0][1] = "Lock_6";
            }
            if ((DataTable.step(0) == 20 || DataTable.step(0) == 21) && SceneId == 10) {
                KeyDownHeld = true;
                TextLines[1][0] = "DoorLock";
                TextLines[1][1] = "Lock_7";
            }
            if ((DataTable.step(0) == 22 || DataTable.step(0) == 23) && SceneId == 11) {
                KeyDownHeld = true;
                TextLines[1][0] = "DoorLock";
                TextLines[1][1] = "Lock_8";
            }
            if (DataTable.step(0) >= 26 && SceneId == 10) {
                SceneCondition = 1;
            }
            // Scene 13 is the reverse of scene 10: the condition holds on every step except 26.
            if (DataTable.step(0) != 26 && SceneId == 13) {
                SceneCondition = 1;
            }
            if (DataTable.step(0) == 26 && SceneId == 10) {
                KeyDownHeld = true;
                TextLines[1][0] = "DoorLock";
                TextLines[1][1] = "Lock_9";
            }
            if (DataTable.step(0) == 27 && SceneId == 10) {
                KeyDownHeld = true;
                TextLines[1][0] = "DoorLock";
                TextLines[1][1] = "Lock_10";
            }
            if (DataTable.step(0) == 30 && SceneId == 10) {
                KeyDownHeld = true;
                TextLines[1][0] = "DoorLock";
                TextLines[1][1] = "Lock_11";
            }
            if (SceneId == 9) {
                SceneCondition = 1;
            }
            if (DataTable.step(0) <= 32 && SceneId == 9) {
                KeyLeftHeld = true;
                TextLines[2][0] = "DoorLock";
                TextLines[2][1] = "Lock_12";
            }
            if (DataTable.step(0) <= 43 && SceneId == 16) {
                KeyLeftHeld = true;
                TextLines[2][0] = "DoorLock";
                TextLines[2][1] = "Lock_13";
            }
            // For scenes 20, 17, 18 and 25 the condition is 1 at every step except the one named
            // here. Scene 7 forces 0 and scene 9 forces 1 whatever the step.
            if (DataTable.step(0) == 36 && SceneId == 20) {
                SceneCondition = 0;
            } else if (SceneId == 20) {
                SceneCondition = 1;
            }
            if ((DataTable.step(0) == 36 || DataTable.step(0) == 37) && SceneId == 20) {
                KeyDownHeld = true;
                TextLines[1][0] = "DoorLock";
                TextLines[1][1] = "Lock_14";
            }
            if (DataTable.step(0) == 39 && SceneId == 16) {
                KeyUpHeld = true;
                TextLines[0][0] = "DoorLock";
                TextLines[0][1] = "Lock_20";
            }
            if (DataTable.step(0) == 39 && SceneId == 17) {
                SceneCondition = 0;
            } else if (SceneId == 17) {
                SceneCondition = 1;
            }
            if ((DataTable.step(0) == 39 || DataTable.step(0) == 40) && SceneId == 17) {
                KeyDownHeld = true;
                TextLines[1][0] = "DoorLock";
                TextLines[1][1] = "Lock_15";
            }
            if (DataTable.step(0) == 42 && SceneId == 18) {
                SceneCondition = 0;
            } else if (SceneId == 18) {
                SceneCondition = 1;
            }
            if (DataTable.step(0) == 46 && SceneId == 25) {
                SceneCondition = 0;
            } else if (SceneId == 25) {
                SceneCondition = 1;
            }
            if (DataTable.step(0) != 50 && SceneId == 22) {
                KeyLeftHeld = true;
                TextLines[2][0] = "DoorLock";
                TextLines[2][1] = "Lock_16";
            }
            if (DataTable.step(0) < 17 && SceneId == 7) {
                KeyLeftHeld = true;
                TextLines[2][0] = "DoorLock";
                TextLines[2][1] = "Lock_17";
            }
            // The Talk entries come after the DoorLock entries and overwrite slots 1 and 2, so at
            // step 6 in scene 5 the talk replaces the door lock. A count of 1 clears the flag and
            // leaves the old strings in place, but selectTextLine then refuses that slot.
            if (DataTable.step(0) == 6 && SceneId == 5 && ItemCounts[0] == 0) {
                KeyDownHeld = true;
                TextLines[1][0] = "Talk";
                TextLines[1][1] = "Talk_zbj";
            } else if (DataTable.step(0) == 6 && SceneId == 5 && ItemCounts[0] == 1) {
                KeyDownHeld = false;
            }
            if (DataTable.step(0) == 26 && SceneId == 10 && ItemCounts[1] == 0) {
                KeyLeftHeld = true;
                TextLines[2][0] = "Talk";
                TextLines[2][1] = "Talk_ss";
            } else if (DataTable.step(0) == 26 && SceneId == 10 && ItemCounts[1] == 1) {
                KeyLeftHeld = false;
            }
            if (DataTable.step(0) == 50 && SceneId == 22 && ItemCounts[2] == 0) {
                KeyLeftHeld = true;
                TextLines[2][0] = "Talk";
                TextLines[2][1] = "Talk_stz";
            } else if (DataTable.step(0) == 50 && SceneId == 22 && ItemCounts[2] == 1) {
                KeyLeftHeld = false;
            }
        }
    }

    // 繪製進度條
    public void drawProgressBar(Graphics graphics, int processValue, int totalValue) {
        graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        graphics.setColor(26, 110, 104);
        graphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);

        // One extra tile covers the screen width when it is not a whole multiple of the image
        // width.
        int draw_times = GameCanvas.screenWidth / BackgroundImage.getWidth() + 1;
        for (int i = 0; i < draw_times; i++)
            graphics.drawImage(BackgroundImage, i * BackgroundImage.getWidth(), GameCanvas.screenHeight - 30, 0);

        graphics.setColor(3007005);            // 進度條

        // The bar length is processValue scaled to the screen width by ImageUtil.scale; a zero
        // totalValue is not guarded here.
        graphics.fillRect(0, GameCanvas.screenHeight - 25, ImageUtil.scale(processValue, totalValue, GameCanvas.screenWidth), 3);
    }

    public void drawPanel(Graphics graphics) {
        switch (SelectedSlot) {
            case 0: {
                fillBackground(graphics, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                drawFrame(graphics, 16, 16, GameCanvas.screenWidth - 32, GameCanvas.screenHeight - 32);
                final int padding = 10;
                final int top = 20;
                final int width = GameCanvas.screenWidth - padding * 2;
                final int height = GameCanvas.screenHeight - padding * 2 - 20;
                if (game.textBox.isEmpty()) {
                    // The page height is rounded down to a whole number of lines so no line is cut
                    // off. The text is set only while the box is empty, so paging is kept across
                    // frames.
                    game.textBox.setText(game.purchase.getDescription(EquipSlot), width - 20, (height - 50) / game.textBox.lineHeight() * game.textBox.lineHeight(), false, 0, 0xffffff);
                }
                game.textBox.draw(graphics, padding + 10, top + 10);
                if (game.textBox.pageCount() > 1) {
                    graphics.drawString(game.textBox.currentPage() + " / " + game.textBox.pageCount(), GameCanvas.screenWidth / 2, top + height - 25, Graphics.HCENTER | Graphics.TOP);
                }

                GameCanvas.drawSoftKeys(graphics, (byte) 0, (byte) 1, 0xffffff);
                break;
            }
            case 1:
                graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                graphics.setColor(0x000000);
                graphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                game.purchase.draw(graphics);
                // Only when a purchase reaches doneState is the reward granted, once. The state
                // goes back to idleState first so the next frame does not grant it again.
                if (game.purchase.state == game.purchase.doneState) {
                    game.purchase.state = game.purchase.idleState;
                    grantReward(game.purchase.itemId);
                }
                break;
            case 2: {
                fillBackground(graphics, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                drawFrame(graphics, 16, 16, GameCanvas.screenWidth - 32, GameCanvas.screenHeight - 32);
                TextRenderer.drawText(graphics, new String[]{"Không\u00a0cần\u00a0mua\u00a0nữa", "Full\u00a0rương\u00a0rồi\u00a0kìa"}[SkillSlot], GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2, 0xffffff, 0, Graphics.HCENTER | Graphics.TOP);
                GameCanvas.drawSoftKeys(graphics, (byte) -1, (byte) 1, 0xffffff);
                break;
            }
        }
    }

    /**
     * Box ids 2 to 4 write a flag into ShopData and save it as record 2. Ids 0 and 1 change money
     * or items and refresh the board view instead. Any other id does nothing.
     */
    public void grantReward(int boxId) {
        switch (boxId) {
            case 0:
                Board2.money += 10000;
                game.screen.board2.refresh(0);
                break;
            case 1: {
                board2.addItem(72, 1);
                board2.addItem(89, 1);
                game.screen.board2.refresh(0);
                break;
            }
            case 2: {
                ShopData[1] = 1;
                SaveStore.save(ShopData, (byte) 2);
                break;
            }
            case 3: {
                ShopData[0] = 5;
                // The heal is repeated three times, each time by the current gap to maxHp. What
                // the false argument changes cannot be seen here.
                for (int i = 0; i < 3; i++) {
                    game.actors.addHp(game.actors.maxHp - game.actors.hp, false);
                }
                SaveStore.save(ShopData, (byte) 2);
                break;
            }
            case 4: {
                ShopData[2] = 1;
                SaveStore.save(ShopData, (byte) 2);
                break;
            }
        }
    }

    byte[] ItemCounts;

    byte SelectedSlot = 0;
    byte EquipSlot = 0;
    byte SkillSlot = 0;
    byte[] ShopData = null;
    private byte subState = 0;

    public void setSelection(int selected_v, int equip_slot) {
        SelectedSlot = (byte) selected_v;
        EquipSlot = (byte) equip_slot;
        // gameState 4 shows this panel. resetToGame later returns to state 3.
        GameCanvas.gameState = 4;
    }

    private void handleInput(int key) {
        switch (SelectedSlot) {
            case 0: {
                if (key == 116 || key == 1) {
                    game.textBox.scrollUp();
                } else if (key == 98 || key == 6) {
                    game.textBox.scrollDown();
                } else if (key == -7) {
                    game.textBox.reset();
                    resetToGame();
                } else if (key == -6 || key == 53 || key == 8) {
                    // Buying only starts once the text box has been paged to its end. A blocked
                    // box goes to the notice panel (slot 2) and never starts a purchase.
                    if (game.textBox.isAtEnd()) {
                        if (hasRequiredItem(EquipSlot)) {
                            SelectedSlot = 2;
                            return;
                        }
                        SelectedSlot = 1;
                        game.purchase.start(EquipSlot, 0);
                    }
                }
                break;
            }
            case 1:
                if (isDismissKey(key)) {
                    resetToGame();
                }
                break;
            case 2: {
                if (key == -7) {
                    resetToGame();
                }
                break;
            }
        }
    }

    /**
     * Returns true when the box cannot be bought: box 1 when there is no room for item 72, box 2
     * when ShopData[1] is already set. SkillSlot then picks the line drawStatsScreen case 2 shows:
     * 1 for a full chest, 0 for already bought. Other box ids are always allowed.
     */
    private boolean hasRequiredItem(int boxId) {
        switch (boxId) {
            case 1:
                if (board2.roomFor(72, 2) == 0) {
                    SkillSlot = 1;
                    return true;
                }
                break;
            case 2:
                if (ShopData[1] == 1) {
                    SkillSlot = 0;
                    return true;
                }
                break;
        }
        return false;
    }

    private void resetToGame() {
        SelectedSlot = 0;
        EquipSlot = 0;
        GameCanvas.gameState = 3;
        game.textBox.reset();
    }

    /**
     * Returns true when the purchase panel should close. State 1: left soft key moves to confirm,
     * right soft key leaves. State 3: confirm or cancel, where cancel also leaves. State 5: any
     * accept key leaves.
     */
    private boolean isDismissKey(int key) {
        switch (game.purchase.state) {
            case 1: {
                if (key == -6) {
                    game.purchase.state = game.purchase.confirmState;
                } else if (key == -7) {
                    return true;
                }
                break;
            }
            case 3: {
                if (key == -6 || key == 8 || key == 53) {
                    game.purchase.confirm();
                } else if (key == -7) {
                    game.purchase.cancel();
                    return true;
                }
                break;
            }
            case 5: {
                if (key == -6 || key == 8 || key == 53) {
                    return true;
                }
                break;
            }
        }
        return false;
    }

    public void refreshDisplay() {
        game.actors.refresh();
    }

    /**
     * ai is read as row, column, height-1, width-1 and an entry side (0 to 3). The player is
     * placed at the area centre, pushed one full area height or width beyond it on the entry side.
     * For example, ai = {10,4,2,2,3} gives x = 4 + 3/2 + 3 = 8 and y = 10 + 1 = 11.
     */
    private void enterScene(int sceneId) {
        short ai[] = ScrollOffset.getArea((byte) sceneId);
        int scroll_map_x = 0;
        int scroll_map_y = 0;
        switch (ai[4]) {
            case 0:
                game.actors.direction = 0;
                scroll_map_y = -(ai[2] + 1);
                break;

            case 1:
                game.actors.direction = 1;
                scroll_map_y = ai[2] + 1;
                break;

            case 2:
                game.actors.direction = 2;
                // Only sideways entries set a flip; up and down keep whatever flip was set before.
                game.actors.setFlip(0, true);
                scroll_map_x = -(ai[3] + 1);
                break;

            case 3:
                game.actors.direction = 3;
                game.actors.setFlip(0, false);
                scroll_map_x = ai[3] + 1;
                break;

            default: break;
        }
        game.actors.refresh();
        int reset_x = ai[1] + ((ai[3] + 1) / 2 + scroll_map_x);
        int reset_y = ai[0] + ((ai[2] + 1) / 2 + scroll_map_y);
        int reset_direction = 0;
        // The position is in pixels, tile coordinates times tileSize, while the camera centres on
        // the tile coordinates.
        game.actors.setPosition(0, reset_x * GameCanvas.tileSize, reset_y * GameCanvas.tileSize);
        game.camera.centerOn(reset_x, reset_y, GameCanvas.tileSize);
    }

    private void drawDarkOverlay(Graphics graphics) {
        // When Dirty is set, everything drawn so far is blacked out while the foreground and HUD
        // still show.
        if (Dirty) {
            graphics.setColor(0x000000);
            graphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        }
    }

    /**
     * Slots 0 to 5 map to the up, down, left, right, fire and menu flags that updateFlags sets.
     * The flags are read from game.screen, not from this object, while the strings come from this
     * object's TextLines. An index above 5 passes the switch unchecked and needs a matching
     * TextLines row.
     */
    public boolean selectTextLine(int index) {
        switch (index) {
            case 0: {
                if (!game.screen.KeyUpHeld) return false;
                break;
            }
            case 1: {
                if (!game.screen.KeyDownHeld) return false;
                break;
            }
            case 2: {
                if (!game.screen.KeyLeftHeld) return false;
                break;
            }
            case 3: {
                if (!game.screen.KeyRightHeld) return false;
                break;
            }
            case 4: {
                if (!game.screen.KeyFireHeld) return false;
                break;
            }
            case 5: {
                if (!game.screen.KeyMenuHeld) return false;
                break;
            }
        }
        // The category must be set before run, because the script id is looked up within it.
        game.script.setCategory(TextLines[index][0]);
        game.script.run(TextLines[index][1]);
        return true;
    }

    /**
     * Layers are drawn back to front: map, NPCs, actors, then effects, the dark overlay, the
     * foreground, arrows, HUD and notice. The script is drawn last so dialogue stays on top.
     */
    private void paintContent(Graphics graphics) {
        game.npcs.update();
        game.camera.update(SaveSlot, LoadState, OffsetX, OffsetY, PanelWidth, PanelHeight);
        game.map.draw(graphics, game.sprites, false);
        game.npcs.draw(graphics, game.sprites, true);
        game.actors.draw(graphics, game.sprites, true);
        ScrollOffset.draw(graphics);
        game.sprites.draw(graphics);
        drawEffects(graphics);
        game.sprites.drawTop(graphics);
        game.effects.draw(graphics);
        drawDarkOverlay(graphics);
        game.foreground.draw(graphics);
        drawArrowIndicators(graphics);

        if (!GameFlags.hudHidden) {
            drawStatsScreen(graphics);
        }

        drawMessage(graphics);
        drawFloatingTexts(graphics);

        game.script.draw(graphics);
    }

    /**
     * Nothing is drawn while the panel is inactive, the HUD is hidden or a script is running.
     * Direction 8 means no arrow is needed.
     */
    private void drawArrowIndicators(Graphics graphics) {
        if (!statusPanel.active || GameFlags.hudHidden || game.script.activeId != -1) {
            return;
        }

        int arrowDirection = 0;
        int playerX = game.actors.getX(0) / GameCanvas.tileSize;
        int playerY = game.actors.getY(0) / GameCanvas.tileSize;
        int targetX = 0;
        int targetY = 0;
        int nextScene = statusPanel.getNextScene();
        switch (nextScene) {
            case -1:
            case -2:
                // Next scene -1 always points to the finish cell. Next scene -2 does so only when
                // DataTable.state(0) is neither 0 nor 1; otherwise no arrow is shown.
                if (nextScene != -2 || DataTable.state(0) != 0 && DataTable.state(0) != 1) {
                    targetX = statusPanel.getFinishSceneCol();
                    targetY = statusPanel.getFinishSceneRow();
                } else {
                    return;
                }
                break;
            default:
                short ai[] = ScrollOffset.getArea((byte) nextScene);
                // Target is the centre tile of the next area; with a width field of 3, (3 + 1) / 2
                // = 2 columns in from ai[1].
                targetX = ai[1] + (ai[3] + 1) / 2;
                targetY = ai[0] + (ai[2] + 1) / 2;
                break;
        }

        arrowDirection = statusPanel.getDirection(targetX, targetY, playerX, playerY, 2);
        if (arrowDirection == 8) {
            return;
        }

        // Arrow origin is the player position on screen: world pixels minus the scroll offset.
        int arrowX = game.actors.getX(0) - ScrollOffset.offsetX();
        int arrowY = game.actors.getY(0) - ScrollOffset.offsetY();
        {
            int ARROW_DISTANCE = 60;
            // gDown alternates 0 and 1 every two frames, making the arrow bob one pixel away from
            // the player.
            int gDown = frameCounter / 2 % 2;
            switch (arrowDirection) {
                // ↑
                case 0:
                    graphics.drawImage(cachedImages[0], arrowX - cachedImages[0].getWidth() / 2, arrowY - ARROW_DISTANCE - gDown, 0);
                    break;
                // ↗
                case 1:
                    graphics.drawImage(cachedImages[1], arrowX + ARROW_DISTANCE + gDown, arrowY - ARROW_DISTANCE - gDown, Graphics.TOP | Graphics.RIGHT);
                    break;
                // →
                case 2:
                    graphics.drawImage(cachedImages[2], arrowX + ARROW_DISTANCE - cachedImages[2].getWidth() + gDown, arrowY - cachedImages[2].getHeight() / 2, 0);
                    break;
                // ↘
                case 3:
                    ImageUtil.drawTransformed(cachedImages[1], graphics, 1, arrowX + ARROW_DISTANCE + gDown - cachedImages[1].getWidth(), arrowY + ARROW_DISTANCE + gDown - cachedImages[1].getHeight());
                    break;
                // ↓
                case 4:
                    ImageUtil.drawTransformed(cachedImages[0], graphics, 1, arrowX - cachedImages[0].getWidth() / 2, arrowY + ARROW_DISTANCE + gDown - cachedImages[0].getHeight());
                    break;
                // ↙
                case 5:
                    ImageUtil.drawTransformed(cachedImages[1], graphics, 3, arrowX - ARROW_DISTANCE - gDown, arrowY + ARROW_DISTANCE + gDown - cachedImages[1].getHeight());
                    break;
                // ←
                case 6:
                    ImageUtil.drawTransformed(cachedImages[2], graphics, 2, arrowX - ARROW_DISTANCE - gDown, arrowY - cachedImages[2].getHeight() / 2);
                    break;
                // ↖
                case 7:
                    ImageUtil.drawTransformed(cachedImages[1], graphics, 2, arrowX - ARROW_DISTANCE - gDown, arrowY - ARROW_DISTANCE - gDown);
                    break;
            }
        }
    }

    /**
     * For type 0, num is an item id; for types 1 and 2 it is an amount that is shown. The text
     * starts at mid-screen: DelayTicks is its x position, not a time.
     */
    public void showMessage(int type, int num) {
        NeedReload = true;
        ChangeFlag = (byte) type;
        Timer = num;
        DelayTicks = GameCanvas.screenWidth / 2;
    }

    // scrolls the current notice from right to left until it has left the screen
    private void drawMessage(Graphics graphics) {
        if (NeedReload) {
            String message = "";
            if (ChangeFlag == 0) {
                message = "Mua\u00a0hàng" + ActiveLevel.nameAt(Timer, 1) + "。";
            } else if (ChangeFlag == 1) {
                message = "Nhận：" + Timer + "。";
            } else if (ChangeFlag == 2) {
                message = "Mất：" + Timer + "。";
            } else if (ChangeFlag == 3) {
                message = "Full\u00a0rương\u00a0rồi\u00a0kìa。";
            } else if (ChangeFlag == 4) {
                message = "Không\u00a0đủ\u00a0linh\u00a0lực。";
            }

            final int w = GameCanvas.font.stringWidth(message);
            final int ty = GameCanvas.screenHeight - 60;
            final int ty2 = ty;
            final int alpha = 200;
            graphics.setColor(0x3f8abf);
            // The text band is 25 pixels high, with 4-pixel and 1-pixel trims above and below, all
            // drawn at alpha 200.
            ImageUtil.fillAlpha(graphics, 0, ty2, GameCanvas.screenWidth, 25, alpha);
            graphics.setColor(0x3f9ebf);
            ImageUtil.fillAlpha(graphics, 0, ty2 - 4, GameCanvas.screenWidth, 4, alpha);
            ImageUtil.fillAlpha(graphics, 0, ty2 + 25, GameCanvas.screenWidth, 4, alpha);
            ImageUtil.fillAlpha(graphics, 0, ty2 - 6, GameCanvas.screenWidth, 1, alpha);
            ImageUtil.fillAlpha(graphics, 0, ty2 + 30, GameCanvas.screenWidth, 1, alpha);

            graphics.setColor(0xffffff);
            graphics.drawString(message, DelayTicks, ty, 0);
            // Moves 2 pixels left each frame, so a 100-pixel message on a 240-pixel screen ends
            // after (120 + 100) / 2 = 110 frames. Only then is a new notice drawn; showMessage
            // called earlier replaces the current one.
            DelayTicks -= 2;
            if (DelayTicks < -w) {
                NeedReload = false;
            }
        }
    }

}
