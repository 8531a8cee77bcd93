/*
 * Bundles a Method, an optional receiver and an argument array. One object therefore serves both
 * as the invocation an InvocationInterceptor proceeds with or skips, and as the reflective context
 * describing that call. proceed calls the method through ReflectionUtils with these same stored
 * values.
 */
package unnamed;

import java.lang.reflect.Executable;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import org.junit.jupiter.api.extension.InvocationInterceptor;
import org.junit.jupiter.api.extension.ReflectiveInvocationContext;
import org.junit.platform.commons.util.ReflectionUtils;

public final class ReflectiveInvocation<T> implements InvocationInterceptor.Invocation<T>, ReflectiveInvocationContext {
    public final Object[] arguments;
    public final Method method;
    public final Optional<Object> target;

    public ReflectiveInvocation(Method method, Optional<Object> optional, Object[] objArr) {
        this.method = method;
        this.target = optional;
        this.arguments = objArr;
    }

    @Override // org.junit.jupiter.api.extension.ReflectiveInvocationContext
    public List<Object> getArguments() {
        // Arrays.asList is a view over the array: callers cannot modify the list, but later writes
        // into arguments show through.
        return Collections.unmodifiableList(Arrays.asList(this.arguments));
    }

    @Override // org.junit.jupiter.api.extension.ReflectiveInvocationContext
    public Executable getExecutable() {
        return this.method;
    }

    @Override // org.junit.jupiter.api.extension.ReflectiveInvocationContext
    public Optional<Object> getTarget() {
        return this.target;
    }

    @Override // org.junit.jupiter.api.extension.ReflectiveInvocationContext
    public Class<?> getTargetClass() {
        // When no target is present, the class comes from the supplier built around method.
        return (Class) this.target.map(new DynamicColorFunction2(13)).orElseGet(new DelegatingSupplier(this.method, 2));
    }

    @Override // org.junit.jupiter.api.extension.InvocationInterceptor.Invocation
    public T proceed() {
        // An empty target becomes a null receiver, which a static method call needs.
        return (T) ReflectionUtils.invokeMethod(this.method, this.target.orElse(null), this.arguments);
    }

    @Override // org.junit.jupiter.api.extension.InvocationInterceptor.Invocation
    public void skip() {
        // Skipping hands this object to InvocationHelper.handleInvocation instead of calling the
        // method.
        InvocationHelper.handleInvocation(this);
    }
}
