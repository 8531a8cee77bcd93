/*
 * Cancel button of the confirmation popup shown for a large people count: it closes that popup,
 * re-enables the discount buttons, returns the payment screen to cash and closes the people-count
 * input dialog held by the handler.
 */
package com.custom.posa;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class CancelGoingDutchAction implements CustomDialogs.OnClickButtonPopup {
    public final GoingDutchResponseHandler handler;

    public CancelGoingDutchAction(GoingDutchResponseHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void onClickBtPopup(View vw, Dialog dialog) {
        dialog.dismiss();
        ((InputMethodManager) this.handler.peopleListener.paymentListener.activity.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        // Undoes the disabling done in GoingDutchResponseHandler, which runs for any positive
        // count before this popup appears.
        PagamentiActivity.setDiscountButtonsEnabled(this.handler.peopleListener.paymentListener.activity, true);
        PagamentiActivity.resetToCash(this.handler.peopleListener.paymentListener.activity);
        this.handler.dialog.dismiss();
    }
}
