/*
 * Tells the named-context callback of a stop-withdrawal task that an operation ended: first an
 * info message, then the plain response.
 */
package com.custom.posa.dao.SolviTec;

import com.custom.posa.R;

public final class EndOperationRunnable implements Runnable {

    public final VneStopWithdrawalTask outer;

    public EndOperationRunnable(VneStopWithdrawalTask task)
    {
        outer=task;
    }

    @Override
    public void run()
    {
        // The info text is a fixed resource string, shown only when the shared message description
        // is non-empty.
        if ((outer.namedContext.callback != null)&&(SolviTecWrapper.getMessageDescription().length() > 0))
        {
            outer.namedContext.callback.onCallBackInfoMessage(outer.namedContext.activity.getString(R.string.solvitec_end_operation_ok));
        }

        if (outer.namedContext.callback != null)
        {
            outer.namedContext.callback.onCallBackResponse();
        }
    }

}
