package com.custom.posa;

import android.app.Dialog;
import android.view.View;

/**
 * Closes the popup and does nothing else; the clicked view is ignored.
 */
public final class DismissPopupClickListener implements CustomDialogs.OnClickButtonPopup {

    @Override
    public void onClickBtPopup(View v, Dialog dialog) {
        dialog.dismiss();
    }

}
