/*
 * Popup button handler that sets TavoliActivity.lockedTableId back to -1, then closes the dialog.
 */
package com.custom.posa;

import android.app.Dialog;
import android.view.View;

public final class ResetSelectionDismissListener3 implements CustomDialogs.OnClickButtonPopup {
    
    @Override
    public void onClickBtPopup(View v, Dialog dialog) {
        TavoliActivity.lockedTableId = -1;
        dialog.dismiss();
    }

}
