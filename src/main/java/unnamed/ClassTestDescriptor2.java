/*
 * Exposes a Jupiter class-based test descriptor as a ClassDescriptor: the descriptor's test class
 * becomes the wrapped element, which getTestClass returns and toString prints in its generic form.
 */
package unnamed;

import org.junit.jupiter.api.ClassDescriptor;
import org.junit.jupiter.engine.descriptor.ClassBasedTestDescriptor;
import org.junit.platform.commons.util.ToStringBuilder;

public final class ClassTestDescriptor2 extends DescriptorWrapper<Class<?>> implements ClassDescriptor{

	public ClassTestDescriptor2(ClassBasedTestDescriptor descriptor) {
		super(descriptor, descriptor.getTestClass());
	}

	@Override
	public final Class<?> getTestClass() {
		return annotatedElement;
	}

	@Override
	public final String toString() {
		return new ToStringBuilder(this).append("class", annotatedElement.toGenericString()).toString();
	}

}
