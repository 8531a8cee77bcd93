/*
 * Button handler that closes the popup it is given; the settings screen uses it for the
 * missing-fields alert.
 */
package com.custom.posa;

import android.app.Dialog;
import android.view.View;

public final class DismissAlertPopup implements CustomDialogs.OnClickButtonPopup {
    @Override
    public final void onClickBtPopup(View v, Dialog popup) {
        popup.dismiss();
    }
}
