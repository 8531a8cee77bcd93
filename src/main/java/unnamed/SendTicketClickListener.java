package unnamed;

import android.view.View;
import android.widget.AutoCompleteTextView;

import com.custom.posa.DematerializedTicketDialog;

/**
 * "Send" choice: reported to the owner as choice 1 (receipt by e-mail to the address in the
 * search field, read back by the owner through getSelectedEmail); the owner closes the dialog.
 */
public final class SendTicketClickListener implements View.OnClickListener {
    public final DematerializedTicketDialog dialog;
    public final AutoCompleteTextView searchView;

    public SendTicketClickListener(DematerializedTicketDialog dialog, AutoCompleteTextView searchView) {
        this.dialog = dialog;
        this.searchView = searchView;
    }

    @Override
    public final void onClick(View v) {
        dialog.hideKeyboard();
        dialog.cancelListener.onClick(dialog, 1);
    }
}
