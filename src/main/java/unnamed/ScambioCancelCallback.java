package unnamed;

import com.custom.posa.PagamentiActivity;
import com.custom.posa.payments.Payments;

/**
 * Amount exchange with the POS connector ended without a payment (the state passed is false):
 * the payment confirmation is taken back.
 */
public final class ScambioCancelCallback implements Payments.Callback2 {
    public final PagamentiActivity activity;

    public ScambioCancelCallback(PagamentiActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void callbackEnableScambio(boolean stato) {
        activity.confirmed = stato;
    }
}
