/*
 * Forwards each focus-gained event to the field it was built for, which then selects all of its
 * text.
 */
package fenriTix;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class JFormattedTextField_this_focusAdapter extends FocusAdapter {
  private JFormattedTextField adaptee;

  JFormattedTextField_this_focusAdapter(JFormattedTextField adaptee) {
    this.adaptee = adaptee;
  }
  public void focusGained(FocusEvent e) {
    adaptee.this_focusGained(e);
  }
}
