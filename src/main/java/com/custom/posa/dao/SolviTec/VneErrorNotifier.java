/*
 * Turns a VNE response into an error for an InitState's callback: GetVNEErrorString builds the
 * text from the state's activity and the response's mess and operation.
 */
package com.custom.posa.dao.SolviTec;

import com.custom.posa.dao.SolviTec.SolviTecWrapper.InitState;
import com.custom.posa.dao.SolviTec.VNE.VNEResponseStd;

public final class VneErrorNotifier implements Runnable {
    public final InitState owner;
    public final VNEResponseStd response;


    public VneErrorNotifier(InitState d, VNEResponseStd std) {
        owner = d;
        response = std;
    }

    public final void run() {
        // Nothing is built or sent when no callback is set.
        if( owner.callback != null )
            owner.callback.onCallBackError(SolviTecWrapper.GetVNEErrorString(owner.activity, response.mess, response.operation));
    }
}
