/*
 * Maps an input object to a result through a switch on kind, so one Function type carries many
 * small, unrelated conversions. Kinds 0 to 9 pass a DynamicScheme to static MaterialDynamicColors
 * methods, and the higher kinds deal with test descriptors, selectors, strings, currency codes,
 * exceptions and lock modes. The constructor fixes the kind, and apply casts the input to whatever
 * that case expects. An input of the wrong type throws ClassCastException.
 */
package unnamed;

import com.google.android.material.color.utilities.DynamicScheme;
import com.google.android.material.color.utilities.MaterialDynamicColors;

import java.util.Currency;
import java.util.Optional;
import java.util.function.Function;

import org.junit.jupiter.engine.discovery.DiscoverySelectorResolver;
import org.junit.platform.commons.util.ExceptionUtils;
import org.junit.platform.engine.Filter;
import org.junit.platform.engine.TestDescriptor;
import org.junit.platform.engine.discovery.ClassSelector;
import org.junit.platform.engine.support.discovery.EngineDiscoveryRequestResolver;
import org.junit.platform.engine.support.hierarchical.ExclusiveResource;

public final class DynamicColorFunction2 implements Function {
    public final int kind;

    public DynamicColorFunction2(int i) {
        this.kind = i;
    }

    @Override // java.util.function.Function
    public final Object apply(Object obj) {
        // Any kind above 20, or a negative kind, falls through to default and reads the lock mode
        // of an ExclusiveResource.
        switch (this.kind) {
            case 0:
                return MaterialDynamicColors.u1((DynamicScheme) obj);
            case 1:
                return MaterialDynamicColors.J1((DynamicScheme) obj);
            case 2:
                return MaterialDynamicColors.v1((DynamicScheme) obj);
            case 3:
                return MaterialDynamicColors.y1((DynamicScheme) obj);
            case 4:
                return MaterialDynamicColors.b((DynamicScheme) obj);
            case 5:
                return MaterialDynamicColors.x1((DynamicScheme) obj);
            case 6:
                return MaterialDynamicColors.K((DynamicScheme) obj);
            case 7:
                return MaterialDynamicColors.b0((DynamicScheme) obj);
            case 8:
                return MaterialDynamicColors.T0((DynamicScheme) obj);
            case 9:
                return MaterialDynamicColors.K1((DynamicScheme) obj);
            case 10:
                return ((TestDescriptor) obj).getLegacyReportingName();
            case 11:
                return DiscoverySelectorResolver.a((EngineDiscoveryRequestResolver.InitializationContext) obj);
            case 12:
                // Optional.get throws NoSuchElementException when the Optional is empty; a present
                // value that isn't a TestDescriptor throws ClassCastException.
                return (TestDescriptor) Optional.class.cast(obj).get();
            case 13:
                return obj.getClass();
            case 14:
                // Currency.getInstance throws IllegalArgumentException for a code that isn't a
                // supported ISO 4217 code, and NullPointerException for null.
                return Currency.getInstance((String) obj);
            case 15:
                // Kinds 15 and 16 behave the same way: trim removes leading and trailing
                // characters up to U+0020, so "  ab " becomes "ab".
                return ((String) obj).trim();
            case 16:
                return ((String) obj).trim();
            case 17:
                // throwAsUncheckedException rethrows the given exception, so this case never
                // returns normally.
                return ExceptionUtils.throwAsUncheckedException((Exception) obj);
            case 18:
                {
                    String str = (String) obj;
                    Filter filter = FilterUtils.defaultFilter;
                    // Wraps the string in parentheses, so "abc" becomes "(abc)"; a null string
                    // gives "(null)".
                    return String.format("(%s)", str);
                }
            case 19:
                return org.junit.platform.engine.a.a((Character) obj);
            case 20:
                return ((ClassSelector) obj).getClassName();
            default:
                return ((ExclusiveResource) obj).getLockMode();
        }
    }
}
