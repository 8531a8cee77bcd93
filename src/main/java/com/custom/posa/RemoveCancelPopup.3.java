package com.custom.posa;

import android.app.Dialog;
import android.view.View;

final class RemoveCancelPopup implements CustomDialogs.OnClickButtonPopup {

    RemoveCancelPopup() {

    }

    @Override
    public void onClickBtPopup(View V, Dialog di) {
        // Cancelling a removal only closes the dialog. The provider stays.
        di.dismiss();
    }

}
