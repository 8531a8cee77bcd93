/*
 * Makes the same VNE error report as VneErrorNotifier, but takes the callback and activity from a
 * ConnectionContext; GetVNEErrorString builds the text from the response's mess and operation.
 */
package com.custom.posa.dao.SolviTec;

import com.custom.posa.dao.SolviTec.VNE.VNEResponseStd;

public final class VneErrorReporter implements Runnable {
    public final ConnectionContext owner;
    public final VNEResponseStd response;

    public VneErrorReporter(ConnectionContext f, VNEResponseStd std) {
        owner = f;
        response = std;
    }

    public final void run() {
        if( owner.callback != null )
            owner.callback.onCallBackError(SolviTecWrapper.GetVNEErrorString(owner.activity, response.mess, response.operation));
    }
}
