package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Provides a thin wrapper around the LCDUI's `Graphics` class.
 */
public final class GfxContext {

	/**
	 * Underlying graphics object.
	 */
	private Graphics graphics;

	/**
	 * Intersects the current clipping area with the specified rectangle.
	 *
	 * @param x
	 *            the X coordinate of the upper left corner of clipping area
	 * @param y
	 *            the Y coordinate of the upper left corner of clipping area
	 * @param width
	 *            the width of clipping area
	 * @param height
	 *            the height of clipping area
	 */
	public final void clipRect(int x, int y, int width, int height){
		// This only ever narrows the clip. To draw piece by piece, read getClipX, getClipY,
		// getClipWidth and getClipHeight first and restore with setClip afterwards, as BitmapFont
		// does for each glyph.
		graphics.clipRect(x, y, width, height);
	}

	/**
	 * Draws the entire image at the given co-ordinates.
	 *
	 * @param image
	 *            the image source
	 * @param x
	 *            the X coordinate of the anchor point
	 * @param y
	 *            the Y coordinate of the anchor point
	 * @param anchor
	 *            Horizontal <code>LEFT, RIGHT, HCENTER</code> 
	 *            Vertical <code>TOP, BOTTOM, VCENTER</code>
	 */
	public final void drawImage( Image image, int x, int y, int anchor ) {
		// LCDUI rejects an invalid anchor combination with IllegalArgumentException, and a null
		// image with NullPointerException.
		graphics.drawImage( image, x, y, anchor );
	}

	/**
	 * Draws a line joining the two specified points.
	 * 
	 * @param x1
	 *            the X coordinate of one point
	 * @param y1
	 *            the Y coordinate of one point
	 * @param x2
	 *            the X coordinate of the other point
	 * @param y2
	 *            the Y coordinate of the other point
	 */	
	public final void drawLine(int x1, int y1, int x2, int y2) {
		graphics.drawLine( x1, y1, x2, y2 );
	}

	/**
	 * Draws a rectangle outlining the rectangular area with the given
	 * X/Y co-ordinates and given width and height.
	 *
	 * @param x
	 *            the X coordinate of the upper left corner of the rectangle to be
	 *            drawn
	 * @param y
	 *            the Y coordinate of the upper left corner of the rectangle to be
	 *            drawn
	 * @param width
	 *            the width of the rectangle to be drawn
	 * @param height
	 *            the height of the rectangle to be drawn
	 */
	public final void drawRect( int x, int y, int width, int height ) {
		graphics.drawRect( x, y, width, height );
	}

	/**
	 * Draws the outline of a rectangle with rounded corners in the specified
	 * X/Y coordinates. The corners always use an arc of 5 pixels.
	 *
	 * @param x
	 *            the X coordinate of the upper-left corner of the rectangle to be
	 *            drawn
	 * @param y
	 *            the Y coordinate of the upper-left corner of the rectangle to be
	 *            drawn
	 * @param width
	 *            the width of the rectangle to be drawn
	 * @param height
	 *            the height of the rectangle to be drawn
	 * @param arcWidth
	 *            unused
	 * @param arcHeight
	 *            unused
	 */
	public final void drawRoundRect( int x, int y, int width, int height, int arcWidth, int arcHeight ) {
		// The arguments arcWidth and arcHeight have no effect. Callers cannot change the corner
		// size.
		graphics.drawRoundRect( x, y, width, height, 5, 5 );
	}

	/**
	 * Fills the specified rectangle with the current color. The left and right
	 * edges of the rectangle are at <code>x</code> and <code>x +&nbsp;width -&nbsp;1</code>.
	 * The top and bottom edges are at <code>y</code> and <code>y&nbsp;+&nbsp;height&nbsp;-&nbsp;1</code>.
	 *
	 * @param x
	 *            the X coordinate of the upper left corner of the rectangle to be
	 *            filled
	 * @param y
	 *            the Y coordinate of the upper left corner of the rectangle to be
	 *            filled
	 * @param width
	 *            the width of the rectangle to be filled
	 * @param height
	 *            the height of the rectangle to be filled
	 */
	public final void fillRect( int x, int y, int width, int height ) {
		graphics.fillRect( x, y, width, height );
	}

	/**
	 * Fills the specified, rounded corner rectangle with the current color. 
	 * The left and right and edges of the rectangle are at <code>x</code> and
	 * <code>x&nbsp;+&nbsp;width&nbsp;-&nbsp;1</code>. The top and bottom of
	 * the rectangle are at <code>y</code> and <code>y&nbsp;+&nbsp;height&nbsp;-&nbsp;1</code>.
	 * The corners always use an arc of 5 pixels.
	 * 
	 * @param x
	 *            the X coordinate of the upper left corner of the rectangle to be
	 *            filled
	 * @param y
	 *            the Y coordinate of the upper left corner of the rectangle to be
	 *            filled
	 * @param width
	 *            the width of the rectangle to be filled
	 * @param height
	 *            the height of the rectangle to be filled
	 * @param arcWidth
	 *            unused
	 * @param arcHeight
	 *            unused
	 */
	public final void fillRoundRect( int x, int y, int width, int height, int arcWidth, int arcHeight ) {
		// Like drawRoundRect, this always uses 5-pixel corners whatever arcs are passed.
		graphics.fillRoundRect( x, y, width, height, 5, 5 );
	}

	/**
	 * Gets the height of the current clipping area.
	 *
	 * @return Clip Height
	 */
	public final int getClipHeight() {
	    // Like the other clip getters, this reports values in the current translated coordinates.
	    return graphics.getClipHeight();
	}

	/**
	 * Gets the width of the current clipping area.
	 *
	 * @return Clip Width
	 *
	 */
	public final int getClipWidth() {
	 	return graphics.getClipWidth();
	}

	/**
	 * Gets the X offset of the current clipping area.
	 * The X offset of the clip rectangle.
	 *
	 * @return X offset of the clip rectangle
	 */
	public final int getClipX() {
	    // After translate(10, 0), a clip that began at x 0 reports -10 here.
	    return graphics.getClipX();
	}

	/**
	 * Gets the Y offset of the current clipping area.
	 * The Y offset of the clip rectangle.
	 *
	 * @return Y offset of the clip rectangle
	 */
	public final int getClipY() {
	    return graphics.getClipY();
	}

	/**
	 * Sets the current clip to the rectangle specified by the given co-ordinates.
	 * This method sets the clip to the rectangle specified by the given co-ordinates.
	 * Rendering operations have no effect outside of the clipping area.
	 * 
	 * @param x
	 *            the X coordinate of the new clip rectangle.
	 * @param y
	 *            the Y coordinate of the new clip rectangle.
	 * @param width
	 *            the width of the new clip rectangle.
	 * @param height
	 *            the height of the new clip rectangle.
	 */
	public final void setClip( int x, int y, int width, int height ) {
	 	// Unlike clipRect, this replaces the clip instead of intersecting it, so it can widen the
	 	// clip again.
	 	graphics.setClip( x, y, width, height );
	}

	/**
	 * Sets the current color to the specified RGB value.
	 * 
	 * @param color
	 *            the color being set, in the form 0x00RRGGBB
	 */
	public final void setColor( int color ) {
		// The top byte is ignored. 0x111111 is a dark grey.
		graphics.setColor( color );
	}

	/**
	 * Translates the origin of the graphics context to the specified co-ordinate 
	 * in the current co-ordinate system. All co-ordinates used in subsequent rendering 
	 * operations on this graphics context will be relative to this new origin.
	 * 
	 * @param x
	 *            the X coordinate offset from current
	 * @param y
	 *            the Y coordinate offset from current
	 */
	public final void translate( int x, int y ) {
	    // Translations add up. Calling translate(5, 5) twice moves the origin by 10 on each axis,
	    // and the clip getters shift to match.
	    graphics.translate( x, y );
	}
	
	/**
	 * Ends a page's painting: widgets narrow the clip, so it is opened to the whole screen again
	 * for the soft keys and dialogs drawn after them.
	 */
	public static void finishFrame(GfxContext gfx) {
		gfx.setClip(0, 0, Ui.screenWidth, Ui.screenHeight);
	}

	/**
	 * Gets the underlying graphics object stored within.
	 * 
	 * @return the underlying graphics object.
	 */
	public final Graphics getGraphics() {
		// This is null until setGraphics has been called.
		return graphics;
	}
	
	/**
	 * Sets the underlying graphics object which all render-operations defer to.
	 * 
	 * @param graphics
	 *            the new underlying graphics object.
	 */
	public final void setGraphics( Graphics graphics ) {
		// Every drawing method delegates to this object, so it must be set before any call and
		// again whenever the Graphics object changes.
		this.graphics = graphics;
	}
}
