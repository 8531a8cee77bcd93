package unnamed;

import android.app.AlertDialog;

import com.custom.posa.UtilityFattRiepActivity;

/**
 * "No" of the no-customer notice before a cash invoice: same as ReceiptDialogClickListener; the
 * AlertDialog closes by itself (the payment dialog was already dismissed).
 */
public final class PayCashNoListener extends ReceiptDialogClickListener {
    public final AlertDialog paymentDialog;

    public PayCashNoListener(AlertDialog paymentDialog, UtilityFattRiepActivity activity, boolean fromPreview) {
        super(activity, fromPreview);
        this.paymentDialog = paymentDialog;
    }
}
