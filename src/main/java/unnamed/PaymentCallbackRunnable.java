package unnamed;

import co.belvino.os.model.Payment;

import com.custom.android.app2pay.Nexi;

/**
 * Reports the payment as not completed (Nexi.notifyPaymentNotCompleted); kind is the lambda
 * index of the R8 group.
 */
public final class PaymentCallbackRunnable implements Runnable {
    public final int kind;
    public final Nexi nexi;
    public final Payment payment;

    public PaymentCallbackRunnable(int kind, Nexi nexi, Payment payment) {
        this.kind = kind;
        this.nexi = nexi;
        this.payment = payment;
    }

    @Override
    public final void run() {
        Nexi.notifyPaymentNotCompleted(nexi, payment);
    }
}
