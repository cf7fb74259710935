/*
 * Sends a status request, then another frame, then the status request again, and expects the
 * second status reply to match the first byte for byte.
 */
package fenriTix;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** -DBG(1) beside -DBG(0): a status request repeats the last status reply. */
class PlcRepeatTest {

	@Test
	void repeatsTheLastStatusReply() throws Exception {
		try (Harness.Peer device = Harness.tcpServer()) {
			// The two -DBG options are passed as program arguments, through start's varargs.
			Frame1 app = Harness.start(device.properties(), "-DBG(0)", "-DBG(1)");
			device.attach(app);
			String status = PlcTest.frame(1, 7, 0, 0, 0, 0, 0, 0, 0, 0);
			PlcTest.exchange(device, PlcTest.frame(1, 0, 0), status);
			PlcTest.exchange(device, PlcTest.frame(2, 0, 1, 0), PlcTest.frame(2, 1, 0, 3));
			PlcTest.exchange(device, PlcTest.frame(1, 0, 0), status);
			Harness.stop(app);
		}
	}
}
