/*
 * Maps each int to a new RepetitionInvocationContext built from that value, the stored type and
 * the shared RepeatedTestConfig.
 */
package unnamed;

import java.util.function.IntFunction;

public final class IndexedItemFactory implements IntFunction
{
    public final int type;
    public final RepeatedTestConfig source;

    public IndexedItemFactory(int t, RepeatedTestConfig extension)
    {
        this.type = t;
        this.source = extension;
    }

    @Override
    public final Object apply(int value)
    {
        return new RepetitionInvocationContext(value, this.type, this.source);
    }
}
