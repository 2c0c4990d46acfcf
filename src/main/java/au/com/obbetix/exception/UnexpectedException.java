package au.com.obbetix.exception;

/**
 * Unchecked exception for failures that the caller cannot recover from.
 */
@SuppressWarnings("serial")
public class UnexpectedException extends RuntimeException {

	public UnexpectedException(String message) {
		super(message);
	}

	public UnexpectedException(Throwable cause) {
		super(cause);
	}
}
