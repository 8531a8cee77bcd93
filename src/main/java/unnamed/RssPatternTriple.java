/*
 * Value object grouping two ZXing RSS data characters with a finder pattern. Equality and hashing
 * use all three fields, any of which may be null, so instances can serve as keys in hash-based
 * collections.
 */
package unnamed;

import com.google.zxing.oned.rss.DataCharacter;
import com.google.zxing.oned.rss.FinderPattern;

public final class RssPatternTriple {
    public final DataCharacter first;
    public final FinderPattern pattern;
    public final DataCharacter second;

    /**
     * The argument order differs from the field order: the second data character is the second
     * parameter and the pattern is the third.
     */
    public RssPatternTriple(DataCharacter dataCharacter, DataCharacter dataCharacter2, FinderPattern finderPattern) {
        this.first = dataCharacter;
        this.second = dataCharacter2;
        this.pattern = finderPattern;
    }

    @Override
    public final boolean equals(Object obj) {
        // instanceof also rejects null, so equals(null) is false.
        if (!(obj instanceof RssPatternTriple)) {
            return false;
        }
        RssPatternTriple rssPatternTriple = (RssPatternTriple) obj;
        DataCharacter dataCharacter = this.first;
        DataCharacter dataCharacter2 = rssPatternTriple.first;
        // Null-safe comparison: two nulls match, while a null and a non-null do not.
        if (dataCharacter == null ? dataCharacter2 != null : !dataCharacter.equals(dataCharacter2)) {
            return false;
        }
        DataCharacter dataCharacter3 = this.second;
        DataCharacter dataCharacter4 = rssPatternTriple.second;
        if (dataCharacter3 == null ? dataCharacter4 != null : !dataCharacter3.equals(dataCharacter4)) {
            return false;
        }
        FinderPattern finderPattern = this.pattern;
        FinderPattern finderPattern2 = rssPatternTriple.pattern;
        return finderPattern == null ? finderPattern2 == null : finderPattern.equals(finderPattern2);
    }

    @Override
    public final int hashCode() {
        DataCharacter dataCharacter = this.first;
        int i = 0;
        // Nulls count as 0 and the three hashes are XORed, e.g. hashes 5, 3 and 6 give 5^3^6 = 0.
        // Swapping first and second therefore gives the same hash even though equals tells the two
        // apart.
        int hashCode = dataCharacter == null ? 0 : dataCharacter.hashCode();
        DataCharacter dataCharacter2 = this.second;
        int hashCode2 = hashCode ^ (dataCharacter2 == null ? 0 : dataCharacter2.hashCode());
        FinderPattern finderPattern = this.pattern;
        if (finderPattern != null) {
            i = finderPattern.hashCode();
        }
        return hashCode2 ^ i;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("[ ");
        sb.append(this.first);
        sb.append(" , ");
        sb.append(this.second);
        sb.append(" : ");
        FinderPattern finderPattern = this.pattern;
        // Only the pattern's value is printed, not its own toString, giving for example "[ a , b :
        // 7 ]".
        sb.append(finderPattern == null ? "null" : Integer.valueOf(finderPattern.getValue()));
        sb.append(" ]");
        return sb.toString();
    }
}
