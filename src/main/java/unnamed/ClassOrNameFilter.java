/*
 * Predicate whose test depends on kind: 0 checks the argument equals the target Class, any other
 * value delegates to lr.a with the target and the String argument.
 */
package unnamed;

import java.util.function.Predicate;

public final class ClassOrNameFilter implements Predicate {
    public final int kind;
    public final Object target;

    public ClassOrNameFilter(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final boolean test(Object obj) {
        switch (this.kind) {
            case 0:
                // The argument must be a Class here and a String in the other branch, or the cast
                // throws ClassCastException.
                return ((Class) this.target).equals((Class) obj);
            default:
                return lr.a((lr) this.target, (String) obj);
        }
    }
}
