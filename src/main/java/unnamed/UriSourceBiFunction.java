/*
 * Two-argument function that ignores its URI argument and returns the result of calling resolve on
 * the existing endpoint with the captured source endpoint.
 */
package unnamed;

import java.net.URI;
import java.util.function.BiFunction;

public final class UriSourceBiFunction implements BiFunction {

    public final EndpointSupport.Endpoint source;

    @Override
    public final Object apply(Object uri, Object existing) {
        URI key = (URI)uri;
        EndpointSupport.Endpoint current = (EndpointSupport.Endpoint)existing;
        // A null existing endpoint throws NullPointerException here.
        return current.resolve(source);
    }

    public UriSourceBiFunction(EndpointSupport.Endpoint source) {
        this.source = source;
    }
}
