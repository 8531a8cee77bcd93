/*
 * Pushes the refill amount of a standard response to the refill callable's callback as an update.
 */
package com.custom.posa.dao.SolviTec;

import com.custom.posa.dao.SolviTec.VNE.VNEResponseStd;
import com.custom.posa.utils.Converti;

public final class RefillUpdateRunnable implements Runnable {

    public final VneRefillCallable first;
    public final VNEResponseStd response_std;

    public RefillUpdateRunnable(VneRefillCallable callable, VNEResponseStd response)
    {
        first=callable;
        response_std=response;
    }

    @Override
    public void run()
    {
        if (first.callback != null)
        {
            // amountRefill is converted with Converti.integerToRelativeDouble using 2 before it is
            // sent; nothing is sent without a callback.
            first.callback.onCallBackResponseUpdate(Converti.integerToRelativeDouble(response_std.amountRefill, 2));
        }
    }

}
