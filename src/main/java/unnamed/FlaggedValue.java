/*
 * Immutable pair of a ValueHolder and a boolean flag, both fixed at construction.
 */
package unnamed;

public final class FlaggedValue {
    public final boolean flag;
    public final ValueHolder value;

    public FlaggedValue(ValueHolder holder, boolean flag) {
        this.flag = flag;
        this.value = holder;
    }
}
