/*
 * A Function whose behaviour is fixed by the action code: 0 calls the Method held in target with
 * the argument string, and any other code passes the UniqueId target and the argument descriptor
 * to AbstractTestDescriptor.b.
 */
package unnamed;

import java.lang.reflect.Method;
import java.util.function.Function;

import org.junit.platform.commons.util.ReflectionUtils;
import org.junit.platform.engine.TestDescriptor;
import org.junit.platform.engine.UniqueId;
import org.junit.platform.engine.support.descriptor.AbstractTestDescriptor;

public final class FunctionalDispatch implements Function {
    public final int action;
    public final Object target;

    public FunctionalDispatch(Object obj, int i) {
        this.action = i;
        this.target = obj;
    }

    @Override // java.util.function.Function
    public final Object apply(Object obj) {
        switch (this.action) {
            case 0:
                // The null receiver means target must be a static method that takes one String; an
                // instance method here would fail.
                return ReflectionUtils.invokeMethod((Method) this.target, null, (String) obj);
            default:
                return AbstractTestDescriptor.b((UniqueId) this.target, (TestDescriptor) obj);
        }
    }
}
