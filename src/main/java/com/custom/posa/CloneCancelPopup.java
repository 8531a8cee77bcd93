/*
 * Cancel handler for the clone confirmation dialog: it only dismisses the dialog and changes
 * nothing.
 */
package com.custom.posa;

import android.app.Dialog;
import android.view.View;

public final class CloneCancelPopup implements CustomDialogs.OnClickButtonPopup {
    public CloneCancelPopup()
    {
    }

    @Override
    public void onClickBtPopup(View v, Dialog customDialog) {
        customDialog.dismiss();
    }
}
