import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import app.level.tiles.ActiveLevel;
import app.level.tiles.Board2;
import app.task.DataTable;
import app.ui.text.TextRenderer;

public class DeathScreen {
	static final int[] PaletteColors = new int[] { 0xffffff, 0xff0000, 0xf4fe4e };
	static final String NUMBER_PADDING = "000";
	static final byte LAYOUT_STEP = 24;
	private byte tabIndex = 0;
	public Image[] images;
	private boolean exiting = false;
	private int FrameCounter = 0;
	Board2 board2;

	private byte HeroState = 0;
	private byte selectedIndex = 0;
	private byte BattleState = 0;
	private byte CameraMode = 0;
	public byte NextScene = 0;
	private byte scrollIndex = 0;

	private Image[] cachedImages = null;
	GameCanvas game;
	private boolean loaded;

	private void drawSlotGrid(Graphics graphics) {
		drawTiledPanel(graphics, 2, 2, 11, 2, 3);
		drawTiledPanel(graphics, 3, 5, 9, 8, 3);
		drawTitleGlyphs(graphics, 34, 40, new int[] { 14, 15 });
		TextRenderer.drawNumber(graphics, images[20], Board2.gold, 125, 42, 8, 10, 10, false);
		graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		int cardWidth = 30;
		int cardHeight = 30;
		int totalWidth = cardWidth * 4;
		// Centres the four-card row horizontally, then shifts it; with a 240-wide screen this
		// gives (240-120)/2+5-40 = 25.
		int gridX = (GameCanvas.screenWidth - totalWidth) / 2 + 5 - 40;
		// Centres the two card rows vertically before the offsets; with a 320-high screen this
		// gives (320-60)/2-10+40 = 160.
		int gridY = (GameCanvas.screenHeight - cardHeight * 2) / 2 - 10 + 40;

		// draw slot cards: 2 rows x 4 columns
		for (int col = 0; col < 4; col++) {
			// top row — skills
			graphics.drawImage(images[25], gridX + col * cardWidth, gridY, 0);
			// bottom row — attribute bonuses
			graphics.drawImage(images[25], gridX + col * cardWidth, gridY + cardHeight, 0);

			// draw icon on top row
			drawSmallIcon(graphics, gridX + col * cardWidth + (images[25].getWidth() - 16) / 2,
					gridY + (images[25].getHeight() - 16) / 2, col);
			// draw icon on bottom row
			drawSmallIcon(graphics, gridX + col * cardWidth + (images[25].getWidth() - 16) / 2,
					gridY + cardHeight + (images[25].getHeight() - 16) / 2, col + 4);

			// The level numbers sit at the same icon offset plus 6 right and 9 down, so they
			// overlap the icon's lower right corner.
			TextRenderer.drawNumber(graphics, images[18], getNextLevel(col),
					gridX + col * cardWidth + (images[25].getWidth() - 16) / 2 + 6,
					gridY + (images[25].getHeight() - 16) / 2 + 9, 5, 7, 2, false);
			TextRenderer.drawNumber(graphics, images[18], getNextLevel(col + 4),
					gridX + col * cardWidth + (images[25].getWidth() - 16) / 2 + 6,
					gridY + cardHeight + (images[25].getHeight() - 16) / 2 + 9, 5, 7, 2, false);

			// drawNumber can leave a narrowed clip, so it is reset before the selection border,
			// which lies outside that area.
			graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
			// selection border
			if (CameraMode == col && !exiting) {
				graphics.setColor(0xff0000);
				if (BattleState == 0) { // top row
					graphics.drawRect(gridX + col * cardWidth, gridY, images[25].getWidth() - 1,
							images[25].getHeight() - 1);
					// The second rectangle is one pixel larger on every side, giving a two-pixel
					// border around the selected card.
					graphics.drawRect(gridX + col * cardWidth - 1, gridY - 1, images[25].getWidth() + 1,
							images[25].getHeight() + 1);
				} else if (BattleState == 1) { // bottom row
					graphics.drawRect(gridX + col * cardWidth, gridY + cardHeight, images[25].getWidth() - 1,
							images[25].getHeight() - 1);
					graphics.drawRect(gridX + col * cardWidth - 1, gridY + cardHeight - 1, images[25].getWidth() + 1,
							images[25].getHeight() + 1);
				}
			}
		}

		// --- HeroState 0: normal browsing ---
		if (HeroState == 0) {
			// Text is rebuilt only when the box asks for it; every navigation key calls reset so
			// the next frame rebuilds for the new slot.
			if (game.textBox.needsRefresh()) {
				// Top-row names come from entries 97..100 and bottom-row names from 101..104, one
				// per column.
				int levelIdx = 97 + CameraMode;
				String text = "";
				if (BattleState == 1) {
					// attribute bonus info panel
					String skillName = "";
					skillName = ActiveLevel.nameAt(101 + CameraMode, 2);
					switch (CameraMode) { // CameraMode is slot selection (0-3)
					case 0:
						text = skillName + "#rT\u0103ng\u00a0sinh\u00a0m\u1ec7nh\u00a0t\u1ed1i\u00a0\u0111a\uff1a"
								+ getBonus(CameraMode + 4) + "\u3002";
						break;
					case 1:
						text = skillName + "#rT\u0103ng\u00a0linh\u00a0l\u1ef1c\u00a0t\u1ed1i\u00a0\u0111a\uff1a"
								+ getBonus(CameraMode + 4) + "\u3002";
						break;
					case 2:
						text = skillName
								+ "#rT\u0103ng\u00a0kh\u1ea3\u00a0n\u0103ng\u00a0ph\u00f2ng\u00a0ng\u1ef1\uff1a"
								+ getBonus(CameraMode + 4) + "\u3002";
						break;
					case 3:
						text = skillName + "#rT\u0103ng\u00a0kh\u1ea3\u00a0n\u0103ng\u00a0n\u00e9\u00a0tr\u00e1nh\uff1a"
								+ getBonus(CameraMode + 4) + "%\u3002";
						break;
					default:
						text = skillName;
						break;
					}
				} else {
					// skill info panel
					if (CameraMode == 3) {
						text = ActiveLevel.nameAt(levelIdx, 1) + ":" + ActiveLevel.nameAt(levelIdx, 2) + "#r"
								+ "Th\u1eddi\u00a0gian\u00a0ph\u1ee5c\u00a0h\u1ed3i\uff1a" + getBonus(CameraMode)
								+ "\uff1bTi\u00eau\u00a0hao\u00a0linh\u00a0l\u1ef1c\uff1a" + getPrice(CameraMode)
								+ "\uff1bTh\u1eddi\u00a0gian\u00a0h\u1ed3i\u00a0ph\u1ee5c\uff1a" + getLimit(CameraMode)
								+ "Gi\u00e2y\u3002";
					} else {
						text = ActiveLevel.nameAt(levelIdx, 1) + ":" + ActiveLevel.nameAt(levelIdx, 2) + "#r"
								+ "L\u1ef1c\u00a0tay\uff1a" + getBonus(CameraMode)
								+ "\uff1bTi\u00eau\u00a0hao\u00a0linh\u00a0l\u1ef1c\uff1a" + getPrice(CameraMode)
								+ "\uff1bTh\u1eddi\u00a0gian\u00a0h\u1ed3i\u00a0ph\u1ee5c\uff1a" + getLimit(CameraMode)
								+ "Gi\u00e2y\u3002";
					}
				}
				Object cache = null;
				game.textBox.setText(text, 80, 192, false, 0, 16777215);
			}

			// description text box
			game.textBox.draw(graphics, 208, 32, -2, 50, true);
			graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		}

		// --- HeroState 1: choose upgrade or quick slot ---
		if (HeroState == 1) {
			int panelW = 128, panelH = 80;
			int panelX = (GameCanvas.screenWidth - panelW) / 2, panelY = (GameCanvas.screenHeight - panelH) / 2;
			drawFrame(graphics, panelX, panelY, panelW, panelH);
			graphics.setColor(0xffffff);
			graphics.drawString("N\u00e2ng\u00a0c\u1ea5p", panelX + panelW / 2, panelY + panelH / 2 - 25, 17);
			graphics.drawString("Nhanh", panelX + panelW / 2, panelY + panelH / 2, 17);
			ImageUtil.drawTransformed(images[9], graphics, 2, panelX + 20,
					panelY + panelH / 2 - 20 + selectedIndex * 25);
			graphics.drawImage(images[9], panelX + panelW - 20 - images[9].getWidth(),
					panelY + panelH / 2 - 20 + selectedIndex * 25, 0);
		}
		// --- HeroState 2: upgrade only (bottom row) ---
		else if (HeroState == 2) {
			int panelW = 128, panelH = 50;
			int panelX = (GameCanvas.screenWidth - panelW) / 2, panelY = (GameCanvas.screenHeight - panelH) / 2;
			drawFrame(graphics, panelX, panelY, panelW, panelH);
			graphics.setColor(0xffffff);
			graphics.drawString("N\u00e2ng\u00a0c\u1ea5p", panelX + panelW / 2, panelY + panelH / 2 - 10, 17);
			ImageUtil.drawTransformed(images[9], graphics, 2, panelX + 20,
					panelY + panelH / 2 - 5 + selectedIndex * 25);
			graphics.drawImage(images[9], panelX + panelW - 20 - images[9].getWidth(),
					panelY + panelH / 2 - 5 + selectedIndex * 25, 0);
		}
		// --- HeroState 3: confirm upgrade (cost display + Yes/No) ---
		else if (HeroState == 3) {
			int panelW = 128, panelH = 80;
			int panelX = (GameCanvas.screenWidth - panelW) / 2, panelY = (GameCanvas.screenHeight - panelH) / 2;
			drawFrame(graphics, panelX, panelY, panelW, panelH);
			graphics.setColor(0xffffff);
			graphics.drawString("Gi\u00e1\u00a0n\u00e2ng\u00a0c\u1ea5p", panelX + panelW / 2, panelY + panelH / 2 - 30,
					17);

			if (BattleState == 1) { // bottom row
				// The StringBuffer with an empty append turns the int cost into a String for
				// drawString.
				graphics.drawString(new StringBuffer().append("").append(getIncrement(CameraMode + 4)).toString(),
						panelX + panelW / 2, panelY + panelH / 2 - 5, 17);
			} else { // top row
				graphics.drawString(new StringBuffer().append("").append(getIncrement(CameraMode)).toString(),
						panelX + panelW / 2, panelY + panelH / 2 - 5, 17);
			}

			// Yes/No buttons
			graphics.drawImage(images[22], panelX + 10, panelY + panelH - images[22].getHeight() - 10, 0);
			graphics.drawImage(images[23], panelX + panelW - 10 - images[23].getWidth(),
					panelY + panelH - images[23].getHeight() - 10, 0);

			if (selectedIndex == 0) {
				ImageUtil.drawTransformed(images[9], graphics, 2,
						panelX + panelW - 10 - images[23].getWidth() - images[9].getWidth(),
						panelY + panelH - images[23].getHeight() - 10);
				graphics.drawImage(images[9], panelX + panelW - 10, panelY + panelH - images[23].getHeight() - 10, 0);
			} else if (selectedIndex == 1) {
				ImageUtil.drawTransformed(images[9], graphics, 2, panelX + 10 - images[9].getWidth(),
						panelY + panelH - images[22].getHeight() - 10);
				graphics.drawImage(images[9], panelX + 10 + images[22].getWidth(),
						panelY + panelH - images[22].getHeight() - 10, 0);
			}
			// States 3 and 5 return early, so the soft-key labels at the end are not drawn while
			// these dialogs are open.
			return;
		}
		// --- HeroState 4: choose quick slot for the selected skill ---
		else if (HeroState == 4) {
			int panelW = 128, panelH = 50;
			int panelX = (GameCanvas.screenWidth - panelW) / 2, panelY = (GameCanvas.screenHeight - panelH) / 2;
			drawFrame(graphics, panelX, panelY, panelW, panelH);

			int skillSlotW = images[25].getWidth() + 6;
			int startX = panelX + (panelW - game.hero.quickSlots.length * skillSlotW) / 2 + 3;

			for (int i = 0; i < game.hero.quickSlots.length; i++) {
				graphics.drawImage(images[25], startX + i * skillSlotW, panelY + 16, 0);

				// Values of 100 or more are item slots stored with an offset of 100, -1 is an
				// empty slot, and any other value is a skill column.
				if (game.hero.quickSlots[i] >= 100) {
					int skillId = game.hero.quickSlots[i] - 100;
					int skillLevel = board2.itemIdAt(skillId);
					drawIcon(graphics, startX + i * skillSlotW + (images[25].getWidth() - 14) / 2,
							panelY + 16 + (images[25].getHeight() - 14) / 2, ActiveLevel.valueAt(skillLevel, 4));
					TextRenderer.drawNumber(graphics, images[18], board2.itemCountAt(skillId), startX + i * skillSlotW,
							panelY + 16, 5, 7, 2, false);
				} else if (game.hero.quickSlots[i] != -1) {
					drawSmallIcon(graphics, startX + i * skillSlotW + (images[25].getWidth() - 16) / 2,
							panelY + 16 + (images[25].getHeight() - 16) / 2, game.hero.quickSlots[i]);
				}
				// Slot labels start at 3, so the first quick slot shows the number 3.
				TextRenderer.drawNumber(graphics, images[26], i + 3,
						startX + i * skillSlotW + images[25].getWidth() - 7,
						panelY + 16 + images[25].getHeight() - 7, 7, 7, 1, false);
				graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);

				if (i == selectedIndex) {
					ImageUtil.drawTransformed(images[9], graphics, 2,
							startX + i * skillSlotW - images[9].getWidth(),
							panelY + 16 + (images[25].getHeight() - images[9].getHeight()) / 2);
				}
			}
		}
		// --- HeroState 5: insufficient funds or max level ---
		else if (HeroState == 5) {
			int panelW = 128, panelH = 50;
			int panelX = (GameCanvas.screenWidth - panelW) / 2, panelY = (GameCanvas.screenHeight - panelH) / 2;
			String[] messages = { "Kh\u00f4ng\u00a0\u0111\u1ee7\u00a0ti\u1ec1n", "C\u1ea5p\u00a0cao\u00a0nh\u1ea5t" };
			drawFrame(graphics, panelX, panelY, panelW, panelH);
			graphics.setColor(0xffffff);
			graphics.drawString(messages[selectedIndex], panelX + panelW / 2, panelY + panelH / 2 - 20, 17);
			graphics.drawImage(images[22], panelX + panelW / 2, panelY + panelH - images[22].getHeight() - 5, 17);
			return;
		}
		// --- HeroState 6: max level — quick slot only ---
		else if (HeroState == 6) {
			int panelW = 128, panelH = 50;
			int panelX = (GameCanvas.screenWidth - panelW) / 2, panelY = (GameCanvas.screenHeight - panelH) / 2;
			drawFrame(graphics, panelX, panelY, panelW, panelH);
			graphics.setColor(0xffffff);
			graphics.drawString("Nhanh", panelX + panelW / 2, panelY + panelH / 2 - 10, 17);
			ImageUtil.drawTransformed(images[9], graphics, 2, panelX + 20,
					panelY + panelH / 2 - 5 + selectedIndex * 25);
			graphics.drawImage(images[9], panelX + panelW - 20 - images[9].getWidth(),
					panelY + panelH / 2 - 5 + selectedIndex * 25, 0);
		}

		// Only the states that have not returned reach this line: the browsing state and the
		// dialogs for states 1, 2, 4 and 6.
		GameCanvas.drawSoftKeys(graphics, (byte) 0, (byte) 1, FrameCounter);
	}

	private void handleKeyPress(int keyCode) {
		if (HeroState == 0) { // normal browsing
			if (keyCode == 1 || keyCode == 116) { // up
				BattleState = (byte) (BattleState == 0 ? 1 : 0);
				game.textBox.reset();
			}
			// This is a separate if, not an else-if of the up branch, so an up key runs only the
			// first toggle and still falls through to the left/right/fire checks below; both
			// toggles flip a two-value row index, so the net effect is one flip either way.
			if (keyCode == 6 || keyCode == 98) { // down
				BattleState = (byte) (BattleState == 1 ? 0 : 1);
				game.textBox.reset();
			} else if (keyCode == 2 || keyCode == 102) { // left
				// Pre-decrement changes CameraMode first and the ternary then reads the new value,
				// so 0 wraps to 3 and left cycles 3,2,1,0,3. The byte cast is needed because the
				// ternary mixes byte and byte but the assignment target is byte and the literal
				// would otherwise be int.
				CameraMode = --CameraMode < 0 ? (byte) 3 : CameraMode;
				game.textBox.reset();
			} else if (keyCode == 5 || keyCode == 104) { // right
				// Wraps the slot column forward: 3 becomes 4, which fails the bound and resets to
				// 0, keeping CameraMode in 0..3 as drawSlotGrid and getBonus indexing assume.
				CameraMode = ++CameraMode > 3 ? (byte) 0 : CameraMode;
				game.textBox.reset();
			} else if (keyCode == 8 || keyCode == 103 || keyCode == -6) { // fire
				if (BattleState == 0) { // top row
					if (!isMaxed(CameraMode)) {
						selectedIndex = 0;
						HeroState = 1;
					} else {
						selectedIndex = 0;
						HeroState = 6;
					}
				} else if (BattleState == 1) { // bottom row
					// A maxed bottom-row slot opens no dialog at all, unlike the top row, which
					// falls back to the quick-slot-only state 6.
					if (!isMaxed(CameraMode + 4)) {
						selectedIndex = 0;
						HeroState = 2;
					}
				}
			} else if (keyCode == -7) { // right soft key
				// Leaving resets the row and dialog state so the screen opens on the top row next
				// time; CameraMode is kept.
				exiting = true;
				HeroState = 0;
				selectedIndex = 0;
				BattleState = 0;
				game.textBox.reset();
			}
		} else if (HeroState == 1) { // choose upgrade or quick slot
			if (keyCode == 1 || keyCode == 116) {
				selectedIndex = (byte) (selectedIndex == 0 ? 1 : 0);
			} else if (keyCode == 6 || keyCode == 98) {
				selectedIndex = (byte) (selectedIndex == 1 ? 0 : 1);
			} else if (keyCode == 8 || keyCode == 103 || keyCode == -6) {
				if (selectedIndex == 0) {
					HeroState = 3;
				} else if (selectedIndex == 1) {
					HeroState = 4;
				}
				// Cleared after the branch so that the next state starts with its cursor on the
				// first entry.
				selectedIndex = 0;
			} else if (keyCode == -7) {
				HeroState = 0;
				selectedIndex = 0;
			}
		} else if (HeroState == 2) { // upgrade only
			if (keyCode == 8 || keyCode == 103 || keyCode == -6) {
				HeroState = 3;
				selectedIndex = 0;
			} else if (keyCode == -7) {
				HeroState = 0;
				selectedIndex = 0;
			}
		} else if (HeroState == 3) { // confirm upgrade
			if (keyCode == 2 || keyCode == 102) {
				selectedIndex = (byte) (selectedIndex == 0 ? 1 : 0);
			} else if (keyCode == 5 || keyCode == 104) {
				selectedIndex = (byte) (selectedIndex == 1 ? 0 : 1);
			} else if (keyCode == 8 || keyCode == 103 || keyCode == -6) {
				if (selectedIndex == 0) {
					// Index 0 is the right-hand button when drawn (the cursor is placed beside
					// images[23]), so it cancels; index 1 sits on the left button and confirms.
					HeroState = 0;
				} else if (selectedIndex == 1) {
					// check gold and level
					if (BattleState == 1) { // bottom row
						// Gold is compared before the max-level check, so a maxed slot with too
						// little gold reports the funds message rather than the max-level message.
						// selectedIndex then picks the message: 0 for funds, 1 for max level.
						if (Board2.gold >= getIncrement(CameraMode + 4)) {
							if (!isMaxed(CameraMode + 4)) {
								levelUp(CameraMode + 4);
								HeroState = 0;
								game.textBox.reset();
							} else {
								HeroState = 5;
								selectedIndex = 1;
							}
						} else {
							HeroState = 5;
							selectedIndex = 0;
						}
					} else { // top row
						if (Board2.gold >= getIncrement(CameraMode)) {
							if (!isMaxed(CameraMode)) {
								levelUp(CameraMode);
								HeroState = 0;
								game.textBox.reset();
							} else {
								HeroState = 5;
								selectedIndex = 1;
							}
						} else {
							HeroState = 5;
							selectedIndex = 0;
						}
					}
				}
			} else if (keyCode == -7) {
				HeroState = 0;
				selectedIndex = 0;
			}
		} else if (HeroState == 4) { // choose quick slot
			if (keyCode == 2 || keyCode == 102) {
				// Same wraparound as the column keys, limited to four quick-slot positions (0..3);
				// it assumes quickSlots has at least four entries.
				selectedIndex = --selectedIndex < 0 ? (byte) 3 : selectedIndex;
			} else if (keyCode == 5 || keyCode == 104) {
				selectedIndex = ++selectedIndex > 3 ? (byte) 0 : selectedIndex;
			} else if (keyCode == 8 || keyCode == 103 || keyCode == -6) {
				// Stores the column index 0..3 directly; the draw code treats values of 100 or
				// more as item ids offset by 100 and -1 as empty, so skill ids must stay below
				// 100. The state is not left here, so several slots can be assigned in one visit.
				game.hero.quickSlots[selectedIndex] = CameraMode;
			} else if (keyCode == -7) {
				HeroState = 0;
			}
		} else if (HeroState == 5) { // insufficient funds / max level
			// Only the centre and fire codes dismiss this message; the left soft key (-6) is not
			// accepted here, unlike in every other state.
			if (keyCode == 8 || keyCode == 103) {
				HeroState = 0;
				selectedIndex = 0;
			}
		} else if (HeroState == 6) { // max level — quick slot or cancel
			if (keyCode == 8 || keyCode == 103 || keyCode == -6) {
				HeroState = 4;
			} else if (keyCode == -7) {
				HeroState = 0;
			}
		}
	}

	/**
	 * Returns an empty string for ids outside the listed cases, so unknown targets show as " :
	 * count / required".
	 */
	private String getElementName(int e) {
		String name = "";
		switch (e) {
		case 101:
			name = "Y\u00eau\u00a0qu\u00e1i";
			break;
		case 102:
			name = "Mi\u00eau\u00a0tinh";
			break;
		case 103:
			name = "H\u1eafc\u00a0tinh";
			break;
		case 106:
			name = "Thanh\u00a0ng\u01b0\u00a0tinh";
			break;
		case 110:
			name = "Quan\u00a0\u00c2m";
			break;
		}
		return name;
	}

	private String getHerbName(int i) {
		String name = "";
		switch (i) {
		case 1:
			name = "N\u1eef\u00a0nhi\u00a0h\u1ed3ng";
			break;
		case 2:
			name = "Tr\u00fac";
			break;
		case 3:
			name = "Nh\u00e2n\u00a0s\u00e2m\u00a0qu\u1ea3";
			break;
		case 4:
			name = "Th\u1ea3o\u00a0d\u01b0\u1ee3c";
			break;
		case 5:
			name = "D\u1ea1\u00a0minh\u00a0ch\u00e2u";
			break;
		}
		return name;
	}

	private void drawTaskPanel(Graphics g) {
		// With no active task, only the soft keys are drawn.
		if (DataTable.activeTaskCount() != 0) {
			if (game.textBox.needsRefresh()) {
				// Only the first active task is shown.
				int taskIdx = 0;
				String info = new StringBuffer().append("#c2T\u00ean\u00a0nhi\u1ec7m\u00a0v\u1ee5\uff1a#n#r")
						.append(DataTable.taskName(taskIdx)).toString();
				info = new StringBuffer().append(info).append("#r#c2M\u1ee5c\u00a0ti\u00eau\uff1a#n#r")
						.append(DataTable.taskGoal(taskIdx)).toString();

				// Task types other than 0 and 1 show only the name and goal lines.
				switch (DataTable.taskType(taskIdx)) {
				case 0: // monster
					for (int i = 0; i < DataTable.targetCount(taskIdx); i++) {
						info = new StringBuffer().append(info).append(" #r")
								.append(getElementName(DataTable.targetId(taskIdx, i))).append(" : ")
								.append(DataTable.currentCount(taskIdx, i)).append(" / ")
								.append(DataTable.requiredCount(taskIdx, i)).toString();
					}
					break;
				case 1: // materials
					for (int i = 0; i < DataTable.targetCount(taskIdx); i++) {
						info = new StringBuffer().append(info).append(" #r")
								.append(getHerbName(DataTable.targetId(taskIdx, i))).append(" : ")
								.append(DataTable.currentCount(taskIdx, i)).append(" / ")
								.append(DataTable.requiredCount(taskIdx, i)).toString();
					}
					break;
				}
				game.textBox.setText(info, 176, GameCanvas.screenHeight - 50, false, 0, 16777215);
			}
			// task text box
			game.textBox.draw(g, 32, 32, -2, 50, true);
			g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		}

		GameCanvas.drawSoftKeys(g, (byte) -1, (byte) 1, FrameCounter);
	}
}
