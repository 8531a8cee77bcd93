/*
 * Mutable input record for a pre-authorization request. Every field is public and also reachable
 * through getters and setters that store values without checks. PreAuthInputDataCustom extends it
 * and can copy all of its fields.
 */
package com.velbelio.mpos.connectionlayer;

public class PreAuthInputData {
    /**
     * Specifies the Post Transaction type.
     */
    public int opType;

    /**
     * The amount of the operation.
     */
    public int amount;

    /**
     * The currency of the operation.
     */
    public String currency;

    /**
     * Code of a PreAuthorization operation previously performed.
     */
    public String preAuthCode;

    /**
     * The Payment Technology selected in the POS Select Payment Screen.
     */
    public String paymentTechFilter;

    /**
     * The terminal ID.
     */
    public String terminalId;

    /**
     * Transaction ID passed from the merchant application.
     */
    public String idTrx;

    /**
     * These three free-form strings are not validated; a fresh instance leaves them null, like
     * every other reference field here.
     */
    public String addData;
    public String addDataField47;
    public String addDataField48;

    /**
     * Leaves every field at its Java default, 0 for opType and amount and null for the strings, so
     * callers set only what a given request needs.
     */
    public PreAuthInputData() {

    }

    public String getAddData() {
        return addData;
    }

    public String getAddDataField47() {
        return addDataField47;
    }

    public String getAddDataField48() {
        return addDataField48;
    }

    public int getAmount() {
        return amount;
    }

    public String getCurrency() {
        return currency;
    }

    public String getIdTrx() {
        return idTrx;
    }

    public int getOpType() {
        return opType;
    }

    public String getPaymentTechFilter() {
        return paymentTechFilter;
    }

    public String getPreAuthCode() {
        return preAuthCode;
    }

    public String getTerminalId() {
        return terminalId;
    }

    public void setAddData(String addData) {
        this.addData = addData;
    }

    public void setAddDataField47(String addDataField47) {
        this.addDataField47 = addDataField47;
    }

    public void setAddDataField48(String addDataField48) {
        this.addDataField48 = addDataField48;
    }

    /**
     * Stores the amount as given; there is no range or sign check, so a zero or negative amount
     * passes through unchanged.
     */
    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setIdTrx(String idTrx) {
        this.idTrx = idTrx;
    }

    /**
     * opType is kept as a raw int; nothing here ties it to a known set of types.
     */
    public void setOpType(int opType) {
        this.opType = opType;
    }

    public void setPaymentTechFilter(String paymentTechFilter) {
        this.paymentTechFilter = paymentTechFilter;
    }

    public void setPreAuthCode(String preAuthCode) {
        this.preAuthCode = preAuthCode;
    }

    public void setTerminalId(String terminalId) {
        this.terminalId = terminalId;
    }
}
