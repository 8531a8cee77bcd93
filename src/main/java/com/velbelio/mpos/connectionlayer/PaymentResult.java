/*
 * TransactionResult subtype carrying the outcome of a payment: amounts and currency, approval and
 * acquirer details, merchant id, technology and card type codes, the dcc fields reached through
 * the getDccInfo_ and setDccInfo_ accessors, raw additional-data byte arrays, a message and a
 * receipt copy count. getOperationType tags it as a payment whatever the fields hold. Every field
 * is public and every setter assigns directly, so values are neither checked nor copied.
 */
package com.velbelio.mpos.connectionlayer;

public class PaymentResult extends TransactionResult
{
    /**
     * Int amounts default to 0 when the result never set them, so 0 cannot be told apart from a
     * missing value.
     */
    public int amount;
    public String currency;
    public int cashbackAmount;
    public int tipAmount;
    public String approvalCode;
    public String acquirerId;
    public String acquirerName;
    public String merchantId;
    /**
     * Enum fields stay null until set; callers switching on them must handle null.
     */
    public TechnologyTypeCode technologyType;
    public int dccTransactionOption;
    public int dccIsoCode;
    /**
     * The rate and markup are kept as strings, so no number parsing or rounding happens here.
     */
    public String dccExchangeRate;
    public String dccMarkup;
    /**
     * Stored as given; this class does not apply it to dccAmountInCardCurr.
     */
    public int dccCardCurrPrecision;
    public String dccAmountInCardCurr;
    /**
     * Named with a Bytes suffix, but reached through getAddDataField48 and setAddDataField48.
     */
    public byte[] addDataField48Bytes;
    public byte[] addDataField62;
    public String posMessage;
    /**
     * Defaults to 0 when unset.
     */
    public int numReceiptCopies;
    /**
     * Separate from the two numbered additional-data arrays, with its own accessors.
     */
    public byte[] addData;
    public CardTypeCode cardType;

    public String getAcquirerId()
    {
        return acquirerId;
    }

    public String getAcquirerName()
    {
        return acquirerName;
    }

    public byte[] getAddData()
    {
        return addData;
    }

    /**
     * Returns the stored array itself, so changes made through it alter this result.
     */
    public byte[] getAddDataField48()
    {
        return addDataField48Bytes;
    }

    public byte[] getAddDataField62()
    {
        return addDataField62;
    }

    public int getAmount()
    {
        return amount;
    }

    public String getApprovalCode()
    {
        return approvalCode;
    }

    public CardTypeCode getCardType()
    {
        return cardType;
    }

    public int getCashbackAmount()
    {
        return cashbackAmount;
    }

    public String getCurrency()
    {
        return currency;
    }

    /**
     * Each getDccInfo_ accessor reads the matching dcc-prefixed field.
     */
    public String getDccInfo_AmountInCardCurr()
    {
        return dccAmountInCardCurr;
    }

    public int getDccInfo_CardCurrPrecision()
    {
        return dccCardCurrPrecision;
    }

    public String getDccInfo_ExchangeRate()
    {
        return dccExchangeRate;
    }

    public int getDccInfo_IsoCode()
    {
        return dccIsoCode;
    }

    public String getDccInfo_Markup()
    {
        return dccMarkup;
    }

    public int getDccInfo_TransactionOption()
    {
        return dccTransactionOption;
    }

    public String getMerchantId()
    {
        return merchantId;
    }

    public int getNumReceiptCopies()
    {
        return numReceiptCopies;
    }

    @Override
    public OperationType getOperationType()
    {
        // Constant; it does not depend on any field value.
        return OperationType.OPERATION_TYPE_PAYMENT;
    }

    public String getPosMessage()
    {
        return posMessage;
    }

    public TechnologyTypeCode getTechnologyType()
    {
        return technologyType;
    }

    public int getTipAmount()
    {
        return tipAmount;
    }

    public void setAcquirerId(String acquirerId)
    {
        this.acquirerId = acquirerId;
    }

    public void setAcquirerName(String acquirerName)
    {
        this.acquirerName = acquirerName;
    }

    public void setAddData(byte[] addData)
    {
        this.addData = addData;
    }

    /**
     * Keeps the caller's array reference, so later edits by the caller show through here.
     */
    public void setAddDataField48(byte[] addDataField48)
    {
        this.addDataField48Bytes = addDataField48;
    }

    public void setAddDataField62(byte[] addDataField62)
    {
        this.addDataField62 = addDataField62;
    }

    public void setAmount(int amount)
    {
        this.amount = amount;
    }

    public void setApprovalCode(String approvalCode)
    {
        this.approvalCode = approvalCode;
    }

    public void setCardType(CardTypeCode cardType)
    {
        this.cardType = cardType;
    }

    public void setCashbackAmount(int cashbackAmount)
    {
        this.cashbackAmount = cashbackAmount;
    }

    public void setCurrency(String currency)
    {
        this.currency = currency;
    }

    /**
     * The setter parameter names drop the dcc prefix, but they write the dcc fields.
     */
    public void setDccInfo_AmountInCardCurr(String amountInCardCurr)
    {
        this.dccAmountInCardCurr = amountInCardCurr;
    }

    public void setDccInfo_CardCurrPrecision(int cardCurrPrecision)
    {
        this.dccCardCurrPrecision = cardCurrPrecision;
    }

    public void setDccInfo_ExchangeRate(String exchangeRate)
    {
        this.dccExchangeRate = exchangeRate;
    }

    public void setDccInfo_IsoCode(int isoCode)
    {
        this.dccIsoCode = isoCode;
    }

    public void setDccInfo_Markup(String markup)
    {
        this.dccMarkup = markup;
    }

    public void setDccInfo_TransactionOption(int transactionOption)
    {
        this.dccTransactionOption = transactionOption;
    }

    public void setMerchantId(String merchantId)
    {
        this.merchantId = merchantId;
    }

    public void setNumReceiptCopies(int numReceiptCopies)
    {
        this.numReceiptCopies = numReceiptCopies;
    }

    public void setPosMessage(String posMessage)
    {
        this.posMessage = posMessage;
    }

    public void setTechnologyType(TechnologyTypeCode technologyType)
    {
        this.technologyType = technologyType;
    }

    public void setTipAmount(int tipAmount)
    {
        this.tipAmount = tipAmount;
    }
}
