/*
 * Single Function whose behaviour is chosen by selector, with delegate holding whatever that
 * branch needs: a CachingJupiterConfiguration, a TimeoutConfigurationHelper, a Constructor, a
 * String or a segment formatter. The input type also changes per branch (a String, a FileSystem or
 * a UniqueId.Segment). A mismatched selector, delegate or argument therefore fails with
 * ClassCastException.
 */
package unnamed;

import java.lang.reflect.Constructor;
import java.nio.file.FileSystem;
import java.util.function.Function;

import org.junit.jupiter.api.extension.ExtensionConfigurationException;
import org.junit.jupiter.api.extension.ExtensionContext;
import org.junit.jupiter.engine.config.CachingJupiterConfiguration;
import org.junit.platform.commons.util.ReflectionUtils;
import org.junit.platform.commons.util.RuntimeUtils;
import org.junit.platform.engine.UniqueId;

public final class ConfigFunction implements Function {
    public final Object delegate;
    public final int selector;

    public ConfigFunction(Object obj, int i) {
        this.selector = i;
        this.delegate = obj;
    }

    @Override // java.util.function.Function
    public final Object apply(Object obj) {
        boolean z;
        switch (this.selector) {
            case 0:
                return CachingJupiterConfiguration.a((CachingJupiterConfiguration) this.delegate, (String) obj);
            case 1:
                TimeoutConfigurationHelper helper = (TimeoutConfigurationHelper) this.delegate;
                String str2 = (String) obj;
                ExtensionContext.Namespace namespace = TimeoutConfigurationHelper.NAMESPACE;
                helper.getClass();
                // A null mode string fails here with NullPointerException, before the switch runs.
                str2.getClass();
                str2.hashCode();
                // "disabled" gives true, "enabled" gives false, and "disabled_on_debug" gives true
                // only while RuntimeUtils reports debug mode. Any other text, including a
                // different case such as "Disabled", throws ExtensionConfigurationException.
                switch (str2) {
                    case "disabled":
                        z = true;
                        break;
                    case "enabled":
                        z = false;
                        break;
                    case "disabled_on_debug":
                        z = RuntimeUtils.isDebugMode();
                        break;
                    default:
                        throw new ExtensionConfigurationException(StringHelper.concat("Unsupported timeout mode: ", str2));
                }
                return Boolean.valueOf(z);
            case 2:
                StringConversionSupport conversionSupport = org.junit.jupiter.params.converter.a.a_3;
                // The string is the constructor's only argument, so the constructor must take
                // exactly one parameter that accepts a String.
                return ReflectionUtils.newInstance((Constructor) this.delegate, (String) obj);
            case 3:
                return FileSystemUtils.pathFor((String) this.delegate, (FileSystem) obj);
            default:
                // Any selector other than 0 to 3 reaches this branch. The result is field a, then
                // c applied to the segment type, then field d, then c applied to the segment
                // value, then field b, joined with no other characters.
                org.junit.platform.engine.a formatter = (org.junit.platform.engine.a) this.delegate;
                UniqueId.Segment segment = (UniqueId.Segment) obj;
                org.junit.platform.engine.a defaultInstance = org.junit.platform.engine.a.g;
                formatter.getClass();
                String str = formatter.c(segment.getType()) + formatter.d + formatter.c(segment.getValue());
                return formatter.a + str + formatter.b;
        }
    }
}
