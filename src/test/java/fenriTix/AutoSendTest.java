/*
 * Checks the Start/Stop toggle that sends the DataOut items on a timer: a run with a total in
 * jTextField_tot stops by itself after that many sends, and a run without a total goes on until
 * Stop is pressed.
 */
package fenriTix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class AutoSendTest {

	/** Start sends the items every N ms through the same "Elimina CR" / "LF in CRLF" rules as a manual send. */
	@Test
	void sendsEveryNmsUntilTheTotal() throws Exception {
		try (Harness.Peer device = Harness.serial()) {
			Frame1 frame = Harness.start(device.properties() + "DataOut=A<br>B;C\nCheckBoxCR=false\n"
					+ "CheckBoxLFinCRLF=true\nCheckBoxAutoOut=true\nAutoDelay=100\n");
			device.attach(frame);
			long begin = System.currentTimeMillis();
			Harness.edt(() -> {
				frame.jTextField_tot.setText("3");
				frame.jToggleButton1.doClick();
			});
			assertEquals("Stop", frame.jToggleButton1.getText());
			// The total of 3 gives item one, then item two, then item one again once the list
			// starts over. That is 4 + 1 + 4 = 9 bytes, with <br> arriving as CR LF because
			// CheckBoxLFinCRLF is on and CheckBoxCR is off.
			assertEquals("A\r\nBCA\r\nB", device.read(9));
			// Three sends 100 ms apart take at least 300 ms from the click.
			assertTrue(System.currentTimeMillis() - begin >= 300);
			// Nothing may arrive in 400 ms after the third send, which shows the total ended the
			// run.
			device.expectSilence(400);
			assertEquals("3", frame.jTextField1.getText());
			Harness.edt(() -> frame.jToggleButton1.doClick());
			assertEquals("Start", frame.jToggleButton1.getText());
			Harness.stop(frame);
		}
	}

	@Test
	void stopEndsAnUnlimitedRun() throws Exception {
		try (Harness.Peer device = Harness.tcpServer()) {
			Frame1 frame = Harness.start(device.properties() + "DataOut=X\nCheckBoxAutoOut=true\nAutoDelay=50\n");
			device.attach(frame);
			Harness.edt(() -> frame.jToggleButton1.doClick());
			assertEquals("XXXX", device.read(4));
			Harness.edt(() -> frame.jToggleButton1.doClick());
			TestPeso.delay(100);
			// Stop can come while more sends have already gone out. The count field tells how
			// many, so the bytes past the first four are drained before checking for silence.
			device.read(frame.getIntValue(frame.jTextField1.getText()) - 4);
			device.expectSilence(300);
			Harness.stop(frame);
		}
	}
}
