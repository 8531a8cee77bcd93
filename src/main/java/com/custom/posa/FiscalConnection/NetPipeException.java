/*
 * Transport error carrying an Errors code, which is also its message text; callers branch on
 * ErrorCode, with the underlying exception as cause.
 */
package com.custom.posa.FiscalConnection;

/** Failure of the transport to the fiscal printer (INetPipe). */
public class NetPipeException extends Exception {

    /**
     * The two pipes raise InUse, InvalidNumber, IpError, NonTrovato, Timeout, Failure and Closed.
     */
    public enum Errors {
        Success,
        Opened,
        Closed,
        Removed,
        InvalidNumber,
        InUse,
        Failure,
        NonTrovato,
        IpError,
        Timeout,
        E_PortClosed,
        E_PortRemoved,
        E_WrongPort,
        E_PortAlreadyOpened,
        E_Failure,
        E_NoConnection,
        E_UNRESOLVED_IP,
        E_timeOut
    }

    public Errors ErrorCode;

    public NetPipeException(Errors errorCode) {
        super(errorCode.toString());
        ErrorCode = errorCode;
    }

    public NetPipeException(Errors errorCode, Throwable cause) {
        super(errorCode.toString(), cause);
        ErrorCode = errorCode;
    }
}
