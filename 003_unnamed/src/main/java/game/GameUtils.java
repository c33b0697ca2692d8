/*
 * Static helpers shared by the game: PNG loading, random numbers, 256-step fixed-point
 * trigonometry backed by Font2 tables, box tests on short[4] rectangles, outlined, sprite and
 * scrolling text, short-array streaming, a tile line-of-sight check and text wrapping. Several
 * drawing helpers assume a 320x240 screen and reset the clip to it. The only shared state is the
 * scroll offset and text, which drawScrollingText advances on each call, so one scrolling message
 * animates at a time.
 */
package game;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Font2;
import unnamed.TextLayout;
import unnamed.TileMapRenderer;

public final class GameUtils
{
  private static Random random = new Random();
  /**
   * Pixel shift of the scrolling text, reset to 0 whenever a different message arrives.
   */
  private static int scrollOffset;
  private static String scrollText;
  
  static
  {
    scrollOffset = 0;
    scrollText = "";
    "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789".indexOf('0');
    "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789".indexOf('A');
    "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789".indexOf('a');
    "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789".length();
  
    new Vector(1);
  }
  
  public static final Image loadImage(String imgName)
  {
    Image img = null;
    try
    {
      // Names resolve under /bin/ with a .png suffix; on failure the error is printed and null
      // returned, so callers must handle null.
      img = Image.createImage(new StringBuffer().append("/bin/").append(imgName).append(".png").toString());
    }
    catch (Exception ex)
    {
      System.out.println(new StringBuffer().append(imgName).append("LOAD ERROR").toString());
    }
    return img;
  }
  
  public static int randomInt(int min, int max)
  {
    // Result spans min..max inclusive: for min 3 and max 5 the remainder is taken mod 3, giving 3,
    // 4 or 5. max must be at least min, since max equal to min - 1 divides by zero.
    int rand = Math.abs(random.nextInt()) % (max - min + 1) + min;
    return rand;
  }
  
  // Direction of the vector, with 256 steps for a full turn.
  public static int angle(int nX, int nY)
  {
    int angle = 0;
    // A zero vector has no direction and yields 0.
    if ((nX != 0) || (nY != 0))
    {
      int absX = nX >= 0 ? nX : -nX;
      int absY = nY >= 0 ? nY : -nY;
      int tg;
      // Divides the smaller part by the larger, so tg is at most 4096 (1.0 in 12-bit fixed point),
      // the range the tangent search covers, giving 0..32, an eighth of a turn.
      if (absX >= absY)
      {
        tg = (absY << 12) / absX;
        angle = binarySearch(tg);
      }
      else
      {
        tg = (absX << 12) / absY;
        // Steep vectors use the inverse ratio and are mirrored about 64, a quarter turn.
        angle = 64 - binarySearch(tg);
      }
      // Places the first-quadrant angle by the signs: (3, -4) has absY > absX, so angle is 64
      // minus the search for 3072, and nY < 0 then returns 256 minus that.
      if (nX >= 0)
      {
        if (nY >= 0) {
          return angle;
        }
        return 256 - angle;
      }
      if (nY >= 0) {
        return 128 - angle;
      }
      return 128 + angle;
    }
    return 0;
  }
  
  // Index of the tangent table entry closest to the target value.
  private static int binarySearch(int target)
  {
    // Halves step from 16 while its narrows between iclosest (last entry at or below target) and
    // ifurthest (last entry above), which needs Font2.tanTable to ascend over indices 0..32; the
    // nearer bracket wins, iclosest on a tie.
    int its = 16;
    int iclosest = 0;
    int ifurthest = 32;
    int step = 16;
    while (step > 0)
    {
      step >>= 1;
      if (Font2.tanTable[its] > target)
      {
        ifurthest = its;
        its -= step;
      }
      else
      {
        iclosest = its;
        its += step;
      }
    }
    if (Font2.tanTable[ifurthest] - target < target - Font2.tanTable[iclosest]) {
      return ifurthest;
    }
    return iclosest;
  }
  
  /**
   * Folds the angle into 0..64 and fixes the sign afterwards; the table values are 12-bit fixed
   * point, and Font2.sinTable holds the cosine, so the result is value times the cosine: the x
   * part of a course that angle gives. cos gives its y part.
   */
  public static int sin(int value, int iangle)
  {
    int angle = iangle;
    if (iangle >= 128)
    {
      angle = 256 - iangle;
    }
    if (angle > 64)
    {
      angle = 128 - angle;
    }
    int sin = value * Font2.sinTable[angle] >> 12;
    if ((iangle > 64) && (iangle < 192)) {
      sin = -sin;
    }
    return sin;
  }
  
  /**
   * Same folding as sin but reads Font2.cosTable and negates only above 128: iangle 200 folds to
   * 56, and the product is negated.
   */
  public static int cos(int value, int iangle)
  {
    int angle = iangle;
    if (iangle >= 128)
    {
      angle = 256 - iangle;
    }
    if (angle > 64)
    {
      angle = 128 - angle;
    }
    int cos = value * Font2.cosTable[angle] >> 12;
    if (iangle > 128) {
      cos = -cos;
    }
    return cos;
  }
  
  // Octagonal approximation of the vector length.
  public static int approxDistance(int nX, int nY)
  {
    int absX = nX >= 0 ? nX : -nX;
    int absY = nY >= 0 ? nY : -nY;
    int min = absX > absY ? absY : absX;
    // Computes max + 3/8 of min with shifts: (100, 100) gives 200 - 50 - 25 + 12 = 137, against a
    // true length of about 141; (3, 4) gives 6.
    return (int)(absX + absY - (min >> 1) - (min >> 2) + (min >> 3));
  }
  
  public static boolean rectsIntersect(short[] rect1, short[] rect2)
  {
    // Boxes are {left, top, right, bottom}, as moveRect shows; a box whose left equals its right
    // never intersects, and touching edges count as overlap because the tests use <= and >=.
    return (rect1[0] != rect1[2]) && (rect2[0] != rect2[2]) && (rect1[0] <= rect2[2]) && (rect1[2] >= rect2[0]) && (rect1[1] <= rect2[3]) && (rect1[3] >= rect2[1]);
  }
  
  public static final void moveRect(short[] rect, int x, int y)
  {
    rect[0] += x;
    rect[2] += x;
    rect[1] += y;
    rect[3] += y;
  }
  
  public static void clearScreen(Graphics g, int px, int py, int col)
  {
    // px, py and col are not used: the whole 320x240 screen is filled black.
    g.setClip(0, 0, 320, 240);
    g.setColor(0);
    g.fillRect(0, 0, 320, 240);
    g.setClip(0, 0, 320, 240);
  }
  
  public static final void fillRectangle(Graphics g, int x, int y, int width, int height, int cl)
  {
    int[] ax = new int[4];int[] ay = new int[4];
    
    ax[0] = x;
    ay[0] = y;
    ax[1] = (x + width);
    ay[1] = y;
    ax[3] = x;
    ay[3] = (y + height);
    ax[2] = (x + width);
    ay[2] = (y + height);
    // Nokia DirectGraphics takes cl as an ARGB colour with alpha, which lets drawDialog lay a
    // translucent band; the corners are listed in order around the rectangle.
    final com.nokia.mid.ui.DirectGraphics dg = com.nokia.mid.ui.DirectUtils.getDirectGraphics(g);
    dg.fillPolygon(ax, 0, ay, 0, 4, cl);
  }
  
  public static final int readSigned(byte[] bytData, int nOffset, int nLen)
  {
    int nResult = 0;
    // Big-endian: the byte at nOffset is most significant; each shifted byte is masked so its sign
    // bits do not spill into higher bytes.
    for (int n = nLen - 1; n >= 0; n--)
    {
      int nShift = nLen - n - 1 << 3;
      int nMask = 255 << nShift;
      nResult |= bytData[(nOffset + n)] << nShift & nMask;
    }
    // Sign-extends only 1- and 2-byte values: bytes 0xFF 0xFE with nLen 2 build 0xFFFE, then the
    // short cast gives -2. A 3-byte value stays unsigned; a 4-byte one is already a full int.
    switch (nLen)
    {
    case 1: 
      nResult = (byte)nResult;
      break;
    case 2: 
      nResult = (short)nResult;
    }
    return nResult;
  }
  
  public static final void drawScrollingText(Graphics g, String szMsg, int nX, int nY, int nWidth, int nHeight, int nTextColor, int nShadowColor)
  {
    if ((szMsg == null) || (szMsg == "")) {
      return;
    }
    if (!scrollText.equals(szMsg))
    {
      scrollOffset = 0;
      scrollText = szMsg;
    }
    // The clip is 3 px narrower than the box given.
    g.setClip(nX, nY, nWidth - 3, nHeight);
    drawOutlinedString(g, szMsg, nX - scrollOffset, nY, 20, nTextColor, nShadowColor);
    
    // Moves 6 px per call; once the offset passes the string width the text has left the box, and
    // -nWidth makes it re-enter from the right: width 100 runs 0, 6, 12, ... then -100.
    scrollOffset += 6;
    if (scrollOffset > Font2.font.stringWidth(szMsg)) {
      scrollOffset = -nWidth;
    }
    g.setClip(0, 0, 320, 240);
  }
  
  public static final void drawSpriteText(Graphics g, Image imgFont, String szMsg, int nX, int nY, int anchor, int nImage)
  {
    int nLetterWidth = imgFont.getWidth() / nImage;
    int nLetterHeight = imgFont.getHeight();
    int nLenMsg = szMsg.length();
    int startX = 0;
    // 0x8 is RIGHT and 0x1 is HCENTER. Each glyph is drawn with the same anchor, so the text is
    // shifted by all its cells but the last (RIGHT), or by half of them (HCENTER).
    if ((anchor & 0x8) != 0) {
      startX = 0 - nLetterWidth * (nLenMsg - 1);
    } else if ((anchor & 0x1) != 0) {
      startX = 0 - (nLetterWidth * (nLenMsg - 1) >> 1);
    }
    for (int ch = 0; ch != nLenMsg; ch++)
    {
      int nShiftIdx = 0;
      // Glyph cells in the strip: digits at their own value, then ':' 10, '-' 11, '/' 12, '+' 13,
      // '*' 14, '#' 15. A space draws nothing but still takes a cell, since x is derived from ch.
      switch (szMsg.charAt(ch))
      {
      case ' ': 
        continue;
      case '/': 
        nShiftIdx = '\f';
        break;
      case '#': 
        nShiftIdx = '\017';
        break;
      case '+': 
        nShiftIdx = '\r';
        break;
      case '*': 
        nShiftIdx = '\016';
        break;
      case ':': 
        nShiftIdx = '\n';
        break;
      case '-': 
        nShiftIdx = '\013';
        break;
      default: 
        nShiftIdx = szMsg.charAt(ch) - '0';
      }
      g.drawRegion(imgFont, nLetterWidth * nShiftIdx, 0, nLetterWidth, nLetterHeight, 0, nX + nLetterWidth * ch + startX, nY, anchor);
    }
  }
  
  public static final void writeShortArray(short[] pData, DataOutputStream out)
    throws IOException
  {
    int len = pData.length;
    // Layout is a 16-bit length followed by that many 16-bit values, as readShortArray expects.
    out.writeShort(len);
    for (int i = 0; i < len; i++) {
      out.writeShort(pData[i]);
    }
  }
  
  public static final short[] readShortArray(DataInputStream dis)
    throws IOException
  {
    short len = dis.readShort();
    // A negative stored length makes this allocation throw.
    short[] out = new short[len];
    for (int i = 0; i < len; i++) {
      out[i] = dis.readShort();
    }
    return out;
  }
  
  public static short bytesToShort(byte msb, byte lsb)
  {
    // lsb is masked so its sign does not fill the high byte: msb 1 and lsb -1 give 0x01FF, 511.
    short i = (short)(msb << 8 | lsb & 0xFF);
    return i;
  }
  
  public static void drawOutlinedString(Graphics g, String msg, int nX, int nY, int anchor, int nTextColor, int nShadowColor)
  {
    if (msg == null) {
      return;
    }
    if (nX == -1) {
      // nX of -1 centres the string on the 320-px screen by Font2.font width.
      nX = (320 - Font2.font.stringWidth(msg)) / 2;
    }
    // A negative shadow colour skips the outline; otherwise four copies offset one pixel each way
    // are drawn first, so the text covers them.
    if (nShadowColor >= 0)
    {
      g.setColor(nShadowColor);
      g.drawString(msg, nX + 1, nY, anchor);
      g.drawString(msg, nX - 1, nY, anchor);
      
      g.drawString(msg, nX, nY + 1, anchor);
      g.drawString(msg, nX, nY - 1, anchor);
    }
    g.setColor(nTextColor);
    g.drawString(msg, nX, nY, anchor);
  }
  
  // Walks the line in tile-sized steps and fails on a blocking tile (id 10).
  public static boolean hasClearPath(int x0, int y0, int x1, int y1)
  {
    int dx = x1 - x0;
    int dy = y1 - y0;
    // Two samples per 16-px tile along the longer axis, at least one, in 8-bit fixed point so
    // fractions accumulate: dx 64, dy 16 gives steps 8 and xstep 2048, 8 px.
    int steps = Math.max(Math.abs(dx / 16), Math.abs(dy / 16)) << 1;
    if (steps <= 0) {
      steps = 1;
    }
    int xstep = (dx << 8) / steps;
    int ystep = (dy << 8) / steps;
    int curX = x0 << 8;
    int curY = y0 << 8;
    // Sampling starts one step from the origin, so the start tile is never tested, and ends at the
    // target or just short of it by division rounding.
    for (int i = 0; i < steps; i++)
    {
      curX += xstep;
      curY += ystep;
      int idOb;
      if ((idOb = TileMapRenderer.map.tileAt((curX >> 8) / 16, (curY >> 8) / 16)) == 10)
      {
        return false;
      }
    }
    return true;
  }
  
  public static final void drawDialog(Graphics g, String msg, String btnLeftName, String btnRightName, int nTxtCol, int nHilightCol)
  {
    g.setClip(0, 0, 320, 240);
    // An 80-px band across the middle; anchor 36 (BOTTOM|LEFT) and 40 (BOTTOM|RIGHT) sit the
    // buttons on its lower edge at x 5 and x 315.
    fillRectangle(g, 0, 80, 320, 80, -1610612736);
    
    TextLayout.drawWrappedText(g, msg, 0, 10, 90, 300, 90, 17, nTxtCol, 0);
    if (btnLeftName != null) {
      drawOutlinedString(g, btnLeftName, 5, 160, 36, nTxtCol, 0);
    }
    if (btnRightName != null) {
      drawOutlinedString(g, btnRightName, 315, 160, 40, nTxtCol, 0);
    }
  }
  
  static String[] wrapText(String text, Font font, int maxWidth)
  {
    char break_char = '|';
    int lastStartIndex = 0;
    Vector linesVt = new Vector(10, 5);
    int i = 0;
    StringBuffer line = new StringBuffer();
    int textLength = text.length();
    
    // Spaces break one sample-string width earlier than other characters, so lines tend to end at
    // a word gap.
    int maxLineWidthForSpace = maxWidth - font.stringWidth("nhung1");
    while (i < textLength)
    {
      char pChar = text.charAt(i);
      // '|' and '&' force a break and are dropped; two in a row produce an empty line.
      if ((pChar == break_char) || (pChar == '&'))
      {
        linesVt.addElement(line.toString());
        line.delete(0, line.length());
      }
      else
      {
        int currentLineWidth = font.stringWidth(line.toString()) + font.charWidth(pChar);
        // A character that would overflow starts the next line, so a space causing the break leads
        // that new line.
        if ((currentLineWidth > maxWidth) || ((pChar == ' ') && (currentLineWidth > maxLineWidthForSpace)))
        {
          linesVt.addElement(line.toString());
          line.delete(0, line.toString().length());
        }
        line.append(pChar);
      }
      i++;
    }
    if ((i == textLength) && (line.length() > 0)) {
      linesVt.addElement(line.toString());
    }
    // Empty text returns null, not an empty array.
    String[] lines = null;
    int length = linesVt.size();
    if (length > 0)
    {
      lines = new String[length];
      for (i = 0; i < length; i++) {
        lines[i] = ((String)linesVt.elementAt(i));
      }
    }
    return lines;
  }
  
  public static void drawLines(String[] lines, int dx, int y, int layout, int anchor, int col)
  {
    for (int i = 0; i < lines.length; i++) {
      // Each line is drawn at x 160 with anchor 33 (BOTTOM|HCENTER), layout as its colour and no
      // outline, stepping by Font2.lineHeight.
      drawOutlinedString(GameScreen.currentGraphics, lines[i], 160, y + i * Font2.lineHeight, 33, layout, -1);
    }
  }
  
  public static final String replace(String pattern, String replacement, String subject)
  {
    if ((subject == null) || (pattern == null) || (replacement == null)) {
      // Any null argument yields null.
      return null;
    }
    StringBuffer result = new StringBuffer();
    int pos = -1;
    // Replaces occurrences left to right without rescanning inserted text: replace("a", "ab",
    // "aa") gives "abab".
    while ((pos = subject.indexOf(pattern)) != -1)
    {
      result.append(new StringBuffer().append(subject.substring(0, pos)).append(replacement).toString());
      subject = subject.substring(pos + pattern.length());
    }
    result.append(subject);
    return result.toString();
  }
}
