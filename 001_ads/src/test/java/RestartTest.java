import static org.junit.Assert.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * Job 9 and the saved mission of job 4: options, a score and the mission in progress are kept in
 * the record store across a restart. Each run of the game is a JVM of its own (main below), with
 * its record stores as files in the same home folder.
 */
public class RestartTest
{
	@Test
	public void progressOptionsAndScoresSurviveARestart() throws Exception
	{
		// Both runs get this folder as user.home, so the record store files written by the play
		// run are the ones the check run reads.
		File home = Files.createTempDirectory("restart").toFile();
		String played = run(home, "play");
		// Takes the text after the last "score " (6 characters) in the play run's output, which
		// play prints as its final line.
		String score = played.substring(played.lastIndexOf("score ") + 6).trim();
		run(home, "check", score);
	}

	static String run(File home, String... phase) throws Exception
	{
		// Six fixed words start the command: java, two properties, the class path and this class.
		// The phase words come after them.
		String[] command = new String[6 + phase.length];
		System.arraycopy(new String[] { "java", "-Djava.awt.headless=true", "-Duser.home=" + home, "-cp", System.getProperty("java.class.path"), "RestartTest" }, 0, command, 0, 6);
		System.arraycopy(phase, 0, command, 6, phase.length);
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		// Reads all output before waiting, so a child that fills its output pipe is not left
		// blocked while the test waits.
		byte[] out = process.getInputStream().readAllBytes();
		assertTrue(process.waitFor(120, TimeUnit.SECONDS));
		String text = new String(out, StandardCharsets.UTF_8);
		// Puts the child's whole output in the failure message, so a stack trace from main shows
		// up in the test report.
		assertEquals(phase[0] + " run:\n" + text, 0, process.exitValue());
		return text;
	}

	public static void main(String[] args)
	{
		try
		{
			Emulator.start("GameMIDlet", "--rms", "file");
			Emulator.waitForState(6, 30);
			Emulator.press(Emulator.FIRE);
			Emulator.waitFor("menu", () -> menuGame.menuInteractive, 5);
			if (args[0].equals("play"))
				play();
			else
				check(Integer.parseInt(args[1]));
		}
		catch (Throwable t)
		{
			t.printStackTrace();
			// Exit status 1 makes the exitValue assertion in run fail, with the trace printed
			// above.
			System.exit(1);
		}
		// Ends the JVM even though the MIDlet's threads may still be running.
		System.exit(0);
	}

	// sound and hints off, mission 1 done and its armory point spent, game over in mission 2, exit
	static void play()
	{
		Emulator.cheat();
		Emulator.press(Emulator.UP, Emulator.UP, Emulator.FIRE, Emulator.RIGHT, Emulator.DOWN, Emulator.FIRE, Emulator.SOFT_RIGHT, Emulator.DOWN, Emulator.DOWN);
		assertFalse(gameTopLevel.isSoundEnabled());
		assertEquals(0, saveGame.gameData[3]);
		Emulator.newMission();
		Emulator.playUntil("drive in", () -> (inGame.gameStatus & inGame.GAME_STATUS_START) == 0, 10);
		Emulator.press('*');
		Emulator.pressUntil(Emulator.FIRE, "armory", () -> gameTopLevel.gameState == 16, 10);
		Emulator.press(Emulator.FIRE, Emulator.SOFT_LEFT);
		Emulator.waitForState(14, 5);
		Emulator.waitFor("map ready", () -> outGame.paramStep > 2 * outGame.PARAM_MAX_STEP, 5);
		Emulator.press(Emulator.FIRE, Emulator.FIRE);
		Emulator.waitForState(8, 5);
		Emulator.hitsUntilGameOver();
		Emulator.waitForState(13, 15);
		int score = Board.score;
		Emulator.press(Emulator.DOWN, Emulator.FIRE);
		Emulator.waitForState(6, 5);
		Emulator.press(Emulator.SOFT_RIGHT, Emulator.UP, Emulator.FIRE);
		Emulator.waitFor("exit screen", () -> Emulator.current() instanceof xJoysMoreGame, 5);
		Emulator.display().keyPressed(Emulator.SOFT_RIGHT);
		Emulator.waitFor("the MIDlet ended", () -> !(MIDletBridge.getCurrentMIDlet() instanceof GameMIDlet), 5);
		// Printed last, because run reads the score from the final "score " in the output.
		System.out.println("score " + score);
	}

	static void check(int score)
	{
		assertFalse("sound stays off", gameTopLevel.isSoundEnabled());
		assertEquals("hints stay off", 0, saveGame.gameData[3]);
		boolean found = false;
		for (int i = 0; i < 8; i++)
			found |= saveGame.gameData[55 + i * 4] + saveGame.gameData[56 + i * 4] * 100 + saveGame.gameData[57 + i * 4] * 10000 == score;
		assertTrue("score " + score + " among the heroes", found);

		// Continue is only offered if the mission saved by the play run was restored after the
		// restart.
		Emulator.press(Emulator.FIRE, Emulator.FIRE);
		assertEquals(menuGame.MENU_STATE_CONTINUE, menuGame.menuState);
		Emulator.press(Emulator.FIRE);
		Emulator.waitForState(16, 5);
		assertEquals(1, inGame.levelNb);
		assertEquals(1, Hero.orbNb);
	}
}
