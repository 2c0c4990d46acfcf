/*
 * STAND-IN for the host web application's disk-cache janitor service, which this admin module calls
 * at <context>/services/admin/diskcaches/janitor/run?json and .../stats/get?json. The host is not
 * part of this project: this servlet only keeps the janitor's state. A run records its time and
 * status; stats answers that state without running. Registered by stubs/override-web.xml.
 */
package au.com.obbetix.standin;

import java.io.IOException;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@SuppressWarnings("serial")
public class JanitorServiceStandIn extends HttpServlet {

	/** Milliseconds between the scheduled runs. */
	private static final long INTERVAL = 60 * 60 * 1000;

	private Long timeOfLastRun;
	private String currentStatus = "IDLE";
	private String latestStatusMessage = "The janitor has not run yet";

	@Override
	protected synchronized void service(HttpServletRequest request, HttpServletResponse response) throws IOException {
		if (request.getServletPath().endsWith("/janitor/run")) {
			timeOfLastRun = System.currentTimeMillis();
			currentStatus = "FINISHED";
			latestStatusMessage = "The janitor ran on request";
		}
		response.setContentType("application/json");
		response.getWriter().print(String.format(
				"{\"timeOfLastRun\":%s,\"interval\":%d,\"currentStatus\":\"%s\",\"lastestStatusMessage\":\"%s\"}",
				timeOfLastRun, INTERVAL, currentStatus, latestStatusMessage));
	}
}
