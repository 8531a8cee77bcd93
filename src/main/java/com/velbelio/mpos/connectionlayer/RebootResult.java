/*
 * Reboot outcome: a TransactionResult that always reports OPERATION_TYPE_REBOOT and carries a raw
 * int result, 0 until set.
 */
package com.velbelio.mpos.connectionlayer;

public class RebootResult extends TransactionResult {
    /**
     * Result of the reboot operation.
     */
    public int result;

    @Override
    public OperationType getOperationType() {
        return OperationType.OPERATION_TYPE_REBOOT;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }
}
