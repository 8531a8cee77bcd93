/*
 * Builds a receipt that holds each row of the parent receipt, added in the parent's order, and
 * records which service operation produced it.
 */
package com.velbelio.mpos.connectionlayer;

/*
 * service operation receipt
 */
public class ServiceOperationReceipt extends Receipt {

    public OperationType operationType;

    public ServiceOperationReceipt(Receipt parentReceipt, OperationType operationType) {

        for (ReceiptRow parentRow : parentReceipt.rows)
            addRow(parentRow);

        this.operationType = operationType;
    }

    public OperationType getOperationType() {
        return operationType;
    }
}
