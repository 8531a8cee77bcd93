package com.velbelio.mpos.connectionlayer;

/**
 * A communication link with the POS (Bluetooth, USB, serial, TCP). The implementations are
 * {@link StreamServer}s, which provide open, close, send and read; each reports its own error
 * code.
 */
public interface ICommDevice {

    /**
     * Opens the link; events are notified to the annotated methods of eventReceiver.
     *
     * @return true if the link is open
     */
    boolean open(Object eventReceiver);

    void close();

    void send(byte[] data);

    /** Returns all the data received so far. */
    byte[] read();

    /** The outcome of the last open, or null before the first one. */
    ConnectionErrorCode getConnectionErrorCode();
}
