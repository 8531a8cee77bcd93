/*
 * Supplies a new empty set on each call. Kind 0 gives an insertion-ordered LinkedHashSet. Any
 * other kind gives a TreeSet, which needs elements that compare with each other.
 */
package unnamed;

import java.util.LinkedHashSet;
import java.util.TreeSet;
import java.util.function.Supplier;

public final class SetSupplier implements Supplier
{
    public final int kind;

    public SetSupplier(int t)
    {
        this.kind = t;
    }

    @Override
    public final Object get()
    {
        switch(this.kind)
        {
            case 0:
            {
                return new LinkedHashSet<>();
            }

            default:
            {
                return new TreeSet<>();
            }
        }
    }
}
