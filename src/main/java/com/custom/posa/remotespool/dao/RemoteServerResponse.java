package com.custom.posa.remotespool.dao;

/** Reply of the remote spool server (read by Gson); ErrorCode 0 means the document was taken. */
public class RemoteServerResponse {
    private int ErrorCode;

    public int getErrorCode() {
        return ErrorCode;
    }
}
