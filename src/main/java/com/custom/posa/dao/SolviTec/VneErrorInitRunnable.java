/*
 * Reports an init failure. The response's message and operation are turned into error text by
 * SolviTecWrapper.GetVNEErrorString, using the init context owner's activity, and sent to its
 * callback when one is set.
 */
package com.custom.posa.dao.SolviTec;

import com.custom.posa.dao.SolviTec.VNE.VNEResponseStd;

public final class VneErrorInitRunnable implements Runnable {

    public final SolviTecWrapper.VneInitResponse.InitContext inner;
    public final VNEResponseStd response_std;

    public VneErrorInitRunnable(SolviTecWrapper.VneInitResponse.InitContext context, VNEResponseStd response)
    {
        inner=context;
        response_std=response;
    }

    @Override
    public void run()
    {
        if (inner.outer.callback != null)
        {
            inner.outer.callback.onCallBackError(SolviTecWrapper.GetVNEErrorString(inner.outer.activity, response_std.mess, response_std.operation));
        }
    }

}
