package unnamed;

import java.lang.reflect.Field;
import java.util.function.Predicate;

import org.junit.platform.commons.support.AnnotationSupport;

/**
 * {@code FieldOrPackagePredicate} is a {@link Predicate Predicate} which,
 * depending on its kind, checks a {@link Field} against a Class, matches a
 * name with a {@link ClassNameMatcher}, or tests whether a package name equals
 * or is a parent of the wrapped package name.
 */
public final class FieldOrPackagePredicate implements Predicate
{

	public final int kind;
	public final Object operand;

	public boolean test(Object testValue)
	{
		// Kind selects what operand holds and how testValue is cast; a mismatch throws
		// ClassCastException.
		switch (this.kind)
		{
			case 0:
				return AnnotationSupport.b((Class) this.operand, (Field) testValue);
			case 1:
				return ClassNameMatcher.matches(((ClassNameMatcher) this.operand), ((String) testValue));
			default:
				String packageName = (String) this.operand;
				String pattern = (String) testValue;
				// Matches the package itself or a subpackage. Pattern "com.a" matches "com.a" and
				// "com.a.b" but not "com.ab"; the appended dot keeps that prefix out.
				return pattern.equals(packageName) || packageName.startsWith(pattern + ".");
		}
	}

	public FieldOrPackagePredicate(Object operand, int kind)
	{
		this.kind = kind;
		this.operand = operand;
	}

}
