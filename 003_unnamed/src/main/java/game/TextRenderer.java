/*
 * Sets the colour, then draws one string at the given anchor.
 */
package game;

import javax.microedition.lcdui.Graphics;

public final class TextRenderer {
	public static void drawString(Graphics g, String s, int x, int y, int anchor, int col) {
		g.setColor(col);
		g.drawString(s, x, y, anchor);
	}
}
