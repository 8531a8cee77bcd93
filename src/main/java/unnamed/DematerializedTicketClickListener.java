package unnamed;

import android.view.View;

import com.custom.posa.DematerializedTicketDialog;

public final class DematerializedTicketClickListener implements View.OnClickListener {
    public final DematerializedTicketDialog dialog;

    /**
     * Hides the keyboard, reports a positive-button click (-1) to cancelListener while the dialog
     * is still showing, then dismisses it.
     */
    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        DematerializedTicketDialog dematerializedTicketDialog = this.dialog;
        dematerializedTicketDialog.hideKeyboard();
        dematerializedTicketDialog.cancelListener.onClick(dematerializedTicketDialog, -1);
        dematerializedTicketDialog.dismiss();
    }

    public DematerializedTicketClickListener(DematerializedTicketDialog dematerializedTicketDialog) {
        this.dialog = dematerializedTicketDialog;
    }
}
