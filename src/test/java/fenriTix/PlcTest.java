/*
 * Plays a PLC against the program started with -DBG(0). frame builds raw frames from byte values,
 * and exchange writes one frame and reads the expected reply. answersThePlc runs one fixed
 * sequence, used both over TCP with a delay between characters and over serial with console output
 * captured.
 */
package fenriTix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

/** With -DBG(0) the program answers a PLC's frames (SerialConnection.eventProcessPLC), past a noise byte. */
class PlcTest {

	/**
	 * Each int becomes one char, which Harness sends as ISO-8859-1, so values 0..255 become
	 * exactly those bytes.
	 */
	static String frame(int... bytes) {
		StringBuilder b = new StringBuilder();
		for (int v : bytes)
			b.append((char) v);
		return b.toString();
	}

	static void exchange(Harness.Peer device, String request, String reply) throws Exception {
		device.write(request);
		assertEquals(reply, device.read(reply.length()));
	}

	static void answersThePlc(Harness.Peer device) throws Exception {
		// A lone byte, then a pause, so the program must discard it before the real frames arrive.
		device.write(frame(0x55));
		TestPeso.delay(200);
		exchange(device, frame(2, 0, 1, 0), frame(2, 1, 0, 3));
		exchange(device, frame(1, 0, 0), frame(1, 7, 72, 0, 0, 0, 0, 0, 0, 0));
		exchange(device, frame(3, 0, 8, 0, 0), frame(3, 1, 0, 4));
		exchange(device, frame(5, 0, 1, 0), frame(5, 1, 0, 6));
		// The pause gives byte 5 of the status time to advance before the last request.
		TestPeso.delay(700);
		device.write(frame(1, 0, 0));
		String status = device.read(10);
		// 72 | 128 is 200: the value the earlier status reply had in this byte, now with bit 7
		// set.
		assertEquals(72 | 128, status.charAt(2));
		assertTrue(status.charAt(5) > 0, "count advancing");
	}

	/** Replies go out byte by byte here ("Ritardo fra i caratteri"). */
	@Test
	void overTcpAsServer() throws Exception {
		try (Harness.Peer device = Harness.tcpClient()) {
			Frame1 app = Harness.start(device.properties() + "CheckBox_CharDalay=true\nCharDataOutDalay=1\n", "-DBG(0)");
			device.attach(app);
			answersThePlc(device);
			Harness.stop(app);
		}
	}

	@Test
	void overSerialPrintingEachReply() throws Exception {
		PrintStream console = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Autoflush capture of the program's console output. The original stream is put back in
		// finally even if the test fails.
		System.setOut(new PrintStream(printed, true));
		try (Harness.Peer device = Harness.serial()) {
			Frame1 app = Harness.start(device.properties() + "DataOut=X\nAutoDelay=50\n", "-DBG(0)");
			device.attach(app);
			// With -DBG(0) the toggle is expected not to start a run: the label stays Start and
			// nothing is sent for 200 ms.
			Harness.edt(() -> app.jToggleButton1.doClick());
			assertEquals("Start", app.jToggleButton1.getText());
			device.expectSilence(200);
			answersThePlc(device);
			Harness.stop(app);
		} finally {
			System.setOut(console);
		}
		// Each reply is expected on the console twice: as raw text after tx:, and as 0x.. hex
		// bytes, each followed by a space.
		assertTrue(printed.toString().contains("tx:" + frame(2, 1, 0, 3) + "\ntx(hex):0x02 0x01 0x00 0x03 \n"), printed.toString());
	}
}
