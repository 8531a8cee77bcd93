package com.custom.posa.dao.SolviTec;

import com.custom.posa.R;

// qui ci arriva quando in risposta al comando #RI# ha ricevuto un errore diverso da ER:GENERIC
public final class InhibitsErrorRunnable implements Runnable {
    public final CashlogyRiInitResponse owner;

    public InhibitsErrorRunnable(CashlogyRiInitResponse owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // A null post drops the error. The text is the same inhibits string used for the generic
        // case.
        if(owner.post != null) {
            owner.post.onCallBackError(owner.activity.getString(R.string.solvitec_error_inhibits));
        }
    }
}
