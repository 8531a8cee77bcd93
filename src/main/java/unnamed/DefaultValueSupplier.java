/*
 * Supplies a default value picked by the action code fixed at construction: a new Utf8Old.a for 0,
 * a constant skip message for 1, and a new empty ArrayList for any other code.
 */
package unnamed;

import androidx.emoji2.text.flatbuffer.Utf8Old;

import java.util.ArrayList;
import java.util.function.Supplier;

import org.junit.jupiter.engine.execution.InvocationInterceptorChain;
import org.junit.platform.commons.logging.Logger;

public final class DefaultValueSupplier implements Supplier {
    public final int action;

    public DefaultValueSupplier(int i) {
        this.action = i;
    }

    @Override // java.util.function.Supplier
    public final Object get() {
        switch (this.action) {
            case 0:
                ThreadLocal<Utf8Old.a> threadLocal = Utf8Old.b;
                return new Utf8Old.a();
            case 1:
                Logger logger = InvocationInterceptorChain.b.d;
                return "The invocation is skipped";
            default:
                // Every get call creates a separate list, so no two callers share one.
                return new ArrayList();
        }
    }
}
