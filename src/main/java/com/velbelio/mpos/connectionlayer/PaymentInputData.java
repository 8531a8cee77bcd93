/*
 * Mutable holder of the values for one payment request: terminal id, amount, currency, tip and
 * cashback amounts, two additional-data strings, a filter string and a transaction id. Setters
 * store values as given, with no validation and no cross-checks between amounts.
 */
package com.velbelio.mpos.connectionlayer;

public class PaymentInputData
{
    public String terminalId;
    /**
     * Amounts are ints that default to 0 when never set; their unit is not fixed by this class.
     */
    public int paymentAmount;
    public String currency;
    public int tipAmount;
    public int cashbackAmount;
    /**
     * Strings default to null until set; nothing here supplies defaults or checks their length.
     */
    public String addDataField48;
    public String addDataField47;
    public String payTechFilter;
    /**
     * Stored as given; no format is enforced.
     */
    public String idTrx;

    public String getAddDataField47()
    {
        return addDataField47;
    }

    public String getAddDataField48()
    {
        return addDataField48;
    }

    public int getCashbackAmount()
    {
        return cashbackAmount;
    }

    public String getCurrency()
    {
        return currency;
    }

    public String getIdTrx()
    {
        return idTrx;
    }

    public String getPayTechFilter()
    {
        return payTechFilter;
    }

    public int getPaymentAmount()
    {
        return paymentAmount;
    }

    public String getTerminalId()
    {
        return terminalId;
    }

    public int getTipAmount()
    {
        return tipAmount;
    }

    public void setAddDataField47(String addDataField47)
    {
        this.addDataField47 = addDataField47;
    }

    public void setAddDataField48(String addDataField48)
    {
        this.addDataField48 = addDataField48;
    }

    public void setCashbackAmount(int cashbackAmount)
    {
        this.cashbackAmount = cashbackAmount;
    }

    public void setCurrency(String currency)
    {
        this.currency = currency;
    }

    public void setIdTrx(String idTrx)
    {
        this.idTrx = idTrx;
    }

    public void setPayTechFilter(String payTechFilter)
    {
        this.payTechFilter = payTechFilter;
    }

    public void setPaymentAmount(int paymentAmount)
    {
        this.paymentAmount = paymentAmount;
    }

    public void setTerminalId(String terminalId)
    {
        this.terminalId = terminalId;
    }

    public void setTipAmount(int tipAmount)
    {
        this.tipAmount = tipAmount;
    }
}
