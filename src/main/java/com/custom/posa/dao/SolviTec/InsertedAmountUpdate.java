/*
 * Pushes the amount inserted so far, taken from a transaction status, to the callback as a
 * progress update, and logs the same value first.
 */
package com.custom.posa.dao.SolviTec;

import com.custom.posa.dao.SolviTec.SolviTecWrapper.InsertedUpdateContext;
import com.custom.posa.StaticState;
import com.custom.posa.dao.SolviTec.CashmaticAPI.CashmaticTransactionStatus;
import com.custom.posa.utils.Converti;

public final class InsertedAmountUpdate implements Runnable {
    public final InsertedUpdateContext owner;
    public final CashmaticTransactionStatus status;


    public InsertedAmountUpdate(InsertedUpdateContext v, CashmaticTransactionStatus status) {
        owner = v;
        this.status = status;
    }

    public final void run() {
        if( owner.callback != null ) {
            // The inserted field is a string in hundredths, so it is parsed to a double and
            // divided by 100: "1250" is sent as 12.5.
            StaticState.socketCashmatic.printLog("Cashmatic: onCallBackResponseUpdate "+ Converti.stringToDouble(status.data.inserted)/100.0);
            owner.callback.onCallBackResponseUpdate( Converti.stringToDouble(status.data.inserted)/100.0);
        }
    }
}
