/*
 * Serial-port transport for the POS link, built on the PAX GL comm helper. openConnection creates
 * and connects a port at devicePath at 115200 baud, 8 data bits, no parity and 1 stop bit; send
 * writes byte arrays; streamReaderLoop polls for incoming bytes, appends them to the inherited
 * input buffer and fires onDataReceived. openConnection must have succeeded before send,
 * streamReaderLoop or closeConnection, because all of them use serialPort. A receive error ends
 * the loop, clears the buffer and raises onConnectionDropped.
 */
package com.velbelio.mpos.connectionlayer;

import android.content.Context;

import com.pax.gl.commhelper.ICommSerialPort;
import com.pax.gl.commhelper.exception.CommException;
import com.pax.gl.commhelper.impl.PaxGLComm;

/**
 * Serial communicator
 */
public class SerialCom extends StreamServer implements ICommDevice {
    /**
     * This field is static, so a non-null constructor path or setDevice changes the device for
     * every SerialCom instance, including ones already built.
     */
    public static String devicePath = "/dev/ttyPos1";
    /**
     * Null until openConnection runs; if creating the port throws, openConnection returns false
     * without updating it.
     */
    public ConnectionErrorCode connectionErrorCode = null;
    public Context context;
    public ICommSerialPort serialPort;
    public Logger usbLogger = new Logger("ConnectionLayer: USB");

    public SerialCom(Context context, String path) {
        this.context = context;
        if (path != null)
            SerialCom.devicePath = path;
    }

    @Override
    public void closeConnection() {
        try {
            serialPort.disconnect();
        } catch (CommException e) {
            e.printStackTrace();
        }
    }

    /**
     * Initializes callback attributes for Usb specific events
     */

    @Override
    public void initializeAnnotations() {
        dataReceivedAnnotationType = UsbDataReceived.class;
        connectionDroppedAnnotationType = UsbConnectionDropped.class;
    }

    @Override
    public boolean openConnection() {
        try {
            // get the serial port instance:
            serialPort = PaxGLComm.getInstance(context).createSerialPort(devicePath, "115200,8,n,1");
        } catch (Exception e) {
            usbLogger.logError("Caught EXCEPTION on:" + "  PaxGLComm.getInstance(context).createUsbHost() !!!");
            return false;
        }
        if (serialPort != null) {
            try {
                serialPort.connect();
            } catch (CommException e) {
                usbLogger.logInfo("UsbCom: serialPort.connect(" + devicePath + ") failed: " + e.getMessage());
                connectionErrorCode = ConnectionErrorCode.CONNECTION_ERROR_DEVICE_NOT_FOUND;
                return false;
            }
            connectionErrorCode = ConnectionErrorCode.SUCCESS;
            return true;
        }
        usbLogger.logInfo("UsbCom: createSerialPort(" + devicePath + ")" + " failed");
        connectionErrorCode = ConnectionErrorCode.CONNECTION_ERROR_DEVICE_NOT_FOUND;
        return false;
    }

    @Override
    public void send(byte[] data) {
        if (data == null)
            return;

        try {
            // Locks on the same port object as the reader loop, so a send waits while a
            // non-blocking receive call is in progress.
            synchronized (serialPort) {
                serialPort.send(data);
            }
        } catch (CommException e) {
            e.printStackTrace();
            usbLogger.logError("send error: caught exception: " + e.getMessage());
        }
    }

    @Override
    public void streamReaderLoop() {
        usbLogger.logInfo("start streamReaderLoop");
        serialPort.setRecvTimeout(500);
        while (true) {
            byte[] data;
            try {
                synchronized (serialPort) {
                    data = serialPort.recvNonBlocking();
                }
                // A null or empty read means no data yet; the loop then sleeps 100 ms before
                // polling again, so it does not spin.
                if (data != null && data.length > 0) {
                    usbLogger.logInfo("usb streamReaderLoop: received " + data.length + " bytes");
                    appendToInputBuffer(data, data.length);
                    onDataReceived();
                } else {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        // interruption only shortens the poll delay
                    }
                }
            } catch (CommException e) {
                e.printStackTrace();
                // Clearing the buffer first discards any partial data before listeners learn that
                // the link dropped; the loop then returns.
                resetInputBuffer();
                onConnectionDropped();
                usbLogger.logInfo("end streamReaderLoop");
                return;
            }
        }
    }

    @Override
    public ConnectionErrorCode getConnectionErrorCode() {
        return connectionErrorCode;
    }

    public void setDevice(String adrress) {
        SerialCom.devicePath = adrress;
    }
}
