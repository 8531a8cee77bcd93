/*
 * Hands its three arguments unchanged to StringAppender.setPriceText, exactly like
 * PriceLabelHelper.setPriceText does.
 */
package unnamed;

import android.widget.TextView;

import com.custom.posa.dao.Impostazioni;

public final class PriceTextHelper {

    public static void setWithCurrency(Impostazioni impostazioni, StringBuilder sb, TextView textView) {
        StringAppender.setPriceText(impostazioni, sb, textView);
    }
}
