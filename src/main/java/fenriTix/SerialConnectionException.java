package fenriTix;

/**
 * My exception class used when openConnection() method fails.
 *
 */

class SerialConnectionException extends Exception {
	/**
	 * Creates new SerialConnectionException
	 */
	public SerialConnectionException() {
	}
	/**
	 * Creates new SerialConnectionException with String
	 */
	public SerialConnectionException(String message) {
		// The message is the short reason given by setConnectionParameters.
		super(message);
	}
}
