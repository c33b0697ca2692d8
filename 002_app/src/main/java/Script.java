import java.io.InputStream;

import javax.microedition.lcdui.Graphics;

/**
 * Runs the scripts of the scene: a script shows its text in a dialogue at the foot of the screen
 * until a key closes it, and play waits meanwhile. The texts are the lines "category id text" of
 * /script.txt.
 */
public class Script {
	public int activeId = -1;
	public boolean visible;
	String category = "";
	String text;
	String lines;

	public void setCategory(String category) {
		this.category = category;
	}

	public void run(String id) {
		// /script.txt is read once, on the first run, and kept.
		if (lines == null) {
			StringBuffer all = new StringBuffer();
			try {
				InputStream in = Script.class.getResourceAsStream("/script.txt");
				int c;
				while ((c = in.read()) != -1) {
					all.append((char) c);
				}
				in.close();
				// Each byte was taken as a char; the whole is decoded again as UTF-8.
				lines = new String(all.toString().getBytes("ISO-8859-1"), "UTF-8");
			} catch (Exception ex) {
				// An unreadable file leaves no texts, so every run finds nothing.
				lines = "";
			}
		}
		String key = "\n" + category + " " + id + " ";
		// The leading newline lets the first line match; at then is where the line starts in
		// lines. E.g. "a 3 Hi" at the top: at is 0, the text starts at 4.
		int at = ("\n" + lines).indexOf(key);
		if (at < 0) {
			return;
		}
		int end = lines.indexOf('\n', at);
		text = lines.substring(at + key.length() - 1, end < 0 ? lines.length() : end).trim();
		// activeId holds the line's position in the file, not the id.
		activeId = at;
		visible = true;
		// Play waits until close.
		GameState.paused = true;
	}

	public void close() {
		activeId = -1;
		visible = false;
		GameState.paused = false;
	}

	public void draw(Graphics g) {
		if (!visible) {
			return;
		}
		int h = 40;
		int y = GameCanvas.screenHeight - h - 4;
		g.setColor(0x1a1a40);
		g.fillRect(4, y, GameCanvas.screenWidth - 8, h);
		g.setColor(0xffffff);
		g.drawRect(4, y, GameCanvas.screenWidth - 9, h - 1);
		g.drawString(text, 10, y + 6, Graphics.TOP | Graphics.LEFT);
	}
}
