package com.custom.posa;

import android.app.Dialog;
import android.view.View;

/**
 * Chiude il popup di forzatura giacenza.
 */
public final class ForceDismissListener implements CustomDialogs.OnClickButtonPopup {
    @Override
    public void onClickBtPopup(View v, Dialog dialog) {
        // Only closes the popup, so the chosen item stays selected.
        dialog.dismiss();
    }
}
