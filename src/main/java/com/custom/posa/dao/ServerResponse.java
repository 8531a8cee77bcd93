/*
 * Holds a server reply's error code and description, set through setters and read back by getters.
 * toString joins both into one "errorCode:...,errorDescription:..." line.
 */
package com.custom.posa.dao;

public class ServerResponse {
    private int ErrorCode;
    private String ErrorDescription;

    public int getErrorCode() {
        return this.ErrorCode;
    }

    public String getErrorDescription() {
        return this.ErrorDescription;
    }

    public void setErrorCode(int i) {
        this.ErrorCode = i;
    }

    public void setErrorDescription(String str) {
        this.ErrorDescription = str;
    }

    @Override
    public String toString() {
        // A description that was never set prints as "null".
        return String.format("errorCode:%d,errorDescription:%s", Integer.valueOf(getErrorCode()), getErrorDescription());
    }
}
