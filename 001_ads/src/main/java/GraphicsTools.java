/*
 * Static drawing helpers for a MIDP canvas: outline and gradient primitives, a tiled translucent
 * fill, boxes built from cap and edge images, and pixel transforms. The transforms copy an Image
 * into an ARGB int array, rewrite it, and wrap the result in a new RGB image. The Graphics or
 * Image is always supplied by the caller. Static state is limited to the cached translucent tile
 * used by drawTranslucentRect, the last array from getTranslucentRGB(Image, int), and a five-slot
 * clip stack. None of that state is synchronized.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class GraphicsTools
{

	/**
	 * Hash code that getTranslucentRGB(Image, int) compares with the incoming image to decide
	 * whether s_lastProcessedData can be returned.
	 */
	private static int s_lastProcessedImage;

	/**
	 * Array most recently built by getTranslucentRGB(Image, int). It is the same array handed to
	 * that caller, so any change the caller makes also shows up in a later cached return.
	 */
	private static int[] s_lastProcessedData;



	/**
	 * Draw a rotated rectangle with four lines.
	 */
	public static void rectangle(Graphics g, long angle, int x, int y, int width, int height)
	{
		// Both FastMath results are shifted right by 20 bits so they can serve as plain int
		// multipliers for the half extents below.
		long sin = FastMath.sin(angle);
		long cos = FastMath.cos(angle);

		int s = (int)(cos >> 20);
		int c = (int)(sin >> 20);

		// Each corner is the centre (x, y) plus the truncated half width and half height, combined
		// with the two multipliers. A width of 5 uses a half of 2. The corners go round the
		// rectangle in the order 1, 2, 3, 4.
		int x1 = (-(width/2) * s) - ((height/2) * c) + x;
		int y1 = (-(width/2) * c) + ((height/2) * s) + y;
		int x2 = ((width/2) * s) - ((height/2) * c) + x;
		int y2 = ((width/2) * c) + ((height/2) * s) + y;
		int x3 = ((width/2) * s) - ((-(height/2)) * c) + x;
		int y3 = ((width/2) * c) + ((-(height/2)) * s) + y;
		int x4 = (-(width/2) * s) - ((-(height/2)) * c) + x;
		int y4 = (-(width/2) * c) + ((-(height/2)) * s) + y;

		// The four segments 1-2, 2-3, 3-4 and back 4-1 close the outline; nothing is filled.
		g.drawLine(x1,y1,x2,y2);
		g.drawLine(x2,y2,x3,y3);
		g.drawLine(x3,y3,x4,y4);
		g.drawLine(x4,y4,x1,y1);
	}



	/**
	 * Compute fading color.
	 */
	public static final int fade(int color1, int color2, int fade)
	{
		// Only the low 24 RGB bits are read. The alpha byte of both colours is dropped, so the
		// result has alpha 0.
		int r1 = (color1 >> 16) & 0xFF;
		int g1 = (color1 >> 8) & 0xFF;
		int b1 = (color1) & 0xFF;
		int r2 = (color2 >> 16) & 0xFF;
		int g2 = (color2 >> 8) & 0xFF;
		int b2 = (color2) & 0xFF;

		// Each channel moves fade percent of the way from color1 to color2. For example, red 0 to
		// 255 with fade 50 gives 0 + 255*50/100 = 127. A fade outside 0..100 can push a channel
		// out of 0..255 and spill into its neighbour.
		return ((r1 + ((r2-r1)*fade)/100) << 16) | ((g1 + ((g2-g1)*fade)/100) << 8) | (b1 + ((b2-b1)*fade)/100);
	}


	/**
	 * Create Sub-Image.
	 */
	public final static Image createSubImage(Image src, int x, int y, int width, int height)
	{
		if(src!=null)
		{
			// The buffer is sized from the requested width and height, which are not shrunk when x
			// or y is clamped below. The region at the clamped origin must still lie inside src,
			// since getRGB rejects one that does not.
			int[] rgba = new int[width*height];

			if(x<0)
				x = 0;
			if(y<0)
				y = 0;

			src.getRGB(rgba, 0, width, x, y, width, height);

			// Passing processAlpha true keeps the source alpha in the new image.
			Image img = Image.createRGBImage(rgba, width, height, true);

			return img;
		}
		else
			return null;
	}

	/**
	 * Builds a new Image of the source size from getTranslucentRGB(src, transFactor). src must not
	 * be null, because that helper calls hashCode on it.
	 */
	public static final Image createTranslucentImage(Image src, int transFactor)
	{
		int[] rgba = getTranslucentRGB(src,transFactor);

		if(rgba!=null)
		{
			Image img = Image.createRGBImage(rgba, src.getWidth(), src.getHeight(), true);

			return img;
		}
		else
			return null;
	}

	public static final int[] getTranslucentRGB(Image src, int transFactor)
	{

		//reuse the cached data when the same image is processed again
		if(src.hashCode() == s_lastProcessedImage)
		{
			return s_lastProcessedData;
		}

		int[] rgba = new int[src.getWidth()*src.getHeight()];

		// The new array becomes the cache before it is filled, so the cache holds the latest
		// result.
		s_lastProcessedData = rgba;

		src.getRGB(rgba, 0, src.getWidth(), 0, 0, src.getWidth(), src.getHeight());

		// Each pixel is ANDed with transFactor, since & ~0 leaves the factor unchanged. A factor
		// of 0x80FFFFFF keeps the colour and reduces alpha 0xFF to 0x80, while alpha 0x00 stays
		// 0x00.
		for(int i=0;i<rgba.length;i++)
		{
    			rgba[i] &= transFactor & ~0;
		}

		return rgba;
	}


	/**
	 * Upper bounds, in pixels, on each side of the cached translucent tile.
	 */
	private static int MAX_TRANSLUCENTRECT_WIDTH = 32;
	private static int MAX_TRANSLUCENTRECT_HEIGHT = 32;
	//cached translucent block
	private static int[] s_prevTranslucentData;
	/**
	 * Colour, width and height of the cached tile. The tile is rebuilt only when the colour
	 * changes, so its size is set by the call that built it for that colour.
	 */
	private static int s_prevTranslucentColor;
	private static int s_prevTranslucentRectWidth;
	private static int s_prevTranslucentRectHeight;

	public static final void drawTranslucentRect(Graphics g, int x, int y, int width, int height, int color)
	{
		if(s_prevTranslucentData == null
		|| color != s_prevTranslucentColor)
		{

			int x_side; 
        		// The tile side is a tenth of the rectangle, kept between 1 and 32. Width 200
        		// gives 20, 500 gives 50 capped to 32, and 5 gives 0 raised to 1.
        		x_side = Math.max(1, width/10);
              		if(x_side > MAX_TRANSLUCENTRECT_WIDTH)
              		{
                  		x_side = MAX_TRANSLUCENTRECT_WIDTH;
              		}	

	      		int y_side; 
			y_side = Math.max(1, height/10);
	      		if(y_side > MAX_TRANSLUCENTRECT_HEIGHT)
	      		{
	          		y_side = MAX_TRANSLUCENTRECT_HEIGHT;	
	      		}	


			s_prevTranslucentData = new int[x_side * y_side];
			s_prevTranslucentRectWidth = x_side;
			s_prevTranslucentRectHeight = y_side;
			s_prevTranslucentColor = color;

			s_prevTranslucentData = GraphicsTools.getTranslucentRGB(x_side,y_side,color);
		}

		// Tiles are drawn column by column with alpha processing. When width or height is not a
		// multiple of the tile side, the last tile reaches past the rectangle.
		for(int i=0;i<width;i+=s_prevTranslucentRectWidth)
		{
			for(int j=0;j<height;j+=s_prevTranslucentRectHeight)
			{	
				g.drawRGB(s_prevTranslucentData,0,s_prevTranslucentRectWidth,x+i,y+j,s_prevTranslucentRectWidth,s_prevTranslucentRectHeight,true);
			}		
		}	
	}

	/**
	 * Returns a new x_side by y_side ARGB block filled with one colour.
	 */
	public static final int[] getTranslucentRGB(int x_side, int y_side, int translucentColor)
	{
		int[] rgba = new int[x_side * y_side];

		// An alpha byte of 0 is treated as unset and forced to opaque. So 0x00FF0000 becomes
		// 0xFFFF0000, while 0x80FF0000 stays half-transparent, and a fully transparent fill cannot
		// be requested.
		int transRate = (translucentColor>>24)&0xFF;
		if(transRate == 0)
		{
			translucentColor |= 0xFF000000;//no alpha given, so make it opaque
		}

		for(int i=0;i<x_side*y_side;i++)
		{
    			rgba[i] = translucentColor;
		}

		return rgba;
	}

	/**
	 * Returns null for a null src; otherwise returns a new dWidth by dHeight ARGB array.
	 */
	public static int[] getScaledRGB(Image src, int dWidth, int dHeight)
	{
		if(src!=null)
		{
			int sWidth = src.getWidth();
			int sHeight = src.getHeight();

			int[] rgbSrc = new int[sWidth*sHeight];
			src.getRGB(rgbSrc, 0, sWidth, 0, 0, sWidth, sHeight);

			// Only the local reference is cleared; the caller's Image is untouched.
			src = null;

			int[] rgbDest = new int[dWidth*dHeight];

			for (int i = 0; i < dHeight; i++)
			{
				for (int j = 0; j < dWidth; j++)
				{	
					// Nearest neighbour: the source row is i*sHeight/dHeight and the column is
					// j*sWidth/dWidth, both truncated. Scaling 4x4 to 2x2 with i=1 and j=1 gives
					// row 2, column 2, index 2*4+2 = 10.
					int sX = i * sHeight / dHeight * sWidth + j * sWidth / dWidth;//nearest NeighBour

					rgbDest[i*dWidth+j] = rgbSrc[sX];
				}
			}

			rgbSrc = null;

			return rgbDest;
		}
		else
			return null;
	}

	/**
	 * Wraps getScaledRGB in an alpha-processed Image and passes a null src through as null.
	 */
	public static Image scaleImage(Image src, int dWidth, int dHeight)
	{
		Image img;

		{
			int[] rgba = GraphicsTools.getScaledRGB(src, dWidth, dHeight);			

			if(rgba!=null)
			{
				img = Image.createRGBImage(rgba, dWidth, dHeight, true);

				return img;
			}
			else
				return null;
		}

	}

	/**
	 * Type values for drawGradient; any other value draws nothing.
	 */
	public static final int GRADIENT_TYPE_HORIZENTAL = 1;
	public static final int GRADIENT_TYPE_VERTICAL = 0;
	public static void drawGradient(Graphics g, int x, int y, int width, int height, int startColor, int endColor, int type)
	{
		int step_r = (startColor >> 16) & 0xFF;                                                                                
		int end_r = (endColor >> 16) & 0xFF;
		int step_g = (startColor >> 8) & 0xFF;
		int end_g = (endColor >> 8) & 0xFF;
		int step_b = (startColor) & 0xFF;
		int end_b = (endColor) & 0xFF;	

		if( type == GRADIENT_TYPE_HORIZENTAL )
		{
			for( int i = 0; i < width ; i++)
			{
				// temp is i/width as a 16.16 fraction, so each channel is start +
				// (temp*(end-start))>>16. With width 4 and i=2, temp is 32768, and red going from
				// 0 to 255 gives 127. The loop stops at width-1, so the end colour is approached
				// but not drawn exactly.
				int temp = (i << 16) / width;
				// Addition binds tighter than << and << tighter than |, so each channel sum is
				// shifted into place before the three are ORed.
				g.setColor(step_r + ((temp * (end_r - step_r)) >> 16) << 16 | step_g + ((temp * (end_g - step_g)) >> 16) << 8 | step_b + ((temp * (end_b - step_b)) >> 16));
				// A drawRect of width 0 draws a one-pixel column height pixels tall for each i.
				g.drawRect( x + i, y, 0, height - 1);
			}
		}
		else if( type == GRADIENT_TYPE_VERTICAL )
		{
			for( int i = 0; i < height; i++)
			{
				// The same 16.16 interpolation runs down the rows, drawing one horizontal line per
				// i.
				int temp = (i << 16) / height;
				g.setColor(step_r + ((temp * (end_r - step_r)) >> 16) << 16 | step_g + ((temp * (end_g - step_g)) >> 16) << 8 | step_b + ((temp * (end_b - step_b)) >> 16));
				g.drawRect( x, y + i, width - 1, 0);
			}
		}      
	}

	/**
	 * Narrows the current clip to its intersection with the given rectangle, so the clip can only
	 * shrink. Restoring the previous clip is left to the caller.
	 */
	public static void clipRect(Graphics g, int x, int y, int width, int height)
	{
		int oldX = g.getClipX();
		int oldY = g.getClipY();
		int oldWidth = g.getClipWidth();
		int oldHeight = g.getClipHeight();

		int newX;
		int newY;
		if( x > oldX )
		{
			newX = x;
		}
		else
		{
			newX = oldX;
		}
		if( y > oldY)
		{
			newY = y;
		}
		else
		{
			newY = oldY;
		}

		// The right and bottom edges take the nearer of the two rectangles' edges, measured from
		// the new origin. An old clip of 0..100 with x=20 and width=200 gives newX 20 and width
		// 80. When the rectangles don't overlap, the size comes out zero or negative.
		if( x + width < oldX + oldWidth )
		{
			width = x + width - newX;
		}
		else
		{
			width = oldX + oldWidth - newX;
		}
		if( y + height < oldY + oldHeight )
		{
			height = y + height - newY;
		}
		else
		{
			height = oldY + oldHeight - newY;
		}
		g.setClip( newX, newY, width, height );
	}

	public static final int BOX_DRAWING_TYPE1 = 0;
	public static final int BOX_DRAWING_TYPE2 = 1;
	public static final int BOX_DRAWING_TYPE3 = 2;
	public static final int BOX_DRAWING_TYPE4 = 3;

	public static final int BOX_DIRECTION_HORIZONTAL = 0;
	public static final int BOX_DIRECTION_VERTICAL = 1;

	/**
	 * Horizontal form of drawBox.
	 */
	public static void drawBox(Graphics g, int boxType, Image img[], int x, int y, int width, int height, int anchor, int colorRect[])
	{
		drawBox(g, boxType, img, x, y, width, height, anchor, colorRect, BOX_DIRECTION_HORIZONTAL);
	}

	public static void drawBox(Graphics g, int boxType, Image imgs[], int x, int y, int width, int height, int anchor, int[] colorRect, int direction)
	{
		// anchor is turned into a top-left corner: HCENTER subtracts half the width and RIGHT
		// subtracts all of it, with VCENTER and BOTTOM doing the same for y. With none of these
		// set, (x, y) is already the top-left corner.
		if( (anchor & Graphics.HCENTER) != 0 )
		{
			x -= width >> 1;
		}
		else if((anchor & Graphics.RIGHT) != 0)
				{
					x -= width;
				}
		if( (anchor & Graphics.VCENTER) != 0 )
		{
			y -= height >> 1;
		}
		else if((anchor & Graphics.BOTTOM)!= 0)
				{
					y -=height;
				}
				
		// Types 1 and 2 draw a single strip: a cap from imgs[0], imgs[1] repeated along the strip,
		// and an end cap. The end cap is imgs[0] flipped (type 1) or imgs[2] (type 2), so type 2
		// needs three images and type 1 needs two.
		if ( boxType == BOX_DRAWING_TYPE1 || boxType == BOX_DRAWING_TYPE2 )
		{
			g.drawImage( imgs[0], x, y, Graphics.LEFT|Graphics.TOP );
			
			if (direction == BOX_DIRECTION_HORIZONTAL)
			{
				int lineWidth = imgs[1].getWidth();
				// limitX is where the end cap begins. Whole middle tiles are laid while they fit,
				// then one more tile is right-aligned to limitX so the gap is filled even if it
				// overlaps the previous tile.
				int limitX = x + width - ((boxType == BOX_DRAWING_TYPE1)?imgs[0].getWidth():imgs[2].getWidth());
				
				for (int i = x + imgs[0].getWidth(); i <= limitX - lineWidth; i+=lineWidth)
				{
					g.drawImage(imgs[1], i, y, Graphics.LEFT|Graphics.TOP);
				}
	
				g.drawImage(imgs[1], limitX, y, Graphics.RIGHT|Graphics.TOP);
			}
			else if (direction == BOX_DIRECTION_VERTICAL)
			{
				int lineHeight = imgs[1].getHeight();
				// Vertical counterpart: the last middle tile is bottom-aligned to limitY.
				int limitY = y + height - ((boxType == BOX_DRAWING_TYPE1)?imgs[0].getHeight():imgs[2].getHeight());
				
				for (int i = y + imgs[0].getHeight(); i <= limitY - lineHeight; i+=lineHeight)
				{
					g.drawImage(imgs[1], x, i, Graphics.LEFT|Graphics.TOP);
				}
	
				g.drawImage(imgs[1], x, limitY, Graphics.LEFT|Graphics.BOTTOM);
			}
			
			if (direction == BOX_DIRECTION_HORIZONTAL)
			{
				if (boxType == BOX_DRAWING_TYPE1)
				{
					// TRANS_MIRROR flips imgs[0] left to right for the right cap.
					g.drawRegion(imgs[0], 0, 0, imgs[0].getWidth(), imgs[0].getHeight(), Sprite.TRANS_MIRROR, x + width, y, Graphics.RIGHT|Graphics.TOP);
				}
				else if (boxType == BOX_DRAWING_TYPE2)
				{
					g.drawImage( imgs[2], x + width, y, Graphics.RIGHT|Graphics.TOP );
				}
			}
			else if (direction == BOX_DIRECTION_VERTICAL)
			{
				if (boxType == BOX_DRAWING_TYPE1)
				{
					// TRANS_MIRROR_ROT180 flips imgs[0] top to bottom for the bottom cap.
					g.drawRegion(imgs[0], 0, 0, imgs[0].getWidth(), imgs[0].getHeight(), Sprite.TRANS_MIRROR_ROT180, x, y + height, Graphics.LEFT|Graphics.BOTTOM);
				}
				else if (boxType == BOX_DRAWING_TYPE2)
				{
					g.drawImage( imgs[2], x, y + height, Graphics.LEFT|Graphics.BOTTOM);
				}
			}
		}
		else
		{
			// Types 3 and 4 draw a frame: imgs[1] tiled along the top and bottom edges and imgs[2]
			// along both sides. The corners come from imgs[0] mirrored and rotated (type 3), or
			// from imgs[0] on top and imgs[3] at the bottom (type 4).
			if ( boxType == BOX_DRAWING_TYPE3 || boxType == BOX_DRAWING_TYPE4 )
			{
				int img0_width = imgs[0].getWidth();
				int img0_height = imgs[0].getHeight();
				
				// The img3 sizes default to those of imgs[0], so type 3, which has no fourth
				// image, insets the bottom edge by the top corner's size.
				int img3_width = img0_width, img3_height = img0_height;
				if(boxType == BOX_DRAWING_TYPE4)
				{
					img3_width = imgs[3].getWidth();
					img3_height = imgs[3].getHeight();
				}
				for( int i = img0_width; i < width - img0_width; i += imgs[1].getWidth() )
				{
					g.drawImage( imgs[1], x + i, y, Graphics.LEFT|Graphics.TOP );
				}
				for( int i = img3_width; i < width - img3_width; i += imgs[1].getWidth() )
				{
					g.drawImage( imgs[1], x + i, y + height, Graphics.LEFT|Graphics.BOTTOM );
				}

				for( int i = img0_height; i < height - img3_height; i += imgs[2].getHeight() )
				{
					g.drawImage( imgs[2], x, y + i, Graphics.LEFT|Graphics.TOP );
					g.drawImage( imgs[2], x + width, y + i, Graphics.RIGHT|Graphics.TOP );
				}

				// Corners are drawn after the edges so they cover any edge tile that runs under
				// them.
				if(boxType == BOX_DRAWING_TYPE3)
				{
					g.drawImage( imgs[0], x, y, Graphics.LEFT|Graphics.TOP );
					g.drawRegion(imgs[0], 0, 0, imgs[0].getWidth(), imgs[0].getHeight(), Sprite.TRANS_MIRROR, x + width, y, Graphics.RIGHT|Graphics.TOP);
					g.drawRegion(imgs[0], 0, 0, imgs[0].getWidth(), imgs[0].getHeight(), Sprite.TRANS_MIRROR_ROT180, x, y + height, Graphics.LEFT|Graphics.BOTTOM);
					g.drawRegion(imgs[0], 0, 0, imgs[0].getWidth(), imgs[0].getHeight(), Sprite.TRANS_ROT180, x + width, y + height, Graphics.RIGHT|Graphics.BOTTOM);
				}
				else
				{
					g.drawImage( imgs[0], x, y, Graphics.LEFT|Graphics.TOP );
					g.drawRegion(imgs[0], 0, 0, imgs[0].getWidth(), imgs[0].getHeight(), Sprite.TRANS_MIRROR, x + width, y, Graphics.RIGHT|Graphics.TOP);
					g.drawImage( imgs[3], x, y + height, Graphics.LEFT|Graphics.BOTTOM );
					g.drawRegion(imgs[3], 0, 0, imgs[3].getWidth(), imgs[3].getHeight(), Sprite.TRANS_MIRROR, x + width, y + height, Graphics.RIGHT|Graphics.BOTTOM);
				}

			}
		}

		// colorRect holds the colour, x offset, y offset, width and height, relative to the box's
		// top-left corner. It is filled last, on top of the images.
		if (colorRect != null)
		{
			g.setColor(colorRect[0]);
			g.fillRect(x + colorRect[1], y + colorRect[2], colorRect[3], colorRect[4]);
		}
	}
	/**
	 * Ring buffer of saved clips. pushClip and popClip must be paired, and more than five pushes
	 * without a pop overwrite the oldest entry.
	 */
	private static final int CLIPBUFFER_DEPTH = 5;

	private static int[][] s_clipBuffer = new int[CLIPBUFFER_DEPTH][4];
	private static int s_clipBufferCursor;

	private static void pushClip(Graphics g)
	{
		s_clipBuffer[s_clipBufferCursor][0] = g.getClipX();
		s_clipBuffer[s_clipBufferCursor][1] = g.getClipY();
		s_clipBuffer[s_clipBufferCursor][2] = g.getClipWidth();
		s_clipBuffer[s_clipBufferCursor][3] = g.getClipHeight();

		// The cursor wraps modulo the depth. popClip steps it back first, wrapping from 0 to 4, so
		// it restores the most recent push.
		s_clipBufferCursor = (s_clipBufferCursor +1)%CLIPBUFFER_DEPTH;
	}

	private static void popClip(Graphics g)
	{
		s_clipBufferCursor--;


		if(s_clipBufferCursor<0)
			s_clipBufferCursor = CLIPBUFFER_DEPTH-1;

		g.setClip(s_clipBuffer[s_clipBufferCursor][0], s_clipBuffer[s_clipBufferCursor][1],
				s_clipBuffer[s_clipBufferCursor][2], s_clipBuffer[s_clipBufferCursor][3]);
	}

	public static Image changeColor(Image srcImg,int clrScr,int clrDest)
	{
		// Equal colours return srcImg itself rather than a copy.
		if(clrScr==clrDest)
		{
			return srcImg;
		}
		int w=srcImg.getWidth();
		int h=srcImg.getHeight();

		int rgb[]=new int[w*h];
		srcImg.getRGB(rgb,0,w,0,0,w,h);


		for(int i=0;i<rgb.length;i++)
		{
			// Matching uses the full ARGB value from getRGB, so clrScr must include the alpha
			// byte, for example 0xFFFF00FF for opaque magenta.
			if(rgb[i]==clrScr)
				rgb[i]=clrDest;
		}


		return Image.createRGBImage(rgb,w,h,true);
	}
}
