import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import app.level.tiles.ActiveLevel;
import app.level.tiles.Board2;
import app.level.tiles.Layer;
import app.graphics.text.TextRenderer;

public class DeathScreen {
   static final short ITEM_SLOT_CAP = 209;
   static final short CmdId13 = 13;
   static final short CmdId18 = 18;
   public Image[] images;
   private byte screenState = 0;
   private boolean exiting = false;
   private int FrameCounter = 0;
   Board2 board2;
   Layer board;
   private byte CursorRow = 0;
   private byte CursorCol = 0;
   private byte ShowHint = 0;
   private byte ButtonState = 0;
   private byte HeroState = 0;
   private byte selectedIndex = 0;
   private Image[] cachedImages = null;
   byte SkillSlot = 0;
   private byte PageIndex = 0;
   GameCanvas game;
   static byte LastTaskType = 0;
   public static int frameCounter = 0;
   private boolean dirty;

   private void drawQuantityPanel(Graphics g) {
      drawFloor(g, 2, 3, 11, 5, 3);
      this.drawPanel(g, 3, 4, 1, 1);
      this.drawPanel(g, 3, 6, 1, 1);
      this.drawPanel(g, 2, 9, 11, 3);
      int firstItem = this.board2.slotItem(4);
      int secondItem = this.board2.slotItem(5);
      if (firstItem != -1) {
         this.drawIcon(g, 49, 65, ActiveLevel.valueAt(firstItem, 4));
         TextRenderer.drawNumber(g, this.images[18], this.board2.slotCount(4), 54, 73, 5, 7, 2, false);
      }

      if (secondItem != -1) {
         this.drawIcon(g, 49, 97, ActiveLevel.valueAt(secondItem, 4));
         TextRenderer.drawNumber(g, this.images[18], this.board2.slotCount(5), 54, 105, 5, 7, 2, false);
      }

      g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
      g.setColor(15897344);
      g.fillRect(80, 64, 80, 16);
      g.fillRect(80, 96, 80, 16);
      g.setColor(16766208);
      // Percent values are scaled onto the 80 pixel wide bars
      int firstBar = ImageUtil.scale(this.game.settings.firstSlotPercent, 100, 80);
      int secondBar = ImageUtil.scale(this.game.settings.secondSlotPercent, 100, 80);
      g.fillRect(80, 66, firstBar, 12);
      g.fillRect(80, 98, secondBar, 12);
      TextRenderer.drawNumber(g, this.images[20], this.game.settings.firstSlotPercent, 160, 66, 8, 10, 3, false);
      // The clip is one 8x10 cell at x 184, and the strip starts at x 96, so cell (184 - 96) / 8 =
      // 11 of images[20] shows just after the three-digit number.
      g.setClip(184, 67, 8, 10);
      g.drawImage(this.images[20], 96, 67, 0);
      TextRenderer.drawNumber(g, this.images[20], this.game.settings.secondSlotPercent, 160, 99, 8, 10, 3, false);
      g.setClip(184, 99, 8, 10);
      g.drawImage(this.images[20], 96, 99, 0);
      g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
      // board2 is also laid out 5x8 by the shop screen, so it is put back to 11x3 here before its
      // cells and cursor are read.
      if (this.board2.cols != 11 || this.board2.rows != 3) {
         this.board2.setGrid(11, 3, false);
      }

      boolean gridFocused = this.HeroState == 1;
      this.drawInventoryGrid(g, 2, 9, gridFocused);
      // Text is rebuilt only when the info box asks for it; every cursor or mode change calls
      // reset() to force that.
      if (this.game.infoBox.needsUpdate()) {
         if (gridFocused && this.board2.selectedCount() > 0) {
            int item = this.board2.selectedItem();
            this.game.infoBox.setText(
               new StringBuffer().append(ActiveLevel.nameAt(item, 1)).append(":").append(ActiveLevel.nameAt(item, 2)).toString(),
               80,
               192,
               false,
               0,
               16777215
            );
         } else {
            this.game.infoBox.setText(HelpEntries[4][1], 80, 192, false, 0, 16777215);
         }
      }

      this.game.infoBox.draw(g, 208, 32, -2, 50, true);
      g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
      // No row outline is drawn while exiting, so the closing screen shows no stale selection.
      if (this.selectedIndex == 0 && !this.exiting) {
         g.setColor(16711680);
         g.drawRect(48, 64, 143, 15);
         g.drawRect(47, 63, 145, 17);
      } else if (this.selectedIndex == 1 && !this.exiting) {
         g.setColor(16711680);
         g.drawRect(48, 96, 143, 15);
         g.drawRect(47, 95, 145, 17);
      }

      // HeroState 2 is the "not usable" popup drawn over the panel; soft keys are hidden while it
      // shows.
      if (this.HeroState == 2) {
         int boxWidth = 128;
         int boxHeight = 50;
         int boxX = (GameCanvas.screenWidth - boxWidth) / 2;
         int boxY = (GameCanvas.screenHeight - boxHeight) / 2;
         this.drawFrame(g, boxX, boxY, boxWidth, boxHeight);
         g.setColor(16777215);
         g.drawString("Kh\u00f4ng\u00a0ph\u00f9\u00a0h\u1ee3p", boxX + boxWidth / 2, boxY + boxHeight / 2 - 20, 17);
         g.drawImage(this.images[22], boxX + boxWidth / 2, boxY + boxHeight - this.images[22].getHeight() - 5, 17);
      } else {
         GameCanvas.drawSoftKeys(g, (byte)0, (byte)1, this.FrameCounter);
      }
   }

   // Keys: 1/116 up, 6/98 down, 2/102 left, 5/104 right, 8/103/-6 fire, -7 back
   private void handleMenuKey2(int key) {
      if (this.HeroState == 0) {
         if (key == 1 || key == 116) {
            // With only two rows, up and down both simply toggle between them.
            this.selectedIndex = (byte)(this.selectedIndex == 0 ? 1 : 0);
         } else if (key == 6 || key == 98) {
            this.selectedIndex = (byte)(this.selectedIndex == 1 ? 0 : 1);
         } else if (key != 2 && key != 102) {
            if (key != 5 && key != 104) {
               if (key != 8 && key != 103 && key != -6) {
                  if (key == -7) {
                     this.exiting = true;
                     this.HeroState = 0;
                     this.selectedIndex = 0;
                     this.game.infoBox.reset();
                  }
               } else {
                  this.HeroState = 1;
                  this.game.infoBox.reset();
               }
            } else if (this.selectedIndex == 0) {
               // The percent steps by 10 and wraps from 100 to 0, so values stay multiples of ten
               // in 0..100 if they start that way.
               this.game.settings.firstSlotPercent += 10;
               if (this.game.settings.firstSlotPercent > 100) {
                  this.game.settings.firstSlotPercent = 0;
               }
            } else if (this.selectedIndex == 1) {
               this.game.settings.secondSlotPercent += 10;
               if (this.game.settings.secondSlotPercent > 100) {
                  this.game.settings.secondSlotPercent = 0;
               }
            }
         } else if (this.selectedIndex == 0) {
            // Going left wraps the other way, for example 0 - 10 becomes 100.
            this.game.settings.firstSlotPercent -= 10;
            if (this.game.settings.firstSlotPercent < 0) {
               this.game.settings.firstSlotPercent = 100;
            }
         } else if (this.selectedIndex == 1) {
            this.game.settings.secondSlotPercent -= 10;
            if (this.game.settings.secondSlotPercent < 0) {
               this.game.settings.secondSlotPercent = 100;
            }
         }
      } else if (this.HeroState == 1) {
         byte action = this.handleDialogKey(key);
         if (action == 0) {
            int item = this.board2.selectedItem();
            if (this.selectedIndex == 0) {
               // An item goes into slot 4 or 5 only if getItemCount reports a positive count for
               // that row; otherwise the popup opens.
               if (this.getItemCount(item, 0) > 0) {
                  this.board2.assignSlot(4);
               } else {
                  this.HeroState = 2;
               }
            } else if (this.selectedIndex == 1) {
               if (this.getItemCount(item, 1) > 0) {
                  this.board2.assignSlot(5);
               } else {
                  this.HeroState = 2;
               }
            }
         } else if (action == 1) {
            this.HeroState = 0;
            this.game.infoBox.reset();
         }
      } else if (this.HeroState == 2 && (key == 8 || key == 103)) {
         this.HeroState = 1;
      }
   }

   private void handleDeathMenuKey(int key) {
      // While exiting, every key goes to navigation, whatever screenState is.
      if (this.exiting) {
         this.handleNavigation(key);
      } else {
         switch (this.screenState) {
            case 1:
               this.handleKey(key);
               break;
            case 2:
               this.handleKeyPress(key);
               break;
            case 4:
               this.handleMenuKey2(key);
         }
      }
   }

   private void drawIcon(Graphics g, int x, int y, int frame) {
      // images[21] is a horizontal strip of 14 pixel frames. Frame 3 draws the strip at x - 42, so
      // that frame lands in the clipped cell.
      g.setClip(x, y, 14, 14);
      g.drawImage(this.images[21], x - frame * 14, y, 0);
      g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
   }

   private void drawSmallIcon(Graphics g, int x, int y, int frame) {
      // This works the same way with 16 pixel frames from images[27].
      g.setClip(x, y, 16, 16);
      g.drawImage(this.images[27], x - frame * 16, y, 0);
      g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
   }

   private void drawStars(Graphics g, int x, int y, int[] frames) {
      // Each entry picks a 13 pixel frame from images[19]. Entries are laid out left to right, 13
      // pixels apart.
      for(int index = 0; index < frames.length; ++index) {
         g.setClip(x + index * 13, y, 13, 13);
         g.drawImage(this.images[19], x + index * 13 - frames[index] * 13, y, 0);
      }

      g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
   }

   private void drawInventoryGrid(Graphics g, int col, int row, boolean highlight) {
      int cellSize = 16;
      int originX = col * cellSize;
      int originY = row * cellSize;
      int lastCol = 0;
      int lastRow = 0;
      int lastItem = -1;

      // Columns are the outer loop and rows the inner; drawing order does not matter because the
      // cells do not overlap.
      for(int gridCol = 0; gridCol < this.board2.cols; ++gridCol) {
         for(int gridRow = 0; gridRow < this.board2.rows; ++gridRow) {
            int cellX = originX + gridCol * cellSize;
            int cellY = originY + gridRow * cellSize;
            int item = this.board2.itemAt(gridCol, gridRow);
            if (item >= 0) {
               this.drawIcon(g, cellX + 1, cellY + 1, ActiveLevel.valueAt(item, 4));
               // Stack counts are drawn only for items whose valueAt(item, 5) is above 1.
               if (ActiveLevel.valueAt(item, 5) > 1) {
                  TextRenderer.drawNumber(g, this.images[18], this.board2.countAt(gridCol, gridRow), cellX + 5, cellY + 8, 5, 7, 2, false);
               }

               // When valueAt(item, 0) is 0, a second number from getItemCount is drawn at the
               // same spot as the stack count.
               if (ActiveLevel.valueAt(item, 0) == 0) {
                  TextRenderer.drawNumber(g, this.images[18], this.getItemCount(item, 5), cellX + 5, cellY + 8, 5, 7, 2, false);
               }
            }
         }
      }

      g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
      if (highlight) {
         int cursorX = originX + this.board2.cursorCol() * cellSize;
         int cursorY = originY + this.board2.cursorRow() * cellSize;
         g.setColor(16711680);
         // The two nested rectangles form a 2 pixel red border just outside the 16 pixel cell.
         g.drawRect(cursorX - 1, cursorY - 1, cellSize + 1, cellSize + 1);
         g.drawRect(cursorX - 2, cursorY - 2, cellSize + 3, cellSize + 3);
      }
   }

   // Moves the grid cursor; returns 0 to confirm a selected item, 1 to go back, -1 otherwise
   private byte handleDialogKey(int key) {
      // Up and down move by a whole row, which is cols cells; left and right move by one cell.
      if (key == 1 || key == 116) {
         this.board2.moveBack(this.board2.cols);
         this.game.infoBox.reset();
      } else if (key == 6 || key == 98) {
         this.board2.moveForward(this.board2.cols);
         this.game.infoBox.reset();
      } else if (key != 2 && key != 102) {
         if (key == 5 || key == 104) {
            this.board2.moveForward(1);
            this.game.infoBox.reset();
         } else if (key == 8 || key == 103 || key == -6) {
            // Fire on an empty cell returns -1, so the caller stays in the grid.
            if (this.board2.selectedCount() > 0) {
               return 0;
            }

            return -1;
         }

         if (key == -7) {
            return 1;
         }
      } else {
         this.board2.moveBack(1);
         this.game.infoBox.reset();
      }

      return -1;
   }

   public void loadShop(String name) {
      try {
         this.board = new Layer(new StringBuffer().append("/goods/").append(name).toString());
         // setGrid runs before the task type is switched, so if the layer fails to load the saved
         // type and cursor are left untouched.
         this.board.setGrid(5, 8, false);
         // The current task type is saved in ShowHint and restored by unloadShop. A second
         // loadShop before unloadShop would overwrite the saved value.
         this.ShowHint = LastTaskType;
         LastTaskType = 4;
         this.CursorRow = 0;
         this.CursorCol = 0;
         this.ButtonState = 0;
      } catch (IOException ex) {
         ex.printStackTrace();
      }
   }

   // Restores the task type saved by loadShop
   private void unloadShop() {
      // After this, board is null until the next loadShop, so shop drawing must not run in
      // between.
      this.board.clear();
      this.board = null;
      LastTaskType = this.ShowHint;
   }

   /**
    * CursorRow 0 picks the buy or sell column, 1 the goods grid, 2 the bag grid, 3 and 5 confirm,
    * 4 and 6 set a quantity, and 7 and 8 show a result.
    */
   private void drawShopScreen(Graphics g) {
      boolean goodsFocused = false;
      boolean bagFocused = false;
      if (this.CursorRow == 1) {
         goodsFocused = true;
      } else if (this.CursorRow == 2) {
         bagFocused = true;
      }

      this.fillBackground(g, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
      this.drawFrame(g, 16, 16, GameCanvas.screenWidth - 32, GameCanvas.screenHeight - 32);
      this.drawFloor(g, 2, 2, 11, 2, 3);
      this.drawPanel(g, 2, 5, 5, 8);
      this.drawPanel(g, 8, 5, 5, 8);
      g.setColor(16777215);
      g.drawString("Mua", 72, 55, 17);
      g.drawString("B\u00e1n", 168, 55, 17);
      this.drawStars(g, 34, 40, new int[]{14, 15});
      TextRenderer.drawNumber(g, this.images[20], Board2.money, 125, 42, 8, 10, 10, false);
      // board2 may have been left at 11x3 by the quantity panel, so both grids are forced back to
      // 5x8 before drawing.
      if (this.board.cols != 5 || this.board.rows != 8) {
         this.board.setGrid(5, 8, false);
      }

      this.drawGoodsGrid(g, 2, 5, goodsFocused);
      if (this.board2.cols != 5 || this.board2.rows != 8) {
         this.board2.setGrid(5, 8, false);
      }

      this.drawInventoryGrid(g, 8, 5, bagFocused);
      if (!goodsFocused && this.CursorRow != 3 && this.CursorRow != 4) {
         if (bagFocused || this.CursorRow == 5 || this.CursorRow == 6) {
            // The bag text is built only when the selected cell holds something, so an empty cell
            // keeps the previous text.
            if (this.game.infoBox.needsUpdate() && this.board2.selectedQuantity() > 0) {
               int item = this.board2.selectedItem();
               // The selling price is 10 percent of valueAt(item, 3) with integer division: 250
               // gives 25, and 9 gives 0.
               String text = new StringBuffer().append(ActiveLevel.nameAt(item, 1)).append("#rGi\u00e1\u00a0b\u00e1n\uff1a").append(ActiveLevel.valueAt(item, 3) * 10 / 100).append("#r").append(ActiveLevel.nameAt(item, 2)).toString();
               this.game.infoBox.setText(text, 80, 192, false, 0, 16777215);
            }

            this.game.infoBox.draw(g, 208, 32, -2, 50, true);
            g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
         }
      } else {
         if (this.game.infoBox.needsUpdate()) {
            int item = this.board.selectedItem();
            String text = new StringBuffer().append(ActiveLevel.nameAt(item, 1)).append("#rGi\u00e1\u00a0mua\uff1a").append(ActiveLevel.valueAt(item, 3)).append("#r").append(ActiveLevel.nameAt(item, 2)).toString();
            this.game.infoBox.setText(text, 80, 192, false, 0, 16777215);
         }

         this.game.infoBox.draw(g, 208, 32, -2, 50, true);
         g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
      }

      if (this.CursorRow == 0) {
         g.setColor(16711935);
         if (this.CursorCol == 0) {
            // frameCounter % 2 makes the outline grow by 1 pixel on odd frames, so it pulses.
            g.drawRect(32 - frameCounter % 2, 80 - frameCounter % 2, 79 + frameCounter % 2 * 2, 127 + frameCounter % 2 * 2);
         } else if (this.CursorCol == 1) {
            g.drawRect(128 - frameCounter % 2, 80 - frameCounter % 2, 79 + frameCounter % 2 * 2, 127 + frameCounter % 2 * 2);
         }
      } else {
         int boxX;
         int boxY;
         int boxWidth;
         int boxHeight;
         // Rows 3 and 5 are the yes/no confirm boxes; 4 and 6 are the quantity boxes.
         if (this.CursorRow != 3 && this.CursorRow != 5) {
            if (this.CursorRow == 4 || this.CursorRow == 6) {
               boxWidth = 128;
               boxHeight = 80;
               boxX = (GameCanvas.screenWidth - boxWidth) / 2;
               boxY = (GameCanvas.screenHeight - boxHeight) / 2;
               this.drawFrame(g, boxX, boxY, boxWidth, boxHeight);
               g.setColor(16777215);
               if (this.CursorRow == 4) {
                  g.drawString("S\u1ed1\u00a0l\u01b0\u1ee3ng\u00a0mua", boxX + boxWidth / 2, boxY + boxHeight / 2 - 30, 17);
               }

               if (this.CursorRow == 6) {
                  g.drawString("S\u1ed1\u00a0l\u01b0\u1ee3ng\u00a0b\u00e1n", boxX + boxWidth / 2, boxY + boxHeight / 2 - 30, 17);
               }

               TextRenderer.drawNumber(g, this.images[20], this.ButtonState, boxX + boxWidth / 2 - 8, boxY + boxHeight / 2, 8, 10, 2, false);
               g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
               g.drawImage(this.images[22], boxX + 10, boxY + boxHeight - this.images[22].getHeight() - 10, 0);
               g.drawImage(this.images[23], boxX + boxWidth - 10 - this.images[23].getWidth(), boxY + boxHeight - this.images[23].getHeight() - 10, 0);
               // In the quantity box, CursorCol 0 puts arrows around the number, 1 around the
               // right button and 2 around the left button.
               if (this.CursorCol == 0) {
                  ImageUtil.drawTransformed(this.images[9], g, 2, boxX + boxWidth / 2 + 10, boxY + boxHeight / 2 - 2);
                  g.drawImage(this.images[9], boxX + boxWidth / 2 - 10 - this.images[9].getWidth(), boxY + boxHeight / 2 - 2, 0);
               } else if (this.CursorCol == 1) {
                  ImageUtil.drawTransformed(this.images[9], g, 2, boxX + boxWidth - 10 - this.images[23].getWidth() - this.images[9].getWidth(), boxY + boxHeight - this.images[23].getHeight() - 10);
                  g.drawImage(this.images[9], boxX + boxWidth - 10, boxY + boxHeight - this.images[23].getHeight() - 10, 0);
               } else if (this.CursorCol == 2) {
                  ImageUtil.drawTransformed(this.images[9], g, 2, boxX + 10 - this.images[9].getWidth(), boxY + boxHeight - this.images[22].getHeight() - 10);
                  g.drawImage(this.images[9], boxX + 10 + this.images[22].getWidth(), boxY + boxHeight - this.images[22].getHeight() - 10, 0);
               }

               // Dialogs return early, so no soft keys are drawn over them.
               return;
            }

            if (this.CursorRow == 7 || this.CursorRow == 8) {
               boxWidth = 128;
               boxHeight = 50;
               boxX = (GameCanvas.screenWidth - boxWidth) / 2;
               boxY = (GameCanvas.screenHeight - boxHeight) / 2;
               // The message is chosen by CursorCol, 0 to 3; index 3 is the sale result.
               String[] messages = new String[]{"Mua\u00a0th\u00e0nh\u00a0c\u00f4ng", "Kh\u00f4ng\u00a0\u0111\u1ee7\u00a0ti\u1ec1n", "Full\u00a0r\u01b0\u01a1ng\u00a0r\u1ed3i\u00a0k\u00eca", "B\u00e1n\u00a0th\u00e0nh\u00a0c\u00f4ng"};
               this.drawFrame(g, boxX, boxY, boxWidth, boxHeight);
               g.setColor(16777215);
               g.drawString(messages[this.CursorCol], boxX + boxWidth / 2, boxY + boxHeight / 2 - 20, 17);
               g.drawImage(this.images[22], boxX + boxWidth / 2, boxY + boxHeight - this.images[22].getHeight() - 5, 17);
               return;
            }
         } else {
            boxWidth = 128;
            boxHeight = 50;
            boxX = (GameCanvas.screenWidth - boxWidth) / 2;
            boxY = (GameCanvas.screenHeight - boxHeight) / 2;
            this.drawFrame(g, boxX, boxY, boxWidth, boxHeight);
            g.setColor(16777215);
            if (this.CursorRow == 3) {
               g.drawString("Mua", boxX + boxWidth / 2, boxY + boxHeight / 2 - 15, 17);
            }

            if (this.CursorRow == 5) {
               g.drawString("B\u00e1n", boxX + boxWidth / 2, boxY + boxHeight / 2 - 15, 17);
            }

            g.drawImage(this.images[22], boxX + 10, boxY + boxHeight - this.images[22].getHeight() - 10, 0);
            g.drawImage(this.images[23], boxX + boxWidth - 10 - this.images[23].getWidth(), boxY + boxHeight - this.images[23].getHeight() - 10, 0);
            if (this.CursorCol == 0) {
               ImageUtil.drawTransformed(this.images[9], g, 2, boxX + boxWidth - 10 - this.images[23].getWidth() - this.images[9].getWidth(), boxY + boxHeight - this.images[23].getHeight() - 10);
               g.drawImage(this.images[9], boxX + boxWidth - 10, boxY + boxHeight - this.images[23].getHeight() - 10, 0);
            } else if (this.CursorCol == 1) {
               ImageUtil.drawTransformed(this.images[9], g, 2, boxX + 10 - this.images[9].getWidth(), boxY + boxHeight - this.images[22].getHeight() - 10);
               g.drawImage(this.images[9], boxX + 10 + this.images[22].getWidth(), boxY + boxHeight - this.images[22].getHeight() - 10, 0);
            }

            return;
         }
      }

      GameCanvas.drawSoftKeys(g, (byte)-1, (byte)1, this.FrameCounter);
   }

   private void drawGoodsGrid(Graphics g, int col, int row, boolean highlight) {
      int cellSize = 16;
      int originX = col * cellSize;
      int originY = row * cellSize;
      int lastCol = 0;
      int lastRow = 0;
      int lastItem = -1;

      for(int gridCol = 0; gridCol < this.board.cols; ++gridCol) {
         for(int gridRow = 0; gridRow < this.board.rows; ++gridRow) {
            int cellX = originX + gridCol * cellSize;
            int cellY = originY + gridRow * cellSize;
            int item = this.board.at(gridCol, gridRow);
            if (item >= 0) {
               this.drawIcon(g, cellX + 1, cellY + 1, ActiveLevel.valueAt(item, 4));
            }
         }
      }

      if (highlight) {
         int cursorX = originX + this.board.cursorCol() * cellSize;
         int cursorY = originY + this.board.cursorRow() * cellSize;
         g.setColor(16711680);
         g.drawRect(cursorX - 1, cursorY - 1, cellSize + 1, cellSize + 1);
         g.drawRect(cursorX - 2, cursorY - 2, cellSize + 3, cellSize + 3);
      }
   }

   // Sets the result dialog: 0 bought, 1 not enough money, 2 bag full
   private void showTradeResult(int quantity) {
      // Money is checked first and space second. The charge is made only when both pass, so a
      // failed trade changes nothing.
      if (this.board.affordable(quantity, 100)) {
         if (this.board.isUnlocked(this.board2, quantity)) {
            this.board.charge(this.board2, quantity, 100);
            this.CursorRow = 7;
            this.CursorCol = 0;
         } else {
            this.CursorRow = 7;
            this.CursorCol = 2;
         }
      } else {
         this.CursorRow = 7;
         this.CursorCol = 1;
      }
   }
}
