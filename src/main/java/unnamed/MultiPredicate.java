/*
 * A single Predicate whose test is chosen by the kind fixed at construction. Each branch casts its
 * input to the type that kind expects, so a value of another type fails with ClassCastException.
 */
package unnamed;

import java.lang.reflect.Field;
import java.util.function.Predicate;

import org.junit.platform.commons.util.ClassNamePatternFilterUtils;
import org.junit.platform.commons.util.ReflectionUtils;
import org.junit.platform.engine.FilterResult;
import org.junit.platform.engine.support.discovery.SelectorResolver;

public final class MultiPredicate implements Predicate {
	// 0: ClassNamePatternFilterUtils predicate
	// 1: ReflectionUtils predicate on a Field
	// 2: FilterResult.excluded()
	// other: SelectorResolver.Resolution.isResolved()
	public final int kind;

	@Override
	public final boolean test(Object value) {
		switch (kind) {
			case 0: return ClassNamePatternFilterUtils.f(value);
			case 1: return ReflectionUtils.l((Field)value);
			case 2: return ((FilterResult)value).excluded();
			// Any kind other than 0, 1 or 2 falls through to the resolution check.
			default: return ((SelectorResolver.Resolution)value).isResolved();
		}
	}

	public MultiPredicate(int kind) { this.kind=kind; }
}
