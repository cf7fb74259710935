/*
 * Swing dialog that edits one ConnectionParameters object for either a serial port or an ETHERNET
 * host. The constructor runs jbInit to build the panels and attach the adapter listeners, then
 * initParam fills the port list from jssc, copies the parameters into the controls, resizes the
 * window and sets the Raw/Lpr state. Choosing a port calls updateWindow, which shows either the
 * serial rows or the IP and port rows; the actionEnebled flag stops changes made by code from
 * doing this. The confirm button writes the controls back into the same parameters object, assigns
 * it to the owner's comm field and disposes the dialog.
 */
package fenriTix;

import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.border.Border;

import jssc.SerialPortList;

public class Dialog_Cfg_Comm extends JDialog
{

  /**
   * Space the dialog needs beyond its three content panels, such as borders and title bar. It is
   * measured in updateWindow and then added to the panels' preferred sizes.
   */
  private int w=0,h=0;

  /**
   * Kept as Frame1 rather than the plain parent type, because the dialog calls intFormatOut and
   * delay on it and stores the result in its comm field.
   */
  private Frame1 owner;

  /**
   * The field initializer is replaced by the constructor argument, so the dialog edits the
   * caller's own object in place.
   */
  private ConnectionParameters parametersTemp = new ConnectionParameters("");

  public Dialog_Cfg_Comm(Frame1 parent, String title, boolean modal, ConnectionParameters parametersTemp)
  {
        super(parent, title, modal);
        // Assigned before jbInit and initParam because setConfigurationPanel and getAdres read
        // this field.
        this.parametersTemp=parametersTemp;
        owner = parent;
        try
        {
            setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
            jbInit();
            initParam(parametersTemp);
            // pack runs after initParam, so the final size comes from the controls' preferred
            // sizes with the loaded values in place.
            pack();
        }
        catch(Exception exception)
        {
            // Any failure during setup is only printed; the dialog is still built and may be
            // partly filled.
            exception.printStackTrace();
        }
 }


/**
 * Called from jbInit and again from initParam, so the captions are reapplied whenever the
 * parameters are reloaded.
 */
public void setText()
{
    jButton1.setText("Conferma");
	jLabel1.setText("PortName");
	jLabel4.setText("BaudRate");
	jLabel3.setText("Parity");
	jLabel5.setText("DataBit");
	jLabel6.setText("StopBit");
	jLabel2In.setText("FlowControl");
}
  
  private void updateWindow()
  {
	  // portTypeChoise has one entry per combo item at the same index, and these checks rely on
	  // that.
	  int index=portChoice.getSelectedIndex();

	  boolean serial = false;
	   // Type 1 marks a name from the serial port list, so only those ports show the baud, flow,
	   // data, stop and parity rows.
	   if(index<portTypeChoise.size()) serial=((Integer)portTypeChoise.get(index)).intValue()==1;

	  boolean ethernet=portChoice.getSelectedItem().equals("ETHERNET");
	  boolean usb= ((Integer)portTypeChoise.get(index)).intValue()==-2;
	  jPanel_Speed.setVisible(serial);
	  jPanel_FlussoIn.setVisible(serial);
      jPanel_DataBit.setVisible(serial);
      jPanel_StopBit.setVisible(serial);
      jPanel_Parity.setVisible(serial);
      jPanel_IP.setVisible(ethernet);
      jPanel_Port.setVisible(ethernet);
      jPanel_UsbInfo.setVisible(usb);
      
      // The overhead is measured only while both values are still zero. For example, a 400x300
      // dialog whose three panels are 200, 40 and 30 high and whose control panel is 380 wide
      // gives h=30 and w=20.
      if(h==0&&w==0)
      {
    	  h=getHeight()-(jPanel_Controlli.getHeight()+jPanel_ok.getHeight()+jPanel_Porta.getHeight());
          w=getWidth()-jPanel_Controlli.getWidth();
          if(w<0) w=0;
      }

      // The new height is the sum of the three panels' preferred heights plus the overhead. Rows
      // hidden above no longer count, so the window shrinks or grows to fit.
      int H=(int) (jPanel_Controlli.getPreferredSize().getHeight()+jPanel_ok.getPreferredSize().getHeight()+jPanel_Porta.getPreferredSize().getHeight())+h;
      int W=(int) (jPanel_Porta.getSize().getWidth())+w;
	  setSize(W,H);
      
      portChoice.setMaximumRowCount(4);
  }

  private void jbInit() throws Exception
  {
        // The three panels go NORTH, CENTER and SOUTH of this BorderLayout, which is why
        // updateWindow adds up exactly those three.
        getContentPane().setLayout(borderLayout1);
        jButton1.addActionListener(new Dialog_Comm_Cfg_jButton1_actionAdapter(this));
        jRadioButtonLpr.addActionListener(new Dialog_Comm_Cfg_Lpr_actionAdapter(this));
        jRadioButtonRaw.addActionListener(new Dialog_Comm_Cfg_Raw_actionAdapter(this));

        // These strings must match what the ConnectionParameters getters return, because
        // setConfigurationPanel selects by equal item. A value not in the list leaves the current
        // selection as it is.
        Object dataObject_FlowControlIn[] =
        {
       "None","RTS/CTS" };
        Object dataObject_DataBit[] =
        { 
       "5","6","7","8" };
        Object dataObject_Parity[] =
        { 
       "None","Even","Odd" };
        Object dataObject_StopBit[] =
        { 
       "1","1.5","2" };
        Object dataObject_BaudRate[] =
        { 
       "300","2400","4800","9600","19200","38400","57600","115200" };
        
		
		    // The combos are created here rather than in their field declarations, so they are
		    // null until jbInit runs, and their listeners must be added after this point.
		    portChoice      = new JComboBox();
		    baudChoice     = new JComboBox(dataObject_BaudRate);
		    flowChoiceIn     = new JComboBox(dataObject_FlowControlIn);
		    databitsChoice  = new JComboBox(dataObject_DataBit);
		    stopbitsChoice  = new JComboBox(dataObject_StopBit);
		    parityChoice    = new JComboBox(dataObject_Parity);

		    jPanel_Controlli.setLayout(verticalFlowLayout2);
        flowLayout1.setAlignment(FlowLayout.LEFT);
        jPanel_Speed.setLayout(flowLayout2);
        flowLayout2.setAlignment(FlowLayout.LEFT);
        jPanel_Parity.setLayout(flowLayout3);
        flowLayout3.setAlignment(FlowLayout.LEFT);
        jPanel_DataBit.setLayout(flowLayout4);
        flowLayout4.setAlignment(FlowLayout.LEFT);
        jPanel_StopBit.setLayout(flowLayout5);
        flowLayout5.setAlignment(FlowLayout.LEFT);
	  jPanel_FlussoIn.setLayout(flowLayout6In);
        flowLayout6In.setAlignment(FlowLayout.LEFT);
	  jPanel_Port.setLayout(flowLayout6);
        flowLayout6.setAlignment(FlowLayout.LEFT);
	  jPanel_IP.setLayout(flowLayout7);
        flowLayout7.setAlignment(FlowLayout.LEFT);
        verticalFlowLayout2.setHgap(3);
        verticalFlowLayout2.setVgap(0);
        verticalFlowLayout2.setVerticalFill(true);
        // Every selection change, including ones made by code, reaches portChoice_actionPerformed;
        // actionEnebled decides whether it relayouts the dialog.
        portChoice.addActionListener(new Dialog_Comm_Cfg_portChoice_actionAdapter(this));
        setResizable(true);
        // Every resize of the dialog is sent to this_componentResized, which sets the size back to
        // the preferred size.
        addComponentListener(new Dialog_Comm_Cfg_this_componentAdapter(this));
        jTextField_IP1.addFocusListener(new Dialog_Comm_Cfg_jTextField_IP_focusAdapter(this));
        jTextField_IP2.addFocusListener(new Dialog_Comm_Cfg_jTextField_IP_focusAdapter(this));
        jTextField_IP3.addFocusListener(new Dialog_Comm_Cfg_jTextField_IP_focusAdapter(this));
        jTextField_IP4.addFocusListener(new Dialog_Comm_Cfg_jTextField_IP_focusAdapter(this));
        jTextField_Port.addFocusListener(new Dialog_Comm_Cfg_jTextField_IP_focusAdapter(this));
        jPanel_UsbInfo.setLayout(verticalFlowLayout3);
        jScrollPane1.setPreferredSize(new Dimension(350, 100));
        verticalFlowLayout3.setVerticalFill(true);
        jPanel_Porta.setLayout(flowLayout1);
        jPanel_Porta.add(portChoice);
        jPanel_Porta.add(jLabel1);
        jPanel_Speed.add(baudChoice);
        jPanel_Speed.add(jLabel4);
        jPanel_DataBit.add(databitsChoice);
        jPanel_Parity.add(parityChoice);
        jPanel_StopBit.add(stopbitsChoice);
        jPanel_FlussoIn.add(flowChoiceIn);
        jPanel_DataBit.add(jLabel5);
        jPanel_Parity.add(jLabel3);
        jPanel_StopBit.add(jLabel6);
		    jPanel_FlussoIn.add(jLabel2In);
		
        jPanel_Controlli.add(jPanel_Speed);
        jPanel_Controlli.add(jPanel_DataBit);
        jPanel_Controlli.add(jPanel_Parity);
        jPanel_Controlli.add(jPanel_StopBit);
        jPanel_Controlli.add(jPanel_FlussoIn);
		    jPanel_Controlli.add(jPanel_IP);
		    jPanel_Controlli.add(jPanel_Port);
		    jPanel_Controlli.add(jPanel_UsbInfo);

        jPanel_Port.add(jTextField_Port);
        jPanel_Port.add(jLabel_Port);

		    jPanel_UsbInfo.add(jScrollPane1);
        
        jLabel_Port.setText("Port");

		    jPanel_IP.add(jTextField_IP1);
		    jPanel_IP.add(jLabel2);
		    jPanel_IP.add(jTextField_IP2);
		    jPanel_IP.add(jLabel7);
		    jPanel_IP.add(jTextField_IP3);
		    jPanel_IP.add(jLabel8);
		    jPanel_IP.add(jTextField_IP4);
		    jPanel_IP.add(jLabel_IP);
        jPanel_IP.add(jRadioButtonRaw);
        jPanel_IP.add(jRadioButtonLpr);

        jLabel2.setText(".");
        jLabel7.setText(".");
        jLabel8.setText(".");
		    jLabel_IP.setText("IP");
        jPanel_ok.add(jButton1);
        getContentPane().add(jPanel_ok, BorderLayout.SOUTH);
        getContentPane().add(jPanel_Porta, BorderLayout.NORTH);
        getContentPane().add(jPanel_Controlli, BorderLayout.CENTER);
        setText();
    }

    public void setConfigurationPanel()
    {
    	// setSelectedIndex and setSelectedItem fire action events, so the flag is cleared to keep
    	// updateWindow from running against half-loaded values.
    	actionEnebled=false;
    	// Index 0 is selected first. If the stored port name is not in the list, setSelectedItem
    	// leaves this first entry selected instead of an earlier one.
    	portChoice.setSelectedIndex(0);
    	portChoice.setSelectedItem(parametersTemp.getPortName());
    	baudChoice.setSelectedItem(parametersTemp.getBaudRateString());
    	flowChoiceIn.setSelectedItem(parametersTemp.getFlowControlInString());
    	databitsChoice.setSelectedItem(parametersTemp.getDatabitsString());
    	stopbitsChoice.setSelectedItem(parametersTemp.getStopbitsString());
    	parityChoice.setSelectedItem(parametersTemp.getParityString());

    	jLabel4.validate();
    	setHostAdres();
    	jTextField_Port.setText(parametersTemp.getPort());
    	actionEnebled=true;
    }

    public void setHostAdres()
    {
    	jTextField_IP1.setText(getAdres(0));
    	jTextField_IP2.setText(getAdres(4));
    	jTextField_IP3.setText(getAdres(8));
    	jTextField_IP4.setText(getAdres(12));
    }

    
    // Reads the octet starting at the given offset of the host address
    public String getAdres(int start)
    {
    	String adres=parametersTemp.getHost();
    	
    	int location=0;
    	
    	if(start<adres.length())
    	{
    		location=adres.indexOf(".", start);
    		if(location==-1) location=adres.length();
    		return adres.substring(start, location);
    	}
    	else
    	{
    		return "000";
    	}    		
    }
    
    public void setParameters()
    {

      String portName=(String)portChoice.getSelectedItem();

      int index=portChoice.getSelectedIndex();

      parametersTemp.setPortName(portName);
      
      // Host and port are written only for ETHERNET; for serial ports the previously stored host
      // and port are kept.
      if(portChoice.getSelectedItem().equals("ETHERNET"))
      {
      // Each octet is passed through the owner's intFormatOut with width 3, matching the fixed
      // three-character octets that getAdres reads back.
      parametersTemp.setHost	  (owner.intFormatOut(jTextField_IP1.getText(),3)+"."+owner.intFormatOut(jTextField_IP2.getText(),3)+"."+owner.intFormatOut(jTextField_IP3.getText(),3)+"."+owner.intFormatOut(jTextField_IP4.getText(),3));
      parametersTemp.setPort	  (jTextField_Port.getText());
      }

      // One flow choice sets both directions, for example "RTS/CTS In" and "RTS/CTS Out".
      parametersTemp.setFlowControlIn((String)flowChoiceIn.getSelectedItem()+" In")  ;
      parametersTemp.setFlowControlOut((String)flowChoiceIn.getSelectedItem()+" Out")  ;
      parametersTemp.setBaudRate((String)baudChoice.getSelectedItem())  ;
      parametersTemp.setDatabits((String)databitsChoice.getSelectedItem());
      parametersTemp.setStopbits((String)stopbitsChoice.getSelectedItem());
      parametersTemp.setParity((String)parityChoice.getSelectedItem());
      
      String portType= "0";
      // The stored type is the string of the parallel list entry: "1" for a serial port, "-1" for
      // ETHERNET, or "0" if the index lies past the list.
      if(index<portTypeChoise.size()) portType= ""+((Integer)portTypeChoise.get(index)).intValue();
    	parametersTemp.setPortType(portType);
    }
  
    /**
     * The order matters: the combo must hold its items before values can be selected, and
     * updateWindow needs the type list built by listPort.
     */
    public void initParam()
    {
	    listPort();
	    setConfigurationPanel();
	    updateWindow();
	}
    
    public void initParam(ConnectionParameters parameters)
    {
    		this.parametersTemp=parameters; 	
    	listPort();
    	setText();
    	setConfigurationPanel();
    	updateWindow();
    	// updatePort runs last because it reads the port text that setConfigurationPanel has just
    	// loaded.
    	updatePort();
	}

    /**
     * While false, port combo action events are ignored. listPort and setConfigurationPanel clear
     * it during changes made by code and set it again afterwards.
     */
    private boolean actionEnebled=false;

    public void listPort()  {listPort(false);}

    /**
     * Rebuilds the combo from the jssc serial port names plus a final ETHERNET entry, keeping
     * portTypeChoise the same length and order as the combo.
     */
    public void listPort(boolean update)
    {
    	int sel=0;
    	
        // With update, the old index is restored by position, not by name, so a changed port list
        // can select a different port.
        if(update) sel=portChoice.getSelectedIndex();

        String portName[] = SerialPortList.getPortNames();

        portTypeChoise=new ArrayList();

        actionEnebled=false;
        
        // removeAllItems and addItem fire action events, which the cleared flag suppresses.
        portChoice.removeAllItems();

        for(int i=0;i<portName.length;i++)
					{
            portChoice.addItem(portName[i]);
            // Type 1 marks a serial port; the ETHERNET entry below gets -1.
            portTypeChoise.add(Integer.valueOf(1));	
					}
        
        portChoice.addItem("ETHERNET");
        portTypeChoise.add(new Integer(-1));

        owner.delay(300);
        
        if(update)
        {
            // If the old index no longer exists, for example because fewer ports are present, the
            // exception is swallowed and the combo's default selection stays.
            try
                  {portChoice.setSelectedIndex(sel);}
            catch(Exception e){;}
        }
           
        actionEnebled=true;
    }
		

    JComboBox portChoice;
    JComboBox baudChoice;
    JComboBox flowChoiceIn;
    JComboBox databitsChoice;
    JComboBox stopbitsChoice;
    JComboBox parityChoice;
    JLabel jLabel1 = new JLabel();
    JLabel jLabel3 = new JLabel();
	  JLabel jLabel2In = new JLabel();
	  JLabel jLabel4 = new JLabel();
    JLabel jLabel5 = new JLabel();
    JLabel jLabel6 = new JLabel();
    JPanel jPanel_Porta = new JPanel();
	  JPanel jPanel_FlussoIn = new JPanel();
    JPanel jPanel_Parity = new JPanel();
    JPanel jPanel_Speed = new JPanel();
    JPanel jPanel_DataBit = new JPanel();
    JPanel jPanel_StopBit = new JPanel();
    JPanel jPanel_ok = new JPanel();
    JPanel jPanel_Controlli = new JPanel();
    JButton jButton1 = new JButton();
    FlowLayout flowLayout1 = new FlowLayout();
    VerticalFlowLayout verticalFlowLayout2 = new VerticalFlowLayout();
    FlowLayout flowLayout2 = new FlowLayout();
    FlowLayout flowLayout3 = new FlowLayout();
    FlowLayout flowLayout4 = new FlowLayout();
    FlowLayout flowLayout5 = new FlowLayout();
	  FlowLayout flowLayout6In = new FlowLayout();
    JPanel jPanel_IP = new JPanel();
    JPanel jPanel_Port = new JPanel();
	  FlowLayout flowLayout6 = new FlowLayout();
	  FlowLayout flowLayout7 = new FlowLayout();
	  JFormattedTextField jTextField_IP1= new  JFormattedTextField(3, 2, "");
	  JFormattedTextField jTextField_IP2= new  JFormattedTextField(3, 2, "");
	  JFormattedTextField jTextField_IP3= new  JFormattedTextField(3, 2, "");
	  JFormattedTextField jTextField_IP4= new  JFormattedTextField(3, 2, "");
	  JFormattedTextField jTextField_Port= new  JFormattedTextField(4, 2, "");
	  JLabel jLabel2 = new JLabel();
	  JLabel jLabel7 = new JLabel();
	  JLabel jLabel8 = new JLabel();
	  JLabel jLabel_IP = new JLabel();
	  JLabel jLabel_Port = new JLabel();
	  JPanel jPanel_UsbInfo = new JPanel();
	  JRadioButton jRadioButtonRaw = new JRadioButton("Raw");
	  JRadioButton jRadioButtonLpr = new JRadioButton("Lpr");
	  Border border1 = BorderFactory.createLineBorder(new Color(127, 157, 185), 1);

    /**
     * Integer type codes that run parallel to portChoice's items. The list is rebuilt on every
     * listPort call.
     */
    private ArrayList portTypeChoise;
    JScrollPane jScrollPane1 = new JScrollPane();
    VerticalFlowLayout verticalFlowLayout3 = new VerticalFlowLayout();
    BorderLayout borderLayout1 = new BorderLayout();
	  
	  
	  /**
	   * Port 515 means Lpr mode: the field is locked and the Lpr button selected. Any other text,
	   * including empty, means Raw mode with an editable field. The code sets both buttons itself,
	   * so they stay mutually exclusive.
	   */
	  public void updatePort()
	  {
		  if(jTextField_Port.getText().equals("515"))  
		  {
			  jTextField_Port.setEditable(false);
			  jRadioButtonLpr.setSelected(true);
			  jRadioButtonRaw.setSelected(false);
		  }
		  else
		  {
			  jTextField_Port.setEditable(true);
			  jRadioButtonLpr.setSelected(false);
			  jRadioButtonRaw.setSelected(true);
		  }
	  }
    public void lpr_actionPerformed(ActionEvent e)
    {
    	jTextField_Port.setText("515");
    	updatePort();
    }
    
    public void raw_actionPerformed(ActionEvent e)
    {
    	// Clearing the text makes updatePort choose Raw mode and unlock the field for the user to
    	// type a port.
    	jTextField_Port.setText("");
    	updatePort();
    }
    
 public void jButton1_actionPerformed(ActionEvent e)
  {
    // The fields are copied into parametersTemp first, because the owner's comm field then
    // receives that same object.
    setParameters();
    owner.comm=parametersTemp;
    dispose();
  }

  public void portChoice_actionPerformed(ActionEvent e)
  {
    if(actionEnebled) updateWindow();
    
  }
  
  public void jTextField_IP_focusGained(FocusEvent e) 
  {
	// The cast holds because this listener is only attached to the four IP fields and the port
	// field.
	JFormattedTextField tf = (JFormattedTextField)(e.getComponent());
    String text = tf.getText();
    // Selecting the whole text lets a new value typed in replace the old one.
    tf.setSelectionStart(0);
    tf.setSelectionEnd(text.length());
  }


  public void this_componentResized(ComponentEvent e)
  {
		  // Any resize, whether by the user or by setSize in updateWindow, is set back to the
		  // preferred size.
		  setSize(getPreferredSize());
  }

}
