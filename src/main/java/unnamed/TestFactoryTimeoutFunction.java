/*
 * Looks up the default timeout for test factory methods by resolving its configuration key on the
 * given parameters, together with a ConfigurationFunction built from the same parameters and code
 * 3.
 */
package unnamed;

public final class TestFactoryTimeoutFunction implements TimeoutSettings.Lookup {
    @Override // unnamed.TimeoutSettings.Lookup
    public final Object apply(Object obj) {
        // The argument must be a ConfigurationParameters2, or the cast throws.
        ConfigurationParameters2 configurationParameters2 = (ConfigurationParameters2) obj;
        return configurationParameters2.resolve("junit.jupiter.execution.timeout.testfactory.method.default", new ConfigurationFunction(configurationParameters2, 3));
    }
}
