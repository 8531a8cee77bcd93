package com.velbelio.mpos.connectionlayer;

/**
 * Result of a refund. Unlike the pre-authorization result, it has no DCC or preauthorization code
 * fields. Unassigned fields read null, or 0 for ints, so an amount of 0 may mean never set.
 */
public class RefundResult extends TransactionResult {

    /**
     * The amount of the operation.
     */
    public int amount;

    /**
     * The currency of the operation.
     */
    public String currency;

    /**
     * The number of transaction receipt copy printed, available only if the operation completed successfully.
     */
    public int numReceiptCopies;

    /**
     * The card type, available only if the operation is successful.
     */
    public CardTypeCode cardType;

    /**
     * The technology type, available only if the operation is successful.
     */
    public TechnologyTypeCode technologyType;

    /**
     * The acquirer ID, available only if the operation is successful.
     */
    public String acquirerId;

    /**
     * The acquirer name, available only if the operation is successful.
     */
    public String acquirerName;

    /**
     * The merchant ID, available only if the operation is successful.
     */
    public String merchantId;

    /**
     * Message returned by the POS.
     */
    public String posMessage;

    /**
     * Approval code of the operation.
     */
    public String approvalCode;

    /**
     * addData and field 62 are independent; setting one leaves the other unchanged.
     */
    public String addData;
    /**
     * The field 62 array is shared by reference in both getter and setter; copy it before changing
     * it.
     */
    public byte[] addDataField62;

    @Override
    public OperationType getOperationType() {
        // Always REFUND, whatever the fields hold.
        return OperationType.OPERATION_TYPE_REFUND;
    }

    /**
     * Returns the The acquirer ID, available only if the operation is successful.
     *
     * @return String The acquirer ID, available only if the operation is successful.
     */
    public String getAcquirerId() {
        return acquirerId;
    }

    /**
     * Returns the The acquirer name, available only if the operation is successful.
     *
     * @return String The acquirer name, available only if the operation is successful.
     */
    public String getAcquirerName() {
        return acquirerName;
    }

    public String getAddData() {
        return addData;
    }

    public byte[] getAddDataField62() {
        return addDataField62;
    }

    /**
     * Returns the The amount of the operation.
     *
     * @return int The amount of the operation.
     */
    public int getAmount() {
        // No sign or range check; the amount is returned exactly as set.
        return amount;
    }

    /**
     * Returns the approval code of the operation.
     *
     * @return String approval code of the operation.
     */
    public String getApprovalCode() {
        return approvalCode;
    }

    /**
     * Returns the card type, available only if the operation is successful.
     *
     * @return CardTypeCode Card type.
     */
    public CardTypeCode getCardType() {
        return cardType;
    }

    /**
     * Returns the currency of the operation.
     *
     * @return String currency of the operation.
     */
    public String getCurrency() {
        // Currency is free text; no code format is enforced.
        return currency;
    }

    /**
     * Returns the merchant ID, available only if the operation is successful.
     *
     * @return String merchant ID.
     */
    public String getMerchantId() {
        return merchantId;
    }

    /**
     * Returns the number of transaction receipt copy printed. \
     available only if the operation complete successfully.
     *
     * @return int number of transaction receipt copy printed.
     */
    public int getNumReceiptCopies() {
        // Any int is accepted, including negatives; nothing here ties this count to what was
        // printed.
        return numReceiptCopies;
    }

    /**
     * Returns the message returned by the POS.
     *
     * @return String message returned by the POS.
     */
    public String getPosMessage() {
        return posMessage;
    }

    /**
     * Returns the The technology type, available only if the operation is successful.
     *
     * @return TechnologyTypeCode The technology type.
     */
    public TechnologyTypeCode getTechnologyType() {
        return technologyType;
    }

    /**
     * Set the acquirer ID.
     *
     * @param acquirerId acquirer ID.
     */
    public void setAcquirerId(String acquirerId) {
        // Setters store values unchecked; a later call overwrites the earlier value.
        this.acquirerId = acquirerId;
    }

    /**
     * Set the acquirer name.
     *
     * @param acquirerName acquirer name.
     */
    public void setAcquirerName(String acquirerName) {
        this.acquirerName = acquirerName;
    }

    public void setAddData(String addData) {
        this.addData = addData;
    }

    public void setAddDataField62(byte[] addDataField62) {
        this.addDataField62 = addDataField62;
    }

    /**
     * Set the amount of the operation.
     *
     * @param amount of the operation.
     */
    public void setAmount(int amount) {
        this.amount = amount;
    }

    /**
     * Set the approval code of the operation.
     *
     * @param approvalCode approval code of the operation.
     */
    public void setApprovalCode(String approvalCode) {
        this.approvalCode = approvalCode;
    }

    public void setCardType(CardTypeCode cardType) {
        // Stores the reference as given; null clears the card type.
        this.cardType = cardType;
    }

    /**
     * Set the currency of the operation.
     *
     * @param currency of the operation.
     */
    public void setCurrency(String currency) {
        this.currency = currency;
    }

    /**
     * Set the merchant ID.
     *
     * @param merchantId merchant ID
     */
    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    /**
     * Set the number of transaction receipt copy printed.
     *
     * @param numReceiptCopies number of transaction receipt copy printed
     */
    public void setNumReceiptCopies(int numReceiptCopies) {
        this.numReceiptCopies = numReceiptCopies;
    }

    public void setPosMessage(String posMessage) {
        // The POS message is stored as given, with no length or encoding check.
        this.posMessage = posMessage;
    }

    public void setTechnologyType(TechnologyTypeCode technologyType) {
        this.technologyType = technologyType;
    }
}
