/*
 * Stateless static helpers that append text to a caller's StringBuilder and show or return the
 * result, or forward to StringAppender.
 */
package unnamed;

import android.widget.EditText;
import android.widget.TextView;

import com.custom.posa.PagamentiActivity;
import com.custom.posa.dao.Impostazioni;

/**
 * Outlined helpers of the payment screens and lists.
 */
public final class PaymentFieldHelper {

    public static void appendAndSetText(StringBuilder sb, String s, TextView textView) {
        StringAppender.appendAndSetText(sb, s, textView);
    }

    public static void appendAndSet(StringBuilder sb, String s, EditText editText) {
        // An EditText is a TextView, so this reuses the TextView overload above.
        appendAndSetText(sb, s, editText);
    }

    public static void setAmountText(Impostazioni impostazioni, StringBuilder sb, TextView textView) {
        StringAppender.setPriceText(impostazioni, sb, textView);
    }

    /**
     * Highlights the payment type of the field and puts the cursor at the end of its text.
     */
    public static void focusField(PagamentiActivity activity, int paymentId, EditText editText) {
        activity.setColorImagePayment(paymentId);
        // The selection index equals the text length, so the cursor lands after the last
        // character; for empty text it is 0.
        editText.setSelection(editText.getText().length());
    }

    public static String abbreviate(String s, int start, int end, StringBuilder sb, String suffix) {
        // Needs 0 <= start <= end <= s.length(), or substring throws; e.g. "Espresso", 0, 3 with
        // an empty sb and suffix "." returns "Esp.".
        sb.append(s.substring(start, end));
        sb.append(suffix);
        return sb.toString();
    }

    public static String substringWithSuffix(String s, int start, int end, StringBuilder sb, String suffix) {
        return abbreviate(s, start, end, sb, suffix);
    }

    public static String concat(String a, String b, String c, String d) {
        return a + b + c + d;
    }

    /**
     * (to - from) * fraction + start.
     */
    public static float interpolate(float to, float from, float fraction, float start) {
        // Example: to 10, from 4, fraction 0.5, start 4 gives 6 * 0.5 + 4 = 7; fraction 0 returns
        // start.
        return (to - from) * fraction + start;
    }
}
