/*
 * Popup button callback that only dismisses the popup it was pressed in, used as a cancel action.
 */
package com.custom.fidelity;

import android.app.Dialog;
import android.view.View;

import com.custom.posa.CustomDialogs;

/**
 * Listener to close popup.
 */
public final class DismissPopupListener implements CustomDialogs.OnClickButtonPopup {
    @Override
    public final void onClickBtPopup(View v, Dialog popup) {
        popup.dismiss();
    }
}
