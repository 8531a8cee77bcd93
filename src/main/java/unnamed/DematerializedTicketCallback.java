package unnamed;

import android.content.DialogInterface;

import com.custom.posa.PagamentiActivity;

/**
 * End of the QR code dialog shown after a dematerialized receipt: the payment screen is no
 * longer blocked.
 */
public final class DematerializedTicketCallback implements DialogInterface.OnClickListener {
    public final PagamentiActivity activity;

    public DematerializedTicketCallback(PagamentiActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.isPaymentBlocked = false;
    }
}
