/*
 * Button listener that only dismisses its dialog; cloneItem's cancel button uses it.
 */
package com.custom.posa;

import android.app.Dialog;
import android.view.View;

class CancelPopupListener implements CustomDialogs.OnClickButtonPopup {
    @Override
    public void onClickBtPopup(View v, Dialog d) {
        d.dismiss();
    }
}
