package com.custom.posa.dao.SolviTec;

import com.custom.posa.R;

// qui ci arriva quando in risposta al comando #RI# ha ricevuto un ER:GENERIC
public final class TroubleshootingErrorRunnable implements Runnable {
    /**
     * The owner supplies the activity for the string lookup and the post callback, which may be
     * null.
     */
    public final CashlogyRiInitResponse owner;

    public TroubleshootingErrorRunnable(CashlogyRiInitResponse owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // A null post means nobody is listening, so the error is dropped.
        if(owner.post != null) {
            owner.post.onCallBackError(owner.activity.getString(R.string.solvitec_error_inhibits));
        }
    }
}
