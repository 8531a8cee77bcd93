/*
 * Packs several unrelated one-argument functions into one Function whose branch is picked by the
 * action code given at construction, with target as the bound second operand. Each call casts
 * target and the argument to the types its branch expects, so a mismatched pairing fails with
 * ClassCastException only when apply runs. Codes 0 to 4 delegate to library helpers, and every
 * other code builds a JUnitException.
 */
package unnamed;

import com.google.android.material.color.utilities.DynamicColor;
import com.google.android.material.color.utilities.DynamicScheme;

import java.lang.reflect.Field;
import java.util.function.Function;

import org.junit.jupiter.api.extension.Extension;
import org.junit.jupiter.api.extension.ExtensionContext;
import org.junit.jupiter.api.extension.TestTemplateInvocationContextProvider;
import org.junit.jupiter.engine.config.CachingJupiterConfiguration;
import org.junit.jupiter.engine.descriptor.TestTemplateTestDescriptor;
import org.junit.platform.commons.JUnitException;
import org.junit.platform.commons.util.ReflectionUtils;
import org.junit.platform.engine.support.hierarchical.DefaultParallelExecutionConfigurationStrategy$c;

public final class ConfigurableFunction implements Function {
    /**
     * Selects the branch in apply; any value outside 0 to 4, negative ones included, falls to the
     * default branch.
     */
    public final int action;
    public final Object target;

    public ConfigurableFunction(Object obj, int i) {
        this.action = i;
        this.target = obj;
    }

    @Override // java.util.function.Function
    public final Object apply(Object obj) {
        switch (this.action) {
            case 0:
                return DynamicColor.h((DynamicColor) obj, (DynamicScheme) this.target);
            case 1:
                return CachingJupiterConfiguration.h((CachingJupiterConfiguration) this.target, (String) obj);
            case 2:
                return TestTemplateTestDescriptor.j((ExtensionContext) this.target, (TestTemplateInvocationContextProvider) obj);
            case 3:
                // Class.cast throws ClassCastException when obj is not an instance of the class
                // held in target; a null obj passes through as null.
                return (Extension) ((Class) this.target).cast((Extension) obj);
            case 4:
                return ReflectionUtils.I(this.target, (Field) obj);
            default:
                // Default branch: target is the strategy class name and obj the failure, which
                // becomes the cause of the returned, not thrown, exception.
                String str = (String) this.target;
                Exception exc = (Exception) obj;
                int i = DefaultParallelExecutionConfigurationStrategy$c.a;
                return new JUnitException(StringAppender.concat("Could not create configuration for strategy class: ", str), exc);
        }
    }
}
