/*
 * When run, calls onCallBackResponse on the open-port context owner's callback, and skips the call
 * if no callback is set.
 */
package com.custom.posa.dao.SolviTec;

public final class ResponseRunnable implements Runnable {

    public final SolviTecWrapper.VneOpenPortResponse.InitContext inner;

    public ResponseRunnable(SolviTecWrapper.VneOpenPortResponse.InitContext context)
    {
        inner=context;
    }

    @Override
    public void run()
    {
        if (inner.outer.callback != null)
        {
            inner.outer.callback.onCallBackResponse();
        }
    }

}
