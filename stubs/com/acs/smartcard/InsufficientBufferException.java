// Stand-in for the ACS smart-card reader library (com.acs.smartcard.InsufficientBufferException, vendor jar not
// served by any registry).
package com.acs.smartcard;

public class InsufficientBufferException extends Exception {

    public InsufficientBufferException() {
    }

    public InsufficientBufferException(String message) {
        super(message);
    }
}
