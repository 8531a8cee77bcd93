package com.velbelio.mpos.connectionlayer.listeners;

import com.velbelio.mpos.connectionlayer.ServiceOperationReceipt;

/**
 * Notified of every service operation receipt, when no activity is bound.
 */
public interface OnServiceOperationReceiptReceivedListener {
    void onServiceOperationReceiptReceived(ServiceOperationReceipt serviceOperationReceipt);
}
