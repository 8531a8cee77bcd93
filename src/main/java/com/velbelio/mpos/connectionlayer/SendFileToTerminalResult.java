/*
 * Outcomes of sending a file to the terminal, with remapMposResultCode translating the terminal's
 * numeric result code into one of them.
 */
package com.velbelio.mpos.connectionlayer;

public enum SendFileToTerminalResult {
    SUCCESS,
    ERR_FILE_NOT_FOUND,
    ERR_FILE_ACCESS_DENIED,
    ERR_NO_DISK_SPACE,
    ERR_INVALID_FILE_TYPE,
    ERR_INVALID_OWNER,
    RESULT_POS_BUSY,
    RESULT_POS_COMMUNICATION_ERROR,
    ERR_GENERIC;


    /**
     * Only 0, 24 and 40 to 43 map to specific values, for example 24 gives ERR_NO_DISK_SPACE; any
     * other code, such as 44, gives ERR_GENERIC. RESULT_POS_BUSY and
     * RESULT_POS_COMMUNICATION_ERROR are never returned here.
     */
    public static SendFileToTerminalResult remapMposResultCode(int mposResultCode) {
        SendFileToTerminalResult mposResult = ERR_GENERIC;
        switch (mposResultCode) {
            case 0:
                mposResult = SUCCESS;
                break;
            case 40:
                mposResult = ERR_INVALID_FILE_TYPE;
                break;
            case 41:
                mposResult = ERR_INVALID_OWNER;
                break;
            case 42:
                mposResult = ERR_FILE_NOT_FOUND;
                break;
            case 43:
                mposResult = ERR_FILE_ACCESS_DENIED;
                break;
            case 24:
                mposResult = ERR_NO_DISK_SPACE;
                break;
            default:
                mposResult = ERR_GENERIC;
                break;
        }
        return mposResult;
    }
}
