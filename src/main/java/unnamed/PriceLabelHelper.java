/*
 * Passes its arguments unchanged to StringAppender.setPriceText; PaymentFieldHelper.setAmountText
 * does the same forwarding.
 */
package unnamed;

import android.widget.TextView;

import com.custom.posa.dao.Impostazioni;

public final class PriceLabelHelper {

    public static void setPriceText(Impostazioni impostazioni, StringBuilder sb, TextView textView) {
        StringAppender.setPriceText(impostazioni, sb, textView);
    }
}
