/*
 * Passes the response's payment_details.inserted value to the status callable's callback as an
 * update, converted by Converti.integerToRelativeDouble with 2 as its second argument. Nothing is
 * sent without a callback.
 */
package com.custom.posa.dao.SolviTec;

import com.custom.posa.dao.SolviTec.VNE.VNEResponseStd;
import com.custom.posa.utils.Converti;

public final class VneUpdateCallback implements Runnable {
    public final VneStatusCallable namedCallable;
    public final VNEResponseStd namedResponse;

    public VneUpdateCallback(VneStatusCallable vneStatusCallable, VNEResponseStd vNEResponseStd) {
        this.namedCallable = vneStatusCallable;
        this.namedResponse = vNEResponseStd;
    }

    @Override
    public final void run() {
        SolviTecWrapper.OnCallBackPOST onCallBackPOST = this.namedCallable.callback;
        if (onCallBackPOST != null) {
            onCallBackPOST.onCallBackResponseUpdate(Converti.integerToRelativeDouble(this.namedResponse.payment_details.inserted, 2));
        }
    }
}
