/*
 * Drives one communication link, either a serial port through jSSC or a TCP socket that either
 * connects out or listens for a client, behind one set of send and read methods. openConnection
 * opens the port or socket and applies serial settings. finalizeConnection then takes the socket
 * streams, attaches a data listener when input is enabled and sets opened. Writes go through
 * isEthernet to ethernetWrite or serialWrite. Incoming serial data reaches serialEvent and then
 * eventProcess, which drains the port, can log it, and can reply through theApp when a command
 * text arrives. The opened, eventListenerAdded and notifyOnDataAvailable flags are shared by open,
 * close, the listener methods and serialEvent.
 */
package fenriTix;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.text.DecimalFormat;
import java.util.Timer;

import jssc.SerialPort;
import jssc.SerialPortEvent;
import jssc.SerialPortEventListener;
import jssc.SerialPortException;

/**
 * jSSC calls serialEvent on this object once addEventListener has registered it with the port.
 */
public class L1_Comm implements SerialPortEventListener {
	public ConnectionParameters parameters;
	
	private OutputStream os;
	private InputStream is;
	public BufferedReader in;
	private SerialPort sPort;
	public Socket sock;
	public java.net.ServerSocket server;

	public Thread ServerThread;
	private InListener listener;
	
	/**
	 * Set by finalizeConnection, and in host mode by the accept thread before each accept;
	 * closeConnection clears it first; ethernetWrite and the one-argument sendString_ return early
	 * while it is false.
	 */
	private boolean opened;
	/**
	 * Chosen on each openConnection call; finalizeConnection attaches a listener only when it is
	 * true.
	 */
	private boolean inEnabled;
	
	public boolean usbPollingHi=false;
	public boolean removingUsbDrv=false;
	
	Frame1 theApp;
	
	public L1_Comm(Frame1 theApp, ConnectionParameters parameters) {
		this.theApp = theApp;
		this.parameters = parameters;
		opened = false;
		inEnabled = true;
	}
	
	/**
	 * Defaults to COM1 parameters with no application frame; inEnabled keeps its field default of
	 * false.
	 */
	public L1_Comm(){
		parameters = new ConnectionParameters("COM1");
		opened = false;
	}
	
	/**
	 * Builds name:baud.databits.parity.stopbits.flow for serial, name:HOST:port when listening, or
	 * name:host:port when connecting out; the placeholder is returned when neither port type
	 * matches.
	 */
	public String getPortInfo() {
		String string = "ERROR_47";
		if (isSerial()) {
			string = parameters.getPortName() + ":" + parameters.getBaudRateString() + "." +parameters.getDatabitsString()
				+ "." + parameters.getParityString() + "." + parameters.getStopbitsString() + "." +parameters.getFlowControlInString();
		}
		else if (parameters!=null && isEthernet()) {
			if (isHost()) {
				string = parameters.getPortName() + ":HOST:" + parameters.getPort();
			}
			else {
				string = parameters.getPortName() + ":" + parameters.getHost() + ":" + parameters.getPort();
			}
		}
		return string;
	}
	
	public boolean getOpened() {
		return opened;
	}
	
	private boolean hexMode = false;
	public int dataQuantity = 0;

	public void hexMode(boolean val){
		hexMode = val;
	}
	public ConnectionParameters getParameters() {
		return parameters;
	}

	
	/**
	 * os is only ever taken from a socket in finalizeConnection, and a null os fails into the same
	 * catch, so errors are printed and never reach the caller.
	 */
	public void sendStringException(byte[] dati) {			
		try {
			os.write(dati);
		}
		catch(Exception ex) {
			System.out.print("Error in write(byte[] dati, int start, int end) Exception="+ex);
		}			
	}
	public void sendString(byte[] dati) {
		sendString(dati, false);
	}

	/**
	 * Sends the whole array on the current link; failures are printed, not thrown, so the caller
	 * cannot tell whether anything was sent.
	 */
	public void sendString(byte[] dati, boolean init) {			
		if(TestPeso.debugLevel(0) && dati!=null && dati.length>0) {
			System.out.println("tx:"+new String(dati));
			System.out.println("tx(hex):"+TestPeso.stringToHex(dati));
		}
		
		if (isEthernet()) {
			try {
				ethernetWrite(dati, 0, dati.length, init);
			}
			catch (Exception ex ) {
				ex.printStackTrace();
			}
		}
		else {
			try {
				serialWrite(dati, 0, dati.length, init);
			}
			catch(Exception ex) {
				ex.printStackTrace();
			}			
		}
	}
	int tot = 0;
	
	public OutputStream getOutputStream() {
		return os;
	}
	
	public InputStream getInputStream() {
		return is;
	}
	
	
	/**
	 * With init set, the first byte goes out alone, then after 100 ms the second byte, then end-2
	 * bytes from start+2. Otherwise end is an exclusive index, as in serialWrite. Example:
	 * start 0, end 5 sends 1, pause, 1, then 3 bytes. Any write error closes the socket and is not
	 * passed on.
	 */
	private void ethernetWrite(byte[] dati, int start, int end, boolean init) throws Exception {

		// Writes made before the connection is opened are dropped silently.
		if (!isOpened())
			return;			

		try {	
			if(init) {
				os.write(dati, 0, 1);
				if(dati.length>1) {
					TestPeso.delay(100);
					os.write(dati, start+1, 1);
					if(dati.length>2)
						os.write(dati, start+2, end-2);						
				}
			}
			else
				os.write(dati, start, end-start);
		} catch (Exception ex) {
			sock.close();
		}				
	}
	
	int count = 0;
	
	/**
	 * Sends dati[start..end-1] in one write, so start 2 and end 6 sends four bytes. With init set,
	 * it first checks that the port exists and that CTS is raised when RTS/CTS output flow control
	 * is on. On any failure it closes, reopens once and retries. A second failure throws an
	 * Exception that carries only the port name. A java.lang.Error is printed and not passed on.
	 */
	private void serialWrite(byte[] dati, int start, int end, boolean init) throws Exception {
		try {
			if(init) {
				if(sPort==null)
					throw new Exception(parameters.getPortName()+" sPort==null");
				if((sPort.getFlowControlMode() & SerialPort.FLOWCONTROL_RTSCTS_OUT)>0 && !sPort.isCTS())
					throw new Exception(parameters.getPortName()+" isCTS=false");				
			}
			byte[] buffer = new byte[end-start];
			System.arraycopy(dati, start, buffer, 0, end-start);
			sPort.writeBytes(buffer);
		}
		catch(Exception ex1) {
			try {
				closeConnection();
				// Reopens with input enabled, whatever inEnabled was on the earlier open.
				openConnection(true);
				if(sPort==null)
					throw ex1;
				if((sPort.getFlowControlMode() & SerialPort.FLOWCONTROL_RTSCTS_OUT)>0 && !sPort.isCTS())
					throw new Exception(parameters.getPortName()+" isCTS=false");				
				byte[] buffer = new byte[end-start];
				System.arraycopy(dati, start, buffer, 0, end-start);
				sPort.writeBytes(buffer);
				
			}
			catch(Exception ex2) {
				throw new Exception(parameters.getPortName());
			}			
		}
		catch (java.lang.Error e){
			System.out.println(e);
		}
	}

	/**
	 * Same routing as sendString, but errors go to the caller instead of being printed.
	 */
	public void sendStringNoAppend(byte[] dati, int start, int end, boolean init) throws Exception {
		if (isEthernet()) {
			ethernetWrite(dati, start, end, init);
		}
		else {
			serialWrite(dati, start, end, init);			
		}
	}
	
	public void sendString(byte[] dati, int start, int end, boolean init) {
		try {
			if (isEthernet()) {
				ethernetWrite(dati, start, end, init);
			}
			else {
				serialWrite(dati, start, end, init);
			}
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public void sendString(byte[] dati, int start, int end) {			
		try {
			if (isEthernet()) {
				ethernetWrite(dati, start, end, false);
			}
			else {
				serialWrite(dati, start, end, false);
			}
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * For serial it writes straight to the port and skips os.
	 */
	public void sendString_(byte[] dati) throws Exception {			
		if (!isOpened())
			return;
		if (isSerial()) {
			sPort.writeBytes(dati);
		}
		else {
			if (os==null)
				return;
			os.write(dati);
		}
	}

	public void sendString_(byte[] dati, int start, int end) throws Exception {			
		if (os==null)
			return;
		// end is passed as the length argument of OutputStream.write.
		os.write(dati, start, end);
	}

	private long startTime = 0;
	private long stopTime = 0;

	public void initStartTime(){
		// Milliseconds from the monotonic nanoTime clock, so it is only meaningful as a difference
		// between two readings.
		startTime = System.nanoTime()/(1000*1000);
	}
	public long getStartTime(){
		return startTime;
	}
	/**
	 * Turns each char into at least two uppercase hex digits: "A1" gives "4131".
	 */
	public String bcd(String buffer)	{
		String out="";
		String s="";
		int i;

		for (i=0;i<buffer.length();i++){
			s=Integer.toHexString(buffer.charAt(i)).toUpperCase();
			if (s.length() == 1) s = "0"+s;
			out+=s;
		}
		return out;
	}
	DecimalFormat formatter=null;
	/**
	 * A one-char input gives its plain decimal code, "A" giving "65". A longer input gives each
	 * code padded to three digits, "AB" giving "065066"; the char widens to long for
	 * DecimalFormat.
	 */
	public String binary(String buffer)	{	
		String out="";
		int i;

		for (i=0;i<buffer.length();i++){
			if (buffer.length()<2){
				out+=new Integer(buffer.charAt(i));
			}else {
				if (formatter==null) formatter = new DecimalFormat("000");
				out+=(formatter.format(buffer.charAt(i)));
			}
		}
		return out;
	}
	private Timer timer=null;

	
	/**
	 * Counts bytes waiting in the jSSC input buffer for serial, or in the socket stream otherwise.
	 */
	public int isAvailable() throws SerialPortException, IOException{
		if (isSerial()){
			return sPort.getInputBufferBytesCount();
		}
		return is.available();
	}
	
	public int read(byte[] data) throws IOException,SerialPortException{
		if (data==null)
			return 0;
		if (isSerial()){
			// Fills the caller's array with what the port holds, up to its length.
			byte[] bytes = sPort.readBytes(Math.min(data.length, sPort.getInputBufferBytesCount()));
			System.arraycopy(bytes, 0, data, 0, bytes.length);
			return bytes.length;
		}else{
			return is.read(data);
		}
	}
	
	public byte[] readBytes() throws IOException,SerialPortException{
		if (isSerial()){
			return sPort.readBytes();
		}else{
			// The array is sized to available() and filled by a single read, so a short read
			// leaves trailing zero bytes.
			byte[] data = new byte[is.available()];
			is.read(data);
			return data;
		}
	}	 
	
	int maxDeltaTime =0;
	int minDeltaTime =999999;
	long maxCharDeltaTime = 0;
	
	/**
	 * Keeps the low 8 bits of each char: 'é' (0xE9) becomes -23.
	 */
	private byte[] getBytes(String str){
		char[] c = str.toCharArray();
		byte[] b = new byte[c.length];
		for (int i=0;i<c.length;i++){
			b[i]=(byte)c[i];
		}
		return b;
	}
	
	long oldStart = 0;
	int min= Integer.MAX_VALUE;
	int max= Integer.MIN_VALUE;
	
	public long getTime(){
		return System.currentTimeMillis();
	}
	
	public boolean hideException=false;

	public void openConnection(boolean inEnabled) throws Exception {
		openConnection(inEnabled,false);
		}
	
	boolean serverStop=false;
	
	/**
	 * Any port that is not ethernet gets a SerialPort object, but the port is opened only when
	 * isSerial holds. In host mode a ServerSocket is created once, an accept thread starts and the
	 * call returns at once. A client connects with a timeout. For serial, a settings failure
	 * closes the port and rethrows the exception.
	 */
	public void openConnection(boolean inEnabled, boolean silent) throws Exception {
		
		this.inEnabled = inEnabled;
		if(!isEthernet()) {
			sPort = new SerialPort(parameters.getPortName());
		}

		try {					
			if (isSerial()) {
				sPort.openPort();
			}
			else if(isEthernet()) {
				int port = new Integer(parameters.getPort()).intValue();
				if (isHost()) { //host==000.000.000.000
					if (server==null) {
						server = new java.net.ServerSocket(port);
						serverStop=false;
						// Each accepted socket replaces sock and gets its own finalizeConnection.
						// The loop ends when closeConnection sets serverStop and closes the
						// server, and hideException hides the one resulting trace before being
						// reset.
						new Thread() { //server starter
							@Override
							public void run() {
								try {
									while (serverStop==false) {									
										opened = true;
										sock = server.accept();
										finalizeConnection();					
									}						
								}
								catch (Exception e) {
									if (!hideException) {
										e.printStackTrace();
									}
									hideException=false;
								}
							}
						}.start();
					}
					// finalizeConnection is skipped here because the accept thread runs it for
					// each client.
					return;
				}				
				else {
					SocketAddress sockaddr = new InetSocketAddress(parameters.getHost(), port);

					sock = new Socket();

					int timeoutMs = 10000;   // 10 seconds

					sock.connect(sockaddr, timeoutMs);
				}
			}
		}
		catch (Exception e) {
			throw e;
		}				
		if (isSerial()) {
			try {					
				setConnectionParameters();		
			}
			catch (SerialConnectionException e) {
				try {
					if(sPort!=null && sPort.isOpened()) {
						sPort.closePort();
					}
				}
				catch (Exception ex) {
					ex.printStackTrace();
				}
				throw e;
			}
		}
		finalizeConnection();
	}
	
	/**
	 * For ethernet it returns without setting opened if the socket is not connected. For serial no
	 * streams are taken, so os and is keep their earlier values. A listener failure is printed and
	 * opened is still set.
	 */
	private void finalizeConnection() throws SerialConnectionException {
		try {
			if (isEthernet()) {
				if(!sock.isConnected())
					return;
				os = sock.getOutputStream();
				is = sock.getInputStream();				
			}	
		} catch (java.io.IOException e) {
			throw new SerialConnectionException("Error opening i/o streams");
		}
		if (inEnabled)
			try {
				addEventListener();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		opened = true;
	}
	
	boolean eventListenerAdded = false;
	
	/**
	 * Runs once per open because of eventListenerAdded. Serial registers this object with the
	 * port; ethernet starts a new InListener thread on this object.
	 */
	private void addEventListener() throws SerialConnectionException, SerialPortException {
		if(eventListenerAdded){
			return;
		}
		if (isSerial()) {			
			if(sPort!=null )
				sPort.addEventListener(this);
		}
		else if (isEthernet()) {
			listener = new InListener(this);
			listener.start();
		}
		setNotifyOnDataAvailable(true);
		eventListenerAdded = true;
	}
	
	private  boolean  notifyOnDataAvailable = false;
    /**
     * Return true if the notification is enabled
     *
     * @return  true if the notification is enabled
     */
    public boolean isNotifyOnDataAvailable()  {
        return  notifyOnDataAvailable;
    }

	public void setNotifyOnDataAvailable(boolean enabled) {
		notifyOnDataAvailable = enabled;
	}

	/**
	 * Clears the same flag that addEventListener checks, so a later open can attach a listener
	 * again.
	 */
	private void removeEventListener() {
		if(!eventListenerAdded)
			return;
		if (isSerial()) {
			notifyOnDataAvailable = false;
            if (sPort != null) {
                try {
					sPort.removeEventListener();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
		else if (isEthernet()) {
			removeETHEventListener();
		}
		eventListenerAdded = false;
	}



	
	/**
	 * Applies baud, data bits, stop bits and parity, then raises DTR and RTS. When flow control in
	 * is above zero it enables RTS/CTS in both directions. Each failure becomes a
	 * SerialConnectionException with a short message and without the original cause.
	 */
	public void setConnectionParameters() throws SerialConnectionException
	{
		try {			
			sPort.setParams(parameters.getBaudRate(), parameters.getDatabits(), parameters.getStopbits(), parameters.getParity());
		} catch (Exception e) {
			throw new SerialConnectionException("Unsupported parameter");
		}

		try {
			sPort.setDTR(true);
			sPort.setRTS(true);
			if (parameters.getFlowControlIn() > 0) {
				sPort.setFlowControlMode(SerialPort.FLOWCONTROL_RTSCTS_IN | SerialPort.FLOWCONTROL_RTSCTS_OUT);
			}
		} catch (Exception e) {
			throw new SerialConnectionException("Unsupported flow control");
		}		
	}
	
	/**
	 * isSerial checks the port type while isEthernet checks the port name, so these are two
	 * separate tests.
	 */
	public boolean isSerial(){
		return parameters.getPortTypeString().equals("1");
	}
	public boolean isEthernet(){		
		return parameters.getPortName().equals("ETHERNET");
	}	
	/**
	 * The all-zero host string selects listening mode in openConnection and closeConnection.
	 */
	public boolean isHost() {		
		return parameters.getHost().equals("000.000.000.000");
	}
	public boolean isBridge() {		
		if(parameters.getPortName().startsWith("drv:")) {
            return true;
        }
		return parameters.getPortName().startsWith("L1_");			
	}
	
	boolean closeConnectionLock = false;

	public void closeConnection_() {
		System.out.println("Close Connection "+parameters.getPortName()+"   START");

		closeConnection();
		
		System.out.println("Close Connection "+parameters.getPortName()+"   END");
		
	}

	/**
	 * Waits in 1 ms steps while another close is running, then returns if the link is not opened.
	 * opened is cleared before teardown. Ethernet stops its listener, shuts down input and closes
	 * the socket, and host mode also stops the accept loop. Streams, the serial listener and the
	 * port are released only when sPort is non-null.
	 */
	public void closeConnection() {
		while(closeConnectionLock)
			TestPeso.delay(1);
		if(!opened)
			return;
		closeConnectionLock=true;
		opened = false;
		try {
			if (isEthernet()) {
				removeETHEventListener();
				if(sock!=null) {
					if(!sock.isInputShutdown()) {
						try {
							sock.shutdownInput();
						}
						catch (Exception ex) {
							ex.printStackTrace();
						}
					}
					if(!sock.isClosed()) {
						sock.close();
					}
				}
				sock=null;
				if(isHost()) {
					this.serverStop=true;
					if(server!=null && !server.isClosed()) {
						this.hideException=true;
						server.close();
					}
					server=null;
				}				
			}
		}
		catch (Exception e) {
			System.err.println(e);
		}
		
		if(sPort!=null) {
			removeEventListener();
			if (is != null){
				try {
                    is.close();
					is=null;
				} catch (Exception ex) {
					ex.printStackTrace();
				}
	        }
	        if (os != null) {
	        	try {
	                os.close();
	        		os=null;
				} catch (Exception ex) {
					ex.printStackTrace();
				}
	        }
            try {
                if (sPort.isOpened()) {
                    sPort.closePort();
                }
			} catch (Exception ex) {
				ex.printStackTrace();
			}
	     }
		closeConnectionLock = false;
	}
	
	
	
	public void sendBreak(){
	    try{
	    	// Holds a break condition for 1000 ms; errors are printed.
	    	sPort.sendBreak(1000);
	    }catch(Exception ex){
	    	ex.printStackTrace();
	 }
	 	 	
	}
	
	
	public boolean isOpened() {
		return opened;
	}
	
	
	OutputStreamWriter log = null;
	long logTime = 0;

	
	boolean status = false;
	StringBuffer buffer = new StringBuffer();
	SerialConnection plc = null;
	/**
	 * At debug level 0, handling goes to a SerialConnection created on first use. Otherwise it
	 * reads in a loop until no bytes remain.
	 */
	public void eventProcess() {
		if (TestPeso.debugLevel(0)) {
			if (plc == null)
				plc = new SerialConnection(parameters, theApp);
			plc.eventProcessPLC();
			return;
		}
		try {
				
			while( isAvailable() > 0){
				byte[] data = readBytes();
				if( theApp.jCheckBoxLog.isSelected()){
					if(log==null){
						// dataRxTx.log in the working directory is created on the first logged
						// read and is overwritten by each new run.
						FileOutputStream os = new FileOutputStream("dataRxTx.log");
						log = new OutputStreamWriter(os);
					}
					log.write("rx:["+new String(data)+"]\n");
				}
	 			if( theApp.jCheckBox_Richiesta.isSelected()){
					 buffer.append(new String(data));	
 					 // buffer keeps growing across reads until a match, so a command split into
 					 // chunks is still found: with command "REQ", reading "RE" then "Q" triggers
 					 // the reply on the second read.
 					 if(buffer.indexOf( theApp.getCommand())!=-1){
						 // Waits the configured response delay, then sends the application's
						 // reply.
						 theApp.delay(theApp.getIntValue(theApp.jTextField_RitardoRisposta.getText()));
						 theApp.sendData();
						 buffer.delete(0, buffer.length());
					 }
				 }
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}

	}




	/**
	 * Unlike removeEventListener, this leaves eventListenerAdded unchanged and ignores all errors.
	 */
	public void removeSerialEventListener(){
		try{
			notifyOnDataAvailable = false;
			if (sPort != null) {
				sPort.removeEventListener();
			}
		}catch(Exception ex){}
	}
	/**
	 * Registers a different listener in place of this object and sets eventListenerAdded, so
	 * addEventListener will not add this object on top of it.
	 */
	public void addSerialEventListener(SerialPortEventListener listener) {
		if (sPort != null) {
			try{
				sPort.addEventListener(listener);
				notifyOnDataAvailable = true;
				eventListenerAdded = true;
			}catch(Exception ex){
				notifyOnDataAvailable = false;
				eventListenerAdded = false;
				ex.printStackTrace();
			}
		}
	}
	public void removeETHEventListener(){
		setNotifyOnDataAvailable(false);
		if (listener != null) {
			// Calls stop_ over and over until the thread has ended.
			while(listener.isAlive()){
				listener.stop_();
			}
			listener = null;
		}	
		eventListenerAdded = false;
	}
	/**
	 * Reuses an existing listener and starts it only when it is not alive.
	 */
	public void addETHEventListener(){
		setNotifyOnDataAvailable(true);
		if (listener==null) listener = new InListener(this);
		if (!listener.isAlive())listener.start();		
		eventListenerAdded = true;
	}
	
	public InputStream getSerialInputStream(){
		return is;
	}
	
	public byte[] getDataByte() throws IOException, SerialPortException{
		if (isSerial()){
			return readBytes();
		}else{
			byte[] data = new byte[is.available()];
			try {
				if(data.length>0)
					is.read(data);
				return data;
			} catch (IOException ex) {
				throw ex;
			}
		}
	}
	
	public String getData(int max) throws IOException, SerialPortException{			
		// ISO-8859-1 maps each byte to one char, so 0xE9 becomes 'é'.
		return new String(getDataByte(),"ISO-8859-1");
	}

	
	/**
	 * Reads one byte at a time until max chars or the end of the stream, blocking while no data is
	 * waiting. With max 3 and the stream "ABCD", it returns "ABC".
	 */
	public StringBuffer getData__(int max) throws IOException{
		StringBuffer inputBuffer = new StringBuffer();		
	    int newData = 0;		    
	    int count=0;		    
	    while (newData != -1 && count<max) {
            try {			    	
                newData = is.read();
                if (newData == -1) {
                    break;
                }
	        	count++;
                inputBuffer.append((char)newData);
            } catch (IOException ex) {
                throw ex;
            }
	    }
		return inputBuffer;
	}

	/**
	 * Returns "" when there is no stream, nothing is waiting or a read fails; bytes are decoded
	 * with the platform default charset.
	 */
	public String getData() {
		if(is==null)
			return "";
		try {
			int i = is.available();
			if(i==0)
				return "";
			byte[] out = new byte[i];
			is.read(out);
			String data = new String(out);
			return data;
		}
		catch (Exception ex) {
			return "";
		}
	}

	public int totDataAvailable() {
		try {
			return is.available();
		}
		catch (Exception ex) {
			return 0;
		}
	}
	/**
	 * Returns false for a closed socket, a read error or a port that is neither ethernet nor
	 * serial.
	 */
	public boolean isNewDataAvailable() {
		try {
			if (isEthernet()) {
				if (sock.isClosed())
					return false;
				if(is.available()>0)
					return true;
				else
					return false;
			} else if(isSerial()){
				if(isAvailable()>0)
					return true;
				else
					return false;
			}
		}
		catch (IOException ex) {
			return false;
		}
		return false;
	}	
	
	
	public int getNewData() {		
		try {
			// Returns -1 for a missing or closed socket. On a read error the connection is closed only
			// if the socket was still open.
			if (sock == null || sock.isClosed())
				return -1;
			return is.read();
		} catch (IOException ex) {
			String portName="";
			if (sock!=null && !sock.isClosed()) {
				closeConnection();
				portName=" :"+parameters.getHost()+":"+parameters.getPort();
			}
			System.err.println(portName+" "+ ex);
			return -1;
		}
	}	
	
	
	/**
	 * Ignored while notification is off. Only RXCHAR events with a positive byte count run
	 * eventProcess, and any exception closes the connection.
	 */
	public void serialEvent(SerialPortEvent e) {
		try {
			if (notifyOnDataAvailable == false) {
				return;
			}
	
			switch (e.getEventType()) {
			case SerialPortEvent.RXCHAR:
				if (e.getEventValue() > 0) {
					eventProcess();
				}
				break;
			default:
				break;
			}
		} catch (Exception ex) {
			closeConnection();
			ex.printStackTrace();
		}
	}	
	
	public void ownershipChange(int type){

	}

}
