package unnamed;

import android.content.DialogInterface;

import com.custom.posa.DematerializedTicketDialog;
import com.custom.posa.PagamentiActivity;
import com.custom.posa.StaticState;
import com.custom.posa.onOneClick;

/**
 * Receipt-type choice of PagamentiActivity's confirm button (the same codes as
 * CassaDialogClickListener): -1 cancels and the payment stays open; 0 is a paper receipt; 1 a
 * dematerialized receipt sent to the e-mail in the dialog; 2 a dematerialized receipt shown as a
 * QR code, which blocks the screen until that dialog ends. The chosen customer goes on the
 * receipt, the dialog closes and the payment is concluded. The activity is the dialog's context.
 */
public final class DematerializedTicketListener implements DialogInterface.OnClickListener {
    /** The confirm button listener that opened the dialog. */
    public final onOneClick owner;

    public DematerializedTicketListener(onOneClick owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        DematerializedTicketDialog dialog = (DematerializedTicketDialog) dialogInterface;
        PagamentiActivity activity = (PagamentiActivity) dialog.context;
        if (which == DialogInterface.BUTTON_POSITIVE) {
            activity.enableAllPaymentControls();
            return;
        }
        if (dialog.getCliente() != null) {
            StaticState.ScontrinoCorrente.setCliente(dialog.getCliente());
        }
        if (which == 1) {
            StaticState.ScontrinoCorrente.setDemaEmail(dialog.getSelectedEmail());
            activity.enabledFlag = true;
        } else if (which == 2) {
            activity.enabledFlag = true;
            activity.isPaymentBlocked = true;
        }
        dialog.dismiss();
        PagamentiActivity.concludiPagamento(activity);
    }
}
