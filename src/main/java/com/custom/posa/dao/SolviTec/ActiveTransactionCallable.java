/*
 * Handles the Cashmatic reply to api/device/ActiveTransaction, which SolviTecCashmatic.testUtils
 * holds when call runs. It parses that reply into a CashmaticTransactionStatus and logs the
 * operation it reports. On HTTP 200 with an operation other than idle, it sends a stop or cancel
 * command, and InitResponseCallable handles the reply to that command. In every other case it
 * reports to request.outer.initCallback, if set, whether the socket is connected.
 */
package com.custom.posa.dao.SolviTec;

import com.custom.posa.StaticState;
import com.custom.posa.dao.SolviTec.CashmaticAPI.CashmaticTransactionStatus;

import java.util.concurrent.Callable;

import unnamed.ReceiptLineUtils;
import unnamed.StringBuilderFactory;

/**
 * Callback interna: API Cashmatic, risposta a api/device/ActiveTransaction
 */
public final class ActiveTransactionCallable implements Callable {
    /**
     * Supplies, through outer, the activity used to send the follow-up command and the
     * initCallback that is finally told the connection state.
     */
    public final SolviTecWrapper.ActiveState request;

    public ActiveTransactionCallable(SolviTecWrapper.ActiveState request) {
        this.request = request;
    }

    @Override
    public final Object call() {
        boolean scanning = StaticState.scanning;
        // The reply may not parse into a status with a data field, so the operation is read
        // null-safely both before and after the status check.
        CashmaticTransactionStatus status = ReceiptLineUtils.parseJsonGson(SolviTecCashmatic.testUtils.getMessageResult(), CashmaticTransactionStatus.class);
        SolviTecCashmatic solviTecCashmatic = StaticState.socketCashmatic;
        StringBuilder sb = new StringBuilder();
        // The log line holds the operation, or "null" when the reply has no usable data.
        sb.append("Cashmatic: api/device/ActiveTransaction ").append(status != null && status.data != null ? status.data.operation : null).append(" ");
        StringBuilderFactory.appendStatusAndLog(SolviTecCashmatic.testUtils, sb, solviTecCashmatic);
        if (SolviTecCashmatic.testUtils.getStatusHTTP() == 200) {
            if (status != null && status.data != null && status.data.operation != null && !status.data.operation.equals("idle")) {
                // Example: operation "refill" yields api/transaction/StopRefill, while "payment"
                // or any other non-idle value yields api/transaction/CancelPayment.
                String command = status.data.operation.equals("refill") ? "api/transaction/StopRefill" : "api/transaction/CancelPayment";
                StaticState.socketCashmatic.printLog("Cashmatic: " + command);
                // Passing this lets InitResponseCallable reach request.outer.initCallback once the
                // stop or cancel reply arrives.
                StaticState.socketCashmatic.SendCommand(this.request.outer.activity, command, new InitResponseCallable(this), null, null, null);
            } else if (this.request.outer.initCallback != null) {
                // Covers a 200 reply whose operation is idle or missing: the device is free, so
                // init completes without sending a command.
                this.request.outer.initCallback.onInitResponse(StaticState.socketCashmatic.isConnected());
            }
        } else if (this.request.outer.initCallback != null) {
            // A non-200 reply also ends init with the current connection state.
            this.request.outer.initCallback.onInitResponse(StaticState.socketCashmatic.isConnected());
        }
        return null;
    }
}
