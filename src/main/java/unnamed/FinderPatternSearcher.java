/*
 * FinderPatternFinder subclass that only forwards the bit matrix and result-point callback to the
 * ZXing superclass. It adds an empty FinderPatternInfo array constant and a comparator that orders
 * finder patterns by estimated module size, largest first.
 */
package unnamed;

import com.google.zxing.ResultPointCallback;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.detector.FinderPattern;
import com.google.zxing.qrcode.detector.FinderPatternFinder;
import com.google.zxing.qrcode.detector.FinderPatternInfo;

import java.io.Serializable;
import java.util.Comparator;

public final class FinderPatternSearcher extends FinderPatternFinder {
    public static final FinderPatternInfo[] NO_PATTERNS = new FinderPatternInfo[0];

    public static final class ModuleSizeComparator implements Serializable, Comparator<FinderPattern> {
        @Override // java.util.Comparator
        public final int compare(FinderPattern finderPattern, FinderPattern finderPattern2) {
            // Subtracts the first size from the second and returns only the sign. Sizes 2.0 and
            // 3.5 give 1.5, so 1 puts the 3.5 pattern first; equal sizes give 0.
            double estimatedModuleSize = finderPattern2.getEstimatedModuleSize() - finderPattern.getEstimatedModuleSize();
            if (estimatedModuleSize < 0.0d) {
                return -1;
            }
            return estimatedModuleSize > 0.0d ? 1 : 0;
        }
    }

    public FinderPatternSearcher(BitMatrix bitMatrix, ResultPointCallback resultPointCallback) {
        super(bitMatrix, resultPointCallback);
    }
}
