/*
 * Closes the dialog it is attached to, and no other state is touched.
 */
package com.custom.posa;

import android.app.Dialog;
import android.view.View;

public final class NoSelectionDismissListener implements CustomDialogs.OnClickButtonPopup {

    @Override
    public final void onClickBtPopup(View view, Dialog dialog){
        dialog.dismiss();
    }
}
