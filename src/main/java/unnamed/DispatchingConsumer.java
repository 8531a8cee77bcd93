/*
 * Implements four separate consumer actions chosen by an integer type, with target fixed at
 * construction and the accepted object as the second operand.
 */
package unnamed;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.function.Consumer;

import org.junit.platform.commons.JUnitException;
import org.junit.platform.commons.util.ReflectionUtils;
import org.junit.platform.engine.TestDescriptor;
import org.junit.platform.engine.support.hierarchical.Node;

public final class DispatchingConsumer implements Consumer {
    public final int type;
    public final Object target;

    public DispatchingConsumer(Object obj, int dtype) {
        type = dtype;
        target = obj;
    }

    @Override
    public final void accept(Object object) {
        int dummy = type;
        switch (dummy){
            // Type 0 checks reflected methods: a static one throws JUnitException whose message
            // names the annotation class held in target and the method's generic signature.
            case 0: {
                Class annotationType = (Class) target;
                Method method = (Method) object;
                if (ReflectionUtils.isStatic(method)) {
                    throw new JUnitException(String.format("@%s method '%s' must not be static.",
                            annotationType.getSimpleName(), method.toGenericString()));
                }
                break;
            }
            // Type 1 attaches each accepted IOException as suppressed on the target exception,
            // gathering several failures under one.
            case 1:
                ((IOException) target).addSuppressed((IOException) object);
                break;
            // Type 2 copies the target's f field into the accepted object's e field.
            case 2: {
                org.junit.platform.engine.support.hierarchical.c source = (org.junit.platform.engine.support.hierarchical.c) target;
                ((org.junit.platform.engine.support.hierarchical.c) object).e = source.f;
                break;
            }
            // Any other type records the accepted descriptor in target's map a with SAME_THREAD
            // execution mode.
            default:
                ((org.junit.platform.engine.support.hierarchical.b) target).a.put((TestDescriptor) object, Node.ExecutionMode.SAME_THREAD);
                break;
        }
    }
}
