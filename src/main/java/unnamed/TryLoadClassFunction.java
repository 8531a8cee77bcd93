/*
 * Adapts ReflectionUtils.tryToLoadClass to BiFunction, casting the first argument to the class
 * name and the second to a ClassLoader.
 */
package unnamed;

import java.util.function.BiFunction;

import org.junit.platform.commons.util.ReflectionUtils;

public final class TryLoadClassFunction implements BiFunction {
	@Override
	public final Object apply(Object className, Object classLoader) {
		return ReflectionUtils.tryToLoadClass((String)className, (ClassLoader)classLoader);
	}
}
