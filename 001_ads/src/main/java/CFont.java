/*
 * Loads a compact font description from a stream and renders text with it, either by clipping
 * glyph cells out of a sheet image (bitmap mode) or by filling short rectangle runs stored per
 * glyph (lattice mode). load fills the ascending character table, the per-glyph position data and,
 * for lattices, the run lists. Every drawing and measuring method then resolves each character
 * through the binary search in findCharIndex. Wrapping splits text by measured width and packs
 * line offsets into a short array that a later drawWrappedString call consumes. createFont
 * rebuilds a recoloured, rescaled bitmap font from this one's image.
 */
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Holds one font's glyph tables plus its spacing settings; an instance is filled by load or by
 * createFont, and draw does nothing until m_loaded is true.
 */
public class CFont
{
    /**
     * Static, so it is shared by every CFont instance: calling setBorderEnabled on any font
     * switches border drawing for all of them.
     */
    public static boolean BORDER_ENABLED = false;
    
    /**
     * Values of the first stream byte; any other value leaves both glyph tables unfilled.
     */
    public final static int  MODE_BITMAP  	= 0;
    public final static int MODE_LATTICE	= 1;
 
    /**
     * Field offsets inside each bitmap-mode record of m_posData; the record for character k starts
     * at k * POSFIELD_NUM.
     */
    public final static int POSFIELD_X 		= 0;
    public final static int POSFIELD_Y 		= 1;
    public final static int POSFIELD_WIDTH 	= 2;
    public final static int POSFIELD_NUM	= 3;
    
    /**
     * Bits of the bitmap-mode flags byte; a set bit makes the matching field a 16-bit signed
     * value, a clear bit makes it a signed byte.
     */
    public final static int FLAG_CHARX_SHORT		= 1;
    public final static int FLAG_CHARY_SHORT		= 1 << 1;
    public final static int FLAG_CHARWIDTH_SHORT    = 1 << 2;

    protected int                   m_nChars;
    protected char[]                m_chars; 			// stores all character codes sorted ascending
    /**
     * In lattice mode this instead holds one glyph width per character.
     */
    protected short[]               m_posData; 			// 1D array of POSFIELD_NUM fields for each character
    protected Image                 m_image;
    protected int                   m_height;
    protected int                   m_maxCharWidth;
    protected int                   m_lineSpacing;
    protected int                   m_charSpacing;
    /**
     * Pixel advance for a space, and also the unit for the placeholder box drawn for characters
     * the font lacks, which is twice this wide.
     */
    protected int                   m_wordSpacing       = 5;
    /**
     * Character that ends a chunk in splitString and that drawWrappedString strips; wrapString
     * records it at the end of its output.
     */
    protected char                  m_newlineChar       = '\n';
    
    protected int					m_mode;
    /**
     * Per glyph, pairs of shorts: first a cell offset posY * width + posX, then a run length in
     * bits 0-6 with bit 7 choosing the run direction.
     */
    protected short[][] 			m_lattice;
    /**
     * Fill colour for lattice glyphs; bitmap glyphs take their colours from the image.
     */
    protected int 					m_color;
    /**
     * Set only when load or createFont finishes; draw returns at once while it is false.
     */
    protected boolean				m_loaded;

    
    /**
     * Reads in order: mode byte, character count, that many chars, maximum width, height, then
     * mode-specific data. Any exception is printed and swallowed, so unless an earlier load
     * succeeded m_loaded stays false and drawing becomes a no-op.
     */
    public void load( InputStream is )
    {
        try
        {
            DataInputStream dis = new DataInputStream( is );
            
            // read mode
            m_mode = dis.readUnsignedByte();
            
            // read character codes (sorted in ascending order)
            m_nChars = dis.readShort();
            // findCharIndex binary-searches this array, so the stream must supply the codes in
            // ascending order; a negative count throws here and the catch ends the load.
            m_chars = new char[ m_nChars ];
            for( int i = 0; i < m_nChars; i++ )
                m_chars[i] = dis.readChar();
            
            // read height/maximum character width
            m_maxCharWidth = dis.readShort();
            m_height = dis.readShort();
            
            // Bitmap mode: one flags byte sets the width of each of the three fields for all
            // characters, e.g. flags 0x04 reads X and Y as bytes and the width as a short.
            if( m_mode == MODE_BITMAP )
            {
            
            // read flags
            byte flags = dis.readByte();
            
            // read upper/left/width for all characters
            m_posData = new short[ POSFIELD_NUM * m_nChars ];
            // Steps by POSFIELD_NUM so each pass fills one character's record.
            for( int i = 0; i < m_posData.length; i += POSFIELD_NUM )
            {
                if( ( flags & FLAG_CHARX_SHORT ) != 0 )
                    m_posData[ i + POSFIELD_X ] = dis.readShort();
                else
                    m_posData[ i + POSFIELD_X ] = dis.readByte();
                
                if( ( flags & FLAG_CHARY_SHORT ) != 0 )
                    m_posData[ i + POSFIELD_Y ] = dis.readShort();
                else
                    m_posData[ i + POSFIELD_Y ] = dis.readByte();
                
                if( ( flags & FLAG_CHARWIDTH_SHORT ) != 0 )
                    m_posData[ i + POSFIELD_WIDTH ] = dis.readShort();
                else
                    m_posData[ i + POSFIELD_WIDTH ] = dis.readByte();
            }    
            }
            else if( m_mode == MODE_LATTICE )
            {
            	// Lattice mode: a colour int, then one unsigned width byte per character (0-255),
            	// then the run lists.
            	m_color = dis.readInt();
            	m_posData = new short[ m_nChars ];
            	for( int i = 0 ; i < m_nChars ; i ++ )
            		m_posData[i] = (short)dis.readUnsignedByte();
            	
            	m_lattice = new short[ m_nChars ][];
            	// One flag for all glyphs: true makes each glyph's run count and every offset
            	// 16-bit; false reads them as unsigned bytes, so offsets then reach at most 255.
            	boolean should16Bits = dis.readBoolean();
        		int  nOffsets;
        		for( int i = 0 ; i < m_lattice.length ; i ++ )
        		{
        			nOffsets = should16Bits ? dis.readShort() : dis.readUnsignedByte();
        			// Two shorts per run: the cell offset, then the length/direction byte.
        			m_lattice[i] = new short[ nOffsets * 2 ];
            		for( int j = 0 ; j < nOffsets ; j ++ )
            		{
            			if( should16Bits )
            				m_lattice[i][j*2] = dis.readShort();
            			else
            				m_lattice[i][j*2] = (short)( dis.readUnsignedByte() & 0xff );
            			
            			// The length/direction value is always one unsigned byte, so bit 7
            			// survives as the direction flag.
            			m_lattice[i][j*2+1] = (short)( dis.readUnsignedByte() & 0xff );
            		}
        		}
            		
            }

            m_loaded = true;
            
        }
        catch( Exception e )
        {
            // The caller gets no signal of failure beyond the font staying unloaded.
            e.printStackTrace();
            
            return;
        }
    }
    
    // sets the boolean BORDER_ENABLED flag. If false, setBorder() is ignored 
    public void setBorderEnabled( boolean flag )
    {
    	// Writes the static flag, so this affects every CFont, not only this one.
    	BORDER_ENABLED = flag;
    }
    
    // set image for MODE_BITMAP	
    public void setImage( Image image )
    {
    	// m_mode is 0 (MODE_BITMAP) until load runs, so an image set before loading is kept; after
    	// a lattice load the call is ignored.
    	if( m_mode == MODE_BITMAP )
    		m_image = image;
    }

    /**
     * Binary search over the ascending m_chars, returning the index or -1. Example with chars A,
     * C, E and ch = 'D': center 1 ('C') moves left to 1, center 2 ('E') moves right to 2, then
     * center 1 equals left and the loop ends with -1.
     */
    public int findCharIndex( char ch )
    {
    	// Codes outside the table's range are rejected before searching.
    	if( ch < m_chars[0] || ch > m_chars[ m_nChars-1 ] )
    		return -1;
    	
    	int left = 0;
    	// right is exclusive; center always stays below it, so m_chars[center] is in range.
    	int right = m_nChars;
    	int center;
    	char chh;
    	
    	do
    	{
    		center = left + (right - left)/2;
	        chh = m_chars[  center ];

	        if( chh == ch )
	    		return center;	        			
	    	else
	    	{
	    		// Once the window no longer shrinks the code is absent; without this test the loop
	    		// would repeat forever.
	    		if( center == left || center == right || left == right )
	    			break;
	    		
	    		if( ch > chh )
	    			left = center;
	    		else
	    			right = center;		    		
	    	}	        		
    	}
    	while(true);

    	return -1;
    }
    
	/**
	 * -1 means no border; any other value is the border colour, and stringWidth and stringHeight
	 * also read it to add 2 pixels per glyph.
	 */
	private int 	m_borderColor = -1;
    /**
     * Unscaled copies, taken on the first scale call, so every later scale starts from the loaded
     * data instead of compounding earlier factors.
     */
    protected short[] m_posDataBackup;
    protected short[][] m_latticeBackup;
    protected int  	m_heightBackup;
    protected int	m_charWidthBackup;
    
    // pass -1 as color to remove border
    public void setBorder( int color )
    {
    	// With the static flag off, the current border colour is left unchanged.
    	if( BORDER_ENABLED )
    		m_borderColor = color;
    }
    
    /**
     * Thickness of each lattice stroke, set in scale from the whole part of the factor and never
     * below 1.
     */
    private int m_paintWidth = 1;
    // scale of 8 means scale factor is 8/256
    public void scale( int scaleFactor )
    {
    	// Lattice only: rescales widths, run offsets and run lengths by scaleFactor/256, so 256
    	// keeps the size and 128 halves it. Example: width 10 and offset 34 (x 4, y 3) at 128 give
    	// width 5, x 2, y 1, and new offset 1 * 5 + 2 = 7.
    	if( m_mode != MODE_LATTICE )
    		return;
    	
    	// Backups are made once; later calls reuse them.
    	if( m_posDataBackup == null )
    	{
	    	int length = m_posData.length;
	    	m_posDataBackup = new short[ length ];
	    	System.arraycopy( m_posData, 0, m_posDataBackup, 0, length );
	    	length = m_lattice.length;
	    	m_latticeBackup = new short[ length ][];
	    	for( int i = 0 ; i < length ; i ++ )
	    	{
	    		m_latticeBackup[i] = new short[ m_lattice[i].length ];
	    		System.arraycopy( m_lattice[i], 0, m_latticeBackup[i], 0, m_lattice[i].length );
	    	}
	    	m_heightBackup = m_height;
	    	m_charWidthBackup = m_maxCharWidth;
   		}

   		short oldWidth;
   		short newWidth;
   		short y;
   		short height;
   		for( int i = 0 ; i < m_nChars ; i ++ )
    	{
    		oldWidth 	= m_posDataBackup[i]; 
    		newWidth 	= (short)( ( m_posDataBackup[i] * scaleFactor ) >> 8 );
    		m_posData[i] = newWidth;
    		short[] backup = m_latticeBackup[i];
    		short[] active = m_lattice[i];
    		// Active and backup arrays have the same length, since scaling never changes the run
    		// count.
    		int count = active.length; 
	    	for( int j = 0 ; j < count ; j +=2 )
	    	{
	    		y 		= backup[j];
	    		// The stored offset is split with the unscaled width, x and y are scaled
	    		// separately, then recombined with the scaled width so the cell grid matches the
	    		// new m_posData width.
	    		int r1 = y % oldWidth;
	    		y /= oldWidth;
	    		active[j] = (short)( ( ( y * scaleFactor ) >> 8 ) * newWidth + ( ( r1 * scaleFactor ) >> 8 ) );

	    		int hb = backup[j+1] & 0x7f;
	    		height = (short)( (hb * scaleFactor) >> 8);
	    		// Keeps bit 7 (direction) from the active entry and replaces only the 7-bit
	    		// length.
	    		active[j+1] &= 0x80;
	    		active[j+1] |= height & 0x7f;
	    	}
    	}
    	
    	// scale width/height factors
    	m_paintWidth = scaleFactor >> 8;
    	// Factors below 256 give 0 here, so strokes are kept at least one pixel thick.
    	if( m_paintWidth == 0 )
    		m_paintWidth = 1;
    	m_height = (m_heightBackup * scaleFactor ) >> 8;
    	m_maxCharWidth = (m_charWidthBackup * scaleFactor ) >> 8;
    }
    
    /**
     * Draws str with its top-left at (x, y), advancing x per glyph; spaces advance m_wordSpacing,
     * CR and LF are skipped, and unknown characters get a red box with a green inner box.
     */
    public void draw( Graphics g, String str, int x, int y )
    {
        if( (m_mode == MODE_BITMAP && m_image == null) || !m_loaded || str == null )
            return;
        
        int k = 0;
        char ch;
        
        int clipX 		= 0;
        int clipY 		= 0;
        int clipWidth 	= 0;
        int clipHeight 	= 0;
        
        // Bitmap glyphs are cut out by replacing the clip, so the caller's clip is saved here and
        // restored after the loop.
        if( m_mode == MODE_BITMAP )
        {
            clipX 		= g.getClipX();
            clipY 		= g.getClipY();
            clipWidth 	= g.getClipWidth();
            clipHeight 	= g.getClipHeight();
        }
        
        for( int i = 0; i < str.length(); i++ )
        {
            ch = str.charAt( i );
            
            if( ch == '\r' || ch == '\n' )
                continue;
            
            // check if there is space between chars
            if( ch == ' ' )
            {
                x += m_wordSpacing;
                continue;
            }
	            
            k = findCharIndex( ch );
            
            if( k == -1 )    // no char found
            {
                // The placeholder spans 2 * m_wordSpacing, the same advance stringWidth counts for
                // a missing character.
                g.setColor( 0xff0000 );
                g.fillRect( x + 1, y + 1, m_wordSpacing * 2 - 2, m_height - 2 );
                g.setColor( 0x00ff00 );
                g.fillRect( x + 2, y + 2, m_wordSpacing * 2 - 4, m_height - 4 );
                x += ( 2 * m_wordSpacing + m_charSpacing );
                continue;
            }
            
            if( m_mode == MODE_BITMAP )
            {
            	// get char info
	            int upper   = m_posData[ k * POSFIELD_NUM + POSFIELD_X ];
	            int left    = m_posData[ k * POSFIELD_NUM + POSFIELD_Y ];
	            int width   = m_posData[ k * POSFIELD_NUM + POSFIELD_WIDTH ];
	            
	            // Clips to the glyph cell, then draws the whole sheet shifted back by the glyph's
	            // X and Y fields, so only that glyph's part of the image appears at (x, y).
	            g.setClip( x, y, width, m_height );
	            
	            // draw character bitmap
	            g.drawImage( m_image, x - upper, y - left, Graphics.TOP | Graphics.LEFT );
	            
	            x += ( width + m_charSpacing );
            }
            else if( m_mode == MODE_LATTICE )
            {
            	g.setColor( m_color );
            	
            	// set block size
            	int length = m_lattice[k].length;
            	// The glyph width is also the row stride for decoding offsets: offset % width
            	// gives x and offset / width gives y.
            	short charWidth = m_posData[k];
            	short posX;
            	short posY;
            	short h;
            	boolean horizontal;
            	// draw border
            	if( BORDER_ENABLED && m_borderColor != -1 )
            	{
	            	// Border rectangles for all runs are painted first, each one pixel larger on
	            	// every side, so the strokes drawn afterwards sit on top of them.
	            	for( int j = 0 ; j < length ; j += 2 )
	            	{
	            		posX = (short)( m_lattice[k][j] % charWidth );
	            		posY = (short)( m_lattice[k][j] / charWidth );
		            		h = (short)(m_lattice[k][j+1] & 0x7f);
		            		horizontal = ( m_lattice[k][j+1] >> 7 & 1 ) != 0;
	            		g.setColor( m_borderColor);
	            		if( horizontal )
	            			g.fillRect( x + posX - 1, y + posY - 1, m_paintWidth + 2, h + 2 );
	            		else
		            		g.fillRect( x + posX - 1, y + posY - 1, h + 2, m_paintWidth + 2 );
	            		
	            		// restore fill color
	            		g.setColor( m_color );
	            	}
            	
            	}
           	
            	// draw lines
            	for( int j = 0 ; j < length ; j += 2 )
            	{
            		posX = (short)( m_lattice[k][j] % charWidth );
            		posY = (short)( m_lattice[k][j] / charWidth );
	            		h = (short)(m_lattice[k][j+1] & 0x7f);
	            		horizontal = ( m_lattice[k][j+1] >> 7 & 1 ) != 0;
            		// When bit 7 is set the run is m_paintWidth wide and h tall; otherwise it is h
            		// wide and m_paintWidth tall.
            		if( horizontal )
		            	g.fillRect( x + posX, y + posY, m_paintWidth, h );
            		else
            			g.fillRect( x + posX, y + posY, h, m_paintWidth );
            	}
            	k = charWidth;
	            // Advances by the glyph width plus spacing, plus 2 while a border colour is set,
	            // as stringWidth counts it.
	            x += ( k + m_charSpacing + (m_borderColor == -1 ? 0 : 2) );
            }
        }
        
        if( m_mode == MODE_BITMAP )
        	g.setClip( clipX, clipY, clipWidth, clipHeight );
    }
        
    /**
     * Shifts the point by the anchor before drawing: HCENTER or RIGHT use stringWidth, VCENTER or
     * BOTTOM use m_height. Example: width 40 with HCENTER moves x left by 20. Anchors without
     * these bits are drawn as top-left.
     */
    public void draw( Graphics g, String str, int x, int y, int anchor )
    {
    	if( (m_mode == MODE_BITMAP && m_image == null) || !m_loaded || str == null )
            return;

    	int w = stringWidth( str );
    	
        if( ( anchor & Graphics.HCENTER ) != 0 )
            x -= ( w >> 1 );
        else if( ( anchor & Graphics.RIGHT ) != 0 )
            x -= w;
        
        if( ( anchor & Graphics.VCENTER ) != 0 )
            y -= ( m_height >> 1 );
        else if( ( anchor & Graphics.BOTTOM ) != 0 )
            y -= m_height;
        
        draw( g, str, x, y );
    }

    
    /**
     * Sums the advances draw uses: m_wordSpacing for a space, 2 * m_wordSpacing + m_charSpacing
     * for a missing character, and glyph width + m_charSpacing (+2 with a border) for a found one.
     * Example: bitmap widths 6 and 7, spacing 1, no border: "ab" gives 15.
     */
    public int stringWidth( String str )
    {
        int w = 0;

        for( int i = 0; i < str.length(); i++ )
        {
        	char ch = str.charAt( i );
            
            if( ch == '\r' )
                continue;
            
            if( ch == ' ' )
            {
                w += m_wordSpacing;
                continue;
            }
            
            int index = findCharIndex( ch );
            
            if(index == -1)
            {
            	// A newline missing from the font adds nothing, since draw skips it; CR was
            	// skipped above.
            	if( ch != '\r' && ch != '\n' )
            		w += ( 2 * m_wordSpacing + m_charSpacing);
                continue;
            }
            else
            {
	            
	            if( m_borderColor != -1 )
	            	w += 2;
	            
	            if( m_mode == MODE_BITMAP )
	            	w += (m_posData[ index * POSFIELD_NUM + POSFIELD_WIDTH ]);
	            else
	            	w += m_posData[index];
	            
	            w += m_charSpacing;
            }
        }
        
        return w;
    }
   
    public Image getImage( )
    {
        return m_image;
    }
    
    // returns the line count, the start offset of each line, the end offset of the last line and the newline char
    public short[] wrapString( String str, int maxWidth, boolean limitToLines, boolean usePixel )
    {
        // Result layout: [lineCount, start of each line, end of the last line, newline char].
        // Example: chunks "ab" and "cde" give {2, 0, 2, 5, newline}; drawWrappedString reads line
        // n as the span from entry n+1 to entry n+2.
        if( str != null )
        {            
            String[] chunks = splitString( str, maxWidth, limitToLines, usePixel );
            
            if( chunks != null )
            {
                // Room for the count, one start per line, the final end and the newline char.
                short[] lines = new short[ chunks.length + 3 ];
                
                // write how many lines
                lines[0] = (short)chunks.length;
                
                // Offsets are stored as shorts, so they hold positions up to 32767.
                int k = 0;
                for( int i = 0; i < chunks.length; i++ )
                {
                	// write pos of line
                    lines[1+i] = (short)k;

                    // count total characters
                    k += chunks[i].length();
                }
                
                // entry for end of last line
                lines[ lines.length-2 ] = (short)k;
                // Stored so drawWrappedString strips the same character even if m_newlineChar
                // changes later.
                lines[ lines.length-1 ] = (short)m_newlineChar;
                
                return lines;
            }
        }
        
        return null;
    }   
    
    /**
     * Grows a candidate chunk one char at a time and measures it; when it exceeds maxWidth the
     * last char is dropped, the chunk is emitted and that char starts the next one. Example with
     * 8-pixel glyphs, no spacing, maxWidth 20: "abc" gives "ab" then "c". Returns null for null or
     * empty input.
     */
    public String[] splitString( String str, int maxWidth, boolean limitToLines, boolean usePixel )
    {
        if( str == null || str.length() == 0 )
            return null;
        
        Vector chunks = new Vector( );
        int w, i, off1 = 0;
        String s;
        
        i = 0;
   
        while( true )
        {
            i++;
            if( i > str.length( ) )
            {
                s = str.substring( off1, str.length( ) );
                chunks.addElement( s );
                break;
            }
            // With limitToLines, the newline char ends a chunk and stays at its end; the next
            // chunk starts right after it.
            if( (limitToLines) && (str.charAt( i - 1 ) == m_newlineChar) )
            {
                s = str.substring( off1, i );
                chunks.addElement( s );   
                off1 = i;
                continue;            
            }
            
            // check if the chunk still fits
            s = str.substring( off1, i );
            // usePixel measures vertical extent via stringHeight with no extra spacing, for text
            // laid out by drawVerticalString.
            w = ( (usePixel) ? stringHeight( s, 0 ) : stringWidth( s ) );
            
            if( w > maxWidth )
            {
                s = s.substring( 0, s.length( ) - 1 );
                chunks.addElement( s ); 
                                // Steps back so the dropped char is read again as the first char
                                // of the next chunk.
                                i--;
                off1 = i;
            }
        }
        
        if( chunks.size( ) > 0 )
        {
            String[] lines = new String[ chunks.size( ) ];
            chunks.copyInto( lines );
            return lines;
        }
        return null;
    }
    
    /**
     * Each line is drawn below the previous one, y advancing by m_height + m_lineSpacing.
     */
    public void drawWrappedString( Graphics g, String[] lines, int x, int y )
    {
        for( int i = 0; i < lines.length; i++ )
        {
            draw( g, lines[i], x, y );
            y += ( m_height + m_lineSpacing );
        }
    }
    
    public void drawWrappedString( Graphics g, String[] lines, int x, int y, int anchor )
    {
        // Block height without trailing spacing: 3 lines of height 10 with spacing 2 give 36 - 2 =
        // 34, so VCENTER moves y up by 17.
        int h = ( ( m_height + m_lineSpacing ) * lines.length ) - m_lineSpacing;
        
        if( ( anchor & Graphics.VCENTER ) != 0 )
        {
            y -= ( h >> 1 );
            // The vertical shift is already applied to the whole block, so each line is drawn with
            // TOP while keeping the horizontal anchor bits.
            anchor = ( anchor & ~Graphics.VCENTER ) | Graphics.TOP;
        }
        else if( ( anchor & Graphics.BOTTOM ) != 0 )
        {
            y -= h;
            anchor = ( anchor & ~Graphics.BOTTOM ) | Graphics.TOP;
        }
        
        for( int i = 0; i < lines.length; i++ )
        {
            draw( g, lines[i], x, y, anchor );
            y += ( m_height + m_lineSpacing );
        }
    }
    
    /**
     * Draws numLines lines starting at firstLine, using offsets produced by wrapString for the
     * same str. The newline char stored in that array replaces m_newlineChar while drawing, and
     * the previous value is put back at the end.
     */
    public void	drawWrappedString( Graphics g, String str, short[] lineInfos, int firstLine, int numLines, int x, int y, int anchor, int paragraphSpacing )
    {
    	char oldNewline = m_newlineChar;
    	// lineInfos[0] is the line count, so count + 2 indexes the trailing newline entry.
    	m_newlineChar   = (char)lineInfos[ lineInfos[0]+2 ];
    	int h = numLines * ( m_height + m_lineSpacing ) - m_lineSpacing;
        
        if( ( anchor & Graphics.VCENTER ) != 0 )
        {
            y -= ( h >> 1 );
            anchor = ( anchor & ~Graphics.VCENTER ) | Graphics.TOP;
        }
        else if( ( anchor & Graphics.BOTTOM ) != 0 )
        {
            y -= h;
            anchor = ( anchor & ~Graphics.BOTTOM ) | Graphics.TOP;
        }
        
        String s;
        int nChars;
        for( int i = 0 ; i < numLines ; i ++ )
        {
        	// Line n spans entries n+1 to n+2; for the last line the second entry is the stored
        	// end offset.
        	s = str.substring( lineInfos[firstLine+i+1], lineInfos[firstLine+i+2] );
        	// remove leading newline chars
        	while( s.charAt(0) == m_newlineChar )
        		s = s.substring(1);
        	nChars = s.length();
        	// remove trailing newline chars
        	while( s.charAt( nChars-1 ) == m_newlineChar )
        	{
        		s = s.substring( 0, nChars-1 );
        		nChars = s.length();
        	}
        	draw( g, s, x, y, anchor );
            y += ( m_height + m_lineSpacing );
        }
        
        m_newlineChar = oldNewline;
    }
    public int getLineSpacing( )
    {
        return m_lineSpacing;
    }
    
    public void setLineSpacing( int lineSpacing )
    {
        m_lineSpacing = lineSpacing;
    }
    
    public void setCharSpacing( int charSpacing )
    {
        m_charSpacing = charSpacing;
    }
    
    public int getHeight( )
    {
        return m_height;
    }

    /**
     * Stacks characters top to bottom at x; each glyph is placed horizontally by the anchor
     * (HCENTER centres it on x, RIGHT ends it at x), while VCENTER and BOTTOM shift the whole
     * column by stringHeight with the same lineSpacing.
     */
    public void drawVerticalString( Graphics g, String str, int x, int y, int anchor, int lineSpacing )
    {
        int h = stringHeight( str, lineSpacing );
        if( ( anchor & Graphics.VCENTER ) != 0 )
        {
            anchor = ( anchor & ~Graphics.VCENTER ) | Graphics.TOP;
            y -= ( h >> 1 );
        }
        if( ( anchor & Graphics.BOTTOM ) != 0 )
        {
            anchor = ( anchor & ~Graphics.BOTTOM ) | Graphics.TOP;
            y -= h;
        }
        
        int k = 0;
        char ch;
        
        int clipX 		= 0;
        int clipY 		= 0;
        int clipWidth 	= 0;
        int clipHeight 	= 0;
        
        if( m_mode == MODE_BITMAP )
        {
            clipX 		= g.getClipX();
            clipY 		= g.getClipY();
            clipWidth 	= g.getClipWidth();
            clipHeight 	= g.getClipHeight();
        }
        
        for( int i = 0; i < str.length(); i++ )
        {
            ch = str.charAt( i );
            
            if( ch == '\r' || ch == '\n' )
                continue;
            
            // check if there is space between chars
            if( ch == ' ' )
            {
                // A space advances by m_wordSpacing plus both spacings instead of a full glyph
                // height, as stringHeight counts it.
                y += (m_wordSpacing+m_lineSpacing+lineSpacing);
                continue;
            }
            
            // x_ is reset for each character so the anchor offset comes from that glyph's own
            // width.
            int x_ = x;
            k = findCharIndex( ch );
            
            if( k == -1 )    // no char found
            {
            	if( (anchor & Graphics.HCENTER) != 0 )
            		x_ -= ( (2*m_wordSpacing) >> 1 );
            	else if( (anchor & Graphics.RIGHT) != 0 )
            		x_ -= (2*m_wordSpacing);
            	
                g.setColor( 0xff0000 );
                g.fillRect( x_ + 1, y + 1, 2*m_wordSpacing - 2, m_height - 2 );
                g.setColor( 0x00ff00 );
                g.fillRect( x_ + 2, y + 2, 2*m_wordSpacing - 4, m_height - 4 );
                y += ( m_height + m_lineSpacing + lineSpacing);
                continue;
            }
            
            if( m_mode == MODE_BITMAP )
            {
            	// get char info
	            int upper   = m_posData[ k * POSFIELD_NUM + POSFIELD_X ];
	            int left    = m_posData[ k * POSFIELD_NUM + POSFIELD_Y ];
	            int width   = m_posData[ k * POSFIELD_NUM + POSFIELD_WIDTH ];
	            
	            if( (anchor & Graphics.HCENTER) != 0 )
            		x_ -= ( width >> 1 );
            	else if( (anchor & Graphics.RIGHT) != 0 )
            		x_ -= width;
	            
	            g.setClip( x_, y, width, m_height );
	            
	            // draw character bitmap
	            g.drawImage( m_image, x_ - upper, y - left, Graphics.TOP | Graphics.LEFT );
	            
	            // Each glyph advances a full m_height whatever its width.
	            y += ( m_height + m_lineSpacing + lineSpacing);
            }
            else if( m_mode == MODE_LATTICE )
            {
            	if( (anchor & Graphics.HCENTER) != 0 )
            		x_ -= ( m_posData[k] >> 1 );
            	else if( (anchor & Graphics.RIGHT) != 0 )
            		x_ -= m_posData[k];
            	
            	g.setColor( m_color );
            	
            	// set block size
            	int length = m_lattice[k].length;
            	short charWidth = m_posData[k];
            	short posX;
            	short posY;
            	short h_;
            	boolean horizontal;
            	// draw border
            	if( BORDER_ENABLED && m_borderColor != -1 )
            	{
	            	for( int j = 0 ; j < length ; j += 2 )
	            	{
	            		posX = (short)( m_lattice[k][j] % charWidth );
	            		posY = (short)( m_lattice[k][j] / charWidth );
		            		h_ = (short)(m_lattice[k][j+1] & 0x7f);
		            		horizontal = ( m_lattice[k][j+1] >> 7 & 1 ) != 0;
	            		g.setColor( m_borderColor);
	            		if( horizontal )
	            			g.fillRect( x_ + posX - 1, y + posY - 1, m_paintWidth + 2, h_ + 2 );
	            		else
		            		g.fillRect( x_ + posX - 1, y + posY - 1, h_ + 2, m_paintWidth + 2 );
	            		
	            		// restore fill color
	            		g.setColor( m_color );
	            	}
            	
            	}
	            	
	           	
            	// draw lines
            	for( int j = 0 ; j < length ; j += 2 )
            	{
            		posX = (short)( m_lattice[k][j] % charWidth );
            		posY = (short)( m_lattice[k][j] / charWidth );
	            		h_ = (short)(m_lattice[k][j+1] & 0x7f);
	            		horizontal = ( m_lattice[k][j+1] >> 7 & 1 ) != 0;
            		if( horizontal )
		            	g.fillRect( x_ + posX, y + posY, m_paintWidth, h_ );
            		else
            			g.fillRect( x_ + posX, y + posY, h_, m_paintWidth );
            	}
    	
            	k = charWidth;
            	// The extra 2 with a border keeps this advance equal to stringHeight's
            	// per-character step.
            	y += ( m_height + m_lineSpacing + lineSpacing + (m_borderColor == -1 ? 0 : 2) );
            }
        }
        
        if( m_mode == MODE_BITMAP )
        	g.setClip( clipX, clipY, clipWidth, clipHeight );
    }
    
    /**
     * Sums per character m_wordSpacing for a space or m_height otherwise, plus m_lineSpacing, the
     * extra lineSpacing and 2 with a border; CR and LF add nothing. Example: "ab" with height 10,
     * m_lineSpacing 2, lineSpacing 1, no border gives 26. Null gives 0.
     */
    public int stringHeight( String str, int lineSpacing )
    {
        if( str != null )
        {
            int h = 0;
            char last = 32;
            
            for( int i = 0; i < str.length(); i++ )
            {
            	char ch = str.charAt( i );
            
            	if( ch != '\r' && ch != '\n' )
                h += ( (( ch == ' ' ) ? m_wordSpacing : m_height) + m_lineSpacing + lineSpacing + (m_borderColor == -1 ? 0 : 2) );
            }
                
            return h;
        }
        
        return 0;
    }
    
    public int getCharSpacing( )
    {
        return m_charSpacing;
    }
    
    public void setWordSpacing( int wordSpacing )
    {
        m_wordSpacing = wordSpacing;
    }
    
    public int getWordSpacing( )
    {
        return m_wordSpacing;
    }
    
    public void setNewlineChar( char nlc )
    {
        m_newlineChar = nlc;
    }
    
    public char getNewlineChar( )
    {
        return m_newlineChar;
    }
    
    /**
     * Builds a new bitmap font from this one's sheet image: selected glyphs are cut out, scaled by
     * scaleFactor/256 and recoloured when asked, then packed left to right into rows no wider than
     * width. It reads the three-field position records and m_image, so this font must be a loaded
     * bitmap font with an image.
     */
    public CFont createFont( String characters, int colorFrom, int colorTo, int width, int scaleFactor )
    {
    	CFont font = new CFont();
    	
    	char[] chars;
    	// Null takes every character; otherwise calcCharacters sorts the given ones so
    	// findCharIndex works on the new font.
    	if( characters == null )
    	{
    		chars = new char[ m_nChars ];
    		System.arraycopy( m_chars, 0, chars, 0, m_nChars );
    	}
    	else
    		chars = calcCharacters( characters, true );
		
    	font.m_nChars = chars.length;
    	font.m_chars = chars;
    	font.m_posData = new short[ font.m_nChars * POSFIELD_NUM ];
    	font.m_lineSpacing = m_lineSpacing;
    	font.m_charSpacing = m_charSpacing;
    	font.m_wordSpacing = m_wordSpacing;
    	font.m_newlineChar = m_newlineChar;
    	
    	font.m_loaded = true;
    	
    	// First pass only measures: x accumulates scaled widths, moving to a new row of height
    	// maxHeight when it passes width, and maxWidth records the widest row.
    	int x = 0, y = 0;
    	int maxWidth = 0;
    	int maxHeight = m_height * scaleFactor >> 8;
    	font.m_height = maxHeight;
    	
    	int k;
    	
    	short up, left;
    	up = left = 0;
    	for( int i = 0 ; i < chars.length ; i ++ )
    	{
    		k = findCharIndex( chars[i] );
    		if( k == -1 )
    			continue;
    		
    		// The last negative X and Y fields seen are kept in up and left; left enlarges the
    		// image and offsets the first row.
    		if( m_posData[ k * POSFIELD_NUM + POSFIELD_X ] < 0 )
    			up = m_posData[ k * POSFIELD_NUM + POSFIELD_X ];
    		if( m_posData[ k * POSFIELD_NUM + POSFIELD_Y ] < 0 )
    			left = m_posData[ k * POSFIELD_NUM + POSFIELD_Y ];
    		
    		int charWidth = m_posData[ k * POSFIELD_NUM + POSFIELD_WIDTH ] * scaleFactor >> 8;
    		
    		x += charWidth;
    		if( x > width )
    		{
    			y += maxHeight;
    			x = charWidth;
    		}
    		else if( maxWidth < x )
    			maxWidth = x;
    	}
    	    	
    	// Packing starts at row -left, so a negative Y field moves all rows down.
    	int dx = 0, dy = -left;
    	
    	// ARGB buffer for the packed sheet, maxWidth pixels wide.
    	int[] values = new int[ maxWidth * ( y + maxHeight - left ) ];
    	for( int i = 0 ; i < chars.length ; i ++ )
    	{
    		k = findCharIndex( chars[i] );
    		if( k == -1 )
    			continue;
    		
    		System.out.println( m_posData[ k * POSFIELD_NUM + POSFIELD_X ] + "," + m_posData[ k * POSFIELD_NUM + POSFIELD_Y ] + "," + m_posData[ k * POSFIELD_NUM + POSFIELD_WIDTH ] + "," + m_height );
    		Image text = GraphicsTools.createSubImage( m_image, 
															m_posData[ k * POSFIELD_NUM + POSFIELD_X ],
															m_posData[ k * POSFIELD_NUM + POSFIELD_Y ],
															m_posData[ k * POSFIELD_NUM + POSFIELD_WIDTH ],
															m_height );
    		if( scaleFactor != 256 )
    			text = GraphicsTools.scaleImage( text, m_posData[ k * POSFIELD_NUM + POSFIELD_WIDTH ] * scaleFactor >> 8, m_height * scaleFactor >> 8 );
    		if( colorFrom != colorTo )
    			text = GraphicsTools.changeColor( text, colorFrom, colorTo );
    		// add char to graphics
    		width = text.getWidth();
    		// Starts a new row when the glyph would pass the sheet width.
    		if( dx + width > maxWidth )
    		{
    			dx = 0;
    			dy += maxHeight;
    		}
    		
    		// set data
    		font.m_posData[ i * POSFIELD_NUM + POSFIELD_X ] = (short)dx;
    		font.m_posData[ i * POSFIELD_NUM + POSFIELD_Y ] = (short)dy;
    		font.m_posData[ i * POSFIELD_NUM + POSFIELD_WIDTH ] = (short)width;

    		// copy char pixels into the font image data
    		int[] newData = new int[ width * maxHeight ];
    		text.getRGB( newData, 0, width, 0, 0, width, maxHeight );
    		
    		// y_ walks the glyph's columns and x_ its rows, copying each pixel to (dx + y_, dy +
    		// x_) in the sheet.
    		for( int y_ = 0 ; y_ < width ; y_ ++ )
    		{
    			for( int x_ = 0 ; x_ < maxHeight ; x_ ++ )
    			{
    				values[ maxWidth * ( dy + x_ ) + dx + y_] = newData[ x_ * width + y_ ];
    			}
    		}
    		
    		// move offset for next char
    		dx += width;
    	}
    	
    	// create image from image data
    	Image fontImage = Image.createRGBImage( values, maxWidth, dy + maxHeight, true );
    	// setImage keeps the image because the new font's m_mode is still MODE_BITMAP.
    	font.setImage( fontImage );
    	
    	return font;
    	
    }
    

    /**
     * Calculates which chars are included in the specified string
     * @param characters string which defines the chars to be handled
     * @param sorted specifies if the characters are to be sorted (by char code)
     * @return array of characters, duplicates kept (sorted if specified)
     */
    public static final char[] calcCharacters( String characters, boolean sorted )
    {
        // get all characters
        StringBuffer charVec = new StringBuffer();
        for( int j = 0 ; j < characters.length( ) ; j ++ )
        {
            characters.charAt( j );
            charVec.append(""+characters.charAt(j));
        }
        
        char[] charArray = new char[ charVec.length() ];
        charVec.getChars( 0, charArray.length, charArray, 0 );
                
        // sort by char code
        char tmp;
        // Exchange sort, quadratic in length: "cab" becomes "abc", and duplicates end up adjacent.
        if( sorted )
            for( int i = 0; i < charArray.length; i++ )
            {
                for( int j = i + 1; j < charArray.length; j++ )
                {
                    if( charArray[ j ] < charArray[ i ] )
                    {
                        // swap
                        tmp = charArray[ i ];
                        charArray[ i ] = charArray[ j ];
                        charArray[ j ] = tmp;
                    }
                }
            }
        
        return charArray;
    }    
    
    /**
     * Only lattice glyphs use this colour; it applies to later draws.
     */
    public void setColor( int newColor )
    {
    	m_color = newColor;
    }
    
    public int getMaxCharWidth()
    {
    	return m_maxCharWidth;
    }
}
