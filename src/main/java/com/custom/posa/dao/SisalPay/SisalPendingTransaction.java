/*
 * Data holder for a transaction waiting for acceptance or rejection. It keeps an ID, a
 * creation-time string, an amount in cents, the user's name, surname and profile image, and a
 * service type. AdapterTransactionSisal reads the name, surname, creation time and amount to fill
 * a list row, and stores the object itself as the tag of the clickable views.
 */
package com.custom.posa.dao.SisalPay;

public class SisalPendingTransaction {
    private String transactionId;           //ID della transazione
    private String creationTime;            //timestamp stringa di creazione della transazione
    private int amount;     //importo della transazione (in centesimi di Euro)
    private String userName;
    private String userSurname;
    private String userProfileImage;
    private String serviceType;

    /**
     * Leaves every String null and amount 0 until setters run, for code that fills the object
     * field by field.
     */
    public SisalPendingTransaction() {

    }

    /**
     * Arguments follow the field declaration order. Nothing is checked, so a zero or negative
     * amount and null strings are stored as given.
     */
    public SisalPendingTransaction(String transactionId, String creationTime, int amount, String userName, String userSurname, String userProfileImage, String serviceType) {
        this.transactionId = transactionId;
        this.creationTime = creationTime;
        this.amount = amount;
        this.userName = userName;
        this.userSurname = userSurname;
        this.userProfileImage = userProfileImage;
        this.serviceType = serviceType;
    }

    /**
     * Returns cents as an int. AdapterTransactionSisal divides by 100, so 250 shows as 2.5 before
     * rounding.
     */
    public int getAmount() {
        return amount;
    }

    /**
     * Returned unparsed; the adapter displays this string exactly as stored.
     */
    public String getCreationTime() {
        return creationTime;
    }

    public String getServiceType() {
        return serviceType;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserProfileImage() {
        return userProfileImage;
    }

    public String getUserSurname() {
        return userSurname;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setCreationTime(String creationTime) {
        this.creationTime = creationTime;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserProfileImage(String userProfileImage) {
        this.userProfileImage = userProfileImage;
    }

    public void setUserSurname(String userSurname) {
        this.userSurname = userSurname;
    }
}
