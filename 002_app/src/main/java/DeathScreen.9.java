import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import app.level.tiles.TileTable;
import game.ui.text.TextRenderer;
import game.camera.ScrollOffset;

public class DeathScreen
{
	static final byte KEY_FIRE = 13;
	private byte FlipResult = 1;
	static final short CmdId3 = 17;
	static final short CmdId5 = 19;
	private byte PendingAction = 0;
	public boolean Dirty = false;
	public Image[] images;
	static final byte STATE_LIMIT = 5;
	TileTable mapLoader;
	private byte ShakeTicks = 0;
	public static boolean NeedTaskRefresh = false;
	private int EffectTicks = 0;
	byte choiceIndex = 0;
	byte[] questFlags = null;
	private byte MenuTab = 0;
	private byte PageIndex = 0;
	private byte TextScroll = 0;
	private byte ListStart = 0;
	private Image FrameImage = null;
	private byte HoverIndex = -1;
	private byte HoverAction = 0;
	GameCanvas game;
	static byte LastTaskType = 0;
	public static int frameCounter = 0;
	private final byte InitialState;
	private byte StartMode;
	private boolean dirty;
	private int WaitTicks;
	private int CycleTicks;

	private void drawSlotRow(Graphics g, int x, int y, int[] slots, int type)
	{
		// Centres the row on x: each slot is 17 px wide, so two slots start 17 px left of x.
		int rx = x - slots.length * 17 / 2;

		for(int i = 0; i < slots.length; ++i)
		{
			g.setClip(rx + i * 17, y, 17, 17);
			if(type == 0)
			{
				// The strip image is shifted left by slot value * 17 so that cell shows through
				// the 17x17 clip; value 10 shows the cell starting at x offset 170.
				g.drawImage(images[43], rx + i * 17 - slots[i] * 17, y, 0);
			}
			else if(type == 1)
			{
				g.drawImage(images[44], rx + i * 17 - slots[i] * 17, y, 0);
			}
		}

		// Resets the clip to the full screen so later drawing is not cut to the last cell.
		g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
	}

	public void drawCursor(Graphics g, int x, int y, int fct, int wnumb)
	{
		// Each row is {srcX, srcY, width, height, dstOffsetX, dstOffsetY} into images[45]; wnumb
		// above the last row falls back to the last row.
		int[][] gw = new int[][] {{19, 0, 3, 3, 0, 12}, {19, 3, 4, 4, 0, 11}, {19, 7, 5, 5, 0, 10}, {23, 0, 7, 7, 0, 8}, {0, 0, 19, 15, 0, 0}};

		if(wnumb >= gw.length)
			wnumb = gw.length - 1; 

		g.setClip(x + gw[wnumb][4], y + gw[wnumb][5], gw[wnumb][2], gw[wnumb][3] );
		g.drawImage(images[45], x + gw[wnumb][4] - gw[wnumb][0], y + gw[wnumb][5] - gw[wnumb][1], 0);

		// Only the largest cell (the last row) gets the animated overlay selected by fct.
		if(wnumb == gw.length - 1)
		{
			switch(fct)
			{
			case 0:
				// Draws 0 to 3 small cells, one more each frame and back to none every fourth
				// frame, 5 px apart.
				for(int l = 0; l < frameCounter % 4; ++l)
				{
					g.setClip(x + 3 + l * 5, y + 5, 4, 4 );
					g.drawImage(images[45], x + 3 - 24 + l * 5, y + 5 - 11, 0);
				}
				break;
			case 1:
				// The clip and image both bob 1 px, toggling every two frames.
				g.setClip(x + 6, y + 2 + frameCounter / 2 % 2, 8, 10);
				g.drawImage(images[45], x + 6 - 30, y + 2 +  frameCounter / 2 % 2, 0);
				break;
			default:
				break;
			}
		}

		g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
	}

	public int addButton(int x, int y, int type, int kind, boolean enabled, int action, int param)
	{
		if(Dirty)
			return -1;
		byte ret = PendingAction;
		game.effects.set(PendingAction, x, y, (short)type, (byte)kind, (byte)0, enabled, "", (byte)action, (byte)param, (byte)kind, (short)-1);
		// Slots form a ring: the index wraps to 0 at the effects capacity, so once full the oldest
		// slot is overwritten. Returns the slot used, or -1 while Dirty is set, when nothing is
		// added.
		PendingAction = ++PendingAction >= game.effects.getCapacity() ? (byte)0 : PendingAction;
		return ret;
	}

	private void drawPanel(Graphics g)
	{
		final int borderSize = 20;
		final int lineHeight = 30;
		final int itemOffsetX = 20;
		final int itemOffsetY = 50;
		int rx = borderSize;
		int ry = borderSize;
		int rw = GameCanvas.screenWidth - borderSize * 2;
		int rh = GameCanvas.screenHeight - borderSize * 2;

		switch(MenuTab)
		{
		case 0:
			{
				g.setColor(0xffffff);

				drawSlotRow(g, GameCanvas.screenWidth / 2, ry + 2, new int[] {10, 11}, 0);

				for(int i = 0; i < HelpEntries.length; ++i)
				{
					g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
					TextRenderer.drawOutlinedString(g, HelpEntries[i][0], GameCanvas.screenWidth / 2, ry + itemOffsetY + i * lineHeight, 0, 0xffffff, Graphics.TOP | Graphics.HCENTER);

					if(PageIndex == i)
					{
						TextRenderer.drawPointer(g, GameCanvas.screenWidth / 2 - GameCanvas.font.stringWidth(HelpEntries[i][0]) / 2 - itemOffsetX, ry + itemOffsetY + 3 + i * lineHeight , 4467273, 0xffffff, 5);
					}
				}

				GameCanvas.drawSoftkeys(g, (byte)0, (byte)1, 0);
			}
			break;

		case 1:
			{
				g.setColor(0xffffff);
				g.drawString(HelpEntries[PageIndex][0], GameCanvas.screenWidth / 2, ry + 2, Graphics.TOP | Graphics.HCENTER);

				if(game.textBox.needsLayout())
				{
					// The height is rounded down to whole lines, e.g. 250 px with 16 px lines
					// gives 240 px. Layout is only redone when the text box asks for it, so
					// reset() on a tab change forces a new layout.
					game.textBox.setText(HelpEntries[PageIndex][1], rw - 20, (rh - 50) / game.textBox.getLineHeight() * game.textBox.getLineHeight(), false, 0, 0xffffff);
				}
				game.textBox.paint(g, rx + borderSize / 2, ry + lineHeight);

				if(game.textBox.getPageCount() > 1)
				{
					g.drawString(game.textBox.getCurrentPage() + " / " + game.textBox.getPageCount(), GameCanvas.screenWidth / 2, ry + rh - lineHeight * 5 / 6, Graphics.TOP | Graphics.HCENTER);

					GameCanvas.drawSoftkeys(g, (byte)-1, (byte)1, 0);
				}
				else
				{
					GameCanvas.drawSoftkeys(g, (byte)-1, (byte)1, 0);
				}
			}
			break;
		default:
			break;
		}
	}

	public void handleMenuKey(int fct)
	{
		switch(MenuTab)
		{
		case 0:
			// Keys 116 and 102 together with 1 and 2 move up, 98 with 6 and 5 move down; the fire
			// keys 103, 8 and -6 open the chosen entry.
			if(fct == 116 || fct == 1 || fct == 102 || fct == 2)
			{
				// PageIndex wraps: up from 0 goes to the last help entry, down from the last
				// returns to 0.
				PageIndex = --PageIndex < 0 ? (byte)(HelpEntries.length - 1) : PageIndex;
			}
			else if(fct == 98 || fct == 6 || fct == 98 || fct == 5)
			{
				PageIndex = ++PageIndex > HelpEntries.length - 1 ? (byte)0 : PageIndex;
			}
			else if(fct == -7)
			{
				game.textBox.reset();
				ShakeTicks = 0;
			}
			else if(fct == 103 || fct == 8 || fct == -6)
			{
				MenuTab = 1;
				game.textBox.reset();
			}
			break;
		case 1:
			if(fct == 116 || fct == 1)
			{
				game.textBox.previousPage();
			}
			else if(fct == 98 || fct == 6)
			{
				game.textBox.nextPage();
			}
			else if(fct == -7)
			{
				game.textBox.reset();
				MenuTab = 0;
			}
			break;
		default:
			break;
		}
	}

	public DeathScreen(GameCanvas game)
	{
		InitialState = 16;
		StartMode = 0;
		dirty = false;
		WaitTicks = 0;
		CycleTicks = 0;
		this.game = game;
	}

	public void release()
	{
		game = null;
	}

	public int findSlot(int map)
	{
		// Only the first 10 rows are searched; -1 means no row matched, and getLabel passes that
		// on to nameAt unchanged.
		for(int i = 0; i < 10; ++i)
		{
			if(map == getFirstField(i))
				return i;
		}

		return -1;
	}

	public String getLabel(int map)
	{
		return mapLoader.nameAt(findSlot(map), 0);
	}

	public int getFirstField(int i)
	{
		return mapLoader.gridAt(i, 1);
	}

	public int getSecondField(int i)
	{
		return mapLoader.gridAt(i, 2);
	}

	public int getThirdField(int i)
	{
		return mapLoader.gridAt(i, 3);
	}

	public int getSeventhField(int i)
	{
		return mapLoader.gridAt(i, 7);
	}

	public int getKeyField(int i, int j)
	{
		// Key/value pairs sit in alternating columns from column 8: pair j uses columns 8+2j and
		// 9+2j.
		return mapLoader.gridAt(i, 8 + j * 2);
	}

	public int getValueField(int i, int j)
	{
		return mapLoader.gridAt(i, 9 + j * 2);
	}

	public void drawAnimatedIcon(Graphics g, int x, int y, int i)
	{
		int animOffset = 0;
		x -= images[38].getWidth() / 4;
		// Every fourth frame the frame cell 16 px to the right is shown and the inner icon is
		// lowered 4 px.
		animOffset = frameCounter % 4 == 0 ? 16 : 0;

		g.setClip(x, y, 16, 22);
		g.drawImage(images[38], x - animOffset, y, 0);

		animOffset = animOffset != 0 ? 4 : 0;

		g.setClip(x + 4, y + animOffset + 2, 8, 12);
		// Icon i is the 8 px wide cell at offset i*8 in images[39].
		g.drawImage(images[39], x + 4 - i * 8, y + animOffset + 2, 0);
		g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
	}

	private void drawDeathScreen(Graphics g)
	{
		switch(TextScroll)
		{
		case 0:
			{
				// Step 0 runs for a single frame: it replaces every effect with the four figures,
				// then moves to step 1.
				game.effects.clear();
				int cx = ScrollOffset.getX() + GameCanvas.screenWidth / 2;
				int cy = ScrollOffset.getY() + GameCanvas.screenHeight / 2 + 20;

				// four death animations placed in a row below the screen centre
				game.effects.add(cx + 20, cy, (short)100, (byte)100, (byte)0, false, "", (byte)0, (byte)0, (byte)1, (short)0);
				game.effects.add(cx - 20, cy, (short)108, (byte)100, (byte)0, false, "", (byte)0, (byte)0, (byte)1, (short)0);
				game.effects.add(cx + 60, cy, (short)109, (byte)100, (byte)0, false, "", (byte)0, (byte)0, (byte)1, (short)0);
				game.effects.add(cx - 60, cy, (short)107, (byte)100, (byte)0, false, "", (byte)0, (byte)0, (byte)1, (short)0);

				TextScroll = 1;
				ListStart = 0;
			}
			break;
		case 1:
			{
				g.setColor(0x000000);
				g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);

				game.effects.paint(g);

				// The bubble image is loaded only when the step changes; step 5 has no image and
				// is skipped.
				if(HoverIndex != ListStart && ListStart != 5)
				{
					HoverIndex = ListStart;
					FrameImage = null;
					FrameImage = ImageUtil.loadImage("Dead_" + ListStart);
				}

				// the speech bubble moves over each of the four figures in turn
				if(ListStart == 0)
				{
					drawFrame(g, GameCanvas.screenWidth / 2 - 60 - 60, GameCanvas.screenHeight / 2 - 100, 120, 60);
					g.drawImage(images[46], GameCanvas.screenWidth / 2 - 60, GameCanvas.screenHeight / 2 - 100 + 60, Graphics.TOP | Graphics.HCENTER);
					g.drawImage(FrameImage, GameCanvas.screenWidth / 2 - 60, GameCanvas.screenHeight / 2 - 100 + 30, Graphics.VCENTER | Graphics.HCENTER);

					// Steps 0 to 3 cycle every 20 frames of EffectTicks; only step 4, set by the
					// first choice, goes on to 5, which ends the screen.
					if(EffectTicks % 20 == 0)
						ListStart = 1;
				}
				else if(ListStart == 1)
				{
					drawFrame(g, GameCanvas.screenWidth / 2 - 20 - 60, GameCanvas.screenHeight / 2 - 100, 120, 60);
					g.drawImage(images[46], GameCanvas.screenWidth / 2 - 20, GameCanvas.screenHeight / 2 - 100 + 60, Graphics.TOP | Graphics.HCENTER);
					g.drawImage(FrameImage, GameCanvas.screenWidth / 2 - 20, GameCanvas.screenHeight / 2 - 100 + 30, Graphics.VCENTER | Graphics.HCENTER);

					if(EffectTicks % 20 == 0)
						ListStart = 2;
				}
				else if(ListStart == 2)
				{
					drawFrame(g, GameCanvas.screenWidth / 2 + 60 - 60, GameCanvas.screenHeight / 2 - 100, 120, 60);
					g.drawImage(images[46], GameCanvas.screenWidth / 2 + 60, GameCanvas.screenHeight / 2 - 100 + 60, Graphics.TOP | Graphics.HCENTER);
					g.drawImage(FrameImage, GameCanvas.screenWidth / 2 + 60, GameCanvas.screenHeight / 2 - 100 + 30, Graphics.VCENTER | Graphics.HCENTER);

					if(EffectTicks % 20 == 0)
						ListStart = 3;
				}
				else if(ListStart == 3)
				{
					drawFrame(g, GameCanvas.screenWidth / 2 + 20 - 60, GameCanvas.screenHeight / 2 - 100, 120, 60);
					g.drawImage(images[46], GameCanvas.screenWidth / 2 + 20, GameCanvas.screenHeight / 2 - 100 + 60, Graphics.TOP | Graphics.HCENTER);
					g.drawImage(FrameImage, GameCanvas.screenWidth / 2 + 20, GameCanvas.screenHeight / 2 - 100 + 30, Graphics.VCENTER | Graphics.HCENTER);

					if(EffectTicks % 20 == 0)
						ListStart = 0;
				}
				else if(ListStart == 4)
				{
					// Step 4 uses one wide bubble centred over all four figures, with a tail for
					// each.
					drawFrame(g, GameCanvas.screenWidth / 2 - 5 * 20, GameCanvas.screenHeight / 2 - 100, 200, 60);
					g.drawImage(FrameImage, GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2 - 100 + 30, Graphics.VCENTER | Graphics.HCENTER);

					g.drawImage(images[46], GameCanvas.screenWidth / 2 + 20, GameCanvas.screenHeight / 2 - 100 + 60, Graphics.TOP | Graphics.HCENTER);
					g.drawImage(images[46], GameCanvas.screenWidth / 2 + 60, GameCanvas.screenHeight / 2 - 100 + 60, Graphics.TOP | Graphics.HCENTER);
					g.drawImage(images[46], GameCanvas.screenWidth / 2 - 20, GameCanvas.screenHeight / 2 - 100 + 60, Graphics.TOP | Graphics.HCENTER);
					g.drawImage(images[46], GameCanvas.screenWidth / 2 - 60, GameCanvas.screenHeight / 2 - 100 + 60, Graphics.TOP | Graphics.HCENTER);

					if(EffectTicks % 20 == 0)
						ListStart = 5;
				}
				else if(ListStart == 5)
				{
					FrameImage = null;
					NeedTaskRefresh = true;
					// Returns before EffectTicks++, so the counter stops once the respawn fade
					// begins.
					beginFadeToRespawn();
					return;
				}

				int[][] sn = null;

				// Each row is a list of cell indices for drawSlotRow: row 0 is the first choice,
				// row 1 the second. The chosen row is drawn with strip 0 over a frame built from
				// images[42] and its three transformed copies.
				sn = new int[][] {{4, 5, 2, 3}, {14, 15, 16, 17}};
				{
					int rx = GameCanvas.screenWidth / 2 - images[42].getWidth();

					for(int i = 0; i < sn.length; ++i)
					{
						int ry = GameCanvas.screenHeight - 80 + i * 25;

						if(HoverAction == i)
						{
							g.drawImage(images[42], rx, ry, 0);
							ImageUtil.drawTransformed(images[42], g, 1, rx, ry + images[42].getHeight());
							ImageUtil.drawTransformed(images[42], g, 2, rx + images[42].getWidth(), ry);
							ImageUtil.drawTransformed(images[42], g, 3, rx + images[42].getWidth(), ry + images[42].getHeight());

							drawSlotRow(g, GameCanvas.screenWidth / 2, ry + 2, sn[i], 0);
						}
						else
						{
							drawSlotRow(g, GameCanvas.screenWidth / 2, ry + 2, sn[i], 1);
						}
					}
				}

				GameCanvas.drawSoftkeys(g, (byte)0, (byte)-1, 0xffffff);
			}
			break;
		case 2:
			{
				g.setColor(0x000000);
				g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);

				g.setColor(0xffffff);
				// questFlags[0] holds the remaining revive count; at zero the prompt offers to buy
				// more.
				if(questFlags[0] == 0)
				{
					TextRenderer.drawOutlinedString(g, "Mua\u00a0thu\u1ed1c\u00a0h\u1ed3i\u00a0sinh\uff1f", GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2, 0xffffff, 0x000000, Graphics.TOP | Graphics.HCENTER);
				}
				else
				{
					TextRenderer.drawOutlinedString(g, "H\u1ed3i\u00a0sinh\u00a0t\u1ea1i\u00a0ch\u1ed7\uff1f", GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2 - 25, 0xffffff, 0x000000, Graphics.TOP | Graphics.HCENTER);
					TextRenderer.drawOutlinedString(g, "\uff08C\u00f2n\u00a0l\u1ea1i" + questFlags[0] + "l\u1ea7n\uff09", GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2, 0xffffff, 0x000000, Graphics.TOP | Graphics.HCENTER);
				}

				GameCanvas.drawSoftkeys(g, (byte)0, (byte)1, 0xffffff);

			}
			break;
		default:
			break;
		}

		EffectTicks++;
	}

	public void startTransition()
	{
		// StartMode is the size of the black covering at the start; the wipe then shrinks it back
		// to 0. Circles start at 16 and bars at 32, which match the limits of the wipe-out
		// methods.
		dirty = true;
		StartMode = 16;
		WaitTicks = 0;
		if(FlipResult == 1)
		{
			StartMode = 32;
		}
	}

	public void beginFadeToGameOver()
	{
		StartMode = 0;
		LastTaskType = 3;
		// CycleTicks holds the state passed to GameCanvas.changeState once the wipe-out covers the
		// screen.
		CycleTicks = 2;
	}

	public void beginFadeToRespawn()
	{
		StartMode = 0;
		LastTaskType = 3;
		CycleTicks = 3;
	}

	private void drawCircleWipeIn(Graphics g)
	{
		for(int w = 0; w <= GameCanvas.screenWidth / 16; ++w)
		{
			for(int h = 0; h <= GameCanvas.screenHeight / 16; ++h)
			{
				// One square per 16 px cell, centred on the cell and StartMode px wide; the <=
				// bounds add one extra row and column to cover a screen width that is not a
				// multiple of 16.
				g.fillRect(8 + w * 16 - StartMode / 2, 8 + h * 16 - StartMode / 2, StartMode, StartMode );
			}
		}

		// The covering holds still for the first 10 frames, then opens up.
		if(WaitTicks > 10)
			StartMode -= 2;
		if(StartMode < 0)
		{
			StartMode = 0;
			dirty = false;
		}
		WaitTicks++;
	}

	private void drawBarWipeIn(Graphics g)
	{
		for (int col = 0; col < GameCanvas.screenWidth / 16; col++)
		{
			// Columns fill from the right; column c shows only once StartMode exceeds c + 8, so
			// the bars sweep across in a staircase.
			if (StartMode - 8 > col)
			{
				g.fillRect(GameCanvas.screenWidth - col * 16 - 16, 0, StartMode - col, GameCanvas.screenHeight);
			}
		}
		if(WaitTicks > 10)
			StartMode--;
		if(StartMode <= 0)
			dirty = false;

		WaitTicks++;
	}

	private void drawTransition(Graphics g)
	{
		if (!dirty)
			return;
		g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		g.setColor(0x000000);

		switch (FlipResult)
		{
		case 0:
			drawCircleWipeIn(g);
			break;
		case 1:
			drawBarWipeIn(g);
			break;
		default:
			break;
		}
	}

	private void drawCircleWipeOut(Graphics g)
	{
		for (int w = 0; w <= GameCanvas.screenWidth / 16; ++w)
		{
			for (int h = 0; h <= GameCanvas.screenHeight / 16; ++h)
			{
				g.fillRect(8 + w * 16 - StartMode / 2, 8 + h * 16 - StartMode / 2, StartMode, StartMode );
			}
		}

		StartMode += 2;

		// The covering stops growing at a full 16 px cell, then the state changes and StartMode
		// goes back to 0.
		if(StartMode > 16)
		{
			StartMode = 0;
			GameCanvas.changeState((byte)CycleTicks);
		}
	}

	private void drawBarWipeOut(Graphics g)
	{
		for (int column = 0; column < GameCanvas.screenWidth / 16; column++)
		{
			if (StartMode - 8 > column)
			{
				g.fillRect(GameCanvas.screenWidth - column * 16 - 16, 0, StartMode - column, GameCanvas.screenHeight);
			}
		}

		StartMode++;

		if (StartMode >= 32)
		{
			StartMode = 0;
			GameCanvas.changeState((byte)CycleTicks);
		}
	}

	private void drawTransitionOut(Graphics g)
	{
		g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		g.setColor(0x000000);

		switch (FlipResult)
		{
		case 0:
			drawCircleWipeOut(g);
			break;
		case 1:
			drawBarWipeOut(g);
			break;
		default:
			break;
		}
	}

	public void updateCursor(byte gp, int n)
	{
		if(gp == 1)
		{
			game.marker.x = game.objects.getX(n) - ScrollOffset.getX();
			game.marker.y = game.objects.getY(n) - ScrollOffset.getY();
			game.marker.state = 1;
			game.marker.visible = 1;
			// A start or end frame that parses to 0 falls back to the marker's default frame.
			game.marker.startFrame = ImageUtil.parseNumber(game.objects.getStartFrame(n)) == 0 ? game.marker.defaultFrame : (byte)ImageUtil.parseNumber(game.objects.getStartFrame(n));
			game.marker.endFrame = ImageUtil.parseNumber(game.objects.getEndFrame(n)) == 0 ? game.marker.defaultFrame : (byte)ImageUtil.parseNumber(game.objects.getEndFrame(n));
		}
	}

	public void paint(Graphics g)
	{
		game.paintScene(g);

		// LastTaskType picks the screen; 3 is the wipe-out, which runs until changeState is
		// called.
		switch(LastTaskType)
		{
		case 0:
			paintGame(g);
			break;
		case 1:
			paintMenuScreen(g);
			break;
		case 2:
			paintScreen2(g);
			break;
		case 3:
			drawTransitionOut(g);
			break;
		case 4:
			drawShopScreen(g);
			break;
		case 5:
			drawDeathScreen(g);
			break;
		default:
			break;
		}

		// The wipe-in is drawn over every screen and does nothing while dirty is false.
		drawTransition(g);
		frameCounter++;
	}

	public void handleKey2(int fct)
	{
		switch(LastTaskType)
		{
		case 0:
			if(game.hud.handleKey(fct) )
			{
				return;
			}
			else if(fct == -7)
			{
				game.player.stopMoving();
				activate();
				return;
			}
			else if(fct == -6)
			{
				game.player.stopMoving();
				LastTaskType = 2;
				return;
			}
			game.player.keyPressed(fct);
			break;
		case 1:
			handleDeathMenuKey(fct);
			break;
		case 2:
			updateState(fct);
			break;
		case 4:
			handleKey3(fct);
			break;
		case 5:
			handleDeathKey(fct);
			break;
		default:
			break;
		}
	}

	public void forwardKey(int fct)
	{
		switch(LastTaskType)
		{
		case 0:
			game.player.keyReleased(fct);
			break;
		default:
			break;
		}
	}

	private void handleDeathKey(int fct)
	{
		if(TextScroll == 1)
		{
			switch(fct)
			{
			case 116:
			case 1:
				// Two choices wrap: up from 0 goes to 1 and down from 1 goes to 0.
				HoverAction = --HoverAction < 0 ? (byte)1 : HoverAction;
				break;
			case 98:
			case 6:
				HoverAction = ++HoverAction > 1 ? (byte)0 : HoverAction;
				break;
			case 103:
			case 8:
			case -6:

				if(HoverAction == 0)
				{
					ListStart = 4;
				}
				else if(HoverAction == 1)
				{
					FrameImage = null;
					beginFadeToGameOver();
				}
				break;
			}
		}
		else if(TextScroll == 2)
		{
			switch(fct)
			{
			case 103:
			case 8:
			case -6:
				if(questFlags[0] == 0)
				{
					// With no revives left, fire opens the shop instead of reviving.
					openShop(0, 3);
				}
				else
				{
					game.effects.clear();
					FrameImage = null;
					// One revive is used, HP and MP are restored, and the new count is saved
					// before play resumes. MP is set again after revive().
					questFlags[0]--;

					// TextScroll goes back to 0 so the next death builds the figures again.
					TextScroll = 0;

					LastTaskType = 0;
					game.player.hp = game.player.maxHp;
					game.player.mp = game.player.maxMp;
					game.player.revive();
					game.player.mp = game.player.maxMp;
					SaveStore.save(questFlags, (byte)2);
				}
				break;
			case -7:
				TextScroll = 1;
				break;
			}
		}
	}

	public void handleKeyRelease(int keyCode)
	{
		processKeyRelease(keyCode);
	}
	public void onKeyRepeat(int fct)
	{
	}
	public void onPointerDrag(int x, int y)
	{
	}
	public void onPointerRelease(int x, int y)
	{
	}
	public void onPointerMove(int x, int y)
	{
	}
	public void onPointerPress(int x, int y)
	{
	}

}
