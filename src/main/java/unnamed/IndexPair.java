/*
 * Holds two mutable indices that start at 0 and 1.
 */
package unnamed;

public final class IndexPair {
  public int firstIndex = 0;
  public int secondIndex = 1;
}
