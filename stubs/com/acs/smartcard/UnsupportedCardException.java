// Stand-in for the ACS smart-card reader library (com.acs.smartcard.UnsupportedCardException, vendor jar not
// served by any registry).
package com.acs.smartcard;

public class UnsupportedCardException extends Exception {

    public UnsupportedCardException() {
    }

    public UnsupportedCardException(String message) {
        super(message);
    }
}
