/*
 * STAND-IN for the host web application's own use of ehcache, which fills the caches that this
 * admin module lists, shows, flushes and empties. GET <context>/standin/cache?name=N&key=K&value=V
 * adds cache N when it is absent, with statistics on, and puts K with value V, as the host's code
 * would when it caches something. Registered by stubs/override-web.xml.
 */
package au.com.obbetix.standin;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.ehcache.Cache;
import net.sf.ehcache.CacheManager;
import net.sf.ehcache.Element;
import net.sf.ehcache.config.CacheConfiguration;

@SuppressWarnings("serial")
public class CacheStandIn extends HttpServlet {

	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response) {
		String name = request.getParameter("name");
		CacheManager cacheManager = CacheManager.getInstance();
		synchronized (cacheManager) {
			if (!cacheManager.cacheExists(name)) {
				cacheManager.addCache(new Cache(new CacheConfiguration(name, 1000).statistics(true)));
			}
		}
		cacheManager.getCache(name).put(new Element(request.getParameter("key"), request.getParameter("value")));
		response.setStatus(HttpServletResponse.SC_NO_CONTENT);
	}
}
