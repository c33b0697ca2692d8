import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * First screen of HMIDlet: asks whether sound is wanted (texts 127 and 128, the same prompt as
 * the sound state 3 of the game), left soft key for yes and right soft key for no. The answer is
 * kept in enableSoundEffect, which the loading screen applies, then the game itself is started.
 */
public class FCanvas extends Canvas
{
	// Read by outGame once loading ends. GameMIDlet never shows this screen: it takes the saved
	// preference instead (gameTopLevel.onInit).
	public static boolean enableSoundEffect = true;

	private HMIDlet midlet;

	/**
	 * Strings and fonts load here because paint reads texts 127, 128, 0 and 1 and the menu fonts.
	 */
	public FCanvas(HMIDlet midlet)
	{
		this.midlet = midlet;
		setFullScreenMode(true);
		menuGame.loadStringsAndFonts();
	}

	protected void keyPressed(int keyCode)
	{
		// -6 and -7 are the soft keys (SOFT_LEFT and SOFT_RIGHT in the tests). Every other key is
		// ignored.
		if (keyCode != -6 && keyCode != -7)
			return;
		enableSoundEffect = (keyCode == -6);
		midlet.startRealMIDlet();
	}

	protected void paint(Graphics g)
	{
		g.setColor(0, 0, 0);
		g.fillRect(0, 0, getWidth(), getHeight());

		String title = Textfont.text_font[127];
		int y = getHeight() / 4;
		menuGame.drawTitle(g, title, (getWidth() - menuGame.getTitleWidth(title)) / 2, y);

		// '|' breaks the question into lines, as menuGame.cutString does.
		String text = Textfont.text_font[128];
		y += 2 * menuGame.TITLE_FONT_HEIGHT;
		int start = 0;
		// With <=, a text without '|' still draws one line and a trailing '|' draws an empty last
		// line. After the last piece, end + 1 passes the length.
		while (start <= text.length())
		{
			int end = text.indexOf('|', start);
			if (end < 0)
				end = text.length();
			String line = text.substring(start, end);
			menuGame.drawMenuText(g, line, (getWidth() - menuGame.getMenuTextWidth(line)) / 2, y);
			y += menuGame.TITLE_FONT_HEIGHT;
			start = end + 1;
		}

		// Soft key labels: text 0 over the left key (yes), text 1 over the right key (no).
		menuGame.drawMenuText(g, Textfont.text_font[0], 2, getHeight() - menuGame.TITLE_FONT_HEIGHT);
		String no = Textfont.text_font[1];
		menuGame.drawMenuText(g, no, getWidth() - 2 - menuGame.getMenuTextWidth(no), getHeight() - menuGame.TITLE_FONT_HEIGHT);
	}
}
