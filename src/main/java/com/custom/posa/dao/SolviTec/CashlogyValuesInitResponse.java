/*
 * Handles the SolviTec init result for a Cashlogy command carrying the fixed list "500,1000,2000".
 * After a successful init with the Cashlogy model, it sends that command and then a second check
 * command. Each is retried by re-reading while the reply is empty and a "#?#" query returns
 * "#ER:BUSY#". Only the check reply decides whether success or CashlogyValuesErrorRunnable is
 * posted to the UI thread. A failed init closes the progress bar and posts
 * CashlogyValuesNotConnectionRunnable.
 */
package com.custom.posa.dao.SolviTec;

import android.app.Activity;

import com.custom.posa.OpenProgressBar;
import com.custom.posa.StaticState;

public final class CashlogyValuesInitResponse implements SolviTecWrapper.OnInitResponse {
    public final Activity activity;
    public final SolviTecWrapper.OnCallBackPOST callback;

    public CashlogyValuesInitResponse(Activity activity, SolviTecWrapper.OnCallBackPOST onCallBackPOST) {
        this.activity = activity;
        this.callback = onCallBackPOST;
    }

    @Override // com.custom.posa.dao.SolviTec.SolviTecWrapper.OnInitResponse
    public final void onInitResponse(boolean z) {
        if (z) {
            switch (SolviTecWrapper.SolviTecModelEnum.values()[StaticState.Impostazioni.solviTecModel]) {
                case CASHLOGY:
                    // The reply to this first command is not inspected after its busy loop; the
                    // loop only has to end before the check command is sent.
                    String response = StaticState.socketCashlogy.SendCommand(this.activity, "#V#2##;500,1000,2000#");
                    // while there is no reply and the device reports itself busy, re-read the reply
                    while (response.length() == 0 && StaticState.socketCashlogy.SendCommand(this.activity, "#?#").equals("#ER:BUSY#")) {
                        response = StaticState.socketCashlogy.SendCommandOnlyRead("#V#2##;500,1000,2000#");
                    }
                    String checkResponse = StaticState.socketCashlogy.SendCommand(this.activity, "#V#2#0#");
                    // Each pass sends a fresh "#?#" query. A non-empty reply, or any status other
                    // than "#ER:BUSY#", ends the loop, so an empty reply with a non-busy status
                    // goes to CheckIfError as it is.
                    while (checkResponse.length() == 0 && StaticState.socketCashlogy.SendCommand(this.activity, "#?#").equals("#ER:BUSY#")) {
                        checkResponse = StaticState.socketCashlogy.SendCommandOnlyRead("#V#2#0#");
                    }
                    if (!StaticState.socketCashlogy.CheckIfError(checkResponse)) {
                        // throws on a malformed reply
                        Integer.parseInt(checkResponse.split("#")[2]);
                        this.activity.runOnUiThread(new Runnable() {
                            @Override
                            public final void run() {
                                if (CashlogyValuesInitResponse.this.callback != null) {
                                    CashlogyValuesInitResponse.this.callback.onCallBackResponse();
                                }
                            }
                        });
                        return;
                    }
                    this.activity.runOnUiThread(new CashlogyValuesErrorRunnable(this));
                    return;
                default:
                    return;
            }
        } else {
            OpenProgressBar.close();
            this.activity.runOnUiThread(new CashlogyValuesNotConnectionRunnable(this));
        }

    }
}
