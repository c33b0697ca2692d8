package billing;

import javax.microedition.lcdui.Graphics;

/**
 * Stand-in for the billing service of the game (002_app) that sells the paid items: it shows
 * the offer, asks to confirm, and answers that nothing was paid. Only a test's own call to
 * answerPaid can make it answer otherwise.
 */
public class Purchase {
	public final byte offerState = 1;
	public final byte confirmState = 3;
	public final byte doneState = 4;
	/** Nothing under way; after a purchase it shows the answer. */
	public final byte idleState = 5;

	public byte state = idleState;
	public int itemId = -1;
	boolean answered;

	static boolean paid;

	static final String[] ITEMS = {
		"Mua\u00a0v\u00e0ng\uff1a+10000\u00a0v\u00e0ng",
		"L\u1ec5\u00a0bao\u00a0trang\u00a0b\u1ecb",
		"Nh\u00e2n\u00a0\u0111\u00f4i\u00a0kinh\u00a0nghi\u1ec7m",
		"5\u00a0l\u1ea7n\u00a0h\u1ed3i\u00a0sinh",
		"D\u1ecbch\u00a0v\u1ee5\u00a0trong\u00a0tr\u00f2\u00a0ch\u01a1i"
	};

	/** For tests only: the answer the service gives to a confirmed purchase. */
	public static void answerPaid(boolean answer) {
		paid = answer;
	}

	public String getDescription(int item) {
		return ITEMS[item];
	}

	public void start(int item, int option) {
		itemId = item;
		answered = false;
		state = offerState;
	}

	public void confirm() {
		answered = true;
		state = paid ? doneState : idleState;
	}

	public void cancel() {
		state = idleState;
	}

	public void draw(Graphics g) {
		int w = g.getClipWidth();
		int h = g.getClipHeight();
		g.setColor(0xffffff);
		g.drawString("Thanh\u00a0to\u00e1n", w / 2, 20, Graphics.TOP | Graphics.HCENTER);
		if (itemId >= 0) {
			g.drawString(ITEMS[itemId], w / 2, h / 2 - 30, Graphics.TOP | Graphics.HCENTER);
		}
		String line = state == offerState ? "Mua?" : state == confirmState ? "X\u00e1c\u00a0nh\u1eadn\u00a0thanh\u00a0to\u00e1n?"
				: !answered ? "" : paid ? "\u0110\u00e3\u00a0thanh\u00a0to\u00e1n" : "Ch\u01b0a\u00a0thanh\u00a0to\u00e1n";
		g.drawString(line, w / 2, h / 2, Graphics.TOP | Graphics.HCENTER);
	}
}
