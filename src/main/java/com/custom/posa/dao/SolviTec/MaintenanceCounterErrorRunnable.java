package com.custom.posa.dao.SolviTec;

import com.custom.posa.R;

// qui ci arriva quando in risposta al comando #W# ha ricevuto un errore diverso da ER:BAD_DATA
public final class MaintenanceCounterErrorRunnable implements Runnable {
    public final CashlogyMaintenanceCounterResponse owner;

    public MaintenanceCounterErrorRunnable(CashlogyMaintenanceCounterResponse owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if(owner.post != null) {
            // Any W error other than BAD_DATA reports the inhibits message. Nothing is sent when
            // post is null.
            owner.post.onCallBackError(owner.activity.getString(R.string.solvitec_error_inhibits));
        }
    }
}
