/*
 * Top-level shape that Gson fills from a lookup reply: an error code and description beside the
 * payload in data.
 */
package com.custom.posa.AnagraphicInfo;

public class RemoteCompanyData {
    /**
     * Stays -1 unless the reply or setErrorCode sets it; the handler tests for -11 and -401.
     */
    public int errorCode = -1;
    public String errorDesc = "";
    public Data data;

    public int getErrorCode() {
        return this.errorCode;
    }

    public String getErrorDesc() {
        return this.errorDesc;
    }

    public void setErrorCode(int i) {
        this.errorCode = i;
    }

    public void setErrorDesc(String str) {
        this.errorDesc = str;
    }
}
