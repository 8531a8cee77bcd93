package com.custom.posa.CustomDrv;

/**
 * The printer refused the command (second-level error): the reason is read afterwards with
 * OperatingCodes.CODICE_ERRORE.
 */
public class CusSecondLevelException extends Exception {

    public CusSecondLevelException(String message) {
        super(message);
    }
}
