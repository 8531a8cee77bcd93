package com.custom.posa.FiscalConnection;

/** Byte pipe to the fiscal printer, used by CusProtocol (TCP: NetCon, serial: SerCon). */
public interface INetPipe {

    /**
     * Opens the pipe to address/port. noDelay and keepAlive are the TCP options of the
     * connection (ignored by the serial pipe).
     */
    void OpenPipe(String address, String port, boolean noDelay, boolean keepAlive) throws NetPipeException;

    /** Closes the pipe opened to address; closing a pipe that is not open does nothing. */
    void removePipe(String address) throws NetPipeException;

    /** Drops whatever the printer sent and was not read yet. */
    void discardData();

    void write(byte[] data) throws NetPipeException;

    /**
     * Reads up to len bytes, waiting at most timeoutMillis for the first one. Returns the number
     * read, 0 when nothing arrived in time.
     */
    int read(byte[] buffer, int offset, int len, int timeoutMillis) throws NetPipeException;
}
