/*
 * A predicate whose test depends on kind. Kind 0 passes a Method to ReflectionUtils.m. Every other
 * kind treats the argument as an ExclusiveResource and accepts it only when its lock mode is READ.
 */
package unnamed;

import java.lang.reflect.Method;
import java.util.function.Predicate;

import org.junit.platform.commons.util.ReflectionUtils;
import org.junit.platform.engine.support.hierarchical.ExclusiveResource;

public final class ExecutionFilter implements Predicate
{
    public final int kind;

    public ExecutionFilter(int _kind)
    {
        this.kind = _kind;
    }

    @Override
    public final boolean test(Object p)
    {
        switch (this.kind)
        {
            case 0:
            {
                return ReflectionUtils.m((Method) p);
            }

            // Every nonzero kind lands here, so the argument must then be an ExclusiveResource or
            // the cast fails.
            default:
            {
                ExclusiveResource res = (ExclusiveResource) p;
                return (res.getLockMode() == ExclusiveResource.LockMode.READ);
            }
        }
    }
}
