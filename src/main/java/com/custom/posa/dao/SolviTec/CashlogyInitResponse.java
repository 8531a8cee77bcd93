/*
 * Handles the result of a SolviTec init attempt for a Cashlogy command built around a caller
 * string. When init succeeds and the model is Cashlogy, it sends the command and re-reads while
 * the device answers busy. It then checks the reply and posts either a success runnable or
 * CashlogyInhibitsErrorRunnable to the UI thread. When init fails, it closes the progress bar and
 * posts CashlogyNotConnectionRunnable. Both error runnables read activity and callback back from
 * this object.
 */
package com.custom.posa.dao.SolviTec;

import android.app.Activity;

import com.custom.posa.OpenProgressBar;
import com.custom.posa.StaticState;

import unnamed.StringBuilderFactory;

public final class CashlogyInitResponse implements SolviTecWrapper.OnInitResponse {
    public final Activity activity;
    public final SolviTecWrapper.OnCallBackPOST callback;
    /**
     * Inserted between "#V#2##" and a closing "#", so value "X" gives the command "#V#2##X#".
     */
    public final String value;

    public CashlogyInitResponse(Activity activity, SolviTecWrapper.OnCallBackPOST onCallBackPOST, String s) {
        this.activity = activity;
        this.value = s;
        this.callback = onCallBackPOST;
    }

    @Override // com.custom.posa.dao.SolviTec.SolviTecWrapper.OnInitResponse
    public final void onInitResponse(boolean z) {
        if (z) {
            // solviTecModel is used as an ordinal of SolviTecModelEnum, so it must be in range or
            // values()[...] throws. Models other than CASHLOGY return without ever calling the
            // callback.
            switch (SolviTecWrapper.SolviTecModelEnum.values()[StaticState.Impostazioni.solviTecModel]) {
                case CASHLOGY:
                    String response = StaticState.socketCashlogy.SendCommand(this.activity, StringBuilderFactory.create("#V#2##").append(this.value).append("#").toString());
                    // while there is no reply and the device reports itself busy, re-read the reply
                    while (response.length() == 0 && StaticState.socketCashlogy.SendCommand(this.activity, "#?#").equals("#ER:BUSY#")) {
                        response = StaticState.socketCashlogy.SendCommandOnlyRead(StringBuilderFactory.create("#V#2##").append(this.value).append("#").toString());
                    }
                    if (!StaticState.socketCashlogy.CheckIfError(response)) {
                        // throws on a malformed reply
                        Integer.parseInt(response.split("#")[2]);
                        this.activity.runOnUiThread(new Runnable() {
                            @Override
                            public final void run() {
                                if (CashlogyInitResponse.this.callback != null) {
                                    CashlogyInitResponse.this.callback.onCallBackResponse();
                                }
                            }
                        });
                        return;
                    }
                    this.activity.runOnUiThread(new CashlogyInhibitsErrorRunnable(this));
                    return;
                default:
                    return;
            }
        } else {
            OpenProgressBar.close();
            this.activity.runOnUiThread(new CashlogyNotConnectionRunnable(this));
        }

    }
}
