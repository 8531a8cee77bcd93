package com.custom.posa;

import android.app.Dialog;
import android.view.View;

/**
 * Popup button action that only closes the dialog; used as the "No" answer.
 */
public final class DismissPopupListener implements CustomDialogs.OnClickButtonPopup {
    @Override
    public void onClickBtPopup(View v, Dialog dialog) {
        dialog.dismiss();
    }
}
