/*
 * A supplier whose kind picks what each get call makes: 0 and 1 delegate to MethodOrderer.Random.c
 * and DefaultJupiterConfiguration.a, 2 builds an error message about method URIs, and any other
 * kind returns, not throws, a new JUnitException.
 */
package unnamed;

import java.util.function.Supplier;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.engine.config.DefaultJupiterConfiguration;
import org.junit.platform.commons.JUnitException;
import org.junit.platform.engine.discovery.DiscoverySelectors;

public final class JupiterConfigSupplier implements Supplier {
    
    public final int kind;
    
    public JupiterConfigSupplier(int kind) {
        this.kind = kind;
    }
    
    @Override
    public final Object get() {
        switch(kind) {
        case 0: return MethodOrderer.Random.c();
        case 1: return DefaultJupiterConfiguration.a();
        // The class name is fully qualified, so the text reads "...consult the Javadoc of
        // org.junit.platform.engine.discovery.DiscoverySelectors#selectMethod(String) for
        // details...".
        case 2: return new StringBuilder()
                .append("Invalid method URI (fragment must not be null). Please consult the Javadoc of ")
                .append(DiscoverySelectors.class.getName())
                .append("#selectMethod(String) for details on the supported formats.")
                .toString();
        default: return new JUnitException(String.format("Configuration parameter '%s' must be set", "fixed.parallelism"));
        }
    }
    
}
