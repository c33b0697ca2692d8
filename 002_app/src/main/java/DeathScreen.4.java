import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import app.level.tiles.ActiveLevel;
import app.level.tiles.Board2;
import app.ui.text.TextRenderer;

/**
 * Draws one inventory and equipment screen; HeroState picks the panels and dialogs, and
 * selectedIndex, BattleState and exiting refine them.
 */
public class DeathScreen
{
        public Image[] images;
        private boolean exiting = false;
        private int FrameCounter = 0;
        Board2 board2;
        private byte HeroState = 0;
        private byte selectedIndex = 0;
        private byte BattleState = 0;
        private byte ScrollRows = 0;
        GameCanvas game;
        private boolean active;

        /**
         * Draws the base layout first, then the panel for the current HeroState. The dialog states
         * 10, 20, 21 and 22 return early, so the status bar at the end is drawn only for the other
         * states.
         */
        private void paintScreen(Graphics graphics)
        {
                int[] itemIcons;
                int[] iconLabels;
                int left;
                int top;
                int width;
                int pos;
                int font;
                boolean selectMode = false;
                byte equippedItem;
                // Only state 3 draws the inventory grid in selection mode.
                if (HeroState == 3) {
                        selectMode = true;
                }

                this.drawTileGrid(graphics, 2, 2, 11, 7, 3);
                this.drawFloor(graphics, 2, 10, 11, 3);
                this.drawStars(graphics, 34, 40, new int[] {14, 15});

                TextRenderer.drawText(graphics, this.images[20], Board2.money, 125, 42, 8, 10, 10, false); //Image + Number
                // Restores the full-screen clip, because text and glyph drawing below narrows it
                // to single cells.
                graphics.setClip(0, 0, GameCanvas.WIDTH, GameCanvas.HEIGHT);
                // Forces board2 into mode 11, step 3 on every paint, so the screen shows this list
                // even if something else changed board2's state in between.
                if (this.board2.mode != 11 || this.board2.step != 3) {
                        this.board2.setState(11, 3, false);
                }

                this.drawInventoryGrid(graphics, 2, 10, selectMode);
                // equipment slots and stat bonuses
                if (this.HeroState == 0 || this.HeroState == 1 || this.HeroState == 2 || this.HeroState == 3 || this.HeroState == 4 || this.HeroState == 5 || this.HeroState == 6 || this.HeroState == 7 || this.HeroState == 10 || this.HeroState == 11 || this.HeroState == 22) {     
                        // States 0, 1 and 2 always show zero bonuses. The selected item is only
                        // read when board2 has at least one entry, since an empty board has no
                        // selected value.
                        if (this.HeroState != 0 && this.HeroState != 1 && this.HeroState != 2 && this.board2.getCount() > 0) {
                                itemIcons = this.computeEquipBonus(this.board2.getSelectedValue());
                        } 
                        else {
                                itemIcons = new int[] {0, 0, 0, 0, 0, 0};
                        }

                        this.drawFloor(graphics, 6, 4, 1, 1);
                        // A value of -1 marks an empty equipment slot. Slot 0 also shows a small
                        // number from getItemCount(..., 5) over its icon.
                        if (this.game.hero.equipped[0] != -1) {
                                this.drawIcon(graphics, 97, 65, ActiveLevel.valueAt(this.game.hero.equipped[0], 4));
                                TextRenderer.drawText(graphics, this.images[18], getItemCount(this.game.hero.equipped[0], 5), 102, 73, 5, 7, 2, false);
                                graphics.setClip(0, 0, GameCanvas.WIDTH, GameCanvas.HEIGHT);
                        }

                        this.drawFloor(graphics, 8, 4, 1, 1);
                        if (this.game.hero.equipped[1] != -1) {
                                this.drawIcon(graphics, 129, 65, ActiveLevel.valueAt(this.game.hero.equipped[1], 4));
                        }

                        int row = 0;
                        int col = 0;
                        // sign glyph in front of each non-zero bonus
                        for(left = 0; left < 6; ++left) {
                                // Lays the six bonuses out in two columns and three rows. Even
                                // indices use x 70 and odd ones x 166; indices 0-1 use y 86, 2-3
                                // use y 104 and 4-5 use y 122.
                                pos = left % 2 == 0 ? 70 : 166;
                                int trimY = left != 0 && left != 1 ? (left != 2 && left != 3 ? 122 : 104) : 86;
                                // Clips to one 8x10 glyph cell, so only one cell of the strip in
                                // images[20] shows through.
                                graphics.setClip(pos, trimY, 8, 10);
                                if (itemIcons[left] < 0) {
                                        // Shifts the strip so that cell 13 lands in the clip: at
                                        // pos 70 the image starts at 70 - 104 = -34. Positive
                                        // values use cell 12 instead, and a zero bonus gets no
                                        // sign glyph.
                                        graphics.drawImage(this.images[20], pos - 8 * 13, trimY, 0);
                                } 
                                else if (itemIcons[left] > 0) {
                                        graphics.drawImage(this.images[20], pos - 8 * 12, trimY, 0);    
                                }
                        }
                        this.drawStars(graphics, 34, 84, new int[] {2, 4});
                        TextRenderer.drawText(graphics, this.images[20], getIconCode(itemIcons[0]), 70, 86, 8, 10, 5, false);
                        this.drawStars(graphics, 130, 84, new int[] {3, 4});
                        TextRenderer.drawText(graphics, this.images[20], getIconCode(itemIcons[1]), 166, 86, 8, 10, 5, false);
                        this.drawStars(graphics, 34, 102, new int[] {5, 6});
                        TextRenderer.drawText(graphics, this.images[20], getIconCode(itemIcons[2]), 70, 104, 8, 10, 5, false);
                        this.drawStars(graphics, 130, 102, new int[] {7, 8});
                        TextRenderer.drawText(graphics, this.images[20], getIconCode(itemIcons[3]), 166, 104, 8, 10, 5, false);
                        this.drawStars(graphics, 34, 120, new int[] {9, 6});
                        TextRenderer.drawText(graphics, this.images[20], getIconCode(itemIcons[4]), 70, 122, 8, 10, 4, false);
                        // Adds a fixed glyph in the fifth cell after the four digits, at 70 + 32 =
                        // 102. The strip starts at 78 - 64 = 14, so the clip shows cell (102 - 14)
                        // / 8 = 11. The right column does the same: 198 - 110 = 88, which is also
                        // cell 11.
                        graphics.setClip(70 + 8 * 4, 122, 8, 10);
                        graphics.drawImage(this.images[20], 78 - 8 * 8, 122, 0);
                        this.drawStars(graphics, 130, 120, new int[] {10, 11});
                        TextRenderer.drawText(graphics, this.images[20], getIconCode(itemIcons[5]), 166, 122, 8, 10, 4, false);
                        graphics.setClip(166 + 8 * 4, 122, 8, 10);
                        graphics.drawImage(this.images[20], 174 - 8 * 8, 122, 0);
                        graphics.setClip(0, 0, GameCanvas.WIDTH, GameCanvas.HEIGHT);
                } 
                // upgrade panel
                else if (this.HeroState == 8 || this.HeroState == 9 || this.HeroState == 20 || this.HeroState == 21) {
                        this.drawFloor(graphics, 4, 4, 2, 2);
                        font = 0;
                        // States 8 and 20 read the item selected in board2, while 9 and 21 read
                        // equipped slot 0.
                        if (this.HeroState == 8 || this.HeroState == 20) {
                                font = this.board2.getSelectedValue();
                        } 
                        else if (this.HeroState == 9 || this.HeroState == 21) {
                                font = this.game.hero.equipped[0];
                        }

                        this.drawStars(graphics, 122, 89, new int[] {0, 1});

                        TextRenderer.drawText(graphics, this.images[20], getItemCount(font, 5), 152, 91, 8, 10, 3, false);
                        this.drawStars(graphics, 64, 104, new int[] {14, 15});
                        // The price shown is getItemCount(font, 3) times 100.
                        TextRenderer.drawText(graphics, this.images[20], getItemCount(font, 3) * 100, 95, 106, 8, 10, 10, false);
                        // At level 9 the item is compared with itself, so every delta is zero.
                        // Below that, id font + 1 is taken as the next level of the same item.
                        if (this.getItemCount(font, 5) != 9) {
                                iconLabels = this.computeStatDelta(font + 1, font);
                        } else {
                                iconLabels = this.computeStatDelta(font, font);
                        }

                        this.drawStars(graphics, 34, 124, new int[] {5, 6});

                        TextRenderer.drawText(graphics, this.images[20], getIconCode(iconLabels[2]), 70, 126, 8, 10, 5, false);
                        this.drawStars(graphics, 130, 124, new int[] {9, 6});

                        TextRenderer.drawText(graphics, this.images[20], getIconCode(iconLabels[4]), 166, 126, 8, 10, 4, false);
                        // Appends cell 11 after the four digits: (198 - 110) / 8 = 11.
                        graphics.setClip(166 + 8 * 4, 126, 8, 10);
                        graphics.drawImage(this.images[20], 150 - 8 * 5, 126, 0);
                        // Puts cell 12 in front of both values. Left: (70 - (30 - 56)) / 8 = 96 /
                        // 8 = 12. Right: (166 - 70) / 8 = 12.
                        graphics.setClip(70, 126, 8, 10);
                        graphics.drawImage(this.images[20], 30 - 8 * 7, 126, 0);
                        graphics.setClip(166, 126, 8, 10);
                        graphics.drawImage(this.images[20], 126 - 8 * 7, 126, 0);
                        graphics.setClip(65, 65, 30, 30);
                        // images[24] is a row of 30-pixel frames, and frame getItemCount(font, 2)
                        // - 1 is shown. Level 1 draws the sheet at x 65, level 2 at x 35.
                        graphics.drawImage(this.images[24], 65 - (this.getItemCount(font, 2) - 1) * 30, 65, 0);
                        // The popup text is refreshed only while the popup is already showing.
                        // drawPopup is still called either way.
                        if (this.game.popup.isShowing()) {
                                this.game.popup.showText(ActiveLevel.nameAt(font, 1) + ":" + ActiveLevel.nameAt(font, 2), 80, 192, false, 0, 0xffffff);
                        }

                        this.game.popup.drawPopup(graphics, 240 - 32, 32, -2, 50, true);
                        graphics.setClip(0, 0, GameCanvas.WIDTH, GameCanvas.HEIGHT);
                        left = 176;
                        top = 50;
                        // Centres the 176x50 frame horizontally and sets it 30 pixels below
                        // vertical centre.
                        int space = (GameCanvas.WIDTH - left) / 2;
                        pos = (GameCanvas.HEIGHT - top) / 2 + 30;
                        this.drawFrame(graphics, space, pos, left, top);
                        graphics.setColor(16777215);
                        graphics.drawString("C\u00f3\u00a0n\u00e2ng\u00a0c\u1ea5p?", space + left / 2, pos + top / 2 - 10, 17);
                        // The message is chosen by selectedIndex, which must be 0 to 3 here.
                        // Returning skips the status bar, as in the other modal dialogs.
                        if (this.HeroState == 20 || this.HeroState == 21) {
                                width = 128;
                                int height = 50;
                                space = (GameCanvas.WIDTH - width) / 2;

                                pos = (GameCanvas.HEIGHT - height) / 2;
                                String[] labels = new String[] {"Kh\u00f4ng\u00a0\u0111\u1ee7\u00a0ti\u1ec1n", "Kh\u00f4ng\u00a0th\u1ec3\u00a0s\u1eed\u00a0d\u1ee5ng", "C\u1ea5p\u00a0cao\u00a0nh\u1ea5t", "N\u00e2ng\u00a0c\u1ea5p\u00a0th\u00e0nh\u00a0c\u00f4ng"};
                                this.drawFrame(graphics, space, pos, width, height);
                                graphics.setColor(16777215);
                                graphics.drawString(labels[this.selectedIndex], space + width / 2, pos + height / 2 - 10 - 10, 17);
                                graphics.drawImage(this.images[22], space + width / 2, pos + height - this.images[22].getHeight() - 5, 17);
                                return;
                        }
                }

                // Checked outside the chain above so that state 22 first gets the equipment panel
                // and then this message. Only three labels exist here, so selectedIndex must be 0
                // to 2.
                if (this.HeroState == 22) {
                        width = 128;
                        int height = 50;
                        int space = (GameCanvas.WIDTH - width) / 2;
                        pos = (GameCanvas.HEIGHT - height) / 2;
                        String[] labels = new String[] {"Kh\u00f4ng\u00a0\u0111\u1ee7\u00a0ti\u1ec1n", "Kh\u00f4ng\u00a0th\u1ec3\u00a0s\u1eed\u00a0d\u1ee5ng", "C\u1ea5p\u00a0cao\u00a0nh\u1ea5t"};
                        this.drawFrame(graphics, space, pos, width, height);
                        graphics.setColor(16777215);
                        graphics.drawString(labels[this.selectedIndex], space + width / 2, pos + height / 2 - 10 - 10, 17);
                        graphics.drawImage(this.images[22], space + width / 2, pos + height - this.images[22].getHeight() - 5, 17);
                        return;
                }  
                else if (this.HeroState == 0) {
                        // The selection frame and popup are hidden while exiting is set.
                        if (!this.exiting) {
                                left = 0;
                                top = 0;
                                pos = 16;
                                // The frame goes around equipment slot 0 at x 96 or slot 1 at x
                                // 128, both at y 64, which matches the icons drawn at 97,65 and
                                // 129,65. The two rectangles give a 2-pixel border.
                                if (this.selectedIndex == 0) {
                                        left = 6 * pos;
                                } 
                                else if (this.selectedIndex == 1) {
                                        left = 8 * pos;
                                }

                                font = 4 * pos;
                                graphics.setColor(16711680);
                                graphics.drawRect(left - 1, font - 1, pos + 1, pos + 1);
                                graphics.drawRect(left - 2, font - 2, pos + 3, pos + 3);
                                // selectedIndex indexes equipped here, so it must be 0 or 1 in
                                // state 0.
                                equippedItem = this.game.hero.equipped[this.selectedIndex];
                                if (equippedItem != -1) {
                                        if (this.game.popup.isShowing()) {
                                                this.game.popup.showText(ActiveLevel.nameAt(equippedItem, 1) + ":" + ActiveLevel.nameAt(equippedItem, 2), 80, 192, false, 0, 0xffffff);
                                        }

                                        this.game.popup.drawPopup(graphics, 240 - 32, 32, -2, 50, true);
                                        graphics.setClip(0, 0, GameCanvas.WIDTH, GameCanvas.HEIGHT);
                                }
                        }
                } 
                else if (this.HeroState == 1 || this.HeroState == 5) {
                        width = 128;
                        int height = 80;
                        int space = (GameCanvas.WIDTH - width) / 2;
                        pos = (GameCanvas.HEIGHT - height) / 2;
                        this.drawFrame(graphics, space, pos, width, height);
                        graphics.setColor(16777215);
                        if (this.HeroState == 1) {
                             graphics.drawString("N\u00e2ng\u00a0c\u1ea5p", space + width / 2, pos + height / 2 - 10 - 15, 17);
                             graphics.drawString("H\u1ee7y\u00a0b\u1ecf", space + width / 2, pos + height / 2, 17);
                        } 
                        else if (this.HeroState == 5) {
                                graphics.drawString("Trang\u00a0b\u1ecb", space + width / 2, pos + height / 2 - 10 - 15, 17);
                                graphics.drawString("V\u1ee9t\u00a0b\u1ecf", space + width / 2, pos + height / 2, 17);
                        }

                        // The cursor and its mirror image step 25 pixels per option, for two
                        // options starting 20 pixels above centre.
                        ImageUtil.drawCursor(this.images[9], graphics, 2, space + 20, pos + height / 2 - 10 - 10 + this.selectedIndex * 25);
                        graphics.drawImage(this.images[9], space + width - 20 - this.images[9].getWidth(), pos + height / 2 - 10 - 10 + this.selectedIndex * 25, 0);
                } 
                else if (this.HeroState == 2 || this.HeroState == 7) {
                        width = 128;
                        int height = 50;
                        int space = (GameCanvas.WIDTH - width) / 2;
                        pos = (GameCanvas.HEIGHT - height) / 2;
                        this.drawFrame(graphics, space, pos, width, height);
                        graphics.setColor(16777215);
                        if (this.HeroState == 2) {
                                graphics.drawString("H\u1ee7y\u00a0b\u1ecf", space + width / 2, pos + height / 2 - 10, 17);
                        } 
                        else if (this.HeroState == 7) {
                                graphics.drawString("V\u1ee9t\u00a0b\u1ecf", space + width / 2, pos + height / 2 - 10, 17);
                        }

                        // Only one option exists here, so the cursor row does not depend on
                        // selectedIndex.
                        ImageUtil.drawCursor(this.images[9], graphics, 2, space + 20, pos + height / 2 - 10 + 5 + 0);
                        graphics.drawImage(this.images[9], space + width - 20 - this.images[9].getWidth(), pos + height / 2 - 10 + 5 + 0, 0);
                } 
                else if (this.HeroState == 4 || this.HeroState == 6) {
                        width = 128;
                        int height = 90;
                        int space = (GameCanvas.WIDTH - width) / 2;
                        pos = (GameCanvas.HEIGHT - height) / 2;
                        this.drawFrame(graphics, space, pos, width, height);
                        graphics.setColor(16777215);
                        if (this.HeroState == 4) {
                                graphics.drawString("N\u00e2ng\u00a0c\u1ea5p", space + width / 2, pos + height / 2 - 10 - 25, 17);
                                graphics.drawString("Trang\u00a0b\u1ecb", space + width / 2, pos + height / 2 - 10, 17);
                                graphics.drawString("V\u1ee9t\u00a0b\u1ecf", space + width / 2, pos + height / 2 - 10 + 25, 17);
                        } 
                        else if (this.HeroState == 6) {
                                graphics.drawString("S\u1eed\u00a0d\u1ee5ng", space + width / 2, pos + height / 2 - 10 - 25, 17);
                                graphics.drawString("Nhanh", space + width / 2, pos + height / 2 - 10, 17);
                                graphics.drawString("V\u1ee9t\u00a0b\u1ecf", space + width / 2, pos + height / 2 - 10 + 25, 17);
                        }

                        // Three options spaced 25 pixels apart, with the first 30 pixels above
                        // centre.
                        ImageUtil.drawCursor(this.images[9], graphics, 2, space + 20, pos + height / 2 - 10 - 20 + this.selectedIndex * 25);
                        graphics.drawImage(this.images[9], space + width - 20 - this.images[9].getWidth(), pos + height / 2 - 10 - 20 + this.selectedIndex * 25, 0);
                } 
                else if (this.HeroState == 3) {
                        // The popup is only filled when board2 has entries, so an empty list never
                        // reads a selected value.
                        if (this.game.popup.isShowing() && this.board2.getCount() > 0) {
                                pos = this.board2.getSelectedValue();
                                this.game.popup.showText(ActiveLevel.nameAt(pos, 1) + ":" + ActiveLevel.nameAt(pos, 2), 80, 192, false, 0, 0xffffff);
                        }
                        this.game.popup.drawPopup(graphics, 240 - 32, 32, -2, 50, true);
                        graphics.setClip(0, 0, GameCanvas.WIDTH, GameCanvas.HEIGHT);
                }
                // discard amount dialog
                else if (this.HeroState == 10) {
                        width = 128;
                        int height = 80;
                        int space = (GameCanvas.WIDTH - width) / 2;
                        pos = (GameCanvas.HEIGHT - height) / 2;
                        this.drawFrame(graphics, space, pos, width, height);
                        graphics.setColor(16777215);
                        graphics.drawString("S\u1ed1\u00a0l\u01b0\u1ee3ng\u00a0v\u1ee9t\u00a0b\u1ecf", space + width / 2, pos + height / 2 - 10 - 20, 17);
                        // Shows BattleState as a two-digit amount centred in the dialog.
                        TextRenderer.drawText(graphics, this.images[20], this.BattleState, space + width / 2 - 4 - 4, pos + height / 2, 8, 10, 2, false);
                        graphics.setClip(0, 0, GameCanvas.WIDTH, GameCanvas.HEIGHT);
                        graphics.drawImage(this.images[22], space + 10, pos + height - this.images[22].getHeight() - 10, 0);
                        graphics.drawImage(this.images[23], space + width - 10 - this.images[23].getWidth(), pos + height - this.images[23].getHeight() - 10, 0);
                        // selectedIndex 0 marks the amount, 1 the button at the right and 2 the
                        // button at the left.
                        if (this.selectedIndex == 0) {
                                ImageUtil.drawCursor(this.images[9], graphics, 2, space + width / 2 + 10, pos + height / 2 - 1 - 1);
                                graphics.drawImage(this.images[9], space + width / 2 - 10 - this.images[9].getWidth(), pos + height / 2 - 1 - 1, 0);
                        } 
                        else if (this.selectedIndex == 1) {
                                ImageUtil.drawCursor(this.images[9], graphics, 2, space + width - 10 - this.images[23].getWidth() - this.images[9].getWidth(), pos + height - this.images[23].getHeight() - 10);
                                graphics.drawImage(this.images[9], space + width - 10, pos + height - this.images[23].getHeight() - 10, 0);
                        } 
                        else if (this.selectedIndex == 2) {
                                ImageUtil.drawCursor(this.images[9], graphics, 2, space + 10 - this.images[9].getWidth(), pos + height - this.images[22].getHeight() - 10);
                                graphics.drawImage(this.images[9], space + 10 + this.images[22].getWidth(), pos + height - this.images[22].getHeight() - 10, 0);
                        }
                        return;
                }
                // quick slot bar
                else if (this.HeroState == 11) {
                        width = 128;
                        int height = 50;
                        int space = (GameCanvas.WIDTH - width) / 2;
                        pos = (GameCanvas.HEIGHT - height) / 2;
                        this.drawFrame(graphics, space, pos, width, height);
                        // Centres the row of slots. Each slot takes its image width plus a 6-pixel
                        // gap, and +3 moves it by half a gap. With 4 slots 20 pixels wide: (128 -
                        // 104) / 2 + 3 = 15.
                        font = space + (width - this.game.hero.bag.length * (this.images[25].getWidth() + 6)) / 2 + 3;
                        for(int index = 0; index < this.game.hero.bag.length; ++index) {
                                graphics.drawImage(this.images[25], font + index * (this.images[25].getWidth() + 6), pos + 16, 0);
                                // Bag values of 100 and above refer to board2 entry value - 100,
                                // and -1 is an empty slot. Other values go straight to
                                // drawSmallIcon.
                                if (this.game.hero.bag[index] >= 100) {
                                        int idItem = this.game.hero.bag[index] - 100;
                                        int noteItem = this.board2.getIdAt(idItem);
                                        this.drawIcon(graphics, font + index * (this.images[25].getWidth() + 6) + (this.images[25].getWidth() - 14) / 2, pos + 16 + (this.images[25].getHeight() - 14) / 2, ActiveLevel.valueAt(noteItem, 4));
                                        TextRenderer.drawText(graphics, this.images[18], this.board2.getNameIndex(idItem), font + index * (this.images[25].getWidth() + 6), pos + 16, 5, 7, 2, false);
                                } 
                                else if (this.game.hero.bag[index] != -1) {
                                        this.drawSmallIcon(graphics, font + index * (this.images[25].getWidth() + 6) + (this.images[25].getWidth() - 16) / 2, pos + 16 + (this.images[25].getHeight() - 16) / 2, this.game.hero.bag[index]);
                                }

                                // Labels each slot with index + 3 in its lower right corner.
                                TextRenderer.drawText(graphics, this.images[26], index + 3, font + index * (this.images[25].getWidth() + 6) + this.images[25].getWidth() - 7, pos + 16 + this.images[25].getHeight() - 7, 7, 7, 1, false);
                                graphics.setClip(0, 0, GameCanvas.WIDTH, GameCanvas.HEIGHT);
                                if (index == this.selectedIndex) {
                                        ImageUtil.drawCursor(this.images[9], graphics, 2, font + index * (this.images[25].getWidth() + 6) - this.images[9].getWidth(), pos + 16 + (this.images[25].getHeight() - this.images[9].getHeight()) / 2);
                                }
                        }
                }
                // Reached only by states that did not return earlier.
                GameCanvas.drawStatusBar(graphics, (byte)0, (byte)1, this.FrameCounter);  
        }
}
