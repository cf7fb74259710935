/*
 * Sends only the window-closing event to Frame1.this_windowClosing; all other window events keep
 * WindowAdapter's empty defaults.
 */
package fenriTix;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class Frame1_this_windowAdapter extends WindowAdapter
{
  private Frame1 adaptee;

  Frame1_this_windowAdapter(Frame1 adaptee)
  {
    this.adaptee = adaptee;
  }

  public void windowClosing(WindowEvent e)
  {
    adaptee.this_windowClosing(e);
  }
}
