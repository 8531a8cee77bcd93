package com.custom.posa;

import android.app.Dialog;
import android.view.View;

public final class DismissDialogListener implements CustomDialogs.OnClickButtonPopup {
    @Override
    public void onClickBtPopup(View viewc, Dialog dialog) {
        dialog.dismiss();
    }
}
