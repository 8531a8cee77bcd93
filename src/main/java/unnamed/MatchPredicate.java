/*
 * Mode 0 casts the object to String and returns JupiterTestDescriptor.d of it and the stored
 * element; any other mode treats the element as a Class and checks that the object, cast to
 * Throwable, is an instance of it.
 */
package unnamed;

import java.lang.reflect.AnnotatedElement;
import java.util.function.Predicate;

import org.junit.jupiter.engine.descriptor.JupiterTestDescriptor;

public final class MatchPredicate implements Predicate<Object> {
    public final int mode;
    public final AnnotatedElement element;

    public MatchPredicate(AnnotatedElement annotatedElement, int mode) {
        this.mode = mode;
        this.element = annotatedElement;
    }

    @Override
    public final boolean test(Object obj) {
        switch (this.mode) {
            case 0:
                return JupiterTestDescriptor.d((String) obj, this.element);
            default:
                return ((Class) this.element).isInstance((Throwable) obj);
        }
    }
}
