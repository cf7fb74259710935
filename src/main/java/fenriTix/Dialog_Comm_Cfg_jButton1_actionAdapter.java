/*
 * Forwards the confirm button's action to Dialog_Cfg_Comm, which saves the edited parameters into
 * the owner frame and closes the dialog.
 */
package fenriTix;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class Dialog_Comm_Cfg_jButton1_actionAdapter implements ActionListener
{

private Dialog_Cfg_Comm adaptee;

    Dialog_Comm_Cfg_jButton1_actionAdapter(Dialog_Cfg_Comm adaptee)
    { 
        this.adaptee = adaptee;
    }
    
    public void actionPerformed(ActionEvent e)
    {
        adaptee.jButton1_actionPerformed(e);
    }
}
