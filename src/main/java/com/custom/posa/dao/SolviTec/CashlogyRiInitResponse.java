/*
 * Once connection succeeds, sends the fixed #RI#1#0#2# command to the Cashlogy socket and reports
 * the result to post on the UI thread. A successful reply only triggers onCallBackResponse, and no
 * data is read from it. An error reply of exactly #ER:GENERIC# goes to the troubleshooting
 * runnable, and any other error goes to the inhibits runnable.
 */
package com.custom.posa.dao.SolviTec;

import android.app.Activity;

import com.custom.posa.OpenProgressBar;
import com.custom.posa.StaticState;

public final class CashlogyRiInitResponse implements SolviTecWrapper.OnInitResponse {
    public final Activity activity;
    public final SolviTecWrapper.OnCallBackPOST post;

    public CashlogyRiInitResponse(Activity activity, SolviTecWrapper.OnCallBackPOST post) {
        this.activity = activity;
        this.post = post;
    }

    @Override
    public final void onInitResponse(boolean success) {
        if(success) {
            String risultato = null;
            // Models other than CASHLOGY fall through the switch, so no command is sent and post
            // gets no call.
            switch(SolviTecWrapper.SolviTecModelEnum.values()[StaticState.Impostazioni.solviTecModel]) {
                case CASHLOGY:
                    risultato = StaticState.socketCashlogy.SendCommand(activity, "#RI#1#0#2#");
                    if (!StaticState.socketCashlogy.CheckIfError(risultato)) {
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
                        if (risultato.equals("#ER:GENERIC#")) {
                            activity.runOnUiThread(new TroubleshootingErrorRunnable(this));
                        }
                        else {
                            activity.runOnUiThread(new InhibitsErrorRunnable(this));
                        }
                    }
                    break;
            }
        } else {
            // The progress bar is closed on the calling thread before the not-connected runnable
            // is queued.
            OpenProgressBar.close();
            activity.runOnUiThread(new NotConnectionRunnable(this));
        }
    }

}
