package com.velbelio.mpos.connectionlayer;

/**
 * Communication-error branch of the last-transaction request. Nothing was received, so the
 * dispatcher's transactionResult stays null; this only logs.
 */
public class LastTransactionCommErrorTask implements Runnable {
    public Logger logger = new Logger("ConnectionLayer:MessageDispatcher");

    @Override
    public void run() {
        logger.logInfo("lastTransaction: communication error, no transaction result");
    }
}
