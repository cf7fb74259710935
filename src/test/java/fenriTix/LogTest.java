/*
 * Checks the data log across a reconnect. With CheckBoxLog set, a chunk received first, a manual
 * send, and a chunk received after Conferma reopens the connection must all reach dataRxTx.log,
 * one line each, in that order.
 */
package fenriTix;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

class LogTest {

	/**
	 * Received chunks and, once the log is open, sent items reach dataRxTx.log at window close,
	 * also those from before the port was configured again.
	 */
	@Test
	void writesReceivedAndSentData() throws Exception {
		// Deleted first so that the comparison sees only this run's lines.
		Files.deleteIfExists(Path.of("dataRxTx.log"));
		try (Harness.Peer device = Harness.tcpServer()) {
			Frame1 frame = Harness.start(device.properties() + "DataOut=T1\nCheckBoxLog=true\n");
			device.attach(frame);
			device.write("hi");
			// Once the log exists, the pause lets "hi" be logged before the send, keeping rx ahead
			// of tx.
			Harness.waitFor(() -> frame.connection.log != null);
			TestPeso.delay(100);
			Harness.edt(() -> frame.jButtonIvia.doClick());
			assertEquals("T1", device.read(2));
			Dialog_Cfg_Comm dialog = Harness.openDialog(frame);
			Harness.edt(() -> dialog.jButton1.doClick());
			// Conferma makes the program connect again, so a new socket must be accepted from the
			// same listener.
			device.attach(frame);
			device.write("ho");
			TestPeso.delay(200);
			Harness.closeWindow(frame);
		}
		String log = Files.readString(Path.of("dataRxTx.log"));
		assertEquals("rx:[hi]\ntx:[T1]\nrx:[ho]\n", log);
	}
}
