/*
 * Connects to an attached PAX USB device through the PAX GL comm helper and feeds received bytes
 * into the inherited StreamServer input buffer. openConnection must run first: it creates usbHost,
 * selects the first listed peer device whose isPaxDevice() is true, connects and records the
 * outcome in connectionErrorCode. streamReaderLoop then polls the host, appends each non-empty
 * chunk and raises the data-received event, and on a receive error raises the connection-dropped
 * event and stops. send and every receive call synchronize on the same usbHost object, so a write
 * and a poll never run on it at the same time.
 */
package com.velbelio.mpos.connectionlayer;

import android.content.Context;

import com.pax.gl.commhelper.IComm;
import com.pax.gl.commhelper.ICommUsbHost;
import com.pax.gl.commhelper.exception.CommException;
import com.pax.gl.commhelper.impl.GLCommDebug;
import com.pax.gl.commhelper.impl.PaxGLComm;

import java.util.ArrayList;

/** Establishes and handles an usb connection */
public class UsbCom extends StreamServer implements ICommDevice {

    /**
     * Application context
     */
    public Context context;
    /**
     * USB manager object
     */
    public ICommUsbHost usbHost;
    /**
     * Code error notified by the connection object
     */
    public ConnectionErrorCode connectionErrorCode;
    public Logger usbLogger = new Logger("ConnectionLayer: USB");

    public UsbCom(Context context) {
        this.context = context;
    }

    @Override
    public void closeConnection() {
        usbLogger.logInfo(">>>  closeConnection()");
        // Only a host that reports CONNECTED is torn down; a never-opened or already disconnected
        // connection just logs and returns.
        if (usbHost != null && IComm.EConnectStatus.CONNECTED == usbHost.getConnectStatus()) {
            // Pending receives are cancelled before disconnect(); a disconnect failure is only
            // printed, not reported to the caller.
            usbHost.cancelRecv();
            try {
                usbHost.disconnect();
            } catch (CommException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void initializeAnnotations() {
        // Selects the USB-specific annotation types for the inherited data-received and
        // connection-dropped fields.
        dataReceivedAnnotationType = UsbDataReceived.class;
        connectionDroppedAnnotationType = UsbConnectionDropped.class;
    }

    @Override
    public boolean openConnection() {
        usbLogger.logInfo(">>>  openConnection()");
        // Preset to FAILED so that an exception while creating the host leaves a failure code; it
        // becomes SUCCESS only after connect() succeeds, or DEVICE_NOT_FOUND when no PAX device is
        // listed.
        connectionErrorCode = ConnectionErrorCode.CONNECTION_ERROR_FAILED;
        try {
            // Get the manager object
            usbHost = PaxGLComm.getInstance(context).createUsbHost();
        } catch (Exception e) {
            usbLogger.logError("Caught EXCEPTION on:  PaxGLComm.getInstance(context).createUsbHost() !!!");
            return false;
        }
        GLCommDebug.setDebugLevel(GLCommDebug.EDebugLevel.DEBUG_LEVEL_NONE);
        ArrayList<ICommUsbHost.IUsbDeviceInfo> devices = usbHost.getPeerDevice();
        // Only the first device with isPaxDevice() true is used; each device up to it is logged,
        // and later ones are not examined.
        for (int i = 0; i < devices.size(); i++) {
            ICommUsbHost.IUsbDeviceInfo usbDeviceInfo = devices.get(i);
            usbLogger.logInfo("name=" + usbDeviceInfo.getDevice().getDeviceName() + " vid=" + usbDeviceInfo.getDevice().getVendorId() + " pid=" + usbDeviceInfo.getDevice().getProductId());
            if (usbDeviceInfo.isPaxDevice()) {
                usbHost.setUsbDevice(usbDeviceInfo.getDevice(), null, 0);
                // connect the device
                try {
                    usbHost.connect();
                    connectionErrorCode = ConnectionErrorCode.SUCCESS;
                } catch (CommException e) {
                    usbLogger.logError(e.getMessage());
                    return false;
                }
                // start to receive
                usbLogger.logInfo("resetInputBuffer calling manager.recvNonBlocking()");

                // A first non-blocking receive is issued right after connecting; its returned
                // bytes are not kept, and a CommException here is logged while the method still
                // returns true.
                try {
                    synchronized (usbHost) {
                        usbHost.recvNonBlocking();
                    }
                } catch (CommException e) {
                    usbLogger.logError("Caught CommException in manager.recvNonBlocking() of streamReaderLoop!!!");
                    e.printStackTrace();
                }

                return true;
            }
        }
        connectionErrorCode = ConnectionErrorCode.CONNECTION_ERROR_DEVICE_NOT_FOUND;
        return false;
    }

    @Override
    public void send(byte[] byteArray) {
        usbLogger.logInfo(">>>  send(byte[] byteArray)");
        if (byteArray == null) {
            return;
        }
        try {
            // Same lock as the reader loop's recvNonBlocking, so a send waits for an in-progress
            // poll and vice versa; send failures are only logged and the caller gets no
            // indication.
            synchronized (usbHost) {
                usbHost.send(byteArray);
            }
        } catch (CommException e) {
            e.printStackTrace();
            usbLogger.logError("send error: caught exception: " + e.getMessage());
        }
    }

    @Override
    public void streamReaderLoop() {
        usbLogger.logInfo(">>>  streamReaderLoop()");

        // Receive timeout of 500 ms is set on the host before polling starts.
        usbHost.setRecvTimeout(500);
        byte[] data;

        // The loop exits only through the CommException branch; an interrupted sleep is logged and
        // polling continues.
        while (true) {
            try {
                synchronized (usbHost) {
                    data = usbHost.recvNonBlocking();
                }
            } catch (CommException e) {
                usbLogger.logError("Caught CommException in manager.recvNonBlocking() of streamReaderLoop!!!");
                e.printStackTrace();
                // On a receive error the input buffer is reset first, then the drop event is
                // raised and the loop ends, so no further polling happens on this host.
                resetInputBuffer();
                onConnectionDropped();
                break;
            }
            // Null or empty reads count as idle: the thread sleeps 100 ms before polling again,
            // which limits idle polling to roughly ten calls per second.
            if (data != null && data.length > 0) {
                usbLogger.logInfo("usb streamReaderLoop: received " + data.length + " bytes");
                appendToInputBuffer(data, data.length);
                onDataReceived();
            } else {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    usbLogger.logError("Caught InterruptedException in Thread.sleep(100) of streamReaderLoop!!!");
                    e.printStackTrace();
                }
            }
        }
        usbLogger.logInfo("end streamReaderLoop");
    }

    @Override
    public ConnectionErrorCode getConnectionErrorCode() {
        // Null until openConnection has run.
        return connectionErrorCode;
    }
}
