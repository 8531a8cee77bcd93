package biz.dalvavio.posconnector.utils;

public class NumberUtils {
    /**
     * Accepts a TCP/UDP port, 1 to 65535.
     */
    public static boolean isIPPort(final int value) {
        return value >= 1 && value <= 65535;
    }

    /**
     * Parses a decimal integer. Null, empty or non-numeric text (such as an absent optional field)
     * gives 0.
     */
    public static int toInteger(final String value) {
        if (StringUtils.isNullOrEmpty(value)) return 0;
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
