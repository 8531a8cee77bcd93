/*
 * When the popup button is pressed, confirms the payment through PagamentiActivity and dismisses
 * the popup only after confirmaPagamento returns.
 */
package com.custom.posa;

import android.app.Dialog;
import android.view.View;

public final class PagamentiConfirmPopupListener implements CustomDialogs.OnClickButtonPopup {

    public final PagamentiActivity activity;

    public PagamentiConfirmPopupListener(PagamentiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClickBtPopup(View currentView, Dialog currentDialog) {
        int i = PagamentiActivity.ZERO_VALUE;
        activity.confermaPagamento();
        currentDialog.dismiss();
    }
}
