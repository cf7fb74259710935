/*
 * Forwards clicks on the Lpr radio button to Dialog_Cfg_Comm.lpr_actionPerformed, which sets port
 * 515 and locks the port field.
 */
package fenriTix;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class Dialog_Comm_Cfg_Lpr_actionAdapter implements ActionListener
{

private Dialog_Cfg_Comm adaptee;

    Dialog_Comm_Cfg_Lpr_actionAdapter(Dialog_Cfg_Comm adaptee)
    { 
        this.adaptee = adaptee;
    }
    
    public void actionPerformed(ActionEvent e)
    {
        adaptee.lpr_actionPerformed(e);
    }
}
