/*
 * Draws text onto a MIDP Graphics: word-wrapped blocks, a horizontally scrolling line and a
 * filled, bordered frame. Text routines can add a one-pixel outline by painting the string four
 * times, shifted left, right, up and down in outlineColor, before the main string; a negative
 * outlineColor skips it. Each draw narrows the clip and restores it through saveClip and
 * restoreClip, which share one set of static fields.
 */
package unnamed;

import game.GameUtils;
import game.TextRenderer;

import javax.microedition.lcdui.Graphics;

public final class TextLayout {

    /**
     * One saved clip shared by saveClip and restoreClip; a second saveClip before restoring
     * overwrites it, so the pair must not be nested.
     */
    private static int clipX;
    private static int clipY;
    private static int clipWidth;
    private static int clipHeight;
    /**
     * Marquee state for drawScrollingText: the current left shift in pixels and the text it
     * belongs to; a different text restarts the scroll.
     */
    private static short scrollOffset = 0;
    private static String lastText = "";

    public static final void saveClip(Graphics graphics) {
        clipX = graphics.getClipX();
        clipY = graphics.getClipY();
        clipWidth = graphics.getClipWidth();
        clipHeight = graphics.getClipHeight();
    }

    public static final void restoreClip(Graphics graphics) {
        graphics.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    /**
     * Splits text into lines by summing character widths and draws each centred (17, HCENTER|TOP)
     * or left-aligned (20, LEFT|TOP) at currentY + lineHeight inside the clip box; any other
     * alignment draws nothing but still advances y, and lines below maxHeight are clipped yet
     * still counted.
     */
    public static int drawWrappedText(Graphics graphics, String text, int lineHeight, int startX, int startY, int maxWidth, int maxHeight, int alignment, int textColor, int outlineColor) {
        String currentLine = null;
        int lineWidth = 0;
        int currentX = startX;
        int currentY = startY;
        int totalHeight = 0;
        int lastBreakIndex = 0;
        // The width of a fixed sample string serves as a margin: a space reached once the line is
        // wider than maxWidth minus that margin ends the line early, so breaks favour spaces near
        // the edge.
        int spaceWidth = graphics.getFont().stringWidth("nhung1");
        int wrapAdjustment = maxWidth - spaceWidth;

        for (int i = 0; i < text.length(); i++) {
            char currentChar = text.charAt(i);
            lineWidth += graphics.getFont().charWidth(currentChar);

            if (currentChar == '&') {
                currentLine = text.substring(lastBreakIndex, i);
                lineWidth = 0;
            } else if (lineWidth > maxWidth || (currentChar == ' ' && lineWidth > wrapAdjustment)) {
                currentLine = text.substring(lastBreakIndex, i);
                lineWidth = 0;
                // At a line's first character there is no step back: a character wider than
                // maxWidth on its own yields an empty line and is skipped, so the loop cannot
                // revisit it forever.
                if (currentChar != ' ' && i > lastBreakIndex) {
                    i--;
                }
            } else if (i == text.length() - 1) {
                currentLine = text.substring(lastBreakIndex, i + 1);
                lineWidth = 0;
            }

            if (currentLine != null) {
                // A '&' or a space at a break is dropped from both lines; an overflowing letter
                // is read again as the start of the next line.
                lastBreakIndex = i + 1;
                saveClip(graphics);
                graphics.setClip(startX, startY, maxWidth, maxHeight);

                switch (alignment) {
                    case 17:
                        currentX = startX + (maxWidth >> 1);
                        if (outlineColor >= 0) {
                            TextRenderer.drawString(graphics, currentLine, currentX + 1, currentY + lineHeight, alignment, outlineColor);
                            TextRenderer.drawString(graphics, currentLine, currentX - 1, currentY + lineHeight, alignment, outlineColor);
                            TextRenderer.drawString(graphics, currentLine, currentX, currentY + 1 + lineHeight, alignment, outlineColor);
                            TextRenderer.drawString(graphics, currentLine, currentX, currentY - 1 + lineHeight, alignment, outlineColor);
                        }
                        TextRenderer.drawString(graphics, currentLine, currentX, currentY + lineHeight, alignment, textColor);
                        break;

                    case 20:
                        if (outlineColor >= 0) {
                            TextRenderer.drawString(graphics, currentLine, currentX + 1, currentY + lineHeight, alignment, outlineColor);
                            TextRenderer.drawString(graphics, currentLine, currentX - 1, currentY + lineHeight, alignment, outlineColor);
                            TextRenderer.drawString(graphics, currentLine, currentX, currentY + 1 + lineHeight, alignment, outlineColor);
                            TextRenderer.drawString(graphics, currentLine, currentX, currentY - 1 + lineHeight, alignment, outlineColor);
                        }
                        TextRenderer.drawString(graphics, currentLine, currentX, currentY + lineHeight, alignment, textColor);
                        break;
                }

                // Each line advances by font height plus one pixel and totalHeight tracks the
                // bottom, so with no lines drawn the result is -startY.
                currentY += graphics.getFont().getHeight() + 1;
                totalHeight = currentY;
                currentLine = null;
                restoreClip(graphics);
            }
        }
        return totalHeight - startY;
    }

    /**
     * Draws one line that starts at the right edge of clipArea and moves 5 pixels left per call,
     * jumping back once the shift exceeds the text width. With width 100 and a 60-pixel text the
     * shift starts at -100 and resets on the 33rd call (-100 + 33 * 5 = 65 > 60).
     */
    public static final void drawScrollingText(Graphics graphics, String text, Rect clipArea, int textColor, int outlineColor) {
        if (text == null || text == "") {
            return;
        }

        if (!lastText.equals(text)) {
            scrollOffset = (short)-clipArea.width;
            lastText = text;
        }

        saveClip(graphics);
        graphics.setClip(clipArea.left, clipArea.top, clipArea.width - 3, clipArea.height);

        if (outlineColor >= 0) {
            graphics.setColor(outlineColor);
            // Anchor 20 is LEFT|TOP, so the text's top edge sits at the vertical middle of the
            // area.
            graphics.drawString(text, clipArea.left - scrollOffset + 1, clipArea.top + (clipArea.height >> 1), 20);
            graphics.drawString(text, clipArea.left - scrollOffset - 1, clipArea.top + (clipArea.height >> 1), 20);
            graphics.drawString(text, clipArea.left - scrollOffset, clipArea.top + (clipArea.height >> 1) + 1, 20);
            graphics.drawString(text, clipArea.left - scrollOffset, clipArea.top + (clipArea.height >> 1) - 1, 20);
        }

        graphics.setColor(textColor);
        graphics.drawString(text, clipArea.left - scrollOffset, clipArea.top + (clipArea.height >> 1), 20);

        scrollOffset += 5;
        if (scrollOffset > graphics.getFont().stringWidth(text)) {
            scrollOffset = (short)-clipArea.width;
        }

        restoreClip(graphics);
    }

    /**
     * frameRect holds x, y, width, height; the fill is inset 2 pixels on every side while drawRect
     * outlines the full rectangle, and -1 skips either part.
     */
    public static void drawFrame(Graphics graphics, short[] frameRect, int fillColor, int borderColor) {
        if (fillColor != -1) {
            GameUtils.fillRectangle(graphics, frameRect[0] + 2, frameRect[1] + 2, frameRect[2] - 4, frameRect[3] - 4, fillColor);
        }
        if (borderColor != -1) {
            graphics.setColor(borderColor);
            graphics.drawRect(frameRect[0], frameRect[1], frameRect[2], frameRect[3]);
        }
    }

    /**
     * Wraps text inside rect (x, y, width, height) under one clip set to that rect, breaking on
     * '&' or '|' (neither is drawn) and on overflow; every line is centred with anchor 17 at
     * currentY + lineHeight.
     */
    public static int drawTextInRect(Graphics graphics, String text, int lineHeight, short[] rect, int unused, int textColor, int outlineColor) {
        short charWidth = 0;
        String currentLine = null;
        short currentY = rect[1];
        short currentWidth = rect[2];
        short currentHeight = 0;
        int lineStart = 0;
        short alignment = 0;

        saveClip(graphics);
        graphics.setClip(rect[0], rect[1], rect[2], rect[3]);

        for (int i = 0; i < text.length(); i++) {
            charWidth += graphics.getFont().charWidth(text.charAt(i));

            if (text.charAt(i) == '&' || text.charAt(i) == '|') {
                currentLine = text.substring(lineStart, i + 1 - 1);
                lineStart = i + 1;
                charWidth = 0;
            } else {
                // Example with rect width 50 and 10-pixel characters: the sixth character brings
                // the sum to 60, so five characters are drawn and the sixth is measured again from
                // zero.
                if (charWidth > currentWidth) {
                    // step back so the overflowing character starts the next line
                    i--;
                    currentLine = text.substring(lineStart, i + 1);
                    charWidth = 0;
                    lineStart = i + 1;
                } else if (i == text.length() - 1) {
                    currentLine = text.substring(lineStart, i + 1);
                    charWidth = 0;
                }
            }

                if (currentLine != null) {
                    // alignment is fixed at 17, HCENTER|TOP, so the bottom (32) and right (8)
                    // shifts never apply and x is always the rect's left plus half its width.
                    alignment = 17;
                    short[] originalRect = rect;
                    short[] trackedList = new short[2];
                    trackedList[0] = originalRect[0];
                    trackedList[1] = originalRect[1];

                    if ((alignment & 32) != 0) {
                        trackedList[1] += originalRect[3];
                    }

                    if ((alignment & 1) != 0) {
                        trackedList[0] += originalRect[2] >> 1;
                    } else if ((alignment & 8) != 0) {
                        trackedList[0] += originalRect[2];
                    }

                    short textX = trackedList[0];

                    if (outlineColor >= 0) {
                        graphics.setColor(outlineColor);
                        graphics.drawString(currentLine, textX + 1, currentY + lineHeight, 17);
                        graphics.drawString(currentLine, textX - 1, currentY + lineHeight, 17);
                        graphics.drawString(currentLine, textX, currentY + 1 + lineHeight, 17);
                        graphics.drawString(currentLine, textX, currentY - 1 + lineHeight, 17);
                    }

                    graphics.setColor(textColor);
                    graphics.drawString(currentLine, textX, currentY + lineHeight, 17);
                    // Lines advance by font height plus one; the result is the last line's bottom
                    // minus rect[1], or -rect[1] when nothing was drawn.
                    currentY = (short)(currentY + graphics.getFont().getHeight() + 1);
                    currentHeight = currentY;
                    currentLine = null;
                }
        }

        restoreClip(graphics);
        return currentHeight - rect[1];
    }
}
