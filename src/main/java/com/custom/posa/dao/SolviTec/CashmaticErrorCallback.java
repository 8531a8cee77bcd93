/*
 * Reports a failed Cashmatic response to the POST callback as one error text built from the label,
 * the response message and its code. Nothing happens when no callback is set.
 */
package com.custom.posa.dao.SolviTec;

import com.custom.posa.R;
import com.custom.posa.dao.SolviTec.CashmaticAPI.CashmaticResponse;

import unnamed.TextWrapper;

public final class CashmaticErrorCallback implements Runnable {
    public final CashmaticLoginContext namedContext;
    public final CashmaticResponse namedResponse;

    public CashmaticErrorCallback(CashmaticLoginContext cashmaticLoginContext, CashmaticResponse cashmaticResponse) {
        this.namedContext = cashmaticLoginContext;
        this.namedResponse = cashmaticResponse;
    }

    @Override
    public final void run() {
        // The callback is read once into a local, so the null check and the call use the same
        // reference.
        SolviTecWrapper.OnCallBackPOST onCallBackPOST = this.namedContext.outer.callback;
        if (onCallBackPOST != null) {
            // The text ends in message and code, e.g. "... Busy (codice 5)". The label comes from
            // the solvitec_error resource.
            StringBuilder builder = new StringBuilder();
            TextWrapper.appendResource(this.namedContext.outer.activity, R.string.solvitec_error, builder, ":\n");
            builder.append(this.namedResponse.message);
            builder.append(" (codice ");
            builder.append(this.namedResponse.code);
            builder.append(")");
            onCallBackPOST.onCallBackError(builder.toString());
        }
    }
}
