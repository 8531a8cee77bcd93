/*
 * Popup button handler that does nothing except dismiss the dialog it belongs to.
 */
package com.custom.posa;

import android.app.Dialog;
import android.view.View;

public final class CloseDialogTap implements CustomDialogs.OnClickButtonPopup {

    @Override
    public final void onClickBtPopup(View v, Dialog dialog) {
        dialog.dismiss();
    }

}
