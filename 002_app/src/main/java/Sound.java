import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * The music (GameCanvas.currentMusic while sound is on, looped) and the click of the menus.
 */
public class Sound {
	Player music;
	String playing;

	/** Starts or stops the music to match the sound setting and the current track. */
	void update() {
		String wanted = GameCanvas.soundOn ? GameCanvas.currentMusic : null;
		// Nothing changes while the wanted track already plays; null means silence.
		if (wanted == null ? playing == null : wanted.equals(playing)) {
			return;
		}
		stopAll();
		playing = wanted;
		if (wanted != null) {
			try {
				music = Manager.createPlayer(Sound.class.getResourceAsStream("/" + wanted), "audio/midi");
				// -1 loops the track without end.
				music.setLoopCount(-1);
				music.start();
			} catch (Exception ex) {
				// A track that fails to start stays silent until the track or the setting changes.
				music = null;
			}
		}
	}

	public void stopAll() {
		playing = null;
		if (music != null) {
			music.close();
			music = null;
		}
	}

	public void play() {
		if (GameCanvas.soundOn) {
			try {
				// A short click: note 84, 40 ms, volume 60.
				Manager.playTone(84, 40, 60);
			} catch (Exception ex) {
			}
		}
	}
}
