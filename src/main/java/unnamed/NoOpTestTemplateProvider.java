/*
 * Accepts every test template that has a test method, yet yields an empty stream of invocation
 * contexts for it.
 */
package unnamed;

import java.util.stream.Stream;

import org.junit.jupiter.api.extension.ExtensionContext;
import org.junit.jupiter.api.extension.TestTemplateInvocationContext;
import org.junit.jupiter.api.extension.TestTemplateInvocationContextProvider;

public final class NoOpTestTemplateProvider implements TestTemplateInvocationContextProvider {

	@Override
	public boolean supportsTestTemplate(ExtensionContext context) {
		// A context without a test method, such as a class-level one, is not supported.
		return (context.getTestMethod().isPresent());
	}

	@Override
	public Stream<TestTemplateInvocationContext> provideTestTemplateInvocationContexts(ExtensionContext context) {
		return Stream.of();
	}

}
