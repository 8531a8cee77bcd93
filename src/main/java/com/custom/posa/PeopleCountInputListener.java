/*
 * OK button of the people-count dialog: it runs the activity's discount spreading and passes it a
 * GoingDutchResponseHandler, built from this listener, the input field and the dialog, to receive
 * the result.
 */
package com.custom.posa;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

public final class PeopleCountInputListener implements CustomDialogs.OnClickButtonInputPopup {
    public final PaymentTypeClickListener paymentListener;

    public PeopleCountInputListener(PaymentTypeClickListener paymentListener) {
        this.paymentListener = paymentListener;
    }

    @Override
    public final void onClickBtInputPopup(View vw, Dialog dialog, final EditText input) {
        PagamentiActivity.spreadDiscounts(this.paymentListener.activity, new GoingDutchResponseHandler(this, input, dialog));
    }
}
