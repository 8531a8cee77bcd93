/*
 * Supplier that picks one of two static factory calls by the kind fixed at construction: kind 0
 * returns IndicativeSentences.b() and any other value returns OS.a().
 */
package unnamed;

import java.util.function.Supplier;

import org.junit.jupiter.api.DisplayNameGenerator;
import org.junit.jupiter.api.condition.OS;

public final class DisplayNameSupplier implements Supplier {
    public final int kind;

    @Override // java.util.function.Supplier
    public final Object get() {
        // Nothing is cached, so each get call makes a fresh call.
        switch (this.kind) {
            case 0:
                return DisplayNameGenerator.IndicativeSentences.b();
            default:
                return OS.a();
        }
    }

    public DisplayNameSupplier(int i) {
        this.kind = i;
    }
}
