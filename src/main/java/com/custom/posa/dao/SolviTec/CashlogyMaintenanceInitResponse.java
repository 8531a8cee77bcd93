/*
 * Handles the SolviTec init result for a Cashlogy maintenance-counter read. After a successful
 * init with the Cashlogy model, it sends "#W#1#". Only if that reply is not an error does it send
 * "#W#0#", store the parsed counter in SolviTecWrapper.iMainteneceCounter and post success to the
 * UI thread. An error reply posts CashlogyMaintenanceErrorRunnable. A failed init closes the
 * progress bar and posts CashlogyMaintenanceNotConnectionRunnable.
 */
package com.custom.posa.dao.SolviTec;

import android.app.Activity;

import com.custom.posa.OpenProgressBar;
import com.custom.posa.StaticState;

public final class CashlogyMaintenanceInitResponse implements SolviTecWrapper.OnInitResponse {
    public final Activity activity;
    public final SolviTecWrapper.OnCallBackPOST callback;

    public CashlogyMaintenanceInitResponse(Activity activity, SolviTecWrapper.OnCallBackPOST onCallBackPOST) {
        this.activity = activity;
        this.callback = onCallBackPOST;
    }

    @Override // com.custom.posa.dao.SolviTec.SolviTecWrapper.OnInitResponse
    public final void onInitResponse(boolean z) {
        if (z) {
            switch (SolviTecWrapper.SolviTecModelEnum.values()[StaticState.Impostazioni.solviTecModel]) {
                case CASHLOGY:
                    if (!StaticState.socketCashlogy.CheckIfError(StaticState.socketCashlogy.SendCommand(this.activity, "#W#1#"))) {
                        // The counter is the third '#'-separated field. The leading '#' yields an
                        // empty first element, so a reply "#X#7#" splits to "", "X", "7" and
                        // stores 7. A non-numeric or too-short reply throws before any callback is
                        // posted.
                        SolviTecWrapper.iMainteneceCounter = Integer.parseInt(StaticState.socketCashlogy.SendCommand(this.activity, "#W#0#").split("#")[2]);
                        this.activity.runOnUiThread(new Runnable() {
                            @Override
                            public final void run() {
                                if (CashlogyMaintenanceInitResponse.this.callback != null) {
                                    CashlogyMaintenanceInitResponse.this.callback.onCallBackResponse();
                                }
                            }
                        });
                        return;
                    }
                    this.activity.runOnUiThread(new CashlogyMaintenanceErrorRunnable(this));
                    return;
                default:
                    return;
            }
        } else {
            OpenProgressBar.close();
            this.activity.runOnUiThread(new CashlogyMaintenanceNotConnectionRunnable(this));
        }

    }
}
