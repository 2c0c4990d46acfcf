/*
 * Checks the settings, connections and disk-cache listings over HTTP, with the values written to
 * the override file by WebApp. Single settings are looked up by their full dotted path, and paths
 * that match nothing answer with a fixed message as the value.
 */
package au.com.obbetix.admin.business.setting;

import static au.com.obbetix.WebApp.get;
import static au.com.obbetix.WebApp.post;
import static au.com.obbetix.WebApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import au.com.obbetix.WebApp;

import java.io.File;

import org.junit.Test;

/**
 * Settings, connections and the disk cache path, from the override file that WebApp writes.
 */
public class SettingAdminTest {

	private static final String R = "/services/administration";
	/**
	 * The key prefix of the indexed connection settings in the override file.
	 */
	private static final String CONNECTIONS = "au.com.obbetix.configuration.ConnectionConfigData.connections";

	@Test
	public void settingIsLookedUpByItsPath() throws Exception {
		assertEquals("{\"name\":\"au.com.obbetix.epc.cache.CacheEngineConfigData.isEnabled\",\"value\":\"true\"}",
				text(post(R + "/settings/get.json", "au.com.obbetix.epc.cache.CacheEngineConfigData.isEnabled")));
		assertTrue(text(post(R + "/settings/get.json", CONNECTIONS + "[main].url")).endsWith("\"value\":\"jdbc:h2:mem:main\"}"));
		// An unknown connection name under a known class still answers with the not-found message.
		assertTrue(text(post(R + "/settings/get.json", CONNECTIONS + "[none].url")).endsWith("\"value\":\"Could not find Property!\"}"));
		assertTrue(text(post(R + "/settings/get.json", "a.b.c")).endsWith("\"value\":\"Could not find Property!\"}"));
	}

	@Test
	public void settingsAreListedFromTheFileOrFromTheLoadedConfigClasses() throws Exception {
		String file = get(R + "/settings/all/get.json").body();
		assertTrue(file, file.contains("{\"name\":\"au.com.obbetix.epc.cache.CacheEngineConfigData.isEnabled\",\"value\":\"true\"}"));
		get(R + "/connections/get.json");
		// The connections request just before loads ConnectionConfigData, so its entries appear in
		// this listing, and the test expects no CacheEngineConfigData entries there.
		String loaded = get(R + "/settings/all/get.json?includeoverriden=true").body();
		assertTrue(loaded, loaded.contains("{\"name\":\"" + CONNECTIONS + "[main].url\",\"value\":\"jdbc:h2:mem:main\"}"));
		assertFalse(loaded, loaded.contains("CacheEngineConfigData"));
	}

	@Test
	public void connectionsAreShownWithTheirState() throws Exception {
		String body = get(R + "/connections/get.json").body();
		assertTrue(body, body.contains("{\"name\":\"main\",\"type\":\"h2\",\"state\":\"VALID\","));
		// closed is expected INVALID because opening its URL fails.
		assertTrue(body, body.contains("{\"name\":\"closed\",\"type\":\"postgresql\",\"state\":\"INVALID\","));
	}

	@Test
	public void diskCacheIsListedFromTheConfiguredPath() throws Exception {
		// The directory the override file names as the disk cache path.
		File dir = new File(WebApp.HOME, "diskcache");
		dir.mkdirs();
		WebApp.write(new File(dir, "entry.bin"), "abc");
		String body = get(R + "/diskcaches/get.json").body();
		// Three bytes show as "3 B" despite the field name sizeInKB.
		assertTrue(body, body.contains("\"name\":\"entry.bin\",\"path\":\"" + new File(dir, "entry.bin") + "\",\"sizeInKB\":\"3 B\""));
	}
}
