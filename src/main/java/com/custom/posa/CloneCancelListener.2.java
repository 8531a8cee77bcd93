package com.custom.posa;

import android.app.Dialog;
import android.view.View;

/**
 * The "No" button of the clone dialog only closes it, so no copy is saved.
 */
final class CloneCancelListener implements CustomDialogs.OnClickButtonPopup {
    public final void onClickBtPopup(View v, Dialog dialog){
        dialog.dismiss();
    }
}
