/*
 * Shows the localized vne_open_port_success text as an info message on the open-port context
 * owner's callback, and does nothing when that callback is null.
 */
package com.custom.posa.dao.SolviTec;

import com.custom.posa.R;

public final class OpenPortSuccessRunnable implements Runnable {

    public final SolviTecWrapper.VneOpenPortResponse.InitContext inner;

    public OpenPortSuccessRunnable(SolviTecWrapper.VneOpenPortResponse.InitContext context)
    {
        inner=context;
    }

    @Override
    public void run()
    {
        if (inner.outer.callback != null)
        {
            inner.outer.callback.onCallBackInfoMessage(inner.outer.activity.getString(R.string.vne_open_port_success));
        }
    }

}
