package unnamed;

import android.widget.EditText;

/**
 * Outlined text comparisons on input fields.
 */
public final class InputChecks {

    public static boolean textEquals(EditText editText, String s) {
        return editText.getText().toString().equals(s);
    }

    public static boolean isTextEqual(EditText editText, String s) {
        return textEquals(editText, s);
    }

    public static boolean check(EditText editText, String s) {
        return textEquals(editText, s);
    }

    public static boolean isBlank(EditText editText, String s) {
        return textEquals(editText, s);
    }

    public static boolean isEmpty(EditText editText, String s) {
        return textEquals(editText, s);
    }

    public static boolean isEmptyOrDefault(EditText editText, String s) {
        return textEquals(editText, s);
    }

    public static boolean isEmptyText(EditText editText, String s) {
        return textEquals(editText, s);
    }

    public static String formatAmount(String prefix, long value) {
        return prefix + value;
    }

    public static String formatPrice(String prefix, long value) {
        return formatAmount(prefix, value);
    }

    public static String buildIdFilter(String prefix, long value) {
        return formatAmount(prefix, value);
    }
}
