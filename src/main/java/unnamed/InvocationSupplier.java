/*
 * Defers a call to InvocationInterceptorSupport.invoke: the interceptor, reflective invocation
 * context and extension context are captured at construction, and each get() makes the call again
 * with them and returns its result.
 */
package unnamed;

import java.util.function.Supplier;

import org.junit.jupiter.api.extension.ExtensionContext;
import org.junit.jupiter.api.extension.ReflectiveInvocationContext;

public final class InvocationSupplier implements Supplier {
    public final InvocationInterceptorSupport interceptor;
    public final ReflectiveInvocationContext invocationContext;
    public final ExtensionContext extensionContext;

    public InvocationSupplier(InvocationInterceptorSupport interceptorSupport, ReflectiveInvocationContext reflectiveInvocationContext, ExtensionContext extensionContext) {
        this.interceptor = interceptorSupport;
        this.invocationContext = reflectiveInvocationContext;
        this.extensionContext = extensionContext;
    }

    @Override
    public final Object get() {
        // No caching: calling get() twice invokes twice.
        return InvocationInterceptorSupport.invoke(this.interceptor, this.invocationContext, this.extensionContext);
    }
}
