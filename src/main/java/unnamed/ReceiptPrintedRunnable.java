package unnamed;

import co.belvino.os.model.Payment;

import com.custom.android.app2pay.Nexi;
import com.custom.printing.dao.CPayPrint;

/**
 * The receipt of a payment that is neither completed nor cancelled was printed: the payment is
 * reported as not completed.
 */
public final class ReceiptPrintedRunnable implements Runnable {
    public final Nexi nexi;
    public final Payment payment;
    public final CPayPrint cPayPrint;

    public ReceiptPrintedRunnable(Nexi nexi, Payment payment, CPayPrint cPayPrint) {
        this.nexi = nexi;
        this.payment = payment;
        this.cPayPrint = cPayPrint;
    }

    @Override
    public final void run() {
        Nexi.notifyPaymentNotCompleted(nexi, payment);
    }
}
