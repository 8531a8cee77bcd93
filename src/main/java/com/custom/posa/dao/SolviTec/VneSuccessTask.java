/*
 * Handles a VNE reply by reading the body from SolviTecVNE.VNEUtils and parsing it into a
 * VNEResponseStd. It logs the body with the HTTP status on StaticState.VNE and posts an
 * UpdateAndResponseTask for this task to the outer callable's UI thread.
 */
package com.custom.posa.dao.SolviTec;

import com.custom.posa.StaticState;
import com.custom.posa.dao.SolviTec.VNE.SolviTecVNE;
import com.custom.posa.dao.SolviTec.VNE.VNEResponseStd;

import java.util.concurrent.Callable;

import unnamed.ReceiptLineUtils;
import unnamed.StringAppender;
import unnamed.StringBuilderFactory;

public final class VneSuccessTask implements Callable {
    public final VneStatusCallable outer;
    /**
     * UpdateAndResponseTask converts this integer with Converti.integerToRelativeDouble(response,
     * 2) and passes the result to onCallBackResponseUpdate.
     */
    public final int response;

    public VneSuccessTask(VneStatusCallable vneStatusCallable, int n) {
        this.outer = vneStatusCallable;
        this.response = n;
    }

    @Override
    public final Object call() {
        boolean scanning = StaticState.scanning;
        String messageResult = SolviTecVNE.VNEUtils.getMessageResult();
        VNEResponseStd vnResponse = ReceiptLineUtils.parseJsonGson(messageResult, VNEResponseStd.class);
        SolviTecVNE solviTecVNE = StaticState.VNE;
        StringAppender.appendStatusAndLog(SolviTecVNE.VNEUtils, StringBuilderFactory.create("VNE ", messageResult, " getStatusHTTP() "), solviTecVNE);
        this.outer.activity.runOnUiThread(new UpdateAndResponseTask(this));
        return null;
    }
}
