package com.custom.posa;

import android.app.Dialog;
import android.view.View;

/**
 * Popup button handler that only dismisses its dialog and changes nothing else.
 */
public final class DismissRoundedFwErrorPopup implements CustomDialogs.OnClickButtonPopup {
    @Override
    public final void onClickBtPopup(View vw, final Dialog dialog) {
        dialog.dismiss();
    }
}
