/*
 * Runs one routine of four manual sends over a TCP client, a TCP server and a serial pair. After
 * each click it checks the bytes received, the send count and the button label.
 */
package fenriTix;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** "invio manuale" over each transport; with "Ritardo fra i caratteri" the bytes go one by one. */
class ManualSendTest {

	static void sendsTheItemsInTurn(Harness.Peer device, boolean charDelay) throws Exception {
		Frame1 frame = Harness.start(device.properties() + "DataOut=A;ASCII(66)C;HEX(0D0A)ASCII(65)\n"
				+ "CheckBox_CharDalay=" + charDelay + "\nCharDataOutDalay=5\n");
		device.attach(frame);
		// DataOut has three items. ASCII(66)C arrives as "BC", HEX(0D0A)ASCII(65) arrives as CR LF
		// A, and the fourth click starts the list again with "A".
		String[] sent = { "A", "BC", "\r\nA", "A" };
		// The label names the item that the next click sends: 2, 3, then 1 after the third item,
		// then 2.
		String[] next = { "2", "3", "1", "2" };
		for (int i = 0; i < sent.length; i++) {
			Harness.edt(() -> frame.jButtonIvia.doClick());
			assertEquals(sent[i], device.read(sent[i].length()));
			// The count field counts every send, so it keeps rising past the number of items.
			assertEquals("" + (i + 1), frame.jTextField1.getText());
			assertEquals("invio manuale " + next[i], frame.jButtonIvia.getText());
		}
		Harness.stop(frame);
	}

	@Test
	void asTcpClient() throws Exception {
		try (Harness.Peer device = Harness.tcpServer()) {
			sendsTheItemsInTurn(device, false);
		}
	}

	@Test
	void asTcpServerWithCharDelay() throws Exception {
		try (Harness.Peer device = Harness.tcpClient()) {
			sendsTheItemsInTurn(device, true);
		}
	}

	@Test
	void overSerialWithCharDelay() throws Exception {
		try (Harness.Peer device = Harness.serial()) {
			sendsTheItemsInTurn(device, true);
		}
	}
}
