package com.custom.posa.dao.SolviTec;

import com.custom.posa.R;

// qui ci arriva quando in risposta al comando #W# ha ricevuto un ER:BAD_DATA
public final class MaintenanceCounterBadDataRunnable implements Runnable {
    public final CashlogyMaintenanceCounterResponse owner;

    public MaintenanceCounterBadDataRunnable(CashlogyMaintenanceCounterResponse owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if(owner.post != null) {
            // Only this case uses the maintenance-counter message. Other W errors show the
            // inhibits string.
            owner.post.onCallBackError(owner.activity.getString(R.string.solvitec_read_maintencence_counter_problem));
        }
    }
}
