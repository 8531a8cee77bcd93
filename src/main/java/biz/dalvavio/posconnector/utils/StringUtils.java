/*
 * Provides string checks for null-or-empty text and for dotted IPv4 addresses.
 */
package biz.dalvavio.posconnector.utils;

public class StringUtils {
    public static boolean isIPAddress(final String value) {
        try {
            if (isNullOrEmpty(value)) return false;
            String[] values = value.split("\\.");
            if (values.length != 4)
                return false;
            for (String v : values) {
                // A non-numeric or empty part, as in "1..2.3", throws and yields false.
                int i = Integer.parseInt(v);
                if (i < 0 || i > 255)
                    return false;
            }
            // split drops trailing empty parts, so "1.2.3.4." yields four valid numbers and only
            // this check rejects it.
            return !value.endsWith(".");
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static boolean isNullOrEmpty(final String text) {
        return (text == null || text.isEmpty());
    }
}
