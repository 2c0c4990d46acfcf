package au.com.obbetix.service;

import javax.ws.rs.container.ContainerRequestContext;
import javax.ws.rs.container.ContainerRequestFilter;
import javax.ws.rs.container.PreMatching;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.MediaType;

/**
 * The ending of a service path chooses the answer's type, whatever Accept header the client sends:
 * ".json" answers JSON and ".xml" answers XML.
 */
@PreMatching
public class MediaTypeFilter implements ContainerRequestFilter {

	@Override
	public void filter(ContainerRequestContext request) {
		String path = request.getUriInfo().getPath();
		if (path.endsWith(".json")) {
			request.getHeaders().putSingle(HttpHeaders.ACCEPT, MediaType.APPLICATION_JSON);
		} else if (path.endsWith(".xml")) {
			request.getHeaders().putSingle(HttpHeaders.ACCEPT, MediaType.APPLICATION_XML);
		}
	}
}
