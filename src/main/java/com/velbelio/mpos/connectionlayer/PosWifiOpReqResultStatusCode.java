package com.velbelio.mpos.connectionlayer;

public enum PosWifiOpReqResultStatusCode {
    /**
     * The wi-fi operation result status is disconnected.
     */
    POS_WIFI_OP_RESULT_STATUS_DISCONNECTED,

    /**
     * The wi-fi operation result status is connected.
     */
    POS_WIFI_OP_RESULT_STATUS_CONNECTED;

    /**
     * Maps 0 to disconnected and 1 to connected; any other value also falls back to disconnected,
     * because no case changes ret.
     */
    public static final PosWifiOpReqResultStatusCode getValue(int toConvert) {
        PosWifiOpReqResultStatusCode ret = POS_WIFI_OP_RESULT_STATUS_DISCONNECTED;
        switch (toConvert) {
            case 0:
                ret = POS_WIFI_OP_RESULT_STATUS_DISCONNECTED;
                break;
            case 1:
                ret = POS_WIFI_OP_RESULT_STATUS_CONNECTED;
                break;
        }
        return ret;
    }
}
