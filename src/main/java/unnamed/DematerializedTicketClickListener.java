package unnamed;

import android.content.DialogInterface;
import android.view.View;

import com.custom.posa.DematerializedTicketDialog;

public final class DematerializedTicketClickListener implements View.OnClickListener {
    public final DematerializedTicketDialog dialog;

    /**
     * Hides the keyboard, reports a positive-button click to cancelListener while the dialog
     * is still showing, then dismisses it.
     */
    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        dialog.hideKeyboard();
        dialog.cancelListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
        dialog.dismiss();
    }

    public DematerializedTicketClickListener(DematerializedTicketDialog dematerializedTicketDialog) {
        this.dialog = dematerializedTicketDialog;
    }
}
