/*
 * Function whose behaviour is chosen by kind. Kind 0 passes the stored target and the given Field
 * to ReflectionUtils.p. Any other kind applies the given Filter to the stored target and returns
 * its result.
 */
package unnamed;

import java.lang.reflect.Field;
import java.util.function.Function;

import org.junit.platform.commons.util.ReflectionUtils;
import org.junit.platform.engine.Filter;

public final class ValueFunction implements Function {
    public final int kind;
    public final Object target;

    @Override // java.util.function.Function
    public final Object apply(Object object) {
        switch (this.kind) {
            case 0:
                return ReflectionUtils.p(this.target, (Field) object);
            default:
                return ((Filter) object).apply(this.target);
        }
    }

    /**
     * The argument order is target first and kind second, the reverse of the field order.
     */
    public ValueFunction(Object object, int kind) {
        this.kind = kind;
        this.target = object;
    }
}
