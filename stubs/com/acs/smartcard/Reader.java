// Stand-in for the ACS smart-card reader library (com.acs.smartcard.Reader, vendor jar not
// served by any registry): the USB NFC reader of the fidelity cards. No reader is ever supported
// or opened, and every card operation reports that there is no card.
package com.acs.smartcard;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

public class Reader {

    // Card states, in the order of the caller's state names:
    // Unknown, Absent, Present, Swallowed, Powered, Negotiable, Specific.
    public static final int CARD_UNKNOWN = 0;
    public static final int CARD_SPECIFIC = 6;

    public interface OnStateChangeListener {
        void onStateChange(int slotNum, int prevState, int currState);
    }

    private OnStateChangeListener onStateChangeListener;

    public Reader(UsbManager manager) {
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        onStateChangeListener = listener;
    }

    public boolean isSupported(UsbDevice device) {
        return false;
    }

    public void open(UsbDevice device) {
        throw new IllegalArgumentException("unsupported device");
    }

    public void close() {
    }

    public boolean isOpened() {
        return false;
    }

    public UsbDevice getDevice() {
        return null;
    }

    public String getReaderName() {
        return null;
    }

    public int getNumSlots() {
        return 0;
    }

    public byte[] power(int slotNum, int action) throws RemovedCardException {
        throw new RemovedCardException("no card");
    }

    public void setProtocol(int slotNum, int preferredProtocols) throws RemovedCardException {
        throw new RemovedCardException("no card");
    }

    public void transmit(int slotNum, byte[] sendBuffer, int sendBufferLength, byte[] recvBuffer,
            int recvBufferLength) throws RemovedCardException {
        throw new RemovedCardException("no card");
    }
}
