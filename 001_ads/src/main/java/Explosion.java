import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class Explosion
{
	// Explosion parameters
	public static final int WIDTH_NORMAL_EXPLOSION	= 62;		// Width of explosion
	public static final int HEIGHT_NORMAL_EXPLOSION	= 55;		// Height in pixels
	public static final int WIDTH_SPARK_EXPLOSION	= 8;		// Width of explosion
	public static final int HEIGHT_SPARK_EXPLOSION	= 8;		// Height in pixels
	public static final int WIDTH_SMOKE_EXPLOSION= 20;		// Width of explosion
	public static final int HEIGHT_SMOKE_EXPLOSION	= 20;		// Height in pixels
	public static final int WIDTH_LASER_IMPACT	= 30;		// Width of explosion
	public static final int HEIGHT_LASER_IMPACT	= 30;		// Height in pixels
	public static final int EXPLOSION_DELTA  = 4;

	public static Image imgExplosion;							// The image of explosion
	public static Image imgSparks;
	public static Image imgSmoke;
	public static Image imgRock;
	public static Image imgLaserGlare;

	public static int[] explosionParam;							// Type, X, Y, Speed, Frame, Nb Frame, Vertical speed
	public static int explosionCurrentMax;				// Number of slots in use (highest active slot + 1)

	// Explosion parameters
	public static final int	EXPLOSION_PARAM_TYPE		= 0;
	public static final int	EXPLOSION_PARAM_XPOS		= 1;
	public static final int	EXPLOSION_PARAM_YPOS		= 2;
	public static final int	EXPLOSION_PARAM_SPEED	= 3;
	public static final int	EXPLOSION_PARAM_FRAME	= 4;
	public static final int EXPLOSION_PARAM_MAXFRAME = 5;
	public static final int EXPLOSION_PARAM_UPSPEED = 6;
	public static final int EXPLOSION_PARAM_MAX		= 7;
	public static final int MAX_EXPLOSION = 164;

	public static final int EXPLOSION_TYPE_NONE	= -1;

	// Type of explosions
	public static final int EXPLOSION_NORMAL   = 0;			// Big explosion
	public static final int EXPLOSION_NUKE	   = 1;			// Nuclear explosion
	public static final int EXPLOSION_SPARK	   = 2;		// Spark explosion
	public static final int EXPLOSION_SIMPLESPARK = 3;
	public static final int EXPLOSION_MINI	   = 4;			// Small explosion
	public static final int EXPLOSION_FIREWORKS = 5;
	public static final int EXPLOSION_SMOKE = 6;
	public static final int EXPLOSION_ROCK = 7;
	public static final int EXPLOSION_LASER = 8;
	public static final int EXPLOSION_SIMPLESPARK2 = 9;
	public static final int EXPLOSION_BOOSTER = 10;

	// Explosion number of frames
	public static final int EXPLOSION_FRAME_NORMALMAX = 10;
	public static final int EXPLOSION_FRAME_NUKEMAX = 8;					// Number of explosion frames
	public static final int EXPLOSION_FRAME_SPARKMAX = 4;					// Number of explosion frames
	public static final int EXPLOSION_FRAME_MINIMAX  = 5;
	public static final int EXPLOSION_FRAME_SMOKEMAX = 6;
	public static final int EXPLOSION_FRAME_LASERMAX = 2;
	public static final int EXPLOSION_FRAME_LASERSPARKMAX = 3;



	/**
	 * Loads one image per call; an unmatched id loads nothing. draw needs all five images before a
	 * matching type is drawn.
	 */
	static void init(int nImageId)
	{
		// Loads the graphics from the JAR file
		switch (nImageId) {
			case 35:
				imgExplosion = gameTopLevel.getImage("/explosion.png");
				break;
			case 36:
				imgSparks = gameTopLevel.getImage("/spark.png");
				break;
			case 37:
				imgSmoke = gameTopLevel.getImage("/smoke.png");
				break;
			case 38:
				imgRock = gameTopLevel.getImage("/smallrock.png");
				break;
			case 39:
				imgLaserGlare = gameTopLevel.getImage("/laserglare.png");
				break;
		}
	}

   static void initLevel()
	{
		// Allocate the parameter array and mark every slot as free
		explosionParam = new int[MAX_EXPLOSION*EXPLOSION_PARAM_MAX];

		for (int i=0;i<MAX_EXPLOSION;i++)
			explosionParam[i*EXPLOSION_PARAM_MAX+EXPLOSION_PARAM_TYPE] = EXPLOSION_TYPE_NONE;

		explosionCurrentMax = 0;

	}

	 static void closeLevel()
	{
		// Release the parameter array
		explosionParam = null;
	}


	/**
	 * Adds one explosion in the first free slot and silently drops it when all MAX_EXPLOSION slots
	 * are busy. The type is written before the type-specific setup, so the nested generate calls
	 * below cannot reuse this slot.
	 */
	static void generate( int nX, int nY, int nType, int nSpeed )
	{
		// Find a free explosion index
		int i=0,j=0;

		while (i<MAX_EXPLOSION)
		{
			// A slot is free only while its type is EXPLOSION_TYPE_NONE. initLevel must run first,
			// or the array is null or still holds zeros, which read as EXPLOSION_NORMAL.
			if (explosionParam[j+EXPLOSION_PARAM_TYPE] == EXPLOSION_TYPE_NONE) break;
			i++;
			j+=EXPLOSION_PARAM_MAX;

		}

		if (i==MAX_EXPLOSION) return; // No explosion slots available

		// Keeps explosionCurrentMax as the highest used slot plus one, so update and draw never
		// scan past it.
		if (explosionCurrentMax<i+1)
			explosionCurrentMax = i+1;							// Update the number of slots in use

		explosionParam[j+EXPLOSION_PARAM_TYPE]	= nType;	// Set the explosion type
		explosionParam[j+EXPLOSION_PARAM_XPOS]	= nX;	// Set the starting X
		explosionParam[j+EXPLOSION_PARAM_YPOS]	= nY;	// Set the starting Y
		explosionParam[j+EXPLOSION_PARAM_SPEED]	= nSpeed;		// Set its speed
		explosionParam[j+EXPLOSION_PARAM_FRAME]	= 0;		// Starting animation frame
		// Type specific setup
		switch (nType)
		{
		case EXPLOSION_FIREWORKS:
			explosionParam[j+EXPLOSION_PARAM_MAXFRAME] = 12;
			// nextInt can be negative and % keeps the sign, so this gives -7..3. Negative values
			// throw the spark upward first.
			explosionParam[j+EXPLOSION_PARAM_UPSPEED] = Enemy.rnd.nextInt()%6-2;
			break;
		case EXPLOSION_SIMPLESPARK2:
			// Starts two frames early. Draw skips negative frames, so the spark stays hidden for
			// its first two updates.
			explosionParam[j+EXPLOSION_PARAM_FRAME]	= -2;
		case EXPLOSION_SIMPLESPARK:
			explosionParam[j+EXPLOSION_PARAM_MAXFRAME] = 4;
			// Stored as a plain spark, so the shared EXPLOSION_SPARK drawing and its 4-frame strip
			// apply.
			explosionParam[j+EXPLOSION_PARAM_TYPE] = EXPLOSION_SPARK;
			break;
		case EXPLOSION_SPARK:
			explosionParam[j+EXPLOSION_PARAM_MAXFRAME] = EXPLOSION_FRAME_SPARKMAX;
			for (int k=0;k<3;k++)
			{
				// Each child takes its own slot. One spark uses up to 5 slots in total when enough
				// are free.
				generate(nX+0,nY+0,EXPLOSION_FIREWORKS,nSpeed+Enemy.rnd.nextInt()%5);
			}
			generate(nX+0,nY+0,EXPLOSION_SMOKE,nSpeed+Enemy.rnd.nextInt()%3-2);
			break;
		case EXPLOSION_NUKE:
			explosionParam[j+EXPLOSION_PARAM_MAXFRAME] = EXPLOSION_FRAME_NUKEMAX;
			break;
		case EXPLOSION_BOOSTER:
			explosionParam[j+EXPLOSION_PARAM_MAXFRAME] = EXPLOSION_FRAME_SPARKMAX;
			// Starts at -2, so it is hidden for two updates, like the delayed simple spark.
			explosionParam[j+EXPLOSION_PARAM_FRAME]	= -2;
			break;
		case EXPLOSION_LASER:
			explosionParam[j+EXPLOSION_PARAM_SPEED]	= nSpeed;
			explosionParam[j+EXPLOSION_PARAM_MAXFRAME] = EXPLOSION_FRAME_LASERMAX;
			explosionParam[j+EXPLOSION_PARAM_FRAME]	=  0;
			// Moves it back by half of the 30-pixel glare, so the image centres on the given
			// point.
			explosionParam[j+EXPLOSION_PARAM_XPOS] -= 15;
			explosionParam[j+EXPLOSION_PARAM_YPOS] -= 15;
			break;
		case EXPLOSION_MINI:
			explosionParam[j+EXPLOSION_PARAM_MAXFRAME] = EXPLOSION_FRAME_MINIMAX;
			for (int k=0;k<4;k++)
			{
				// Children start at the centre of the 62x55 normal frame, at nX+31, nY+27.
				generate(nX+WIDTH_NORMAL_EXPLOSION/2,nY+HEIGHT_NORMAL_EXPLOSION/2,EXPLOSION_FIREWORKS,nSpeed+Enemy.rnd.nextInt()%8);
			}
			generate(nX+WIDTH_NORMAL_EXPLOSION/2,nY+HEIGHT_NORMAL_EXPLOSION/2,EXPLOSION_SMOKE,nSpeed+Enemy.rnd.nextInt()%3-2);
			break;
		case EXPLOSION_NORMAL:
			explosionParam[j+EXPLOSION_PARAM_MAXFRAME] = EXPLOSION_FRAME_NORMALMAX;
			// Add fireworks
			for (int k=0;k<8;k++)
			{
				generate(nX+WIDTH_NORMAL_EXPLOSION/2,nY+HEIGHT_NORMAL_EXPLOSION/2,EXPLOSION_FIREWORKS,nSpeed+Enemy.rnd.nextInt()%8);
			}
			// Add smoke
			for (int k=0;k<4;k++)
			{
				generate(nX+WIDTH_NORMAL_EXPLOSION/2,nY+HEIGHT_NORMAL_EXPLOSION/2,EXPLOSION_SMOKE, nSpeed + Enemy.rnd.nextInt()%3 - 2);
			}
			break;
		case EXPLOSION_SMOKE:
			// Smoke drifts at about half the given speed, plus a random -1..1.
			explosionParam[j+EXPLOSION_PARAM_SPEED] /= 2;
			explosionParam[j+EXPLOSION_PARAM_SPEED] += Enemy.rnd.nextInt()%2;
			// Three updates per drawn cell, so 18 frames show the 6 smoke cells (frame/3 = 0..5).
			explosionParam[j+EXPLOSION_PARAM_MAXFRAME] = 3*EXPLOSION_FRAME_SMOKEMAX;
			// Always -3..-1, so smoke only ever rises at a constant speed.
			explosionParam[j+EXPLOSION_PARAM_UPSPEED] = -Math.abs((Enemy.rnd.nextInt()%3))-1;
			break;
		case EXPLOSION_ROCK:
			explosionParam[j+EXPLOSION_PARAM_SPEED] = nSpeed;
			// Effectively never ends by frame count. A rock is removed only once it falls below
			// the screen.
			explosionParam[j+EXPLOSION_PARAM_MAXFRAME] = 32767;
			// Starts rising at 5..8 pixels per update. Update adds 1 per update as gravity.
			explosionParam[j+EXPLOSION_PARAM_UPSPEED] = -Math.abs((Enemy.rnd.nextInt()%4))-5;
			break;
		}
   }


	/**
	 * Only trims free slots off the top. Free slots below the highest active one stay inside the
	 * scanned range.
	 */
	static void recomputeMaxExplosion()
	{
		// Recomputes the number of slots in use according to the disabled explosions
		if (explosionCurrentMax>0)
		{
			// Finds the maximum
			while (explosionParam[(explosionCurrentMax-1)*EXPLOSION_PARAM_MAX+EXPLOSION_PARAM_TYPE] == EXPLOSION_TYPE_NONE)
			{
				explosionCurrentMax--;
				// Stops at zero so the next check does not read index -1.
				if (explosionCurrentMax ==0) break;
			}
		}
	}

	/**
	 * Move and animate all the explosions.
	 * Explosions are disabled when their animation ends or when they fall below the screen.
	 */
	static void update()
	{
		// Moves all the explosions
		for (int i=0,j=0;i<explosionCurrentMax;i++,j+=EXPLOSION_PARAM_MAX)
		{
			// Frames are advanced before the end check. Types that start at -2 still reach their
			// MAXFRAME, because the count is compared with == and only ever rises by one.
			if (explosionParam[j+EXPLOSION_PARAM_TYPE] != EXPLOSION_TYPE_NONE) // If slot active
			{
				// Update position
				explosionParam[j+EXPLOSION_PARAM_XPOS]+=explosionParam[j+EXPLOSION_PARAM_SPEED]; // Move explosion
				explosionParam[j+EXPLOSION_PARAM_FRAME]++;
				if (explosionParam[j+EXPLOSION_PARAM_TYPE] == EXPLOSION_SIMPLESPARK2)
				{
					if (explosionParam[j+EXPLOSION_PARAM_FRAME] == 0)
						explosionParam[j+EXPLOSION_PARAM_FRAME]++;
				}
				if (explosionParam[j+EXPLOSION_PARAM_TYPE] == EXPLOSION_BOOSTER)
					explosionParam[j+EXPLOSION_PARAM_YPOS] += EXPLOSION_DELTA;
				if ((explosionParam[j+EXPLOSION_PARAM_TYPE] == EXPLOSION_FIREWORKS) || (explosionParam[j+EXPLOSION_PARAM_TYPE] == EXPLOSION_ROCK))
				{
					explosionParam[j+EXPLOSION_PARAM_YPOS] += explosionParam[j+EXPLOSION_PARAM_UPSPEED];
					explosionParam[j+EXPLOSION_PARAM_UPSPEED]++;
				}
				if (explosionParam[j+EXPLOSION_PARAM_TYPE] == EXPLOSION_SMOKE)
				{
					explosionParam[j+EXPLOSION_PARAM_YPOS] += explosionParam[j+EXPLOSION_PARAM_UPSPEED];
				}
				// The comparison uses ==, so MAXFRAME must be reachable from the starting frame by
				// steps of +1.
				if (explosionParam[j+EXPLOSION_PARAM_FRAME] == explosionParam[j+EXPLOSION_PARAM_MAXFRAME])
				{
					explosionParam[j+EXPLOSION_PARAM_TYPE] = EXPLOSION_TYPE_NONE;
					// Recompute the number of slots in use
					recomputeMaxExplosion();
				}
				// Check if explosion is below the screen
				// Disable it and recompute the number of slots in use
				if (explosionParam[j+EXPLOSION_PARAM_YPOS] > MOBCanvas.CANVAS_HEIGHT)
				{
						// A slot may be freed twice in one pass, by the end check and by this one.
						// The second write only repeats the free marker.
						explosionParam[j+EXPLOSION_PARAM_TYPE] = EXPLOSION_TYPE_NONE;
						recomputeMaxExplosion();
				}
			}
		}
	}


	/**
	 * Draws the active explosions.
	 *
	 * @param g - The Graphics object to draw to.
	 */
	static void draw(Graphics g)
	{
		// Draw all the explosions
		for (int i=0,j=0;i<explosionCurrentMax;i++,j+=EXPLOSION_PARAM_MAX)
		{
			// Negative frames are the delay used by simple spark 2 and the booster. They are
			// skipped here so drawRegion never gets a negative source X.
			if ((explosionParam[j+EXPLOSION_PARAM_TYPE] != EXPLOSION_TYPE_NONE) && (explosionParam[j+EXPLOSION_PARAM_FRAME] >= 0))
			{
				switch (explosionParam[j+EXPLOSION_PARAM_TYPE])
				{
				case EXPLOSION_MINI:
				case EXPLOSION_NORMAL:
					// Draw  a small sprites frame
					g.drawRegion( imgExplosion,					 // Image
								  explosionParam[j+EXPLOSION_PARAM_FRAME]*WIDTH_NORMAL_EXPLOSION,						 // origin X
								  0,															 // origin Y
								  WIDTH_NORMAL_EXPLOSION,									 // width
								  HEIGHT_NORMAL_EXPLOSION,									 // height
								  Sprite.TRANS_NONE,												 // transformation
								  explosionParam[j+EXPLOSION_PARAM_XPOS],						 // x destination
								  explosionParam[j+EXPLOSION_PARAM_YPOS],						 // y destination
								  Graphics.TOP | Graphics.LEFT); // display anchor, top left
					break;

				case EXPLOSION_SPARK:
				case EXPLOSION_BOOSTER:
					// Draw  a small sprites frame
					g.drawRegion( imgSparks,					 // Image
								  explosionParam[j+EXPLOSION_PARAM_FRAME]*WIDTH_SPARK_EXPLOSION,						 // origin X
								  0,															 // origin Y
								  WIDTH_SPARK_EXPLOSION,									 // width
								  HEIGHT_SPARK_EXPLOSION,									 // height
								  Sprite.TRANS_NONE,												 // transformation
								  explosionParam[j+EXPLOSION_PARAM_XPOS],						 // x destination
								  explosionParam[j+EXPLOSION_PARAM_YPOS],						 // y destination
								  Graphics.TOP | Graphics.LEFT); // display anchor, top left
					break;

				case EXPLOSION_NUKE:
					// Full screen flash, colour depends on the frame
					switch (explosionParam[j+EXPLOSION_PARAM_FRAME])
					{
					case 0:
					case 1:
						// Frames 0 and 1 fill the screen black, then red, white and two greys.
						// With EXPLOSION_FRAME_NUKEMAX = 8, every frame from 0 to 7 sets a colour.
						g.setColor(0,0,0);
						break;
					case 2:
						g.setColor(255,0,0);
						break;
					case 3:
						g.setColor(255,255,255);
						break;
					case 4:
					case 5:
						g.setColor(128,128,128);
						break;
					case 6:
					case 7:
						g.setColor(64,64,64);
						break;
					}
					g.fillRect(0,0,MOBCanvas.CANVAS_WIDTH,MOBCanvas.CANVAS_HEIGHT);
					break;
				case EXPLOSION_FIREWORKS:
					g.drawRegion( imgSparks,					 // Image
								  (explosionParam[j+EXPLOSION_PARAM_FRAME]/3)*WIDTH_SPARK_EXPLOSION,						 // origin X
								  0,															 // origin Y
								  WIDTH_SPARK_EXPLOSION,									 // width
								  HEIGHT_SPARK_EXPLOSION,									 // height
								  Sprite.TRANS_NONE,												 // transformation
								  explosionParam[j+EXPLOSION_PARAM_XPOS],						 // x destination
								  explosionParam[j+EXPLOSION_PARAM_YPOS],						 // y destination
								  Graphics.TOP | Graphics.LEFT); // display anchor, top left
					break;
				case EXPLOSION_ROCK:
					g.drawImage( imgRock,					 // Image
							     explosionParam[j+EXPLOSION_PARAM_XPOS],						 // x destination
								 explosionParam[j+EXPLOSION_PARAM_YPOS],						 // y destination
								 Graphics.TOP | Graphics.LEFT); // display anchor, top left
					break;
				case EXPLOSION_SMOKE:

					// Draw  a small sprites frame
					g.drawRegion( imgSmoke,					 // Image
								  (explosionParam[j+EXPLOSION_PARAM_FRAME]/3)*WIDTH_SMOKE_EXPLOSION,						 // origin X
								  0,															 // origin Y
								  WIDTH_SMOKE_EXPLOSION,									 // width
								  HEIGHT_SMOKE_EXPLOSION,									 // height
								  Sprite.TRANS_NONE,												 // transformation
								  explosionParam[j+EXPLOSION_PARAM_XPOS],						 // x destination
								  explosionParam[j+EXPLOSION_PARAM_YPOS],						 // y destination
								  Graphics.TOP | Graphics.LEFT); // display anchor, top left
					break;
				case EXPLOSION_LASER:
					// Draw  a random laser glare frame
					g.drawRegion( imgLaserGlare,					 // Image
								  WIDTH_LASER_IMPACT*(Math.abs(Enemy.rnd.nextInt())%3),						 // origin X
								  0,															 // origin Y
								  WIDTH_LASER_IMPACT,									 // width
								  HEIGHT_LASER_IMPACT,									 // height
								  Sprite.TRANS_NONE,												 // transformation
								  explosionParam[j+EXPLOSION_PARAM_XPOS],						 // x destination
								  explosionParam[j+EXPLOSION_PARAM_YPOS],						 // y destination
								  Graphics.TOP | Graphics.LEFT); // display anchor, top left
					break;

				}
			}

		} // end FOR
	} // end draw

}
