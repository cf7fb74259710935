/*
 * Checks two rules of the input fields. Automatic sending and request/reply mode turn each other
 * off and enable only their own fields. The dialog's IP fields filter text at the document level,
 * so typed and inserted text alike are checked.
 */
package fenriTix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.text.Document;

import org.junit.jupiter.api.Test;

class FieldRulesTest {

	@Test
	void automaticAndRequestModesExcludeEachOther() throws Exception {
		Frame1 frame = Harness.start("");
		Harness.edt(() -> frame.jCheckBoxAutoOut.doClick());
		assertTrue(frame.jTextField_AutoOutDelay.isEnabled() && frame.jTextField_tot.isEnabled());
		assertFalse(frame.jButtonIvia.isEnabled() || frame.jTextField_ComandoRichiesta.isEnabled());

		// Turning request mode on while auto is selected must clear auto and leave the manual send
		// button disabled.
		Harness.edt(() -> frame.jCheckBox_Richiesta.doClick());
		assertFalse(frame.jCheckBoxAutoOut.isSelected());
		assertTrue(frame.jTextField_ComandoRichiesta.isEnabled() && frame.jTextField_RitardoRisposta.isEnabled());
		assertFalse(frame.jButtonIvia.isEnabled() || frame.jTextField_AutoOutDelay.isEnabled());

		// The reverse holds too: selecting auto clears request mode.
		Harness.edt(() -> frame.jCheckBoxAutoOut.doClick());
		assertFalse(frame.jCheckBox_Richiesta.isSelected());

		// With both modes off, manual sending is enabled again.
		Harness.edt(() -> frame.jCheckBoxAutoOut.doClick());
		assertTrue(frame.jButtonIvia.isEnabled());
		Harness.stop(frame);
	}

	/** The dialog's IP fields take digits only, three at most, and select their text on focus. */
	@Test
	void formattedFieldsKeepDigitsUpToTheirLength() throws Exception {
		Frame1 frame = Harness.start("");
		Dialog_Cfg_Comm dialog = Harness.openDialog(frame);
		JFormattedTextField field = dialog.jTextField_IP1;
		Document typed = field.getDocument();
		Harness.edt(() -> {
			field.setText("");
			// Inserting into the Document runs the same filter as typing. "a" is refused, and "2a"
			// is refused whole rather than keeping its 2, leaving "1".
			typed.insertString(0, "1", null);
			typed.insertString(1, "a", null);
			typed.insertString(1, "2a", null);
		});
		assertEquals("1", field.getText());
		// An insert that is too long is cut to fit: of "2345" at offset 1 only "23" is kept,
		// giving "123". A fourth digit at offset 3 is then dropped.
		Harness.edt(() -> typed.insertString(1, "2345", null));
		assertEquals("123", field.getText());
		Harness.edt(() -> typed.insertString(3, "4", null));
		assertEquals("123", field.getText());
		Harness.edt(() -> {
			// The focus listeners are called directly, so the check does not depend on the window
			// really getting focus.
			for (FocusListener listener : field.getFocusListeners())
				listener.focusGained(new FocusEvent(field, FocusEvent.FOCUS_GAINED));
		});
		assertEquals("123", field.getSelectedText());
		Harness.edt(() -> dialog.dispose());
		Harness.stop(frame);
	}
}
