package unnamed;

import com.custom.posa.DematerializedTicketDialog;

/**
 * End of the QR code countdown: the QR dialog closes as with its close button.
 */
public final class DialogTimeoutRunnable implements Runnable {
    public final DematerializedTicketDialog dialog;

    public DialogTimeoutRunnable(DematerializedTicketDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        new CloseQrClickListener(dialog, DematerializedTicketDialog.ZERO).onClick(null);
    }
}
