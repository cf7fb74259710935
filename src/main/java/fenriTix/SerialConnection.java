/*
 * Drives one serial line for the Swing window held in theApp. openConnection opens the port,
 * applies the ConnectionParameters, builds byte streams and, when an outgoing text area is set,
 * hooks its keys; closeConnection undoes these steps. Received data arrives through serialEvent
 * and eventProcess. With debug level 0 on, it answers opcode-framed requests by updating a set of
 * status chars and a counting thread. Otherwise it logs the data and answers once the app's
 * command string has arrived. Both receive paths share the buffer field, and the open flag gates
 * write and getNewData.
 */
package fenriTix;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.Socket;

import javax.swing.JTextArea;

import jssc.SerialPort;
import jssc.SerialPortEvent;
import jssc.SerialPortEventListener;

/**
 * Wraps one jssc SerialPort and registers itself as that port's event listener. The stream
 * fields, made over the port at open, serve the write, getNewData and key handler paths.
 */
public class SerialConnection implements SerialPortEventListener {
    /**
     * Outgoing text area: sendString echoes sent bytes into it, and its typed keys go to the port
     * once a connection is open. It is null in the two shorter constructors, so the echo and the
     * key hookup are skipped until enableMessage sets it.
     */
    public JTextArea messageAreaOut;
    /**
     * Incoming text area, appended to by eventProcess(int) and on a break event; while it is null,
     * received text is not shown.
     */
    public JTextArea messageAreaIn;
    private ConnectionParameters parameters;
    private OutputStream os;
    private InputStream is;
    public BufferedReader in;
    /**
     * Created only by openConnection, and only when messageAreaOut is set at that moment;
     * enableMessage and disableMessage reuse this same instance.
     */
    private KeyHandler keyHandler;
    private SerialPort sPort;
    private Socket sock;
    private InListener listener;
    /**
     * True from the end of openConnection until closeConnection; while it is false, write only
     * reports an error and getNewData returns -1.
     */
    private boolean open;

    public SerialConnection(Frame1 theApp, ConnectionParameters parameters, JTextArea messageAreaOut, JTextArea messageAreaIn) {
        this.theApp = theApp;
        this.parameters = parameters;
        this.messageAreaOut = messageAreaOut;
        this.messageAreaIn = messageAreaIn;
        open = false;
    }

    public SerialConnection(ConnectionParameters parameters, Frame1 theApp) {
        this.theApp = theApp;
        this.parameters = parameters;
        this.messageAreaOut = null;
        this.messageAreaIn = null;
        open = false;
    }

    /**
     * Uses a port named COM1 with no text areas and no app window.
     */
    public SerialConnection() {
        parameters = new ConnectionParameters("COM1");
        this.messageAreaOut = null;
        this.messageAreaIn = null;
        open = false;
    }
    /**
     * Builds a one-line summary: the port name, a colon, then baud rate, data bits, parity, stop
     * bits and the two flow-control settings joined by dots, each in the string form its getter
     * returns.
     */
    public String getString(){
    	String string=parameters.getPortName()+":"+parameters.getBaudRateString()+
    			"."+parameters.getDatabitsString()+
    			"."+parameters.getParityString()+
    			"."+parameters.getStopbitsString()+
    			"."+parameters.getFlowControlInString()+
    			"."+parameters.getFlowControlOutString();
    	return string;
    }
    private boolean hexMode = false;
    /**
     * When true, eventProcess(int) shows a received carriage return as a newline in messageAreaIn.
     */
    private boolean ODinOA = false;
    public int dataQuantity = 0;
    public Frame1 theApp;

    public void hexMode(boolean hexMode) {
        this.hexMode = hexMode;
    }

    public void setODinOA(boolean ODinOA) {
        this.ODinOA = ODinOA;
    }

    public void write(byte[] dati) {
        write(dati, 0, dati.length);
    }

    /**
     * Writer.write(String, off, len) takes a count as its third argument, so end is used as a
     * length. write(dati) passes dati.length and so sends the whole array. Nothing is written
     * unless the connection is open.
     */
    public void write(byte[] dati, int start, int end) {
        try {
            if (open) {
                // The bytes are decoded to a String and re-encoded by the OutputStreamWriter with
                // the platform charset. Each encoded byte then goes through os to sPort.writeByte
                // one at a time; a new writer is built per call over the same os.
                BufferedWriter wr=new BufferedWriter(new OutputStreamWriter(os));
                wr.write(new String(dati), start, end);
                // BufferedWriter holds the text until it fills, so without this flush a short
                // message would not reach the port.
                wr.flush();
       
            } else {
                // On a closed connection the status label of theApp shows this text instead of an
                // exception being thrown.
                theApp.jLabel1.setText("Errore 6");
            }
        } catch (IOException e) {
            System.out.print("Error in write(byte[] dati, int start, int end) Exception=" + e);
        }
    }

    /**
     * Echoes the whole array into messageAreaOut, then writes it straight to sPort, bypassing os
     * and the open flag; any failure is printed, not thrown.
     */
    public void sendString(byte[] dati) {
        try {
            if (messageAreaOut != null) {
                messageAreaOut.append(new String(dati));
            }
            sPort.writeBytes(dati);
        } catch (Exception e2) {
            System.out.println("Error in sendString() Exception =" + e2);
        }
    }

    /**
     * Here end is an exclusive index, not a length as in write: start 2 and end 5 copy dati[2],
     * dati[3] and dati[4] into a 3-byte buffer, and only that buffer is sent. Indexes outside the
     * array make arraycopy or substring throw, which is printed.
     */
    public void sendString(byte[] dati, int start, int end) {
        try {
            if (messageAreaOut != null) {
                messageAreaOut.append(new String(dati).substring(start, end));
            }
            byte[] buffer = new byte[end - start];
            System.arraycopy(dati, start, buffer, 0, end - start);
            sPort.writeBytes(buffer);
        } catch (Exception e2) {
            System.out.println("Error in sendString() Exception =" + e2.getMessage());
        }
    }
    private long start = 0;
    private long stop = 0;

    /**
     * Renders each char of buffer as upper-case hex padded to two digits and concatenates them:
     * "A\n" gives 41, then 0A, so "410A". A char above 0xFF gives more than two digits.
     */
    public String bcd(String buffer) {
        String out = "";
        String s = "";
        for (int i = 0; i < buffer.length(); i++) {
            s = Integer.toHexString(buffer.charAt(i)).toUpperCase();
            if (s.length() == 1) {
                s = "0" + s;
            }
            out += s;
        }
        return out;
    }

    private String tempInput = "";

    /**
     * Steps run in this order: open the port, apply parameters, build streams, hook listeners,
     * then set open. An exception from openPort is only printed, and the following steps still
     * run.
     */
    public void openConnection(boolean inEnabled) throws SerialConnectionException {
        sPort = new SerialPort(parameters.getPortName());
        try {
            sPort.openPort();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            setConnectionParameters();
        } catch (SerialConnectionException e) {
            // On a parameter error the port is closed before the exception is rethrown, so a
            // failed open leaves no port held and open stays false.
            try {
                if ((sPort != null) && (sPort.isOpened())) {
                    sPort.closePort();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            throw e;
        }
        // jssc has no streams, so the ones that write, getNewData and the key handler use go
        // through the port.
        os = new OutputStream() {
            public void write(int b) throws IOException {
                sPort.writeByte((byte) b);
            }
        };
        is = new InputStream() {
            public int read() throws IOException {
                // readBytes(1) waits for one byte; masking with 0xFF yields 0..255, so a 0xFF byte
                // is not read as the stream's -1 end marker.
                return sPort.readBytes(1)[0] & 0xFF;
            }
        };
        // KeyHandler sends keys typed in the outgoing area through os; without an area at this
        // moment, keyHandler stays null.
        if (messageAreaOut != null) {
            keyHandler = new KeyHandler(os);
            messageAreaOut.addKeyListener(keyHandler);
        }
        try {
            // Registering makes jssc call serialEvent on incoming data or a break; a failure here
            // is printed, and the connection is still marked open.
            sPort.addEventListener(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        open = true;
    }

    /**
     * jssc takes baud, data bits, stop bits, then parity, an order that differs from getString's.
     * Any exception from jssc becomes a SerialConnectionException whose message names the failed
     * step.
     */
    public void setConnectionParameters() throws SerialConnectionException {
        try {
            sPort.setParams(parameters.getBaudRate(),
                    parameters.getDatabits(),
                    parameters.getStopbits(),
                    parameters.getParity());
        } catch (Exception e) {
            throw new SerialConnectionException("Unsupported parameter");
        }
        // Set flow control.
        try {


            // DTR and RTS are raised before flow control is chosen. RTS/CTS is enabled in both
            // directions only when the inbound flow-control value is positive; otherwise the
            // port's mode is not changed here.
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
     * Swaps in new text areas and attaches the existing keyHandler to the new outgoing area.
     */
    public void enableMessage(JTextArea messageAreaOut, JTextArea messageAreaIn) {
        this.messageAreaIn = messageAreaIn;
        this.messageAreaOut = messageAreaOut;
        if (messageAreaOut != null) {
            messageAreaOut.addKeyListener(keyHandler);
        }
    }

    /**
     * The listener is removed before the fields are nulled, because afterwards this object no
     * longer holds the area.
     */
    public void disableMessage() {
        if (messageAreaOut != null) {
            messageAreaOut.removeKeyListener(keyHandler);
        }
        this.messageAreaIn = null;
        this.messageAreaOut = null;
    }

    /**
     * open is cleared first, so write and getNewData refuse work while the port is torn down. The
     * log is closed and nulled, so the next logged receive starts a new file, and the event
     * listener is removed before the port is closed.
     */
    public void closeConnection() {
        open = false;
        if (messageAreaOut != null) {
            messageAreaOut.removeKeyListener(keyHandler);
        }
        try {
            if (log != null) {
                log.close();
                log = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (sPort != null) {
            // Check if port still open and if so then remove listener.
            try {
                if (sPort.isOpened()) {
                    // A failure to remove the listener is ignored, so the close below still runs.
                    sPort.removeEventListener();
                }
            } catch (Exception e) {
            }
            // Check if port still open and if so then close port.
            try {
                if (sPort.isOpened()) {
                    sPort.closePort();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public void sendBreak() {
        try {
            // Holds the line in break for 1000 ms; failures are printed.
            sPort.sendBreak(1000);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public boolean isOpen() {
        return open;
    }
    /**
     * Receive log, opened lazily by eventProcessRequest and closed by closeConnection.
     */
    OutputStreamWriter log = null;
    /**
     * Received text not yet matched or consumed, shared by eventProcessRequest and
     * eventProcessPLC. debugLevel caches its answer, so only one of them fills it in a run.
     */
    StringBuffer buffer = new StringBuffer();

    /**
     * Drains everything the port holds, chunk by chunk. Each chunk may be logged and, in request
     * mode, is added to buffer. As soon as buffer contains theApp.getCommand() anywhere, the reply
     * is sent after the delay typed in the text field and buffer is emptied. A chunk that arrives
     * while the request box is unticked is not buffered.
     */
    public void eventProcessRequest() {
        try {
            while (sPort.getInputBufferBytesCount() > 0) {
                byte[] data = sPort.readBytes();

                if (theApp.jCheckBoxLog.isSelected()) {
                    if (log == null) {
                        // This local os is the log file, not the port stream field; a new
                        // FileOutputStream replaces any existing dataRxTx.log in the working
                        // directory.
                        FileOutputStream os = new FileOutputStream("dataRxTx.log");
                        log = new OutputStreamWriter(os);
                    }
                    log.write("rx:[" + new String(data) + "]\n");
                }

                if (theApp.jCheckBox_Richiesta.isSelected()) {
                    buffer.append(new String(data));
                    if (buffer.indexOf(theApp.getCommand()) != -1) {
                        // The delay runs on the thread that delivered the port event, so no
                        // further data is handled here until the reply is sent.
                        theApp.delay(theApp.getIntValue(theApp.jTextField_RitardoRisposta.getText()));
                        theApp.sendData();
                        // The whole buffer is cleared, so text received after the command in the
                        // same chunk is dropped too.
                        buffer.delete(0, buffer.length());
                    }
                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Keeps the low 8 bits of each char, with no charset: char 0x141 becomes 0x41, and chars up to
     * 0xFF map to the byte with the same value.
     */
    public byte[] getBytes(String str) {
        char[] c = str.toCharArray();
        byte[] b = new byte[c.length];
        for (int i = 0; i < c.length; i++) {
            b[i] = (byte) c[i];
        }
        return b;
    }

    /**
     * Sets or clears one bit and returns the result; the compound assignment narrows back to byte.
     * Setting bit 7 of 0 gives 0x80, which as a byte is -128; clearing bit 5 of 0xFF ANDs it with
     * ~0x20 and gives 0xDF.
     */
    public byte setBit(byte value, int pos, boolean set) {
        if (set) {
            value |= 1 << pos;
        } else {
            value &= ~(1 << pos);
        }
        return value;
    }

    /**
     * Status chars, sent in the order B1, B2, B3, LSB1, MSB1, LSB2, MSB2 in the reply to opcode 1;
     * the opcode handlers and CountThread change their bits through setBit.
     */
    char B1 = 0;
    char B2 = 0;
    char B3 = 0;
    char LSB1 = 0;
    char MSB1 = 0;
    char LSB2 = 0;
    char MSB2 = 0;
    /**
     * Count target set by opcode 3; CountThread runs LSB + MSB * 256 steps.
     */
    char LSB = 0;
    char MSB = 0;
    /**
     * Last thread started by opcode 5, which resumes it while it is alive; opcode 8 ends it.
     */
    CountThread counter;

    /**
     * Counts LSB1 up with carry into MSB1, one step per 250 ms, toward the target read from LSB
     * and MSB, then flips status bits. It reads and writes outer fields that the port event thread
     * also changes.
     */
    class CountThread extends Thread {

        /**
         * While pausa is set, each pass only sleeps; fine ends the count early. eventProcessPLC
         * sets both.
         */
        boolean pausa = false;
        boolean fine = false;

        public CountThread() {
        }

        public void run() {
            LSB1 = 0;
            MSB1 = 0;
            // Example: LSB 44 and MSB 1 give 44 + 256 = 300 steps, about 75 seconds when not
            // paused.
            int tot = LSB + MSB * 256;
            for (int i = 0; i < tot; i++) {
                if (pausa) {
                    try {
                        sleep(250);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    if (!fine) {
                        try {
                            sleep(250);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        // LSB1 runs 0..255, then resets while MSB1 rises by one; at 255 and 255
                        // the count stays there.
                        if (LSB1 < 255) {
                            LSB1 += 1;
                        } else {
                            if (MSB1 < 255) {
                                LSB1 = 0;
                                MSB1 += 1;
                            }
                        }
                    } else {
                        // Setting i to tot ends the loop, but the bit sequence below still runs.
                        i = tot;
                    }
                }
            }
            // After the count, B1 bit 7 goes off and B2 bit 4 on; then B1 bit 5 is on for about
            // two seconds and off again, so opcode-1 replies can see that pulse. The thread lives
            // about 4 s past the loop, and opcode 8 waits that out.
            B1 = (char) setBit((byte) B1, 7, false);
            B2 = (char) setBit((byte) B2, 4, true);
            try {
                sleep(2000);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            B1 = (char) setBit((byte) B1, 5, true);
            try {
                sleep(2000);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            B1 = (char) setBit((byte) B1, 5, false);
        }
    }
    /**
     * Last reply built for opcode 1, resent under debug level 1 until nextStep is true.
     */
    String oldOut = "";
    public boolean nextStep = false;

    /**
     * A "-DBG(0)" argument selects the opcode exchange, otherwise the command-matching reply;
     * debugLevel caches the answer, so the choice holds for the whole run.
     */
    public void eventProcess() {
        if (TestPeso.debugLevel(0)) {
            eventProcessPLC();
        } else {
            eventProcessRequest();
        }
    }

    /**
     * Reads through theApp.connection rather than sPort, appends each chunk to buffer and handles
     * at most one frame per chunk. The first char is the opcode and fixes the frame length: 3 for
     * opcodes 1, 7 and 8; 4 for 2, 4, 5 and 6; 5 for 3. An incomplete frame stays in buffer for
     * the next chunk. Each handled frame gets one reply through theApp.sendData_.
     */
    public void eventProcessPLC() {
        int tot = 0;
        try {
            while ((tot = theApp.connection.isAvailable()) > 0) {
                byte[] data = theApp.connection.readBytes();
                tot = data.length;
                char[] c = new char[tot];
                boolean send = false;
                String recive = "";

                String out = "";
                for (int i = 0; i < tot; i++) {
                    // Bytes become chars 0..255, so opcodes and values compare unsigned: a byte of
                    // -2 becomes 254.
                    if (data[i] >= 0) {
                        c[i] = (char) data[i];
                    } else {
                        c[i] = (char) (256 + data[i]);
                    }
                }
                buffer.append(new String(c));
                switch (buffer.charAt(0)) {
                    case 1:
                        if (buffer.length() >= 3) {

                            buffer.delete(0, 3);

                            if (TestPeso.debugLevel(1)) {
                                if (nextStep) {
                                    nextStep = false;
                                    // Reply to opcode 1: values 1 and 7, then the seven status
                                    // chars, then 0, written as ASCII(n) tokens that
                                    // theApp.getAsciiValue turns into chars.
                                    out = "ASCII(1)ASCII(7)ASCII(" + (int) B1 + ")ASCII(" + (int) B2 + ")ASCII(" + (int) B3 +
                                            ")ASCII(" + (int) LSB1 + ")ASCII(" + (int) MSB1 + ")ASCII(" + (int) LSB2 + ")" +
                                            "ASCII(" + (int) MSB2 + ")ASCII(0)";
                                    oldOut = out;
                                } else if (oldOut.length() == 0) {
                                    out = "ASCII(1)ASCII(7)ASCII(" + (int) B1 + ")ASCII(" + (int) B2 + ")ASCII(" + (int) B3 +
                                            ")ASCII(" + (int) LSB1 + ")ASCII(" + (int) MSB1 + ")ASCII(" + (int) LSB2 + ")" +
                                            "ASCII(" + (int) MSB2 + ")ASCII(0)";
                                    oldOut = out;
                                } else {
                                    out = oldOut;
                                }
                            } else {
                                out = "ASCII(1)ASCII(7)ASCII(" + (int) B1 + ")ASCII(" + (int) B2 + ")ASCII(" + (int) B3 +
                                        ")ASCII(" + (int) LSB1 + ")ASCII(" + (int) MSB1 + ")ASCII(" + (int) LSB2 + ")" +
                                        "ASCII(" + (int) MSB2 + ")ASCII(0)";
                                oldOut = out;
                            }

                            send = true;
                        }
                        break;
                    case 2:
                        if (buffer.length() >= 4) {
                            recive = buffer.substring(0, 4);

                            buffer.delete(0, 4);
                            // Acknowledgements for opcodes 2 to 8 share one shape: the opcode, 1,
                            // 0, then the opcode plus one.
                            out = "ASCII(2)ASCII(1)ASCII(0)ASCII(3)";
                            // The third char compared with the value 1 decides both bits: a frame
                            // 2, x, 1, y sets B1 bits 3 and 6, and any other third value clears
                            // them.
                            B1 = (char) setBit((byte) B1, 3, recive.charAt(2) == 1);
                            B1 = (char) setBit((byte) B1, 6, recive.charAt(2) == 1);
                            send = true;
                        }
                        break;
                    case 3:
                        if (buffer.length() >= 5) {
                            recive = buffer.substring(0, 5);

                            buffer.delete(0, 5);

                            // The third and fourth chars are the count target, low then high: 0x0A
                            // and 0x00 give 10 steps, about 2.5 seconds.
                            LSB = recive.charAt(2);
                            MSB = recive.charAt(3);

                            out = "ASCII(3)ASCII(1)ASCII(0)ASCII(4)";
                            send = true;
                        }
                        break;
                    case 4:
                        if (buffer.length() >= 4) {
                            recive = buffer.substring(0, 4);

                            buffer.delete(0, 4);
                            out = "ASCII(4)ASCII(1)ASCII(0)ASCII(5)";
                            // A third char equal to 1 sets B2 bit 1; any other value clears it.
                            B2 = (char) setBit((byte) B2, 1, recive.charAt(2) == 1);
                            send = true;
                        }
                        break;
                    case 5:
                        if (buffer.length() >= 4) {
                            recive = buffer.substring(0, 4);

                            buffer.delete(0, 4);

                            // This local start hides the field of the same name. A start sets B1
                            // bit 7 and runs a new CountThread when none exists or the last one
                            // has ended, or else un-pauses the running one; a stop only pauses it.
                            boolean start = recive.charAt(2) == 1;
                            if (start) {
                                out = "ASCII(5)ASCII(1)ASCII(0)ASCII(6)";
                                B1 = (char) setBit((byte) B1, 7, true);
                                if (counter != null) {
                                    if (!counter.isAlive()) {
                                        counter = new CountThread();
                                        counter.start();
                                    } else {
                                        counter.pausa = false;
                                    }
                                } else {
                                    counter = new CountThread();
                                    counter.start();
                                }
                            } else {
                                if (counter != null) {
                                    counter.pausa = true;
                                }
                            }
                            send = true;
                        }
                        break;
                    case 6:
                        if (buffer.length() >= 4) {
                            recive = buffer.substring(0, 4);

                            buffer.delete(0, 4);
                            out = "ASCII(6)ASCII(1)ASCII(0)ASCII(7)";
                            // A third char equal to 1 sets B2 bit 0; any other value clears it.
                            B2 = (char) setBit((byte) B2, 0, recive.charAt(2) == 1);
                            send = true;
                        }
                        break;
                    case 7:
                        if (buffer.length() >= 3) {
                            recive = buffer.substring(0, 3);

                            buffer.delete(0, 3);
                            out = "ASCII(7)ASCII(1)ASCII(0)ASCII(8)";
                            // Zeroes the counter values and clears B2 bit 4 without stopping
                            // CountThread; a thread still counting goes on from zero.
                            MSB2 = 0;
                            LSB2 = 0;
                            MSB1 = 0;
                            LSB1 = 0;
                            B2 = (char) setBit((byte) B2, 4, false);
                            send = true;
                        }
                        break;
                    case 8:
                        if (buffer.length() >= 3) {
                            recive = buffer.substring(0, 3);

                            buffer.delete(0, 3);
                            out = "ASCII(8)ASCII(1)ASCII(0)ASCII(9)";
                            if (counter != null) {
                                // Sets fine, then polls every 10 ms until the thread ends, which
                                // includes its 4 s of bit pulses after the loop, so this reply and
                                // any later data wait meanwhile.
                                counter.fine = true;
                                while (counter.isAlive()) {
                                    Thread.sleep(10);
                                }
                            }
                            // The status values are zeroed only once the thread can no longer
                            // change them.
                            B3 = 0;
                            B2 = 0;
                            B1 = 0;
                            MSB2 = 0;
                            LSB2 = 0;
                            MSB1 = 0;
                            LSB1 = 0;
                            send = true;
                        }
                        break;
                    default:
                        // Not an opcode, e.g. line noise: dropped so the frames after it are read.
                        buffer.delete(0, 1);
                        break;
                }

                if (send) {
                    // The ASCII(n) tokens become a String through theApp.getAsciiValue, and each
                    // char is narrowed to its low byte before sending.
                    String d = theApp.getAsciiValue(out);
                    byte[] dataOut = new byte[d.length()];
                    c = d.toCharArray();
                    for (int i = 0; i < d.length(); i++) {
                        dataOut[i] = (byte) c[i];
                    }
                    theApp.sendData_(dataOut);

                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns the next byte as 0..255, or -1 when the connection is closed or the read fails. A
     * failure on an open socket also closes the connection.
     */
    public int getNewData() {
        try {
            if (!open) {
                return -1;
            }
            return is.read();
        } catch (IOException ex) {
            String portName = "";
            if ((sock != null) && (!sock.isClosed())) {
                closeConnection();
                portName = " :" + parameters.getHost() + ":" + parameters.getPort();
                theApp.jLabel1.setText("errore 7");
            }
            System.err.println(portName + " " + ex);
            return -1;
        }
    }

    /**
     * Shows one received value in messageAreaIn: the int is narrowed to a char, and with ODinOA a
     * carriage return (13) is shown as a newline (10). Every other value, including other control
     * chars, is appended as is.
     */
    public void eventProcess(int newData) {
        StringBuffer inputBuffer = new StringBuffer();
        if ('\r' == (char) newData) {
            if (ODinOA) {
                inputBuffer.append('\n');
            } else {
                inputBuffer.append((char) newData);
            }
        } else {
            inputBuffer.append((char) newData);
        }
        if (messageAreaIn != null) {
            messageAreaIn.append(inputBuffer.toString());
        }
    }


    /**
     * Called by jssc on its own thread. RXCHAR with a positive count of waiting bytes hands over
     * to eventProcess; apart from BREAK, other event types are ignored.
     */
    public void serialEvent(SerialPortEvent e) {

        try {
            switch (e.getEventType()) {
                case SerialPortEvent.BREAK:
                    // Show Break recieved message in RX area.
                    if (messageAreaIn != null) {
                        messageAreaIn.append("\n--- BREAK RECEIVED ---\n");
                    }
                    break;
                case SerialPortEvent.RXCHAR:
                    if (e.getEventValue() > 0) {
                        eventProcess();
                    }
            }
        } catch (Exception ex) {
            // Any exception escaping here closes the whole connection, not just this event.
            closeConnection();
        }
    }

    /**
     * Inner class for keyboard listener.
     */
    class KeyHandler extends KeyAdapter {

        /**
         * The port stream built by openConnection; each byte written goes to sPort.writeByte.
         */
        OutputStream os;
        /**
         * When true, keyTyped sends the typed char; when false, the next keyTyped sends newString
         * instead.
         */
        boolean send = true;
        String newString = null;

        public KeyHandler(OutputStream os) {
            this.os = os;
        }

        /**
         * Ctrl+V loads the clipboard text and switches the next keyTyped from sending the typed
         * char to sending that text.
         */
        public void keyPressed(KeyEvent e) {
            int i = e.getKeyCode();
            switch (i) {
                case KeyEvent.VK_V:
                    if (e.isControlDown()) {
                        Toolkit t = Toolkit.getDefaultToolkit();
                        Clipboard clipboard = t.getSystemClipboard();
                        Transferable content = clipboard.getContents(this);
                        if (content != null) {
                            try {
                                send = false;
                                newString = (String) content.getTransferData(DataFlavor.stringFlavor);
                            } catch (Exception exception) {
                                System.out.println("Exception in Lib_ScrollableView 136 - Couldn't get contents in format: " + DataFlavor.stringFlavor.getHumanPresentableName());
                            }
                        }
                    }
                    break;
            }
        }

        /**
         * The typed char is narrowed to its low byte, so chars above 0xFF lose their high bits.
         * After Ctrl+V, the following keyTyped sends the pasted text, encoded with the platform
         * charset, in place of the typed char, then resets send so later keys go out singly.
         */
        public void keyTyped(KeyEvent evt) {
            // Get pressed character.
            char newCharacter = evt.getKeyChar();
            try {
                if (send) {
                    byte[] b = new byte[1];
                    b[0] = (byte) newCharacter;
                    os.write(b);
                } else {
                    os.write(newString.getBytes());
                    send = true;
                }
            } catch (IOException e) {
                System.err.println("OutputStream write error: " + e);
            }
        }
    }

}
