package biz.dalvavio.posconnector.utils;

import java.util.List;

/**
 * Utility class with methods to format to string the PosConnector objects
 */
public class LogUtils {
    /** Value representing a null object. */
    public static final String NULL_VALUE = "";

    /**
     * Get String representation of boolean object
     *
     * @param value
     *        Boolean object to get String representation
     *
     * @return {@code String} representation of boolean object
     */
    public static String l(final Boolean value) {
        return (value == null ? NULL_VALUE : value.toString());
    }

    /**
     * Get a long object as string or an empty string if value is null
     *
     * @param value
     *        A long value
     *
     * @return a string representing the long value
     */
    public static String l(final Long value) {
        return (value == null) ? NULL_VALUE : value.toString();
    }

    public static String lO(final Object object) {
        return (object == null) ? NULL_VALUE : object.toString();
    }

    public static String l(Integer value) {
        return (value == null) ? NULL_VALUE : value.toString();
    }

    public static String l(final List<?> list) {
        return l(list, true);
    }

    /**
     * With dumpList false only the size is printed, for example "3" for three elements. A null
     * list gives the empty string.
     */
    public static String l(final List<?> list, final boolean dumpList) {
        return list == null ? NULL_VALUE : dumpList ? toString(list) : String.valueOf(list.size());
    }

    /**
     * Represent a list of objects as String
     * @param list List of objects
     * @return {@link String} representation of the list of objects
     */
    public static <T> String toString(final List<T> list) {
        // The format is '#', the size, then the elements in brackets: a list of "a" and "b" gives
        // "#2[a,b]". An empty list gives "#0]", since '[' is written only before the first
        // element.
        String nullValue = NULL_VALUE;
        if (list == null) {
            return nullValue;
        }
        StringBuilder lines = new StringBuilder();
        lines.append('#').append(list.size());
        final int headerLength = lines.length();
        for (T object : list) {
            // Any text past the header means an element was already written, so a comma separates
            // the next one.
            if (lines.length() > headerLength) {
                lines.append(',');
            } else {
                lines.append('[');
            }
            // A null element prints as "null", unlike the empty string used for a null list.
            lines.append(object);
        }
        lines.append(']');
        return lines.toString();
    }

    /**
     * A String or an empty string if the String value is null
     *
     * @param value
     *        String value
     * @return given {@link String} value or a empty string
     */
    public static String l(final String value) {
        return (value == null ? NULL_VALUE : value);
    }
}
