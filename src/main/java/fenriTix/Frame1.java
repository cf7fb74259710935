/*
 * Builds a Swing window that sends text items over an L1_Comm connection, configured through a
 * ConnectionParameters object, and keeps its settings in testPeso.properties in the working
 * directory. jbInit lays out the widgets, then loads the properties (which creates comm), opens
 * the connection and syncs which fields are enabled. Sending goes through getDataArray, which
 * splits the text area into the shared data list, and then through sendData, which takes the item
 * at dataCycle, applies the ASCII(...) and HEX(...) substitutions, casts it to bytes and writes
 * it. The manual button calls sendData directly; the toggle button starts a java.util.Timer whose
 * MyTimer task calls sendData on each tick while isStart is true, with cntTot and tot limiting the
 * number of sends. The configuration menu rebuilds the connection after the modal dialog closes,
 * and closing the window flushes the log, saves the properties and exits.
 */
package fenriTix;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;

/**
 * Because MyTimer calls sendData on the java.util.Timer thread, the fields data, dataCycle, cntTot
 * and isStart, as well as the widgets that sendData reads, are used from that thread as well as
 * from the Swing event thread.
 */
public class Frame1 extends JFrame {
    JPanel contentPane;
    BorderLayout borderLayout1 = new BorderLayout();
    /**
     * Status bar at the bottom of the window; errors and connection messages from every method
     * here are written into it.
     */
    public JLabel jLabel1 = new JLabel();
    
    /**
     * Null until openConnection or jMenuItem1_actionPerformed creates it; MyTimer.run checks for
     * null before sending.
     */
    public L1_Comm connection; // gestione delle trasmissioni seriali
    /**
     * Created in loadProperties, handed to the configuration dialog to be edited, and read back by
     * saveProperties.
     */
    ConnectionParameters comm; // classe di configurazione della porta
    
    public Frame1() {
        // Any exception thrown during layout or startup is shown on the status label instead of
        // propagating, so the frame is still built and can be displayed.
        try {
            this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            jbInit();
            pack();
        } catch (Exception exception) {
            jLabel1.setText("ERRORE :"+exception.toString());
            exception.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        System.out.println(System.getProperty("java.class.path"));
        
        // Replaces the strut created by the field initializer; the new one is the one added to
        // jPanel8 further down.
        hstrut1 = Box.createHorizontalStrut(8);

        contentPane = (JPanel) this.getContentPane();
        contentPane.setLayout(borderLayout1);
        this.setJMenuBar(jMenuBar1);
        this.setTitle("Test invio dati");
        this.addWindowListener(new Frame1_this_windowAdapter(this));
        //-------------------------------------------------------
        jLabel1.setBorder(BorderFactory.createLineBorder(Color.black));
        jLabel1.setText("jLabel1");
        jMenu1.setText("Configura");
        jMenuItem1.setText("Porta");
        jMenuItem1.addActionListener(new Frame1_jMenuItem1_actionAdapter(this));
        jPanel_C.setLayout(borderLayout2);
        jLabel5.setText("Dato da inviare");
        jButtonIvia.setText("invio manuale");
        jButtonIvia.addActionListener(new Frame1_jButtonIvia_actionAdapter(this));
        jCheckBoxAutoOut.setActionCommand("Invio Automatico");
        jCheckBoxAutoOut.setText("Invio Aut. Dato ogni");
        jCheckBoxAutoOut.addActionListener(new Frame1_jCheckBoxAutoOut_actionAdapter(this));
        jPanel3.setLayout(flowLayout2);
        flowLayout2.setAlignment(FlowLayout.LEFT);
        jTextField_AutoOutDelay.setPreferredSize(new Dimension(40, 19));
        // These texts are only initial values; loadProperties overwrites them with stored values
        // or with its own defaults.
        jTextField_AutoOutDelay.setText("100");
        jLabel6.setText("ms");
        jLabel2.setText("ms");
        jPanel4.setLayout(flowLayout3);
        flowLayout3.setAlignment(FlowLayout.LEFT);
        jTextField_CharDataOutDalay.setPreferredSize(new Dimension(40, 19));
        jTextField_CharDataOutDalay.setText("10");
        jCheckBox_CharDalay.setText("Ritardo fra i caratteri");
        jCheckBox_CharDalay.addActionListener(new Frame1_jCheckBox_CharDalay_actionAdapter(this));
        jLabel3.setText("ms");
        jTextField_RitardoRisposta.setPreferredSize(new Dimension(40, 19));
        jTextField_RitardoRisposta.setText("100");
        jLabel4.setText("      Ritardo risposta");
        jTextField_ComandoRichiesta.setPreferredSize(new Dimension(70, 19));
        jTextField_ComandoRichiesta.setText("Comando");
        jCheckBox_Richiesta.setText("Richiesta Dato");
        jCheckBox_Richiesta.addActionListener(new Frame1_jCheckBox_Richiesta_actionAdapter(this));
        jPanel5.setLayout(flowLayout4);
        flowLayout4.setAlignment(FlowLayout.LEFT);
        // The actual split in getDataArray uses the text of jTextField_separatore, whose default
        // in loadProperties is ";".
        jLabel7.setText("<html>E' possibile inserire più dati da inviare separati da \";\". I dati verranno inviati<br> ciclicamente dal primo all'ultimo.</html>");
        jToggleButton1.setText("Start");
        jToggleButton1.addActionListener(new Frame1_jToggleButton1_actionAdapter(this));
        jCheckBoxLog.setText("Log dei dati ricevuti nel file dataRxTx.log");
        jCheckBoxCR.setText("Elimina CR");
        jCheckBoxLFinCRLF.setText("LF in CRLF");
        jPanel7.setLayout(flowLayout5);
        flowLayout5.setAlignment(FlowLayout.LEFT);
        jTextField_tot.setPreferredSize(new Dimension(50, 19));
        jTextField_tot.setText("0");
        jLabel8.setText("Numero Totale dei dati inviati prima di fermarsi (0=nessun limite)");
        jLabel10.setText("Separatore dei campi");
        // Disabled because it only displays cntTot, the number of items sent so far.
        jTextField1.setEnabled(false);
        jTextField1.setPreferredSize(new Dimension(50, 19));
        jLabel9.setText("Dati inviati");
        jPanel8.setLayout(flowLayout6);
        flowLayout6.setAlignment(FlowLayout.LEFT);
        // jPanel10 shares flowLayout6 with jPanel8, so the LEFT alignment set above applies to
        // both rows.
        jPanel10.setLayout(flowLayout6);
        jPanel9.setLayout(flowLayout1);
        flowLayout1.setAlignment(FlowLayout.LEFT);
        flowLayout1.setHgap(0);
        flowLayout1.setVgap(0);
        jPanel_S.setLayout(borderLayout3);
        // Stacks the option rows vertically in the NORTH region, in the order they are added
        // below.
        jPanel_N.setLayout(new BoxLayout(jPanel_N, BoxLayout.Y_AXIS));
        jPanel1.setLayout(flowLayout7);
        flowLayout7.setAlignment(FlowLayout.LEFT);
        flowLayout7.setHgap(0);
        flowLayout7.setVgap(0);
        jTextField_DataOut.setFont(new Font("Courier New", Font.PLAIN, 13));
        jPanel6.add(jToggleButton1);
        jPanel6.add(jTextField1);
        jPanel6.add(jLabel9);
        jPanel5.add(jCheckBox_Richiesta);
        jPanel5.add(jTextField_ComandoRichiesta);
        jPanel5.add(jLabel4);
        jPanel5.add(jTextField_RitardoRisposta);
        jPanel5.add(jLabel3);
        jPanel4.add(jCheckBox_CharDalay);
        jPanel4.add(jTextField_CharDataOutDalay);
        jPanel4.add(jLabel2);
        jPanel3.add(jCheckBoxAutoOut);
        jPanel3.add(jTextField_AutoOutDelay);
        jPanel3.add(jLabel6);
        jPanel8.add(hstrut1);
        jPanel8.add(jTextField_tot);
        jPanel8.add(jLabel8);
        jTextField_separatore.setColumns(2);
        jPanel10.add(jTextField_separatore);
        jPanel10.add(jLabel10);
        jMenuBar1.add(jMenu1);
        jMenu1.add(jMenuItem1);
        jPanel9.add(jButtonIvia);
        jPanel9.add(jPanel2);
        jPanel2.add(jLabel7);
        jPanel_C.add(jPanel1, BorderLayout.NORTH);
        jPanel1.add(jLabel5);
        jPanel_C.add(jScrollPane1, BorderLayout.CENTER);
        jScrollPane1.getViewport().add(jTextField_DataOut);
        jPanel_C.add(jPanel9, BorderLayout.SOUTH);
        contentPane.add(jPanel_S, BorderLayout.SOUTH);
        jPanel_S.add(jLabel1, BorderLayout.SOUTH);
        jPanel_S.add(jPanel6, BorderLayout.CENTER);
        jPanel_N.add(jPanel4);
        jPanel_N.add(jPanel5);
        jPanel_N.add(jPanel3);
        jPanel_N.add(jPanel8);
        jPanel_N.add(jPanel10);
        jPanel_N.add(jPanel7);
        jPanel7.add(jCheckBoxLog);
        jPanel7.add(jCheckBoxCR);
        jPanel7.add(jCheckBoxLFinCRLF);
        contentPane.add(jPanel_C, BorderLayout.CENTER);
        contentPane.add(jPanel_N, BorderLayout.NORTH);
        //-------------------------------------------------------
        loadProperties();
        openConnection();
        // Called without an event so that the enabled state matches the checkbox values just
        // loaded; if automatic sending was saved as on, request mode is cleared.
        jCheckBoxAutoOut_actionPerformed();
        jTextField_DataOut.setFont(new Font("Courier New", Font.PLAIN, 13));
        // jbInit runs before pack in the constructor, so pack applies the 600x600 preferred size
        // and the 200x600 size set here does not last.
        this.setSize(200,600);
        this.setPreferredSize(new Dimension(600,600));
    }

    /** Timer per l'invio automatico dei dati */
     Timer timer = new Timer();

     boolean flipFlop = false;

     int counter = 0;
    JMenuBar jMenuBar1 = new JMenuBar();
    JMenu jMenu1 = new JMenu();
    JMenuItem jMenuItem1 = new JMenuItem();
    JPanel jPanel_C = new JPanel();
    JLabel jLabel5 = new JLabel();
    JButton jButtonIvia = new JButton();
    JCheckBox jCheckBoxAutoOut = new JCheckBox();
    JPanel jPanel3 = new JPanel();
    FlowLayout flowLayout2 = new FlowLayout();
    JTextField jTextField_AutoOutDelay = new JTextField();
    JLabel jLabel6 = new JLabel();
    JPanel jPanel4 = new JPanel();
    JLabel jLabel2 = new JLabel();
    FlowLayout flowLayout3 = new FlowLayout();
    JTextField jTextField_CharDataOutDalay = new JTextField();
    JCheckBox jCheckBox_CharDalay = new JCheckBox();
    JPanel jPanel5 = new JPanel();
    JLabel jLabel3 = new JLabel();
    JTextField jTextField_RitardoRisposta = new JTextField();
    JLabel jLabel4 = new JLabel();
    JTextField jTextField_ComandoRichiesta = new JTextField();
    JCheckBox jCheckBox_Richiesta = new JCheckBox();
    FlowLayout flowLayout4 = new FlowLayout();
    JLabel jLabel7 = new JLabel();
    JPanel jPanel6 = new JPanel();

    /**
     * Sostituisce ogni HEX(...) o hex(...) presente in info con i caratteri
     * rappresentati dalle coppie di cifre esadecimali contenute tra le parentesi.
     * @param info stringa da convertire
     * @return stringa convertita
     */
    public String getHexValue(String info) {
        //sostituisco eventuali caratteri esadecimali.
        String out=info;
        int id=0;
        // The upper-case marker is searched first; lower-case markers are handled only after no
        // "HEX(" remains. The closing parenthesis is searched from the marker onward.
        int start = info.indexOf("HEX(");
        if(start==-1)start = info.indexOf("hex(");
        int end = info.indexOf(")", start);
        // Each pass rewrites info and searches again from the start, so every marker is replaced,
        // one per pass.
        while ( start > -1) {
            //prendo tutto ciò che precede HEX(
            out=info.substring(0,start);
            //converto l'esadecimale 2 caratteri alla volta.
            String hex=info.substring(start+4,end);
            int h=0;
            // Reads two digits per character: an odd count of digits makes subSequence throw
            // StringIndexOutOfBoundsException, and a non-hex digit makes valueOf throw
            // NumberFormatException.
            while(h<hex.length()){
                CharSequence sub=hex.subSequence(h,h+2);
                //converto in int il numero esadecimale
                Integer i=Integer.valueOf(sub.toString(),16);
                // Example: "xHEX(4142)y" becomes "xABy", since 0x41 and 0x42 are 65 and 66. Values
                // from 0x80 up turn into negative bytes, for example 0xFF gives byte -1 and char
                // 0xFFFF, and the byte cast in sendData turns them back into 0xFF.
                out+=(char)i.byteValue();
                h+=2;
            }
            //aggiungo tutto il resto.
            out+=info.substring(end+1);
            info=out;
            start = info.indexOf("HEX(");
            if(start==-1)start = info.indexOf("hex(");
            end = info.indexOf(")", start);
        }

        // Without any marker, the input string is returned unchanged.
        return out;
    }

    /**
     * Replaces each ASCII(n) or ascii(n) with the character whose code is the decimal n; for
     * example, "ASCII(65)" becomes "A". The text between the six characters of "ASCII(" and ")" is
     * not trimmed, so " 65" throws NumberFormatException. A code above 255 survives here, but
     * sendData keeps only its low byte, so 321 is sent as 65.
     */
    public String getAsciiValue(String info) {
        //sostituisco eventuali codici ASCII decimali.
        String out=info;
        int start = info.indexOf("ASCII(");
        if(start==-1)start = info.indexOf("ascii(");
        int end = info.indexOf(")", start);
        while ( start > -1) {
            //prendo tutto ciò prima di ASCII(
            out=info.substring(0,start);
            //aggiungo il carattere ASCII corrispondente al valore ASCII passato come parametro.
            out+=((char)(new Integer(info.substring(start+6,end)).intValue()));
            //aggiungo tutto il resto.
            out+=info.substring(end+1);
            info=out;
            start = info.indexOf("ASCII(");
            if(start==-1)start = info.indexOf("ascii(");
            end = info.indexOf(")", start);
        }
        return out;
    }


    private void loadProperties() {
        Properties props = new Properties();
        try {
        	
        	File f = new File("testPeso.properties");
        	// Creating an empty file lets load succeed on first run; every value then comes from
        	// the defaults given below.
        	if(!f.exists())
        		f.createNewFile();

            FileInputStream in = new FileInputStream(f);
            props.load(in);
            comm=new ConnectionParameters("");
            comm.setPortName(props.getProperty("PortName", "COM1"));
            comm.setBaudRate(props.getProperty("BaudRate", "9600"));
            comm.setDatabits(props.getProperty("Databits", "8"));
            comm.setFlowControlOut(props.getProperty("FlowControlIn", "0"));
            comm.setFlowControlIn(props.getProperty("FlowControlIn", "0"));
            comm.setParity(props.getProperty("Parity", "None"));
            comm.setStopbits(props.getProperty("Stopbits", "1"));
            
            comm.setPortType(props.getProperty("PortType", "0"));
            comm.setHost(props.getProperty("Host", ""));
            comm.setPort(props.getProperty("Port", ""));
            
            String d=props.getProperty("DataOut", "DataOut");
            // Reverses the encoding in saveProperties, which stores the line breaks of the text
            // area as "<br>".
            d=d.replace("<br>", "\n");
            jTextField_DataOut.setText(d);
            jTextField_AutoOutDelay.setText(props.getProperty("AutoDelay", "100"));
            jTextField_CharDataOutDalay.setText(props.getProperty("CharDataOutDalay", "10"));
            // Boolean parsing gives true only for "true", ignoring case; any other stored text
            // gives false.
            jCheckBoxAutoOut.setSelected(new Boolean(props.getProperty("CheckBoxAutoOut", "false")).booleanValue());
            jCheckBox_CharDalay.setSelected(new Boolean(props.getProperty("CheckBox_CharDalay", "false")).booleanValue());
            jCheckBox_Richiesta.setSelected(new Boolean(props.getProperty("CheckBox_Richiesta", "false")).booleanValue());
            jCheckBoxLog.setSelected(new Boolean(props.getProperty("CheckBoxLog", "false")).booleanValue());
            jCheckBoxCR.setSelected(new Boolean(props.getProperty("CheckBoxCR", "true")).booleanValue());
            jTextField_ComandoRichiesta.setText(props.getProperty("ComandoRichiesta", "Comando"));
            // When the key is missing, the default here is 10, not the 100 set in jbInit.
            jTextField_RitardoRisposta.setText(props.getProperty("RitardoRisposta", "10"));
            jCheckBoxLFinCRLF.setSelected(new Boolean(props.getProperty("CheckBoxLFinCRLF", "false")).booleanValue());
            jTextField_separatore.setText(props.getProperty("SeparatoreCampi", ";"));
            in.close();
        } catch (Exception ex) {
            jLabel1.setText("ERRORE :"+ex.toString());
            ex.printStackTrace();
        }
    }

    /**
     * abilita/disabilita le textbox sulla base 
     * dei bottoni checkbox relativi
     */
    public void updateEnabler(){
        jTextField_CharDataOutDalay.setEnabled(jCheckBox_CharDalay.isSelected());
        jTextField_AutoOutDelay.setEnabled(jCheckBoxAutoOut.isSelected());
        jTextField_tot.setEnabled(jCheckBoxAutoOut.isSelected());
        jTextField_ComandoRichiesta.setEnabled(jCheckBox_Richiesta.isSelected());
        jTextField_RitardoRisposta.setEnabled(jCheckBox_Richiesta.isSelected());
        jButtonIvia.setEnabled(!jCheckBox_Richiesta.isSelected() && !jCheckBoxAutoOut.isSelected());
    }

    private void saveProperties() {
        Properties props = new Properties();
        try {
            // Overwrites the file that loadProperties reads, using the same key names.
            FileOutputStream in = new FileOutputStream("testPeso.properties");
            props.setProperty("PortName", comm.getPortName());
            props.setProperty("BaudRate", comm.getBaudRateString());
            props.setProperty("Databits", comm.getDatabitsString());
            props.setProperty("FlowControlIn", comm.getFlowControlInString());
            props.setProperty("Parity", comm.getParityString());
            props.setProperty("Stopbits", comm.getStopbitsString());
            
            props.setProperty("PortType", comm.getPortTypeString());
            props.setProperty("Host", comm.getHost());
            props.setProperty("Port", comm.getPort());
            
            String d=jTextField_DataOut.getText();
            d=d.replace("\n", "<br>");
            props.setProperty("DataOut", d);
            props.setProperty("AutoDelay", jTextField_AutoOutDelay.getText());
            props.setProperty("CharDataOutDalay", jTextField_CharDataOutDalay.getText());
            props.setProperty("CheckBoxAutoOut", ""+jCheckBoxAutoOut.isSelected());
            props.setProperty("CheckBox_CharDalay", ""+jCheckBox_CharDalay.isSelected());
            props.setProperty("CheckBox_Richiesta", ""+jCheckBox_Richiesta.isSelected());
            props.setProperty("ComandoRichiesta", jTextField_ComandoRichiesta.getText());
            props.setProperty("RitardoRisposta", jTextField_RitardoRisposta.getText());
            props.setProperty("CheckBoxLog", ""+jCheckBoxLog.isSelected());
            props.setProperty("CheckBoxCR", ""+jCheckBoxCR.isSelected());
            props.setProperty("CheckBoxLFinCRLF", ""+jCheckBoxLFinCRLF.isSelected());
            props.setProperty("SeparatoreCampi", jTextField_separatore.getText());
            // Properties.store also writes a comment line and a timestamp line before the keys.
            props.store(in, "");
            in.close();
        } catch (Exception ex) {
            jLabel1.setText("ERRORE :"+ex.toString());
            ex.printStackTrace();
        }
    }

    /**
     * Classe timer per l'invio automatico dei dati.
     */
    public class MyTimer extends TimerTask {
        Frame1 frame;
        public MyTimer(Frame1 frame) {
            this.frame = frame;
        }

        @Override
        public final void run() {
            // The task keeps firing when it skips; sending simply resumes on a later tick once the
            // connection is open and isStart is true.
            if(connection==null)return;
            if(!connection.isOpened())return;
            if(isStart){
            	sendData();
            }
        }
    }
    /**
     * Set from the toggle state when it is pressed; sendData clears it once tot items have been
     * sent.
     */
    public boolean isStart=false;
    /**
     * Holds the String items that getDataArray makes from the text area; dataCycle indexes into
     * it.
     */
    public ArrayList data=new ArrayList();
    public int dataCycle=0;
    int cnt=0;
    JCheckBox jCheckBoxLog = new JCheckBox();
    JCheckBox jCheckBoxCR = new JCheckBox();
    JCheckBox jCheckBoxLFinCRLF = new JCheckBox();
    JPanel jPanel7 = new JPanel();
    FlowLayout flowLayout5 = new FlowLayout();
    JProgressBar jProgressBar1 = new JProgressBar();
    JTextField jTextField_tot = new JTextField();
    JTextField jTextField_separatore = new JTextField();
    JLabel jLabel8 = new JLabel();

    JLabel jLabel10 = new JLabel();
    /**
     * invia i dati, con l'eventuale ritardo tra i caratteri.
     * @param dataOut
     */
    public void sendData_(byte[] dataOut){
        if(jCheckBox_CharDalay.isSelected()){
            for(int i=0;i<dataOut.length;i++){
            	connection.sendString(dataOut,i,i+1);
                delay(this.getIntValue(jTextField_CharDataOutDalay.getText()));
            }
        }else{
        	connection.sendString(dataOut);
        }
    }

    /**
     * invia i dati in trasmissione.
     */
    public void sendData(){
        // An index left over from a longer list is reset before use. When the list is empty, the
        // index is already 0 when it is refilled from the text area; with no items, nothing is sent.
        if(dataCycle>=data.size())
            dataCycle=0;
        // The list is rebuilt from the text area only when it is empty; otherwise the list from
        // the last getDataArray call is reused.
        if(data.size()==0)data=getDataArray();
        if(data.size()==0)return;
        //prendo il comando ed effettuo eventuali conversioni
        String d=getAsciiValue((String)data.get(dataCycle));
        d = getHexValue(d);
        // Moves to the next item and wraps around; with 3 items, sending index 2 sets dataCycle
        // back to 0.
        dataCycle++;
        if(dataCycle>=data.size())
            dataCycle=0;
        // Shows the 1-based number of the next item; with 3 items, after index 0 is sent the
        // button reads "invio manuale 2".
        if(data.size()>1)
            jButtonIvia.setText("invio manuale "+(dataCycle+1));
        else
            jButtonIvia.setText("invio manuale");

        // Each char is cut to its low 8 bits, so characters above 255 lose their high bits.
        byte[] dataOut=new byte[d.length()];
        //brutalmente casting char->byte.
        char c[]=d.toCharArray();
        for(int i=0;i<d.length();i++)
            dataOut[i]=((byte)c[i]);

        // getIntValue gives 0 for a blank or non-numeric field, which falls back to sending the
        // whole block at once.
        int charDel=getIntValue(jTextField_CharDataOutDalay.getText());
        if(jCheckBox_CharDalay.isSelected() && charDel>0 ){
            for(int i=0;i<dataOut.length;i++){
            	// Sends one byte at a time and blocks the calling thread, which is the Swing
            	// thread for the manual button and the timer thread for automatic sending.
            	connection.sendString(dataOut,i,i+1);
                delay(charDel);
            }
        }else{
        	connection.sendString(dataOut,false);
        }
        // Counts sends since the toggle was last pressed; manual sends are counted too.
        cntTot++;
        jTextField1.setText(""+cntTot);
        // tot 0 means no limit. With tot 5, the fifth send makes cntTot 5 and sets isStart to
        // false, after which the timer ticks but sends nothing.
        if(tot>0){
            isStart=cntTot<tot;
        }
        //scrivo su un file di log i caratteri trasmessi
        try{
        // Only logs when the connection has a log writer; new String uses the platform default
        // charset, and a failed write is only printed.
        if(connection.log!=null)
        	connection.log.write("tx:["+new String(dataOut) + "]\n");
        }catch(Exception ex){ex.printStackTrace();}
    }

    /**
    * Effettua una pausa di "msec" millisecondi.
    * @param msec
    */
    public void delay(int msec){
        TestPeso.delay(msec);
    }

    /**
     * Restituisce un long a partire da una stringa.
     * La stringa viene "tagliata" in modo da evitare i numeri dopo il carattere decSep;<br>
     * @param str
     * @return long
     */
    public long longFromString(String str){
        long f=0;
        if(str!=null){
            try {
                char decSep='.';
                //taglio la stringa per evitare i digits dopo la virgola
                int index=str.indexOf(decSep);
                if(index>-1){
                    str=str.substring(0,index);
                }
                f=new Long(str.trim()).longValue();
            }catch (NumberFormatException e) {
                f=0;
            }
        }
        return f;
    }

  /**
   * formatta il numero in entrata.
   * controlla che la stringa passata in entrata sia un intero valido.
   * tuti gli spazi vengono tolti.
   * @param in trattasi di una stringa di numeri senza punti o virgole.
   * @param integerDigits numero minimo di cifre intere (negativo: nessuna formattazione).
   * @return
   */
  public String intFormatOut(String in,int integerDigits) {
      DecimalFormat df=new DecimalFormat();
      if(integerDigits>-1){
          long f=longFromString(in);
          df.setMinimumIntegerDigits(integerDigits);
          df.setGroupingUsed(false);
          return df.format(f);
      }
      return in;
  }

  /**
   * cntTot is reset and tot is reread from jTextField_tot each time the toggle is pressed.
   */
  int cntTot=0;
    int tot=0;
    BorderLayout borderLayout2 = new BorderLayout();
    JPanel jPanel9 = new JPanel();
    FlowLayout flowLayout1 = new FlowLayout();
    JScrollPane jScrollPane1 = new JScrollPane();
    JTextArea jTextField_DataOut = new JTextArea();
    JPanel jPanel_S = new JPanel();
    BorderLayout borderLayout3 = new BorderLayout();
    JPanel jPanel_N = new JPanel();
    JPanel jPanel1 = new JPanel();
    FlowLayout flowLayout7 = new FlowLayout();
    JPanel jPanel2 = new JPanel();
    JToggleButton jToggleButton1 = new JToggleButton();
    JTextField jTextField1 = new JTextField();
    JLabel jLabel9 = new JLabel();
    JPanel jPanel8 = new JPanel();
    JPanel jPanel10 = new JPanel();
    FlowLayout flowLayout6 = new FlowLayout();
    Component hstrut1 = Box.createHorizontalStrut(8);

    /**
  * Cerca di riaprire la porta qualora fosse necessario
 */
    public void openConnection(){
        if(connection==null){
            connection=new L1_Comm(this, comm);
        }
        if(!connection.isOpened()){
        	
            try {
            	connection.openConnection(true);
                jLabel1.setText("Connesso "+connection.getPortInfo()); //per la comunicazione
            } catch(Exception e) {
                jLabel1.setText("Error in openConnection() ="+e); //per la comunicazione
                System.out.println(e);
            }
        }
        counter=0;
    }


    /**
     * Avvia il timer di invio automatico dei dati.
     */
    public void startTimer(int t) {
        if(timer!=null)timer.cancel();
        timer=new Timer();
        TimerTask task=new MyTimer(this);
        timer.schedule(task,t,t);
    }

    /**
     * Effettua un arresto del timer di invio automatico.
     */
    public void stopTimer(){
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
      *legge una riga dal file con il nome passato in input.
      * @param inputFileName Nome del file input.
      * @return StringaLetta
      */
    public String readFile(String inputFileName,boolean ln) {
        String path=inputFileName;
        String line = "";
        BufferedReader in = null;
        try {
            in = new BufferedReader(new FileReader(path));
            if(ln){
                line = in.readLine();
            }else{
                line = in.readLine();
            }
        } catch (FileNotFoundException e) {
            System.out.println(inputFileName+" FileNotFound");
            jLabel1.setText("Error readFile()  inputFileName ="+path); //per la comunicazione
        } catch (IOException e) {
            System.out.println(" IOException  "+e);
            jLabel1.setText("Error readFile()  inputFileName ="+path); //per la comunicazione
        }
        if (in != null){
            try{
                in.close();
            } catch(IOException e){
                System.out.println(" IOException  "+e);
                jLabel1.setText("Error readFile()  inputFileName ="+path); //per la comunicazione
            }
        }
        return line;
    }



    void jMenuFileExit_actionPerformed(ActionEvent actionEvent) {
        // If connection or its log is null, the exception is caught and printed, so the properties
        // are still saved before exit.
        try {
        	connection.log.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        saveProperties();
        System.exit(0);
    }
    /**
     * Restituisce il comando di richiesta così come inserito, senza conversioni.
     * @return
     */
     public String getCommand_(){
         return  jTextField_ComandoRichiesta.getText();
     }

     /**
      * Restituisce il comando di richiesta con i valori ASCII(...) sostituiti dai caratteri corrispondenti.
      * @return
      */
      public String getCommand(){
          return  getAsciiValue(jTextField_ComandoRichiesta.getText());

      }

      /**
       * Cancels the timer but leaves the toggle and isStart unchanged; a later start creates a new
       * Timer.
       */
      public void jButton_Stop_actionPerformed(ActionEvent e) {
        timer.cancel();
    }

  /**
   *Apre una finestra di dialogo centrata sullo schermo.
   * @param dlg
   */
  public void openDialog(Dialog dlg) {
      // Centers on the screen, not on this frame, after shrinking the dialog to fit the screen;
      // for example, a 300x400 dialog on a 1920x1080 screen is placed at (810, 340).
      Dimension frmSize = Toolkit.getDefaultToolkit().getScreenSize();
      Dimension dlgSize = dlg.getSize();
      if(dlgSize.height>frmSize.height)dlgSize.height=frmSize.height;
      if(dlgSize.width>frmSize.width)dlgSize.width=frmSize.width;
      dlg.setLocation((frmSize.width - dlgSize.width) / 2, (frmSize.height - dlgSize.height) / 2);
      dlg.setVisible(true);
  }



    public void jMenuItem1_actionPerformed(ActionEvent e) {
         // The current connection is closed before the dialog opens; afterwards a new L1_Comm is
         // always built from comm.
         if(connection!=null) connection.closeConnection();
         Dialog_Cfg_Comm dlg=new Dialog_Cfg_Comm(this,"Configurazione porta",true,comm);
         dlg.setSize(300,400);
         // The dialog is built modal, so this call returns only after it is closed. The new
         // L1_Comm then uses the edited comm and keeps writing the open log.
         openDialog(dlg);
        OutputStreamWriter log=connection!=null?connection.log:null;
        connection=new L1_Comm(this, comm);
        connection.log=log;
        try {
        	connection.openConnection(true);
        	jLabel1.setText("Connesso "+connection.getPortInfo()); //per la comunicazione
        } catch (Exception ex) {
        	// A failure to reopen is shown on the label; the new connection object stays in place,
        	// and MyTimer skips sending while it is not open.
        	jLabel1.setText("ERRORE :"+ex.toString());
            ex.printStackTrace();
        }
    }

    public void this_windowClosing(WindowEvent e) {
        // The log is flushed but not closed here, then the properties are saved and the process
        // exits.
        try {
        	if(connection!=null && connection.log!=null)
        		connection.log.flush();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        saveProperties();
        System.exit(0);
    }

    /**
     * recupero l'array di dati in uscita.
     * @return
     */
    private ArrayList getDataArray(){
        // Replaces the shared list and also returns it; dataCycle is not changed, and sendData
        // resets it when it is past the end.
        data=new ArrayList(); //variabile globale dei dati in uscita.
        String d=jTextField_DataOut.getText();
        // "Elimina CR" removes the line breaks of the text area. It runs first, so when both boxes
        // are checked there is no '\n' left for the LF-to-CRLF step; with only that step checked,
        // "a\nb" becomes "a\r\nb".
        if(jCheckBoxCR.isSelected())d=d.replace("\n", "");
        if(jCheckBoxLFinCRLF.isSelected())d=d.replace("\n", "\r\n");
        String s=jTextField_separatore.getText();
        // Every character of the separator is a delimiter, and runs of delimiters give no empty
        // items, so "A;;B" gives [A, B]. An empty separator makes the whole text one item, and
        // text made only of separators gives an empty list, so sendData sends nothing.
        if(s.length()>0){
            StringTokenizer t=new StringTokenizer(d,s);
            while(t.hasMoreElements()){
                data.add(t.nextElement());
            }
        }else data.add(d);
        return data;
    }
    /**
     * invio dei dati dal bottone
     * @param e
     */
    public void jButtonIvia_actionPerformed(ActionEvent e) {
        // Rebuilds the list first so edits to the text take effect; if the list got shorter and
        // dataCycle is past its end, sendData restarts from item 0.
        getDataArray();
        sendData();
    }

    /**
     * restituisce il valore numerico passato in entrata, 0 se
     * la stringa non è numerica.
     * @param str
     * @return
     */
    public int getIntValue(String str){
        // Example: "100" gives 100, while " 100", "1.5" or null give 0, since nothing is trimmed
        // and every exception is ignored.
        int out=0;
        try {
            out= new Integer(str).intValue();
            return(out);
        } catch (Exception ex) { }
        return 0;
    }

    public void jCheckBoxAutoOut_actionPerformed() {
        // Automatic sending and request mode exclude each other: turning one on clears the other.
        if(jCheckBoxAutoOut.isSelected()) {
            jCheckBox_Richiesta.setSelected(false);
        }
        updateEnabler();
    }

    public void jCheckBox_Richiesta_actionPerformed(ActionEvent e) {
        if(jCheckBox_Richiesta.isSelected()){
            jCheckBoxAutoOut.setSelected(false);
        }
        updateEnabler();
    }

    public void jCheckBox_CharDalay_actionPerformed(ActionEvent e) {
        updateEnabler();
    }

    /**
     * Start/Stop della trasmissione automatica.
     * @param actionEvent
     */
    public void jToggleButton1_actionPerformed(ActionEvent actionEvent) {
      //in modalità debug la trasmissione automatica non viene avviata.
      if(TestPeso.debugLevel(0)){
        jToggleButton1.isSelected();
      }else{
        // On start, the list is rebuilt and sending restarts from the first item, one item each
        // timer period.
        if(jToggleButton1.isSelected()){
            jToggleButton1.setText("Stop");
            getDataArray();
            //riposiziono il punto di partenza nell'array dei dati.
            dataCycle=0;
            //avvio il timer.
            startTimer(getIntValue(jTextField_AutoOutDelay.getText()));

        }else{
            jToggleButton1.setText("Start");
             //arresto il timer.
             stopTimer();
        }
        // These run on both start and stop: the counter restarts, tot is reread (for example
        // "10.5" gives 10), and isStart follows the toggle.
        cntTot=0;
        tot=(int)longFromString(jTextField_tot.getText());
        isStart=jToggleButton1.isSelected();
     }
    }
}
