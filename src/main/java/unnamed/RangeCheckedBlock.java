/*
 * Block that holds two digits, each checked to lie in 0 to 10 inclusive. A value outside that
 * range, such as 11 or -1, makes the constructor throw a zxing FormatException.
 */
package unnamed;

import com.google.zxing.FormatException;

public final class RangeCheckedBlock extends BaseBlock {
    public final int firstDigit;
    public final int secondDigit;

    public RangeCheckedBlock(int position, int firstDigit, int secondDigit) throws FormatException {
        super(position);
        if (firstDigit < 0 || firstDigit > 10 || secondDigit < 0 || secondDigit > 10) {
            throw FormatException.getFormatInstance();
        }
        this.firstDigit = firstDigit;
        this.secondDigit = secondDigit;
    }
}
