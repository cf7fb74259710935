/*
 * Drives the port dialog on the Swing thread. For Ethernet it checks which panels show, that Lpr
 * fills and locks the port field, that Raw frees it, that Conferma connects to a local listener,
 * and that a later Conferma reports the refused connect. For serial it sets every line option on a
 * socat pseudo-terminal, checks the status line and stty, and checks the options are shown again
 * after a restart.
 */
package fenriTix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.ServerSocket;

import org.junit.jupiter.api.Test;

/** Configura > Porta: the choices shown, Conferma reconnecting, and the choices kept. */
class DialogTest {

	static void confirm(Dialog_Cfg_Comm dialog) throws Exception {
		// jButton1 is the dialog's confirm button, and clicking it applies the choices and
		// reconnects.
		Harness.edt(() -> dialog.jButton1.doClick());
	}

	@Test
	void ethernetChoicesReconnect() throws Exception {
		Frame1 frame = Harness.start("");
		// The program starts with empty settings. The listener is opened before the dialog so that
		// its port number can be typed in.
		try (ServerSocket device = Harness.listenerBelow10000()) {
			Dialog_Cfg_Comm dialog = Harness.openDialog(frame);
			Harness.edt(() -> dialog.portChoice.setSelectedItem("ETHERNET"));
			assertTrue(dialog.jPanel_IP.isVisible() && dialog.jPanel_Port.isVisible());
			assertFalse(dialog.jPanel_Speed.isVisible());
			Harness.edt(() -> dialog.jRadioButtonLpr.doClick());
			// Lpr puts 515 in the port field and makes it read-only. Raw below empties the field
			// and makes it editable again.
			assertEquals("515", dialog.jTextField_Port.getText());
			assertFalse(dialog.jTextField_Port.isEditable());
			Harness.edt(() -> dialog.jRadioButtonRaw.doClick());
			assertEquals("", dialog.jTextField_Port.getText());
			assertTrue(dialog.jTextField_Port.isEditable());
			Harness.edt(() -> {
				dialog.jTextField_IP1.setText("127");
				dialog.jTextField_IP2.setText("0");
				dialog.jTextField_IP3.setText("0");
				dialog.jTextField_IP4.setText("1");
				dialog.jTextField_Port.setText("" + device.getLocalPort());
			});
			confirm(dialog);
			// accept waits at most 5 s. One accepted socket, closed at once, is enough to show
			// that Conferma connected.
			device.setSoTimeout(5000);
			device.accept().close();
			String status = "Connesso ETHERNET:127.000.000.001:" + device.getLocalPort();
			Harness.waitFor(() -> frame.jLabel1.getText().equals(status));
		}
		// The listener is closed by now. The reopened dialog still shows the padded address, and
		// confirming it again must end in ConnectException, which shows a new connect was tried.
		Dialog_Cfg_Comm dialog = Harness.openDialog(frame);
		assertEquals("001", dialog.jTextField_IP4.getText());
		confirm(dialog);
		Harness.waitFor(() -> frame.jLabel1.getText().startsWith("ERRORE :java.net.ConnectException"));
		Harness.stop(frame);
	}

	/** 19200, 7, Even, 1.5, RTS/CTS reach the port, the status line and, after a restart, the dialog. */
	@Test
	void serialChoicesAreKept() throws Exception {
		String port = "/dev/ttyUSB97";
		try (Harness.SerialPeer device = Harness.serial(port)) {
			Frame1 frame = Harness.start("");
			Dialog_Cfg_Comm dialog = Harness.openDialog(frame);
			Harness.edt(() -> {
				dialog.portChoice.setSelectedItem(port);
				dialog.baudChoice.setSelectedItem("19200");
				dialog.databitsChoice.setSelectedItem("7");
				dialog.parityChoice.setSelectedItem("Even");
				dialog.stopbitsChoice.setSelectedItem("1.5");
				dialog.flowChoiceIn.setSelectedItem("RTS/CTS");
			});
			assertTrue(dialog.jPanel_Speed.isVisible() && !dialog.jPanel_IP.isVisible());
			confirm(dialog);
			// The status joins speed, data bits, parity, stop bits and flow with dots.
			String status = "Connesso " + port + ":19200.7.Even.1.5.RTS/CTS";
			Harness.waitFor(() -> frame.jLabel1.getText().equals(status));
			// stty -a -F prints the line settings that the pseudo-terminal holds now.
			Process stty = new ProcessBuilder("stty", "-a", "-F", port).start();
			String line = new String(stty.getInputStream().readAllBytes());
			// A pseudo-terminal keeps the speed, the stop bits and the flow control (not cs7 or parity).
			for (String flag : new String[] { "speed 19200", " cstopb", " crtscts" })
				assertTrue(line.contains(flag), flag + " in " + line);
			// Closing as a user would makes the program write its settings file before exit is
			// refused.
			Harness.closeWindow(frame);

			// null leaves the file as the closed window wrote it, so this start reads the saved
			// choices.
			Frame1 again = Harness.start(null);
			assertEquals(status, again.jLabel1.getText());
			Dialog_Cfg_Comm shown = Harness.openDialog(again);
			assertEquals(port, shown.portChoice.getSelectedItem());
			assertEquals("19200", shown.baudChoice.getSelectedItem());
			assertEquals("7", shown.databitsChoice.getSelectedItem());
			assertEquals("Even", shown.parityChoice.getSelectedItem());
			assertEquals("1.5", shown.stopbitsChoice.getSelectedItem());
			assertEquals("RTS/CTS", shown.flowChoiceIn.getSelectedItem());
			confirm(shown);
			Harness.waitFor(() -> again.jLabel1.getText().equals(status));
			Harness.stop(again);
		}
	}
}
