/*
 * Packs three Function behaviours into one type, chosen by kind at construction, with target used
 * differently by each. Kind 0 looks a string up through a CachingJupiterConfiguration, kind 1
 * narrows a TestDescriptor to a Class held in target, and any other kind builds a
 * DescriptorWrapperOrderer from a ClassOrderer.
 */
package unnamed;

import java.util.function.Function;

import org.junit.jupiter.api.ClassOrderer;
import org.junit.jupiter.engine.config.CachingJupiterConfiguration;
import org.junit.platform.engine.TestDescriptor;

public final class DescriptorFunction implements Function {
    public final Object target;
    public final int kind;

    public DescriptorFunction(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override // java.util.function.Function
    public final Object apply(Object obj) {
        switch (this.kind) {
            case 0:
                return CachingJupiterConfiguration.d((CachingJupiterConfiguration) this.target, (String) obj);
            case 1:
                // The input is first cast to TestDescriptor and then checked by the Class in
                // target; if either check fails, this throws ClassCastException.
                return (TestDescriptor) ((Class) this.target).cast((TestDescriptor) obj);
            default:
                org.junit.jupiter.engine.discovery.a visitor = (org.junit.jupiter.engine.discovery.a) this.target;
                ClassOrderer classOrderer = (ClassOrderer) obj;
                int ignored = org.junit.jupiter.engine.discovery.a.c;
                // Calling getClass fails with NullPointerException when target is null, so a null
                // visitor stops here before any object is built.
                visitor.getClass();
                // A null orderer gives a null action, but the describer and reporter are still
                // built around that null orderer.
                ClassOrderingAction action = classOrderer == null ? null : new ClassOrderingAction(visitor, classOrderer);
                ClassOrdererDescriber describer = new ClassOrdererDescriber(classOrderer);
                ClassOrdererReporter reporter = new ClassOrdererReporter(classOrderer);
                return visitor.new DescriptorWrapperOrderer(action, describer, reporter);
        }
    }
}
