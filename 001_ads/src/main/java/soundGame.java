/**
 * Wraps a MediaManager for the game's audio, where an id is both the index into soundResId and the
 * media id passed to the manager. init must run first to store the manager and reset the flags.
 * Effects start on channel 0 and music through startMusic with channel 1, and the current music id
 * is kept in soundBeingPlayedId.
 */
public class soundGame {

	private static String[] soundResId = {	"/heavyweapon.snd","/swoosh.snd","/prepare.snd",
										"/danger.snd","/levelcomplete.snd","/denied.wav",
										"/button.wav","/getready.snd","/gameover.snd","/megalaser.snd",
										"/menu.mid", "/levelup.mid", "/boss.mid", "/death.mid","/ingame.mid" };
	
	/**
	 * Only media loaded with loopNb -1 is marked, so any other loop count allocates again on every
	 * load call.
	 */
	public static boolean[] soundAllocated;
	
	public static int soundBeingPlayedId;

	public static MediaManager mediaManager;
	
	public static void init(MediaManager manager)
	{
		mediaManager = manager;
		soundBeingPlayedId = -1;
		soundAllocated = new boolean[15];
		for(int i=0;i<soundAllocated.length;i++)
			soundAllocated[i] = false;
	}
	
	public static void loadSound(int id, int loopNb)
	{
		if(!soundAllocated[id])
			if(loopNb == -1)
			{
				mediaManager.allocateMedia(id, soundResId[id], -1, 0);
				soundAllocated[id] = true;
			}
			else
			{
				mediaManager.allocateMedia(id, soundResId[id], loopNb,
						0);
			}	
	}
	
	public static void loadMusic(int id, int loopNb)
	{
		if(!soundAllocated[id])
			if(loopNb == -1)
			{
				mediaManager.allocateMediaMusic(id, soundResId[id], -1,
						0);
				soundAllocated[id] = true;
			}
			else
			{
				mediaManager.allocateMediaMusic(id, soundResId[id], loopNb,
						0);
			}
	}
	
	public static void playSound(int id)
	{
		mediaManager.startChannel(0,id);
	}

	public static void stopSound(int id)
	{
		// Stops the effect channel; id is not used.
		mediaManager.stopChannel();
	}
	
	public static void playMusic(int id)
	{
		mediaManager.startMusic(1,id);
		soundBeingPlayedId = id;
	}

	public static void stopMusic(int id)
	{
		soundBeingPlayedId = -1;
		mediaManager.stopMusic();
	}
	
	public static void releaseSound(int id)
	{
		mediaManager.freeMedia(id);
		soundAllocated[id] = false;
	}
}
