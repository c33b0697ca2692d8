import app.level.tiles.ActiveLevel;
import app.level.tiles.Board2;
import app.level.tiles.Layer;
import app.ui.text.TextRenderer;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class DeathScreen {

   static final byte KEY_FIRE = 13;

   static final short CmdId18 = 18;
   static final short CmdId19 = 19;

   public Image[] images;
   private byte ClickState = (byte) 0;
   private byte screenState = (byte) 0;
   private boolean exiting = false;

   Board2         board2;
   Layer         board;

  private byte CursorRow = (byte)0;  
  private byte CursorCol = (byte)0;  
  private byte ButtonState = (byte)0;  
  private byte HeroState = (byte)0;   
  private byte selectedIndex = (byte)0;
  
  private byte BattleState = (byte)0;
  private byte ScrollRows =(byte)0;
  private byte ShakeTicks=0;
  
   
    private Image[] cachedImages = null;

   int LastTick=0;//自动滚动状态
   byte MapIndex=0;
   int PrevScene=0;
    
   GameCanvas game;


   static byte LastTaskType=(byte)0;
   /** Animation frame counter. */
   public static int frameCounter = 0;

   private boolean enabled;

   /**
    * Handles keys for the item list and its confirmation dialogs.
    * @param key 
    */
 private void handleKey3(int key) {
        if (CursorRow == 0) {
            if (key == 2 || key == 102) {
                CursorCol = (byte)(CursorCol == 0 ? 1 : 0);
            } else if (key == 5 || key == 104) {
                CursorCol = (byte)(CursorCol == 1 ? 0 : 1);
            } else if (key == 8 || key == 103) {
                // Confirm on the top row enters row CursorCol + 1, so column 0 opens the list (row
                // 1) and column 1 opens row 2.
                CursorRow = (byte)(CursorCol + 1);
                CursorCol = 0;
            } else if (key == -7) {
                unloadShop();
            }
        } else if (CursorRow == 1) {
            if (key == 1 || key == 116) {
                board.scrollBack(board.pageSize);
                game.screen.invalidate();
            } else if (key == 6 || key == 98) {
                board.scrollForward(board.pageSize);
                game.screen.invalidate();
            } else if (key == 2 || key == 102) {
                board.scrollBack(1);
                game.screen.invalidate();
            } else if (key == 5 || key == 104) {
                board.scrollForward(1);
                game.screen.invalidate();
            } else if (key == 8 || key == 103) {
                // Going forward, a level value of exactly 1 gives the two-button dialog in row 3;
                // any other value gives row 4 with a count that starts at 1.
                if (ActiveLevel.valueAt(board.current(), 5) == 1) {
                    CursorRow = 3;
                } else {
                    CursorRow = 4;
                    ButtonState = 1;
                }
                CursorCol = 0;
            } else if (key == -7) {
                CursorRow = 0;
                game.screen.invalidate();
            }
        } else if (CursorRow == 2) {
            byte result = handleDialogKey(key);
            if (result == 0) {
                // A single item skips the count and goes to the row-5 confirm; several items go to
                // row 6 with the count starting at 1.
                if (board2.itemCount() == 1) {
                    CursorRow = 5;
                } else {
                    CursorRow = 6;
                    ButtonState = 1;
                }
                CursorCol = 0;
            } else if (result == 1) {
                CursorRow = 0;
                game.screen.invalidate();
            }
        } else if (CursorRow == 3) {
            if (key == 2 || key == 102) {
                CursorCol = (byte)(CursorCol == 0 ? 1 : 0);
            } else if (key == 5 || key == 104) {
                CursorCol = (byte)(CursorCol == 1 ? 0 : 1);
            } else if (key == 8 || key == 103) {
                if (CursorCol == 0) {
                    CursorRow = 1;
                } else if (CursorCol == 1) {
                    showTradeResult(1);
                    game.screen.invalidate();
                }
            }
        } else if (CursorRow == 4) {
            if (CursorCol == 0) {
                int cur = board.current();
                if (key == 2 || key == 102) {
                    // Pre-decrement then wrap: stepping left from 1 gives 0, which is below 1, so
                    // the count becomes valueAt(cur, 5). With a value of 3 the cycle runs 1, 3, 2,
                    // 1.
                    ButtonState = (byte)(--ButtonState < 1 ? ActiveLevel.valueAt(cur, 5) : (int)ButtonState);
                } else if (key == 5 || key == 104) {
                    // Pre-increment then wrap to 1 once past valueAt(cur, 5); with a value of 3
                    // the cycle runs 1, 2, 3, 1.
                    ButtonState = ++ButtonState > ActiveLevel.valueAt(cur, 5) ? (byte)1 : ButtonState;
                } else if (key == 8 || key == 103 || key == 6 || key == 98) {
                    CursorCol = (byte)1;
                }
            } else if (CursorCol == 1 || CursorCol == 2) {
                if (key == 1 || key == 116) {
                    CursorCol = 0;
                } else if (key == 2 || key == 102) {
                    CursorCol = (byte)(CursorCol == 1 ? 2 : 1);
                } else if (key == 5 || key == 104) {
                    CursorCol = (byte)(CursorCol == 2 ? 1 : 2);
                } else if (key == 8 || key == 103) {
                    if (CursorCol == 1) {
                        CursorRow = 1;
                        CursorCol = 0;
                    } else if (CursorCol == 2) {
                        showTradeResult(ButtonState);
                        game.screen.invalidate();
                    }
                }
            }
        } else if (CursorRow == 5) {
            if (key == 2 || key == 102) {
                CursorCol = (byte)(CursorCol == 0 ? 1 : 0);
            } else if (key == 5 || key == 104) {
                CursorCol = (byte)(CursorCol == 1 ? 0 : 1);
            } else if (key == 8 || key == 103) {
                if (CursorCol == 0) {
                    CursorRow = 2;
                } else if (CursorCol == 1) {
                    // Refund one unit of the single item, then go to row 8 at column 3; confirm in
                    // row 8 goes back to row 2.
                    board.refund(board2, 1, 10);
                    CursorRow = 8;
                    CursorCol = 3;
                    game.screen.invalidate();
                }
            }
        } else if (CursorRow == 6) {
            if (CursorCol == 0) {
                if (key == 2 || key == 102) {
                    // Same wrap as the row-4 count, bounded by board2.itemCount() instead of the
                    // level value.
                    ButtonState = (byte)(--ButtonState < 1 ? board2.itemCount() : (int)ButtonState);
                } else if (key == 5 || key == 104) {
                    ButtonState = ++ButtonState > board2.itemCount() ? (byte)1 : ButtonState;
                } else if (key == 8 || key == 103 || key == 6 || key == 98) {
                    CursorCol = (byte)1;
                }
            } else if (CursorCol == 1 || CursorCol == 2) {
                if (key == 1 || key == 116) {
                    CursorCol = 0;
                } else if (key == 2 || key == 102) {
                    CursorCol = (byte)(CursorCol == 1 ? 2 : 1);
                } else if (key == 5 || key == 104) {
                    CursorCol = (byte)(CursorCol == 2 ? 1 : 2);
                } else if (key == 8 || key == 103) {
                    if (CursorCol == 1) {
                        CursorRow = 2;
                        CursorCol = 0;
                    } else if (CursorCol == 2) {
                        // ButtonState is the count chosen in column 0 and is at least 1 here.
                        board.refund(board2, ButtonState, 10);
                        CursorRow = 8;
                        CursorCol = 3;
                        game.screen.invalidate();
                    }
                }
            }
        } else if ((CursorRow == 7 || CursorRow == 8) && (key == 8 || key == 103)) {
            if (CursorRow == 7) {
                CursorRow = 1;
            } else if (CursorRow == 8) {
                CursorRow = 2;
            }
            CursorCol = 0;
        }
    }
    /**
     * Always fills the whole screen in a fixed colour; the rectangle arguments are ignored.
     */
    private void fillBackground(Graphics graphics, int sx, int sy, int sw, int sh) {
        
        graphics.setColor(26, 110, 104);
        graphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
    }
    
    /**
     * Draws a resizable frame from corner and edge images, filled inside.
     * 
     * @param graphics   
     * @param x   
     * @param y     
     * @param width  
     * @param height 
     */
  public void drawFrame(Graphics graphics, int x, int y, int width, int height) {
        // corners
        ImageUtil.drawTransformed(images[1], graphics, 0, x, y);                                   // top-left
        ImageUtil.drawTransformed(images[1], graphics, 1, x, y + height - images[1].getHeight());      // bottom-left
        ImageUtil.drawTransformed(images[1], graphics, 2, x + width - images[1].getWidth(), y);       // top-right
        ImageUtil.drawTransformed(images[1], graphics, 3, x + width - images[1].getWidth(), y + height - images[1].getHeight()); // bottom-right

        // top and bottom edges
        graphics.setClip(x + images[1].getWidth(), y, width - (images[1].getWidth() << 1), height);
        // Loop bound is width minus (corner width * 2 / edge width), not (width minus both
        // corners) / edge width, because division binds first; extra tiles fall outside the clip
        // set above and are cut off.
        for (int k = 0; k < width - (images[1].getWidth() << 1) / images[3].getWidth(); k++) {
            graphics.drawImage(images[3], x + images[1].getWidth() + k * images[3].getWidth(), y, 0);
            ImageUtil.drawTransformed(images[3], graphics, 1, x + images[1].getWidth() + k * images[3].getWidth(), y + height - images[3].getHeight());
        }

        // left and right edges
        graphics.setClip(x, y + images[1].getHeight(), width, height - (images[1].getHeight() << 1));
        // Same count as the top and bottom edges, from width and images[3], although this loop
        // steps down by images[4] height; the clip rectangle above limits what shows.
        for (int k = 0; k < width - (images[1].getWidth() << 1) / images[3].getWidth(); k++) {
            graphics.drawImage(images[4], x, y + images[1].getHeight() + k * images[4].getHeight(), 0);
            ImageUtil.drawTransformed(images[4], graphics, 2, x + width - images[4].getWidth(), y + images[1].getHeight() + k * images[4].getHeight());
        }

        // inner fill
        graphics.setClip(x + images[1].getWidth() / 2, y + images[1].getHeight() / 2,
                         width - images[1].getWidth(), height - images[1].getHeight());
        graphics.setColor(5539397);
        graphics.fillRect(x + images[1].getWidth() / 2, y + images[1].getHeight() / 2,
                          width - images[1].getWidth(), height - images[1].getHeight());

        // Resets the clip to the full screen so later drawing is not cut by the frame clips.
        graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
    }
    
    
    /** 画地板块 */
    private void drawTileGrid(Graphics graphics, int col, int row, int cols, int rows, int kind) {
        int s = 16; // tile size
        int offsetX = 0;
        int offsetY = 0;
        for (int c = 0; c < cols; c++) {
            for (int r = 0; r < rows; r++) {
              // Tile positions are in 16-pixel cells: col and row give the origin, c and r the
              // offset. Kind 1 is plain; kind 2 uses a different image for the outer columns; kind
              // 3 also treats the second and next-to-last columns separately.
              int px = col * s + c * s;
              int py = row * s + r * s;
                if (kind == 1) {
                  graphics.drawImage(images[5], px, py, 0);
                } else if (kind == 2) {
                 if (c == 0 || c == cols - 1) {
                    graphics.drawImage(images[5], px, py, 0);
                  } else {
                    graphics.drawImage(images[6], px, py, 0);
                  }
                } else if (kind == 3) {
                    if (c == 0 || c == cols - 1) {
                        graphics.drawImage(images[5], px, py, 0);
                    } else if (c == 1 || c == cols - 2) {
                        graphics.drawImage(images[6], px, py, 0);
                    } else {
                        graphics.drawImage(images[12], px, py, 0);
                    }
                }
            }
        }
    }
    
    
     /** 画地板块 */
    private void drawFloor(Graphics graphics, int col, int row, int cols, int rows) {
        int s = 16; // tile size
        int offsetX = 0;
        int offsetY = 0;
        for (int c = 0; c < cols; c++) {
            for (int r = 0; r < rows; r++) {
                graphics.drawImage(images[11], col * s + c * s, row * s + r * s, 0);
            }
        }
    }

    private void drawOptionRow(Graphics graphics, int sx, int sy, int[] labels, boolean animate) {
        // Records the option count so handleNavigation can wrap the selection.
        this.ClickState = (byte) labels.length;
        int extraOffset = 0;
        // bgTotalWidth is twice itemWidth, both the cursor image width less 5; startX centres the
        // two cursor halves plus four item slots. The sx argument is not used.
        int bgTotalWidth = (images[7].getWidth() - 5) * 2;
        int itemWidth = images[7].getWidth() - 5;
        int startX = (GameCanvas.screenWidth - bgTotalWidth - itemWidth * 4) / 2;
        
        // Options after the selection are drawn mirrored, shifted right by the cursor width;
        // options before it are drawn normally, so the cursor always sits between the two groups.
        for (int k = labels.length - 1; k >= 0; k--) {
            if (screenState < k) {
                int px = startX + k * itemWidth + bgTotalWidth;
                ImageUtil.drawTransformed(images[8], graphics, 2, px - itemWidth, sy);
                ImageUtil.drawTransformed(images[8], graphics, 3, px - itemWidth, sy + images[8].getHeight());
            }
        }

        for (int k = 0; k < labels.length; k++) {
            if (screenState > k) {
                int px = startX + k * itemWidth;
                graphics.drawImage(images[8], px, sy, 0);
                ImageUtil.drawTransformed(images[8], graphics, 1, px, sy + images[8].getHeight());
            }
        }

        int cursorX = startX + screenState * itemWidth;
        graphics.drawImage(images[7], cursorX, sy, 0);
        ImageUtil.drawTransformed(images[7], graphics, 1, cursorX, sy + images[7].getHeight());
        ImageUtil.drawTransformed(images[7], graphics, 2, cursorX + itemWidth, sy);
        ImageUtil.drawTransformed(images[7], graphics, 3, cursorX + itemWidth, sy + images[7].getHeight());
        // labels holds image indices; the selected label image is drawn between the cursor halves
        // with anchor 3.
        graphics.drawImage(images[labels[screenState]], cursorX + itemWidth + 3, sy + images[7].getHeight(), 3);

        // Side arrows shift by one pixel on alternate frames, driven by frameCounter.
        if (animate) {
            ImageUtil.drawTransformed(images[9], graphics, 2, cursorX + bgTotalWidth - 4 - frameCounter % 2, sy + 3);
            graphics.drawImage(images[9], cursorX + frameCounter % 2, sy + 3, 0);
        }
    }

   
   
   private void resetSelection() {
        this.screenState = (byte) 0;
        this.ClickState = (byte) 0;
        this.exiting = false;
    }

    private void activate() {
        this.exiting = true;
        LastTaskType = (byte) 1;
    }

    private void deactivate() {
        LastTaskType = (byte) 0;
    }

    /**
     * Handles keys while the option row is shown.
     */
    private void handleNavigation(int key) {
        if (key == 2 || key == 102) {
            // screenState wraps to ClickState - 1, the last option; ClickState holds the label
            // count set by the last drawOptionRow call, so a frame must be drawn before this wrap
            // is meaningful.
            this.screenState = --this.screenState < 0 ? (byte)(this.ClickState - 1) : this.screenState;
            this.game.screen.invalidate();
            // The indicator is 2 only while the last option is selected and -1 otherwise, so every
            // move must recompute it.
            if (this.screenState == this.ClickState - 1) {
                this.board2.setIndicator(2);
            } else {
                this.board2.setIndicator(-1);
            }
        } else if (key == 5 || key == 104) {
            // Wraps from the last option back to 0.
            this.screenState = ++this.screenState > (byte)(this.ClickState - 1) ? (byte)0 : this.screenState;
            this.game.screen.invalidate();
            if (this.screenState == this.ClickState - 1) {
                this.board2.setIndicator(2);
            } else {
                this.board2.setIndicator(-1);
            }
        } else if (key == -6 || key == 98 || key == 6 || key == 8 || key == 103) {
            // Options 0 and 3 ignore confirm; the other options clear the hero, selection and
            // battle states and leave exiting false.
            if (this.screenState == 0 || this.screenState == 3) return;
            this.exiting = false;
            this.HeroState = 0;
            this.selectedIndex = 0;
            this.BattleState = 0;
            this.game.screen.invalidate();
        } else if (key == -7) {
            this.game.screen.invalidate();
            this.resetSelection();
            this.deactivate();
            this.board2.setIndicator(-1);
        }
    }

    /**
     * Draws the pause menu page selected by ShakeTicks.
     */
    private void paintScreen(Graphics graphics) {
        fillBackground(graphics, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        drawFrame(graphics, 16, 16, GameCanvas.screenWidth - 32, GameCanvas.screenHeight - 32);

        if (ShakeTicks == 0) {
            int[][] noRows = null;
            int[][] rowLabels = {{4, 5, 2, 3}, {19, 20, 2, 3}, {6, 7}, {10, 11}, {14, 15, 16, 17}};
            int rowX = 0;
            int rowY = 0;
            for (int k = 0; k < rowLabels.length; k++) {
                int highlightX = GameCanvas.screenWidth / 2 - images[42].getWidth();
                // Each menu row spans two tile rows starting at tile row 2; the highlight sits 3
                // pixels above the row top.
                int highlightY = (2 + k * 2) * 16 - 3;
                drawTileGrid(graphics, 3, 2 + k * 2, 14, 1, 3);
                // The selected row gets the highlight and a still option row; the others animate.
                if (ScrollRows == k) {
                    graphics.drawImage(images[42], highlightX, highlightY, 0);
                    ImageUtil.drawTransformed(images[42], graphics, 1, highlightX, highlightY + images[42].getHeight());
                    ImageUtil.drawTransformed(images[42], graphics, 2, highlightX + images[42].getWidth(), highlightY);
                    ImageUtil.drawTransformed(images[42], graphics, 3, highlightX + images[42].getWidth(), highlightY + images[42].getHeight());
                    drawOptionRow(graphics, GameCanvas.screenWidth / 2, highlightY + 2, rowLabels[k], false);
                } else {
                    drawOptionRow(graphics, GameCanvas.screenWidth / 2, highlightY + 2, rowLabels[k], true);
                }
            }
            GameCanvas.drawSoftKeys(graphics, (byte) 0, (byte) 1, 0);
        } else if (ShakeTicks == 1) {
            TextRenderer.drawOutlined(graphics, "L\u01b0u\u00a0th\u00e0nh\u00a0c\u00f4ng", GameCanvas.screenWidth / 2,
                    GameCanvas.screenHeight / 2, 16777215, 16776960, 17);
            GameCanvas.drawSoftKeys(graphics, (byte) -1, (byte) 1, 0);
        } else if (ShakeTicks == 2) {
            if (!GameCanvas.toggleOption) {
                drawOptionRow(graphics, GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2, new int[]{6, 7, 8}, false);
            } else {
                drawOptionRow(graphics, GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2, new int[]{6, 7, 18}, false);
            }
            GameCanvas.drawSoftKeys(graphics, (byte) 6, (byte) 1, 0);
        } else if (ShakeTicks == 3) {
            drawExtraPage(graphics);
        } else if (ShakeTicks == 4) {
            TextRenderer.drawOutlined(graphics, "Tr\u1edf\u00a0l\u1ea1i\u00a0menu\uff1f", GameCanvas.screenWidth / 2,
                    GameCanvas.screenHeight / 2, 16777215, 16776960, 17);
            GameCanvas.drawSoftKeys(graphics, (byte) 0, (byte) 1, 0);
        } else if (ShakeTicks == 5) {
            TextRenderer.drawOutlined(graphics, "Kh\u00f4ng\u00a0th\u1ec3\u00a0l\u01b0u\u00a0\u1edf\u00a0\u0111\u00e2y",
                    GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2, 16777215, 16776960, 17);
            GameCanvas.drawSoftKeys(graphics, (byte) -1, (byte) 1, 0);
        } else if (ShakeTicks == 6) {
            if (GameCanvas.serviceValue != 0) {
                String banner = new StringBuffer().append("D\u1ecbch\u00a0v\u1ee5\u00a0trong\u00a0tr\u00f2\u00a0ch\u01a1i")
                        .append(GameCanvas.serviceValue).append("V\u00e0ng\u00a0t\u1ed1i\u00a0\u0111a")
                        .append("D\u1ecbch\u00a0v\u1ee5\u00a0trong\u00a0tr\u00f2\u00a0ch\u01a1i").append(GameCanvas.serviceValue)
                        .append("V\u00e0ng\u00a0t\u1ed1i\u00a0\u0111a").toString();
                graphics.setColor(16777215);
                // LastTick is the horizontal scroll offset, so the banner starts at x 0 and then
                // moves.
                graphics.drawString(banner, 0 + LastTick, 0, 0);
                int bannerWidth = GameCanvas.font.stringWidth(banner);
                // scroll the banner back and forth, pausing at each end
                if (bannerWidth > GameCanvas.screenWidth) {
                    if (MapIndex == 0) {
                        LastTick--;
                        if (LastTick + bannerWidth < GameCanvas.screenWidth) {
                            MapIndex = 2;
                            PrevScene = 0;
                        }
                    } else if (MapIndex == 1) {
                        LastTick++;
                        if (LastTick > 0) {
                            MapIndex = 3;
                            PrevScene = 0;
                        }
                    } else if (MapIndex == 2 || MapIndex == 3) {
                        PrevScene++;
                        if (PrevScene > 50) {
                            MapIndex = (byte) (MapIndex == 2 ? 1 : 0);
                        }
                    }
                }
            }
            // Items are spaced 25 pixels apart and centred vertically as a block.
            String[] menuLabels = {"Mua\u00a0v\u00e0ng", "L\u1ec5\u00a0bao\u00a0trang\u00a0b\u1ecb",
                    "Nh\u00e2n\u00a0\u0111\u00f4i\u00a0kinh\u00a0nghi\u1ec7m"};
            for (int k = 0; k < menuLabels.length; k++) {
                if (k == ScrollRows) {
                    TextRenderer.drawHighlight(graphics,
                            GameCanvas.screenWidth / 2 - GameCanvas.font.stringWidth(menuLabels[k]) / 2 - 10,
                            (GameCanvas.screenHeight - menuLabels.length * 25) / 2 + k * 25 + 5, 16777215, 986895, 5);
                    graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                }
                TextRenderer.drawOutlined(graphics, menuLabels[k], GameCanvas.screenWidth / 2,
                        (GameCanvas.screenHeight - menuLabels.length * 25) / 2 + k * 25, 16777215, 986895, 17);
            }
            GameCanvas.drawSoftKeys(graphics, (byte) 0, (byte) 1, 0);
        }
    }

    /**
     * Handles keys for the pause menu page selected by ShakeTicks.
     * @param key 
     */
    private void handleMenuKey(int key) {
        if (ShakeTicks == 0) {
            if (key == 1 || key == 116) {
                // Five rows on page 0, wrapping between 0 and 4; this must match the length of
                // rowLabels in paintScreen.
                ScrollRows = --ScrollRows < 0 ? (byte) 4 : ScrollRows;
            } else if (key == 6 || key == 98) {
                ScrollRows = ++ScrollRows > 4 ? (byte) 0 : ScrollRows;
            } else if (key == 8 || key == 103 || key == -6) {
                switch (ScrollRows) {
                    case 0:
                        LastTaskType = 0;
                        break;
                    case 1:
                        {
                            // Saving is refused while a world event is active (eventId other than
                            // -1), and the refusal message page is shown instead.
                            if (game.world.eventId != -1) {
                                ShakeTicks = 5;
                                break;
                            }
                            // The success page is shown only after save() returns.
                            game.saver.save();
                            ShakeTicks = 1;
                            break;
                        }
                    case 2:
                        ShakeTicks = 2;
                        break;
                    case 3:
                        ShakeTicks = 3;
                        break;
                    case 4:
                        ShakeTicks = 4;
                        break;
                    default:
                        break;
                }
            } else if (key == -7) {
                LastTaskType = 0;
            }
        } else if (ShakeTicks == 1) {
            if (key == -7) {
                ShakeTicks = 0;
            }
        } else if (ShakeTicks == 2) {
            // On the settings page, soft key -6 flips the option; paintScreen shows label 8 or 18
            // as the third entry to match.
            if (key == -6) {
                GameCanvas.toggleOption = !GameCanvas.toggleOption;
            } else if (key == -7) {
                ShakeTicks = 0;
            }
        } else if (ShakeTicks == 3) {
            handleExtraPageKey(key);
        } else if (ShakeTicks == 4) {
            if (key == 8 || key == 103 || key == -6) {
                returnToMenu();
            } else if (key == -7) {
                ShakeTicks = 0;
            }
        } else if (ShakeTicks == 5) {
            if (key == -7) {
                ShakeTicks = 0;
            }
        } else if (ShakeTicks == 6) {
            if (key == 1 || key == 116) {
                // Page 6 has three entries, wrapping between 0 and 2, matching menuLabels.
                ScrollRows = --ScrollRows < 0 ? (byte) 2 : ScrollRows;
            } else if (key == 6 || key == 98) {
                ScrollRows = ++ScrollRows > 2 ? (byte) 0 : ScrollRows;
            } else if (key == 8 || key == 103 || key == -6) {
                purchase(0, ScrollRows);
            } else if (key == -7) {
                // ScrollRows is shared between pages 0 and 6, so leaving page 6 resets it to 0.
                ShakeTicks = 0;
                ScrollRows = 0;
            }
        }
    }
}
