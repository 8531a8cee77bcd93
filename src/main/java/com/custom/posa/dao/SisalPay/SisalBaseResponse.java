/*
 * Holds the error fields shared by every Sisal response type: a numeric ErrorCode, its text
 * description and a SisalError from the provider. getError and setError read and write ErrorCode.
 * Each field stays 0 or null until it is set.
 */
package com.custom.posa.dao.SisalPay;

public class SisalBaseResponse {

    private int ErrorCode;                                //int - codice di errore
    private String ErrorDescription;                    //string - descrizione dell’errore
    private SisalError ProviderError;            //la descrizione dell’errore fornito dal provider

    public int getError() {
        return ErrorCode;
    }

    public String getErrorDescription() {
        return ErrorDescription;
    }

    public SisalError getProviderError() {
        return ProviderError;
    }

    public void setError(int ErrorCode) {
        this.ErrorCode = ErrorCode;
    }

    public void setErrorDescription(String ErrorDescription) {
        this.ErrorDescription = ErrorDescription;
    }

    public void setProviderError(SisalError ProviderError) {
        this.ProviderError = ProviderError;
    }
}
