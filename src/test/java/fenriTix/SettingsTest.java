/*
 * Changes every setting in the main window, closes it as a user would so that the program writes
 * testPeso.properties, then starts again from that file. It checks each field and that the status
 * shows the same connection again.
 */
package fenriTix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class SettingsTest {

	/** What is set in the window is saved at close and read back at the next start. */
	@Test
	void comeBackAfterARestart() throws Exception {
		try (Harness.Peer device = Harness.tcpServer()) {
			Frame1 frame = Harness.start(device.properties());
			String status = frame.jLabel1.getText();
			Harness.edt(() -> {
				// A newline in the data and a custom separator check that both come back through
				// the properties file.
				frame.jTextField_DataOut.setText("X\nY|Z");
				frame.jTextField_separatore.setText("|");
				frame.jCheckBox_Richiesta.doClick();
				frame.jTextField_ComandoRichiesta.setText("ASCII(5)");
				frame.jTextField_RitardoRisposta.setText("25");
				frame.jCheckBox_CharDalay.doClick();
				frame.jTextField_CharDataOutDalay.setText("7");
				frame.jTextField_AutoOutDelay.setText("250");
				frame.jCheckBoxLog.doClick();
				// Both boxes are toggled from their start state. The check below expects CR off
				// and LF-in-CRLF on after the restart.
				frame.jCheckBoxCR.doClick();
				frame.jCheckBoxLFinCRLF.doClick();
			});
			Harness.closeWindow(frame);

			// null keeps the file just saved, so this start reads it.
			Frame1 again = Harness.start(null);
			assertEquals(status, again.jLabel1.getText());
			// The saved Ethernet settings connect again at start. The listener is still open
			// inside the try block.
			assertTrue(status.startsWith("Connesso ETHERNET:127.000.000.001:"), status);
			assertEquals("X\nY|Z", again.jTextField_DataOut.getText());
			assertEquals("|", again.jTextField_separatore.getText());
			assertTrue(again.jCheckBox_Richiesta.isSelected());
			assertEquals("ASCII(5)", again.jTextField_ComandoRichiesta.getText());
			assertEquals("25", again.jTextField_RitardoRisposta.getText());
			assertTrue(again.jCheckBox_CharDalay.isSelected());
			assertEquals("7", again.jTextField_CharDataOutDalay.getText());
			assertEquals("250", again.jTextField_AutoOutDelay.getText());
			assertTrue(again.jCheckBoxLog.isSelected());
			assertTrue(!again.jCheckBoxCR.isSelected() && again.jCheckBoxLFinCRLF.isSelected());
			Harness.stop(again);
		}
	}
}
