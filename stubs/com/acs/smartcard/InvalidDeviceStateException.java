// Stand-in for the ACS smart-card reader library (com.acs.smartcard.InvalidDeviceStateException, vendor jar not
// served by any registry).
package com.acs.smartcard;

public class InvalidDeviceStateException extends Exception {

    public InvalidDeviceStateException() {
    }

    public InvalidDeviceStateException(String message) {
        super(message);
    }
}
