/*
 * Supplier that builds one of four values lazily from a single target object, choosing by the kind
 * given at construction. Each case casts the target to the type it expects, so a kind paired with
 * the wrong target type throws ClassCastException only when get runs.
 */
package unnamed;

import java.lang.reflect.Field;
import java.util.function.Supplier;

import org.junit.jupiter.engine.descriptor.ClassTestDescriptor;
import org.junit.platform.commons.JUnitException;

public final class ExceptionSupplier implements Supplier {
    public final int kind;
    public final Object target;

    @Override // java.util.function.Supplier
    public final Object get() {
        switch (this.kind) {
            case 0:
                return ClassTestDescriptor.H((ClassTestDescriptor) this.target);
            case 1:
                // The error is only constructed here, not thrown; the caller decides what to do
                // with it.
                return new JUnitException("Field " + ((Field) this.target) + " must be annotated with @TempDir");
            case 2:
                return ConfigHolder.supplyValue((ConfigHolder) this.target);
            default:
                // Any kind other than 0, 1 or 2 formats a message with the unique id of the
                // target's b_3 node.
                return String.format("Failed to invoke nodeSkipped() on Node %s", ((org.junit.platform.engine.support.hierarchical.c) this.target).b_3.getUniqueId());
        }
    }

    public ExceptionSupplier(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }
}
