/*
 * Supplies a do-nothing discovery listener for a discovery request.
 */
package unnamed;

import org.apiguardian.api.API;
import org.junit.platform.engine.EngineDiscoveryListener;
import org.junit.platform.engine.EngineDiscoveryRequest;

public final class DiscoveryListenerProvider {
    @API(since = "1.6", status = API.Status.EXPERIMENTAL)
    public static EngineDiscoveryListener emptyDiscoveryListener(EngineDiscoveryRequest engineDiscoveryRequest) {
        // The request is ignored, so every call returns the same shared NOOP listener whatever is
        // passed.
        return EngineDiscoveryListener.NOOP;
    }
}
