package com.custom.posa;

import android.app.Dialog;
import android.view.View;

/**
 * Cancel handler for the clone confirmation. It only closes the dialog and saves nothing.
 */
public final class CloneCancelPopup implements CustomDialogs.OnClickButtonPopup {
    @Override
    public final void onClickBtPopup(View v, Dialog dialog) {
        dialog.dismiss();
    }
}
