package com.velbelio.mpos.connectionlayer;

/**
 * POS-busy branch of the last-transaction request. The request was not sent, so the dispatcher's
 * transactionResult stays null; this only logs.
 */
public class LastTransactionBusyTask implements Runnable {
    public Logger logger = new Logger("ConnectionLayer:MessageDispatcher");

    @Override
    public void run() {
        logger.logInfo("lastTransaction: POS busy, no transaction result");
    }
}
