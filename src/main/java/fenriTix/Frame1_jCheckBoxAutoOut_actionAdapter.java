package fenriTix;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Routes the auto-out check box's actions to Frame1. The handler takes no arguments.
 */
class Frame1_jCheckBoxAutoOut_actionAdapter implements ActionListener
{

/**
 * Adaptee Frame1
 */
private Frame1 adaptee;

    /**
     * Constructor for Frame1_jCheckBoxAutoOut_actionAdapter
     *
     * @param adaptee Frame1
     */
    Frame1_jCheckBoxAutoOut_actionAdapter(Frame1 adaptee)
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
        // The event is not passed on, because the Frame1 handler takes no parameter.
        adaptee.jCheckBoxAutoOut_actionPerformed();
    }
}
