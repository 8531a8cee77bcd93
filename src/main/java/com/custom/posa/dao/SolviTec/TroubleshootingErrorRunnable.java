package com.custom.posa.dao.SolviTec;

import com.custom.posa.R;

/**
 * Reports the troubleshooting message for CashlogyRiInitResponse, only if a callback is set.
 */
public final class TroubleshootingErrorRunnable implements Runnable {
    public final CashlogyRiInitResponse outer;

    public TroubleshootingErrorRunnable(CashlogyRiInitResponse cashlogyRiInitResponse) {
        this.outer = cashlogyRiInitResponse;
    }

    @Override // java.lang.Runnable
    public final void run() {
        if (this.outer.callback != null) {
            this.outer.callback.onCallBackError(this.outer.activity.getString(R.string.solvitec_troubleshooting_problem));
        }
    }
}
