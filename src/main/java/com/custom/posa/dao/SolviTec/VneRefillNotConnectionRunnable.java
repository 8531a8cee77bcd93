/*
 * Reports the localized not-connected message as an error to the refill callable's callback, if
 * that callback is set.
 */
package com.custom.posa.dao.SolviTec;

import com.custom.posa.R;

public final class VneRefillNotConnectionRunnable implements Runnable {

    public final VneRefillCallable first;

    public VneRefillNotConnectionRunnable(VneRefillCallable callable)
    {
        first=callable;
    }

    @Override
    public void run()
    {
        if (first.callback != null)
        {
            first.callback.onCallBackError(first.activity.getString(R.string.solvitec_not_connection));
        }
    }

}
