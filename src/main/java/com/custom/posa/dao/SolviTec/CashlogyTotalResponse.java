/*
 * Once connection succeeds, sends #T# to the Cashlogy socket and reads a total from the reply. It
 * passes the total to post on the UI thread, first as an info message and then as the response.
 * Error replies split into #ER:BAD_DATA## and everything else, each with its own runnable. A
 * failed connection closes the progress bar and queues a not-connected runnable.
 */
package com.custom.posa.dao.SolviTec;

import android.app.Activity;

import com.custom.posa.OpenProgressBar;
import com.custom.posa.StaticState;

public final class CashlogyTotalResponse implements SolviTecWrapper.OnInitResponse {
    public final Activity activity;
    public final SolviTecWrapper.OnCallBackPOST post;

    public CashlogyTotalResponse(Activity activity, SolviTecWrapper.OnCallBackPOST post) {
        this.activity = activity;
        this.post = post;
    }

    @Override
    public final void onInitResponse(boolean success) {
        if(success) {
            String risultato = null;
            String[] vect;
            switch(SolviTecWrapper.SolviTecModelEnum.values()[StaticState.Impostazioni.solviTecModel]) {
                case CASHLOGY:
                    risultato = StaticState.socketCashlogy.SendCommand(activity, "#T#");
                    if (!StaticState.socketCashlogy.CheckIfError(risultato)) {
                        vect = risultato.split("#");
                        // Index 3 of the # split is used because the leading # gives an empty
                        // first part, so a reply of #a#b#500# yields 500.
                        final int total = Integer.parseInt(vect[3]);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(post != null) {
                                    // The total is turned into text by concatenation, and the info
                                    // message always goes out before onCallBackResponse.
                                    post.onCallBackInfoMessage("" + total);
                                    post.onCallBackResponse();
                                }
                            }
                        });
                    }
                    else {
                        if (risultato.equals("#ER:BAD_DATA##")) {
                            activity.runOnUiThread(new TotalBadDataRunnable(this));
                        }
                        else {
                            activity.runOnUiThread(new TotalErrorRunnable(this));
                        }
                    }
                    break;
            }
        } else {
            OpenProgressBar.close();
            activity.runOnUiThread(new TotalNotConnectedRunnable(this));
        }
    }

}
