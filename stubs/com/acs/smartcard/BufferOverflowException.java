// Stand-in for the ACS smart-card reader library (com.acs.smartcard.BufferOverflowException, vendor jar not
// served by any registry).
package com.acs.smartcard;

public class BufferOverflowException extends Exception {

    public BufferOverflowException() {
    }

    public BufferOverflowException(String message) {
        super(message);
    }
}
