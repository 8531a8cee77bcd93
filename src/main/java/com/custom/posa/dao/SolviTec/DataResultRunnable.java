/*
 * When run, passes the data of an array data context to its owner's array callback, and does
 * nothing when that callback is null.
 */
package com.custom.posa.dao.SolviTec;

public final class DataResultRunnable implements Runnable {

    public final SolviTecWrapper.ArrayResultRequest.ArrayDataContext outer;

    public DataResultRunnable(SolviTecWrapper.ArrayResultRequest.ArrayDataContext context)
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
