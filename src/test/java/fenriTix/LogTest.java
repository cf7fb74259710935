package fenriTix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

class LogTest {

	/** Received chunks and, once the log is open, sent items reach dataRxTx.log at window close. */
	@Test
	void writesReceivedAndSentData() throws Exception {
		Files.deleteIfExists(Path.of("dataRxTx.log"));
		try (Harness.Peer device = Harness.tcpServer()) {
			Frame1 frame = Harness.start(device.properties() + "DataOut=T1\nCheckBoxLog=true\n");
			device.attach(frame);
			device.write("hi");
			Harness.waitFor(() -> frame.connection.log != null);
			TestPeso.delay(100);
			Harness.edt(() -> frame.jButtonIvia.doClick());
			assertEquals("T1", device.read(2));
			Harness.closeWindow(frame);
		}
		String log = Files.readString(Path.of("dataRxTx.log"));
		assertTrue(log.contains("rx:[hi]\n"), log);
		assertTrue(log.contains("tx:[T1]\n"), log);
	}
}
