package com.velbelio.mpos.connectionlayer;

/**
 * Two-way outcome of a Wi-Fi request: performed or failed.
 */
public enum PosWifiOpReqResultCode {

    /**
     * The POS performed the Wi-Fi operation.
     */
    POS_WIFI_OP_RESULT_PERFORMED,

    /**
     * The POS failed to perform the Wi-Fi operation.
     */
    POS_WIFI_OP_RESULT_FAILED,
}
