package com.velbelio.mpos.connectionlayer;

/**
 * Wraps a single POS status code; statusCode stays null until assigned.
 */
public class PosStatus extends GenericEventResult {
    /**
     * Represents the result of the operation.
     */
    public PosStatusCode statusCode;

    /**
     * Returns the result code of the operation.
     *
     * @return PosStatusCode object result.
     */
    public PosStatusCode getPosStatusCode() {
        return statusCode;
    }
}
