/*
 * Declares the call that lists configured connections with their current states.
 */
package au.com.obbetix.admin.business.connection;

import au.com.obbetix.admin.view.connection.ConnectionData;

import java.util.List;

public interface ConnectionAdmin {
	List<ConnectionData> getConnections();
}
