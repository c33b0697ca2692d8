import java.io.ByteArrayInputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * A single Player field is shared by music and sound effects, so starting either stops whatever
 * the other is playing.
 */
public class MediaManager
{
	// Loop a sound or a piece of music indefinitely.
	public static final int LOOP_INDEFINITELY	= -1;

	// Select all channels (or music).
	public static final int CHANNEL_ALL			= -1;
	
	// Hold if the audio is enabled.
	private boolean soundEnabled;
	
	// Hold the midi file being played.
	private Player midiPlayer;
	
	// Hold the file looping values.
	private int[] soundLoops;

	// Remember what sound and music are being played.
	private int soundPlayed;
	private int musicPlayed;
	
	// Hold the file data of the sounds to be played.
	private byte[][] soundData;

	// Hold the formats of the sounds to be played.
	private String[] soundFormat;
	
	// Hold the volume of the sound.
	private static VolumeControl vc;
	
	
	// Initialization.
	MediaManager(MOBCanvas mobCanvas, int mediaCount)
	{
		soundData			= new byte[mediaCount][];
		soundFormat			= new String[mediaCount];
		soundLoops			= new int[mediaCount];
		soundPlayed = -1;
		musicPlayed = -1;
	}

	public boolean isEnabled()
	{
		return soundEnabled;
	}
	
	// 设置soundEnabled的值。
	public void setEnabled(boolean soundEnabled)
	{
		this.soundEnabled = soundEnabled;

		if (this.soundEnabled)
		{
			// 继续播放midiPlayer（无限循环的Music）
			if (musicPlayed != -1 && soundLoops[musicPlayed] == LOOP_INDEFINITELY )
			{
				try
				{
					if (midiPlayer == null)
						startMusic(0, musicPlayed);
					else
						midiPlayer.start();
				}
				catch (Exception e) {}
			}
		}
		else
		{
			// 暂停播放midiPlayer
			if (musicPlayed != -1)
			{
				try
				{
					midiPlayer.stop();
				}
				catch (Exception e) {}
			}
		}
	}
	
	// Allocates a media.
	public void allocateMedia(int mediaIndex, String filename, int loop, int mediaType)
	{
		try
		{
			// 加载数据，如果是SFX，设置其类型
			soundData[mediaIndex] = gameTopLevel.getRawData(filename);

			// File names ending in "snd" are played as AMR-WB; all others are treated as WAV.
			if (filename.endsWith("snd"))
				soundFormat[mediaIndex] = "audio/amr-wb";
			else
				soundFormat[mediaIndex] = "audio/x-wav";
			
			soundLoops[mediaIndex] = loop;
		}
		catch (Exception e)
		{
		}
	}
	
	// Allocates a music media.
	public void allocateMediaMusic(int mediaIndex, String filename, int loop, int mediaType)
	{
		try
		{
			// 加载数据，因为是Music，所以设置类型为midi
			soundData[mediaIndex] = gameTopLevel.getRawData(filename);
			soundFormat[mediaIndex] = "audio/midi";

			soundLoops[mediaIndex] = loop;
		}
		catch (Exception e)
		{
		}
	}

	// Starts a music: a wrapper method for the midi playing stuff.
	public void startMusic(int mediaType, int mediaSound)
	{
		
		// 关闭正在播放的Music
		stopMusic();

		
		try
		{
			// With sound off, no player is created but musicPlayed is still recorded, so
			// setEnabled(true) can later see which track was wanted.
			if (soundEnabled)
			{
				ByteArrayInputStream arrayInputStream = new ByteArrayInputStream(soundData[mediaSound]);
	
				midiPlayer = Manager.createPlayer(arrayInputStream, soundFormat[mediaSound]);
				arrayInputStream.close();
				
				midiPlayer.prefetch();

				// 对Music Player设置循环次数
				midiPlayer.setLoopCount(soundLoops[mediaSound]);

				// 保证Music Player的重复使用能够读到头
				midiPlayer.setMediaTime(0);
				
				vc = (VolumeControl)midiPlayer.getControl("VolumeControl");
		
				if (vc != null)
					vc.setLevel(70);

				// 播放
				midiPlayer.start();
			}	
			
			// 用变量记录midiPlayer所播放的Music
			musicPlayed = mediaSound;
		}
		catch (Exception e)
		{}
	
	}
	
	// Stops music sound.
	public void stopMusic()
	{
		// 如果有被播放的midiPlayer，则关闭，释放资源
		if (midiPlayer != null)
		{
			try
			{
				// stop() is called only when sound is enabled; with sound off the player is
				// already stopped by setEnabled.
				if( soundEnabled )
					midiPlayer.stop();
				midiPlayer.deallocate();
				midiPlayer.close();
				
				midiPlayer = null;
			}
			catch (Exception e)
			{}
			
			musicPlayed = -1;
		}
	}

	// Starts a specified channel and flags it for playback.
	public void startChannel(int channel, int mediaSound)
	{
		
		// 关闭正在播放的midiPlayer
		stopChannel();
		
		try
		{
			if (soundEnabled)
			{
				ByteArrayInputStream arrayInputStream = new ByteArrayInputStream(soundData[mediaSound]);
	
				midiPlayer = Manager.createPlayer(arrayInputStream, soundFormat[mediaSound]);
				
				arrayInputStream.close();
		
				midiPlayer.prefetch();

				// 对SFX Player设置循环次数
				midiPlayer.setLoopCount(soundLoops[mediaSound]);

				// 保证SFX Player的重复使用能够读到头
				midiPlayer.setMediaTime(0);
					
				vc = (VolumeControl)midiPlayer.getControl("VolumeControl");
			
				if (vc != null)
					vc.setLevel(70);
				
				// 播放目前的SFX
				midiPlayer.start();
			}
			
			// 用变量记录midiPlayer所播放的SFX
			soundPlayed = mediaSound;
		}
		catch (Exception e) {}
	}
	
	// Stop a specified channel
	public void stopChannel()
	{
		// 如果有被播放的midiPlayer，则关闭，释放资源
		if (midiPlayer != null )
		{
			try
			{
				if( soundEnabled )
					midiPlayer.stop();
				
					midiPlayer.deallocate();
				midiPlayer.close();
				
				midiPlayer = null;
			}
			catch (Exception e)
			{}
		}
	}
	
	// Free a media
	public void freeMedia(int mediaIndex)
	{
		// A media currently in use is stopped first so its player does not keep playing after its
		// data is freed.
		if( soundPlayed == mediaIndex)
			stopChannel();
		
		if( musicPlayed == mediaIndex )
			stopMusic();	/// 只会有一个Music
		
		try
		{
			soundData[mediaIndex] = null;
			soundFormat[mediaIndex] = null;
		}
		catch (Exception e) {}
	}
}
