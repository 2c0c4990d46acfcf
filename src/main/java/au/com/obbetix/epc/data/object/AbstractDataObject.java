package au.com.obbetix.epc.data.object;

import java.io.Serializable;

/**
 * Base of the data objects that the services return.
 */
public abstract class AbstractDataObject implements Serializable {
}
