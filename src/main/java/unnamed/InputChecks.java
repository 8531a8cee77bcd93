/*
 * Static string checks and joins on field text, with no state.
 */
package unnamed;

import android.widget.EditText;

/**
 * Outlined text comparisons on input fields.
 */
public final class InputChecks {

    public static boolean textEquals(EditText editText, String s) {
        return editText.getText().toString().equals(s);
    }

    /**
     * Same comparison as textEquals; the result depends only on the s passed.
     */
    public static boolean isEmptyText(EditText editText, String s) {
        return textEquals(editText, s);
    }

    public static String concat(String prefix, long value) {
        // For example, concat("n", 42L) gives "n42".
        return prefix + value;
    }
}
