/*
 * Dismisses the dialog and nothing else; removeItem uses it for its No button.
 */
package com.custom.posa;

import android.app.Dialog;
import android.view.View;

final class RemoveCancelListener implements CustomDialogs.OnClickButtonPopup {
    public final void onClickBtPopup(View v, Dialog dialog){
        dialog.dismiss();
    }
}
