/*
 * Turns a standard response's message and operation into error text with
 * SolviTecWrapper.GetVNEErrorString, using the context's activity. It reports that text to the
 * not-connected context's callback, if one is set.
 */
package com.custom.posa.dao.SolviTec;

import com.custom.posa.dao.SolviTec.VNE.VNEResponseStd;

public final class OperationErrorRunnable implements Runnable {

    public final SolviTecWrapper.NotConnectedContext outer;
    public final VNEResponseStd response_std;

    public OperationErrorRunnable(SolviTecWrapper.NotConnectedContext context, VNEResponseStd response)
    {
        outer=context;
        response_std=response;
    }

    @Override
    public void run()
    {
        if (outer.callback != null)
        {
            outer.callback.onCallBackError(SolviTecWrapper.GetVNEErrorString(outer.activity, response_std.mess, response_std.operation));
        }
    }

}
