package unnamed;

import android.app.Dialog;
import android.view.View;

import com.custom.fidelity.FidelityDialogListener;
import com.custom.posa.CustomDialogs;

/**
 * Exit of the customer choice list: closes the list and the fidelity dialog.
 */
public final class CustomerSelectCancelListener implements CustomDialogs.OnClickButtonPopup {
    public final FidelityDialogListener listener;

    public CustomerSelectCancelListener(FidelityDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onClickBtPopup(View v, Dialog dialog) {
        dialog.dismiss();
        listener.dialog.dismiss();
    }
}
