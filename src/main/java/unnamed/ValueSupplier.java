/*
 * Supplier that chooses one of four computations by kind over a single stored source. Kind 0
 * treats the source as a Method for ClassBasedTestDescriptor.t, kind 1 as a List for
 * TestTemplateTestDescriptor.m, and kind 2 as a NestedMethodSelector whose method it returns. Any
 * other kind builds a JUnitException saying the ParameterContext's parameter must carry @TempDir.
 */
package unnamed;

import java.lang.reflect.Method;
import java.util.List;
import java.util.function.Supplier;

import org.junit.jupiter.api.extension.ParameterContext;
import org.junit.jupiter.engine.descriptor.ClassBasedTestDescriptor;
import org.junit.jupiter.engine.descriptor.TestTemplateTestDescriptor;
import org.junit.platform.commons.JUnitException;
import org.junit.platform.engine.discovery.NestedMethodSelector;

public final class ValueSupplier implements Supplier {
    public final int kind;
    public final Object source;

    @Override // java.util.function.Supplier
    public final Object get() {
        switch (this.kind) {
            case 0:
                return ClassBasedTestDescriptor.t((Method) this.source);
            case 1:
                return TestTemplateTestDescriptor.m((List) this.source);
            case 2:
                return ((NestedMethodSelector) this.source).getMethod();
            default:
                // The exception is returned, not thrown, so the caller decides when to throw it,
                // and the message is built only when get runs.
                return new JUnitException(StringBuilderFactory.create("Parameter ").append(((ParameterContext) this.source).getParameter()).append(" must be annotated with @TempDir").toString());
        }
    }

    public ValueSupplier(Object source, int kind) {
        this.kind = kind;
        this.source = source;
    }
}
