/*
 * Helpers for JUnit display names. One turns a generator class into an instance, reusing the
 * shared INSTANCE of the four built-in generators and constructing any other implementation by
 * reflection. The other renders a method's parameter types as a suffix in parentheses.
 */
package unnamed;

import java.lang.reflect.Method;

import org.junit.jupiter.api.DisplayNameGenerator;
import org.junit.platform.commons.util.ClassUtils;
import org.junit.platform.commons.util.Preconditions;
import org.junit.platform.commons.util.ReflectionUtils;

public final class DisplayNameUtils
{
    public static DisplayNameGenerator instantiateDisplayNameGenerator(Class<?> clazz)
    {
        Preconditions.notNull(clazz, "Class must not be null");
        Preconditions.condition(DisplayNameGenerator.class.isAssignableFrom(clazz), "Class must be a DisplayNameGenerator implementation");

        // Exact class comparisons, so subclasses of the built-in generators fall through to
        // reflection.
        if (clazz == DisplayNameGenerator.Standard.class)
        {
            return DisplayNameGenerator.Standard.INSTANCE;
        }
        if (clazz == DisplayNameGenerator.Simple.class)
        {
            return DisplayNameGenerator.Simple.INSTANCE;
        }
        if (clazz == DisplayNameGenerator.ReplaceUnderscores.class)
        {
            return DisplayNameGenerator.ReplaceUnderscores.INSTANCE;
        }
        if (clazz == DisplayNameGenerator.IndicativeSentences.class)
        {
            return DisplayNameGenerator.IndicativeSentences.INSTANCE;
        }

        // Other implementations are built through their no-argument constructor.
        return (DisplayNameGenerator) ReflectionUtils.newInstance(clazz);
    }

    public static String getParameterTypesSuffix(Method method)
    {
        Preconditions.notNull(method, "Method must not be null");

        // The types are joined by ClassUtils.nullSafeToString using a TypeNameFunction of kind 9;
        // a method with no parameters gives "()".
        return "(" + ClassUtils.nullSafeToString(new TypeNameFunction(9), method.getParameterTypes()) + ")";
    }
}
