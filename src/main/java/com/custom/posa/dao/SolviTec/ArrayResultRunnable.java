package com.custom.posa.dao.SolviTec;

/**
 * Passes the context's data unchanged to arrayCallback. Skipped when no callback is set.
 */
public final class ArrayResultRunnable implements Runnable {

    public final SolviTecWrapper.ArrayResultRequest.ArrayContext outer;

    public ArrayResultRunnable(SolviTecWrapper.ArrayResultRequest.ArrayContext arg1)
    {
        outer=arg1;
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
