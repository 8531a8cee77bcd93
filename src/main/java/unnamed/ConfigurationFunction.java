/*
 * A function whose behavior is chosen by kind, each case casting target to the type it needs: 0
 * passes a configuration and the string argument to CachingJupiterConfiguration.i, 1 reads the
 * @TempDir scope from an extension context, and any other kind calls
 * EngineDiscoveryRequestResolver.Builder.a with a selector resolver and the initialization
 * context.
 */
package unnamed;

import java.util.function.Function;

import org.junit.jupiter.api.extension.ExtensionContext;
import org.junit.jupiter.engine.config.CachingJupiterConfiguration;
import org.junit.jupiter.engine.config.EnumConfigurationParameterConverter;
import org.junit.platform.engine.support.discovery.EngineDiscoveryRequestResolver;
import org.junit.platform.engine.support.discovery.SelectorResolver;

public final class ConfigurationFunction implements Function 
{
    
	public final int kind;
	public final Object target;
    
	public ConfigurationFunction(Object target, int kind) {
		this.kind = kind;
		this.target = target;
	}

	@Override
    public final Object apply(final Object o) {
		switch(kind) {
        case 0: return CachingJupiterConfiguration.i((CachingJupiterConfiguration)target, (String)o);
        case 1 : {
            // Resolves the configured @TempDir scope, defaulting to per-declaration.
            final ExtensionContext context = (ExtensionContext)target;
            final EnumConfigurationParameterConverter<TempDirExtension.Scope> converter =
                    new EnumConfigurationParameterConverter<>(TempDirExtension.Scope.class, "@TempDir scope");
            // The function's own argument is ignored in this case; the value is read through the
            // context's getConfigurationParameter under the key junit.jupiter.tempdir.scope and
            // converted to a Scope constant.
            return converter.get("junit.jupiter.tempdir.scope", context::getConfigurationParameter,
                    TempDirExtension.Scope.PER_DECLARATION);
        }
        default: return EngineDiscoveryRequestResolver.Builder.a(((SelectorResolver)target), (EngineDiscoveryRequestResolver.InitializationContext)o);
		}
    }
    
}
