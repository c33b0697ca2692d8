import static org.junit.Assert.*;

import org.junit.Test;

/** Job 2: HMIDlet first asks for sound, then starts the game with the answer applied. */
public class HMIDletTest
{
	@Test
	public void soundQuestionThenTheGameWithoutSound()
	{
		Emulator.start("HMIDlet");
		Emulator.waitFor("sound question", () -> Emulator.current() instanceof FCanvas, 10);

		// The right soft key answers no. The game shows at once, and sound is still off after
		// loading.
		Emulator.press(Emulator.SOFT_RIGHT);
		assertFalse(FCanvas.enableSoundEffect);
		assertTrue(Emulator.current() instanceof gameTopLevel);

		Emulator.waitForState(6, 30);
		assertFalse(gameTopLevel.isSoundEnabled());
	}
}
