/*
 * Reports a lost connection to the callback held by an InitResponseLevelsReader. The
 * solvitec_not_connection text gets the socket's getErrroMessage appended when the configured
 * model is CHS_CUSTOM or CASHMATIC and that model's socket is non-null. Otherwise the text is sent
 * alone.
 */
package com.custom.posa.dao.SolviTec;

import com.custom.posa.R;
import com.custom.posa.StaticState;

public final class NotConnectionErrorRunnable implements Runnable
{
    public final InitResponseLevelsReader owner;
    public NotConnectionErrorRunnable(final InitResponseLevelsReader owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        // With no callback nothing is reported, so the lost connection goes unnoticed by the
        // caller.
        if (owner.callback != null)
        {
            if (SolviTecWrapper.SolviTecModelEnum.values()[StaticState.Impostazioni.solviTecModel] == SolviTecWrapper.SolviTecModelEnum.CHS_CUSTOM && StaticState.socketCustomCHS != null)
            {
                owner.callback.onCallBackError(owner.activity.getString(R.string.solvitec_not_connection) + StaticState.socketCustomCHS.getErrroMessage());
            } else if (SolviTecWrapper.SolviTecModelEnum.values()[StaticState.Impostazioni.solviTecModel] == SolviTecWrapper.SolviTecModelEnum.CASHMATIC && StaticState.socketCashmatic != null)
            {
                owner.callback.onCallBackError(owner.activity.getString(R.string.solvitec_not_connection) + StaticState.socketCashmatic.getErrroMessage());
            } else
            {
                owner.callback.onCallBackError(owner.activity.getString(R.string.solvitec_not_connection));
            }
        }
    }
}
