// Stand-in for the PAX GLComm SDK (com.pax.gl.commhelper.ICommUsbHost): USB host link.
package com.pax.gl.commhelper;

import android.hardware.usb.UsbDevice;

import java.util.ArrayList;

public interface ICommUsbHost extends IComm {

    interface IUsbDeviceInfo {
        UsbDevice getDevice();

        boolean isPaxDevice();
    }

    ArrayList<IUsbDeviceInfo> getPeerDevice();

    // The only caller passes null as the second argument.
    void setUsbDevice(UsbDevice device, Object config, int index);
}
