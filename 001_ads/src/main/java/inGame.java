/*
 * Runs one level of play and the screen shown after a level is finished. initIngame loads a level
 * pack into images and a short array, then sets up every game object class. Each frame,
 * updateIngame steps the objects, handles nukes, collisions and the pause menu, and returns -1 or
 * an integer code for its caller; drawIngame paints the same state. A hint, a pause menu or a
 * scrolling title can take over input and drawing, and they share the static selection fields and
 * menuGame.strCut. After a level ends, initLevelFinished advances levelNb and saves, then
 * updateLevelFinished and drawLevelFinished run a sliding results panel, and closeLevelFinished
 * releases it.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class inGame
{
	/**
	 * Slide counter for the results panel; the panel is levelFinishedStep*6 pixels tall and stops
	 * growing once that reaches the playfield height below the HUD.
	 */
	static public int levelFinishedStep;
	static public Image imgInsignia;
	static public Image imgDark;
	/**
	 * Lets drawLevelFinished start music 11 only on the first frame the finished panel is drawn in
	 * full.
	 */
	static public boolean firstDarkTime;
	/**
	 * Either -1 or a code (18 or 19) that updateLevelFinished returns instead of its normal code;
	 * it is set only when the matching gameData flag is raised for the first time.
	 */
	static public int specialMessage;

	/**
	 * Pause flag for play itself; the results screen uses outGame.gamePaused instead.
	 */
	static public boolean gamePaused;
	/**
	 * Holds one of the GAMEPAUSE(D)_STATE_ values and selects the branch in both updatePauseIngame
	 * and drawIngame.
	 */
	static public int gamePausedState;
	static public int gamePausedMenuSelection;
	static public int gamePausedOptionSelection;
	/**
	 * In the confirm and restart dialogs, 0 carries out the action and any other value goes back
	 * to the main pause menu; entering either dialog sets it to 1, so the first confirm press does
	 * nothing.
	 */
	static public int gamePausedConfirmSelection;

	final static public int GAMEPAUSED_STATE_MAINMENU=0;
	final static public int GAMEPAUSED_STATE_OPTIONS=1;
	final static public int GAMEPAUSED_STATE_HELP=2;
	final static public int GAMEPAUSE_STATE_CONFIRM=3;
	final static public int GAMEPAUSE_STATE_RESTART=4;
	final static public int GAMEPAUSE_STATE_END=5;
	final static public int GAMEPAUSE_STATE_INSTRUCTIONS=6;
	final static public int GAMEPAUSE_STATE_CREDITS=7;
	/**
	 * Wrap limit for the main pause menu; it must match the five buttons drawn in drawIngame and
	 * the five cases in updatePauseIngame.
	 */
	final static public int MENU_PAUSE_NB_LINES=5;
	/**
	 * Wrap limit for the two option rows, sound and the gameData[3] flag.
	 */
	final static public int MENU_OPTIONS_NB_LINES=2;

	/**
	 * Each status is a single bit, so several can be held in gameStatus at once and tested with &.
	 */
	final static public int GAME_STATUS_START=1;
	final static public int GAME_STATUS_END=2;
	final static public int GAME_STATUS_DEAD=4;
	final static public int GAME_STATUS_OVER=8;
	final static public int GAME_STATUS_QUIT=16;
	final static public int GAME_STATUS_HINT=32;
	final static public int GAME_STATUS_BOSS=64;
	final static public int GAME_STATUS_BOSS_ARRIVING=128;
	
	/**
	 * Awards the level bonus before levelNb is incremented; for example, finishing levelNb 2 adds
	 * 30000 and leaves levelNb at 3. Reaching 3 raises gameData[4], and reaching 9 raises
	 * gameData[510]. If both flags are raised for the first time in one call, the later check wins
	 * and specialMessage ends as 19. Both saves run before it returns, and it returns true on
	 * every path.
	 */
	static public boolean initLevelFinished()
	{
		gameTopLevel.activateSoftkeys(true,true,3);
		// This screen pauses through outGame, so its flag is cleared here rather than gamePaused.
		outGame.gamePaused=false;
		Hero.invincibleTimer=0;
		imgInsignia=gameTopLevel.getImage("/smallinsignia.png");
		imgDark=gameTopLevel.getImage("/trans.png");
		firstDarkTime=true;
		
		levelFinishedStep=0;
		Board.score+=10000*(levelNb+1);
		soundGame.playSound(4);
		specialMessage=-1;
		levelNb++;
		if(levelNb>=3)
		{
			if(saveGame.gameData[4]==0)
				specialMessage=18;
			saveGame.gameData[4]=1;
		}
		if(levelNb>=9)
		{
			if(saveGame.gameData[510]==0)
				specialMessage=19;
			saveGame.gameData[510]=1;
		}
		saveGame.saveCurrentGame();
		saveGame.saveGameData();
		

		return true;
	}
	
	/**
	 * Frees the level objects through closeIngame, then drops the two images loaded in
	 * initLevelFinished and the wrapped lines that drawLevelFinished stored in menuGame.strCut.
	 */
	static public void closeLevelFinished()
	{
		closeIngame();
		imgInsignia=null;
		imgDark=null;
		gameTopLevel.destruct(menuGame.strCut);
		menuGame.strCut=null;
	}
	
	/**
	 * While outGame's pause is open, every frame is handed to it. A confirm press while the panel
	 * is still sliding jumps it to nearly full height and uses up the press. Once the panel is
	 * full, levelNb 9 returns specialMessage or 17 and leaves the music alone, levelNb below 19
	 * swaps music 11 for 10 and returns specialMessage or 16, and anything higher is clamped to 18
	 * and returns 12.
	 */
	static public int updateLevelFinished()
	{
		menuGame.menuSelectionCounter++;
		Board.drawStatus=9;
		if(outGame.gamePaused)
		{
			return outGame.updatePauseOutgame(11);
		}
		if((gameTopLevel.keyDown&0x40000)!=0)
		{
			outGame.pauseOutgame(11);
			return -1;
		}
		if((gameTopLevel.keyDown&0x30020)!=0)
		{
			// The jump sets the step to height/6, which is rounded down. With a height of 280 it
			// becomes 46 (276 pixels), so the panel still grows once more on the next frame, to
			// 47.
			if(levelFinishedStep*6<MOBCanvas.CANVAS_HEIGHT-Board.imgHUD.getHeight())
			{
		        levelFinishedStep = (MOBCanvas.CANVAS_HEIGHT -Board.imgHUD.getHeight())/6;
		        return -1;
			}
			// levelNb was already incremented in initLevelFinished, so 9 here means the level at
			// index 8 was just completed.
			if(levelNb==9)
			{
				if(specialMessage!=-1)
					return specialMessage;
				return 17;
			}
			if(levelNb<19)
			{
				soundGame.stopMusic(11);
		        soundGame.playMusic(10);
		        if(specialMessage!=-1)
				{
					return specialMessage;
				}
				return 16;
			}
			levelNb=18;
			return 12;
		}
		
		// Grows the panel by one step per frame. With 280 pixels under the HUD, it stops at step
		// 47, because 282 is no longer less than 280.
		if(levelFinishedStep*6<MOBCanvas.CANVAS_HEIGHT-Board.imgHUD.getHeight())
		{
			
	        levelFinishedStep++;

		}
		
		return -1;
	}
	
	/**
	 * Draws the frozen game first, then clips to the area below the HUD. A black panel grows
	 * downward in the right third with a white left edge. Only when the panel is strictly taller
	 * than the playfield does it shade the left two-thirds with imgDark tiles and draw the
	 * insignia, texts and statistics. The clip is reset before outGame's pause overlay so that the
	 * overlay can cover the HUD.
	 */
	static public void drawLevelFinished(Graphics g)
	{
		drawIngame(g);
		g.setClip(0,Board.imgHUD.getHeight(),MOBCanvas.CANVAS_WIDTH,MOBCanvas.CANVAS_HEIGHT-Board.imgHUD.getHeight());
        if(levelFinishedStep*6>MOBCanvas.CANVAS_HEIGHT-Board.imgHUD.getHeight())
        {
        	int len=Board.imgHUD.getHeight();
        	if(firstDarkTime)
        	{
        		soundGame.playMusic(11);
        		firstDarkTime=false;
        	}
        	// Tiles imgDark in rows from the HUD bottom to the canvas bottom, with columns from
        	// x=0 while x is below 2/3 width minus 10. A last tile that overhangs is covered by
        	// the panel, which is painted after it.
        	while(len<MOBCanvas.CANVAS_HEIGHT)
        	{
        		int size=0;
        		while(size<(MOBCanvas.CANVAS_WIDTH*2/3-10))
        		{
        			g.drawImage(imgDark,size,len,Graphics.TOP | Graphics.LEFT);
        			
        			size+=imgDark.getWidth();
        		}
        		
        		len+=imgDark.getHeight();
        	}

        }
        
        
        
        g.setColor(0,0,0);
        // The panel starts at 2/3W-10 and is W/3+11 wide; for W=240 that is x=150 with width 91,
        // reaching past the right edge, where the clip cuts it.
        g.fillRect(MOBCanvas.CANVAS_WIDTH*2/3-10,Board.imgHUD.getHeight(),MOBCanvas.CANVAS_WIDTH/3+11,levelFinishedStep*6);
        g.setColor(0xffffff);
        g.drawLine(MOBCanvas.CANVAS_WIDTH*2/3-10,Board.imgHUD.getHeight(),MOBCanvas.CANVAS_WIDTH*2/3-10,Board.imgHUD.getHeight()+levelFinishedStep*6);
        
        if(levelFinishedStep*6>MOBCanvas.CANVAS_HEIGHT-Board.imgHUD.getHeight())
        {
        
	        // The insignia image holds 19 equal frames side by side, and frame levelNb-1 is
	        // picked; after the first level, levelNb is 1, which selects frame 0. The frame is
	        // centred in the strip that starts at 2/3W-8 and is W/3+8 wide, with its bottom at
	        // mid-height.
	        gameTopLevel.topLevel.imageDrawRegion(imgInsignia,imgInsignia.getWidth()/19*(levelNb-1),0,imgInsignia.getWidth()/19,imgInsignia.getHeight(),g,
	        		MOBCanvas.CANVAS_WIDTH*2/3-8+(MOBCanvas.CANVAS_WIDTH/3+8-imgInsignia.getWidth()/19)/2,MOBCanvas.CANVAS_HEIGHT/2-imgInsignia.getHeight());
	        String str=gameTopLevel.topLevel.getUtfText(142);
	        
	        
	        g.setFont(menuGame.font);
	        g.setColor(64,64,64);
	        // Each string is drawn twice, grey at a one-pixel offset and then white on top, which
	        // gives a drop shadow.
	        g.drawString(str,MOBCanvas.CANVAS_WIDTH*2/3-8+(MOBCanvas.CANVAS_WIDTH/3+8-menuGame.font.stringWidth(str))/2+1,MOBCanvas.CANVAS_HEIGHT/2-menuGame.font.getHeight()-imgInsignia.getHeight()+1, g.TOP|g.LEFT);
	        g.setColor(255,255,255);
	        g.drawString(str,MOBCanvas.CANVAS_WIDTH*2/3-8+(MOBCanvas.CANVAS_WIDTH/3+8-menuGame.font.stringWidth(str))/2,MOBCanvas.CANVAS_HEIGHT/2-menuGame.font.getHeight()-imgInsignia.getHeight(), g.TOP|g.LEFT);
	        // cutString fills menuGame.strCut and menuGame.nbLines with lines that fit the panel
	        // width; those lines are freed in closeLevelFinished.
	        menuGame.cutString(gameTopLevel.topLevel.getUtfText(143+levelNb-1),MOBCanvas.CANVAS_WIDTH/3+8);
	        for(int i=0;i<menuGame.nbLines;i++)
	        {
	        	g.setColor(64,64,64); 
	        	g.drawString(menuGame.strCut[i],MOBCanvas.CANVAS_WIDTH*2/3-8+(MOBCanvas.CANVAS_WIDTH/3+8-menuGame.font.stringWidth(menuGame.strCut[i]))/2+1,MOBCanvas.CANVAS_HEIGHT/2+menuGame.font.getHeight()*(i+1)+1,g.TOP|g.LEFT);
	        	g.setColor(255,255,255); 
	        	g.drawString(menuGame.strCut[i],MOBCanvas.CANVAS_WIDTH*2/3-8+(MOBCanvas.CANVAS_WIDTH/3+8-menuGame.font.stringWidth(menuGame.strCut[i]))/2,MOBCanvas.CANVAS_HEIGHT/2+menuGame.font.getHeight()*(i+1),g.TOP|g.LEFT);
	        }
	        // The statistics column starts at one eighth of the height and at x=W/40, and each row
	        // moves down by the title font height plus 4.
	        int len=MOBCanvas.CANVAS_HEIGHT/8;
	        str=gameTopLevel.topLevel.getUtfText(173);
	        menuGame.drawTitle(g,str,(MOBCanvas.CANVAS_WIDTH*2/3-menuGame.getTitleWidth(str))/2,len);
	        len+=MOBCanvas.CANVAS_HEIGHT/12;
	        menuGame.drawTitle(g,gameTopLevel.topLevel.getUtfText(174),MOBCanvas.CANVAS_WIDTH/40,len);
	        len+=(menuGame.imgTitleFont.getHeight()+4);
	        menuGame.drawTitle(g,""+Board.score,MOBCanvas.CANVAS_WIDTH/40,len);
	        len+=(menuGame.imgTitleFont.getHeight()+4);
	        menuGame.drawTitle(g,gameTopLevel.topLevel.getUtfText(175),MOBCanvas.CANVAS_WIDTH/40,len);
	        len+=(menuGame.imgTitleFont.getHeight()+4);
	        menuGame.drawTitle(g,""+Enemy.totalKilledNb,MOBCanvas.CANVAS_WIDTH/40,len);
	        len+=(menuGame.imgTitleFont.getHeight()+4);
	        menuGame.drawTitle(g,gameTopLevel.topLevel.getUtfText(176),MOBCanvas.CANVAS_WIDTH/40,len);
	        len+=(menuGame.imgTitleFont.getHeight()+4);
	        // Integer percentage of enemies killed; for example, 37 of 50 gives 3700/50 = 74%.
	        menuGame.drawTitle(g,""+((Enemy.totalKilledNb*100)/Enemy.totalEnemyNb)+"%",MOBCanvas.CANVAS_WIDTH/40,len);
	        len+=(menuGame.imgTitleFont.getHeight()+4);
	        menuGame.drawTitle(g,gameTopLevel.topLevel.getUtfText(177),MOBCanvas.CANVAS_WIDTH/40,len);
	        len+=(menuGame.imgTitleFont.getHeight()+4);
	        // Equals the bonus added in initLevelFinished, because levelNb has been incremented
	        // since then: 10000*(old+1) is 10000*new.
	        menuGame.drawTitle(g,""+(10000*levelNb),MOBCanvas.CANVAS_WIDTH/40,len);
        }
        g.setClip(0,0,MOBCanvas.CANVAS_WIDTH,MOBCanvas.CANVAS_HEIGHT);
        if(outGame.gamePaused)
			outGame.drawPauseOutgame(g,11);
	}
	
		
	
	/**
	 * Bit set of the GAME_STATUS_ values; initIngame resets it to START alone.
	 */
	static public int gameStatus=0;
	/**
	 * The code treats values from 512 upward as a separate series whose index is levelNb-512, and
	 * treats 255 as its own case; several tests use levelNb&0xff to get the index.
	 */
	static public int levelNb;
	/**
	 * Zero means no reference time yet. drawIngame sets it to zero on every paused frame, so the
	 * time spent paused is never added to the survival time.
	 */
	static public long previousLoopTime;
	
	/**
	 * Big-endian shorts parsed from the level pack; entries 0 to 10 are passed to the object
	 * initialisers in initIngame.
	 */
	static public short currLevelData[];
	final static public int MAX_NUKE_DELAY=50;
	/**
	 * Frames left before another nuke is allowed; it is set to MAX_NUKE_DELAY after each paid nuke
	 * and counted down in updateIngame.
	 */
	static public int delayNuke;
	
	final static public int DANGER_TOP=1;
	final static public int DANGER_DOWN=2;
	final static public int DANGER_LEFT=3;
	final static public int DANGER_RIGHT=4;

	/**
	 * Param1 and Param3 are the revealed widths of text1 and text2, and Param2 and Param4 are how
	 * far their clip windows have moved right while hiding; Idle is the number of frames the text
	 * is held fully shown.
	 */
	static int inGameTextParam1;
	static int inGameTextParam2;
	static int inGameTextParam3;
	static int inGameTextParam4;
	static int inGameTextIdle;
	static String inGameText1;
	static String inGameText2;
	final public static int SPEED_GAMETEXT=6;
	
		
	/**
	 * Removes sign extension, so a byte of -1 becomes 255 rather than -1.
	 */
	public static int ubyte(byte b)
	{
		return b & 0x00FF;
	}



	// Reads the 4-byte little-endian size stored in front of each packed entry
	public static int getFilePackedSize(byte dat[],int pos)
	{
		int size=0;
		// For example, the bytes 0x10, 0x27, 0, 0 give 16 + (39<<8) = 10000.
		size=(ubyte(dat[pos])+(ubyte(dat[pos+1])<<8)+(ubyte(dat[pos+2])<<16)+(ubyte(dat[pos+3])<<24));
		return size;
	}



	
	/**
	 * Maps levelNb to a pack index. From 512 upward it is levelNb-512 taken modulo 9 unless that
	 * is 18; below 512 it is levelNb%9, except that 255 and 18 keep their own value. For example,
	 * 13 loads lvl4.pak, 530 loads lvl18.pak, and 525 loads lvl4.pak.
	 */
	static public boolean initIngame()
	{
		int level=0;
		if(levelNb>=512)
		{
			level=levelNb-512;
			if(level!=18)
				level=level%9;
		}
		else 
			level=levelNb%9;
		if(levelNb==255)
			level=255;
		if(levelNb==18)
			level=18;
		
		
		
		gamePaused=false;
		// The pack is a chain of entries, each a 4-byte size followed by that many bytes;
		// curPtrFile always points at the next size field.
		byte levelData[]=gameTopLevel.getRawData("/lvl"+level+".pak");
		int curPtrFile=0;
		Landscape.imgSky=Image.createImage(levelData,curPtrFile+4,getFilePackedSize(levelData,curPtrFile));
		curPtrFile+=4+getFilePackedSize(levelData,curPtrFile);
		
		Landscape.imgBg1=Image.createImage(levelData,curPtrFile+4,getFilePackedSize(levelData,curPtrFile));
		curPtrFile+=4+getFilePackedSize(levelData,curPtrFile);

		Landscape.imgBg2=Image.createImage(levelData,curPtrFile+4,getFilePackedSize(levelData,curPtrFile));
		curPtrFile+=4+getFilePackedSize(levelData,curPtrFile);

		Landscape.imgGround=Image.createImage(levelData,curPtrFile+4,getFilePackedSize(levelData,curPtrFile));
		curPtrFile+=4+getFilePackedSize(levelData,curPtrFile);
		if(levelNb<512)
			Board.imgMap=gameTopLevel.getImage("/singlemap.png");
		else	
			Board.imgMap=gameTopLevel.getImage("/singlemap.png");
		// Moves past the next entry without reading it, and past one more for levelNb 9 to 17 or
		// 521 to 529; levelNb 18 takes neither extra skip.
		curPtrFile+=4+getFilePackedSize(levelData,curPtrFile);
		if(levelNb>8&&levelNb<18)
			curPtrFile+=4+getFilePackedSize(levelData,curPtrFile);
		if(levelNb>=512)
		{
			if((levelNb-512)>8&&(levelNb-512)<18)
				curPtrFile+=4+getFilePackedSize(levelData,curPtrFile);
		}
		// This entry holds the level table, copied out so that it can be read as pairs of bytes.
		byte lvlDataByte[]=new byte [getFilePackedSize(levelData, curPtrFile)];
		
		System.arraycopy(levelData, curPtrFile+4 , lvlDataByte, 0, getFilePackedSize(levelData, curPtrFile));
		
		currLevelData=new short[lvlDataByte.length/2];
		
		for(int i=0;i<currLevelData.length;i++)
		{
			// Unlike the size prefixes, the table values are big-endian; for example, 0x01, 0xF4
			// gives 500.
			currLevelData[i]=(short)((ubyte(lvlDataByte[i*2])<<8)+(ubyte(lvlDataByte[i*2+1])));
		}
		
		// Skips the entry after the table, plus one more for levelNb below 9 or 512 to 520, and
		// for 255 skips 4 bytes; this leaves the pointer on a single count byte that has no size
		// prefix.
		curPtrFile+=4+getFilePackedSize(levelData,curPtrFile);
		if(levelNb<9)
			curPtrFile+=4+getFilePackedSize(levelData,curPtrFile);
		if(levelNb>=512)
		{
			if((levelNb-512)<9)
				curPtrFile+=4+getFilePackedSize(levelData,curPtrFile);
		}	
		if(levelNb==255)
			curPtrFile+=4;
		// That count gives how many size-prefixed images follow, and each one is decoded into
		// RandomObject.imgRandomObject in pack order.
		int nbRandomObject=levelData[curPtrFile++];
		
		RandomObject.imgRandomObject=new Image[nbRandomObject];
		for(int i=0;i<nbRandomObject;i++)
		{
			RandomObject.imgRandomObject[i]=Image.createImage(levelData,curPtrFile+4,getFilePackedSize(levelData,curPtrFile));
			curPtrFile+=4+getFilePackedSize(levelData,curPtrFile);
		}
	
		// Board gets the mapped pack index, while Boss gets levelNb&0xff; for example, levelNb 513
		// gives Boss 1.
		Board.initLevel(level);
		// Overrides table entry 6 before Landscape reads it: 500 for levelNb 512 and 1000 for
		// later levels in that series.
		if(levelNb==512)
			currLevelData[6]=500;
		else if(levelNb>512)
			currLevelData[6]=1000;
		Landscape.initLevel(level,currLevelData[6],currLevelData[3],currLevelData[4],currLevelData[0],currLevelData[1],currLevelData[2]);
		Hero.initLevel(currLevelData[5]);
		Enemy.initLevel(currLevelData);
		Waves.initLevel(currLevelData,currLevelData[10]+11);
		RandomObject.initLevel(level,currLevelData[5],currLevelData[7],currLevelData[8]);
		Shot.initLevel();
		Explosion.initLevel();
		Bonus.initLevel();
		Boss.initLevel(levelNb&0xff);
		
		
		// Replaces the whole bit set, which also clears QUIT, HINT, BOSS and the other bits left
		// over from an earlier level.
		gameStatus=GAME_STATUS_START;
		// The title number is (levelNb+1)&0xff; for example, 513 shows 2. Levels below 512 also
		// get a second line from text 27 plus the index, levels from 512 get one line, and 255
		// shows text 138 alone.
		if(levelNb!=255)
		{
			if(levelNb<512)
				addGameText(gameTopLevel.topLevel.getUtfText(26)+" "+((levelNb+1)&0xff), gameTopLevel.topLevel.getUtfText(27+(levelNb&0xff)));
			else
				addGameText(gameTopLevel.topLevel.getUtfText(15)+" - "+((levelNb+1)&0xff), null);
		}
		else
			addGameText(gameTopLevel.topLevel.getUtfText(138), null);
		// The first frame drawn only records the time, so the loading time is not added to the
		// survival time.
		previousLoopTime=0;
		delayNuke=0;
		gameTopLevel.activateSoftkeys(false, true,3);
		soundGame.playSound(2);
		return true;
	}
	
	
	/**
	 * Registers five touch zones, numbered 0 to 4. Zones 0 and 1 are the left and right eighth
	 * strips from the HUD down to 30 pixels above the bottom, and zone 2 is the 30-pixel strip
	 * between them at the bottom. Zone 3 is the central play area, and zone 4 is the middle of the
	 * HUD row. For W=240, the side strips are 30 wide and the middle ones 180.
	 */
	static public void initTouchScreenZones()
	{
		Stylus.reset();
		Stylus.addZone(0,Board.imgHUD.getHeight(),MOBCanvas.CANVAS_WIDTH/8,MOBCanvas.CANVAS_HEIGHT-30-Board.imgHUD.getHeight(),0);
		Stylus.addZone(MOBCanvas.CANVAS_WIDTH-MOBCanvas.CANVAS_WIDTH/8,Board.imgHUD.getHeight(),MOBCanvas.CANVAS_WIDTH/8,MOBCanvas.CANVAS_HEIGHT-30-Board.imgHUD.getHeight(),1);
		Stylus.addZone(MOBCanvas.CANVAS_WIDTH/8,MOBCanvas.CANVAS_HEIGHT-30,MOBCanvas.CANVAS_WIDTH-MOBCanvas.CANVAS_WIDTH/4,30,2);		
		Stylus.addZone(MOBCanvas.CANVAS_WIDTH/8,Board.imgHUD.getHeight(),MOBCanvas.CANVAS_WIDTH-MOBCanvas.CANVAS_WIDTH/4,MOBCanvas.CANVAS_HEIGHT-30-Board.imgHUD.getHeight(),3);
		Stylus.addZone(MOBCanvas.CANVAS_WIDTH/8,0,MOBCanvas.CANVAS_WIDTH-MOBCanvas.CANVAS_WIDTH/4,Board.imgHUD.getHeight(),4);	
	}
	
	
	/**
	 * Releases the level data and closes the object classes in almost the reverse of the order
	 * initIngame set them up, with Board last.
	 */
	static public void closeIngame()
	{
		currLevelData=null;
		Boss.closeLevel();
		Bonus.closeLevel();
		Shot.closeLevel();
		Explosion.closeLevel();
		RandomObject.closeLevel();
		Waves.closeLevel();
		Enemy.closeLevel();
		Hero.closeLevel();
		Landscape.closeLevel();
		Board.closeLevel();

		
	}
	
	/**
	 * Treats both as axis-aligned boxes and rejects a pair only when one box ends strictly before
	 * the other starts on an axis, so touching edges count as a hit; for example, x=0 with size 10
	 * against x=10 collides, since 10<10 is false. Boxes that start at the same coordinate are
	 * never rejected on that axis.
	 */
	static public boolean collision(int x1,int y1,int x1Size,int y1Size,int x2,int y2,int x2Size,int y2Size)
	{
		if((y2<y1)&&((y2+y2Size)<y1))
			return false;
		if((y1<y2)&&((y1+y1Size)<y2))
			return false;
		if((x1<x2)&&((x1+x1Size)<x2))
			return false;
		if((x2<x1)&&((x2+x2Size)<x1))
			return false;
		return true;
	}
	
	/**
	 * Does nothing unless gameData[3] is 1, the flag toggled in the options menu. Otherwise it
	 * fills strCut and sets the HINT bit, which makes updateIngame freeze play until a confirm
	 * press clears the bit and frees strCut.
	 */
	static public void pushHint(int textId)
	{
		if(saveGame.gameData[3]==1)
		{
			menuGame.cutString(gameTopLevel.topLevel.getUtfText(textId),MOBCanvas.CANVAS_WIDTH-100);
			gameStatus|=GAME_STATUS_HINT;
		}
	}
	
	
	static public void drawHint(Graphics g)
	{
		// drawDialogBox returns the y at which the single button below it is drawn.
		int len=menuGame.drawDialogBox(g,35,MOBCanvas.CANVAS_WIDTH-70,gameTopLevel.topLevel.getUtfText(185),1);
		menuGame.drawButtonCentered(g,len,80,true,gameTopLevel.topLevel.getUtfText(126));
	}
	
	/**
	 * Returns early if already paused, so a second call neither stops music again nor resets the
	 * menu row.
	 */
	static public void pauseIngame()
	{
		if(gamePaused)
			return;
		gamePaused=true;
		gamePausedState=GAMEPAUSED_STATE_MAINMENU;
		soundGame.stopMusic(14);
		gamePausedMenuSelection=0;
		gameTopLevel.activateSoftkeys(true, true,3);
	}
	/**
	 * Restarts music 12 while the BOSS bit is set, and otherwise music 14 only for levelNb up to
	 * 255, so levels from 512 upward resume without music.
	 */
	static public void unpauseIngame()
	{
		gamePaused=false;
		gameTopLevel.activateSoftkeys(false, true,3);
		if((gameStatus&GAME_STATUS_BOSS)!=0)
			soundGame.playMusic(12);
		else if(levelNb<=255)
			soundGame.playMusic(14);
	}
	/**
	 * Runs one frame of the pause menu state machine. Key masks are tested one after another, so
	 * several actions can take effect in the same frame unless a branch returns first. It returns
	 * 6 after a confirmed quit and 14, 9, 16 or 10 after a confirmed restart; every other path
	 * returns -1.
	 */
	static public int updatePauseIngame()
	{
		switch(gamePausedState)
		{
		case GAMEPAUSED_STATE_MAINMENU:
			// In the main menu this key acts the same as choosing row 0, which resumes play.
			if((gameTopLevel.keyDown&0x40000)!=0)
			{
				unpauseIngame();
				return -1;
			}
			if((gameTopLevel.keyDown&0x30020)!=0)
			{
				switch(gamePausedMenuSelection)
				{
				case 0:
					unpauseIngame();
					break;
				// Fills strCut with text 101 and opens the restart dialog with the selection on 1.
				case 1:
					menuGame.cutString(gameTopLevel.topLevel.getUtfText(101),MOBCanvas.CANVAS_WIDTH-100);
					gamePausedConfirmSelection=1;
					gamePausedState=GAMEPAUSE_STATE_RESTART;
					break;
				case 2:
					gamePausedOptionSelection=0;
					gamePausedState=GAMEPAUSED_STATE_OPTIONS;
					break;
				case 3:
					gamePausedConfirmSelection=2;
					gamePausedState=GAMEPAUSED_STATE_HELP;
					break;
				// Uses text 100 for levelNb 255 and text 99 otherwise before opening the quit
				// confirmation.
				case 4:
					if(levelNb==255)
						menuGame.cutString(gameTopLevel.topLevel.getUtfText(100),MOBCanvas.CANVAS_WIDTH-100);
					else
						menuGame.cutString(gameTopLevel.topLevel.getUtfText(99),MOBCanvas.CANVAS_WIDTH-100);
					gamePausedConfirmSelection=1;
					gamePausedState=GAMEPAUSE_STATE_CONFIRM;
					break;
				}
				return -1;
			}
			if((gameTopLevel.keyDown&0x4004)!=0)
			{
				// Wraps around, so moving up from row 0 goes to row 4 and moving down from row 4
				// goes to row 0.
				if(gamePausedMenuSelection>0)
					gamePausedMenuSelection--;
				else
					gamePausedMenuSelection=MENU_PAUSE_NB_LINES-1;
			}
			if((gameTopLevel.keyDown&0x8100)!=0)
			{
				if(gamePausedMenuSelection<MENU_PAUSE_NB_LINES-1)
					gamePausedMenuSelection++;
				else
					gamePausedMenuSelection=0;
			}
			break;
		case GAMEPAUSED_STATE_OPTIONS:
			// In options, the 0x1010 keys turn the selected row on, the 0x2040 keys turn it off,
			// and confirm toggles it; each change is saved at once with saveGameData.
			if((gameTopLevel.keyDown&0x1010)!=0)
			{
				switch(gamePausedOptionSelection)
				{
				case 0:
					if(!gameTopLevel.isSoundEnabled())
					{
						gameTopLevel.enableSound(true);			
						soundGame.playSound(6);
					}
					saveGame.saveGameData();
					break;
				case 1:
					saveGame.gameData[3]=1;
					saveGame.saveGameData();
					break;
				}
			}
			if((gameTopLevel.keyDown&0x2040)!=0)
			{
				switch(gamePausedOptionSelection)
				{
				case 0:
					if(gameTopLevel.isSoundEnabled())
					{
						// Stops music 10 before sound is disabled.
						soundGame.stopMusic(10);
						gameTopLevel.enableSound(false);
					}
					saveGame.saveGameData();
					break;
				case 1:
					saveGame.gameData[3]=0;
					saveGame.saveGameData();
					break;
				}
			}
			if((gameTopLevel.keyDown&0x30020)!=0)
			{
				switch(gamePausedOptionSelection)
				{
				case 0:
					if(gameTopLevel.isSoundEnabled())
						gameTopLevel.enableSound(false);
					else
					{
						gameTopLevel.enableSound(true);
						soundGame.playSound(6);
					}		
					saveGame.saveGameData();
					break;
				case 1:
					if(saveGame.gameData[3]==1)
						saveGame.gameData[3]=0;
					else
						saveGame.gameData[3]=1;
					saveGame.saveGameData();
					break;
				}
				// Returns at once, so the navigation keys and 0x40000 are not handled in the frame
				// of a toggle.
				return -1;
			}
			if((gameTopLevel.keyDown&0x4004)!=0)
			{
				if(gamePausedOptionSelection>0)
					gamePausedOptionSelection--;
				else
					gamePausedOptionSelection=MENU_OPTIONS_NB_LINES-1;
			}
			if((gameTopLevel.keyDown&0x8100)!=0)
			{
				if(gamePausedOptionSelection<MENU_OPTIONS_NB_LINES-1)
					gamePausedOptionSelection++;
				else
					gamePausedOptionSelection=0;
			}
			if((gameTopLevel.keyDown&0x40000)!=0)
			{
				gamePausedState=GAMEPAUSED_STATE_MAINMENU;
				return -1;
			}
			break;
		// Help has two rows that wrap through menuGame.helpSelection. Confirm wraps text 242, or
		// texts 84 and 85, to W-20 and then opens the scrolling text state.
		case GAMEPAUSED_STATE_HELP:
			if((gameTopLevel.keyDown&0x4004)!=0)
			{
				if(menuGame.helpSelection>0)
					menuGame.helpSelection--;
				else
					menuGame.helpSelection=1;
			}
			if((gameTopLevel.keyDown&0x8100)!=0)
			{
				if(menuGame.helpSelection<1)
					menuGame.helpSelection++;
				else
					menuGame.helpSelection=0;
			}
			if((gameTopLevel.keyDown&0x30020)!=0)
			{
				System.out.println("22222222222");
				switch(menuGame.helpSelection)
				{
				case 0:
					menuGame.cutString(gameTopLevel.topLevel.getUtfText(242)+
							"",MOBCanvas.CANVAS_WIDTH-20);
				// Centres the text vertically when it fits on screen; for example, H=320 with 10
				// lines of 16 pixels gives (320-160)/2 = 80. Taller text starts at 0.
				menuGame.scrollPosY=((menuGame.nbLines*menuGame.font.getHeight())<MOBCanvas.CANVAS_HEIGHT)?(MOBCanvas.CANVAS_HEIGHT-menuGame.nbLines*menuGame.font.getHeight())/2:0;
					gameTopLevel.activateSoftkeys(false, true, 2);
					System.out.println("000000000000");
					gamePausedState=GAMEPAUSE_STATE_INSTRUCTIONS;
					break;
				case 1:
					menuGame.cutString(gameTopLevel.topLevel.getUtfText(84)+gameTopLevel.topLevel.getUtfText(85),MOBCanvas.CANVAS_WIDTH-20);
					gameTopLevel.activateSoftkeys(false, true, 2);
					menuGame.scrollPosY=((menuGame.nbLines*menuGame.font.getHeight())<MOBCanvas.CANVAS_HEIGHT)?(MOBCanvas.CANVAS_HEIGHT-menuGame.nbLines*menuGame.font.getHeight())/2:0;
					System.out.println("11111111111");
					gamePausedState=GAMEPAUSE_STATE_INSTRUCTIONS;
					break;
				}
			}
			// Goes back from help to the main pause menu and changes the softkey setup.
			if((gameTopLevel.keyDown&0x40000)!=0)
			{
				gameTopLevel.activateSoftkeys(true, true, 4);
				gamePausedState=GAMEPAUSED_STATE_MAINMENU;
			}
			break;
		case GAMEPAUSE_STATE_INSTRUCTIONS:
		case GAMEPAUSE_STATE_CREDITS:
			// Scrolls only when the text is taller than the screen, one page at a time, with the
			// page rounded down to whole lines; for example, H=320 and a 15-pixel font give 21*15
			// = 315. Up stops at 0, and down is refused once the next offset would reach minus the
			// total text height.
			if((menuGame.nbLines*menuGame.font.getHeight())>MOBCanvas.CANVAS_HEIGHT)
			{
				if(((gameTopLevel.keyDown&0x4004)!=0)&&(menuGame.scrollPosY<0))
					menuGame.scrollPosY+=MOBCanvas.CANVAS_HEIGHT/menuGame.font.getHeight()*menuGame.font.getHeight();
				if(((gameTopLevel.keyDown&0x8100)!=0)&&((menuGame.scrollPosY-(MOBCanvas.CANVAS_HEIGHT/menuGame.font.getHeight()*menuGame.font.getHeight()))>(-(menuGame.font.getHeight()*menuGame.nbLines))))
					menuGame.scrollPosY-=MOBCanvas.CANVAS_HEIGHT/menuGame.font.getHeight()*menuGame.font.getHeight();
			}
			gameTopLevel.activateSoftkeys(false, true, 2);
			// Going back frees the wrapped lines and returns to the help list.
			if((gameTopLevel.keyDown&0x40000)!=0)
			{
				System.out.println("aaaaaaaaaaaa");
				gameTopLevel.activateSoftkeys(true, true, 2);
				gamePausedState=GAMEPAUSED_STATE_HELP;
				gameTopLevel.destruct(menuGame.strCut);
				menuGame.strCut=null;
			}
			break;
		case GAMEPAUSE_STATE_CONFIRM:
			// Any of the 0xc104 keys flips the selection between 0 and 1.
			if((gameTopLevel.keyDown&0xc104)!=0)
			{
				if(gamePausedConfirmSelection==0)
					gamePausedConfirmSelection=1;
				else
					gamePausedConfirmSelection=0;
			}
			if((gameTopLevel.keyDown&0x30020)!=0)
			{
				// Selection 0 frees strCut, enters END and returns 6; any other choice just closes
				// the dialog.
				if(gamePausedConfirmSelection==0)
				{
					gameTopLevel.destruct(menuGame.strCut);
					menuGame.strCut=null;
					gamePausedState=GAMEPAUSE_STATE_END;
					return 6;
				}
				gameTopLevel.destruct(menuGame.strCut);
				menuGame.strCut=null;
				gamePausedState=GAMEPAUSED_STATE_MAINMENU;
				
			}
			if((gameTopLevel.keyDown&0x40000)!=0)
			{
				gameTopLevel.destruct(menuGame.strCut);
				menuGame.strCut=null;
				gamePausedState=GAMEPAUSED_STATE_MAINMENU;
			}
			break;
		case GAMEPAUSE_STATE_RESTART:
			if((gameTopLevel.keyDown&0xc104)!=0)
			{
				if(gamePausedConfirmSelection==0)
					gamePausedConfirmSelection=1;
				else
					gamePausedConfirmSelection=0;
			}
			if((gameTopLevel.keyDown&0x30020)!=0)
			{
				// On a confirmed restart, levelNb 0 is tested before the general below-512 case,
				// so it re-initialises Board, Bonus, Hero and Enemy and returns 14. levelNb 255
				// returns 9, other levels below 512 reset Board and Hero, set levelNb to 0,
				// restore the saved game and return 16, and levels from 512 return 10.
				if(gamePausedConfirmSelection==0)
				{
					gameTopLevel.destruct(menuGame.strCut);
					menuGame.strCut=null;
						
					gamePausedState=GAMEPAUSE_STATE_END;
					if(levelNb==0)
					{
						Board.initNewGame();
						Bonus.initNewGame();
						Hero.initNewGame();
						Enemy.initNewGame();
						if(gameTopLevel.isSoundEnabled())
						{
							gameTopLevel.enableSound(true);
							soundGame.playSound(10);
						}
						else
							gameTopLevel.enableSound(false);
							
						 
						return 14;
					}
						
					if(levelNb==255)
						return 9;
					if(levelNb<512)
					{
						Board.initNewGame();
						Hero.initNewGame();
						levelNb=0;
						saveGame.restoreCurrentGame();
						return 16;
					}
					return 10;
				}
				gameTopLevel.destruct(menuGame.strCut);
				menuGame.strCut=null;
				gamePausedState=GAMEPAUSED_STATE_MAINMENU;
						
			}
			if((gameTopLevel.keyDown&0x40000)!=0)
			{
				gameTopLevel.destruct(menuGame.strCut);
				menuGame.strCut=null;
				gamePausedState=GAMEPAUSED_STATE_MAINMENU;
			}
			break;
		}
		return -1;
	}
	
	/**
	 * The END bit guards this, so the ending is generated only once even though the landscape
	 * stays past distanceLevel on later frames. updateIngame then sees the same condition with END
	 * set and reports the level finished.
	 */
	static public void endLevel()
	{
		if((Landscape.landscapePos>Landscape.distanceLevel)&&((gameStatus&GAME_STATUS_END)==0))
		{
			Hero.speedShotParam=Hero.speedShot;
			Landscape.generateEnd();
			RandomObject.generateEnd();
			gameStatus|=GAME_STATUS_END;
			gameTopLevel.activateSoftkeys(false, false,-1);
		}
	}
	
	
	/**
	 * The order matters: hint mode returns before anything moves, the pause menu comes next, and
	 * then the objects are updated, nuke input is handled, collisions are checked after all
	 * movement, and the texts are advanced. Finally it checks for the end of the level and then
	 * QUIT. Pausing is refused while START, END, DEAD or OVER is set.
	 */
	static public int updateIngame()
	{
		menuGame.menuSelectionCounter++;
		
		gameTopLevel.activateSoftkeys(false, true,3);
		if((gameStatus&(GAME_STATUS_START|GAME_STATUS_END|GAME_STATUS_DEAD|GAME_STATUS_OVER))!=0)
		{
			Board.drawStatus|=8;
			gameTopLevel.activateSoftkeys(false, false,-1);
		}
		if((gameStatus&GAME_STATUS_HINT)!=0)
		{
			Board.drawStatus|=8;
			gameTopLevel.activateSoftkeys(true, false,-1);
			// A confirm press closes the hint, clearing its bit and freeing strCut; play resumes
			// on the next frame because this frame still returns -1.
			if((gameTopLevel.keyDown&0x30020)!=0)
			{
				gameTopLevel.activateSoftkeys(false, true,3);
				gameStatus&=~GAME_STATUS_HINT;
				gameTopLevel.destruct(menuGame.strCut);
				menuGame.strCut=null;
				Board.drawStatus=9;
				
			}
			return -1;
		}
			
		
		
		if(gamePaused)
		{
			gameTopLevel.activateSoftkeys(true, true,2);
			Board.drawStatus|=9;
			return updatePauseIngame();
		}	
		if((gameTopLevel.keyDown&0x40000)!=0&&(((gameStatus&(GAME_STATUS_START|GAME_STATUS_END|GAME_STATUS_DEAD|GAME_STATUS_OVER))==0)))
		{
			pauseIngame();
			return -1;
		}
		Hero.update();
		Bonus.update();
		Enemy.update();
		Boss.update();	
		Waves.update();
		Shot.update();
		Explosion.update();
		Landscape.update();
		RandomObject.update();
		Board.update();
		// When menuGame.isCheat is set, this branch replaces the normal nuke branch: nukes cost
		// nothing and ignore delayNuke and the boss death timer, and extra keys change hero stats,
		// jump ahead or end the level.
		if(menuGame.isCheat)
		{
				// Setting both kill counters to 1 makes the results screen show 100%. One stat is
				// raised according to levelNb, and a level can match two rules; for example,
				// levelNb 4 is even and 4%3 is 1, so it gains both a shot and power. It returns
				// 11, the same code as a normal level end.
				if((gameTopLevel.keyDown&0x800)!=0)
				{
					Enemy.totalKilledNb=1;
					Enemy.totalEnemyNb=1;
					if((levelNb&1)==0)
					{
						if(Hero.shotNb<5&&(Hero.shotNb-1)<=levelNb/2)
						{
							Hero.shotNb++;	
							Hero.speedShot++;
						}
					}
					if(levelNb%3==1)
					{
						if(Hero.power<6)
							Hero.power++;
					}
					if(levelNb%3==2)
					{
						if(Hero.speed<8)
							Hero.speed++;
					}
					
					return 11;
				}
				// Maxes out every hero stat and weapon count, sets levelNb to 17 (0x11) and
				// returns 11 as a finished level.
				if((gameTopLevel.keyDown&1)!=0)
				{
					Enemy.totalKilledNb=1;
					Enemy.totalEnemyNb=1;
					Hero.shotNb=5;
					Hero.speedShot=24;
					Hero.power=6;
					Hero.speed=8;
					levelNb=0x11;
					Hero.orbNb=3;
					Hero.homingNb=3;
					Hero.laserNb=3;
					Hero.rocketNb=3;
					Hero.flakNb=3;
					Hero.staticNb=3;
					
					return 11;
				}
				if((gameTopLevel.keyDown&0x400)!=0)
				{
					
					// Moves the landscape ahead by 1000 on every frame the key is held, which
					// brings the end-of-level check closer.
					Landscape.landscapePos+=1000;
				}
				if((gameTopLevel.keyDown&2)!=0)
				{
					
					Board.laser=100;
				}
				if(((gameTopLevel.keyDown&0x10020)!=0)&&((gameStatus&(GAME_STATUS_START|GAME_STATUS_END|GAME_STATUS_DEAD|GAME_STATUS_OVER))==0)&&(!Boss.active||Boss.canBeHit))
				{
					if(!Boss.active)
					{
						Waves.newEnemyWave();
						Shot.generate(0,0,3,0,0,0xffff);
					}
					else	
						Shot.generate(0,0,3,0,0,0x4b*(1+((int)(levelNb&0xff))/2));
					Explosion.generate(0,0,1,0);
					RandomObject.activateNuke();
				}
		}
		else if(((gameTopLevel.keyDown&0x10020)!=0)&&((gameStatus&(GAME_STATUS_START|GAME_STATUS_END|GAME_STATUS_DEAD|GAME_STATUS_OVER))==0)&&(!Boss.active||Boss.canBeHit))
		{
			// A paid nuke needs stock left, a zero delay and a boss death timer of 0. With no
			// stock under the same other conditions, Board.noNuke is called instead.
			if((Board.nukeNb>0)&&delayNuke==0&&Boss.deathTimer==0)
			{
				Board.nukeNb--;
				if(!Boss.active)
				{
					Waves.newEnemyWave();
					Shot.generate(0,0,3,0,0,0xffff);
				}
				else	
					Shot.generate(0,0,3,0,0,0x4b*(1+((int)(levelNb&0xff))/2));
				Explosion.generate(0,0,1,0);
				
				RandomObject.activateNuke();
				delayNuke=MAX_NUKE_DELAY;
			}
			else if(Board.nukeNb==0&&delayNuke==0&&Boss.deathTimer==0)
				Board.noNuke();
			
		}
		// The counter is decremented after the check in the same frame, so a nuke fired at frame N
		// leaves 49 and the next one is allowed at frame N+50.
		if(delayNuke>0)
			delayNuke--;
		Shot.checkCollision();
		Enemy.checkCollision();
		Boss.checkCollision();
		Hero.checkCollision();
		// Bonuses stop being collected once OVER is set.
		if((gameStatus&(GAME_STATUS_OVER))==0)
			Bonus.checkCollision();
		Shot.clearNukeShot();
		
		updateGameText();
		// Levels from 512 advance levelNb themselves: 529 becomes 530 and returns 8, while 530
		// becomes 531, fails the <19 test, is set back to 530 and returns 12. Levels below 512
		// return 11 unchanged, because initLevelFinished does the increment.
		if(Landscape.landscapePos>Landscape.distanceLevel&&(gameStatus&GAME_STATUS_END)!=0)
		{
			if(levelNb>=512)
			{
				levelNb++;
				if((levelNb-512)<19)
					return 8;
				else 
				{
					levelNb=530;
					return 12;	
				}
			}
			return 11;			
		}
		if((gameStatus&GAME_STATUS_QUIT)!=0)
		{
			return 13;
		}	
		return -1;
	}
	
	/**
	 * Clips to the area below the HUD and paints from back to front. Random objects are skipped on
	 * level indices 8 and 17 and on 255 unless their type is 3, and the boss is drawn behind the
	 * hero except on indices 4 and 13, where it goes in front. The clip is reset before the HUD
	 * and the titles. Frame timing runs only while not paused and gameTopLevel.gameState is 8.
	 */
	static public void drawGame(Graphics g)
	{
		g.setClip(0,Board.imgHUD.getHeight(),MOBCanvas.CANVAS_WIDTH,MOBCanvas.CANVAS_HEIGHT-Board.imgHUD.getHeight());	
		Landscape.draw(g);
		if((levelNb&0xff)!=8&&(levelNb&0xff)!=0x11&&levelNb!=255)
			RandomObject.draw(g);
		else
		{
			if(RandomObject.type==3)
				RandomObject.draw(g);
		}
		RandomObject.drawCraters(g);
		if((levelNb&0xff)!=4&&(levelNb&0xff)!=0xd)
			Boss.draw(g);
		Hero.draw(g);
		if((levelNb&0xff)==4||(levelNb&0xff)==0xd)
			Boss.draw(g);		
		Enemy.draw(g);
		Explosion.draw(g);
		Shot.draw(g);
		Bonus.draw(g);
		Hero.drawTarget(g);
		g.setClip(0,0,MOBCanvas.CANVAS_WIDTH,MOBCanvas.CANVAS_HEIGHT);	
		Board.draw(g);
		drawGameText(g);
		if(!gamePaused&&gameTopLevel.gameState==8)
		{
			if(previousLoopTime==0)
				previousLoopTime=System.currentTimeMillis();
			else
			{			
				// A gap of two seconds or more between frames pauses the game
				int delta=(int)(System.currentTimeMillis()-previousLoopTime);
				previousLoopTime=System.currentTimeMillis();
				if(delta<2000)
				{
					// Survival time stops growing once OVER is set.
					if((gameStatus&GAME_STATUS_OVER)==0)
						Board.survivalTime+=delta;
				}
				else
					pauseIngame();
			}
		}
	}
	
	
	/**
	 * Setting text1 starts a new title animation from nothing shown, and any title already running
	 * is dropped; a null text2 makes it a single line.
	 */
	static public void addGameText(String text1,String text2)
	{
		inGameText1=text1;
		inGameText2=text2;
		inGameTextParam1=0;
		inGameTextParam2=0;
		inGameTextParam3=0;
		inGameTextParam4=0;
		inGameTextIdle=40;
		
	}
	
	/**
	 * Each phase advances by 6 pixels per frame. text1 is revealed, then text2, then it is held
	 * for 41 idle frames before both are hidden from the left and the fields are cleared. For
	 * example, a width of 100 goes 96 to 102 and is then clamped to 100. For a single line, the
	 * idle count stops while OVER is set, so a game-over title stays shown.
	 */
	static public void updateGameText()
	{
		if(inGameText1==null)
			return;
		if(inGameTextParam1<menuGame.getTitleWidth(inGameText1))
			inGameTextParam1+=SPEED_GAMETEXT;
		else
		{
			inGameTextParam1=menuGame.getTitleWidth(inGameText1);
			if(inGameText2!=null)
			{
				if(inGameTextParam3<menuGame.getTitleWidth(inGameText2))
					inGameTextParam3+=SPEED_GAMETEXT;
				else
				{
					inGameTextParam3=menuGame.getTitleWidth(inGameText2);
					inGameTextIdle--;
				}
			}
			else if((gameStatus&GAME_STATUS_OVER)==0)
				inGameTextIdle--;
		}
		
		if(inGameTextIdle<0)
		{
			if(inGameTextParam2<inGameTextParam1)
				inGameTextParam2+=SPEED_GAMETEXT;
			else
			{
				if(inGameText2!=null)
				{
					if(inGameTextParam4<inGameTextParam3)
						inGameTextParam4+=SPEED_GAMETEXT;
					else
					{
						inGameText1=null;
						inGameText2=null;
					}
				}
				else
					inGameText1=null;
			}
				
		}
	}
	
	/**
	 * Each line is drawn through a clip window as wide as the revealed part, whose left edge moves
	 * right by Param2 or Param4 while hiding, so the text is erased from the left. Two lines are
	 * centred as a three-row block with the middle row left empty; for example, H=320 with
	 * 24-pixel rows puts text1 at 124 and text2 at 172.
	 */
	static public void drawGameText(Graphics g)
	{
		if(inGameText1==null)
			return;
		int lines=1;
		if(inGameText2!=null)
			lines=3;
		
			int len=(MOBCanvas.CANVAS_HEIGHT-(menuGame.imgTitleFont.getHeight()+4)*lines)/2;
			int xLen=(MOBCanvas.CANVAS_WIDTH-menuGame.getTitleWidth(inGameText1))/2;			
			g.setClip(xLen+inGameTextParam2,len,inGameTextParam1,menuGame.imgTitleFont.getHeight()+4);	
			menuGame.drawTitle(g,inGameText1,xLen,len);	
			
			if(inGameText2!=null)
			{
				xLen=(MOBCanvas.CANVAS_WIDTH-menuGame.getTitleWidth(inGameText2))/2;
				len+=(menuGame.imgTitleFont.getHeight()+4)*2;
				g.setClip(xLen+inGameTextParam4,len,inGameTextParam3,menuGame.imgTitleFont.getHeight()+4);
				menuGame.drawTitle(g,inGameText2,xLen,len);
			}
			g.setClip(0,0,MOBCanvas.CANVAS_WIDTH,MOBCanvas.CANVAS_HEIGHT);
		
	}
	
	
	static public void drawIngame(Graphics g)
	{
	
		drawGame(g);
		// A hint replaces every other overlay, including the pause menu.
		if((gameStatus&GAME_STATUS_HINT)!=0)
		{
			drawHint(g);
			return;
		}
		
		if(gamePaused)
		{
			// Reset on every paused frame so that the first frame after resuming only records the
			// time.
			previousLoopTime=0;
			switch(gamePausedState)
			{
			case GAMEPAUSED_STATE_MAINMENU:
				// The main pause box is 175 tall and centred, with five buttons 24 apart starting
				// 40 below its top in the same order as menu rows 0 to 4.
				int len=(MOBCanvas.CANVAS_HEIGHT-175)/2;
				menuGame.drawBoxCentered(g,len,MOBCanvas.CANVAS_WIDTH-100,175);
				String str=gameTopLevel.topLevel.getUtfText(137);
				
				menuGame.drawTitle(g,str,(MOBCanvas.CANVAS_WIDTH-menuGame.getTitleWidth(str))/2,len+20);
				len+=40;
				menuGame.drawButtonCentered(g,len,MOBCanvas.CANVAS_WIDTH/2, gamePausedMenuSelection==0,gameTopLevel.topLevel.getUtfText(11));
				menuGame.drawButtonCentered(g,len+24,MOBCanvas.CANVAS_WIDTH/2, gamePausedMenuSelection==1,gameTopLevel.topLevel.getUtfText(5));
				menuGame.drawButtonCentered(g,len+48,MOBCanvas.CANVAS_WIDTH/2, gamePausedMenuSelection==2,gameTopLevel.topLevel.getUtfText(9));
				menuGame.drawButtonCentered(g,len+72,MOBCanvas.CANVAS_WIDTH/2, gamePausedMenuSelection==3,gameTopLevel.topLevel.getUtfText(10));
				menuGame.drawButtonCentered(g,len+96,MOBCanvas.CANVAS_WIDTH/2, gamePausedMenuSelection==4,gameTopLevel.topLevel.getUtfText(4));
				
				break;
			case GAMEPAUSED_STATE_OPTIONS:
				// The options box is 240 by 123 and centred. Each row has two cells at len+166 and
				// len+199, and which half of imgButtonChecked goes in each cell shows the current
				// setting: on puts the left half first, off swaps the halves.
				len=(MOBCanvas.CANVAS_WIDTH-240)/2;
				int len2=(MOBCanvas.CANVAS_HEIGHT-123)/2;
				menuGame.drawBox(g,len,len2,240,123);
				str=gameTopLevel.topLevel.getUtfText(9);
				menuGame.drawTitle(g,str,(MOBCanvas.CANVAS_WIDTH-menuGame.getTitleWidth(str))/2,len2+20);
				len2+=60;
				g.setFont(menuGame.bigFont);	
				g.setColor(0,0,0);				
				g.drawString(gameTopLevel.topLevel.getUtfText(2),len+166+menuGame.imgButtonChecked.getWidth()/4-menuGame.bigFont.stringWidth(gameTopLevel.topLevel.getUtfText(0))/2+1,len2-(menuGame.bigFont.getHeight()+menuGame.bigFont.getHeight()/3)+1, g.TOP|g.LEFT);
				g.drawString(gameTopLevel.topLevel.getUtfText(3),len+199+menuGame.imgButtonChecked.getWidth()/4-menuGame.bigFont.stringWidth(gameTopLevel.topLevel.getUtfText(1))/2+1,len2-(menuGame.bigFont.getHeight()+menuGame.bigFont.getHeight()/3)+1, g.TOP|g.LEFT);
				g.setColor(255,255,255);				
				g.drawString(gameTopLevel.topLevel.getUtfText(2),len+166+menuGame.imgButtonChecked.getWidth()/4-menuGame.bigFont.stringWidth(gameTopLevel.topLevel.getUtfText(0))/2,len2-(menuGame.bigFont.getHeight()+menuGame.bigFont.getHeight()/3), g.TOP|g.LEFT);
				g.drawString(gameTopLevel.topLevel.getUtfText(3),len+199+menuGame.imgButtonChecked.getWidth()/4-menuGame.bigFont.stringWidth(gameTopLevel.topLevel.getUtfText(1))/2,len2-(menuGame.bigFont.getHeight()+menuGame.bigFont.getHeight()/3), g.TOP|g.LEFT);
				
				menuGame.drawButton(g,len+20,len2,140,gamePausedOptionSelection==0,gameTopLevel.topLevel.getUtfText(18));
				if (gameTopLevel.isSoundEnabled())
				{
					gameTopLevel.topLevel.imageDrawRegion(menuGame.imgButtonChecked,0,0, menuGame.imgButtonChecked.getWidth()/2,menuGame.imgButtonChecked.getHeight(),g,len+166,len2);
					gameTopLevel.topLevel.imageDrawRegion(menuGame.imgButtonChecked,menuGame.imgButtonChecked.getWidth()/2,0, menuGame.imgButtonChecked.getWidth()/2,menuGame.imgButtonChecked.getHeight(),g,len+199,len2);
				}
				else
				{
					gameTopLevel.topLevel.imageDrawRegion(menuGame.imgButtonChecked,menuGame.imgButtonChecked.getWidth()/2,0, menuGame.imgButtonChecked.getWidth()/2,menuGame.imgButtonChecked.getHeight(),g,len+166,len2);
					gameTopLevel.topLevel.imageDrawRegion(menuGame.imgButtonChecked,0,0, menuGame.imgButtonChecked.getWidth()/2,menuGame.imgButtonChecked.getHeight(),g,len+199,len2);
				}	
				menuGame.drawButton(g,len+20,len2+24,140,gamePausedOptionSelection==1,gameTopLevel.topLevel.getUtfText(95));
				if(saveGame.gameData[3]==1)
				{
					gameTopLevel.topLevel.imageDrawRegion(menuGame.imgButtonChecked,0,0, menuGame.imgButtonChecked.getWidth()/2,menuGame.imgButtonChecked.getHeight(),g,len+166,len2+24);
					gameTopLevel.topLevel.imageDrawRegion(menuGame.imgButtonChecked,menuGame.imgButtonChecked.getWidth()/2,0, menuGame.imgButtonChecked.getWidth()/2,menuGame.imgButtonChecked.getHeight(),g,len+199,len2+24);
				}
				else
				{
					gameTopLevel.topLevel.imageDrawRegion(menuGame.imgButtonChecked,menuGame.imgButtonChecked.getWidth()/2,0, menuGame.imgButtonChecked.getWidth()/2,menuGame.imgButtonChecked.getHeight(),g,len+166,len2+24);
					gameTopLevel.topLevel.imageDrawRegion(menuGame.imgButtonChecked,0,0, menuGame.imgButtonChecked.getWidth()/2,menuGame.imgButtonChecked.getHeight(),g,len+199,len2+24);
				}	
				break;
			case GAMEPAUSED_STATE_HELP:
				len=(MOBCanvas.CANVAS_HEIGHT-127)/2;
				menuGame.drawBoxCentered(g,len,MOBCanvas.CANVAS_WIDTH-100, 127);
				str=gameTopLevel.topLevel.getUtfText(10);
				menuGame.drawTitle(g,str,(MOBCanvas.CANVAS_WIDTH-menuGame.getTitleWidth(str))/2,len+20);
				len+=40;
				menuGame.drawButtonCentered(g,len,MOBCanvas.CANVAS_WIDTH/2+MOBCanvas.CANVAS_WIDTH/6, menuGame.helpSelection==0,gameTopLevel.topLevel.getUtfText(21));
				menuGame.drawButtonCentered(g,len+24,MOBCanvas.CANVAS_WIDTH/2+MOBCanvas.CANVAS_WIDTH/6,menuGame.helpSelection==1,gameTopLevel.topLevel.getUtfText(23));
				
				break;
			case GAMEPAUSE_STATE_CONFIRM:
				len=menuGame.drawDialogBox(g,35,MOBCanvas.CANVAS_WIDTH-70,gameTopLevel.topLevel.getUtfText(131),2);	
				menuGame.drawButtonCentered(g,len,MOBCanvas.CANVAS_WIDTH/4, gamePausedConfirmSelection==0,gameTopLevel.topLevel.getUtfText(0));
				menuGame.drawButtonCentered(g,len+24,MOBCanvas.CANVAS_WIDTH/4, gamePausedConfirmSelection==1,gameTopLevel.topLevel.getUtfText(1));
				break;
				
			case GAMEPAUSE_STATE_RESTART:
				len=menuGame.drawDialogBox(g,35,MOBCanvas.CANVAS_WIDTH-70,gameTopLevel.topLevel.getUtfText(5),2);	
				menuGame.drawButtonCentered(g,len,MOBCanvas.CANVAS_WIDTH/4, gamePausedConfirmSelection==0,gameTopLevel.topLevel.getUtfText(0));
				menuGame.drawButtonCentered(g,len+24,MOBCanvas.CANVAS_WIDTH/4, gamePausedConfirmSelection==1,gameTopLevel.topLevel.getUtfText(1));
				break;
			case GAMEPAUSE_STATE_INSTRUCTIONS:	
				g.setColor(0,0,0);
		    	g.fillRect(0,0,MOBCanvas.CANVAS_WIDTH,MOBCanvas.CANVAS_HEIGHT);
		    	// A scrollbar is drawn only when the text is taller than the screen. The page
		    	// count is the total height divided by the page height, rounded up; for example,
		    	// 600 over 315 gives 2. The thumb is the track length divided by the page count
		    	// and moves in proportion to -scrollPosY.
		    	if((menuGame.nbLines*menuGame.font.getHeight())> MOBCanvas.CANVAS_HEIGHT)
		    	{
		    		len=MOBCanvas.CANVAS_HEIGHT-gameTopLevel.imgSoftkey.getHeight()-3;
		    		g.setColor(255,255,255);
		    		g.drawRect(MOBCanvas.CANVAS_WIDTH-10-2,1,10,len);
		    		len-=4;
		    		int nbPages=(menuGame.nbLines*menuGame.font.getHeight())/((MOBCanvas.CANVAS_HEIGHT/menuGame.font.getHeight()*menuGame.font.getHeight()));
		    		if(((menuGame.nbLines*menuGame.font.getHeight())%(MOBCanvas.CANVAS_HEIGHT/menuGame.font.getHeight()*menuGame.font.getHeight()))!=0)
		    			nbPages++;
		    		
		    		int realSize=len/nbPages;
		    		int pos=((-menuGame.scrollPosY)*realSize)/((MOBCanvas.CANVAS_HEIGHT/menuGame.font.getHeight()*menuGame.font.getHeight()));
		    		
		    		pos+=3;
		    		g.fillRect(MOBCanvas.CANVAS_WIDTH-10,pos,7,realSize);
		    		
		    	}
		    	
		    	g.setFont(menuGame.font);
		    	
		    	// Skips lines that lie more than one line above the top and stops at the first
		    	// line whose bottom passes the screen height; when the scrollbar is drawn, the
		    	// lines are shifted 10 pixels left to clear it.
		    	for(int i=0;i<menuGame.nbLines;i++)
		    	{
		    		len2=0;
		    		if(((menuGame.scrollPosY+menuGame.font.getHeight()*i)>=-menuGame.font.getHeight()))
		    		{
		    			if(((menuGame.scrollPosY+menuGame.font.getHeight()*i+menuGame.font.getHeight())> MOBCanvas.CANVAS_HEIGHT))
		    					break;
		    			if(((menuGame.nbLines*menuGame.font.getHeight())> MOBCanvas.CANVAS_HEIGHT))
		    				len2=-10; 
		    			g.setColor(0,0,0);
			    		g.drawString(menuGame.strCut[i],(MOBCanvas.CANVAS_WIDTH-menuGame.font.stringWidth(menuGame.strCut[i]))/2+1+len2,menuGame.scrollPosY+menuGame.font.getHeight()*i+1+0, g.TOP|g.LEFT);  	
			    		g.setColor(255,255,255);
			    		g.drawString(menuGame.strCut[i],(MOBCanvas.CANVAS_WIDTH-menuGame.font.stringWidth(menuGame.strCut[i]))/2+len2,menuGame.scrollPosY+menuGame.font.getHeight()*i+0, g.TOP|g.LEFT);
		    		}
		    	}
		    	break;
			case GAMEPAUSE_STATE_CREDITS:
				g.setColor(0,0,0);
				g.fillRect(0,0,MOBCanvas.CANVAS_WIDTH,MOBCanvas.CANVAS_HEIGHT);
				// Draws the same quit dialog text as the confirm state, but its highlight follows
				// menuGame.quitSelection.
				len=menuGame.drawDialogBox(g,35,MOBCanvas.CANVAS_WIDTH-70,gameTopLevel.topLevel.getUtfText(131),2);	
				menuGame.drawButtonCentered(g,len,MOBCanvas.CANVAS_WIDTH/3, menuGame.quitSelection==0,gameTopLevel.topLevel.getUtfText(0));
				menuGame.drawButtonCentered(g,len+24,MOBCanvas.CANVAS_WIDTH/3, menuGame.quitSelection==1,gameTopLevel.topLevel.getUtfText(1));
			
				break;
			}
		}
	}
	
}
