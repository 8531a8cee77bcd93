package com.custom.posa.NonFiscalConnection;

import java.io.IOException;

/**
 * Byte port to a non-fiscal printer. The printer address picks the kind: "USB:…" is a USB
 * device, "COMx:baud:bits:parity:stop:flow" a serial port, anything else a TCP address.
 */
public abstract class CommPort {

    public static final int COMM_PORT_ETHERNET = 1;
    public static final int COMM_PORT_UART = 2;
    public static final int COMM_PORT_USB = 3;

    /** 1 TCP, 2 serial, 3 USB. The port argument does not change the kind. */
    public static int getCommPortType(String address, String port) {
        if (CommPortUsb.checkIfUSBDevice(address)) {
            return COMM_PORT_USB;
        }
        if (CommPortUart.checkIfUartDevice(address)) {
            return COMM_PORT_UART;
        }
        return COMM_PORT_ETHERNET;
    }

    /** A new, not yet opened port of the kind the address names. */
    public static CommPort GetCommPort(String address, String port) {
        switch (getCommPortType(address, port)) {
            case COMM_PORT_USB:
                return new CommPortUsb(address);
            case COMM_PORT_UART:
                return new CommPortUart();
            default:
                return new CommPortEthernet();
        }
    }

    /** Returns 0 when open, -1 on failure (or throws the I/O error). */
    public abstract int open(String portName, String parameters, int timeout) throws IOException;

    public abstract void close() throws IOException;

    /** Reads what arrives within the port's read timeout; the count read. */
    public abstract int read(byte[] buffer) throws IOException;

    /** Reads only what is already there, without waiting; the count read. */
    public abstract int readBytesAvailable(byte[] buffer) throws IOException;

    public abstract int write(byte[] buffer, int offset, int count) throws IOException;

    public abstract void flush() throws IOException;

    /** Drops received data not read yet. */
    public abstract void discardData() throws IOException;
}
