/*
 * Int-valued function whose behaviour is chosen by kind. Kind 0 maps a ClassDescriptor through
 * ClassOrderer.OrderAnnotation.a, and any other kind maps a Field through
 * FieldIndexResolver.resolveIndex.
 */
package unnamed;

import java.lang.reflect.Field;
import java.util.function.ToIntFunction;

import org.junit.jupiter.api.ClassDescriptor;
import org.junit.jupiter.api.ClassOrderer;

public final class OrderingFunction implements ToIntFunction {
    public final int kind;

    @Override // java.util.function.ToIntFunction
    public final int applyAsInt(Object t) {
        switch (this.kind) {
            case 0:
                return ClassOrderer.OrderAnnotation.a((ClassDescriptor) t);
            default:
                // An argument that does not match the kind throws ClassCastException.
                return FieldIndexResolver.resolveIndex((Field) t);
        }
    }

    public OrderingFunction(int kind) {
        this.kind = kind;
    }
}
