package com.custom.posa;

import android.app.Dialog;
import android.view.View;

/**
 * Cancel handler for the delete confirmation. It only closes the dialog and changes no data.
 */
public final class RemoveCancelPopup implements CustomDialogs.OnClickButtonPopup {
    @Override
    public final void onClickBtPopup(View v, Dialog dialog) {
        dialog.dismiss();
    }
}
