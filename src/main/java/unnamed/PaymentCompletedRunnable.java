package unnamed;

import android.util.Pair;

import co.belvino.os.model.Payment;

import com.custom.android.app2pay.Nexi;
import com.custom.printing.dao.CPayPrint;

/**
 * Last receipt of a completed payment: reported as completed with the payment and its receipt
 * (the Pair that PagamentiActivity's payment result reads).
 */
public final class PaymentCompletedRunnable implements Runnable {
    public final Nexi nexi;
    public final Payment payment;
    public final CPayPrint cPayPrint;

    public PaymentCompletedRunnable(Nexi nexi, Payment payment, CPayPrint cPayPrint) {
        this.nexi = nexi;
        this.payment = payment;
        this.cPayPrint = cPayPrint;
    }

    @Override
    public final void run() {
        nexi.paymentResult.onPaymentCompleted(true, new Pair<Payment, CPayPrint>(payment, cPayPrint));
    }
}
