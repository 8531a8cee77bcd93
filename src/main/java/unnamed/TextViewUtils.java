/*
 * Static alias returning InputChecks.textEquals for the same field and string.
 */
package unnamed;

import android.widget.EditText;

public final class TextViewUtils {

    public static boolean textEquals(EditText editText, String s) {
        return InputChecks.textEquals(editText, s);
    }
}
