/*
 * Outcome record of a pre-authorization: a TransactionResult whose getOperationType always reports
 * OPERATION_TYPE_PREAUTH. It carries amount and currency, card and acquirer details, receipt and
 * approval data, two additional-data blocks, currency-conversion figures under the dccInfo prefix,
 * and the pre-authorization code. Every field is public and also exposed through accessors that
 * only read or write it, so nothing here enforces the availability rules the field comments
 * describe; unset fields keep 0 or null.
 */
package com.velbelio.mpos.connectionlayer;

public class PreAuthorizationResult extends TransactionResult {
    /**
     * Specifies the Pre Authorization type.
     */
    public int optype;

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
     * Additional data is kept in two forms: a string and a raw byte array for field 62.
     */
    public String addData;
    /**
     * setAddDataField62 and getAddDataField62 store and hand back the same array reference, so
     * changing that array afterwards, or the returned one, changes what this result holds.
     */
    public byte[] addDataField62;


    /**
     * The dccInfo fields mix types: transaction option, ISO code and card-currency precision are
     * ints, while exchange rate, amount in card currency and markup are strings, and no numeric
     * parsing happens here. Until set, the ints read 0 and the strings null.
     */
    public int dccInfoTransactionOption;
    public int dccInfoIsoCode;
    public String dccInfoExchangeRate;
    public String dccInfoAmountInCardCurr;
    public int dccInfoCardCurrPrecision;
    public String dccInfoMarkup;

    /**
     * Read and written through getPreauth_code and setPreauth_code, whose underscore names differ
     * from the field name.
     */
    public String preauthCode;
    public String serviceId;

    /**
     * Fixed per subclass, which lets code holding a TransactionResult tell this result apart from
     * the refund, reversal and reboot results.
     */
    @Override
    public OperationType getOperationType() {
        return OperationType.OPERATION_TYPE_PREAUTH;
    }

    public String getAcquirerId() {
        return acquirerId;
    }

    public String getAcquirerName() {
        return acquirerName;
    }

    public String getAddData() {
        return addData;
    }

    public byte[] getAddDataField62() {
        return addDataField62;
    }

    public int getAmount() {
        return amount;
    }

    public String getApprovalCode() {
        return approvalCode;
    }

    public CardTypeCode getCardType() {
        return cardType;
    }

    public String getCurrency() {
        return currency;
    }

    /**
     * The dccInfo accessors use underscore-style names, for example getDccInfo_AmountInCardCurr
     * for dccInfoAmountInCardCurr; each pair maps one-to-one onto a field.
     */
    public String getDccInfo_AmountInCardCurr() {
        return dccInfoAmountInCardCurr;
    }

    public int getDccInfo_CardCurrPrecision() {
        return dccInfoCardCurrPrecision;
    }

    public String getDccInfo_ExchangeRate() {
        return dccInfoExchangeRate;
    }

    public int getDccInfo_IsoCode() {
        return dccInfoIsoCode;
    }

    public String getDccInfo_Markup() {
        return dccInfoMarkup;
    }

    public int getDccInfo_TransactionOption() {
        return dccInfoTransactionOption;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public int getNumReceiptCopies() {
        return numReceiptCopies;
    }

    /**
     * optype here is spelled with a lowercase t, unlike opType in PreAuthInputData, and nothing in
     * this class links it to the request's value.
     */
    public int getOptype() {
        return optype;
    }

    public String getPosMessage() {
        return posMessage;
    }

    /**
     * Preauthorization code of the operation.
     */

    public String getPreauth_code() {
        return preauthCode;
    }

    public String getServiceId() {
        return serviceId;
    }

    public TechnologyTypeCode getTechnologyType() {
        return technologyType;
    }

    public void setAcquirerId(String acquirerId) {
        this.acquirerId = acquirerId;
    }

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
     * The amount is stored as an int with no sign or range check.
     */
    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setApprovalCode(String approvalCode) {
        this.approvalCode = approvalCode;
    }

    public void setCardType(CardTypeCode cardType) {
        this.cardType = cardType;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setDccInfo_AmountInCardCurr(String dccInfoAmountInCardCurr) {
        this.dccInfoAmountInCardCurr = dccInfoAmountInCardCurr;
    }

    public void setDccInfo_CardCurrPrecision(int dccInfoCardCurrPrecision) {
        this.dccInfoCardCurrPrecision = dccInfoCardCurrPrecision;
    }

    public void setDccInfo_ExchangeRate(String dccInfoExchangeRate) {
        this.dccInfoExchangeRate = dccInfoExchangeRate;
    }

    public void setDccInfo_IsoCode(int dccInfoIsoCode) {
        this.dccInfoIsoCode = dccInfoIsoCode;
    }

    public void setDccInfo_Markup(String dccInfoMarkup) {
        this.dccInfoMarkup = dccInfoMarkup;
    }

    public void setDccInfo_TransactionOption(int dccInfoTransactionOption) {
        this.dccInfoTransactionOption = dccInfoTransactionOption;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public void setNumReceiptCopies(int numReceiptCopies) {
        this.numReceiptCopies = numReceiptCopies;
    }

    public void setOptype(int optype) {
        this.optype = optype;
    }

    public void setPosMessage(String posMessage) {
        this.posMessage = posMessage;
    }

    public void setPreauth_code(String preauthCode) {
        this.preauthCode = preauthCode;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public void setTechnologyType(TechnologyTypeCode technologyType) {
        this.technologyType = technologyType;
    }
}
