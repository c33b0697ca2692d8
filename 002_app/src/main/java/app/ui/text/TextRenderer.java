package app.ui.text;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Outlined text, numbers drawn from digit strips, and the small pointer beside list entries.
 */
public class TextRenderer {

	/** Draws the string with a one-pixel outline in the outline colour. */
	public static void drawText(Graphics g, String text, int x, int y, int fill, int outline, int anchor) {
		// Four copies shifted one pixel along each axis form the outline. The fill is drawn last
		// so it sits on top of them.
		g.setColor(outline);
		g.drawString(text, x - 1, y, anchor);
		g.drawString(text, x + 1, y, anchor);
		g.drawString(text, x, y - 1, anchor);
		g.drawString(text, x, y + 1, anchor);
		g.setColor(fill);
		g.drawString(text, x, y, anchor);
	}

	/**
	 * Draws value right-aligned in a row of digits cells from x, each cell cut from the strip,
	 * where glyph d starts at d * cellWidth. With zeros set, the free cells on the left get 0s.
	 * Leaves the clip on the last cell.
	 */
	public static void drawNumber(Graphics g, Image strip, int value, int x, int y, int cellWidth, int cellHeight, int digits, boolean zeros) {
		// Only the magnitude is drawn; there is no minus sign.
		String text = Integer.toString(value < 0 ? -value : value);
		// Cells are filled right to left, so leading digits that find no cell are dropped: 1234 in
		// three cells shows 234.
		for (int cell = digits - 1, i = text.length() - 1; cell >= 0; cell--, i--) {
			int digit;
			if (i >= 0) {
				digit = text.charAt(i) - '0';
			} else if (zeros) {
				digit = 0;
			} else {
				break;
			}
			g.setClip(x + cell * cellWidth, y, cellWidth, cellHeight);
			// The strip is shifted left by digit * cellWidth so that glyph d lands in the clipped
			// cell. Digit 3 with 8-pixel cells shifts it by 24.
			g.drawImage(strip, x + cell * cellWidth - digit * cellWidth, y, 0);
		}
	}

	/** A small arrow pointing right, its tip at x + size, centred on y + size / 2. */
	public static void drawHighlight(Graphics g, int x, int y, int fill, int outline, int size) {
		g.setColor(outline);
		g.fillTriangle(x - 1, y - 1, x - 1, y + size + 1, x + size + 1, y + size / 2);
		g.setColor(fill);
		g.fillTriangle(x, y, x, y + size, x + size, y + size / 2);
	}
}
