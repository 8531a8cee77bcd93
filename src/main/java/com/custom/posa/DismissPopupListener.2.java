package com.custom.posa;

import android.app.Dialog;
import android.view.View;

/**
 * Popup button that only closes its popup and changes nothing else.
 */
public final class DismissPopupListener implements CustomDialogs.OnClickButtonPopup {
    @Override
    public final void onClickBtPopup(View view, Dialog dialog) {
        dialog.dismiss();
    }
}
