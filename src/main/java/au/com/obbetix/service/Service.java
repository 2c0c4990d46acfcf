package au.com.obbetix.service;

/**
 * Base of the REST services.
 */
public abstract class Service {
}
