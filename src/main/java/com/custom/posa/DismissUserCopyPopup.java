/*
 * Button handler that closes the warning popup shown when the user copy option is switched on.
 */
package com.custom.posa;

import android.app.Dialog;
import android.view.View;

public final class DismissUserCopyPopup implements CustomDialogs.OnClickButtonPopup {
    @Override
    public final void onClickBtPopup(View v, Dialog popup) {
        popup.dismiss();
    }
}
