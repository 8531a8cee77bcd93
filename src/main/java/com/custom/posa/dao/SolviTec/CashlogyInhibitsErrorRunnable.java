/*
 * UI-thread error report for a CashlogyInitResponse whose command reply was flagged as an error:
 * it sends the inhibits error string to the owner's callback, if one is set.
 */
package com.custom.posa.dao.SolviTec;

import com.custom.posa.R;

public final class CashlogyInhibitsErrorRunnable implements Runnable {
    public final CashlogyInitResponse outer;

    public CashlogyInhibitsErrorRunnable(CashlogyInitResponse cashlogyInitResponse) {
        this.outer = cashlogyInitResponse;
    }

    @Override // java.lang.Runnable
    public final void run() {
        if (this.outer.callback != null) {
            this.outer.callback.onCallBackError(this.outer.activity.getString(R.string.solvitec_error_inhibits));
        }
    }
}
