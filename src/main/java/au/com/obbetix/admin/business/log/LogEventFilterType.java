/*
 * Names the event field that a LogEventFilter tests.
 */
package au.com.obbetix.admin.business.log;

public enum LogEventFilterType {
    DATE, TYPE, MESSAGE, CLASS, EXCEPTIONID;
}
