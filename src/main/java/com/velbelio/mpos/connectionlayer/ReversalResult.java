package com.velbelio.mpos.connectionlayer;

/**
 * The output result of a reversal operation performed by the PoS.
 */
public class ReversalResult extends TransactionResult {
    /**
     * The amount of the operation.
     */
    public int amount;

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
     * Approval code of the operation.
     */
    public String approvalCode;

    @Override
    public OperationType getOperationType() {
        // Always REVERSAL, regardless of field contents. Unlike the refund result, this type has
        // no currency, POS message or additional data fields.
        return OperationType.OPERATION_TYPE_REVERSAL;
    }

    /**
     * Returns the acquirer ID, available only if the operation is successful.
     *
     * @return String acquirer ID.
     */
    public String getAcquirerId() {
        // Acquirer ID and name are set independently, so one can be null while the other is not.
        return acquirerId;
    }

    /**
     * Returns the acquirer name, available only if the operation is successful.
     *
     * @return String acquirer name.
     */
    public String getAcquirerName() {
        return acquirerName;
    }

    /**
     * Returns the amount of the operation.
     *
     * @return int amount of the operation.
     */
    public int getAmount() {
        // No sign or range check; 0 is also what an unset amount reads.
        return amount;
    }

    /**
     * Returns the approval code of the operation.
     *
     * @return String approval code of the operation
     */
    public String getApprovalCode() {
        // Null until set; the approval code is kept as text exactly as given.
        return approvalCode;
    }

    /**
     * Returns the card type, available only if the operation is successful.
     *
     * @return CardTypeCode card type.
     */
    public CardTypeCode getCardType() {
        return cardType;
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
     * Returns the number of transaction receipt copy printed.
     *
     * @return int number of transaction receipt copy printed.
     */
    public int getNumReceiptCopies() {
        // Any int, including negatives, is returned as set.
        return numReceiptCopies;
    }

    /**
     * Returns the technology type, available only if the operation is successful.
     *
     * @return TechnologyTypeCode technology type.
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
        // Setters overwrite without checks; null clears a field.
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
     * @param approvalCode the approval code of the operation.
     */
    public void setApprovalCode(String approvalCode) {
        this.approvalCode = approvalCode;
    }

    public void setCardType(CardTypeCode cardType) {
        // The card type reference is stored as given; null means not set.
        this.cardType = cardType;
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
     * @param numReceiptCopies number of transaction receipt copy printed.
     */
    public void setNumReceiptCopies(int numReceiptCopies) {
        this.numReceiptCopies = numReceiptCopies;
    }

    public void setTechnologyType(TechnologyTypeCode technologyType) {
        // Null until set; nothing here derives it from the card type.
        this.technologyType = technologyType;
    }
}
