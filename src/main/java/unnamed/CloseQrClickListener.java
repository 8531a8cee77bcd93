package unnamed;

import android.view.View;

import com.custom.posa.DematerializedTicketDialog;

/**
 * Close button of the QR code page: like the other end of the QR dialog (reprint on error, or
 * the countdown) the owner gets BUTTON_POSITIVE and the dialog closes.
 * Only the app lambda of the R8 group is kept; the Material ExposedDropdownEndIconDelegate one
 * is a library copy.
 */
public final class CloseQrClickListener implements View.OnClickListener {
    public final DematerializedTicketDialog dialog;
    public final int kind;

    public CloseQrClickListener(DematerializedTicketDialog dialog, int kind) {
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public final void onClick(View v) {
        dialog.hideKeyboard();
        dialog.cancelListener.onClick(dialog, DematerializedTicketDialog.BUTTON_POSITIVE);
        dialog.dismiss();
    }
}
