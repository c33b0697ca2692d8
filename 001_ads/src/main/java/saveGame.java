/**
 * Keeps the game's persistent state in one byte array, gameData, which loadGameData reads from
 * persistent store record 1 and saveGameData writes back to it. Because of this, loadGameData must
 * run before any other method touches the array. Fixed offsets hold three eight-entry score
 * tables, the best survival time and a snapshot of a running game. Numbers too large for one byte
 * are split into base-100 digits, with the lowest digit first in the tables. The insert methods
 * keep each table sorted from highest to lowest and persist at once, while the current-game
 * methods only change the array in memory.
 */
public class saveGame {

	/**
	 * Byte 0 set to 1 marks the array as valid; until then saveGameData writes nothing.
	 */
	static byte[] gameData;
	/**
	 * Set while a store write runs, so a nested saveGameData call returns without writing.
	 */
	static boolean alreadySaving = false;
	
	public static void initGameData()
	{
		// Marks the data valid first so later saves are written; gameData must already exist, for
		// example from loadGameData.
		setGameDataValid();
		
		gameData[3] = 1;
		gameData[511] = 1;
		// Byte 399 is the saved-game flag; zero makes restoreCurrentGame do nothing.
		gameData[399] = 0;
		gameData[4] = 0;
		gameData[510] = 0;
		
		int i;
		for(i=0;i<8;i++)
			gameData[500+i] = 0;
		
		setDefaultHeroes();
	}

	// Fills the default high score tables
	public static void setDefaultHeroes()
	{
		// Mission table: four base-100 digits per entry at 55+4i, lowest first; entry 0 here is 0
		// + 59*100 + 22*10000 = 225900.
		gameData[55] = 0;
		gameData[56] = 59;
		gameData[57] = 22;
		gameData[58] = 0;
		gameData[59] = 50; gameData[60] = 42; gameData[61] = 16; gameData[62] = 0; gameData[63] = 20; gameData[64] = 22; gameData[65] = 10; gameData[66] = 0;
		gameData[67] = 10; gameData[68] = 34; gameData[69] = 8; gameData[70] = 0; gameData[71] = 70; gameData[72] = 62; gameData[73] = 4; gameData[74] = 0;
		gameData[75] = 80; gameData[76] = 57; gameData[77] = 3; gameData[78] = 0; gameData[79] = 40; gameData[80] = 35; gameData[81] = 1; gameData[82] = 0;
		gameData[83] = 20; gameData[84] = 89; 
		gameData[85] = 0; gameData[86] = 0;

		// Per-entry bytes kept in step with the mission scores; insertMissionScore writes level+1
		// at 5+i and level at 15+i.
		gameData[5] = 5; gameData[6] = 4; gameData[7] = 3; gameData[8] = 3;
		gameData[9] = 2; gameData[10] = 2; gameData[11] = 1; gameData[12] = 1;
	
		gameData[15] = 4; gameData[16] = 3; gameData[17] = 2; gameData[18] = 2; 
		gameData[19] = 1; gameData[20] = 1; gameData[21] = 0; gameData[22] = 0;

		// Survival table: seconds at 190+2i and minutes at 191+2i, so entry 0 is 3 min 22 s; its
		// scores sit at 25+2i (units) and 26+2i (hundreds), its levels at 45+i.
		gameData[190] = 22; gameData[191] = 3; gameData[192] = 1; gameData[193] = 3;
		gameData[194] = 36; gameData[195] = 2; gameData[196] = 17; gameData[197] = 2;
		gameData[198] = 57; gameData[199] = 1; gameData[200] = 38; gameData[201] = 1;
		gameData[202] = 11; gameData[203] = 1; gameData[204] = 1; gameData[205] = 1;
		gameData[25] = 95; gameData[26] = 0; gameData[27] = 90; gameData[28] = 0; gameData[29] = 85; gameData[30] = 0;
		gameData[31] = 75; gameData[32] = 0; gameData[33] = 65; gameData[34] = 0; gameData[35] = 55; gameData[36] = 0;
		gameData[37] = 45; gameData[38] = 0; gameData[39] = 35; gameData[40] = 0;
	
		gameData[45] = 2; gameData[46] = 2; gameData[47] = 2; gameData[48] = 1;
		gameData[49] = 1; gameData[50] = 1; gameData[51] = 0; gameData[52] = 0;
	
		// Blitz table, same four-digit layout as the mission table; entry 0 is 0 + 1*100 +
		// 10*10000 = 100100, with boss types at 220+i and 230+i.
		gameData[240] = 0; gameData[241] = 1; gameData[242] = 10; gameData[243] = 0;
		gameData[244] = 0; gameData[245] = 0; gameData[246] = 10; gameData[247] = 0;
		gameData[248] = 0; gameData[249] = 1; gameData[250] = 6; gameData[251] = 0;
		gameData[252] = 0; gameData[253] = 0; gameData[254] = 6; gameData[255] = 0;
		gameData[256] = 0; gameData[257] = 1; gameData[258] = 3; gameData[259] = 0;
		gameData[260] = 0; gameData[261] = 0; gameData[262] = 3; gameData[263] = 0;
		gameData[264] = 0; gameData[265] = 1; gameData[266] = 1; gameData[267] = 0;
		gameData[268] = 0; gameData[269] = 0; gameData[270] = 1; gameData[271] = 0;
		
		gameData[220] = 4; gameData[221] = 4; gameData[222] = 3; gameData[223] = 3;
		gameData[224] = 2; gameData[225] = 2; gameData[226] = 1; gameData[227] = 1;
		gameData[230] = 3; gameData[231] = 3; gameData[232] = 2; gameData[233] = 2;
		gameData[234] = 1; gameData[235] = 1; gameData[236] = 0; gameData[237] = 0;
		// Best survival time reset to zero minutes and zero seconds.
		gameData[286] = 0;
		gameData[285] = 0;

		for(int i=0;i<8;i++)
			gameData[500+i] = 0;	
	}
	
	public static void saveCurrentGame()
	{

		// Flags the snapshot as present; only the array in memory changes, so it reaches storage
		// with a later saveGameData.
		gameData[399] = 1;

		gameData[400] = (byte)inGame.levelNb;
		gameData[401] = (byte)Board.liveNb;
		// score is stored as base-100 digits
		gameData[402] = (byte)(Board.score/1000000);
		// For score 1234567 the four bytes are 1, 23, 45, 67, which restoreCurrentGame sums back
		// as 1*1000000 + 23*10000 + 45*100 + 67.
		gameData[403] = (byte)((Board.score%1000000/10000));
		gameData[404] = (byte)((Board.score%10000)/100);
		gameData[405] = (byte) (Board.score%100);
		gameData[406] = (byte)Board.nukeNb;
		gameData[407] = (byte)Board.laser;
	
		gameData[408] = (byte)Hero.orbNb;
		gameData[409] = (byte)Hero.homingNb;
		gameData[410] = (byte)Hero.laserNb;
		gameData[411] = (byte)Hero.rocketNb;
		gameData[412] = (byte)Hero.flakNb;
		gameData[413] = (byte)Hero.staticNb;
		gameData[414] = (byte)Hero.speed;
		gameData[415] = (byte)Hero.power;
		gameData[416] = (byte)Hero.shotNb;
		gameData[417] = (byte)Hero.speedShot;
		gameData[418] = (byte)Hero.shieldNb;
		gameData[410] = (byte)Hero.laserNb;

		
		for(int i=0;i<12;i++)
			gameData[419+i] = (byte)Bonus.bonusTaken[i];
				

		// Enemy counters are split into two base-100 digits, so 345 becomes 3 and 45.
		gameData[460] = (byte)(Enemy.gameoverEnemyNb/100);
		gameData[461] = (byte)(Enemy.gameoverEnemyNb%100);

		gameData[462] = (byte) (Enemy.gameoverKilledNb/100);
		gameData[463] = (byte)(Enemy.gameoverKilledNb%100);

		gameData[464] = (byte)Enemy.gameoverPupcopterKilledNb;
		


		
	}
	
	public static void restoreCurrentGame()
	{	
	// Without the flag set by saveCurrentGame nothing is restored, and all game fields keep their
	// values.
	if(gameData[399]==1)
	{
		inGame.levelNb = gameData[400];
		Board.liveNb = gameData[401];
		Board.score = gameData[402]*1000000;
		Board.score += gameData[403]*10000;
		Board.score += gameData[404]*100;
		Board.score+= gameData[405];
		Board.nukeNb = gameData[406];
		Board.laser = gameData[407];
	
		Hero.orbNb = gameData[408];
		Hero.homingNb = gameData[409];
		Hero.laserNb = gameData[410];
		Hero.rocketNb = gameData[411];
		Hero.flakNb = gameData[412];
		Hero.staticNb = gameData[413];
		Hero.speed = gameData[414];
		Hero.power = gameData[415];
		Hero.shotNb = gameData[416];
		Hero.speedShot = gameData[417];
		Hero.shieldNb = gameData[418];
		for(int i=0;i<12;i++)
			Bonus.bonusTaken[i] = gameData[419+i];
		

		Enemy.gameoverEnemyNb = gameData[460]*100;
		Enemy.gameoverEnemyNb+= gameData[461];
		Enemy.gameoverKilledNb = gameData[462]*100;
		Enemy.gameoverKilledNb+=gameData[463];
		Enemy.gameoverPupcopterKilledNb = gameData[464];

	
	}		
	}
	
	public static void clearCurrentGame()
	{
		// Clears only the in-memory flag; the stored copy is unchanged until the next
		// saveGameData.
		gameData[399] = 0;
	}
	
	// minutes in slot 286, seconds in slot 285
	public static int getBestTime()
	{
		// Returns milliseconds: 2 minutes and 5 seconds give 125000.
		return (gameData[286]*60000+gameData[285]*1000);
	}
	
	public static void setBestTime(int time)
	{
    		// Sub-second parts are dropped, so 125500 ms stores 2 minutes and 5 seconds.
    		gameData[286] = (byte)(time/60000);
    		gameData[285] = (byte)((time%60000)/1000);
	}
	
	public static boolean insertSurvivalScore(int time, int level, int score)
	{
		
		// time is in milliseconds; the best time is raised before the table check, so it updates
		// even when the run misses the table.
		if(getBestTime()<time)
			setBestTime(time);
		
		int index;
		// Finds the first entry shorter than time; ties go below existing entries, and index 8
		// means no place.
		for(index=0;index<8;index++)
			if(gameData[190+index*2]*1000+gameData[191+index*2]*60000 < time)
				break;
		
		if(index<8)
		{
			// Moves entries index..6 down one slot, working from the bottom up so each is copied
			// before being overwritten; entry 7 is dropped.
			for(int j=7;j>index;j--)
			{
				gameData[190+j*2] = gameData[190+(j-1)*2];
				gameData[191+j*2] = gameData[191+(j-1)*2];
				gameData[25+j*2] = gameData[25+(j-1)*2];
				gameData[26+j*2] = gameData[26+(j-1)*2];
				gameData[45+j] = gameData[45+(j-1)];
			}
			gameData[190+index*2] = (byte)((time%60000)/1000);
			gameData[191+index*2] = (byte)(time/60000);

			gameData[25+index*2] = (byte)(score%100);
			gameData[26+index*2] = (byte)(score/100);
			gameData[45+index] = (byte)level;
			// Persists the table and reports that the run entered it.
			saveGameData();
			return true;
		}
		return false;
	}
	
	public static void insertMissionScore(int score, int level)
	{

		int index;
		// Same sorted insert as the survival table, on whole scores: 200000 against the default
		// table stops at index 1 (164250), so old entries 1..6 move to 2..7.
		for(index=0;index<8;index++)
			if(gameData[55+index*4]+gameData[56+index*4]*100+gameData[57+index*4]*10000+gameData[58+index*4]*1000000 < score)
				break;
		
		if(index<8)
		{
			for(int j=7;j>index;j--)
			{
				gameData[55+j*4] = gameData[55+(j-1)*4];
				gameData[56+j*4] = gameData[56+(j-1)*4];
				gameData[57+j*4] = gameData[57+(j-1)*4];
				gameData[58+j*4] = gameData[58+(j-1)*4];
				gameData[5+j] = gameData[5+(j-1)];
				gameData[15+j] = gameData[15+(j-1)];
			}
			gameData[55+index*4] = (byte)(score%100);
			gameData[56+index*4] = (byte)((score/100)%100);
			gameData[57+index*4] = (byte)((score/10000)%100);
			gameData[58+index*4] = (byte)((score/1000000)%100);
			gameData[5+index] = (byte)(level+1);
			gameData[15+index] = (byte)(level);
			saveGameData();
		}
	}

	public static void insertBlitzScore(int score, int typeOfBoss)
	{

		int index;
		// The boss type of a new entry is written to both 220+i and 230+i.
		for(index=0;index<8;index++)
			if(gameData[240+index*4]+gameData[241+index*4]*100+gameData[242+index*4]*10000+gameData[243+index*4]*1000000 < score)
				break;
		
		if(index<8)
		{
			for(int j=7;j>index;j--)
			{
				gameData[240+j*4] = gameData[240+(j-1)*4];
				gameData[241+j*4] = gameData[241+(j-1)*4];
				gameData[242+j*4] = gameData[242+(j-1)*4];
				gameData[243+j*4] = gameData[243+(j-1)*4];
				gameData[220+j] = gameData[220+(j-1)];
				gameData[230+j] = gameData[230+(j-1)];
			}
			gameData[240+index*4] = (byte)(score%100);
			gameData[241+index*4] = (byte)((score/100)%100);
			gameData[242+index*4] = (byte)((score/10000)%100);
			gameData[243+index*4] = (byte)((score/1000000)%100);
			gameData[220+index] = (byte)typeOfBoss;
			gameData[230+index] = (byte)typeOfBoss;
			saveGameData();
		}
	}
	
	public static boolean loadGameData()
	{
		gameData = gameTopLevel.topLevel.loadFromPersistentStore(1);
		if (gameData == null) 
		{
			// A fresh array is all zeros, so byte 0 is 0 and saveGameData writes nothing until
			// setGameDataValid runs.
			gameData = new byte[520];
			return false;
		}
		return true;
	}
	
	public static void saveGameData()
	{
		if(alreadySaving)
			return;
		alreadySaving = true;
		
		// Only data marked valid by setGameDataValid is written.
		if(gameData[0] == 1)
			gameTopLevel.topLevel.saveToPersistentStore(1,gameData);
		
		alreadySaving = false;
	}
	
	public static void setGameDataValid()
	{
		gameData[0] = 1;
	}
	
}
