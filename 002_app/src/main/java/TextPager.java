import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import app.ui.text.TextRenderer;

/**
 * The text box of the screens: wraps a text to a width and shows it a page at a time, or scrolls
 * it in a box. Markup: #r starts a new line, #t indents, #c<digit> takes a colour of
 * DeathScreen.PaletteColors, #n the normal colour again. It holds one text until reset.
 */
public class TextPager {
	static final char COLOUR = '\u0001';
	static final char NORMAL = '\u0002';

	String[] lines;
	int width;
	int height;
	boolean outlined;
	int outlineColour;
	int colour;
	int page;
	int scroll;
	int wait;

	/** Whether the box is empty and waits for a text. */
	public boolean needsUpdate() {
		return lines == null;
	}

	public void reset() {
		lines = null;
		page = 0;
		scroll = 0;
		wait = 0;
	}

	public int lineHeight() {
		return GameCanvas.font.getHeight() + 2;
	}

	int linesPerPage() {
		return Math.max(1, height / lineHeight());
	}

	public int pageCount() {
		return lines == null ? 1 : Math.max(1, (lines.length + linesPerPage() - 1) / linesPerPage());
	}

	/** The page shown, counted from 1. */
	public int pageIndex() {
		return page + 1;
	}

	public boolean isAtEnd() {
		return page >= pageCount() - 1;
	}

	public void scrollUp() {
		if (page > 0) {
			page--;
		}
	}

	public void scrollDown() {
		if (page < pageCount() - 1) {
			page++;
		}
	}

	/** Takes a text for a box of w x h pixels, drawn in colour and, when outlined, edged in outlineColour. */
	public void setText(String text, int w, int h, boolean outlined, int outlineColour, int colour) {
		this.width = w;
		this.height = h;
		this.outlined = outlined;
		this.outlineColour = outlineColour;
		this.colour = colour;
		page = 0;
		scroll = 0;
		wait = 0;
		Vector out = new Vector();
		StringBuffer line = new StringBuffer();
		String mark = "";
		int lineWidth = 0;
		int lastBreak = -1;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '#' && i + 1 < text.length()) {
				char code = text.charAt(i + 1);
				if (code == 'r') {
					out.addElement(line.toString());
					line.setLength(0);
					line.append(mark);
					lineWidth = 0;
					lastBreak = -1;
					i++;
					continue;
				} else if (code == 'n') {
					mark = "";
					line.append(NORMAL);
					i++;
					continue;
				} else if (code == 'c' && i + 2 < text.length() && Character.isDigit(text.charAt(i + 2))) {
					mark = "" + COLOUR + text.charAt(i + 2);
					line.append(mark);
					i += 2;
					continue;
				} else if (code == 't') {
					line.append("\u00a0\u00a0");
					lineWidth += 2 * GameCanvas.font.charWidth('\u00a0');
					i++;
					continue;
				}
			}
			int charWidth = GameCanvas.font.charWidth(c);
			if (lineWidth + charWidth > w && lineWidth > 0) {
				String carry = "";
				if (lastBreak >= 0) {
					carry = line.toString().substring(lastBreak + 1);
					line.setLength(lastBreak + 1);
				}
				out.addElement(line.toString());
				line.setLength(0);
				line.append(mark).append(carry);
				lineWidth = width(carry);
				lastBreak = -1;
			}
			line.append(c);
			lineWidth += charWidth;
			if (c == ' ' || c == '\u00a0') {
				lastBreak = line.length() - 1;
			}
		}
		out.addElement(line.toString());
		lines = new String[out.size()];
		out.copyInto(lines);
	}

	static int width(String s) {
		int w = 0;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == COLOUR) {
				i++;
			} else if (c != NORMAL) {
				w += GameCanvas.font.charWidth(c);
			}
		}
		return w;
	}

	void drawLine(Graphics g, String line, int x, int y) {
		int c = colour;
		StringBuffer run = new StringBuffer();
		for (int i = 0; i <= line.length(); i++) {
			char ch = i < line.length() ? line.charAt(i) : NORMAL;
			if (ch == COLOUR || ch == NORMAL) {
				String text = run.toString();
				if (outlined) {
					TextRenderer.drawText(g, text, x, y, c, outlineColour, Graphics.TOP | Graphics.LEFT);
				} else {
					g.setColor(c);
					g.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
				}
				x += GameCanvas.font.stringWidth(text);
				run.setLength(0);
				if (ch == COLOUR && i + 1 < line.length()) {
					c = DeathScreen.PaletteColors[(line.charAt(++i) - '0') % DeathScreen.PaletteColors.length];
				} else if (ch == NORMAL) {
					c = colour;
				}
			} else {
				run.append(ch);
			}
		}
	}

	/** Draws the current page with its top left at x, y. */
	public void draw(Graphics g, int x, int y) {
		if (lines == null) {
			return;
		}
		int first = page * linesPerPage();
		for (int i = first; i < lines.length && i < first + linesPerPage(); i++) {
			drawLine(g, lines[i], x, y + (i - first) * lineHeight());
		}
	}

	/**
	 * Draws the whole text in its box at x, y. A text taller than the box moves by step pixels a
	 * frame after a pause of pause frames at each end, and starts again from the top when loop
	 * is set.
	 */
	public void draw(Graphics g, int x, int y, int step, int pause, boolean loop) {
		if (lines == null) {
			return;
		}
		int overflow = lines.length * lineHeight() - height;
		if (overflow > 0) {
			if (wait < pause) {
				wait++;
			} else if (-scroll < overflow) {
				scroll += step;
				if (-scroll >= overflow) {
					wait = 0;
				}
			} else if (loop) {
				scroll = 0;
				wait = 0;
			}
		}
		g.setClip(x, y, width, height);
		for (int i = 0; i < lines.length; i++) {
			drawLine(g, lines[i], x, y + scroll + i * lineHeight());
		}
	}
}
