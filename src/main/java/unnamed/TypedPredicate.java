/*
 * Runs the wrapped predicate only on instances of type; null and other types give false without
 * calling it.
 */
package unnamed;

import androidx.core.util.Predicate;

public final class TypedPredicate implements Predicate
{
	public final Class type;
	public final Predicate predicate;

	public TypedPredicate(Class type, Predicate predicate)
	{
		this.type = type;
		this.predicate = predicate;
	}

	public boolean test(Object object)
	{
		return type.isInstance(object) && predicate.test(type.cast(object));
	}
}
