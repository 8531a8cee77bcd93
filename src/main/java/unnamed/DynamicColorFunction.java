/*
 * A function that picks one conversion by kind and applies it to its argument, casting the
 * argument to the type that case expects. Kinds 0 to 9 pass a DynamicScheme to a
 * MaterialDynamicColors method; 10 to 21 read annotation values or class names, build a BigDecimal
 * or Pattern from a string, stream a list or call JUnit helpers; any other kind ignores the
 * argument.
 */
package unnamed;

import com.google.android.material.color.utilities.DynamicScheme;
import com.google.android.material.color.utilities.MaterialDynamicColors;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.function.Function;
import java.util.regex.Pattern;

import org.junit.jupiter.api.DisplayNameGeneration;
import org.junit.jupiter.api.MethodDescriptor;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.TestInstance;
import org.junit.jupiter.api.parallel.ExecutionMode;
import org.junit.jupiter.engine.descriptor.JupiterTestDescriptor;
import org.junit.jupiter.engine.discovery.DiscoverySelectorResolver;
import org.junit.platform.commons.util.AnnotationUtils;

public final class DynamicColorFunction implements Function 
{
    public final int kind;

	public DynamicColorFunction(int kind) {
		this.kind = kind;
	}

	@Override
    public final Object apply(final Object o) {
        // An argument of the wrong type for the chosen kind fails at the cast with
        // ClassCastException, e.g. kind 17 given an Integer.
        switch(kind) {
            case 0: return MaterialDynamicColors.M((DynamicScheme)o);
            case 1: return MaterialDynamicColors.x((DynamicScheme)o);
            case 2: return MaterialDynamicColors.i((DynamicScheme)o);
            case 3: return MaterialDynamicColors.Q((DynamicScheme)o);
            case 4: return MaterialDynamicColors.V((DynamicScheme)o);
            case 5: return MaterialDynamicColors.v((DynamicScheme)o);
            case 6: return MaterialDynamicColors.q((DynamicScheme)o);
            case 7: return MaterialDynamicColors.t1((DynamicScheme)o);
            case 8: return MaterialDynamicColors.n1((DynamicScheme)o);
            case 9: return MaterialDynamicColors.k0((DynamicScheme)o);
            case 10: return ((DisplayNameGeneration)o).value();
            case 11: return MethodOrderer.MethodName.b((MethodDescriptor)o);
            case 12: return ((Class)o).getSimpleName();
            case 13: return ((TestInstance)o).value();
            case 14: return DiscoverySelectorResolver.b((org.junit.platform.engine.support.discovery.EngineDiscoveryRequestResolver.InitializationContext)o);
            case 15: return JupiterTestDescriptor.toExecutionMode((ExecutionMode)o);
            case 16: return ((Class)o).getName();
            // Text that is not a decimal number, such as "1,5", throws NumberFormatException;
            // "12.50" keeps scale 2.
            case 17: return new BigDecimal((String)o);
            case 18: return AnnotationUtils.e((Method)o);
            // Compiles anew on every call and throws PatternSyntaxException on bad syntax.
            case 19: return Pattern.compile((String)o);
            case 20: return ((List)o).stream();
            case 21: return org.junit.platform.engine.a.a((Character)o);
            // Every kind above 21 or below 0 lands here, and each call returns a new lock rather
            // than a shared one.
            default: return new ReentrantReadWriteLock();
        }
    }
}
