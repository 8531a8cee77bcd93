// Stand-in for the ACS smart-card reader library (com.acs.smartcard.UnpoweredCardException, vendor jar not
// served by any registry).
package com.acs.smartcard;

public class UnpoweredCardException extends Exception {

    public UnpoweredCardException() {
    }

    public UnpoweredCardException(String message) {
        super(message);
    }
}
