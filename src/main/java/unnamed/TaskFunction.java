/*
 * A Function whose work depends on kind, using two captured values. Kind 0 turns each DynamicNode
 * into a dynamic test descriptor, numbering nodes with a shared AtomicInteger. Kind 1 creates a
 * temporary directory from a cleanup mode and extension context, whatever the input string. Any
 * other kind parses a configuration value as a duration. If parsing fails, it logs a warning with
 * the value and key and returns null.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;

import org.junit.jupiter.api.DynamicNode;
import org.junit.jupiter.api.extension.ExtensionContext;
import org.junit.jupiter.api.io.CleanupMode;
import org.junit.jupiter.engine.descriptor.TestFactoryTestDescriptor;
import org.junit.platform.commons.logging.Logger;
import org.junit.platform.commons.util.Preconditions;

public final class TaskFunction implements Function
{
    public final int kind;
    public final Object owner;
    public final Object context;

    public TaskFunction(int t, Object p2, Object p3)
    {
        this.kind = t;
        this.owner = p2;
        this.context = p3;
    }

    @Override
    public final Object apply(Object p)
    {
        switch(this.kind)
        {
            case 0:
            {
                TestFactoryDescriptorContext context = (TestFactoryDescriptorContext) this.owner;
                AtomicInteger atomicinteger = (AtomicInteger) this.context;
                DynamicNode dynamicnode = (DynamicNode) p;
                context.getClass();
                // A null node fails here with this message, before descriptor creation starts.
                Preconditions.notNull(dynamicnode, "individual dynamic node must not be null");

                // getAndIncrement hands out the next index and advances the shared counter, so
                // nodes mapped one after another from 0 get 0, 1, 2 and so on.
                return TestFactoryTestDescriptor.createDynamicDescriptor(context, dynamicnode, atomicinteger.getAndIncrement(), context.testSource, context.descendantFilter,
                        context.configuration);
            }

            case 1:
            {
                CleanupMode cleanupmode = (CleanupMode)this.owner;
                ExtensionContext contextx = (ExtensionContext)this.context;
                String s = (String)p;
                return ExtensionNamespaces.createTempDirectory(cleanupmode, contextx);
            }

            default:
            {
                ConfigHolder configurationparameters = (ConfigHolder) this.owner;
                String key = (String)this.context;
                String value = (String)p;
                Logger logger = ConfigHolder.LOGGER;
                configurationparameters.getClass();
                try
                {
                    configurationparameters.parser.getClass();
                    // Any exception from parsing is caught below.
                    return DurationParser.parse(value);
                }
                catch (Exception e1)
                {
                    // The warning carries the raw value and the key; null is then returned instead
                    // of throwing, so a bad value does not abort the caller.
                    ConfigHolder.LOGGER.warn(e1, new TimeoutWarningMessage(value, key, 0));
                    return (null);
                }
            }
        }
    }
}
