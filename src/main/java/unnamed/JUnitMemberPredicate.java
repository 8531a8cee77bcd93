/*
 * A predicate chosen by kind: 0 accepts non-static fields, 1 passes a string to ClassFilter.a, and
 * any other kind accepts default interface methods; an argument of another type fails at the cast.
 */
package unnamed;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.function.Predicate;

import org.junit.platform.commons.support.ModifierSupport;
import org.junit.platform.commons.util.ClassFilter;

public final class JUnitMemberPredicate implements Predicate 
{
    public final int kind;

	public JUnitMemberPredicate(int kind) {
		this.kind = kind;
	}

	@Override
    public final boolean test(final Object o) {
        switch(kind) {
            case 0: return ModifierSupport.isNotStatic((Field)o);
            case 1: return ClassFilter.a((String)o);
            default: return ((Method)o).isDefault();
        }
    }
}
