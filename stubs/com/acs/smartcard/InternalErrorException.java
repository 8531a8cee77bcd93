// Stand-in for the ACS smart-card reader library (com.acs.smartcard.InternalErrorException, vendor jar not
// served by any registry).
package com.acs.smartcard;

public class InternalErrorException extends Exception {

    public InternalErrorException() {
    }

    public InternalErrorException(String message) {
        super(message);
    }
}
