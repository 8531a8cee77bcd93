/*
 * Posted to the UI thread by CashlogyValuesInitResponse when the check reply is flagged as an
 * error. It sends the inhibits error string to the callback, if one is set.
 */
package com.custom.posa.dao.SolviTec;

import com.custom.posa.R;

public final class CashlogyValuesErrorRunnable implements Runnable {
    public final CashlogyValuesInitResponse outer;

    public CashlogyValuesErrorRunnable(CashlogyValuesInitResponse cashlogyValuesInitResponse) {
        this.outer = cashlogyValuesInitResponse;
    }

    @Override // java.lang.Runnable
    public final void run() {
        if (this.outer.callback != null) {
            this.outer.callback.onCallBackError(this.outer.activity.getString(R.string.solvitec_error_inhibits));
        }
    }
}
