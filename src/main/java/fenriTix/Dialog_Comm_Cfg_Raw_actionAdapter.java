/*
 * Forwards clicks on the Raw radio button to Dialog_Cfg_Comm.raw_actionPerformed, which clears the
 * port field and makes it editable again.
 */
package fenriTix;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class Dialog_Comm_Cfg_Raw_actionAdapter implements ActionListener
{

private Dialog_Cfg_Comm adaptee;

    Dialog_Comm_Cfg_Raw_actionAdapter(Dialog_Cfg_Comm adaptee)
    { 
        this.adaptee = adaptee;
    }
    
    public void actionPerformed(ActionEvent e)
    {
        adaptee.raw_actionPerformed(e);
    }
}
