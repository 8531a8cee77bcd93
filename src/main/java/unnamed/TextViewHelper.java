/*
 * Static alias forwarding its three arguments unchanged to PaymentFieldHelper.appendAndSet.
 */
package unnamed;

import android.widget.EditText;

public final class TextViewHelper {

    public static void appendAndSetText(StringBuilder sb, String s, EditText editText) {
        PaymentFieldHelper.appendAndSet(sb, s, editText);
    }
}
