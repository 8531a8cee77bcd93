/*
 * Handles the SolviTec init result for a CHS status query. A failed init posts
 * ChsStatusErrorRunnable. With CHS_CUSTOM configured, it sends "1025" to socketCustomCHS on the
 * calling thread. On the UI thread it then checks the reply with CheckIfErrorOrAbort and sends
 * either chs_error plus SolviTecWrapper.getErrorString of the reply, or success. Other models
 * report success straight away.
 */
package com.custom.posa.dao.SolviTec;

import android.app.Activity;

import com.custom.posa.R;
import com.custom.posa.StaticState;

public final class ChsStatusInitResponse implements SolviTecWrapper.OnInitResponse {
    public final Activity activity;
    public final SolviTecWrapper.OnCallBackPOST callback;

    public ChsStatusInitResponse(Activity activity, SolviTecWrapper.OnCallBackPOST onCallBackPOST) {
        this.activity = activity;
        this.callback = onCallBackPOST;
    }

    @Override // com.custom.posa.dao.SolviTec.SolviTecWrapper.OnInitResponse
    public final void onInitResponse(boolean z) {
        if (!z) {
            this.activity.runOnUiThread(new ChsStatusErrorRunnable(this));
        } else if (SolviTecWrapper.SolviTecModelEnum.values()[StaticState.Impostazioni.solviTecModel] == SolviTecWrapper.SolviTecModelEnum.CHS_CUSTOM) {
            final String response = StaticState.socketCustomCHS.SendCommand(this.activity, "1025", false);
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    // A null callback skips the reply check entirely, so nothing is reported.
                    if (ChsStatusInitResponse.this.callback != null) {
                        if (StaticState.socketCustomCHS.CheckIfErrorOrAbort(response)) {
                            ChsStatusInitResponse.this.callback.onCallBackError(ChsStatusInitResponse.this.activity.getString(R.string.chs_error) + SolviTecWrapper.getErrorString(ChsStatusInitResponse.this.activity, response));
                            return;
                        }
                        ChsStatusInitResponse.this.callback.onCallBackResponse();
                    }
                }
            });
        } else {
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    // Reached for every model other than CHS_CUSTOM, and calls the callback
                    // without a null check.
                    ChsStatusInitResponse.this.callback.onCallBackResponse();
                }
            });
        }
    }
}
