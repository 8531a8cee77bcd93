package com.custom.posa.dao.SolviTec;

import com.custom.posa.R;

/**
 * Reports the generic error string for a failed levels read. owner.callback is called without a
 * null check, so it must be set.
 */
public final class CashboxLevelsErrorCallback implements Runnable {
    public final VneLevelsCallable namedCallable;

    public CashboxLevelsErrorCallback(VneLevelsCallable vneLevelsCallable) {
        this.namedCallable = vneLevelsCallable;
    }

    @Override
    public final void run() {
        VneLevelsCallable vneLevelsCallable = this.namedCallable;
        vneLevelsCallable.owner.callback.onCallBackError(vneLevelsCallable.owner.activity.getString(R.string.solvitec_error_string0));
    }
}
