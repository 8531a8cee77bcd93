package com.custom.posa;

import android.app.Dialog;
import android.view.View;

public final class DismissPopupListener implements CustomDialogs.OnClickButtonPopup {
    
    @Override
    public void onClickBtPopup(View v, Dialog dialog) {
	dialog.dismiss();
    }

}
