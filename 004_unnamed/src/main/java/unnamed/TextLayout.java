package unnamed;

import java.util.Vector;

/**
 * Text measurer and renderer. Wrapping is built only on measureText, so subclasses define what
 * width means.
 */
public abstract class TextLayout {
  public abstract int measureText(String text);
  
  public abstract int lineHeight();
  
  public abstract void drawText(GfxContext gfx, String text, int x, int y);
  
  public abstract void drawTextAligned(GfxContext gfx, String text, int x, int y, int anchor);
  
  /**
   * Only space and newline separate words; a tab stays inside a word.
   */
  private static boolean isSpace(char ch) {
    if (ch != ' ' && ch != '\n')
      return false; 
    return true;
  }
  
  /**
   * Splits text into lines no wider than maxWidth; empty text yields an empty vector.
   */
  public final Vector wrapText(String text, int maxWidth) {
    Vector vector = new Vector();
    int pos = 0;
    while (pos < text.length()) {
      int start = pos;
      int end = pos;
      for (; pos < text.length() && !isSpace(text.charAt(pos)); pos++);
      int width;
      if ((width = measureText(text.substring(start, pos))) > maxWidth) {
        // A single word is too wide: cut it character by character.
        do {
          // Removes characters from the end until the rest fits. With 10px characters, a 130px
          // word at maxWidth 100 loses 3, and the cut-off part starts the next line.
          pos--;
        } while ((width -= measureText(String.valueOf(text.charAt(pos)))) > maxWidth);
        end = pos;
      } else {
        boolean done = false;
        do {
          int wordEnd = pos;
          // Runs of spaces are skipped, and end stays at wordEnd, so spaces at a break are not
          // kept in the line.
          for (; pos < text.length() && text.charAt(pos) == ' '; pos++);
          if (pos == text.length()) {
            end = wordEnd;
            done = true;
          } else {
            switch (text.charAt(pos)) {
              // A newline ends the line and is consumed, so the next line starts after it.
              case '\n':
                end = wordEnd;
                pos++;
                done = true;
                break;
              default:
                // Width is checked including the skipped spaces, so spaces alone can end a line.
                if (measureText(text.substring(start, pos)) > maxWidth) {
                  end = wordEnd;
                  done = true;
                } 
                break;
            } 
          } 
          if (!done) {
            int wordStart = pos;
            do {
              pos++;
            } while (pos < text.length() && !isSpace(text.charAt(pos)));
            // When the next word would overflow, pos goes back to its start so it opens the next
            // line.
            if (measureText(text.substring(start, pos)) > maxWidth) {
              end = wordStart;
              pos = wordStart;
              done = true;
            } 
          } 
        } while (!done);
      } 
      vector.addElement(text.substring(start, end));
    } 
    return vector;
  }
  
  // Like wrapText, but adds an empty entry after each explicit line break.
  public final Vector wrapParagraphs(String text, int maxWidth) {
    Vector vector = new Vector();
    int pos = 0;
    while (pos < text.length()) {
      boolean paragraphEnd = false;
      int start = pos;
      int end = pos;
      for (; pos < text.length() && !isSpace(text.charAt(pos)); pos++);
      int width;
      if ((width = measureText(text.substring(start, pos))) > maxWidth) {
        do {
          pos--;
        } while ((width -= measureText(String.valueOf(text.charAt(pos)))) > maxWidth);
        end = pos;
      } else {
        boolean done = false;
        do {
          int wordEnd = pos;
          for (; pos < text.length() && text.charAt(pos) == ' '; pos++);
          if (pos == text.length()) {
            end = wordEnd;
            done = true;
          } else {
            switch (text.charAt(pos)) {
              case '\n':
                end = wordEnd;
                pos++;
                done = true;
                paragraphEnd = true;
                break;
              default:
                if (measureText(text.substring(start, pos)) > maxWidth) {
                  end = wordEnd;
                  done = true;
                } 
                break;
            } 
          } 
          if (!done) {
            int wordStart = pos;
            do {
              pos++;
            } while (pos < text.length() && !isSpace(text.charAt(pos)));
            if (measureText(text.substring(start, pos)) > maxWidth) {
              end = wordStart;
              pos = wordStart;
              done = true;
            } 
          } 
        } while (!done);
      } 
      vector.addElement(text.substring(start, end));
      // An empty entry marks a paragraph break; drawLinesAligned turns it into a half-line gap.
      if (paragraphEnd)
        vector.addElement(new String("")); 
    } 
    return vector;
  }
  
  /**
   * Returns the block height: n lines of lineHeight plus n-1 extra gaps. Three lines at lineHeight
   * 12 and spacing 15 give 36 + 6 = 42.
   */
  public final int drawLines(GfxContext gfx, Vector lines, int x, int y, int lineSpacing) {
    int lineY = y;
    for (int index = 0; index < lines.size(); index++) {
      drawText(gfx, (String)lines.elementAt(index), x, lineY);
      lineY += lineSpacing;
    } 
    return lines.size() * lineHeight() + (lines.size() - 1) * (lineSpacing - lineHeight());
  }
  
  /**
   * Blank entries draw nothing and advance by half the spacing, e.g. 7 for spacing 15.
   */
  public final void drawLinesAligned(GfxContext gfx, Vector lines, int x, int y, int lineSpacing, int anchor) {
    int lineY = y;
    for (int index = 0; index < lines.size(); index++) {
      String str;
      if ("".equals(str = (String)lines.elementAt(index))) {
        lineY += lineSpacing / 2;
      } else {
        drawTextAligned(gfx, str, x, lineY, anchor);
        lineY += lineSpacing;
      } 
    } 
  }
}
