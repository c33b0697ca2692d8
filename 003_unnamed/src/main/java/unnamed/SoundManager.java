/*
 * Plays looping background music through the MIDP media API, building one realized and prefetched
 * Player per listed resource on the first play call. Static state holds the players, the index now
 * playing (-1 for none) and one shared listener whose playerUpdate resets that index when playback
 * stops or ends. Nothing sounds until playbackEnabled is set to true; stopAll halts every open
 * player.
 */
package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

public final class SoundManager
    implements PlayerListener {

    public static boolean playbackEnabled;

    static {
        playbackEnabled = false;
    }

    private static Player[] players = null;
    private static int currentIndex;
    private static SoundManager listener = null;
    private static final String[] soundFiles = {
        "1.mid"
    };

    private static final String[][] mimeTypes = {
        {
            "mid", "audio/midi"
        }, {
            "amr", "audio/amr"
        }, {
            "wav", "audio/x-wav"
        }, {
            "aac", "audio/3gp"
        }
    };
    private static boolean[] started = new boolean[soundFiles.length];

    /**
     * Scans the suffix table from its last entry back to its first and returns the MIME type of
     * the first suffix the name ends with, or null if none matches; "1.mid" yields "audio/midi".
     */
    private static String getMimeType(String fileName) {
        int i = mimeTypes.length;
        do {
            if (--i < 0)
                break;
            if (fileName.endsWith(mimeTypes[i][0]))
                return mimeTypes[i][1];
        } while (true);
        return null;
    }

    private SoundManager() {
        currentIndex = -1;
    }

    public final void playerUpdate(Player player, String event, Object eventData) {
        if (event.equals("stopped") || event.equals("endOfMedia"))
            currentIndex = -1;
    }

    public static void play(int filterType, int delay) {
        if (players == null) {
            listener = new SoundManager();
            if (players == null) {
                players = new Player[soundFiles.length];
                for (int i = 0; i < players.length; i++)
                    try {
                        // A resource that fails to load leaves a null entry; play then fails
                        // inside its try block and only prints the trace.
                        Player player = Manager.createPlayer(
SoundManager.class.getResourceAsStream(new StringBuffer().append("/bin/").append(soundFiles[i]).toString()),
getMimeType(soundFiles[i])
);
                        player.realize();
                        player.prefetch();
                        players[i] = player;
                    } catch (Exception exception) {
                    }

            }
        }
        if (!playbackEnabled || 0 >= players.length)
            return;
        if (currentIndex != -1 && currentIndex != 0)
            stopPlayer(players[currentIndex]);
        currentIndex = 0;
        try {
            // 400 is STARTED: a track already playing is rewound to zero once past 500
            // microseconds instead of being restarted.
            if (players[currentIndex].getState() == 400) {
                if (players[currentIndex].getMediaTime() > 500L)
                    players[currentIndex].setMediaTime(0L);
                return;
            }
            // 300 is PREFETCHED: the track gets the listener, loops without end (-1) and starts
            // from media time 4000 microseconds.
            if (players[currentIndex].getState() == 300) {
                players[currentIndex].addPlayerListener(listener);
                players[currentIndex].setLoopCount(-1);
                players[currentIndex].setMediaTime(4000L);
                players[currentIndex].start();
                started[currentIndex] = true;
            }
        } catch (Exception exception1){
            exception1.printStackTrace();
        }
    }

    private static void stopPlayer(Player player) {
    	try {
			if (player != null) {
				player.stop();
				player.removePlayerListener(listener);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

    public static void stopAll() {
        if (players == null)
            return;
        try {
			for (int i = 0; i < players.length; i++)
			    if (players[i] != null && players[i].getState() != 0) {
			        // State 0 (CLOSED) is skipped; a player not currently STARTED has its started
			        // flag cleared, while a playing one keeps it true.
			        if (players[i].getState() != 400)
			            started[i] = false;
			        players[i].stop();
			        players[i].removePlayerListener(listener);
			    }
		} catch (Exception e) {
			e.printStackTrace();
		}

    }
}
