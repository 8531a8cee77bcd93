/*
 * Rejects every string: test always returns false, while and, negate and or pass this predicate,
 * plus any other operand, to PredicateHelper and return what it builds.
 */
package unnamed;

import androidx.core.util.Predicate;

public final class AlwaysFalsePredicate implements Predicate<String> {
    @Override
    public final Predicate<String> and(Predicate<? super String> predicate) {
        return PredicateHelper.and(this, predicate);
    }

    @Override
    public final Predicate<String> negate() {
        return PredicateHelper.negate(this);
    }

    @Override
    public final Predicate<String> or(Predicate<? super String> predicate) {
        return PredicateHelper.or(this, predicate);
    }

    @Override
    public final boolean test(String str) {
        return false;
    }
}
