/*
 * Serves a browser view of the server's log directory: with no or too short path info it lists
 * every file there, "/open/<name>" renders one log as an HTML table, and any other
 * "/<word>/<name>" streams the file as a download. doGet splits the path and rejects any name that
 * resolves outside the directory from getLocation before either branch runs. The viewer parses the
 * file into events, renders each through addEventToPage, and fills the class-name and event-type
 * filter lists during the same pass, so the filter controls are only written after the scan. The
 * listing and viewer pages inline the same log.css resource and can reload themselves on a timer.
 */
package au.com.obbetix.admin.servlet;

import au.com.obbetix.exception.UnexpectedException;
import au.com.obbetix.util.FileUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicLong;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;

public class TomcatLogServlet extends HttpServlet {
    /**
     * Passed to window.setInterval in the viewer page, so a watched log reloads every 5 seconds
     * while auto refresh is on.
     */
    private final static int REFRESH_INTERVAL = 5000; // time in milliseconds
    /**
     * Loaded with Class.getResourceAsStream using a relative name, so the stylesheet is looked up
     * in this class's own package on the classpath.
     */
    private static final String LOG_CSS_FILENAME = "log.css";
    /**
     * Static and atomic, so each "Show/Hide Details" block gets an element id distinct from every
     * other block built by any request or thread since the class loaded.
     */
    private static final AtomicLong DETAILS_ID = new AtomicLong();

	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

		String path = request.getPathInfo();
		if (path == null) {
		    doGetForEmptyURL(response);
		} else {
    		// break up path info and execute logic depending on how many tokens we
            // have.
            // viz: when url empty, show list of log files, otherwise has file been
            // selected for viewing
    		String[] pathInfo = request.getPathInfo().split("/");
    		// Splitting "/open/app.log" on "/" gives ["", "open", "app.log"], so three tokens are
    		// the least that name both an action and a file; "/open" alone gives two and falls
    		// back to the listing.
    		if (pathInfo.length < 3) {
    			doGetForEmptyURL(response);
    		} else if (pathInfo.length >= 3) {
    			String method = pathInfo[1];
    			String logFileName = pathInfo[2];
    			// Only the third token is checked and used, so any further segments in the path
    			// are ignored.
    			if (!isInLogDirectory(logFileName)) {
    				response.sendError(HttpServletResponse.SC_NOT_FOUND);
    				return;
    			}
    			// The comparison ignores case; every other action word, including "download",
    			// takes the download branch.
    			if ("open".equalsIgnoreCase(method)) {
    				String eventType = request.getParameter("type");
    				String className = request.getParameter("className");
    				String lastNLines = request.getParameter("n");
    				int lastN = 0;
    				// Only an all-digit value is parsed, so "abc" or "-5" leaves lastN at 0,
    				// meaning every event is shown; a digit string too large for an int makes
    				// parseInt throw NumberFormatException.
    				if (lastNLines!=null && !lastNLines.isEmpty() && lastNLines.matches("\\d+")) {
	    				lastN = Integer.parseInt(lastNLines);
    				}
    				String autoRefresh = request.getParameter("refresh");
    				// Rebuilt from the request so the page's runFilter script can reload this same
    				// view with new query parameters.
    				String sendURL = request.getContextPath() + request.getServletPath() + request.getPathInfo();

    				// Auto refresh is on only for the exact lowercase value "true".
    				doGetForViewLog(logFileName, response, sendURL, eventType, className, lastN, (autoRefresh != null && autoRefresh.equals("true")));
    			} else {
    				writeResponseForFile(response, logFileName);
    			}
    		}
		}
	}

	private void writeResponseForFile(HttpServletResponse response, String logFileName) throws IOException {
		response.setContentType("application/download");
		response.setHeader("Content-disposition", "attachment;filename=\"" + logFileName + "\"");
		// The whole file is read into memory first so its exact length can be sent as
		// Content-Length before the body.
		byte[] bytes = getBytes(logFileName);
		response.setContentLength(bytes.length);
		OutputStream os = new BufferedOutputStream(response.getOutputStream());
		FileUtil.getInstance().toOutputSteam(bytes, os);
	}

	/**
	 * We'll use the FileUtil class to get the bytes from a file given a file
	 * URL.
	 * 
	 * @param logFileName
	 */
	private byte[] getBytes(String logFileName) {
		String logUrl =  "file://" + getLocation() + File.separator + logFileName;
		return getURLAsBytes(logUrl);
	}

	/**
	 * Deal with the case where we have only /logs as the and need to dynamically
	 * produce a page full of links to all the log files in the tomcat/logs
	 * directory.
	 */
	private void doGetForEmptyURL(HttpServletResponse response) {
        StringBuilder sb = new StringBuilder();
	    sb.append("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\"\r\n" +
		"        \"http://www.w3c.org/TR/1999/REC-html401-19991224/loose.dtd\">\r\n");
		sb.append("<html>");
		sb.append("<head>");
		sb.append("<title>\r\n" + 
		"    EPC Server - Log Files\r\n" + 
		"</title>\r\n");
		sb.append("<style>");
	    // The stylesheet is copied line by line into the page's style element rather than linked,
	    // so the page needs no separate CSS request.
	    BufferedInputStream cssBufferedInputStream = new BufferedInputStream(TomcatLogServlet.class.getResourceAsStream(LOG_CSS_FILENAME));
        Scanner scanner = new Scanner(cssBufferedInputStream);
        try {
	        while(scanner.hasNextLine()){
	            String line = scanner.nextLine();
	            sb.append(line);
	            sb.append("\n");
	        }
        } finally {
            scanner.close();
        }
		sb.append("</style>");
		sb.append("</head>");
		sb.append("<body>");
		sb.append("<h2>Tomcat log files</h2>");
		// Resolved afresh on each request, so a changed catalina.home property takes effect
		// without a restart.
		File dir = new File(getLocation());
		
		sb.append("<table cellspacing=\"0\" class=\"logFileTable\">");
		sb.append("<tr class=\"logFileHeaderRow\"><td class=\"logFileHeaderRow\" align=\"center\">Log File</td>");
		sb.append("<td class=\"logFileHeaderRow\" align=\"center\">Size (Kb)</td>");
		sb.append("<td class=\"logFileHeaderRow\" align=\"center\">Last modified</td>");
		sb.append("<td class=\"logFileHeaderRow\" align=\"center\">Download</td>");
		sb.append("<td class=\"logFileHeaderRow\" align=\"center\">View/Search</td>");
		sb.append("<td class=\"logFileHeaderRow\" align=\"center\">Watch/Search</td>");
		sb.append("</tr>");
        String mouseJS = " onmouseover=\"this.cssClass='logFileRowOver';return true;\" onmouseout=\"this.cssClass='logFileRow';return true;\" ";

		// list all the files in the log dir and create links for them
		for (File file : dir.listFiles()) {
			// The links are relative, so they resolve against the URL the listing was requested
			// from and land back on this servlet's download and open actions.
			String downloadLink = "<a href=\"logs/download/" + file.getName() + "\">Download</a>";
			String openLink = "<a href=\"logs/open/" + file.getName() + "\">View</a>";
			// Opens the viewer with auto refresh on and only the 20 newest events shown.
			String watchLink = "<a href=\"logs/open/" + file.getName() + "?refresh=true&n=20\">Watch</a>";
			
			sb.append("<tr class=\"logFileRow\"><td class=\"logFileRow\" align=\"left\"" + mouseJS + ">" + file.getName() + "</td>");
			// The division is on longs, so it already truncates before Math.floor, and the result
			// prints as a double: a 2560-byte file shows "2.0".
			sb.append("<td class=\"logFileRow\" align=\"center\"" + mouseJS + ">" + Math.floor(file.length() / 1024) + "</td>");
			sb.append("<td class=\"logFileRow\" align=\"center\"" + mouseJS + ">" + new SimpleDateFormat("dd/MM/yyyy hh:mm a").format(new Date(file.lastModified())) + "</td>");
			sb.append("<td class=\"logFileRow\" align=\"center\"" + mouseJS + ">" + downloadLink + "</td>");
			sb.append("<td class=\"logFileRow\" align=\"center\"" + mouseJS + ">" + openLink + "</td>");
			sb.append("<td class=\"logFileRow\" align=\"center\"" + mouseJS + ">" + watchLink + "</td>");
			sb.append("</tr>");
		}
		sb.append("</table>");
		sb.append(" <div class=\"ifmfooter\">\r\n" + 
        "                        <br/>\r\n" + 
        "\r\n" + 
        "                        \u00a9 2010 Example Systems\r\n" + 
        "                        <span class=\"ifmfooterpipe\">|</span>\r\n" + 
        "                        <b>Maintained by:</b> The Business Services Team\r\n" + 
        "                    </div>\r\n"); 
		sb.append("</body>");
		sb.append("</html>");
		
        response.setContentType("text/html");

        // The writer is closed in finally, so the response is complete even if printing fails; an
        // IOException from getWriter is rethrown unchecked.
        PrintWriter out = null;
        try {
			out = response.getWriter();
			out.print(sb.toString());
		} catch (IOException e) {
			throw new UnexpectedException(e);
		} finally {
			if (out != null) {
				out.close();
			}
		}
    }

	/**
	 * Will view the log and allow you to filter by eventType or by
	 * className.
	 * 
	 * @param logFileName
	 * @param response
	 */
	private void doGetForViewLog(String logFileName, HttpServletResponse response, String pathInfo, 
			String eventType, String classNameFilter, int lastN, boolean autoRefresh) {

		response.setContentType("text/html");
        PrintWriter out = null;
		try {
			StringBuilder sbHead = new StringBuilder();
			StringBuilder sb = new StringBuilder();

			// get the classNames from the log file so we can add them to a
			// dropdown to filter search
		    List<String> classNameList = new ArrayList<String>();
		    List<String> typeList = new ArrayList<String>();
		    classNameList.add("NONE");
		    typeList.add("NONE");
			
		    // column index to filter on (-1 for none) and the value it must match
		    int filterBy = -1;
            String filterVal = null;
    		// An empty value or "NONE", the first entry of each dropdown, means no filter.
    		if (eventType!=null && eventType.length()>0 && !eventType.equalsIgnoreCase("NONE")) {
    		    filterBy = 3;
    		    filterVal = eventType;
    		}
    		// Checked after the event type, so when both parameters are set the class-name filter
    		// replaces the event-type one; only one filter applies at a time.
    		if (classNameFilter!=null && classNameFilter.length()>0 && !classNameFilter.equalsIgnoreCase("NONE")) {
    		    filterBy = 2;
                filterVal = classNameFilter;
    		}
            
			// build the table rows and the filter lists from file contents
			try {
	            // Read through File, not the URL path used for downloads, so a missing file raises
	            // FileNotFoundException and becomes a 404 below.
	            String logUrl =  getLocation() + File.separator + logFileName;
	            File logFile = new File(logUrl);
				Scanner scanner = new Scanner(logFile);
				try {
					
					// Header
					sbHead.append("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\"\r\n" + 
					"        \"http://www.w3c.org/TR/1999/REC-html401-19991224/loose.dtd\">\r\n");
					sbHead.append("<html>");
					sbHead.append("<head>");
					sbHead.append("<title>\r\n" + 
					"    EPC Server - Log Files\r\n" + 
					"</title>\r\n");
					sbHead.append("<style>");
			        BufferedInputStream cssBufferedInputStream = new BufferedInputStream(TomcatLogServlet.class.getResourceAsStream(LOG_CSS_FILENAME)); 
			        Scanner scanner2 = new Scanner(cssBufferedInputStream);
			        try {
				        while(scanner2.hasNextLine()){
				            String line = scanner2.nextLine();
				            sbHead.append(line);
				            sbHead.append("\n");
				        }
			        } finally {
			            scanner2.close();
			        }
					sbHead.append("</style>");
					sbHead.append("<script language=\"javascript\">");
					sbHead.append("function showHideDiv(d) {"); 
					// Toggles the hidden detail block that addEventToPage emits under an event's
					// last cell.
					sbHead.append(" var e = document.getElementById(d);" +
							"	if (e.style.display == 'none') {" +
							"		e.style.display = 'block';" +
							"	} else {" +
							"		e.style.display = 'none';" +
							"	}\n\n");					
					sbHead.append("}");
					sbHead.append("function runFilter() {");
					sbHead.append(" var t = document.getElementById('filterbyThrad');" +
							"	var e = document.getElementById('filterbyEventType');" +
							"	window.location = '" + StringEscapeUtils.escapeJavaScript(pathInfo) + "?type=' + e.value + '&className=' + t.value; " +
							"	}\n\n");					
					sbHead.append("</script>");
					sbHead.append("</head>");
					sbHead.append("<body>");
					sbHead.append("<h2>Contents of Log file: " + StringEscapeUtils.escapeHtml(logFileName) + "</h2>");
					
					sb.append("<table cellspacing=\"0\" class=\"logFileTable\">");
					sb.append("<tr class=\"logFileHeaderRow\"><td class=\"logFileHeaderRow\" align=\"center\" width='65px'>Event Date</td>");
					sb.append("<td class=\"logFileHeaderRow\" align=\"center\">Event Time</td>");
					sb.append("<td class=\"logFileHeaderRow\" align=\"center\" width='340px'>Class Name</td>");
					sb.append("<td class=\"logFileHeaderRow\" align=\"center\">Event Type</td>");
					sb.append("<td class=\"logFileHeaderRow\" align=\"center\">Description</td>");
					sb.append("</tr>");
					
					// Body
					List<String> logEvent = null; 
					// Keeps the very first line of the file from being treated as the start of a
					// new event, so it always opens the first event.
					boolean first = true;
					
					StringBuilder rows = new StringBuilder();
					StringBuilder row = null;
					
					LinkedList<StringBuilder> nLines = new LinkedList<StringBuilder>();
					
					// loop over the file looking for new events
					while (scanner.hasNextLine()) {
						// A fresh builder each line, so row is non-empty only when this line
						// closed a previous event and that event passed the filter.
						row = new StringBuilder();
						String line = scanner.nextLine();
						
						// if the first character is numeric, then we have a new log event
						if (line.length()>1 && StringUtils.isNumeric(line.substring(0,1)) && !first && !line.startsWith("\t")) {
							if (logEvent != null) {
								// The finished event is rendered only now, when the next event
								// begins, because its continuation lines come after its first
								// line.
								addEventToPage(row, logEvent, classNameList, typeList, filterBy, filterVal);
							}
							logEvent = new ArrayList<String>();
							logEvent.add(line);
							first = false;
						} else {
							if (logEvent == null) {
								logEvent = new ArrayList<String>();
							}
							logEvent.add(line);
							first = false;
						}						
						if (row.length() > 0) {
						    if (lastN==0) {
	                            rows.insert(0, row); // prepend so the newest events come first
						    } else {
						        // Keeps a sliding window of the newest lastN rendered rows: with
						        // lastN 2 and rows A, B, C, the window ends as B, C.
						        if (nLines.size() >= lastN) {
						            nLines.removeFirst();
						        }
						        nLines.add(row);
						    }
						}
					}
					
    				// The final event has no following event line to close it, so it is rendered
    				// here after the loop.
    				row = new StringBuilder();
					// add last event 
					if (logEvent!=null) {
						addEventToPage(row, logEvent, classNameList, typeList, filterBy, filterVal);
					    if (row.length()>0) {
					        if (lastN==0) {
                                rows.insert(0, row); // prepend so the newest events come first
					        } else {
		                        if (nLines.size() >= lastN) {
		                            nLines.removeFirst();
		                        }
		                        nLines.add(row);
					        }
					    }
					}
					// Inserting each window row at position 0 reverses their order, so window B, C
					// becomes "CB", newest first as in the unlimited case.
					if (nLines.size()>0) {
					    for (StringBuilder line: nLines) {
					        rows.insert(0, line);
					    }
					}
					sb.append(rows.toString());
				} finally {
					scanner.close();
				}
				
				// Footer				
				sb.append("</table>");
		     	sb.append(" <div class=\"ifmfooter\">\r\n" + 
		        "                        <br/>\r\n" + 
		        "\r\n" + 
		        "                        \ufffd 2008 Example Systems\r\n" + 
		        "                        <span class=\"ifmfooterpipe\">|</span>\r\n" + 
		        "                        <b>Maintained by:</b> The Business Services Team\r\n" + 
		        "                    </div>\r\n"); 
		        sb.append("<script>");
		        // The server-side flag seeds the page state; the button can toggle it later
		        // without a reload.
		        sb.append("window.autoRefresh = " + autoRefresh + ";\n");
		        sb.append("function switchAutoRefresh(preventSwitch) {\n");
		        sb.append("   if (!preventSwitch) {\n");
		        sb.append("      window.autoRefresh = !window.autoRefresh;\n");
		        sb.append("   }\n");
		        sb.append("   if (window.autoRefresh) {\n");
		        sb.append("      document.all.refreshButton.style.backgroundColor='green';\n");
		        sb.append("      document.all.refreshButton.style.color='white';\n");
		        sb.append("      document.all.refreshButton.innerText='On';\n");
		        sb.append("   } else {\n");
		        sb.append("      document.all.refreshButton.style.backgroundColor='';\n");
		        sb.append("      document.all.refreshButton.style.color='black';\n");
		        sb.append("      document.all.refreshButton.innerText='Off';\n");
		        sb.append("   }\n");
		        sb.append("}\n");
		        sb.append("function executeAutoRefresh() {\n");
		        sb.append("   if (window.autoRefresh) {\n");
		        sb.append("      window.location = window.location;\n");
		        sb.append("   }\n");
		        sb.append("}\n");
		        // Passing true paints the button for the initial state without toggling it,
		        // replacing the placeholder text written into the span.
		        sb.append("switchAutoRefresh(true);\n");
		        sb.append("window.setInterval('executeAutoRefresh()'," + REFRESH_INTERVAL + ");\n");
		        sb.append("</script>");
				sb.append("</body>");
				sb.append("</html>");
			} catch (FileNotFoundException e) {
				// Nothing has been written yet because the writer is only fetched at the end, so
				// sendError can still replace the response.
				response.sendError(HttpServletResponse.SC_NOT_FOUND);
				return;
			}

			// now that the page has been processed, add the filter drop downs to
			// the page
			sbHead.append("Filter by Class Name: ");
			sbHead.append("<select id=\"filterbyThrad\">");
			// Values are HTML-escaped because they come straight from the log file's contents.
			for (String className: classNameList) {
				String escapedClassName = StringEscapeUtils.escapeHtml(className);
				sbHead.append("<option value=\"" + escapedClassName + "\">" + escapedClassName + "</option>");
			}
			sbHead.append("</select>");

			sbHead.append("&nbsp;&nbsp;&nbsp;&nbsp;");

			sbHead.append("Filter by Event Type: ");
			sbHead.append("<select id=\"filterbyEventType\">");
			for (String type: typeList) {
				String escapedType = StringEscapeUtils.escapeHtml(type);
				sbHead.append("<option value=\"" + escapedType + "\">" + escapedType + "</option>");
			}
			sbHead.append("</select>");
			sbHead.append("&nbsp;&nbsp;");
			sbHead.
				append("<span id=\"divRunFilter\" onClick=\"runFilter();\" " +
						"style=\"cursor:pointer;background-color:#000066;color:white;padding: 6px;\">RUN FILTER</span>");
			// The toggle button exists only in auto-refresh pages, where the script calls
			// switchAutoRefresh on load.
			if (autoRefresh) {
			    sbHead.append("<span style='margin-left:10px;padding:3px;'>Auto refresh:</span><span id='refreshButton' style='margin-left:2px;border:1 solid black;padding:3px;cursor:pointer;' onclick='switchAutoRefresh()'>111</span>");
			}
			sbHead.append("<br />&nbsp;&nbsp;NB: You can only use one filter!");
			sbHead.append("<BR><BR>");
			
			// Finally write the page
	        out = response.getWriter();
	        out.print("Viewing: " + StringEscapeUtils.escapeHtml(logFileName));
	        out.print("<HR>");
	        out.print(sbHead.toString());
			out.print(sb.toString());
		} catch (IOException e){
        	throw new UnexpectedException(e);
        } finally {
        	if (out!=null) {
        		out.close();
        	}
        }
	}

	private void addEventToPage(StringBuilder sb, List<String> logEvent, List<String> classNameList, List<String> typeList, int filterBy, String filter) {
        String mouseJS = "";
		// With a limit of 5 the first line splits into at most date, time, class name, event type
		// and the remaining text; only that last token can contain spaces.
		String[] primary = logEvent.get(0).split(" ", 5);
		for (int j=0; j<primary.length; j++) {
			String checkString = primary[j];
			// Distinct values are added in order of first appearance after the initial "NONE";
			// this runs before filtering, so events that are filtered out still add their values
			// to the dropdowns.
			if (j==2 && !classNameList.contains(checkString)) {
				classNameList.add(checkString);
			}
			if (j==3 && !typeList.contains(checkString)) {
				typeList.add(checkString);
			}
		}
		if (filterBy != -1) {
			// If the first line has too few tokens to reach the filter column, no comparison is
			// made and the event is kept; the match itself ignores case.
			for (int j=0; j<primary.length; j++) {
				if (j==filterBy) {
					String checkString = primary[j];
					if (!checkString.equalsIgnoreCase(filter)) {
						return;
					}
				}
			}			
		}
		sb.append("<tr class=\"logFileRow\">");
		// One cell per token, so an event whose first line has fewer than five tokens produces a
		// shorter row than the header.
		for (int i=0; i<primary.length; i++) {
			String s = primary[i];
			// Only the last, unsplit token can begin with " - ", so this trims that separator from
			// the message text.
			if (s.length() >= 3 && s.substring(0, 3).equals(" - ")) {
				s = s.substring(3);
			}
			sb.append("<td class=\"logFileRow\" align=\"left\"" + mouseJS + ">");
			if (i < (primary.length-1)) {
				sb.append(StringEscapeUtils.escapeHtml(s));
			} else {
				sb.append(StringEscapeUtils.escapeHtml(s));
				// Only events with continuation lines get the collapsible details block, which
				// starts hidden.
				if (logEvent.size() > 1) {
					long ts = DETAILS_ID.incrementAndGet();
					sb.append("<div onClick=\"showHideDiv('" + ts + "');\" style=\"cursor:hand;background-color:#afeaaa\">" +
							"<small>Show/Hide Details</small></div>");
					sb.append("<div id=\"" + ts + "\" onClick=\"showHideDiv('" + ts + "');\" style=\"display:none;cursor:hand;background-color:#cfcaca\" >");
					for (int j=1; j<logEvent.size(); j++) {
						sb.append("<BR>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
						sb.append(StringEscapeUtils.escapeHtml(logEvent.get(j)));
					}
					sb.append("</div>");
				}
			}
			sb.append("</td>");
		}
		sb.append("</tr>");
	}
	
	/**
	 * Reads the file named by the given file URL into a byte array.
	 * 
	 * @param url
	 */
	private static byte[] getURLAsBytes(String url) {
		try {
			URL fileURL = new URL(url);
			return FileUtil.getInstance().getFileAsBytes(fileURL.getHost() + ":" + fileURL.getFile());
		} catch (MalformedURLException e) {
			throw new UnexpectedException(e);
		} catch (IOException e) {
			throw new UnexpectedException(e);
		}
	}
	
    private boolean isInLogDirectory(String logFileName) throws IOException {
        File base = new File(getLocation()).getCanonicalFile();
        File file = new File(base, logFileName).getCanonicalFile();
        // Canonical paths resolve "..", so "../conf/server.xml" lands outside the base and fails;
        // requiring the trailing separator also rejects the base itself and a sibling such as
        // "logs2".
        return file.getPath().startsWith(base.getPath() + File.separator);
    }

    private String getLocation() {
        // Without the catalina.home property the relative "logs" resolves against the JVM's
        // working directory.
        String loc = System.getProperty("catalina.home");
		if (loc!=null && loc.length()!=0) {
			loc += (File.separator + "logs");
		} else {
			loc = "logs";
		}
		return loc;
    }

    private String getLogFileName(HttpServletRequest request) {
        // Index 3 is the fourth slash-separated token, so with the leading slash the path needs
        // three segments after the servlet path, or the lookup throws
        // ArrayIndexOutOfBoundsException.
        String[] path = request.getPathInfo().split("/");
        return path[3];
    }
}
