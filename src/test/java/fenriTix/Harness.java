/*
 * Gives the tests one way to run the program and the device it talks to. edt runs Swing work on
 * the event thread, and waitFor polls a condition for up to 5 s. start writes testPeso.properties
 * and builds TestPeso, stop releases the timer, connection and window. Each Peer's properties()
 * gives the settings lines that point the program at it, which a test puts before its own lines.
 * attach must follow start, because only then does the program's side exist. Socket and serial
 * peers convert text with ISO-8859-1, so each char is one byte.
 */
package fenriTix;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.Permission;
import java.util.function.BooleanSupplier;

import javax.swing.SwingUtilities;

import jssc.SerialPort;

/**
 * Starts the program as TestPeso does, in the working folder that surefire gives the tests, and
 * plays the device at the other end: a socket on 127.0.0.1 or a socat pseudo-terminal pair.
 */
class Harness {

	interface Action {
		void run() throws Exception;
	}

	/**
	 * invokeAndWait blocks until the action ends. A checked exception is wrapped here and comes
	 * back as InvocationTargetException in the caller, so a failure inside the action still fails
	 * the test.
	 */
	static void edt(Action a) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			try {
				a.run();
			} catch (Exception ex) {
				throw new RuntimeException(ex);
			}
		});
	}

	static void waitFor(BooleanSupplier condition) {
		// The deadline is 5 s and the condition is checked every 20 ms on the calling thread, so
		// waitFor must not run on the event thread while it waits for Swing work.
		long end = System.currentTimeMillis() + 5000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			TestPeso.delay(20);
		}
	}

	/** Writes testPeso.properties (unless null) and builds the program as TestPeso.main does. */
	static Frame1 start(String properties, String... args) throws Exception {
		if (properties != null)
			Files.writeString(Path.of("testPeso.properties"), properties);
		// The arguments travel through a static field, so they must be set before the constructor
		// runs. No args gives an empty array.
		TestPeso.arguments = args;
		// The one-element array carries the instance out of the lambda that builds it on the event
		// thread.
		TestPeso[] app = new TestPeso[1];
		edt(() -> app[0] = new TestPeso());
		return app[0].frame;
	}

	static void stop(Frame1 frame) throws Exception {
		edt(() -> {
			// The timer and connection are released before dispose, so the next test can reopen
			// the same port or peer.
			frame.stopTimer();
			frame.connection.closeConnection();
			frame.dispose();
		});
	}

	/** Closes the window as the user does; the System.exit at its end is turned away. */
	@SuppressWarnings("removal")
	static void closeWindow(Frame1 frame) throws Exception {
		// This SecurityManager allows everything but exit. The program's exit then throws
		// SecurityException inside the event, which edt passes back and the catch below drops. On
		// recent JDKs setSecurityManager needs -Djava.security.manager=allow.
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission perm) {
			}

			public void checkExit(int status) {
				throw new SecurityException("exit");
			}
		});
		try {
			edt(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
		} catch (Exception exitTurnedAway) {
		} finally {
			// Cleared in finally, so the exit check does not carry over into later code.
			System.setSecurityManager(null);
		}
		// The close handler ran only up to its exit, so stop still releases what it left open.
		stop(frame);
	}

	/** Opens Configura > Porta and returns the dialog once it shows. */
	static Dialog_Cfg_Comm openDialog(Frame1 frame) {
		// The click is queued rather than waited for, so this thread stays free to poll for the
		// dialog even if the click does not return until the dialog closes.
		SwingUtilities.invokeLater(() -> frame.jMenuItem1.doClick());
		Dialog_Cfg_Comm[] dialog = new Dialog_Cfg_Comm[1];
		waitFor(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof Dialog_Cfg_Comm && w.isShowing())
					dialog[0] = (Dialog_Cfg_Comm) w;
			return dialog[0] != null;
		});
		return dialog[0];
	}

	static String text(byte[] b) {
		// ISO-8859-1 maps the byte values 0..255 one to one onto chars, so frames holding any
		// byte, such as PlcTest's, come through unchanged.
		return new String(b, StandardCharsets.ISO_8859_1);
	}

	static byte[] bytes(String s) {
		return s.getBytes(StandardCharsets.ISO_8859_1);
	}

	/** The device at the other end of the program's connection. */
	abstract static class Peer implements AutoCloseable {
		/** The port settings that point the program at this peer. */
		abstract String properties();

		/** Called once the program has opened its side. */
		void attach(Frame1 frame) throws Exception {
		}

		abstract void write(String s) throws Exception;

		abstract String read(int n) throws Exception;

		/** Fails if anything arrives within the given time. */
		abstract void expectSilence(int ms) throws Exception;
	}

	abstract static class SocketPeer extends Peer {
		Socket socket;
		int port;

		void write(String s) throws Exception {
			OutputStream os = socket.getOutputStream();
			os.write(bytes(s));
			os.flush();
		}

		String read(int n) throws Exception {
			// readNBytes blocks until n bytes arrive or the stream ends. With no data for 5 s it
			// throws SocketTimeoutException.
			socket.setSoTimeout(5000);
			return text(socket.getInputStream().readNBytes(n));
		}

		void expectSilence(int ms) throws Exception {
			socket.setSoTimeout(ms);
			InputStream in = socket.getInputStream();
			// A byte, or end of stream (read gives -1), within ms fails the test. Only the timeout
			// passes.
			try {
				int b = in.read();
				throw new AssertionError("unexpected byte " + b);
			} catch (java.net.SocketTimeoutException expected) {
			}
		}

		public void close() throws Exception {
			if (socket != null)
				socket.close();
		}
	}

	/** The dialog's port field takes 4 digits, so a listener it can point at needs a port below 10000. */
	static ServerSocket listenerBelow10000() {
		// Tries ports 9100 to 9999 in turn and keeps the first that binds.
		for (int port = 9100; port < 10000; port++) {
			try {
				return new ServerSocket(port);
			} catch (Exception inUse) {
			}
		}
		throw new AssertionError("no free port");
	}

	/** The program connects as a TCP client to this listening socket. */
	static Peer tcpServer() throws Exception {
		return new SocketPeer() {
			// Bound while the anonymous class is built, so properties() knows the port before the
			// program starts.
			ServerSocket server = listenerBelow10000();

			String properties() {
				// The host is given in the dialog's padded form.
				return "PortName=ETHERNET\nPortType=-1\nHost=127.000.000.001\nPort=" + server.getLocalPort() + "\n";
			}

			void attach(Frame1 frame) throws Exception {
				server.setSoTimeout(5000);
				// Takes the program's connect. It must be called after start, or accept times out
				// after 5 s.
				socket = server.accept();
			}

			public void close() throws Exception {
				super.close();
				server.close();
			}
		};
	}

	/** The program listens (host 000.000.000.000) and this socket connects to it. */
	static Peer tcpClient() throws Exception {
		return new SocketPeer() {
			{
				// Port 0 lets the system pick a free port. It is closed again at once so that the
				// program can listen on it.
				try (ServerSocket free = new ServerSocket(0)) {
					port = free.getLocalPort();
				}
			}

			String properties() {
				return "PortName=ETHERNET\nPortType=-1\nHost=000.000.000.000\nPort=" + port + "\n";
			}

			void attach(Frame1 frame) throws Exception {
				socket = new Socket("127.0.0.1", port);
				// The connect can return before the program has taken it. Waiting for the
				// program's output stream keeps a test from sending too early.
				waitFor(() -> frame.connection.getOutputStream() != null);
			}
		};
	}

	/** A socat pseudo-terminal pair: the program opens programSide, the test the other end. */
	static SerialPeer serial(String programSide) throws Exception {
		return new SerialPeer(programSide);
	}

	static Peer serial() throws Exception {
		return serial(new File("ttyProgram").getAbsolutePath());
	}

	static class SerialPeer extends Peer {
		final String programSide;
		final String peerSide = new File("ttyPeer").getAbsolutePath();
		final Process socat;
		final SerialPort port;

		SerialPeer(String programSide) throws Exception {
			this.programSide = programSide;
			// raw,echo=0 on both ends passes bytes unchanged and echoes nothing back. link= gives
			// the two pseudo-terminals fixed paths.
			socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + programSide, "pty,raw,echo=0,link=" + peerSide)
					.redirectErrorStream(true).start();
			// socat makes the links after it starts, so the constructor waits until both exist
			// before opening the test's end.
			waitFor(() -> new File(programSide).exists() && new File(peerSide).exists());
			port = new SerialPort(peerSide);
			port.openPort();
		}

		String properties() {
			return "PortName=" + programSide + "\nPortType=1\n";
		}

		void write(String s) throws Exception {
			port.writeBytes(bytes(s));
		}

		String read(int n) throws Exception {
			// jssc throws SerialPortTimeoutException if n bytes have not arrived within 5000 ms.
			return text(port.readBytes(n, 5000));
		}

		void expectSilence(int ms) throws Exception {
			// Unlike the socket peer, this waits the whole time and only then checks the input
			// buffer.
			TestPeso.delay(ms);
			if (port.getInputBufferBytesCount() > 0)
				throw new AssertionError("unexpected " + text(port.readBytes()));
		}

		public void close() throws Exception {
			port.closePort();
			socat.destroy();
			// Waiting for socat to exit means the next pair with the same link names is not
			// started while this one still runs.
			socat.waitFor();
		}
	}
}
