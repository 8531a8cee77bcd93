package com.velbelio.mpos.connectionlayer;

/**
 * Carries the outcome of a POS software update; result stays null until assigned.
 */
public class PosSoftwareUpdateResult extends GenericEventResult {
    /**
     * Represents the result of the operation.
     */
    public PosSoftwareUpdateResultCode result;

    /**
     * Returns the result code of the operation.
     *
     * @return PosSoftwareUpdateResultCode object result.
     */
    public PosSoftwareUpdateResultCode getResult() {
        return result;
    }
}
