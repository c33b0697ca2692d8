import javax.microedition.lcdui.Graphics;

import app.map.ScrollOffset;
import core.engine.BaseScreen;

/**
 * The hint bubble over an actor that stands on a hint.
 */
public class HintBox {

	public static void draw(Graphics g, BaseScreen actors, int i) {
		int x = actors.getX(i) + actors.getWidth(i) / 2 - ScrollOffset.getX();
		// 18 pixels above the actor's top, and 16 wide, centred on its middle.
		int y = actors.getY(i) - ScrollOffset.getY() - 18;
		g.setColor(0xffffff);
		g.fillRoundRect(x - 8, y, 16, 14, 6, 6);
		g.setColor(0);
		g.drawString("?", x, y, Graphics.TOP | Graphics.HCENTER);
	}
}
