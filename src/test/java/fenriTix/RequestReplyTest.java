/*
 * Checks request/reply mode with the program as a TCP server. The command ASCII(63)REQ must be
 * matched when it arrives in two writes and when noise comes before it, and each match is answered
 * with the next DataOut item.
 */
package fenriTix;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class RequestReplyTest {

	/** The reply follows once the command (ASCII(n) expanded) has arrived, even in two pieces. */
	@Test
	void answersTheCommandWithTheNextItem() throws Exception {
		try (Harness.Peer device = Harness.tcpClient()) {
			Frame1 frame = Harness.start(device.properties() + "DataOut=R1;R2\nCheckBox_Richiesta=true\n"
					+ "ComandoRichiesta=ASCII(63)REQ\nRitardoRisposta=10\n");
			device.attach(frame);
			device.write("?R");
			// Only "?R" of the command has arrived, so no reply may come yet.
			device.expectSilence(300);
			device.write("EQ");
			assertEquals("R1", device.read(2));
			// The leading "xx" must not stop the second match.
			device.write("xx?REQ");
			assertEquals("R2", device.read(2));
			Harness.stop(frame);
		}
	}
}
