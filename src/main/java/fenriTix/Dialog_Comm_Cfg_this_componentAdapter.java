/*
 * Forwards resize events of the dialog itself to Dialog_Cfg_Comm, which sets the window back to
 * its preferred size.
 */
package fenriTix;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class Dialog_Comm_Cfg_this_componentAdapter extends ComponentAdapter
{

  private Dialog_Cfg_Comm adaptee;

  Dialog_Comm_Cfg_this_componentAdapter(Dialog_Cfg_Comm adaptee)
  {
    this.adaptee = adaptee;
  }

  public void componentResized(ComponentEvent e)
  {
    adaptee.this_componentResized(e);
  }
}
