// Stand-in for the ACS smart-card reader library (com.acs.smartcard.RemovedCardException, vendor jar not
// served by any registry).
package com.acs.smartcard;

public class RemovedCardException extends Exception {

    public RemovedCardException() {
    }

    public RemovedCardException(String message) {
        super(message);
    }
}
