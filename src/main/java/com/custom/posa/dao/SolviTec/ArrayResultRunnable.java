/*
 * When run, passes the data held by an array context to its owner's array callback, and does
 * nothing if that callback is null.
 */
package com.custom.posa.dao.SolviTec;

public final class ArrayResultRunnable implements Runnable {

    public final SolviTecWrapper.ArrayResultRequest.ArrayContext outer;

    public ArrayResultRunnable(SolviTecWrapper.ArrayResultRequest.ArrayContext context)
    {
        outer=context;
    }

    @Override
    public void run()
    {
        if (outer.outer.arrayCallback != null)
        {
            outer.outer.arrayCallback.onCallBackResponse(outer.data);
        }
    }

}
