package com.custom.posa.dao.SolviTec;

import com.custom.posa.R;
import com.custom.posa.StaticState;

import unnamed.SolviTecErrors;

/**
 * Posted by EmptyVneInitResponseAlt when init fails. For CHS_CUSTOM the message goes through
 * SolviTecErrors.reportSolviTecError with the socket. For CASHMATIC the socket's error text is
 * appended. Nothing happens when callback is null.
 */
public final class NotConnectionPostRunnableAlt implements Runnable
{
    public final EmptyVneInitResponseAlt owner;
    public NotConnectionPostRunnableAlt(final EmptyVneInitResponseAlt owner)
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
                SolviTecErrors.reportSolviTecError(StaticState.socketCustomCHS, new StringBuilder().append(owner.activity.getString(R.string.solvitec_not_connection)), owner.callback);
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
