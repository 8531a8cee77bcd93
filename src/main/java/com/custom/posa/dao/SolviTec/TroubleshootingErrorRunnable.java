package com.custom.posa.dao.SolviTec;

import com.custom.posa.R;

// qui ci arriva quando in risposta al comando #RI# ha ricevuto un ER:GENERIC
/**
 * Reports the troubleshooting message for CashlogyRiInitResponse, only if post is set.
 */
public final class TroubleshootingErrorRunnable implements Runnable {
    public final CashlogyRiInitResponse outer;

    public TroubleshootingErrorRunnable(CashlogyRiInitResponse cashlogyRiInitResponse) {
        this.outer = cashlogyRiInitResponse;
    }

    @Override // java.lang.Runnable
    public final void run() {
        if (this.outer.post != null) {
            this.outer.post.onCallBackError(this.outer.activity.getString(R.string.solvitec_troubleshooting_problem));
        }
    }
}
