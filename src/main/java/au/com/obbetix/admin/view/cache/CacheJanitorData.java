/*
 * Builds a two-line, human-readable status for a cache cleanup job from its run interval, last run
 * time and status strings. toString composes both lines and, as a side effect, stores them in
 * scheduleAgenda and statusMessage. The two getters call it only when their field is still blank,
 * so the text they return reflects the setters called before that first build.
 */
package au.com.obbetix.admin.view.cache;

import au.com.obbetix.epc.data.object.AbstractDataObject;

import org.apache.commons.lang.StringUtils;
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

@SuppressWarnings("serial")
public class CacheJanitorData extends AbstractDataObject {
	private String scheduleAgenda;
	private String statusMessage;
	private Long timeOfLastRun;
	private long interval;
	private String status;
	private String lastestStatusMessage;

	@Override
	public String toString() {
		String lastRun = "Unknown";
		String nextRun = "Unknown";
		// A null or negative last-run time leaves both run times as Unknown; zero is treated as
		// running now, so the next run is the current time plus interval.
		if (timeOfLastRun != null && timeOfLastRun >= 0) {
			if (timeOfLastRun == 0) {
				long tempTimeOfLastRun = System.currentTimeMillis();
				lastRun = new DateTime(tempTimeOfLastRun).toString(DateTimeFormat.fullDateTime());
				nextRun = new DateTime(tempTimeOfLastRun + interval).toString(DateTimeFormat.fullDateTime());
			} else {
				lastRun = new DateTime(timeOfLastRun).toString(DateTimeFormat.fullDateTime());
				nextRun = new DateTime(timeOfLastRun + interval).toString(DateTimeFormat.fullDateTime());
			}
		}
		// The millisecond interval is divided by 1000 in long arithmetic before rounding, so 90500
		// becomes 90.
		scheduleAgenda = String.format("Cache Janitor was scheduled to run every %s seconds. Last run: %s. Next run: %s.",
				Math.round(interval / 1000), lastRun, nextRun);
		this.statusMessage = String.format("%s - %s", status != null ? status : "", lastestStatusMessage != null
				? lastestStatusMessage
				: "");
		return scheduleAgenda + "\n" + statusMessage;
	}

	public String getScheduleAgenda() {
		if (StringUtils.isBlank(scheduleAgenda)) {
			toString();
		}
		return scheduleAgenda;
	}

	public String getStatusMessage() {
		if (StringUtils.isBlank(statusMessage)) {
			toString();
		}
		return statusMessage;
	}

	public void setInterval(long interval) {
		this.interval = interval;
	}

	public long getInterval() {
		return interval;
	}

	public void setTimeOfLastRun(Long timeOfLastRun) {
		this.timeOfLastRun = timeOfLastRun;
	}

	public Long getTimeOfLastRun() {
		return timeOfLastRun;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStatus() {
		return status;
	}

	public void setLastestStatusMessage(String lastestStatusMessage) {
		this.lastestStatusMessage = lastestStatusMessage;
	}

	public String getLastestStatusMessage() {
		return lastestStatusMessage;
	}

}
