/*
 * Popup button handler that only closes the dialog it was clicked on.
 */
package com.custom.posa;

import android.app.Dialog;
import android.view.View;

public final class DismissStatusRejectedPopup implements CustomDialogs.OnClickButtonPopup {

    @Override
    public final void onClickBtPopup(View v, Dialog dialog) {
        dialog.dismiss();
    }

}
