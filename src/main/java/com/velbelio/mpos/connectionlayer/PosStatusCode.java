package com.velbelio.mpos.connectionlayer;

/**
 * States a POS can report. Each value is a separate state, not a flag, so a status holds exactly
 * one of them.
 */
public enum PosStatusCode {
    /**
     * The POS is operative.
     */
    POS_STATUS_OPERATIVE,

    /**
     * The POS is disconnected.
     */
    POS_STATUS_DISCONNECTED,

    /**
     * The POS has to be configured.
     */
    POS_STATUS_TO_CONFIGURE,

    /**
     * The POS needs to be recovered.
     */
    POS_STATUS_TO_RECOVER,

    /**
     * The POS has detected a tampering condition.
     */
    POS_STATUS_TAMPERED,

    /**
     * An operation is in progress on the POS.
     */
    POS_STATUS_OPERATION_IN_PROGRESS,

    /**
     * The POS is not authorized.
     */
    POS_STATUS_UNAUTHORIZED,

}
