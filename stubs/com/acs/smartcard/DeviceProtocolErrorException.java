// Stand-in for the ACS smart-card reader library (com.acs.smartcard.DeviceProtocolErrorException, vendor jar not
// served by any registry).
package com.acs.smartcard;

public class DeviceProtocolErrorException extends Exception {

    public DeviceProtocolErrorException() {
    }

    public DeviceProtocolErrorException(String message) {
        super(message);
    }
}
