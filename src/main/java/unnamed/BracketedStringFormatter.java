/*
 * Two small string-building helpers that append to a caller's StringBuilder.
 */
package unnamed;

import android.content.res.Resources;

/**
 * Outlined toString/label pieces.
 */
public final class BracketedStringFormatter {

    /**
     * Appends value, then the quote character, then next, in that order.
     */
    public static void appendValue(StringBuilder sb, String value, char quote, String next) {
        sb.append(value);
        sb.append(quote);
        sb.append(next);
    }

    /**
     * Lets UrlBuilder append the resource text, then returns everything the builder holds.
     */
    public static String appendLabel(Resources res, int id, StringBuilder sb, String suffix) {
        UrlBuilder.appendResource(res, id, sb, suffix);
        return sb.toString();
    }
}
