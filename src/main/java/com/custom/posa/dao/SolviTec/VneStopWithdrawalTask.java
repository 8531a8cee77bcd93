/*
 * Handles the reply to a VNE stop-withdrawal request. It reads the body from SolviTecVNE.VNEUtils,
 * parses it into a VNEResponseStd, logs it with the HTTP status on the shared StaticState.VNE, and
 * posts an EndOperationRunnable for this task to the UI thread.
 */
package com.custom.posa.dao.SolviTec;

import com.custom.posa.StaticState;
import com.custom.posa.dao.SolviTec.VNE.SolviTecVNE;
import com.custom.posa.dao.SolviTec.VNE.VNEResponseStd;

import java.util.concurrent.Callable;

import unnamed.ReceiptLineUtils;
import unnamed.StringAppender;
import unnamed.StringBuilderFactory;

public final class VneStopWithdrawalTask implements Callable {
    public final VneWithdrawalContext namedContext;

    public VneStopWithdrawalTask(VneWithdrawalContext vneWithdrawalContext) {
        this.namedContext = vneWithdrawalContext;
    }

    @Override
    public final Object call() {
        boolean scanning = StaticState.scanning;
        String messageResult = SolviTecVNE.VNEUtils.getMessageResult();
        VNEResponseStd vNEResponseStd = ReceiptLineUtils.parseJsonGson(messageResult, VNEResponseStd.class);
        SolviTecVNE solviTecVNE = StaticState.VNE;
        StringAppender.appendStatusAndLog(SolviTecVNE.VNEUtils, StringBuilderFactory.create("VNE stop Withdrawal", messageResult, " getStatusHTTP() "), solviTecVNE);
        // The end-of-operation step is posted on every call, whatever the status or body, and call
        // returns null.
        this.namedContext.activity.runOnUiThread(new EndOperationRunnable(this));
        return null;
    }
}
