package com.custom.posa.dao.SolviTec;

import com.custom.posa.R;
import com.custom.posa.StaticState;

import unnamed.SolviTecErrors;

/**
 * Reports a failed inhibit change. For CHS_CUSTOM with a socket, the report goes through
 * SolviTecErrors; otherwise the plain error string is used. Nothing happens when callback is
 * null.
 */
public final class InhibitErrorRunnable implements Runnable
{
    public final SetInhibitInitResponse owner;
    public InhibitErrorRunnable(final SetInhibitInitResponse owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        if (owner.callback != null)
        {
            if (SolviTecWrapper.SolviTecModelEnum.values()[StaticState.Impostazioni.solviTecModel] == SolviTecWrapper.SolviTecModelEnum.CHS_CUSTOM && StaticState.socketCustomCHS != null)
            {
                SolviTecErrors.reportSolviTecError(StaticState.socketCustomCHS, new StringBuilder().append(owner.activity.getString(R.string.solvitec_error_inhibits)), owner.callback);
            } else
            {
                owner.callback.onCallBackError(owner.activity.getString(R.string.solvitec_error_inhibits));
            }
        }
    }
}
