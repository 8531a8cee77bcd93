/*
 * Holds the payment response that Gson maps from JSON in UrlHandlerActivity, which reads only its
 * result and its Base64 receipt. Within this class every field is only stored and returned, with
 * no checks or conversion. With default Gson settings each JSON key fills the field of the same
 * name, and keys that are absent leave object fields null and numeric fields 0. Serializable lets
 * the object, with its lists and map, be written through Java serialization.
 */
package com.custom.android.app2pay.dao;

import com.custom.android.app2pay.Receipt;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 *
 * Classe che contiene i dati della risposta ricevuta
 *
 */
public class Cb2Response implements Serializable {

    /**
     * Renaming any field changes which JSON key Gson reads into it, since the field names are the
     * keys.
     */
    private String uuid;
    private String stan;
    private String trxType;
    /**
     * Kept as raw text; UrlHandlerActivity turns it into a Cb2ResponseKUS.Result through
     * stringToResult.
     */
    private String result;
    private String trxResultMessage;
    /**
     * As a primitive int, an absent key and an explicit 0 both read back as 0, so callers can't
     * tell them apart.
     */
    private int onlineOpNumber;
    /**
     * Amount fields like this one stay text exactly as received. Only gtAmount is read as an int.
     */
    private String terminalTotalAmount;
    private String terminalCloseAmount;
    private String terminalSW;
    private String terminalStatus;
    private int gtId;
    private int gtAmount;
    private String gtCloseAmount;
    private int terminalId;
    private String idAcquirer;
    private String authHostCode;
    /**
     * Read as a 64-bit number, with no unit or conversion applied here.
     */
    private long terminalDate;
    /**
     * Base64 text of the receipt. UrlHandlerActivity decodes it with the default flags and splits
     * it into Receipt rows at control characters.
     */
    private String receipt;
    private String timestamp;
    private String currencyAmount;
    /**
     * Defaults to 0 when the key is missing, like every int field here.
     */
    private int currencyFlag;
    private String currencyCode;
    private String currencyRatio;
    private String track2Content;
    private String pan;
    private String track2Result;
    private int cardType;
    private String paymentActionCode;
    private String addInfoLength;
    private String addInfo;
    private String actionCode;
    private String accreditAuthCode;
    private String verifyAuthCode;
    /**
     * Gson fills this from a JSON object of string values. The getter returns the stored map
     * itself, so changes made through it affect this response.
     */
    private HashMap<String, String> additionalData;

    /**
     * Built by Gson from a JSON array using PosInfo's fields; null when the key is absent.
     */
    private List<PosInfo> posList;

    /**
     * These two fields are named differently from their accessors. Gson's field-name matching ties
     * them to the keys recListMerchant and recListCustomer, not to receiptListMerchant or
     * receiptListCustomer.
     */
    private List<Receipt> recListMerchant;
    private List<Receipt> recListCustomer;


    public String getResult() {
        return result;
    }

    public String getStan() {
        return stan;
    }

    public String getPaymentActionCode() {
        return paymentActionCode;
    }

    public String getCurrencyAmount() {
        return currencyAmount;
    }

    public String getAuthHostCode() {
        return authHostCode;
    }

    public String getTerminalCloseAmount() {
        return terminalCloseAmount;
    }

    public String getTimestamp() {
        return timestamp;
    }

    /**
     * Returns the stored list itself, so changes to it are seen by every holder of this response.
     */
    public List<PosInfo> getPosList() {
        return posList;
    }

    /**
     * Returns 0 when the JSON had no terminalDate.
     */
    public long getTerminalDate() {
        return terminalDate;
    }

    public String getAccreditAuthCode() {
        return accreditAuthCode;
    }

    public String getActionCode() {
        return actionCode;
    }

    public String getAddInfo() {
        return addInfo;
    }

    public String getAddInfoLength() {
        return addInfoLength;
    }

    public HashMap<String, String> getAdditionalData() {
        return additionalData;
    }

    public int getCardType() {
        return cardType;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public int getCurrencyFlag() {
        return currencyFlag;
    }

    public String getCurrencyRatio() {
        return currencyRatio;
    }

    public int getGtAmount() {
        return gtAmount;
    }

    public String getGtCloseAmount() {
        return gtCloseAmount;
    }

    public int getGtId() {
        return gtId;
    }

    public String getIdAcquirer() {
        return idAcquirer;
    }

    public int getOnlineOpNumber() {
        return onlineOpNumber;
    }

    public String getPan() {
        return pan;
    }

    /**
     * Returns the still encoded receipt; the split rows exist only in the receipt lists, once
     * something has stored them there.
     */
    public String getReceipt() {
        return receipt;
    }

    public String getTerminalStatus() {
        return terminalStatus;
    }

    public String getTerminalSW() {
        return terminalSW;
    }

    public String getTerminalTotalAmount() {
        return terminalTotalAmount;
    }

    public int getTerminalId() {
        return terminalId;
    }

    public String getTrack2Content() {
        return track2Content;
    }

    public String getTrack2Result() {
        return track2Result;
    }

    public String getTrxResultMessage() {
        return trxResultMessage;
    }

    public String getTrxType() {
        return trxType;
    }

    public String getUuid() {
        return uuid;
    }

    public String getVerifyAuthCode() {
        return verifyAuthCode;
    }

    /**
     * Returns the stored list itself, or null until it has been set or parsed.
     */
    public List<Receipt> getReceiptListCustomer() {
        return recListCustomer;
    }

    public List<Receipt> getReceiptListMerchant() {
        return recListMerchant;
    }

    /**
     * Setters only assign, with no validation or normalising, and accept null for every object
     * field.
     */
    public void setAccreditAuthCode(String accreditAuthCode) {
        this.accreditAuthCode = accreditAuthCode;
    }

    public void setActionCode(String actionCode) {
        this.actionCode = actionCode;
    }

    public void setAddInfo(String addInfo) {
        this.addInfo = addInfo;
    }

    public void setAddInfoLength(String addInfoLength) {
        this.addInfoLength = addInfoLength;
    }

    public void setAdditionalData(HashMap<String, String> additionalData) {
        this.additionalData = additionalData;
    }

    public void setAuthHostCode(String authHostCode) {
        this.authHostCode = authHostCode;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public void setCurrencyAmount(String currencyAmount) {
        this.currencyAmount = currencyAmount;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public void setCurrencyFlag(int currencyFlag) {
        this.currencyFlag = currencyFlag;
    }

    public void setCurrencyRatio(String currencyRatio) {
        this.currencyRatio = currencyRatio;
    }

    public void setGtAmount(int gtAmount) {
        this.gtAmount = gtAmount;
    }

    public void setGtCloseAmount(String gtCloseAmount) {
        this.gtCloseAmount = gtCloseAmount;
    }

    public void setGtId(int gtId) {
        this.gtId = gtId;
    }

    public void setIdAcquirer(String idAcquirer) {
        this.idAcquirer = idAcquirer;
    }

    public void setOnlineOpNumber(int onlineOpNumber) {
        this.onlineOpNumber = onlineOpNumber;
    }

    public void setPan(String pan) {
        this.pan = pan;
    }

    public void setPaymentActionCode(String paymentActionCode) {
        this.paymentActionCode = paymentActionCode;
    }

    public void setPosList(List<PosInfo> posList) {
        this.posList = posList;
    }

    public void setReceipt(String receipt) {
        this.receipt = receipt;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setStan(String stan) {
        this.stan = stan;
    }

    public void setTerminalCloseAmount(String terminalCloseAmount) {
        this.terminalCloseAmount = terminalCloseAmount;
    }

    public void setTerminalDate(long terminalDate) {
        this.terminalDate = terminalDate;
    }

    public void setTerminalId(int terminalId) {
        this.terminalId = terminalId;
    }

    public void setTerminalSW(String terminalSW) {
        this.terminalSW = terminalSW;
    }

    public void setTerminalStatus(String terminalStatus) {
        this.terminalStatus = terminalStatus;
    }

    public void setTerminalTotalAmount(String terminalTotalAmount) {
        this.terminalTotalAmount = terminalTotalAmount;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setTrack2Content(String track2Content) {
        this.track2Content = track2Content;
    }

    public void setTrack2Result(String track2Result) {
        this.track2Result = track2Result;
    }

    public void setTrxResultMessage(String trxResultMessage) {
        this.trxResultMessage = trxResultMessage;
    }

    public void setTrxType(String trxType) {
        this.trxType = trxType;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setVerifyAuthCode(String verifyAuthCode) {
        this.verifyAuthCode = verifyAuthCode;
    }

    /**
     * Stores the reference without copying. If one list is passed to both receipt setters,
     * merchant and customer share a single object, and a change to one shows in the other.
     */
    public void setReceiptListMerchant(List<Receipt> recList) {
        this.recListMerchant = recList;
    }

    /**
     * Same reference rule as the merchant setter: the caller's list becomes this field.
     */
    public void setReceiptListCustomer(List<Receipt> recList) {
        this.recListCustomer = recList;
    }


}
