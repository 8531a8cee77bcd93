/*
 * Function that chooses one of two library calls by kind: kind 0 passes the input as a
 * DynamicScheme to DynamicColor.a, and every other kind passes it as a Class to ClassUtils.a, each
 * along with the wrapped function.
 */
package unnamed;

import com.google.android.material.color.utilities.DynamicColor;
import com.google.android.material.color.utilities.DynamicScheme;

import java.util.function.Function;

import org.junit.platform.commons.util.ClassUtils;

public final class ColorOrClassFunction implements Function {

    public final int kind;
    public final Function function;

    @Override
    public final Object apply(Object colorOrClass) {
        // Input of the wrong type for the kind causes a ClassCastException.
        switch (kind) {
            case 0: return DynamicColor.a(function, (DynamicScheme)colorOrClass);
            default: return ClassUtils.a(function, (Class<?>)colorOrClass);
        }
    }

    public ColorOrClassFunction(int kind, Function function) {
        this.kind = kind;
        this.function = function;
    }
}
