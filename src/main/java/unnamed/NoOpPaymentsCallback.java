/*
 * Payments callback that ignores every call to callbackEnableScambio.
 */
package unnamed;

import com.custom.posa.payments.Payments;

public final class NoOpPaymentsCallback implements Payments.Callback2 {

    @Override
    public final void callbackEnableScambio(boolean value) {}
}
