/*
 * Popup button handler whose only action is dismissing the dialog handed to the callback.
 */
package com.custom.posa;

import android.app.Dialog;
import android.view.View;

public final class DismissPopupClickListener3 implements CustomDialogs.OnClickButtonPopup {

    @Override
    public void onClickBtPopup(View v, Dialog dialog) {
        dialog.dismiss();
    }

}
