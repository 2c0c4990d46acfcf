/*
 * Builds one view record for each named data source in the connection configuration, pairing its
 * stored settings with a state found by validating that connection by name.
 */
package au.com.obbetix.admin.business.connection;

import au.com.obbetix.admin.view.connection.ConnectionData;
import au.com.obbetix.configuration.ConfigurationManager;
import au.com.obbetix.configuration.ConnectionConfigData;
import au.com.obbetix.configuration.DataSourceConfiguration;
import au.com.obbetix.util.connection.ConnectionState;
import au.com.obbetix.util.connection.ConnectionValidator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class ConnectionAdminImpl implements ConnectionAdmin {

	@Override
	public List<ConnectionData> getConnections() {

		List<ConnectionData> result = new ArrayList<ConnectionData>();

		ConnectionConfigData connectionConfigData = ConfigurationManager.get(ConnectionConfigData.class);
		Map<String, DataSourceConfiguration> connections = connectionConfigData.getConnections();

		Iterator<Entry<String, DataSourceConfiguration>> it = connections.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, DataSourceConfiguration> entry = it.next();
			DataSourceConfiguration config = entry.getValue();
			// Validation runs for every entry, including entries with a null configuration, so
			// each listed name gets a state.
			ConnectionState state = ConnectionValidator.validateConnection(entry.getKey());
			ConnectionData connectionData = new ConnectionData();
			connectionData.setName(entry.getKey());
			// A null configuration leaves the data source and type unset, while the name and state
			// are still filled in.
			if (config != null) {
				connectionData.setDataSourceConfiguration(config);
				connectionData.setType(config.getSourceType());
			}
			connectionData.setState(state.toString());
			result.add(connectionData);
		}

		// Result order follows the iteration order of the configuration's map.
		return result;
	}

}
