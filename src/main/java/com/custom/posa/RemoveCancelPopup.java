/*
 * Cancel handler for the delete confirmation dialog: it only dismisses the dialog, so no voucher
 * is deleted.
 */
package com.custom.posa;

import android.app.Dialog;
import android.view.View;

public final class RemoveCancelPopup implements CustomDialogs.OnClickButtonPopup {
    public RemoveCancelPopup()
    {
    }

    @Override
    public void onClickBtPopup(View v, Dialog customDialog) {
        customDialog.dismiss();    }
}
