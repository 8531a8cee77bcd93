package unnamed;

import android.database.Cursor;
import android.util.Log;

/**
 * Outlined log and cursor reads.
 */
public final class ConsoleLogger {

    public static void log(String message, String value, String tag) {
        Log.d(tag, message + value);
    }

    public static String readString(Cursor cursor, String column) {
        return cursor.getString(cursor.getColumnIndexOrThrow(column));
    }

    /**
     * Unboxed enum values (ordinal + 1) read by CusProtocolSwitchMap; which enum it was is not
     * known, its switch map needs at least seven.
     */
    public static int[] _values() {
        return new int[]{1, 2, 3, 4, 5, 6, 7};
    }
}
