/*
 * Predicate chosen by kind: 1 tests for a non-blank String, 2 delegates to
 * TestDescriptorUtils.isRelevant, and 0 or any other value tests whether an Optional is present.
 */
package unnamed;

import java.util.Optional;
import java.util.function.Predicate;

import org.junit.platform.commons.util.StringUtils;
import org.junit.platform.engine.TestDescriptor;

public final class PresencePredicate implements Predicate {
    public final int kind;

    public PresencePredicate(int i) {
        this.kind = i;
    }

    @Override
    public final boolean test(Object obj) {
        // The caller must pass the type its kind expects, or the cast throws ClassCastException.
        switch (this.kind) {
            case 0:
                return ((Optional) obj).isPresent();
            case 1:
                return StringUtils.isNotBlank((String) obj);
            case 2:
                return TestDescriptorUtils.isRelevant((TestDescriptor) obj);
            default:
                return ((Optional) obj).isPresent();
        }
    }
}
