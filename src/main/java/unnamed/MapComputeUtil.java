/*
 * Forwards to ConcurrentHashMap.compute, which atomically replaces or removes the URI's entry with
 * the function's result.
 */
package unnamed;

import java.net.URI;
import java.util.concurrent.ConcurrentHashMap;

public final class MapComputeUtil {

	public static void computeEntry(ConcurrentHashMap map, URI uri, UriSourceBiFunction function) {
		map.compute(uri, function);
	}
}
