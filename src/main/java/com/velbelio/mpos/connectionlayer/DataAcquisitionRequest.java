package com.velbelio.mpos.connectionlayer;

/**
 * Request to acquire data (text or picture) on the POS. The field names are the ones the message
 * builder reads.
 */
public class DataAcquisitionRequest {
    /**
     * Action value, sent in hexadecimal.
     */
    public int a;

    /**
     * Timeout, sent in decimal.
     */
    public int b;

    /**
     * Whether the customer may cancel (sent as 1 or 0).
     */
    public boolean c;

    /**
     * Whether the data is shown on the POS display (sent as 1 or 0).
     */
    public boolean d;
}
