package com.custom.posa.CustomDrv;

/**
 * The printer refused the command (second-level error): the reason is read afterwards with
 * OperatingCodes.CODICE_ERRORE. Unchecked: CusProtocolImpl sends commands from catch blocks and
 * from methods that declare nothing (logPrinterError, directIO's error path) and catches it
 * around calls that do not send anything themselves.
 */
public class CusSecondLevelException extends RuntimeException {

    public CusSecondLevelException(String message) {
        super(message);
    }
}
