/*
 * Holds one connection's settings in two forms: the texts that the dialog and the properties file
 * use, and the jssc SerialPort constants that open the serial line. Each setter parses its text
 * into the stored value. Each ...String getter turns that value back into the same text, so a
 * value saved and read again comes back unchanged. Stop bit, parity and flow texts that are not
 * recognised fall back to 1, none and none. Baud rate and data bits go through Integer.parseInt
 * instead, so text that is not a number throws there.
 */
package fenriTix;

import jssc.SerialPort;

/**
 * Settings of one connection: the port name and type, the serial line settings and the Ethernet
 * host and port. The setters take the texts of Dialog_Cfg_Comm's combo boxes (and of the
 * properties file); the int getters give jssc's SerialPort constants, the ...String getters the
 * combo box texts again.
 */
public class ConnectionParameters {
	private String portName;
	// "1" serial, "-1" ETHERNET, "0" none.
	private String portType = "0";
	// "000.000.000.000" means listen on the port.
	private String host = "";
	private String port = "";
	/**
	 * These defaults (9600 baud, 8 data bits, 1 stop bit, no parity, no flow control) apply to any
	 * value that is never set.
	 */
	private int baudRate = 9600;
	private int databits = SerialPort.DATABITS_8;
	private int stopbits = SerialPort.STOPBITS_1;
	private int parity = SerialPort.PARITY_NONE;
	private int flowControlIn = SerialPort.FLOWCONTROL_NONE;
	private int flowControlOut = SerialPort.FLOWCONTROL_NONE;

	public ConnectionParameters(String portName) {
		this.portName = portName;
	}

	public void setPortName(String portName) {
		this.portName = portName;
	}

	public String getPortName() {
		return portName;
	}

	public void setPortType(String portType) {
		this.portType = portType;
	}

	public String getPortTypeString() {
		return portType;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public String getHost() {
		return host;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public String getPort() {
		return port;
	}

	public void setBaudRate(String baudRate) {
		// An empty or non-numeric text throws NumberFormatException here, and the field keeps its
		// earlier value.
		this.baudRate = Integer.parseInt(baudRate);
	}

	public int getBaudRate() {
		return baudRate;
	}

	public String getBaudRateString() {
		// "" + int gives the plain decimal text, e.g. 19200 becomes "19200", which setBaudRate
		// parses back.
		return "" + baudRate;
	}

	/** jssc's DATABITS_5..DATABITS_8 are the numbers 5..8. */
	public void setDatabits(String databits) {
		this.databits = Integer.parseInt(databits);
	}

	public int getDatabits() {
		return databits;
	}

	public String getDatabitsString() {
		return "" + databits;
	}

	public void setStopbits(String stopbits) {
		// Only the exact texts "1.5" and "2" are matched. Any other text, including "1", gives
		// STOPBITS_1.
		if (stopbits.equals("1.5")) {
			this.stopbits = SerialPort.STOPBITS_1_5;
		} else if (stopbits.equals("2")) {
			this.stopbits = SerialPort.STOPBITS_2;
		} else {
			this.stopbits = SerialPort.STOPBITS_1;
		}
	}

	public int getStopbits() {
		return stopbits;
	}

	public String getStopbitsString() {
		// STOPBITS_1_5 needs its own text because its constant is not the number 1.5. STOPBITS_1
		// and STOPBITS_2 print as "1" and "2", which setStopbits reads back.
		if (stopbits == SerialPort.STOPBITS_1_5) {
			return "1.5";
		}
		return "" + stopbits;
	}

	public void setParity(String parity) {
		// The match is case-sensitive, so "even" gives PARITY_NONE.
		if (parity.equals("Even")) {
			this.parity = SerialPort.PARITY_EVEN;
		} else if (parity.equals("Odd")) {
			this.parity = SerialPort.PARITY_ODD;
		} else {
			this.parity = SerialPort.PARITY_NONE;
		}
	}

	public int getParity() {
		return parity;
	}

	public String getParityString() {
		if (parity == SerialPort.PARITY_EVEN) {
			return "Even";
		}
		if (parity == SerialPort.PARITY_ODD) {
			return "Odd";
		}
		return "None";
	}

	/** Takes "RTS/CTS", "RTS/CTS In" or "None", "None In", "0". */
	public void setFlowControlIn(String flowControl) {
		// startsWith lets both "RTS/CTS" and "RTS/CTS In" select RTS/CTS. Every other text gives
		// none.
		flowControlIn = flowControl.startsWith("RTS/CTS") ? SerialPort.FLOWCONTROL_RTSCTS_IN : SerialPort.FLOWCONTROL_NONE;
	}

	public int getFlowControlIn() {
		return flowControlIn;
	}

	public String getFlowControlInString() {
		return flowString(flowControlIn);
	}

	/** Takes "RTS/CTS", "RTS/CTS Out" or "None", "None Out", "0". */
	public void setFlowControlOut(String flowControl) {
		flowControlOut = flowControl.startsWith("RTS/CTS") ? SerialPort.FLOWCONTROL_RTSCTS_OUT : SerialPort.FLOWCONTROL_NONE;
	}

	public String getFlowControlOutString() {
		return flowString(flowControlOut);
	}

	private String flowString(int flowControl) {
		// Any value other than FLOWCONTROL_NONE prints as "RTS/CTS", so the in and out texts look
		// alike, and each setter maps that text back to its own constant.
		return flowControl == SerialPort.FLOWCONTROL_NONE ? "None" : "RTS/CTS";
	}
}
