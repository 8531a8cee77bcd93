/*
 * Forwards all five arguments unchanged to KeyboardHelper.shiftDateAndFormat and returns the
 * string it produces.
 */
package unnamed;

import java.util.Date;

public final class PrintDate {

    public static String format(long diff, long factor, long time, Date date, Date printDate) {
        return KeyboardHelper.shiftDateAndFormat(diff, factor, time, date, printDate);
    }
}
