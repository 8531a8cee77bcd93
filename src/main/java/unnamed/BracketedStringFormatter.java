package unnamed;

import android.content.res.Resources;

/**
 * Outlined toString/label pieces.
 */
public final class BracketedStringFormatter {

    public static void appendValue(StringBuilder sb, String value, char quote, String next) {
        sb.append(value);
        sb.append(quote);
        sb.append(next);
    }

    public static void appendField(StringBuilder sb, String value, char quote, String next) {
        appendValue(sb, value, quote, next);
    }

    public static String appendLabel(Resources res, int id, StringBuilder sb, String suffix) {
        UrlBuilder.appendResource(res, id, sb, suffix);
        return sb.toString();
    }

    public static String formatLabel(Resources res, int id, StringBuilder sb, String suffix) {
        return appendLabel(res, id, sb, suffix);
    }

    public static String resourceWithSuffix(Resources res, int id, StringBuilder sb, String suffix) {
        return appendLabel(res, id, sb, suffix);
    }
}
