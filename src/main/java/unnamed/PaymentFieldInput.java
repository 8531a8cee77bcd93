/*
 * Forwards to PaymentFieldHelper.focusField, which highlights the payment type and moves the
 * cursor to the text end.
 */
package unnamed;

import android.widget.EditText;

import com.custom.posa.PagamentiActivity;

public final class PaymentFieldInput {

    public static void focusField(PagamentiActivity activity, int paymentId, EditText editText) {
        PaymentFieldHelper.focusField(activity, paymentId, editText);
    }
}
