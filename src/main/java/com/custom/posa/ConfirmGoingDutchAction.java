/*
 * OK button of the large-count confirmation popup: it closes that popup and starts the split,
 * passing along the people-count input dialog, which is still open.
 */
package com.custom.posa;

import android.app.Dialog;
import android.view.View;

public final class ConfirmGoingDutchAction implements CustomDialogs.OnClickButtonPopup {
    public final GoingDutchResponseHandler handler;

    public ConfirmGoingDutchAction(GoingDutchResponseHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void onClickBtPopup(View vw, Dialog dialog) {
        dialog.dismiss();
        PagamentiActivity.startRomanaSplit(this.handler.peopleListener.paymentListener.activity, this.handler.dialog);
    }
}
