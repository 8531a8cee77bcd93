/*
 * A mutable pair of int x and y offsets, both zero until set.
 */
package unnamed;

public final class OffsetPair {
    public int offsetX;
    public int offsetY;
}
