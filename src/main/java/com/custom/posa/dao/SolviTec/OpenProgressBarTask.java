/*
 * Sends the literal info message "OpenProgressBar" to the status callable's callback. Nothing is
 * sent when the callback is null.
 */
package com.custom.posa.dao.SolviTec;

public final class OpenProgressBarTask implements Runnable {
    public final VneStatusCallable namedCallable;

    public OpenProgressBarTask(VneStatusCallable vneStatusCallable) {
        this.namedCallable = vneStatusCallable;
    }

    @Override
    public final void run() {
        SolviTecWrapper.OnCallBackPOST onCallBackPOST = this.namedCallable.callback;
        if (onCallBackPOST != null) {
            onCallBackPOST.onCallBackInfoMessage("OpenProgressBar");
        }
    }
}
