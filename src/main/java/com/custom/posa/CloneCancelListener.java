/*
 * Cancel action for the clone confirmation dialog; it only dismisses the dialog.
 */
package com.custom.posa;

import android.app.Dialog;
import android.view.View;

public final class CloneCancelListener implements CustomDialogs.OnClickButtonPopup {
    @Override
    public final void onClickBtPopup(View v, Dialog alertDialog) {
        alertDialog.dismiss();
    }
}
