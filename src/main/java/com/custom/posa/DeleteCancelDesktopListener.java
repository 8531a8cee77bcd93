/*
 * Cancel action for the delete confirmation on the larger layout; it only dismisses the dialog.
 */
package com.custom.posa;

import android.app.Dialog;
import android.view.View;

public final class DeleteCancelDesktopListener implements CustomDialogs.OnClickButtonPopup {
    @Override
    public final void onClickBtPopup(View v, Dialog alertDialog) {
        alertDialog.dismiss();
    }
}
