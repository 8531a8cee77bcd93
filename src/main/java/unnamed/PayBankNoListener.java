package unnamed;

import com.custom.posa.UtilityFattRiepActivity;

/**
 * "No" of the no-customer notice before a bank-transfer invoice: same as
 * ReceiptDialogClickListener; the AlertDialog closes by itself.
 */
public final class PayBankNoListener extends ReceiptDialogClickListener {

    public PayBankNoListener(UtilityFattRiepActivity activity, boolean fromPreview) {
        super(activity, fromPreview);
    }
}
