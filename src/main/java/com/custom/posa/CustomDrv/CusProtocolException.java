package com.custom.posa.CustomDrv;

/**
 * Fatal error of the fiscal-printer protocol (fatal reply of the printer, timeout, bad frame).
 * Unchecked: it is thrown from command methods that declare nothing.
 */
public class CusProtocolException extends RuntimeException {

    public CusProtocol.Errors ErrorCode;

    public CusProtocolException(CusProtocol.Errors errorCode) {
        super(errorCode.toString());
        ErrorCode = errorCode;
    }
}
