/*
 * Appends String.format(format, args), then suffix, to sb and returns sb's whole text, including
 * any earlier content.
 */
package unnamed;

public final class NumberFormatHelper {

    public static String appendFormatted(String format, Object[] args, StringBuilder sb, String suffix) {
        sb.append(String.format(format, args));
        sb.append(suffix);
        return sb.toString();
    }
}
