/*
 * Sends the #W#0# command to the Cashlogy socket once connection succeeds and parses the counter
 * from its reply. The socket call blocks the thread that calls onInitResponse. Every outcome
 * reaches post only through a runnable queued with runOnUiThread, whether it is success, bad data,
 * another error or no connection.
 */
package com.custom.posa.dao.SolviTec;

import android.app.Activity;

import com.custom.posa.StaticState;

/**
 * Reads the maintenance counter with the W command and stores it in
 * SolviTecWrapper.iMainteneceCounter before signalling post.
 */
public final class CashlogyMaintenanceCounterResponse implements SolviTecWrapper.OnInitResponse {
    public final Activity activity;
    public final SolviTecWrapper.OnCallBackPOST post;

    public CashlogyMaintenanceCounterResponse(Activity activity, SolviTecWrapper.OnCallBackPOST post) {
        this.activity = activity;
        this.post = post;
    }

    @Override
    public final void onInitResponse(boolean success) {
        if(success) {
            String risultato = null;
            // Only the CASHLOGY model has a case, so for any other model nothing is sent and post
            // gets no call.
            switch(SolviTecWrapper.SolviTecModelEnum.values()[StaticState.Impostazioni.solviTecModel]) {
                case CASHLOGY:
                    risultato = StaticState.socketCashlogy.SendCommand(activity, "#W#0#");
                    if (!StaticState.socketCashlogy.CheckIfError(risultato)) {
                        // Splitting on # leaves an empty first part, so a reply of #0#1234# splits
                        // into "", 0 and 1234, and index 2 stores 1234.
                        SolviTecWrapper.iMainteneceCounter = Integer.parseInt(risultato.split("#")[2]);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(post != null) {
                                    post.onCallBackResponse();
                                }
                            }
                        });
                    } else {
                        // qui ci devo entrare solo se e' andato in errore
                        if (risultato.equals("#ER:BAD_DATA##")) {
                            activity.runOnUiThread(new MaintenanceCounterBadDataRunnable(this));
                        }
                        else {
                            activity.runOnUiThread(new MaintenanceCounterErrorRunnable(this));
                        }
                    }
                    break;
            }
        } else {
            activity.runOnUiThread(new MaintenanceCounterNotConnectedRunnable(this));
        }
    }

}
