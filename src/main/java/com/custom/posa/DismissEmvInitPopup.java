/*
 * Button handler that closes the popup reporting the result of the EMV service initialisation.
 */
package com.custom.posa;

import android.app.Dialog;
import android.view.View;

public final class DismissEmvInitPopup implements CustomDialogs.OnClickButtonPopup {
    @Override
    public final void onClickBtPopup(View v, Dialog popup) {
        popup.dismiss();
    }
}
