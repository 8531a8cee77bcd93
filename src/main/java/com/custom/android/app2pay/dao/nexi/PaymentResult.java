/*
 * Mutable result of a card payment. It holds a success flag that starts false, a text message, a
 * credit or debit card type and a list of printable receipts.
 */
package com.custom.android.app2pay.dao.nexi;

import com.custom.printing.dao.CPayPrintReceipt;

import java.util.ArrayList;

public class PaymentResult {

    /**
     * Defaults to false, so a result reports failure until setStatus(true) is called.
     */
    private boolean                 	status              = false;
    private String                  	message;

    public enum CardType {
        CREDIT_CARD,
        DEBIT_CARD
    }
    private CardType                  	cardType;

    /**
     * Starts as an empty list, so addReceipt works without a prior setReceipt. getReceipt returns
     * this same list object, so changes a caller makes to it change the result, and setReceipt
     * swaps the whole list.
     */
    private ArrayList<CPayPrintReceipt> receipt             = new ArrayList<>();

    public void addReceipt(CPayPrintReceipt receipt) {
        this.receipt.add(receipt);
    }

    public CardType getCardType() {
        return cardType;
    }

    public String getMessage() {
        return message;
    }

    public ArrayList<CPayPrintReceipt> getReceipt() {
        return receipt;
    }

    public boolean isStatus() {
        return status;
    }

    public void setCardType(CardType cardType) {
        this.cardType = cardType;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setReceipt(ArrayList<CPayPrintReceipt> receipt) {
        this.receipt = receipt;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

}
