/*
 * Builds a cashbox info map of fixed values, fixed currency codes and the levels string given by
 * the caller, then hands it to the owner's array callback. The owner's onUiThread flag decides
 * whether the map is posted through the activity's runOnUiThread or passed directly on the current
 * thread.
 */
package com.custom.posa.dao.SolviTec;

import java.util.HashMap;

public final class CashboxInfoRunnable implements Runnable {

    public final SolviTecWrapper.LevelsInitResponse.CashboxErrorContext outer;
    public final String levels;

    public CashboxInfoRunnable(SolviTecWrapper.LevelsInitResponse.CashboxErrorContext context, String levels)
    {
        outer=context;
        this.levels=levels;
    }

    @Override
    public void run()
    {
        final HashMap info = new HashMap();
        // Fourteen comma-separated values, paired by position with the fourteen codes on the next
        // line; only the levels entry changes from call to call.
        info.put(SolviTecWrapper.CASHBOX_INFO_VAL, "2,5,10,20,50,100,200,500,1000,2000,5000,10000,20000,50000");
        info.put(SolviTecWrapper.CASHBOX_INFO_CCODE, "EUR,EUR,EUR,EUR,EUR,EUR,EUR,EUR,EUR,EUR,EUR,EUR,EUR,EUR");
        info.put(SolviTecWrapper.CASHBOX_INFO_LEVELS, levels);

        if (outer.outer.onUiThread)
        {
            Runnable runnable = new Runnable(){

                @Override
                public void run()
                {
                    if (outer.outer.arrayCallback != null)
                    {
                        outer.outer.arrayCallback.onCallBackResponse(info);
                    }
                }

            };

            outer.outer.activity.runOnUiThread(runnable);
        }
        else
        {
            if (outer.outer.arrayCallback != null)
            {
                outer.outer.arrayCallback.onCallBackResponse(info);
            }
        }
    }

}
