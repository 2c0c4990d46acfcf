/*
 * Decides a connection's state by looking its name up in the loaded ConnectionConfigData and
 * trying to open a JDBC connection with the stored URL and credentials.
 */
package au.com.obbetix.util.connection;

import au.com.obbetix.configuration.ConfigurationManager;
import au.com.obbetix.configuration.ConnectionConfigData;
import au.com.obbetix.configuration.DataSourceConfiguration;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * Checks a configured connection by opening it.
 */
public class ConnectionValidator {

	private ConnectionValidator() {
	}

	public static ConnectionState validateConnection(String name) {
		// ConfigurationManager loads the config class on the first call and then reuses it, so
		// changes to the override file afterwards are not seen here.
		DataSourceConfiguration config = ConfigurationManager.get(ConnectionConfigData.class).getConnections().get(name);
		if (config == null) {
			return ConnectionState.NOT_CONFIGURED;
		}
		// The connection is only opened and then closed at once by try-with-resources; a
		// successful open alone counts as VALID.
		try (Connection connection = DriverManager.getConnection(config.getUrl(), config.getUsername(),
				config.getPassword())) {
			return ConnectionState.VALID;
		} catch (SQLException e) {
			// Any SQLException, such as no driver for the URL or a refused connection, gives
			// INVALID; runtime exceptions are not caught.
			return ConnectionState.INVALID;
		}
	}
}
