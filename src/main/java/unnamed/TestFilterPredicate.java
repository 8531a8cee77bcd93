/*
 * Serves as several Predicates chosen by kind: 0 accepts any non-null Throwable, 1 and 2 delegate
 * to ClassNamePatternFilterUtils.b and ReflectionUtils.F, and any other kind accepts everything.
 */
package unnamed;

import java.lang.reflect.Field;
import java.util.function.Predicate;

import org.junit.platform.commons.util.ClassNamePatternFilterUtils;
import org.junit.platform.commons.util.ReflectionUtils;

public final class TestFilterPredicate implements Predicate {
    // Selects which check test() applies.
    public final int kind;

    public TestFilterPredicate(int kind) {
        this.kind = kind;
    }

    @Override
    public final boolean test(Object obj) {
        switch (kind) {
            case 0:
                // The cast lets null through and yields false, but a non-null object that is not a
                // Throwable throws ClassCastException.
                return ((Throwable) obj) != null;
            case 1:
                return ClassNamePatternFilterUtils.b(obj);
            case 2:
                return ReflectionUtils.F((Field) obj);
            default:
                return true;
        }
    }
}
