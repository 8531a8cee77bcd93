/*
 * A popup button callback that only dismisses the dialog the button belongs to.
 */
package com.custom.posa;

import android.app.Dialog;
import android.view.View;

public final class DialogCloseButtonListener implements CustomDialogs.OnClickButtonPopup {

    @Override
    public final void onClickBtPopup(View it, Dialog dialog) {
        dialog.dismiss();
    }
}
