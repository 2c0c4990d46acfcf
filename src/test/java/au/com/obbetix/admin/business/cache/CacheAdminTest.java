/*
 * Exercises the cache administration services over HTTP against the shared server, filling ehcache
 * caches through a cache-filling endpoint and checking listings, flushes, removal, the janitor and
 * disk-cache flushing. Because the server and its CacheManager live for the whole run, each test
 * uses its own cache names so that counts from other tests cannot mix in. Replies are checked by
 * substring against the JSON the services write.
 */
package au.com.obbetix.admin.business.cache;

import static au.com.obbetix.WebApp.get;
import static au.com.obbetix.WebApp.post;
import static au.com.obbetix.WebApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import au.com.obbetix.WebApp;

import java.io.File;
import java.util.Arrays;

import net.sf.ehcache.CacheManager;
import net.sf.ehcache.Element;

import org.junit.Test;

/**
 * The caches are filled through the stand-in of the host's cache use, as the host fills them.
 */
public class CacheAdminTest {

	private static final String R = "/services/administration";

	private static void fill(String cache, String key, String value) throws Exception {
		// The endpoint replies 204 with no body when it has stored the value.
		assertEquals(204, get("/standin/cache?name=" + cache + "&key=" + key + "&value=" + value).statusCode());
	}

	@Test
	public void cachesAreListedWithTheirCounts() throws Exception {
		fill("list1", "a", "1");
		fill("list1", "b", "2");
		fill("list2", "c", "3");
		String body = get(R + "/caches/get.json").body();
		// Matches the JSON up to the count field, so list1 must show exactly two entries after the
		// two fills.
		assertTrue(body, body.contains("{\"name\":\"list1\",\"objectcount\":2,"));
		assertTrue(body, body.contains("{\"name\":\"list2\",\"objectcount\":1,"));
	}

	@Test
	public void cacheEntriesAreShown() throws Exception {
		fill("detail", "k1", "v1");
		fill("detail", "k2", "v2");
		long past = System.currentTimeMillis() - 10000;
		// The element was created and last touched ten seconds ago with a one-second time to live
		// and no default lifespan, so it is already expired when the listing runs.
		CacheManager.getInstance().getCache("detail").put(new Element("expired", "v", 1L, past, past, 0L, false, 1, 0, past));
		String body = get(R + "/caches/get/detail.json").body();
		assertTrue(body, body.contains("{\"key\":\"k1\","));
		assertTrue(body, body.contains("\"objecttype\":\"String\",\"value\":\"v2\"}"));
		// The expired element must not appear in the listing.
		assertFalse(body, body.contains("expired"));
		// An unknown cache gives a plain message body rather than JSON.
		assertEquals("Cache 'none' does not exist", get(R + "/caches/get/none.json").body());
	}

	@Test
	public void oneOrAllCachesAreFlushed() throws Exception {
		fill("flushA", "a", "1");
		fill("flushB", "b", "2");
		assertEquals(204, get(R + "/caches/flush/flushA.json").statusCode());
		String body = get(R + "/caches/get.json").body();
		// Flushing one cache empties only that one; flushB keeps its single entry.
		assertTrue(body, body.contains("{\"name\":\"flushA\",\"objectcount\":0,") && body.contains("{\"name\":\"flushB\",\"objectcount\":1,"));
		assertEquals(204, get(R + "/caches/flushall.json").statusCode());
		// flushall empties every cache, including flushB, which the single flush left alone.
		assertTrue(get(R + "/caches/get.json").body().contains("{\"name\":\"flushB\",\"objectcount\":0,"));
	}

	@Test
	public void oneEntryIsRemoved() throws Exception {
		fill("remove", "k1", "v1");
		fill("remove", "k2", "v2");
		// The path names the cache and the body carries the key to remove.
		assertEquals(204, post(R + "/caches/remove/remove/item.json", "k1").statusCode());
		String body = get(R + "/caches/get/remove.json").body();
		assertFalse(body, body.contains("\"k1\""));
		assertTrue(body, body.contains("\"k2\""));
		// An unknown key gives a plain message naming it.
		assertEquals("Cache item 'zz' does not exist", text(post(R + "/caches/remove/remove/item.json", "zz")));
	}

	@Test
	public void janitorRunsAndReportsItsSchedule() throws Exception {
		String run = get(R + "/diskcaches/janitor/run.json").body();
		assertTrue(run, run.startsWith("{\"scheduleAgenda\":\"Cache Janitor was scheduled to run every 3600 seconds. Last run: "));
		// The run must have recorded a last-run time rather than reporting it as unknown.
		assertFalse(run, run.contains("Unknown"));
		assertTrue(run, run.contains("\"statusMessage\":\"FINISHED - The janitor ran on request\""));
		// The stats endpoint must report exactly what the run just returned.
		assertEquals(run, get(R + "/diskcaches/stats/get.json").body());
	}

	@Test
	public void diskCacheFolderIsFlushed() throws Exception {
		File dir = new File(WebApp.HOME, "flushed");
		new File(dir, "sub").mkdirs();
		WebApp.write(new File(dir, "sub/a.bin"), "a");
		// The folder is given as a full path, and the whole tree, nested file included, must be
		// gone.
		assertEquals(204, get(R + "/diskcaches/flush.json?fullpath=" + dir).statusCode());
		assertFalse(dir.exists());
	}

	@Test
	public void diskCacheEntriesAreFlushedByPrefix() throws Exception {
		File dir = new File(WebApp.HOME, "prefixed");
		dir.mkdirs();
		WebApp.write(new File(dir, "part1"), "a");
		WebApp.write(new File(dir, "part2"), "b");
		WebApp.write(new File(dir, "other"), "c");
		new DiskCacheFlusher("part", dir.getPath()).flush();
		// Only names starting with the prefix go, so part1 and part2 are deleted and other stays.
		assertEquals(Arrays.asList("other"), Arrays.asList(dir.list()));
	}
}
