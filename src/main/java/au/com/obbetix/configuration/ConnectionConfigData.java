/*
 * Holds the named connections that the settings bind through indexed keys, and ConnectionValidator
 * reads them via ConfigurationManager.get.
 */
package au.com.obbetix.configuration;

import au.id.loone.util.ConfigData;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The configured connections by name, set from settings such as
 * au.com.obbetix.configuration.ConnectionConfigData.connections[main].url.
 */
public class ConnectionConfigData extends ConfigData {

	/**
	 * Starts as an empty LinkedHashMap rather than null, so a lookup of an unknown name returns
	 * null instead of failing, and entries keep their insertion order.
	 */
	private Map<String, DataSourceConfiguration> connections = new LinkedHashMap<String, DataSourceConfiguration>();

	public Map<String, DataSourceConfiguration> getConnections() {
		return connections;
	}

	public void setConnections(Map<String, DataSourceConfiguration> connections) {
		this.connections = connections;
	}
}
