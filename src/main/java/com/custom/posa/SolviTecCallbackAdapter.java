/*
 * Callback for SolviTec requests that closes the progress bar on a successful response and ignores
 * errors, info messages and amount updates.
 */
package com.custom.posa;

import com.custom.posa.dao.SolviTec.SolviTecWrapper;

final public class SolviTecCallbackAdapter implements SolviTecWrapper.OnCallBackPOST {
    @Override
    public final void  onCallBackError(String message){

    }

    @Override
    public final void onCallBackResponse() {
        OpenProgressBar.close();
    }

    @Override
    public final void onCallBackInfoMessage(String message) {

    }

    @Override
    public final void onCallBackResponseUpdate(double cashAmount) {

    }
}
