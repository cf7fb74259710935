/*
 * Sends the action event of whatever component it is registered on to
 * Frame1.jButtonIvia_actionPerformed, passing the event on unchanged.
 */
package fenriTix;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class Frame1_jButtonIvia_actionAdapter implements ActionListener
{

private Frame1 adaptee;

    Frame1_jButtonIvia_actionAdapter(Frame1 adaptee)
    {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e)
    {
        adaptee.jButtonIvia_actionPerformed(e);
    }
}
