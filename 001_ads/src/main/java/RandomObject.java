import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class RandomObject
{
	static final public int MILE_DIVIDER = 2500;

	public static final int RANDOM_OBJECT_MIN_DISTANCE = 250; //Minimum distance that will pass between you and next obstacle
	public static final int RANDOM_OBJECT_DELTAY = -12; //Top offset of obstacles , they are usually placed on ground level
	public static final int RANDOM_OBJECT_MIN_DISTANCE_TOEND = 300; //This is the minimum distance to the end of level that
									  //has to be kept for an obstacle to be spawned

	//Offsets for drawing the mile markers
	public static final int MILEMARKER_DELTA_X = 8;
	public static final int MILEMARKER_DELTA_Y = 12;
	public static final int GASSTATION_DELTA_Y = -10;

	public static final int CRATER_DELTA_Y = 3;
	public static final int NUKE_ADD_Y = 30;

	public static Image imgMileMarker;
	public static Image imgMileText;
	public static Image imgGasStation;
	public static Image imgNukeTop;
	public static Image imgNukeBottom;

	/**
	 * nukePosX is kept at four times screen pixels and divided by 4 when drawn; nukePosY of -10000
	 * means no nuke is active.
	 */
	public static int nukePosX, nukePosY, nukeParam;

	public static Image imgCraters;
	public static Image imgPlasmaMark;


	static public int randomObjectPosX, randomObjectPosY; //position of the current random object (not craters)

	/**
	 * The meaning of param depends on type: the mile number for OBJECT_MILE and an index into
	 * imgRandomObject for OBJECT_NORMAL.
	 */
	static public int type, param, width, nextDistance, objFrequency;

	//Images of the normal obstacles
	public static Image[] imgRandomObject;

	static public int oldDistanceToEnd;
	static public int[] cratersParams;
	static public int cratersCurrentMax;


	//Crater param offsets
	public static final int CRATERS_PARAM_TYPE = 0;
	public static final int CRATERS_PARAM_POSX = 1;
	public static final int CRATERS_PARAM_TIME = 2;
	public static final int CRATERS_PARAM_MAX = 3;

	//Crater maximum
	public static final int CRATERS_MAX = 8 * 3;

	//Crater types //0,1,2,3,4: Different crater frames, 5: plasma mark
	public static final int CRATER_TYPE_NONE = -1;
	/**
	 * Values 0 to 4 are drawn as frames of imgCraters, cut as halves of its width; addCrater only
	 * ever picks 0 or 1.
	 */
	public static final int CRATER_TYPE_0 = 0;
	public static final int CRATER_TYPE_1 = 1;
	public static final int CRATER_TYPE_2 = 2;
	public static final int CRATER_TYPE_3 = 3;
	public static final int CRATER_TYPE_4 = 4;
	/**
	 * Any type of 5 or more is drawn as a plasma mark, because drawCraters tests the type against
	 * 5.
	 */
	public static final int CRATER_TYPE_PLASMA = 5;

	public static final int OBJECT_NONE = -1;
	public static final int OBJECT_MILE = 1;
	public static final int OBJECT_NORMAL = 2;
	public static final int OBJECT_GAS = 3;

	//INIT START
	//Used elements for creating obstacles

	static void init(int part)
	{
		// Each call loads one image, so the loader can spread image loading over several frames;
		// part values outside 80 to 86 do nothing.
		switch (part)
		{
		case 80:
			imgMileMarker = gameTopLevel.getImage("/milemarker.png");
			break;
		case 81:
			imgMileText = gameTopLevel.getImage("/miletext.png");
			break;
		case 82:
			imgGasStation = gameTopLevel.getImage("/gasstation.png");
			break;
		case 83:
			imgCraters = gameTopLevel.getImage("/crater.png");
			break;
		case 84:
			imgPlasmaMark = gameTopLevel.getImage("/bulletglow.png");
			break;
		case 85:
			imgNukeTop = gameTopLevel.getImage("/nuketop.png");
			break;
		case 86:
			imgNukeBottom = gameTopLevel.getImage("/nukebot.png");
			break;
		}
	}

	//Init for the whole level
	static void initLevel(int level, int position, int mountains, int frequency)
	{
		type = -1; //Default is 'no random object on screen'
		// This seeds the mile check in update so that no marker fires on the first frame of the
		// level.
		oldDistanceToEnd = Landscape.distanceLevel - Landscape.landscapePos;

		//Set maximum Y for random objects
		randomObjectPosY = MOBCanvas.CANVAS_HEIGHT - Landscape.imgGround.getHeight() + position + RANDOM_OBJECT_DELTAY;

		//Copy frequency of random objects
		objFrequency = frequency;

		//Set next obstacle
		nextDistance = RANDOM_OBJECT_MIN_DISTANCE +
					   (Math.abs(Enemy.rnd.nextInt()) % frequency);

		//Set crater params
		cratersParams = new int[CRATERS_MAX * 3];
		for (int i = 0; i < CRATERS_MAX; i++)
			cratersParams[(i * 3) + CRATERS_PARAM_TYPE] = CRATER_TYPE_NONE;
		cratersCurrentMax = 0;

		nukePosY = -10000;
	}






	//Deallocate tables and other like temporary mem
	static void closeLevel()
	{
		cratersParams = null; //Delete craters
		gameTopLevel.destruct(imgRandomObject);
		imgRandomObject = null;
	}


	static void generateEnd()
	{
		// Levels numbered 512 or above get no gas station at the end.
		if (inGame.levelNb >= 512)
			return;

		type = OBJECT_GAS;
		param = 0;
		randomObjectPosX = MOBCanvas.CANVAS_WIDTH;
		width = imgGasStation.getWidth();
	}


	//Adds crater at given x position to the map
	static void addCrater(int x, boolean plasma)
	{
		int i;

		//Find free crater array space, if it is not available, do not add this crater
		for (i = 0; i < CRATERS_MAX; i++)
			if (cratersParams[(i * 3) + CRATERS_PARAM_TYPE] == CRATER_TYPE_NONE)
				break;
		// When all slots are in use, the new crater is dropped without any signal.
		if (i >= CRATERS_MAX)
			return;

		// cratersCurrentMax is one past the highest used slot, so the loops can stop early.
		if (cratersCurrentMax < i + 1)
			cratersCurrentMax = i + 1;

		if (plasma == false)
		{
			//Adding a regular crater
			//Set random crater type (0,1)
			cratersParams[(i * 3) + CRATERS_PARAM_TYPE] = Math.abs(
				Enemy.rnd.nextInt() % 2);

			// Five explosions go off at the impact point, with random offsets from -3 to 1.
			for (int y = 0; y < 5; y++)
				Explosion.generate(x, randomObjectPosY + CRATER_DELTA_Y,
								   7, (Math.abs(
					Enemy.rnd.nextInt() % 5) - 3));
		}
		else
		{
			//Adding a plasma mark
			cratersParams[(i * 3) + CRATERS_PARAM_TYPE] = CRATER_TYPE_PLASMA;
			cratersParams[(i * 3) + CRATERS_PARAM_TIME] = 0;
		}

		// Division binds before subtraction, so this is x - width/4, which centres a frame of half
		// the sheet width on x.
		cratersParams[(i * 3) + CRATERS_PARAM_POSX] = x - (imgCraters.getWidth() / 2) /
			2;
	}



	static void recomputeMaxCrater()
	{
		//Update maximum crater index value
		if (cratersCurrentMax > 0)
		{
			// This trims the count until the top slot is in use, so loops never walk past the last
			// live crater.
			while (cratersParams[((cratersCurrentMax - 1) * 3) +
				   CRATERS_PARAM_TYPE] == CRATER_TYPE_NONE)
			{
				cratersCurrentMax--;
				if (cratersCurrentMax == 0)
					break;
			}
		}
	}

	//Simulates movement of craters, random objects and the nuke
	static void update()
	{
		int curLevelDistance;

		curLevelDistance = Landscape.distanceLevel - Landscape.landscapePos;


		if (nukePosY != -10000)
		{
			if (nukeParam > 0)
			{
				nukeParam = nukeParam - 4;
				for (int i = 0; i < 2; i++)
					Explosion.generate((Math.abs(Enemy.rnd.nextInt() %
							MOBCanvas.CANVAS_WIDTH)),
							(Math.abs(Enemy.rnd.nextInt() %
								MOBCanvas.CANVAS_HEIGHT)),
							0,
							0
							);
			}
			nukePosY--;
			nukePosX -= 2;
			// Leaving the screen on the left or off the top hides the nuke again.
			if ((nukePosX / 4) < (-(imgNukeTop.getWidth() * 2)) ||
				nukePosY <
				(-(imgNukeTop.getHeight() + imgNukeBottom.getHeight())))
				nukePosY = -10000;
		}



		// Once the level distance runs out, nothing scrolls; plasma marks still age so that they
		// fade away.
		if (curLevelDistance <= 0)
		{
			//We're on the rest-stop, still update craters

			for (int y = 0, i = 0; y < cratersCurrentMax; y++, i += 3)
			{
				if (cratersParams[i + CRATERS_PARAM_TYPE] == CRATER_TYPE_PLASMA)
				{
					cratersParams[i + CRATERS_PARAM_TIME]++;
					// A mark lasts 36 frames; drawCraters shows TIME/12, which gives frames 0, 1
					// and 2.
					if (cratersParams[i + CRATERS_PARAM_TIME] > (3 * 12 - 1))
					{
						cratersParams[i + CRATERS_PARAM_TYPE] = CRATER_TYPE_NONE;
						recomputeMaxCrater();
					}
				}
			}
			return;
		}

		//Update craters
		for (int cratery = 0, i = 0; cratery < cratersCurrentMax; cratery++, i += 3)
		{
			if (cratersParams[i + CRATERS_PARAM_TYPE] != CRATER_TYPE_NONE)
				cratersParams[i + CRATERS_PARAM_POSX] -= 2;

			if (cratersParams[i + CRATERS_PARAM_TYPE] == CRATER_TYPE_PLASMA)
			{
				cratersParams[i + CRATERS_PARAM_TIME]++;
				if (cratersParams[i + CRATERS_PARAM_TIME] > (3 * 12 - 1))
				{
					cratersParams[i + CRATERS_PARAM_TYPE] = CRATER_TYPE_NONE;
					recomputeMaxCrater();
					// The slot is now free, so the edge test below is skipped.
					continue;
				}
			}

			//Crater scrolled off the left edge
			if (cratersParams[i + CRATERS_PARAM_POSX] < (-(imgCraters.getWidth() / 2)))
			{
				cratersParams[i + CRATERS_PARAM_TYPE] = CRATER_TYPE_NONE;
				recomputeMaxCrater();
			}
		}


		if (type != OBJECT_NONE)
		{
			// Every object scrolls 2 pixels per frame, the same speed as the craters.
			randomObjectPosX -= 2;

			//Check if the random object has left the screen
			if (randomObjectPosX < (-width))
				type = OBJECT_NONE;
			// While an object is on screen, the mile check and the oldDistanceToEnd update are
			// skipped this frame.
			return;
		}
		//No random object on screen yet
		else
		{
			nextDistance -= 2;
			if (nextDistance < 0)
			{
				nextDistance = RANDOM_OBJECT_MIN_DISTANCE +
							   (Math.abs(Enemy.rnd.nextInt()) % objFrequency);
				//Do not activate for dummy levels
				if (imgRandomObject.length != 0)
				{
					//If the level is far from ending
					if (curLevelDistance - nextDistance > RANDOM_OBJECT_MIN_DISTANCE_TOEND)
					{
						//Activate following object
						type = OBJECT_NORMAL;
						param = Math.abs(Enemy.rnd.nextInt()) % imgRandomObject.length;
						randomObjectPosX = MOBCanvas.CANVAS_WIDTH;
						width = imgRandomObject[param].getWidth();
					}
				}
			}
		}

		//Mile headers
		if (((oldDistanceToEnd / MILE_DIVIDER) > (curLevelDistance / MILE_DIVIDER)) &&
			curLevelDistance != 0 && inGame.levelNb != 255)
		{
			type = OBJECT_MILE;
			param = curLevelDistance / MILE_DIVIDER;
			randomObjectPosX = MOBCanvas.CANVAS_WIDTH;
			width = imgMileMarker.getWidth();
		}

		//Update old distance variable
		oldDistanceToEnd = curLevelDistance;
	}


	static void drawNuke(Graphics g)
	{
		if (nukePosY != -10000)
		{
			g.drawImage(imgNukeBottom,
						((nukePosX / 4) + imgNukeTop.getWidth() -
						 imgNukeBottom.getWidth()),
						(nukePosY + imgNukeTop.getHeight()),
						Graphics.TOP | Graphics.LEFT);
			// The mirrored half is drawn right beside the plain half, which makes a shape twice
			// the image width.
			g.drawRegion(imgNukeBottom, 0, 0, imgNukeBottom.getWidth(),
						 imgNukeBottom.getHeight(), Sprite.TRANS_MIRROR,
						 ((nukePosX / 4) + imgNukeTop.getWidth()),
						 (nukePosY + imgNukeTop.getHeight()),
						 Graphics.TOP | Graphics.LEFT
				);
			// nukeParam starts at 64 and falls by 4 each frame, so the top part sinks into place
			// over 16 frames.
			g.drawImage(imgNukeTop, nukePosX / 4, nukePosY + nukeParam,
						Graphics.TOP | Graphics.LEFT);
			g.drawRegion(imgNukeTop, 0, 0, imgNukeTop.getWidth(),
						 imgNukeTop.getHeight(), Sprite.TRANS_MIRROR,
						 ((nukePosX / 4) + imgNukeTop.getWidth()),
						 (nukePosY + nukeParam),
						 Graphics.TOP | Graphics.LEFT
				);
		}
	}

	static void activateNuke()
	{
		nukePosY = Landscape.bgPosY + Landscape.imgBg1.getHeight() - NUKE_ADD_Y -
				   imgNukeTop.getHeight() - imgNukeBottom.getHeight();

		nukePosX =
			(((MOBCanvas.CANVAS_WIDTH - (imgNukeTop.getWidth() * 2)) / 2) *
			 4);
		nukeParam = (4 * 16);
	}

	//Draw the specified random objects on the screen
	static void draw(Graphics g)
	{
		switch (type)
		{
		case OBJECT_MILE:
			g.drawImage(imgMileMarker,
						randomObjectPosX,
						randomObjectPosY - imgMileMarker.getHeight(),
						Graphics.TOP | Graphics.LEFT);

			// imgMileText holds five frames side by side, so param must be between 0 and 4.
			g.drawRegion(imgMileText, (imgMileText.getWidth() / 5) * param, 0,
						 imgMileText.getWidth() / 5, imgMileText.getHeight(),
						 Sprite.TRANS_NONE,
						 randomObjectPosX + MILEMARKER_DELTA_X,
						 randomObjectPosY - imgMileMarker.getHeight()
						 + MILEMARKER_DELTA_Y,
						 Graphics.TOP | Graphics.LEFT
				);
			break;

		case OBJECT_NORMAL:
			g.drawImage(imgRandomObject[param],
						randomObjectPosX,
						randomObjectPosY - imgRandomObject[param].getHeight(),
						Graphics.TOP | Graphics.LEFT);
			break;

		case OBJECT_GAS:
			g.drawImage(imgGasStation,
						randomObjectPosX,
						randomObjectPosY -
						(imgGasStation.getHeight() + GASSTATION_DELTA_Y),
						Graphics.TOP | Graphics.LEFT);
			break;
		}
	}

	//Draw craters and plasma marks
	static void drawCraters(Graphics g)
	{
		for (int i = 0, a = 0; i < cratersCurrentMax; i++, a += 3)
		{
			if (cratersParams[a + CRATERS_PARAM_TYPE] == CRATER_TYPE_NONE)
				continue;

			if (cratersParams[a + CRATERS_PARAM_TYPE] < 5)
			{
				g.drawRegion(imgCraters,
							 (imgCraters.getWidth() >> 1) *
							 cratersParams[a + CRATERS_PARAM_TYPE], 0,
							 imgCraters.getWidth() >> 1,
							 imgCraters.getHeight(),
							 Sprite.TRANS_NONE,
							 cratersParams[a + CRATERS_PARAM_POSX],
							 randomObjectPosY + CRATER_DELTA_Y,
							 Graphics.TOP | Graphics.LEFT);
			}
			else //Draw plasma mark
			{
				g.drawRegion(imgPlasmaMark,
							 (imgPlasmaMark.getWidth() / 3) *
							 (cratersParams[a + CRATERS_PARAM_TIME] / 12), 0,
							 imgPlasmaMark.getWidth() / 3,
							 imgPlasmaMark.getHeight(),
							 Sprite.TRANS_NONE,
							 cratersParams[a + CRATERS_PARAM_POSX],
							 randomObjectPosY + CRATER_DELTA_Y,
							 Graphics.TOP | Graphics.LEFT);
			}
		}
	}
}
