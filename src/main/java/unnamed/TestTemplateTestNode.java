/*
 * Execution node for a test template descriptor that reports the descriptor's method, class and
 * execution mode, and carries an optional TestInstances value. The test instance is derived from
 * those instances and the lifecycle from the parent node, so each is empty when its source is
 * absent. No execution exception is ever reported.
 */
package unnamed;

import java.lang.reflect.AnnotatedElement;
import java.lang.reflect.Method;
import java.util.Optional;

import org.junit.jupiter.api.TestInstance;
import org.junit.jupiter.api.extension.ExtensionContext;
import org.junit.jupiter.api.extension.TestInstances;
import org.junit.jupiter.engine.config.JupiterConfiguration;
import org.junit.jupiter.engine.descriptor.TestTemplateTestDescriptor;
import org.junit.jupiter.engine.execution.DefaultExecutableInvoker;
import org.junit.platform.engine.EngineExecutionListener;
import org.junit.platform.engine.support.hierarchical.Node;

public final class TestTemplateTestNode
extends ExecutableTestNodeBase<TestTemplateTestDescriptor> {

    /**
     * May be null; getTestInstances wraps it with ofNullable.
     */
    public final TestInstances testInstances;

    public TestTemplateTestNode(
            ExtensionContext extensionContext,
            EngineExecutionListener engineExecutionListener,
            TestTemplateTestDescriptor descriptor,
            JupiterConfiguration configuration,
            TestInstances testInstances,
            DefaultExecutableInvoker executableInvoker
    ) {
        super(extensionContext, engineExecutionListener, descriptor, configuration, executableInvoker);
        this.testInstances = testInstances;
    }

    @Override
    public final Node.ExecutionMode getExecutionMode() {
        return this.descriptor.getExecutionMode();
    }

    @Override
    public final Optional<AnnotatedElement> getElement() {
        // Optional.of throws NullPointerException if the descriptor returns null, so a test method
        // must be present; getTestMethod returns the same method.
        return Optional.of(this.descriptor.getTestMethod());
    }

    @Override
    public final Optional<Class<?>> getTestClass() {
        return Optional.of(this.descriptor.getTestClass());
    }

    @Override
    public final Optional<Method> getTestMethod() {
        return Optional.of(this.descriptor.getTestMethod());
    }

    @Override
    public final Optional<Throwable> getExecutionException() {
        // Always empty: this node reports no exception of its own.
        return Optional.empty();
    }

    @Override
    public final Optional<Object> getTestInstance() {
        // Empty whenever testInstances is null; otherwise the value is mapped through
        // InstanceUnwrapper.
        return this.getTestInstances()
                .map(new InstanceUnwrapper(
                        11
                        )
                );
    }

    @Override
    public final Optional<TestInstance.Lifecycle> getTestInstanceLifecycle() {
        // Empty when there is no parent or when the mapper yields nothing.
        return this.getParent()
                .flatMap(new LifecycleMapper(
                        11
                        )
                );
    }

    @Override
    public final Optional<TestInstances> getTestInstances() {
        return Optional.ofNullable(this.testInstances);
    }
}
