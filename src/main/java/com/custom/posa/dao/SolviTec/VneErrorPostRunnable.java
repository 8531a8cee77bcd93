/*
 * Builds error text with GetVNEErrorString from a standard response's message and operation, using
 * the refill callable's activity. It sends that text to the callable's callback, and skips this
 * when the callback is null.
 */
package com.custom.posa.dao.SolviTec;

import com.custom.posa.dao.SolviTec.VNE.VNEResponseStd;

public final class VneErrorPostRunnable implements Runnable {

    public final VneRefillCallable first;
    public final VNEResponseStd response_std;

    public VneErrorPostRunnable(VneRefillCallable callable, VNEResponseStd response)
    {
        first=callable;
        response_std=response;
    }

    @Override
    public void run()
    {
        if (first.callback != null)
        {
            first.callback.onCallBackError(SolviTecWrapper.GetVNEErrorString(first.activity, response_std.mess, response_std.operation));
        }
    }

}
