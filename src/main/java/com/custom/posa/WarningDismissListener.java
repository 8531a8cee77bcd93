/*
 * Popup button callback that only dismisses the dialog; used for the low-stock warning.
 */
package com.custom.posa;

import android.app.Dialog;
import android.view.View;

/**
 * Chiude il popup di avviso.
 */
public final class WarningDismissListener implements CustomDialogs.OnClickButtonPopup {
    @Override
    public void onClickBtPopup(View v, Dialog dialog) {
        dialog.dismiss();
    }
}
