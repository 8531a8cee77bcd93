/*
 * Reverses the order of a wrapped file comparator; toString adds the wrapped comparator's text in
 * brackets.
 */
package unnamed;

import java.io.File;
import java.io.Serializable;
import java.util.Comparator;

public final class ReverseFileComparator extends ComparatorBase implements Serializable {
    public final Comparator<File> comparator;

    public ReverseFileComparator(ComparatorBase comparator) {
        this.comparator = comparator;
    }

    @Override
    public final int compare(Object o1, Object o2) {
        File file1 = (File) o1;
        File file2 = (File) o2;
        // Swapping the arguments instead of negating the result stays correct even if the wrapped
        // comparator returns Integer.MIN_VALUE.
        return this.comparator.compare(file2, file1);
    }

    @Override
    public final String toString() {
        return super.toString() + "[" + this.comparator.toString() + "]";
    }
}
