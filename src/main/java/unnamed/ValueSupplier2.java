/*
 * Supplies one of four values chosen by kind, with the stored value as the input to each. Kinds 0
 * and 2 call static helpers, kind 1 returns a MethodSelector's Java method, and any other kind
 * reads the default timeout setting through a configuration cache.
 */
package unnamed;

import java.util.Optional;
import java.util.function.Supplier;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.engine.execution.ExtensionValuesStore;
import org.junit.platform.engine.discovery.MethodSelector;

public final class ValueSupplier2 implements Supplier {
    public final Object value;
    public final int kind;

    public ValueSupplier2(Object obj, int i) {
        this.kind = i;
        this.value = obj;
    }

    @Override // java.util.function.Supplier
    public final Object get() {
        switch (this.kind) {
            case 0:
                return MethodOrderer.Random.d((String) this.value);
            case 1:
                return ((MethodSelector) this.value).getJavaMethod();
            case 2:
                return ExtensionValuesStore.d(this.value);
            default:
                ConfigHolder configuration = (ConfigHolder) this.value;
                // computeIfAbsent runs the ConfigLookup only when the key has no cached entry, so
                // later calls reuse the stored Optional.
                return (Optional) configuration.cache.computeIfAbsent("junit.jupiter.execution.timeout.default", new ConfigLookup(configuration, 3));
        }
    }
}
