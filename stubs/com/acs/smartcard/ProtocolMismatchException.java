// Stand-in for the ACS smart-card reader library (com.acs.smartcard.ProtocolMismatchException, vendor jar not
// served by any registry).
package com.acs.smartcard;

public class ProtocolMismatchException extends Exception {

    public ProtocolMismatchException() {
    }

    public ProtocolMismatchException(String message) {
        super(message);
    }
}
