/*
 * Holds a payment outcome and its response. When run, it passes both to the terminal's
 * paymentResult listener, on whichever thread executes this Runnable.
 */
package unnamed;

import com.custom.PosExternal.PoSP17;
import com.custom.PosExternal.PoSP17Response;

public final class PaymentCompletionRunner implements Runnable
{
    public final PoSP17 terminal;
    public final boolean success;
    public final PoSP17Response response;

    public PaymentCompletionRunner(PoSP17 terminal, boolean success, PoSP17Response response)
    {
        this.terminal = terminal;
        this.success = success;
        this.response = response;
    }

    @Override
    public final void run()
    {
        this.terminal.paymentResult.onPaymentCompleted(this.success, this.response);
    }
}
