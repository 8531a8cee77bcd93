/*
 * Holds one terminal ID entry together with its status, enablement value and currency and country
 * codes, exposed through plain accessors with no validation.
 */
package com.velbelio.mpos.connectionlayer;

/*
 * store device status and TID value, for service operation TID query
 *
 */
public class TIDInfo {

    public PosStatusCode status;
    public String TID;
    //numero della tupla (1 = la prima ricevuta) ottenuto dalle stringhe
    public int originalIndex;
    //abilitazione del TID
    public long TIDAbilitation;
    public String currencyCode;
    public String countryCode;


    /**
     * Leaves both strings and the status null and both numbers at 0.
     */
    public TIDInfo() {
    }

    @Override
    public String toString() {
        // The abilitation value is printed under the label tidAbilitation, and unset strings are
        // shown as 'null' in quotes.
        return "TIDInfo{" +
                "status=" + status +
                ", TID='" + TID + '\'' +
                ", originalIndex=" + originalIndex +
                ", tidAbilitation=" + TIDAbilitation +
                ", currencyCode='" + currencyCode + '\'' +
                ", countryCode='" + countryCode + '\'' +
                '}';
    }

    /**
     * Sets only the status, the ID and the index; currencyCode and countryCode stay null and
     * TIDAbilitation stays 0 until their setters are called.
     */
    public TIDInfo(PosStatusCode status, String TID, int originalIndexparam) {

        this.status = status;
        this.TID = TID;
        this.originalIndex = originalIndexparam;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public int getOriginalIndex() {
        return originalIndex;
    }


    public PosStatusCode getStatus() {
        return status;
    }


    public String getTID() {
        return TID;
    }

    /**
     * The getter and setter use the spelling Tid while the field is TIDAbilitation; both refer to
     * that same long field.
     */
    public long getTidAbilitation() {
        return TIDAbilitation;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public void setOriginalIndex(int originalIndex) {
        this.originalIndex = originalIndex;
    }

    public void setStatus(PosStatusCode status) {
        this.status = status;
    }

    public void setTID(String TID) {
        this.TID = TID;
    }

    public void setTidAbilitation(long TIDAbilitation) {
        this.TIDAbilitation = TIDAbilitation;
    }
}
