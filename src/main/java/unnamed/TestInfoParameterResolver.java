/*
 * Resolves TestInfo parameters. It claims only parameters declared exactly as TestInfo, and for
 * each one builds a new object. That object holds the display name, tags, test class and test
 * method of the current extension context.
 */
package unnamed;

import java.lang.reflect.Method;
import java.util.Optional;
import java.util.Set;

import org.junit.jupiter.api.TestInfo;
import org.junit.jupiter.api.extension.ExtensionContext;
import org.junit.jupiter.api.extension.ParameterContext;
import org.junit.jupiter.api.extension.ParameterResolver;
import org.junit.platform.commons.util.ToStringBuilder;

public final class TestInfoParameterResolver implements ParameterResolver {

	@Override
	public final boolean supportsParameter(final ParameterContext parameterContext, final ExtensionContext extensionContext) {

		// Exact type match, so a parameter declared as a subtype or as Object is not claimed.
		return parameterContext.getParameter().getType() == TestInfo.class;
	}

	@Override
	public final Object resolveParameter(final ParameterContext parameterContext, final ExtensionContext extensionContext) {
		// A new object for each resolution, holding whatever the context reports at this moment.
		return new TestInfoImpl(extensionContext);
	}

	/**
	 * Each getter returns the value captured at construction, unchanged.
	 */
	public static final class TestInfoImpl implements TestInfo {

		public final String displayName;

		public final Set<String> tags;

		public final Optional<Class<?>> testClass;

		public final Optional<Method> testMethod;

		/**
		 * Each value is read once, here. Later calls on the context don't affect this object.
		 */
		public TestInfoImpl(final ExtensionContext extensionContext) {
			this.displayName = extensionContext.getDisplayName();
			this.tags = extensionContext.getTags();
			this.testClass = extensionContext.getTestClass();
			this.testMethod = extensionContext.getTestMethod();
		}

		/**
		 * The null checks make toString print null for an absent Optional instead of throwing. An
		 * empty Optional also prints as null.
		 */
		@Override
		public final String toString() {
			// @formatter:off
			return new ToStringBuilder(this)
					.append("displayName", this.displayName)
					.append("tags", this.tags)
					.append("testClass", this.testClass != null ? this.testClass.orElse(null) : null)
					.append("testMethod", this.testMethod != null ? this.testMethod.orElse(null) : null)
					.toString();
			// @formatter:on
		}

		@Override
		public final String getDisplayName() {
			return this.displayName;
		}

		@Override
		public final Set<String> getTags() {
			return this.tags;
		}

		@Override
		public final Optional<Class<?>> getTestClass() {
			return this.testClass;
		}

		@Override
		public final Optional<Method> getTestMethod() {
			return this.testMethod;
		}

	}

}
