/*
 * Starts the web application once per JVM in an embedded Jetty under /epc, inside a class
 * initializer, and gives the tests HTTP helpers and file helpers on a temporary catalina.home. The
 * initializer creates the directories, sets catalina.home and writes the override file before the
 * server starts, so the configuration the server reads comes from that file. Because the server is
 * never stopped and is shared, tests across classes see each other's caches and files.
 */
package au.com.obbetix;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * The web application as web.xml joins it (with the stand-ins of stubs/override-web.xml), started
 * once in an embedded Jetty under /epc, with a catalina.home that the tests fill.
 */
public final class WebApp {

	/** A log of three events, the second with a stack line. */
	public static final String LOG = "2026-12-18 10:00:00,000 [a.B] INFO started\n"
			+ "2026-12-18 10:00:01,000 [a.C] ERROR ERROR 42 : boom\n"
			+ "\tat a.C.run(C.java:1)\n"
			+ "2026-12-18 10:00:02,000 [a.B] WARN careful\n";

	/**
	 * A fresh temporary directory per run, holding logs, conf and whatever the tests write.
	 */
	public static final File HOME;
	public static final File LOGS;
	public static final File ROOT;
	private static final String BASE;
	/**
	 * One client serves every request from all tests.
	 */
	private static final HttpClient CLIENT = HttpClient.newHttpClient();

	static {
		try {
			HOME = Files.createTempDirectory("catalina").toFile();
			LOGS = new File(HOME, "logs");
			ROOT = Files.createTempDirectory("webapp").toFile();
			new File(ROOT, "META-INF").mkdirs();
			LOGS.mkdirs();
			new File(HOME, "conf").mkdirs();
			// Set before the override file is written and before the server starts, so
			// configuration and log lookups inside the web app resolve under HOME.
			System.setProperty("catalina.home", HOME.getPath());
			// Defines two connections: main, an in-memory H2 database, and closed, a PostgreSQL
			// URL on localhost port 1, which the tests expect to report VALID and INVALID.
			write(new File(HOME, "conf/ifm-config.properties"),
					"au.com.obbetix.epc.cache.CacheEngineConfigData.isEnabled=true\n"
							+ "au.com.obbetix.epc.cache.CacheEngineConfigData.path=" + new File(HOME, "diskcache") + "\n"
							+ "au.com.obbetix.configuration.ConnectionConfigData.connections[main].url=jdbc:h2:mem:main\n"
							+ "au.com.obbetix.configuration.ConnectionConfigData.connections[main].sourceType=h2\n"
							+ "au.com.obbetix.configuration.ConnectionConfigData.connections[closed].url=jdbc:postgresql://localhost:1/none\n"
							+ "au.com.obbetix.configuration.ConnectionConfigData.connections[closed].sourceType=postgresql\n");
			// Port 0 asks for any free port, so the actual port must be read back after start.
			Server server = new Server(0);
			WebAppContext context = new WebAppContext();
			context.setContextPath("/epc");
			context.setResourceBase(ROOT.getPath());
			// A path relative to the working directory, so the tests must run from the project
			// root.
			context.setDescriptor("src/main/webapp/WEB-INF/web.xml");
			context.setOverrideDescriptor("stubs/override-web.xml");
			// Web-app classes load from the test classpath first, so the tests and the server
			// share statics such as the ehcache CacheManager and the log4j loggers that the tests
			// touch directly.
			context.setParentLoaderPriority(true);
			server.setHandler(context);
			server.start();
			// The connector's local port is known only after start, which is why BASE is built
			// last.
			BASE = "http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/epc";
		} catch (Exception e) {
			// Any failure here leaves the class unusable; each later use then fails with
			// NoClassDefFoundError.
			throw new ExceptionInInitializerError(e);
		}
	}

	private WebApp() {
	}

	public static void write(File file, String text) throws IOException {
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	/** Empties the log directory. */
	public static void clearLogs() {
		// Deletes plain files only; a non-empty subdirectory would fail to delete and stay.
		for (File file : LOGS.listFiles()) {
			file.delete();
		}
	}

	/** Whether this process holds the file open, read from /proc/self/fd. */
	public static boolean isOpen(File file) throws IOException {
		// Links under /proc/self/fd point at resolved paths, so the file's path must be made real,
		// for example through a symlinked temp directory, before comparing; this works only on
		// Linux.
		Path path = file.toPath().toRealPath();
		try (DirectoryStream<Path> descriptors = Files.newDirectoryStream(Paths.get("/proc/self/fd"))) {
			for (Path descriptor : descriptors) {
				// A descriptor can close between listing and reading its link, which throws, so
				// that entry is skipped.
				try {
					if (Files.readSymbolicLink(descriptor).equals(path)) {
						return true;
					}
				} catch (IOException e) {
					// closed while listed
				}
			}
		}
		return false;
	}

	public static HttpResponse<String> get(String path) throws Exception {
		// Reads the body as a string, for endpoints whose reply is text or JSON.
		return CLIENT.send(HttpRequest.newBuilder(URI.create(BASE + path)).build(), HttpResponse.BodyHandlers.ofString());
	}

	/**
	 * Sends the body as text/plain and keeps the reply as raw bytes; text decodes them.
	 */
	public static HttpResponse<byte[]> post(String path, String body) throws Exception {
		return CLIENT.send(HttpRequest.newBuilder(URI.create(BASE + path)).header("Content-Type", "text/plain")
				.POST(HttpRequest.BodyPublishers.ofString(body)).build(), HttpResponse.BodyHandlers.ofByteArray());
	}

	public static String text(HttpResponse<byte[]> response) {
		// Decodes as UTF-8 whatever charset the reply declared.
		return new String(response.body(), StandardCharsets.UTF_8);
	}
}
