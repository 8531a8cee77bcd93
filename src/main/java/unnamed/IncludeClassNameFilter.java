/*
 * Builds an included FilterResult naming the class and the pattern passed in; for className
 * "a.FooTests" and pattern ".*Tests" the message reads "Class name [a.FooTests] matches included
 * pattern: '.*Tests'". It never tests the match itself.
 */
package unnamed;

import java.util.function.Function;

import org.junit.platform.engine.FilterResult;

public final class IncludeClassNameFilter implements Function
{
	public final DiscoveryContext owner;
	public final String className;

	public Object apply(Object p)
	{
		return FilterResult.included(String.format("Class name [%s] matches included pattern: '%s'", this.className, p));
	}

	public IncludeClassNameFilter(DiscoveryContext owner, String className)
	{
		this.owner = owner;
		this.className = className;
	}
}
