package fenriTix;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Routes the CharDalay check box's actions to Frame1, passing the event through unchanged.
 */
class Frame1_jCheckBox_CharDalay_actionAdapter implements ActionListener
{

/**
 * Adaptee Frame1
 */
private Frame1 adaptee;

    /**
     * Constructor for Frame1_jCheckBox_CharDalay_actionAdapter
     *
     * @param adaptee Frame1
     */
    Frame1_jCheckBox_CharDalay_actionAdapter(Frame1 adaptee)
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
        adaptee.jCheckBox_CharDalay_actionPerformed(actionEvent);
    }
}
