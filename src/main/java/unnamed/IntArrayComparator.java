/*
 * Orders int arrays ascending by their first element, using subtraction.
 */
package unnamed;

import java.util.Comparator;

public final class IntArrayComparator implements Comparator<int[]> {

    @Override
    public final int compare(int[] left, int[] right) {
        return left[0] - right[0];
    }

}
