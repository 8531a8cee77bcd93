/*
 * Carries an error code and description returned by a server call.
 */
package com.custom.posa.dao;

public class CustomCloudServerResponse {
    private int ErrorCode;
    private String ErrorDesc;

    public int getErrorCode() {
        return this.ErrorCode;
    }

    public String getErrorDescription() {
        return this.ErrorDesc;
    }

    public void setErrorCode(int errorCode) {
        this.ErrorCode = errorCode;
    }

    public void setErrorDescription(String errorDesc) {
        this.ErrorDesc = errorDesc;
    }

    @Override
    public String toString() {
        // Example: code 5 and description "x" give "errorCode:5,errorDesc:x"; a null description
        // prints "null".
        return String.format("errorCode:%d,errorDesc:%s", new Object[]{Integer.valueOf(getErrorCode()), getErrorDescription()});
    }
}
