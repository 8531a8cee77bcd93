/*
 * Decodes an 84-bit information field into text: inherited encodeCompressedGtin and
 * encodeCompressedWeight write first, then a 16-bit value at bit 68 may add a date tagged with
 * aiCode. Weights split at 100000 between appendWeight and extractWeight.
 */
package unnamed;

import com.google.zxing.NotFoundException;
import com.google.zxing.common.BitArray;

public final class WeightDecoder extends BitStreamDecoder {

    public final String aiCode;
    public final String aiPrefix;

    public WeightDecoder(String prefix, BitArray information, String code) {
        super(information);
        this.aiCode = code;
        this.aiPrefix = prefix;
    }

    @Override
    public final void appendWeight(StringBuilder buf, int weight) {
        buf.append('(');
        buf.append(this.aiPrefix);
        // Example: weight 312345 gives digit 3, appending "(" + aiPrefix + "3)"; a weight of
        // 1000000 or more gives several digits.
        int prefixDigit = weight / 100000;
        buf.append(prefixDigit);
        buf.append(')');
    }

    @Override
    public final String parseInformation() throws NotFoundException {
        if (this.getInformation().getSize() != 84) {
            throw NotFoundException.getNotFoundInstance();
        }
        StringBuilder nuf = new StringBuilder();
        encodeCompressedGtin(nuf, 8);
        encodeCompressedWeight(nuf, 48, 20);
        int date = this.getGeneralDecoder().extractNumericValue(68, 16);
        // 38400 marks an absent date
        if (date != 38400) {
            nuf.append('(');
            nuf.append(this.aiCode);
            nuf.append(')');
            // Example: 1000 gives day 1000 % 32 = 8 and 31 months, so month 31 % 12 + 1 = 8 and
            // year 2; the padding below appends 020808.
            int day = date % 32;
            int months = date / 32;
            int month = (months % 12) + 1;
            int year = months / 12;
            if (year / 10 == 0) {
                nuf.append('0');
            }
            nuf.append(year);
            if (month / 10 == 0) {
                nuf.append('0');
            }
            nuf.append(month);
            if (day / 10 == 0) {
                nuf.append('0');
            }
            nuf.append(day);
        }
        return nuf.toString();
    }

    @Override
    public final int extractWeight(int remainingWeight) {
        // Keeps the part below 100000: 312345 gives 12345.
        return remainingWeight % 100000;
    }
}
