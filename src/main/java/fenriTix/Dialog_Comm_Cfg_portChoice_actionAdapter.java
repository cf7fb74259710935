/*
 * Forwards port combo selection events to Dialog_Cfg_Comm, which updates the layout only while its
 * actionEnebled flag is set.
 */
package fenriTix;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class Dialog_Comm_Cfg_portChoice_actionAdapter implements ActionListener
{

private Dialog_Cfg_Comm adaptee;

    Dialog_Comm_Cfg_portChoice_actionAdapter(Dialog_Cfg_Comm adaptee)
    { 
        this.adaptee = adaptee;
    }
    
    public void actionPerformed(ActionEvent e)
    {
        adaptee.portChoice_actionPerformed(e);
    }
}
