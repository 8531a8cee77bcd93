/*
 * Consumer whose accept depends on kind. Kind 0 treats each element as a Method and passes it with
 * the captured ExtensionRegistrar and Function to ClassBasedTestDescriptor.F. Any other kind
 * treats each element as a TestDescriptor and passes it with the captured
 * TestTemplateTestDescriptor and DynamicTestExecutor to TestTemplateTestDescriptor.n.
 */
package unnamed;

import java.lang.reflect.Method;
import java.util.function.Consumer;
import java.util.function.Function;

import org.junit.jupiter.engine.descriptor.ClassBasedTestDescriptor;
import org.junit.jupiter.engine.descriptor.TestTemplateTestDescriptor;
import org.junit.jupiter.engine.extension.ExtensionRegistrar;
import org.junit.platform.engine.TestDescriptor;
import org.junit.platform.engine.support.hierarchical.Node;

public final class JupiterDiscoveryConsumer implements Consumer {
    public final int kind;
    public final Object target;
    public final Object argument;

    /**
     * target and argument must have the types the chosen kind casts them to in accept.
     */
    public JupiterDiscoveryConsumer(int i, Object obj, Object obj2) {
        this.kind = i;
        this.target = obj;
        this.argument = obj2;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.kind) {
            case 0:
                ClassBasedTestDescriptor.F((ExtensionRegistrar) this.target, (Function) this.argument, (Method) obj);
                return;
            default:
                TestTemplateTestDescriptor.n((TestTemplateTestDescriptor) this.target, (Node.DynamicTestExecutor) this.argument, (TestDescriptor) obj);
                return;
        }
    }
}
