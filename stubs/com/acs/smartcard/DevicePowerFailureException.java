// Stand-in for the ACS smart-card reader library (com.acs.smartcard.DevicePowerFailureException, vendor jar not
// served by any registry).
package com.acs.smartcard;

public class DevicePowerFailureException extends Exception {

    public DevicePowerFailureException() {
    }

    public DevicePowerFailureException(String message) {
        super(message);
    }
}
