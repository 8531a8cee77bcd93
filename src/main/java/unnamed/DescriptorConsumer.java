/*
 * Adapts a three-argument call on the held engine object into a Consumer. Each accepted item is
 * cast to TestDescriptor and passed to engine.c together with the stored descriptor and context,
 * which stay the same for every call.
 */
package unnamed;

import java.util.function.Consumer;

import org.junit.platform.engine.TestDescriptor;

public final class DescriptorConsumer implements Consumer {
    public final org.junit.platform.engine.support.hierarchical.e engine;
    public final TestDescriptor descriptor;
    public final org.junit.platform.engine.support.hierarchical.b context;

    public DescriptorConsumer(TestDescriptor testDescriptor, org.junit.platform.engine.support.hierarchical.b context, org.junit.platform.engine.support.hierarchical.e engine) {
        this.engine = engine;
        this.descriptor = testDescriptor;
        this.context = context;
    }

    @Override // java.util.function.Consumer
    public final void accept(Object obj) {
        // An argument that isn't a TestDescriptor throws ClassCastException here, before engine.c
        // runs.
        this.engine.c(this.descriptor, (TestDescriptor) obj, this.context);
    }
}
