/*
 * Lists log levels and maps text or ordinal numbers onto them, using UNKNOWN for anything it
 * cannot map.
 */
package au.com.obbetix.admin.business.log;

public enum LogEventType {
    /**
     * Declaration order fixes the ordinals parseEventTypeOrdinal uses: UNKNOWN 0, INFO 1, DEBUG 2,
     * TRACE 3, ERROR 4, WARN 5. Reordering changes what numeric filters select.
     */
    UNKNOWN, INFO, DEBUG, TRACE, ERROR, WARN;
    
    public static LogEventType parseEventTypeString(String type) {
        if (type == null) {
            return LogEventType.UNKNOWN;
        }
        // Surrounding whitespace is dropped and case is ignored, so " warn " gives WARN.
        type = type.trim();
        if (type.equalsIgnoreCase("INFO")) 
            return LogEventType.INFO;
        if (type.equalsIgnoreCase("DEBUG")) 
            return LogEventType.DEBUG;
        if (type.equalsIgnoreCase("TRACE")) 
            return LogEventType.TRACE;
        if (type.equalsIgnoreCase("ERROR")) 
            return LogEventType.ERROR;
        if (type.equalsIgnoreCase("WARN")) 
            return LogEventType.WARN;
        
        return LogEventType.UNKNOWN;
    }
    
    public static LogEventType parseEventTypeOrdinal(int val) {
        LogEventType[] vals = LogEventType.values();
        for (LogEventType type : vals) {
            if (type.ordinal() == val) {
                return type;
            }
        }
        return LogEventType.UNKNOWN;
    }
}
