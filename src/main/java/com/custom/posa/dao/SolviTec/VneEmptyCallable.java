package com.custom.posa.dao.SolviTec;

import com.custom.posa.StaticState;
import com.custom.posa.dao.SolviTec.VNE.SolviTecVNE;
import com.custom.posa.dao.SolviTec.VNE.VNEResponseStd;

import java.util.concurrent.Callable;

import unnamed.ReceiptLineUtils;
import unnamed.StringAppender;

/**
 * Callback interna: risposta a emptyVNE, avvio del polling di svuotamento
 */
public final class VneEmptyCallable implements Callable {
    public final SolviTecWrapper.PollingState request;

    public VneEmptyCallable(SolviTecWrapper.PollingState request) {
        this.request = request;
    }

    @Override
    public final Object call() {
        boolean scanning = StaticState.scanning;
        String messageResult = SolviTecVNE.VNEUtils.getMessageResult();
        // response is read only on HTTP 200, so it must parse in that case.
        VNEResponseStd response = ReceiptLineUtils.parseJsonGson(messageResult, VNEResponseStd.class);
        SolviTecVNE solviTecVNE = StaticState.VNE;
        StringBuilder sb = new StringBuilder();
        sb.append("VNE emptyVNE ").append(messageResult).append(" getStatusHTTP() ");
        StringAppender.appendStatusAndLog(SolviTecVNE.VNEUtils, sb, solviTecVNE);
        if (SolviTecVNE.VNEUtils.getStatusHTTP() == 200) {
            // On 200 with a request status other than vne_request_ok the device's error is
            // reported to the callback.
            if (response.req_status == StaticState.VNE.vne_request_ok) {
                // Hands the same activity, callback, extra and notes follow-up on to the emptying poll.
                SolviTecWrapper.pollingEmptyRecycler(this.request.activity, this.request.callback, 4, this.request.extra, this.request.notesNext);
            } else {
                this.request.activity.runOnUiThread(new VneErrorResponseRunnable(this.request, response));
            }
        } else { // chiamata fallita: segnalo la mancata connessione
            this.request.activity.runOnUiThread(new VneNotConnectionRunnable(this));
        }
        return null;
    }
}
