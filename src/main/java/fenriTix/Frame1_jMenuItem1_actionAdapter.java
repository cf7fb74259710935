package fenriTix;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Routes the menu item's action to Frame1, passing the event through unchanged.
 */
class Frame1_jMenuItem1_actionAdapter implements ActionListener
{

/**
 * Adaptee Frame1
 */
private Frame1 adaptee;

    /**
     * Constructor for Frame1_jMenuItem1_actionAdapter
     *
     * @param adaptee Frame1
     */
    Frame1_jMenuItem1_actionAdapter(Frame1 adaptee)
    {
        this.adaptee = adaptee;
    }
    
    /**
     * actionPerformed method
     *
     * @param actionEvent ActionEvent
     */
    public void actionPerformed(ActionEvent actionEvent)
    {
        adaptee.jMenuItem1_actionPerformed(actionEvent);
    }
}
