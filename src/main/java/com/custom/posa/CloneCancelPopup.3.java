package com.custom.posa;

import android.app.Dialog;
import android.view.View;

final class CloneCancelPopup implements CustomDialogs.OnClickButtonPopup {

    @Override
    public void onClickBtPopup(View V, Dialog di) {
        // Cancelling a clone only closes the dialog. Nothing is saved.
        di.dismiss();
    }

}
