import static org.junit.Assert.*;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.ui.Message;

/** Job 3: the ad MIDlet hands its link to the platform and ends. */
public class GocvnTest
{
	@Test
	public void handsItsLinkToThePlatformAndEnds()
	{
		List<String> messages = new CopyOnWriteArrayList<String>();
		Message.addListener((level, title, text, throwable) -> messages.add(title + " " + text));

		Emulator.start("renbevan.ads.gocvn");
		// The link reaches the Message listener as the MIDlet hands it to the platform. The MIDlet
		// then ends on its own.
		Emulator.waitFor("link", () -> messages.stream().anyMatch(m -> m.contains("http://ads.example/link/game")), 10);
		Emulator.waitFor("the MIDlet ended", () -> !(MIDletBridge.getCurrentMIDlet() instanceof renbevan.ads.gocvn), 10);
	}
}
