/*
 * Data holder for a transaction in the general transaction list. It has the same fields as
 * SisalPendingTransaction plus a processing status and a last-modify time, all Strings except the
 * int amount. It has only the implicit no-argument constructor, so every field stays null or 0
 * until its setter runs.
 */
package com.custom.posa.dao.SisalPay;

public class SisalTransaction {
    private String transactionId;
    private int amount;
    private String creationTime;
    /**
     * Free-form String; no setter limits it to a set of values.
     */
    private String processingStatus;
    private String userName;
    private String userSurname;
    private String userProfileImage;
    private String serviceType;
    /**
     * Kept as the raw string it was given, not parsed into a date, like creationTime.
     */
    private String lastModifyTime;

    public int getAmount() {
        return amount;
    }

    public String getCreationTime() {
        return creationTime;
    }

    public String getLastModifyTime() {
        return lastModifyTime;
    }

    public String getProcessingStatus() {
        return processingStatus;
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

    /**
     * Accepts any int, including zero or negative, without checks.
     */
    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setCreationTime(String creationTime) {
        this.creationTime = creationTime;
    }

    public void setLastModifyTime(String lastModifyTime) {
        this.lastModifyTime = lastModifyTime;
    }

    public void setProcessingStatus(String processingStatus) {
        this.processingStatus = processingStatus;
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
