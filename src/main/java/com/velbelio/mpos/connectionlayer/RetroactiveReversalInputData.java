package com.velbelio.mpos.connectionlayer;

/**
 * Data identifying an earlier transaction to reverse. Amount, STAN, date and time are all kept as
 * text; nothing is parsed or checked here, so a malformed value passes through.
 */
public class RetroactiveReversalInputData {
    /**
     * Masked PAN.
     */
    public String panAbi;

    /**
     * AIIC of the transaction.
     */
    public String aiic;

    /**
     * Code of a preauthorization already requested to the host.
     */
    public String preauthCode;

    /**
     * Closed amount.
     */
    public String opAmount;

    /**
     * STAN.
     */
    public String opStan;

    /**
     * Authorization Code.
     */
    public String opAuthorizationCode;

    /**
     * Date of the transaction.
     */
    public String opDate;

    /**
     * Time of the transaction.
     */
    public String opTime;

    public String getAiic() {
        return aiic;
    }

    public String getOp_amount() {
        // The amount stays a string, unlike the int amounts of the result classes.
        return opAmount;
    }

    public String getOp_authorization_code() {
        return opAuthorizationCode;
    }

    public String getOp_date() {
        return opDate;
    }

    /**
     * Returns Transaction STAN.
     *
     * @return String Transaction STAN.
     */

    public String getOp_stan() {
        return opStan;
    }

    /**
     * The time of the transaction.
     *
     * @return String time of the transaction.
     */
    public String getOp_time() {
        return opTime;
    }

    public String getPan_abi() {
        // Returns the masked PAN as stored; no masking is applied here.
        return panAbi;
    }

    /**
     * Preauthorization code of the transaction.
     *
     * @return String Preauthorization code of the transaction.
     */
    public String getPreauth_code() {
        return preauthCode;
    }

    public void setAiic(String aiic) {
        // Accessor names use underscores while the fields are camelCase; renaming a field does not
        // rename its accessors.
        this.aiic = aiic;
    }

    /**
     * Amount of the transaction.
     *
     * @param amount amount of the transaction.
     */
    public void setOp_amount(String amount) {
        this.opAmount = amount;
    }

    /**
     * Authorization Code.
     *
     * @param authorizationCode Authorization Code
     */
    public void setOp_authorization_code(String authorizationCode) {
        this.opAuthorizationCode = authorizationCode;
    }

    /**
     * The date of the transaction.
     *
     * @param date The date of the transaction.
     */
    public void setOp_date(String date) {
        this.opDate = date;
    }

    /**
     * STAN.
     *
     * @param stan STAN.
     */
    public void setOp_stan(String stan) {
        this.opStan = stan;
    }

    /**
     * The time of the transaction.
     *
     * @param time The time of the transaction.
     */
    public void setOp_time(String time) {
        this.opTime = time;
    }

    public void setPan_abi(String panAbi) {
        this.panAbi = panAbi;
    }

    /**
     * Code of a preauthorization already requested to the host.
     *
     * @param preauthCode preauthorization code.
     */
    public void setPreauth_code(String preauthCode) {
        this.preauthCode = preauthCode;
    }
}
