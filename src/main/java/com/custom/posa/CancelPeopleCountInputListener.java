/*
 * Cancel button of the people-count input dialog: it toggles the soft keyboard, returns the
 * payment screen to cash and closes the dialog, so the split set up by PaymentTypeClickListener is
 * abandoned.
 */
package com.custom.posa;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public final class CancelPeopleCountInputListener implements CustomDialogs.OnClickButtonInputPopup {
    public final PaymentTypeClickListener paymentListener;

    public CancelPeopleCountInputListener(PaymentTypeClickListener paymentListener) {
        this.paymentListener = paymentListener;
    }

    @Override
    public final void onClickBtInputPopup(View vw, Dialog dialog, final EditText input) {
        ((InputMethodManager)this.paymentListener.activity.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        // Discount buttons need no re-enabling here, because they are disabled only after a count
        // is confirmed.
        PagamentiActivity.resetToCash(this.paymentListener.activity);
        dialog.dismiss();
    }
}
