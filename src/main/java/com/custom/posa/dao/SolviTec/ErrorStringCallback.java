/*
 * Reports the generic solvitec_error_string0 text through the cashbox error context's outer
 * callback, which is called without a null check and must be set.
 */
package com.custom.posa.dao.SolviTec;

import com.custom.posa.R;

public final class ErrorStringCallback implements Runnable {
    public final CashboxErrorContext namedContext;

    public ErrorStringCallback(CashboxErrorContext cashboxErrorContext) {
        this.namedContext = cashboxErrorContext;
    }

    @Override
    public final void run() {
        CashboxErrorContext cashboxErrorContext = this.namedContext;
        cashboxErrorContext.outer.callback.onCallBackError(cashboxErrorContext.outer.activity.getString(R.string.solvitec_error_string0));
    }
}
