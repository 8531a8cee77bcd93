/*
 * Extension context for a descriptor with no test class, instance, lifecycle, method, element or
 * execution exception. Each of those accessors overridden here returns an empty Optional. The
 * constructor passes every argument unchanged to the base class.
 */
package unnamed;

import java.lang.reflect.AnnotatedElement;
import java.lang.reflect.Method;
import java.util.Optional;

import org.junit.jupiter.api.TestInstance;
import org.junit.jupiter.api.extension.ExtensionContext;
import org.junit.jupiter.api.extension.TestInstances;
import org.junit.jupiter.engine.config.JupiterConfiguration;
import org.junit.jupiter.engine.execution.DefaultExecutableInvoker;
import org.junit.platform.engine.EngineExecutionListener;
import org.junit.platform.engine.support.hierarchical.Node;

public final class EmptyExecutionContext extends ExecutableTestNodeBase<ExecutableTestDescriptor> {

	public EmptyExecutionContext(ExtensionContext context, EngineExecutionListener engineExecutionListener,
			ExecutableTestDescriptor descriptor, JupiterConfiguration configuration,
			DefaultExecutableInvoker invoker) {
		super(context, engineExecutionListener, descriptor, configuration, invoker);
	}

	@Override
	public final Optional<Class<?>> getTestClass() {
		return Optional.empty();
	}

	@Override
	public final Optional<Object> getTestInstance() {
		return Optional.empty();
	}

	@Override
	public final Optional<AnnotatedElement> getElement() {
		return Optional.empty();
	}

	@Override
	public final Optional<TestInstance.Lifecycle> getTestInstanceLifecycle() {
		return Optional.empty();
	}

	@Override
	public final Optional<TestInstances> getTestInstances() {
		return Optional.empty();
	}

	@Override
	public final Optional<Method> getTestMethod() {
		return Optional.empty();
	}

	/**
	 * Always empty, whatever happened during execution.
	 */
	@Override
	public final Optional<Throwable> getExecutionException() {
		return Optional.empty();
	}

	/**
	 * The only override here that reads the descriptor. The execution mode is taken from it
	 * directly.
	 */
	@Override
	public final Node.ExecutionMode getNodeExecutionMode() {
		return testDescriptor.getExecutionMode();
	}

}
