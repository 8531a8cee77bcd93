/*
 * Applies an inhibit setting after a device init attempt and reports the outcome to an
 * OnCallBackPOST. With the CHS model it calls SetInhibitState with currency EUR, the state and the
 * mask. For every other model it sends a command built from the state over socketCustomCHS.
 * Successful results reach the callback on the UI thread, and a failed CHS call posts
 * InhibitErrorRunnable, which reads activity and callback from this object.
 */
package com.custom.posa.dao.SolviTec;

import android.app.Activity;

import com.custom.posa.R;
import com.custom.posa.StaticState;

import unnamed.SolviTecErrors;

public final class SetInhibitInitResponse implements SolviTecWrapper.OnInitResponse
{
    public final String inhibitState;
    public final String inhibitMask;
    public final Activity activity;
    public final SolviTecWrapper.OnCallBackPOST callback;
    public SetInhibitInitResponse(final Activity activity, final String inhibitState, final String inhibitMask, final SolviTecWrapper.OnCallBackPOST callback)
    {
        this.inhibitState = inhibitState;
        this.inhibitMask = inhibitMask;
        this.activity = activity;
        this.callback = callback;
    }


    @Override
    public void onInitResponse(boolean result)
    {
        if (result)
        {
            SolviTecWrapper.SolviTecModelEnum m = SolviTecWrapper.SolviTecModelEnum.values()[StaticState.Impostazioni.solviTecModel];
            if (m == SolviTecWrapper.SolviTecModelEnum.CHS)
            {
                // The device call runs synchronously on the calling thread; only the callback is
                // moved to the UI thread.
                if (StaticState.socketCHS.SetInhibitState("EUR", inhibitState, inhibitMask))
                {
                    activity.runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            if (callback != null)
                                callback.onCallBackResponse();

                        }
                    });
                } else
                {
                    activity.runOnUiThread(new InhibitErrorRunnable(this));
                }
            } else
            {
                // Only inhibitState goes into this command; inhibitMask is used on the CHS path
                // alone.
                final String response = StaticState.socketCustomCHS.SendCommand(activity, new StringBuilder().append("1020").append(inhibitState).toString(), false);
                activity.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (callback != null)
                        {
                            // Success needs the reply to be exactly "00". Anything else, including
                            // a reply that CheckIfErrorOrAbort flags, becomes chs_error plus the
                            // text from SolviTecWrapper.getErrorString.
                            if (StaticState.socketCustomCHS.CheckIfErrorOrAbort(response) || !response.equals("00"))
                            {
                                callback.onCallBackError(activity.getString(R.string.chs_error) + SolviTecWrapper.getErrorString(activity, response));
                            } else
                            {
                                if (callback != null)
                                    callback.onCallBackResponse();
                            }
                        }

                    }
                });
            }
        } else
        {
            {
                // An init failure is reported on the calling thread, not posted. CHS_CUSTOM with a
                // non-null socket goes through SolviTecErrors.reportSolviTecError with the inhibit
                // error text.
                if (SolviTecWrapper.SolviTecModelEnum.values()[StaticState.Impostazioni.solviTecModel] == SolviTecWrapper.SolviTecModelEnum.CHS_CUSTOM && StaticState.socketCustomCHS != null)
                {
                    SolviTecErrors.reportSolviTecError(StaticState.socketCustomCHS, new StringBuilder().append(activity.getString(R.string.solvitec_error_inhibits)), callback);
                } else
                {
                    callback.onCallBackError(activity.getString(R.string.solvitec_error_inhibits));
                }
            }
        }
    }
}
