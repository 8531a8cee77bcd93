/*
 * Wi-Fi operation request kinds, with getValue turning a numeric request code into one of them and
 * falling back to the undefined kind.
 */
package com.velbelio.mpos.connectionlayer;

public enum PosWifiOpReqCode {
    POS_WIFI_UNDEF_OP_REQ,
    /**
     * Request for Wi-Fi scan.
     */
    POS_WIFI_SCAN_OP_REQ,

    /**
     * Request for Wi-Fi connect.
     */
    POS_WIFI_CONN_OP_REQ,

    /**
     * Request for Wi-Fi disconnect.
     */
    POS_WIFI_DISCONN_OP_REQ,

    /**
     * Request for Wi-Fi status.
     */
    POS_WIFI_STATUS_OP_REQ;

    /**
     * Codes 1 to 4 map to scan, connect, disconnect and status, so for inputs 0 through 4 the
     * result's ordinal equals the input; any other value, for example 7 or -1, yields
     * POS_WIFI_UNDEF_OP_REQ.
     */
    public static final PosWifiOpReqCode getValue(int toConvert) {
        PosWifiOpReqCode ret = POS_WIFI_UNDEF_OP_REQ;
        switch (toConvert) {
            case 1:
                ret = POS_WIFI_SCAN_OP_REQ;
                break;
            case 2:
                ret = POS_WIFI_CONN_OP_REQ;
                break;
            case 3:
                ret = POS_WIFI_DISCONN_OP_REQ;
                break;
            case 4:
                ret = POS_WIFI_STATUS_OP_REQ;
                break;
            default:
                ret = POS_WIFI_UNDEF_OP_REQ;
                break;
        }
        return ret;
    }
}
