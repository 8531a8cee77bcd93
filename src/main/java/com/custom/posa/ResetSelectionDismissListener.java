/*
 * Popup button handler that closes the dialog and then resets TavoliActivity.lockedTableId to -1.
 */
package com.custom.posa;

import android.app.Dialog;
import android.view.View;

public final class ResetSelectionDismissListener implements CustomDialogs.OnClickButtonPopup {
    
    @Override
    public void onClickBtPopup(View v, Dialog dialog) {
        dialog.dismiss();
        TavoliActivity.lockedTableId = -1;
    }

}
