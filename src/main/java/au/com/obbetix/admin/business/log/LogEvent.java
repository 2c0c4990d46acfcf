/*
 * Holds one log entry as mutable fields: its parsed date and the raw date text, the logger class,
 * level, message, an exception identifier and stack lines. It also has a flag recording whether
 * the entry was filtered out. LogEventFilter reads the entry through the getters and never reads
 * or sets that flag.
 */
package au.com.obbetix.admin.business.log;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class LogEvent {

    private Calendar eventDate;
    
    /**
     * Text form of the date, kept alongside eventDate. The DATE filter searches this text when a
     * Calendar bound or eventDate is missing.
     */
    private String dateString;
    
    // normally the java class name on the log entry (fully qualified name)
    private String eventClass;
    
    /**
     * Starts as UNKNOWN rather than null, so the TYPE filter has a level to compare unless
     * setEventLevel(null) is called.
     */
    private LogEventType eventLevel = LogEventType.UNKNOWN;
    
    private String eventMessage;
    
    private String exceptionID;
    
    private List<String> stack;
    
    private boolean filteredOut = false;

    public Calendar getEventDate() {
        return eventDate;
    }

    public void setEventDate(Calendar eventDate) {
        this.eventDate = eventDate;
    }
    
    public String getDateString() {
        return dateString;
    }
    
    public void setDateString(String dateString) {
        this.dateString = dateString;
    }
    
    public String getEventClass() {
        return eventClass;
    }

    public void setEventClass(String eventClass) {
        this.eventClass = eventClass;
    }

    public LogEventType getEventLevel() {
        return eventLevel;
    }

    public void setEventLevel(LogEventType eventLevel) {
        this.eventLevel = eventLevel;
    }

    public String getEventMessage() {
        return eventMessage;
    }

    public void setEventMessage(String eventMessage) {
        this.eventMessage = eventMessage;
    }

    public String getExceptionID() {
        return exceptionID;
    }

    public void setExceptionID(String exceptionID) {
        this.exceptionID = exceptionID;
    }

    public List<String> getStack() {
        return stack;
    }

    public void setStack(List<String> stack) {
        this.stack = stack;
    }

    /**
     * Creates the list on first use, so stack stays null until a line is added or setStack is
     * called. After setStack, lines are appended to the very list the caller passed in.
     */
    public void addStackItemToStack(String stackItem) {
        if (stack == null) {
            stack = new ArrayList<String>();
        }
        stack.add(stackItem);
    }
    
    public boolean isFilteredOut() {
        return filteredOut;
    }

    public void setFilteredOut(boolean filteredOut) {
        this.filteredOut = filteredOut;
    }
}
