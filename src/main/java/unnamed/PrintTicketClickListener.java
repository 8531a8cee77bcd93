package unnamed;

import android.view.View;

import com.custom.posa.DematerializedTicketDialog;

/**
 * "Print" choice: reported to the owner as choice 0 (paper receipt); the owner closes the dialog.
 */
public final class PrintTicketClickListener implements View.OnClickListener {
    public final DematerializedTicketDialog dialog;

    public PrintTicketClickListener(DematerializedTicketDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.hideKeyboard();
        dialog.cancelListener.onClick(dialog, 0);
    }
}
