package unnamed;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import org.junit.platform.commons.util.ReflectionUtils;

/**
 * {@code SetOrRegexPredicate} is a {@link Predicate Predicate} which, depending
 * on its kind, tests membership in a {@link Set}, a match against a regular
 * expression string, or a {@link Field} check against a {@link List}.
 */
public final class SetOrRegexPredicate implements Predicate
{

	public final int kind;
	public final Object operand;

	public boolean test(Object t)
	{
		// Kind 0 tests set membership. Kind 1 treats the operand as the text and the tested value
		// as the regex. Any other kind passes the list and field on.
		switch (this.kind)
		{
			case 0:
				return ((Set) this.operand).contains(((TypedTestDescriptor) t));
			case 1:
				return ((String) this.operand).matches(((String) t));
			default:
				return ReflectionUtils.k(((List) this.operand), ((Field) t));
		}
	}

	public SetOrRegexPredicate(Object operand, int kind)
	{
		this.kind = kind;
		this.operand = operand;
	}
}
