/*
 * Reports a not-connected error to the init context owner's callback, using the localized
 * solvitec_not_connection text from the owner's activity, and is skipped when no callback is set.
 */
package com.custom.posa.dao.SolviTec;

import com.custom.posa.R;

public final class ConnectionErrorRunnable implements Runnable {

    public final SolviTecWrapper.VneInitResponse.InitContext inner;

    public ConnectionErrorRunnable(SolviTecWrapper.VneInitResponse.InitContext context)
    {
        inner=context;
    }

    @Override
    public void run()
    {
        if (inner.outer.callback != null)
        {
            inner.outer.callback.onCallBackError(inner.outer.activity.getString(R.string.solvitec_not_connection));
        }
    }

}
