/*
 * Handles the SolviTec init result for a CHS reset. A failed init posts ChsResetErrorRunnable.
 * With the CHS_CUSTOM model, it sends command "1098" on the calling thread, then on the UI thread
 * reports either the CHS error text built from the reply or success. Any other model simply
 * reports success on the UI thread.
 */
package com.custom.posa.dao.SolviTec;

import android.app.Activity;

import com.custom.posa.R;
import com.custom.posa.StaticState;

public final class ChsResetInitResponse implements SolviTecWrapper.OnInitResponse {
    public final Activity activity;
    public final SolviTecWrapper.OnCallBackPOST callback;

    public ChsResetInitResponse(Activity activity, SolviTecWrapper.OnCallBackPOST onCallBackPOST) {
        this.activity = activity;
        this.callback = onCallBackPOST;
    }

    @Override // com.custom.posa.dao.SolviTec.SolviTecWrapper.OnInitResponse
    public final void onInitResponse(boolean z) {
        if (!z) {
            this.activity.runOnUiThread(new ChsResetErrorRunnable(this));
        } else if (SolviTecWrapper.SolviTecModelEnum.values()[StaticState.Impostazioni.solviTecModel] == SolviTecWrapper.SolviTecModelEnum.CHS_CUSTOM) {
            // The reply is held in a final local so the posted runnable can inspect it. The send
            // finishes before posting, so the UI thread only runs the error check.
            final String response = StaticState.socketCustomCHS.SendCommand(this.activity, "1098", false);
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    if (ChsResetInitResponse.this.callback != null) {
                        if (StaticState.socketCustomCHS.CheckIfErrorOrAbort(response)) {
                            ChsResetInitResponse.this.callback.onCallBackError(ChsResetInitResponse.this.activity.getString(R.string.chs_error) + SolviTecWrapper.getErrorString(ChsResetInitResponse.this.activity, response));
                            return;
                        }
                        ChsResetInitResponse.this.callback.onCallBackResponse();
                    }
                }
            });
        } else {
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    // This path calls the callback without a null check, so it needs a non-null
                    // callback.
                    ChsResetInitResponse.this.callback.onCallBackResponse();
                }
            });
        }
    }
}
