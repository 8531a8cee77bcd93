/*
 * Forwards to PaymentFieldHelper.appendAndSet with the arguments unchanged.
 */
package unnamed;

import android.widget.EditText;

public final class FieldTextHelper {

    public static void setFieldText(StringBuilder sb, String s, EditText editText) {
        PaymentFieldHelper.appendAndSet(sb, s, editText);
    }
}
