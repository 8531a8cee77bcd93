package com.velbelio.mpos.connectionlayer;

/**
 * Code that reacts to the update should test for PERFORMED explicitly, since the other four values
 * all describe an update that did not run.
 */
public enum PosSoftwareUpdateResultCode {
    /**
     * The POS performed the Software update operation.
     */
    POS_SOFTWARE_UPDATE_RESULT_PERFORMED,

    /**
     * The POS failed to perform the software update operation.
     */
    POS_SOFTWARE_UPDATE_RESULT_FAILED,

    /**
     * The software update operation is not allowed.
     */
    POS_SOFTWARE_UPDATE_RESULT_OP_NOT_ALLOWED,

    /**
     * The POS did not perform the Software update operation because it is busy.
     */
    POS_SOFTWARE_UPDATE_RESULT_OP_NOT_EXECUTED_POS_BUSY,

    /**
     * The Software update request has been skipped.
     */
    POS_SOFTWARE_UPDATE_RESULT_SKIPPED,

}
