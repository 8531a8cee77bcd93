package unnamed;

import android.view.View;

import com.custom.posa.DematerializedTicketDialog;

/**
 * "QR code" choice: reported to the owner as choice 2 (receipt shown as a QR code); the owner
 * closes the dialog. kind is the lambda index of the R8 group (always ZERO here).
 */
public final class ShowQrClickListener implements View.OnClickListener {
    public final DematerializedTicketDialog dialog;
    public final int kind;

    public ShowQrClickListener(DematerializedTicketDialog dialog, int kind) {
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public final void onClick(View v) {
        dialog.hideKeyboard();
        dialog.cancelListener.onClick(dialog, 2);
    }
}
