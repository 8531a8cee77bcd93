/*
 * Finishes a refill step by showing any pending message description, queuing the refill amount
 * update on the UI thread, and then sending the final response.
 */
package com.custom.posa.dao.SolviTec;

import com.custom.posa.dao.SolviTec.VNE.VNEResponseStd;
import com.custom.posa.utils.Converti;

public final class VneResponseRunnable implements Runnable {

    public final VneRefillCallable first;
    public final VNEResponseStd response_std;

    public VneResponseRunnable(VneRefillCallable callable, VNEResponseStd response)
    {
        first=callable;
        response_std=response;
    }

    @Override
    public void run()
    {
        if (first.callback != null)
        {
            String info = SolviTecWrapper.getMessageDescription();
            // An empty description produces no info message.
            if (info.length() > 0)
            {
                first.callback.onCallBackInfoMessage(info);
            }
        }

        Runnable r = new Runnable(){

            @Override
            public void run()
            {
                if (first.callback != null)
                {
                    first.callback.onCallBackResponseUpdate(Converti.integerToRelativeDouble(response_std.amountRefill, 2));
                }
            }

        };

        // Off the UI thread the update is queued and can arrive after the response below; on the
        // UI thread runOnUiThread runs it at once, before the response.
        first.activity.runOnUiThread(r);

        if (first.callback != null)
        {
            first.callback.onCallBackResponse();
        }
    }

}
