/*
 * Handles a VNE reply by logging its body and HTTP status, then clears the VNE force-exit flag. It
 * always ends by reporting, on the UI thread, that the cash does not cover the amount. The parsed
 * response and the status do not change that outcome.
 */
package com.custom.posa.dao.SolviTec;

import com.custom.posa.StaticState;
import com.custom.posa.dao.SolviTec.VNE.SolviTecVNE;
import com.custom.posa.dao.SolviTec.VNE.VNEResponseStd;

import java.util.concurrent.Callable;

import unnamed.ReceiptLineUtils;
import unnamed.StringAppender;

/**
 * Callback interna: log della risposta VNE e segnalazione cassa non sufficiente
 */
public final class VneEndCallable implements Callable {
    /**
     * The status step that created this callable; its activity runs the report and its callback
     * receives it.
     */
    public final VneStatusCallable wrapper;
    /**
     * Integer amount that CashNotEnoughErrorRunnable converts with scale 2 and shows in the
     * message.
     */
    public final int amount;

    public VneEndCallable(VneStatusCallable wrapper, int amount) {
        this.wrapper = wrapper;
        this.amount = amount;
    }

    @Override
    public final Object call() {
        boolean scanning = StaticState.scanning;
        String messageResult = SolviTecVNE.VNEUtils.getMessageResult();
        // The parsed response is not checked; only the raw body and status are logged.
        VNEResponseStd response = ReceiptLineUtils.parseJsonGson(messageResult, VNEResponseStd.class);
        SolviTecVNE solviTecVNE = StaticState.VNE;
        StringBuilder sb = new StringBuilder();
        sb.append("VNE ").append(messageResult).append(" getStatusHTTP() ");
        StringAppender.appendStatusAndLog(SolviTecVNE.VNEUtils, sb, solviTecVNE);
        // unsetForceExit runs before the report is posted, so the flag is already cleared when the
        // UI shows the error.
        StaticState.VNE.unsetForceExit();
        this.wrapper.activity.runOnUiThread(new CashNotEnoughErrorRunnable(this));
        return null;
    }
}
