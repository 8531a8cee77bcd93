/*
 * Reports an inhibits error to the Cashmatic login context's callback, using the HTTP status last
 * recorded in SolviTecCashmatic.testUtils. The task does nothing when no callback is set.
 */
package com.custom.posa.dao.SolviTec;

import com.custom.posa.R;
import com.custom.posa.StaticState;

import unnamed.TextWrapper;

public final class InhibitsStatusTask implements Runnable {
    public final CashmaticLoginContext namedContext;

    public InhibitsStatusTask(CashmaticLoginContext cashmaticLoginContext) {
        this.namedContext = cashmaticLoginContext;
    }

    @Override
    public final void run() {
        if (this.namedContext.outer.callback != null) {
            boolean scanning = StaticState.scanning;
            // Status 0 gives the plain solvitec_error_inhibits text. Any other status is appended
            // after the label and a space; for example, 500 gives the label followed by " 500".
            if (SolviTecCashmatic.testUtils.getStatusHTTP() == 0) {
                this.namedContext.outer.callback.onCallBackError(this.namedContext.outer.activity.getString(R.string.solvitec_error_inhibits));
            } else {
                SolviTecWrapper.OnCallBackPOST onCallBackPOST = this.namedContext.outer.callback;
                StringBuilder builder = new StringBuilder();
                TextWrapper.appendResource(this.namedContext.outer.activity, R.string.solvitec_error_inhibits, builder, " ");
                builder.append(SolviTecCashmatic.testUtils.getStatusHTTP());
                onCallBackPOST.onCallBackError(builder.toString());
            }
        }
    }
}
