/*
 * Popup button callback that only dismisses the dialog it receives.
 */
package com.custom.posa;

import android.app.Dialog;
import android.view.View;

public final class DismissNoServicePopup implements CustomDialogs.OnClickButtonPopup {
    @Override
    public final void onClickBtPopup(View view, Dialog d) {
        d.dismiss();
    }
}
