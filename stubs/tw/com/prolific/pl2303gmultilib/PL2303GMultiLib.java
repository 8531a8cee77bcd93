// Stand-in for the Prolific PL2303G USB-serial driver (tw.com.prolific.pl2303gmultilib, vendor
// jar not served by any registry). It enumerates no device, reads nothing and writes nothing.
package tw.com.prolific.pl2303gmultilib;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import java.util.HashMap;

public class PL2303GMultiLib {

    public HashMap<String, UsbDevice> ProlificUSBCurrentDeviceList = new HashMap<>();

    public PL2303GMultiLib(UsbManager manager, Context context, String permissionAction) {
    }

    /** Returns the number of devices found. */
    public int PL2303Enumerate() {
        ProlificUSBCurrentDeviceList.clear();
        return 0;
    }

    /** Returns the number of bytes read. */
    public int PL2303Read(int port, byte[] buffer) {
        return 0;
    }

    /** Returns the number of bytes written. */
    public int PL2303Write(int port, byte[] data) {
        return 0;
    }
}
