/*
 * Supplier whose result depends on the kind code fixed at construction. Kinds 0 and 2 return a new
 * empty ArrayList on each call. Kind 1 delegates to a static method of ModuleUtils, and every
 * other kind to one of FilterResult.
 */
package unnamed;

import java.util.ArrayList;
import java.util.function.Supplier;

import org.junit.platform.commons.util.ModuleUtils;
import org.junit.platform.engine.FilterResult;

public final class DefaultValueSupplier2 implements Supplier {

    public DefaultValueSupplier2(int kind) {
        this.kind = kind;
    }
    public final int kind;

    @Override
    public final Object get() {
        switch(kind) {
        case 0:
            return new ArrayList<>();
        case 1:
            return ModuleUtils.b();
        case 2:
            return new ArrayList<>();
        default: {
            return FilterResult.a();
        }
        }
    }

}
