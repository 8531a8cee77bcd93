/*
 * Reacts to the result of a cash-device init. When init succeeded and the configured model is VNE,
 * it starts SolviTecWrapper.emptyVNE with flag 0 and the stored mode. When init failed, it closes
 * the progress bar and posts NotConnectionPostRunnable, which reads callback and activity from
 * this object, to the UI thread.
 */
package com.custom.posa.dao.SolviTec;

import android.app.Activity;

import com.custom.posa.OpenProgressBar;
import com.custom.posa.StaticState;

public final class EmptyVneInitResponse implements SolviTecWrapper.OnInitResponse
{
    public final SolviTecWrapper.OnCallBackPOST callback;
    public final Activity activity;
    public final int mode;
    public EmptyVneInitResponse(final Activity activity, int mode, final SolviTecWrapper.OnCallBackPOST callback)
    {
        this.activity = activity;
        this.callback = callback;
        this.mode = mode;
    }


    @Override
    public void onInitResponse(boolean result)
    {
        if (result)
        {
            // The stored setting is an ordinal into SolviTecModelEnum; for any other model a
            // successful init does nothing and the callback is never called.
            SolviTecWrapper.SolviTecModelEnum m = SolviTecWrapper.SolviTecModelEnum.values()[StaticState.Impostazioni.solviTecModel];
            if (m == SolviTecWrapper.SolviTecModelEnum.VNE)
            {
                SolviTecWrapper.emptyVNE(activity, callback, 0, mode);
            }
        } else
        {
            OpenProgressBar.close();
            activity.runOnUiThread(new NotConnectionPostRunnable(this));
        }
    }
}
