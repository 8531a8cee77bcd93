/*
 * Looks up the before-all method default timeout key in the given configuration, passing a
 * TimeoutFallback of kind 2 for the same configuration.
 */
package unnamed;

public final class DefaultBeforeAllTimeoutResolver implements TimeoutDefaults.Resolver
{
    @Override
    public final Object apply(Object p)
    {
        ConfigHolder configurationparameters = (ConfigHolder) p;
        return configurationparameters.getTimeout("junit.jupiter.execution.timeout.beforeall.method.default", new TimeoutFallback(configurationparameters, 2));
    }
}
