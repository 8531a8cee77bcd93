package com.custom.posa;

import android.app.Dialog;
import android.view.View;

/**
 * Closes the popup; the clicked view is ignored.
 */
public final class PopupDismissListener implements CustomDialogs.OnClickButtonPopup {
    @Override
    public void onClickBtPopup(View v, Dialog dialog) {
        dialog.dismiss();
    }
}
