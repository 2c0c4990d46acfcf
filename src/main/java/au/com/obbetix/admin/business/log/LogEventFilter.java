/*
 * Tests one LogEvent against a single criterion chosen by a LogEventFilterType: a date range, a
 * level, a message substring, a class-name prefix or an exception-ID prefix. The text constructors
 * store a criterion string. The Calendar constructors fix the type to DATE with no string.
 * filterEvent returns excludeMatches on a match and its negation on a miss. When the criterion or
 * the event field it needs is empty or null, it also returns excludeMatches.
 */
package au.com.obbetix.admin.business.log;

import java.util.Calendar;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;

public class LogEventFilter {

    private LogEventFilterType filterType;

    /**
     * Criterion text, null for the Calendar constructors, so DATE filters built from Calendars
     * have no text search to fall back on.
     */
    private String filterVal;
    
    /**
     * When true, the results of filterEvent are swapped: matches give true and misses give false.
     */
    private boolean excludeMatches;
    
    private Calendar filterFromDate;
    
    private Calendar filterToDate;
    
    public LogEventFilter(LogEventFilterType type, String criteria) {
        this(type, criteria, false);
    }
    
    public LogEventFilter(LogEventFilterType type, String criteria, boolean excludeMatches) {
        this.filterType = type;
        this.filterVal = criteria;
        this.excludeMatches = excludeMatches;
    }

    public LogEventFilter(Calendar fromDate, Calendar toDate) {
        this(fromDate, toDate, false);
    }
    
    public LogEventFilter(Calendar fromDate, Calendar toDate, boolean excludeMatches) {
        this.filterType = LogEventFilterType.DATE;
        this.filterVal = null;
        this.filterFromDate = fromDate;
        this.filterToDate = toDate;
        this.excludeMatches = excludeMatches;
    }

    public boolean filterEvent(final LogEvent event) {
        switch (filterType) {
            case DATE:
                // Both range ends are exclusive: an event exactly at fromDate or toDate counts as
                // a miss. If either bound or the event date is null, this falls back to a
                // case-insensitive substring test of dateString against a non-empty filterVal.
                if (filterFromDate != null && filterToDate != null && event.getEventDate() != null) {
                    if (event.getEventDate().after(filterFromDate)
                            && event.getEventDate().before(filterToDate)) {
                        return excludeMatches;
                    } else {
                        return !excludeMatches;
                    }
                }  else if (StringUtils.isNotEmpty(filterVal) && event.getDateString() != null) {
                    if (event.getDateString().toLowerCase(Locale.ENGLISH)
                            .contains(filterVal.toLowerCase(Locale.ENGLISH))) {
                        return excludeMatches;
                    } else {
                        return !excludeMatches;
                    }
                }
                break;
            case TYPE:
                if (StringUtils.isNotEmpty(filterVal) && event.getEventLevel() != null) {
                    LogEventType type = null;
                    // A string made only of digits is read as an ordinal, so "4" gives ERROR
                    // because UNKNOWN is 0. Any other text is matched by level name.
                    if (StringUtils.isNumeric(filterVal)) {
                        type = LogEventType.parseEventTypeOrdinal(Integer.parseInt(filterVal));
                    } else {
                        // Unrecognised text parses to UNKNOWN, which then matches events whose
                        // level was never set.
                        type = LogEventType.parseEventTypeString(filterVal);
                    }
                    if (event.getEventLevel().equals(type)) {
                        return excludeMatches;
                    } else {
                        return !excludeMatches;
                    }
                }
                break;
            case MESSAGE:
                // Case-insensitive substring test. Locale.ENGLISH keeps the lower-casing
                // independent of the default locale.
                if (StringUtils.isNotEmpty(filterVal) && event.getEventMessage() != null) {
                    if (event.getEventMessage().toLowerCase(Locale.ENGLISH)
                            .contains(filterVal.toLowerCase(Locale.ENGLISH))) {
                        return excludeMatches;
                    } else {
                        return !excludeMatches;
                    }
                }
                break;
            case CLASS:
                // Case-insensitive prefix match, e.g. "au.com.obbetix" matches every class in
                // that package tree.
                if (StringUtils.isNotEmpty(filterVal) && event.getEventClass() != null) {
                    if (event.getEventClass().toLowerCase(Locale.ENGLISH)
                            .startsWith(filterVal.toLowerCase(Locale.ENGLISH))) {
                        return excludeMatches;
                    } else {
                        return !excludeMatches;
                    }
                }
                break;
            case EXCEPTIONID:
                // Like CLASS, this is a case-insensitive prefix test, not the substring test that
                // MESSAGE uses.
                if (StringUtils.isNotEmpty(filterVal) && event.getExceptionID() != null) {
                    if (event.getExceptionID().toLowerCase(Locale.ENGLISH)
                            .startsWith(filterVal.toLowerCase(Locale.ENGLISH))) {
                        return excludeMatches;
                    } else {
                        return !excludeMatches;
                    }
                }
                break;
            // Only reached by a filter type that has no case above.
            default:
                return excludeMatches;
        }
        // Reached when a case breaks because its criterion or the event field was empty or null,
        // so the event gets the same result as a match.
        return excludeMatches;
    }
    
}
