// Stand-in for the PAX GLComm SDK (com.pax.gl.commhelper.exception.CommException): failure of a
// link operation, with the SDK's numeric error code.
package com.pax.gl.commhelper.exception;

public class CommException extends Exception {

    private final int errCode;

    public CommException(int errCode) {
        super("comm error " + errCode);
        this.errCode = errCode;
    }

    public CommException(int errCode, String message) {
        super(message);
        this.errCode = errCode;
    }

    public CommException(int errCode, Throwable cause) {
        super("comm error " + errCode, cause);
        this.errCode = errCode;
    }

    public int getErrCode() {
        return errCode;
    }
}
