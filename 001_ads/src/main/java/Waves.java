public class Waves
{
	// ------------------------------------------------------------------
	// ------------------------- CONSTANTS ------------------------------
	// ------------------------------------------------------------------
	public static final int PUPCOPTER_MIN_TIME_NORMAL = 14;
	public static final int PUPCOPTER_MIN_TIME_SURVIVAL = 6;

	public static final int TIMER_BETWEEN_WAVES_START = 2;
	public static final int TIMER_BETWEEN_WAVES = 2;

	// ------------------------------------------------------------------
	// ------------------------ VARIABLES -------------------------------
	// ------------------------------------------------------------------
	public static short[] levelData;
	public static int offsetStartWave;

	public static int nbWaves;
	public static short[] offsetWaves;

	public static int pupcopterTimer;

	public static int timerBetweenWaves;
	public static int selectedWave;
	public static int timerCurrentWave;
	public static int nbEnemiesCurrentWave;
	public static short[] timerEnemies;

	public static int survivalLevel;

	// Param qui va servir a transmettre la position X du missile_object au 2-objet
	// avec paramForBigMissile = MOBCanvas.CANVAS_WIDTH / (missileNb+1) * (i+1);
	// 1-object demande a faire spawner un 2-objet

	static int paramForBigMissile;

	// ------------------------------------------------------------------
	// ----------------------- M E T H O D S ----------------------------
	// ------------------------------------------------------------------

	static void initLevel( short dataEnemies[],int offset )
	{
		levelData = dataEnemies;

		//---- Cas du jeu en mode survie. Il faut mettre l'indicateur de niveau a 0
		//       car le level 255 utilise 10 et 11 pour s'initialiser
		//     Il faut de plus initialiser le timer du PUPCOPTER qui pond des bonus
		if (inGame.levelNb == 255)
		{
			pupcopterTimer = PUPCOPTER_MIN_TIME_SURVIVAL * 25;
			survivalLevel = 0;
		}
		else
		{
			// The delay gets shorter as the level rises, 1/3 second for each level. The factor 25
			// converts seconds into ticks.
			pupcopterTimer = (PUPCOPTER_MIN_TIME_NORMAL - inGame.levelNb / 3) * 25;
		}

		nbWaves = levelData[offset];
		// Remplissage du tableau contenant l'offset de chaque vague
		offsetWaves = new short[nbWaves];
		int sumWavesSize = 0;
		for (int i=0; i<nbWaves; i++)
		{
			// A wave's first entry sits just past the header: offset holds the count, then nbWaves
			// size entries. With offset 20 and sizes {6,8}, waves start at 23 and 29.
			offsetWaves[i] = (short)(offset+1+nbWaves+sumWavesSize);
			sumWavesSize += levelData[offset+1+i];
		}

		timerBetweenWaves = TIMER_BETWEEN_WAVES_START*25;
	}

	static void closeLevel()
	{
		levelData = null;
		offsetWaves = null;
		timerEnemies = null;
	}

	static void pushParamForBigMissile(int pos)
	{
		paramForBigMissile = pos;
	}
	static int getParamForBigMissile()
	{
		return paramForBigMissile;
	}

	public static void newEnemyWave()
	{
		timerBetweenWaves = TIMER_BETWEEN_WAVES*25;
		timerEnemies = null;
		
		if (inGame.levelNb == 255)
		{	
			// dans le cas du mode survie il faut controler si on doit changer 
			// de vague d'attaque en fct du temps de survie du joueur
			if (Board.survivalTime/60000 > survivalLevel)
			{
				survivalLevel = Board.survivalTime/60000;
				Bonus.survivalNewLevel();
				int offset;
				
				if (survivalLevel%20 != 0)
				{
					// Si le temps oblige de passer a une nouvelle vague
					offset = offsetWaves[nbWaves-1] + 2 + levelData[offsetWaves[nbWaves-1]+1]*2;
				}
				else
				{
					// Tous les 20 niveaux, on reprend le jeu de vagues situe a 11 + levelData[10]
					offset = 11 + levelData[10];					
				}
				
				nbWaves = levelData[offset];
				// Remplissage du tableau contenant l'offset de chaque vague
				offsetWaves = new short[nbWaves];
				int sumWavesSize = 0;
				for (int i=0; i<nbWaves; i++)
				{
					offsetWaves[i] = (short)(offset+1+nbWaves+sumWavesSize);
					sumWavesSize += levelData[offset+1+i];
				}
			}

		}
		
	}

	static void update()
	{
		// While either status bit in 0xc is set, the timer is kept at 1 so the next wave starts on
		// the first update after the bits clear.
		if ((inGame.gameStatus & 0xc) !=0 )
		{
			timerBetweenWaves = 1;
			return;
		}

		pupcopterTimer--;
		if ((pupcopterTimer <= 0) && ((Math.abs(Enemy.rnd.nextInt()) & 127)==0) && (Board.laser!=100) && (Bonus.type[0]==-1) && (Bonus.takenType == -1))
		{
			Bonus.updatePossibleBonus();
			if (Bonus.nbBonusPossible != 0)
			{
				// 11 : le PUPCOPTER
				Enemy.addEnemy(11,255);
				if (inGame.levelNb == 255)
				{
					pupcopterTimer = PUPCOPTER_MIN_TIME_SURVIVAL * 25;
				}
				else
				{
					pupcopterTimer = (PUPCOPTER_MIN_TIME_NORMAL - inGame.levelNb / 3) * 25;
				}
			}
		}

		timerBetweenWaves--;
		if (timerBetweenWaves == 0)
		{
			// Choix au hasard d'une vague parmi toutes celles du niveau
			selectedWave = Math.abs(Enemy.rnd.nextInt()) % nbWaves;
			timerCurrentWave = levelData[offsetWaves[selectedWave]];
			nbEnemiesCurrentWave = levelData[offsetWaves[selectedWave]+1];
			timerEnemies = new short[nbEnemiesCurrentWave];
			for (int i=0; i<nbEnemiesCurrentWave; i++)
			{
				// Each enemy spawns every (wave duration / its count) ticks. A duration of 100
				// with a count of 4 gives a spawn every 25 ticks. A count of zero throws, and a
				// result of zero is never matched again by the == 0 test.
				timerEnemies[i] = (short)(levelData[offsetWaves[selectedWave]] / levelData[offsetWaves[selectedWave] +2+2*i+1]);
			}
		}

		if (timerBetweenWaves < 0)
		{
			timerCurrentWave--;
			if (timerCurrentWave < 0)
			{
				newEnemyWave();
			}
			else
			{
				for (int i=0; i<nbEnemiesCurrentWave; i++)
				{
					timerEnemies[i]--;
					if (timerEnemies[i] == 0)
					{
						short enemyType = levelData[offsetWaves[selectedWave]+2+2*i]; 						
						// 10 : gros missile, lance en plusieurs exemplaires
						if (enemyType == 10)
						{
							int missileNb;
							
							missileNb = 2;
							int currentLevelNb = inGame.levelNb;
							if (currentLevelNb == 255)
							{
								currentLevelNb = survivalLevel;
							}
							
							if (currentLevelNb >= 5)
								missileNb++;
							if (currentLevelNb >= 7)
								missileNb++;
							
							for (int j=0; j<missileNb; j++)
							{
								// The missiles are spread evenly across the width. With a width of
								// 240 and 3 missiles, they sit at x = 60, 120 and 180. The
								// parameter is pushed just before each addEnemy so that call can
								// read it.
								pushParamForBigMissile(MOBCanvas.CANVAS_WIDTH / (missileNb+1) * (j+1));
							
								Enemy.addEnemy(enemyType);
							}
						}
						else
							Enemy.addEnemy(enemyType);
						
						timerEnemies[i] = (short)(levelData[offsetWaves[selectedWave]] / levelData[offsetWaves[selectedWave] +2+2*i+1]);
					}
				}
			}
		}
	}
}
