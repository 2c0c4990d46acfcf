package au.com.obbetix.util.connection;

/**
 * The state of a configured connection.
 */
public enum ConnectionState {
	VALID, INVALID, NOT_CONFIGURED;
}
