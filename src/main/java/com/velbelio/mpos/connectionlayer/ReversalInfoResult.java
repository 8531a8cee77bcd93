/*
 * TransactionResult for reversal info that always reports OPERATION_TYPE_REVERSAL_INFO and holds
 * one int amount, 0 until set.
 */
package com.velbelio.mpos.connectionlayer;

public class ReversalInfoResult extends TransactionResult {
    public int amount;

    @Override
    public OperationType getOperationType() {
        return OperationType.OPERATION_TYPE_REVERSAL_INFO;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }
}
