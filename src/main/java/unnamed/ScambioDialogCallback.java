package unnamed;

import android.app.Dialog;

import com.custom.posa.PagamentiActivity;
import com.custom.posa.payments.Payments;

/**
 * Keeps the POS connector waiting dialog as the activity's current dialog.
 */
public final class ScambioDialogCallback implements Payments.Callback3 {
    public final PagamentiActivity activity;

    public ScambioDialogCallback(PagamentiActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void callbackDialogView(Dialog output) {
        activity.dialogCorrente = output;
    }
}
