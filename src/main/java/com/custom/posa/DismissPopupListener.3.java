package com.custom.posa;

import android.app.Dialog;
import android.view.View;

/**
 * Only closes the dialog. Used as the negative button where nothing else must happen.
 */
public final class DismissPopupListener implements CustomDialogs.OnClickButtonPopup {
    @Override
    public final void onClickBtPopup(View v, Dialog dialog) {
        dialog.dismiss();
    }
}
