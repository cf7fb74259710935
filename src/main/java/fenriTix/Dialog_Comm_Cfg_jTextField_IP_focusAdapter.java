/*
 * One instance for each IP octet field and for the port field forwards focus gain to
 * Dialog_Cfg_Comm, which selects all of that field's text.
 */
package fenriTix;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class Dialog_Comm_Cfg_jTextField_IP_focusAdapter extends FocusAdapter
{

  private Dialog_Cfg_Comm adaptee;

  Dialog_Comm_Cfg_jTextField_IP_focusAdapter(Dialog_Cfg_Comm adaptee)
  {
    this.adaptee = adaptee;
  }

  public void focusGained(FocusEvent e)
  {
    adaptee.jTextField_IP_focusGained(e);
  }

}
