/*
 * Passes a fixed message to the InitErrorContext's result callback on the UI thread, skipping it
 * when that callback is null.
 */
package com.custom.posa.dao.SolviTec;

/**
 * Callback interna
 */
public final class ResultResponseRunnable implements Runnable {
    public final SolviTecWrapper.InitErrorContext request;
    /**
     * Text handed unchanged to onCallBackResponse.
     */
    public final String message;

    public ResultResponseRunnable(SolviTecWrapper.InitErrorContext request, String message) {
        this.request = request;
        this.message = message;
    }

    @Override
    public final void run() {
        // This uses resultCallback, not the POST callback the other runnables use.
        SolviTecWrapper.OnCallBackResult result = this.request.outer.resultCallback;
        if (result != null) { // valid callback
            result.onCallBackResponse(this.message);
        }
    }
}
