/*
 * Runs TestPeso.main the way the start command does and finds the window it builds. It checks that
 * a first run with no settings file creates an empty one and still reports Connesso, and that a
 * written file's connection shows in the status.
 */
package fenriTix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Frame;
import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class StartTest {

	/** Runs TestPeso.main as the start command does and returns the window it builds. */
	static Frame1 main() {
		// Frames from earlier tests can still be in getFrames after dispose, so only a showing
		// Frame1 not in this list counts.
		List<Frame> before = Arrays.asList(Frame.getFrames());
		TestPeso.main(new String[0]);
		Frame1[] frame = new Frame1[1];
		Harness.waitFor(() -> {
			for (Frame f : Frame.getFrames())
				if (f instanceof Frame1 && !before.contains(f) && f.isShowing())
					frame[0] = (Frame1) f;
			return frame[0] != null;
		});
		return frame[0];
	}

	@Test
	void firstRunMakesAnEmptySettingsFile() throws Exception {
		File settings = new File("testPeso.properties");
		settings.delete();
		Frame1 frame = main();
		assertEquals("Test invio dati", frame.getTitle());
		assertTrue(settings.exists());
		assertEquals(0, settings.length());
		assertTrue(frame.jLabel1.getText().startsWith("Connesso"), frame.jLabel1.getText());
		Harness.stop(frame);
	}

	@Test
	void opensTheConfiguredConnection() throws Exception {
		try (Harness.Peer device = Harness.tcpServer()) {
			java.nio.file.Files.writeString(java.nio.file.Path.of("testPeso.properties"), device.properties());
			Frame1 frame = main();
			// Accepting the program's connect here makes sure it has reached the listener before
			// the status is read.
			device.attach(frame);
			// Pulls the port number out of the properties text. (?s) lets .* cross the newlines.
			String port = device.properties().replaceAll("(?s).*Port=(\\d+).*", "$1");
			assertEquals("Connesso ETHERNET:127.000.000.001:" + port, frame.jLabel1.getText());
			Harness.stop(frame);
		}
	}
}
