package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A Bitmap font.
 */
public final class BitmapFont extends TextLayout {
    /**
     * Cache for loaded bitmap-fonts.
     */
    private static Hashtable cache = new Hashtable();

    /**
     * Sentinel character appended to the end of `charset`.
     */
    private static char separator = 0x01;

    /**
     * Path to the font-resource.
     */
    private String path;

    /**
     * Image storing the font.
     */
    private Image image;

    /**
     * Array storing the width of each character in the charset.
     */
    private byte[] charWidths;

    /**
     * Array storing the pixel-offset in the source-image at which each character
     * in the charset is located.
     */
    private short[] charOffsets;

    /**
     * The charset of the font.
     */
    private String charset;

    /**
     * Height (in pixels) of a line of text drawn with this font.
     */
    private int lineHeight;

    /**
     * Index of the character U+0129 in the charset, which is drawn with a
     * wider clip.
     */
    private int spaceIndex;

    /**
     * Constructs a new Bitmap font from the given resource.
     *
     * @param path
     *            the resource from which to load the font.
     */
    public BitmapFont( String path ) {
        this.path = path;
        loadFont();
    }

    /**
     * Loads the font from the resource assigned to this object.
     */
    private void loadFont() {
        DataInputStream in;
        InputStream s = null;

        try {
            s = getClass().getResourceAsStream( path );

            in = new DataInputStream( s );

            // leading flag is not used, skip it
            in.readBoolean();

            // Read the charset
            String name = in.readUTF();

            // The appended separator gives the charset one more entry than the glyph count. Both
            // arrays are sized to match, so the last offset holds the strip's total width and the
            // separator's width stays 0.
            charset = name + separator;
            spaceIndex = name.indexOf( 0x129 );
            charWidths = new byte[name.length() + 1];
            charOffsets = new short[name.length() + 1];

            short cur = 0;

            // Each byte is a glyph's full width in the strip. Offsets advance by that amount while
            // the stored width is one less. For raw widths 5 and 6, the offsets are 0, 5 and 11
            // and the stored widths are 4 and 5.
            for ( int i = 0; i < name.length(); i++ ) {
                byte width = in.readByte();
                charWidths[i] = width;
                charWidths[i]--;
                charOffsets[i] = cur;
                cur += width;
            }

            charOffsets[name.length()] = cur;

            // The image follows the width table in the same stream, so these reads must keep the
            // resource's order.
            image = Image.createImage( s );

            lineHeight = image.getHeight();

            in = null;
            // path is cleared only after a full load. On IOException it remains, and lineHeight or
            // measureText try loading again.
            path = null;
        } catch (IOException e) {
        } finally {
            try {
                if ( s != null ) {
                    s.close();
                }
                s = null;
            } catch (IOException e) {
                System.out.println( "Unable to close bitmap-font stream" + e );
            }
        }
    }

    /**
     * @{inheritDoc}
     */
    public final void drawText( GfxContext gfx, String text, int x, int y ) {
        drawTextAligned( gfx, text, x, y, Graphics.TOP | Graphics.LEFT );
    }

    /**
     * @{inheritDoc}
     */
    public final void drawTextAligned( GfxContext gfx, String text, int x, int y, int anchor ) {
        int clipX = gfx.getClipX();
        int clipY = gfx.getClipY();
        int clipWidth = gfx.getClipWidth();
        int clipHeight = gfx.getClipHeight();
        int clipXMax = clipX + clipWidth;

        // Process anchors
        boolean right = ( anchor & Graphics.RIGHT ) > 0;
        boolean horizontalCenter = ( anchor & Graphics.HCENTER ) > 0;

        if ( horizontalCenter ) {
            // Centering shifts by half the measured width, rounded toward zero.
            x -= measureText( text ) / 2;
        } else if ( right ) {
            x -= measureText( text );
        }

        if ( ( anchor & Graphics.BOTTOM ) > 0 ) {
            y -= lineHeight();
        } else if ( ( anchor & Graphics.VCENTER ) > 0 ) {
            y -= ( lineHeight() / 2 );
        }

        // Render characters if there are characters left to render
        for ( int i = 0; i < text.length(); i++ ) {

            // get the index of the character in the charset
            int index = charset.indexOf( text.charAt( i ) );

            if ( index == -1 ) {
                continue;
            }

            int charWidth = charWidths[index];

            // A raw width of 1 stores 0. A raw width of 0, or a byte above 127, stores a negative
            // value. Such glyphs are skipped without advancing x.
            if ( charWidth == 0 || charWidth < 0 ) {
                continue;
            }

            // x is not advanced here, so once it reaches the right clip edge nothing more is
            // drawn.
            if ( x < clipXMax ) {

                // clipping-rect is widened by one pixel to the left
                int extra = 1;

                // This character requires a bit more space...
                if (index == spaceIndex) {
                    extra++;
                }

                // This intersects with the caller's clip, adding one pixel on the left and, for
                // spaceIndex, one more on the right.
                gfx.clipRect( x - 1, y, charWidth + extra, lineHeight );

                // The whole strip is shifted left so this glyph lands at x. With offset 11 and x
                // 20, the image is drawn at 9.
                int drawX = ( x - charOffsets[index] );
                gfx.drawImage( image, drawX, y, Graphics.TOP | Graphics.LEFT );

                x += charWidth;

                // Reset the clip after each letter
                gfx.setClip( clipX, clipY, clipWidth, clipHeight );
            }
        }
    }

    /**
     * Determines the height (in pixels) of a line drawn with this font.
     *
     * @return the height of a line drawn with this font.
     */
    public final int lineHeight() {
        // -1 means the font could not be loaded.
        if ( image == null ) {
            loadFont();
        }

        if ( image == null ) {
            return -1;
        }

        return lineHeight;
    }

    /**
     * Measures the width (in pixels) of a string rendered with this font.
     * <p>
     * Characters not in the charset are not counted.
     * </p>
     *
     * @param text
     *            the text to measure.
     *
     * @return how many pixels wide the string is.
     */
    public final int measureText( String text ) {
        if ( image == null ) {
            loadFont();
        }

        if ( image == null ) {
            return -1;
        }

        // Find length of string
        int width = 0;

        // Sum the widths of the characters
        for ( int i = 0; i < text.length(); i++ ) {

            // get the index of the character in the charset
            int index = charset.indexOf( text.charAt( i ) );

            if ( index == -1 ) {
                continue;
            }

            width += charWidths[index];
        }

        return width;
    }
}
