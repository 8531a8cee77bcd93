/*
 * Collects default behaviour for the hooks of a JUnit Platform hierarchical Node as static methods
 * taking the node as first argument. Context-preparing hooks return the context they receive
 * unchanged. Lifecycle and reporting hooks do nothing, and invokeNode just runs the invocation.
 * The scheduling queries report no exclusive resources, concurrent mode and no skip.
 */
package unnamed;

import java.util.Collections;
import java.util.Set;

import org.apiguardian.api.API;
import org.junit.platform.engine.TestDescriptor;
import org.junit.platform.engine.TestExecutionResult;
import org.junit.platform.engine.support.hierarchical.EngineExecutionContext;
import org.junit.platform.engine.support.hierarchical.Node;

public final class DefaultNodeHooks<C extends EngineExecutionContext> {
	public static void beforeNodeExecution(Node node, EngineExecutionContext engineExecutionContext) {}

	@API(since = "1.4", status = API.Status.EXPERIMENTAL)
	public static void invokeNode(Node node, EngineExecutionContext engineExecutionContext, Node.Invocation invocation) throws Exception {
		// Hands the context straight to the invocation; any exception it throws propagates to the
		// caller.
		invocation.invoke(engineExecutionContext);
	}

	public static EngineExecutionContext prepareChildContext(Node node, EngineExecutionContext parentContext) {
		// Children get the parent's own context object rather than a derived one.
		return parentContext;
	}

	public static void finishNode(Node node, EngineExecutionContext context) {}

	public static EngineExecutionContext beforeDynamicTests(
		Node node, EngineExecutionContext context, Node.DynamicTestExecutor dynamicTestExecutor) {

		return context;
	}

	@API(
		consumers = {"org.junit.platform.engine.support.hierarchical"},
		since = "1.3",
		status = API.Status.EXPERIMENTAL
	)
	public static Set getExclusiveResources(Node node) {
		// With no exclusive resources declared, no shared-resource lock is needed for the node.
		return Collections.emptySet();
	}

	@API(
		consumers = {"org.junit.platform.engine.support.hierarchical"},
		since = "1.3",
		status = API.Status.EXPERIMENTAL
	)
	public static Node.ExecutionMode getExecutionMode(Node node) {
		// CONCURRENT permits the node to run in parallel when the engine executes in parallel.
		return Node.ExecutionMode.CONCURRENT;
	}

	@API(
		consumers = {"org.junit.platform.engine.support.hierarchical"},
		since = "1.4",
		status = API.Status.EXPERIMENTAL
	)
	public static void reportResult(Node node, EngineExecutionContext context, TestDescriptor testDescriptor, TestExecutionResult testExecutionResult) {}

	@API(
		consumers = {"org.junit.platform.engine.support.hierarchical"},
		since = "1.4",
		status = API.Status.EXPERIMENTAL
	)
	public static void reportSkip(Node node, EngineExecutionContext context, TestDescriptor testDescriptor, Node.SkipResult skipResult) {}

	public static EngineExecutionContext prepareNodeContext(Node node, EngineExecutionContext context) {
		return context;
	}

	public static Node.SkipResult getSkipResult(Node node, EngineExecutionContext context) {
		// doNotSkip means the node runs regardless of the context.
		return Node.SkipResult.doNotSkip();
	}
}
