/*
 * Resets the displayed amount to zero by passing Converti.integerToRelativeDouble(0, 2) to the
 * InitState's POST callback as a response update, when a callback is set.
 */
package com.custom.posa.dao.SolviTec;

import com.custom.posa.utils.Converti;

/**
 * Callback interna: aggiornamento importo a zero
 */
public final class ZeroUpdateRunnable implements Runnable {
    public final SolviTecWrapper.InitState request;

    public ZeroUpdateRunnable(SolviTecWrapper.InitState request) {
        this.request = request;
    }

    @Override
    public final void run() {
        SolviTecWrapper.OnCallBackPOST callback = this.request.callback;
        if (callback != null) {
            // Zero goes through the same conversion used for real amounts, so the callback
            // receives a value in its usual form.
            callback.onCallBackResponseUpdate(Converti.integerToRelativeDouble(0, 2));
        }
    }
}
