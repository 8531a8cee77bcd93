/*
 * Holds one fidelity history record: customer and operator ids, card id, operation date and type,
 * and the card state as encrypted bytes. The selected flag is not record data; the history
 * dialog's adapter uses it to mark the tapped row.
 */
package com.custom.fidelity.dao;

import com.custom.reader.dao.Transaction;

import java.util.Date;

public class FidelityHistory {

    public int idCliente;
    public byte[] idFidelity;
    public Date operationDate;
    public Transaction.OPERATION_TYPE operationType;
    public byte[] encriptedData;
    public int idOperatore;

    private boolean selected = false;

    public int getCustomerId() {
        return idCliente;
    }

    public void setCustomerId(int idCustomer) {
        this.idCliente = idCustomer;
    }

    public byte[] getFidelityId() {
        return idFidelity;
    }

    public void setFidelityId(byte[] idFidelity) {
        this.idFidelity = idFidelity;
    }

    public Date getOperationDate() {
        return operationDate;
    }

    /**
     * The setter takes epoch milliseconds and wraps them in a Date, so setOperationDate(0) makes
     * the getter return midnight of 1 January 1970 UTC.
     */
    public void setOperationDate(long operationDate) {
        this.operationDate = new Date(operationDate);
    }

    public Transaction.OPERATION_TYPE getOperationType() {
        return operationType;
    }

    public void setOperationType(Transaction.OPERATION_TYPE operationType) {
        this.operationType = operationType;
    }

    public byte[] getEncriptedData() {
        return encriptedData;
    }

    public void setEncriptedData(byte[] encriptedData) {
        this.encriptedData = encriptedData;
    }

    public int getOperatorId() {
        return idOperatore;
    }

    public void setOperatoreId(int idOperatore) {
        this.idOperatore = idOperatore;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

}
