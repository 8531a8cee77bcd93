/*
 * Exposes the digit strings of an ICU DecimalFormatSymbols through one static call.
 */
package unnamed;

import android.icu.text.DecimalFormatSymbols;

public final class DecimalSymbolsHelper
{
    public static String[] getDigitStrings(final DecimalFormatSymbols decimalFormatSymbols) {
        return decimalFormatSymbols.getDigitStrings();
    }
}
