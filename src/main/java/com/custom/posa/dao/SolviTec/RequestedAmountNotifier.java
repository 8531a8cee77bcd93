/*
 * Finishes a transaction status check for the callback in three steps: it sends the wrapper's info
 * message if there is one, then the requested amount as an update, then a plain response.
 */
package com.custom.posa.dao.SolviTec;

import com.custom.posa.dao.SolviTec.CashmaticAPI.CashmaticTransactionStatus;
import com.custom.posa.utils.Converti;

public final class RequestedAmountNotifier implements Runnable {
    public final TransactionStatusTask owner;
    public final CashmaticTransactionStatus status;
    public RequestedAmountNotifier(TransactionStatusTask m, CashmaticTransactionStatus status) {
        owner = m;
        this.status = status;
    }
    public final void run() {
        if( owner.context.callback!=null ) {
            final String message = SolviTecWrapper.getMessageDescription();
            // An empty description is skipped, so the callback never gets a blank info message.
            if (message.length() > 0) owner.context.callback.onCallBackInfoMessage(message);
        }
        // The requested field is in hundredths, so "500" is sent as 5.0.
        if( owner.context.callback!=null ) owner.context.callback.onCallBackResponseUpdate( Converti.stringToDouble(status.data.requested)/100.0);
        if( owner.context.callback!=null ) owner.context.callback.onCallBackResponse();
    }
}
