/*
 * Predicate whose kind chooses the test against the stored operand. Kind 0 rejects descriptors
 * that are instances of the operand class, kind 1 regex-matches the operand string, and any other
 * kind asks FilterHelper whether the operand filter includes the value.
 */
package unnamed;

import java.util.function.Predicate;

import org.junit.platform.engine.Filter;
import org.junit.platform.engine.TestDescriptor;

public final class SwitchPredicate implements Predicate {
    public final int kind;
    public final Object operand;

    @Override // java.util.function.Predicate
    public final boolean test(Object obj) {
        switch (this.kind) {
            case 0:
                return !((Class) this.operand).isInstance((TestDescriptor) obj);
            case 1:
                // The input is the pattern and the operand is the text, so operand "abc" with
                // input "a.c" returns true.
                return ((String) this.operand).matches((String) obj);
            default:
                return FilterHelper.isIncluded((Filter) this.operand, obj);
        }
    }

    public SwitchPredicate(Object obj, int i) {
        this.kind = i;
        this.operand = obj;
    }
}
