// Stand-in for the PAX GLComm SDK (com.pax.gl.commhelper.impl.PaxGLComm): factory of the device
// links. No PAX device is reachable here: the USB host finds no peer device and the serial
// port fails to connect.
package com.pax.gl.commhelper.impl;

import android.content.Context;
import android.hardware.usb.UsbDevice;

import com.pax.gl.commhelper.ICommSerialPort;
import com.pax.gl.commhelper.ICommUsbHost;
import com.pax.gl.commhelper.exception.CommException;

import java.util.ArrayList;

/**
 * Lazily creates one shared factory, ignoring the context, whose links all share one class:
 * connecting throws code 1, sending 2 and either receive 3, each naming the link, while status
 * stays disconnected and other calls do nothing.
 */
public class PaxGLComm {

    private static PaxGLComm instance;

    private PaxGLComm(Context context) {
    }

    public static synchronized PaxGLComm getInstance(Context context) {
        if (instance == null)
            instance = new PaxGLComm(context);
        return instance;
    }

    public ICommSerialPort createSerialPort(String port, String attr) {
        return new NoDeviceLink("serial port " + port);
    }

    public ICommUsbHost createUsbHost() {
        return new NoDeviceLink("usb host");
    }

    /** A link with no device behind it: it never connects. */
    private static final class NoDeviceLink implements ICommSerialPort, ICommUsbHost {
        private final String name;

        NoDeviceLink(String name) {
            this.name = name;
        }

        @Override
        public void connect() throws CommException {
            throw new CommException(1, "no device: " + name);
        }

        @Override
        public void disconnect() {
        }

        @Override
        public void send(byte[] data) throws CommException {
            throw new CommException(2, "not connected: " + name);
        }

        @Override
        public byte[] recv(int len) throws CommException {
            throw new CommException(3, "not connected: " + name);
        }

        @Override
        public byte[] recvNonBlocking() throws CommException {
            throw new CommException(3, "not connected: " + name);
        }

        @Override
        public void reset() {
        }

        @Override
        public void cancelRecv() {
        }

        @Override
        public EConnectStatus getConnectStatus() {
            return EConnectStatus.DISCONNECTED;
        }

        @Override
        public void setRecvTimeout(int timeoutMs) {
        }

        @Override
        public ArrayList<IUsbDeviceInfo> getPeerDevice() {
            return new ArrayList<>();
        }

        @Override
        public void setUsbDevice(UsbDevice device, Object config, int index) {
        }
    }
}
