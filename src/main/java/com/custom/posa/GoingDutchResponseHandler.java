/*
 * Receives the result of the activity's discount spreading and turns the people-count text into
 * divisionCount, which decides how the split proceeds. A false response does nothing. A count
 * below 1 closes the input dialog and falls back to cash, a count from 1 to 149 starts the split
 * directly, and a count of 150 or more first asks for confirmation through ConfirmGoingDutchAction
 * and CancelGoingDutchAction, which both read this handler's fields.
 */
package com.custom.posa;

import android.app.Dialog;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public final class GoingDutchResponseHandler implements PagamentiActivity.OnSpalmaScontiResponse {
    public final PeopleCountInputListener peopleListener;
    public final EditText input;
    public final Dialog dialog;

    public GoingDutchResponseHandler(PeopleCountInputListener peopleListener, EditText input, Dialog dialog) {
        this.peopleListener = peopleListener;
        this.input = input;
        this.dialog = dialog;
    }

    @Override
    public final void onResponse(boolean response) {
        if (response) {
            PagamentiActivity activity = this.peopleListener.paymentListener.activity;
            activity.divisionCount = 0;

            // Text such as "" or "2.5" fails parsing and becomes 0, which takes the cancel branch
            // below.
            try {
                activity.divisionCount = Integer.parseInt(this.input.getText().toString());
            } catch (NumberFormatException e) {
                activity.divisionCount = 0;
            }

            // A count of 200 disables the discount buttons here, and CancelGoingDutchAction turns
            // them back on if the user declines.
            if (activity.divisionCount > 0) {
                PagamentiActivity.setDiscountButtonsEnabled(activity, false);
            }

            if (activity.divisionCount < 1) {
                ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                PagamentiActivity.resetToCash(activity);
                this.dialog.dismiss();
            } else {
                // Large head counts need an explicit confirmation before splitting
                if (activity.divisionCount >= 150) {
                    CustomDialogs.createDialog2Bt(activity, activity.getString(R.string.going_dutch_wait), "", activity.getString(R.string.OK), activity.getString(R.string.Annulla), new ConfirmGoingDutchAction(this), new CancelGoingDutchAction(this));
                } else {
                    activity.resetPagamentiUI();
                    PagamentiActivity.startRomanaSplit(activity, this.dialog);
                }
            }
        }

    }
}
