/*
 * Passes every test descriptor it accepts straight to the static AbstractTestDescriptor.a, doing
 * nothing else with it.
 */
package unnamed;

import java.util.function.Consumer;

import org.junit.platform.engine.TestDescriptor;
import org.junit.platform.engine.support.descriptor.AbstractTestDescriptor;

public final class TestDescriptorConsumer implements Consumer<TestDescriptor> {
    @Override
    public final void accept(TestDescriptor testDescriptor) {
        AbstractTestDescriptor.a(testDescriptor);
    }
}
