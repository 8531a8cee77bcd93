/*
 * Adapts a JUnit Executable to a ThrowingSupplier: get runs the executable, returns null, and lets
 * anything it throws propagate to the caller.
 */
package unnamed;

import org.junit.jupiter.api.function.Executable;
import org.junit.jupiter.api.function.ThrowingSupplier;

public final class ExecutableSupplier implements ThrowingSupplier {
    public final Executable executable;

    @Override // org.junit.jupiter.api.function.ThrowingSupplier
    public final Object get() throws Throwable {
        this.executable.execute();
        return null;
    }

    public ExecutableSupplier(Executable executable) {
        this.executable = executable;
    }
}
