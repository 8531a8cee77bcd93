package com.custom.posa.CustomDrv;

/**
 * The printer cannot execute now (cover open, paper out, busy …): the caller waits until it is
 * ready and sends the command again. Unchecked.
 */
public class FiscalPrinterWaitingException extends RuntimeException {

    public enum Errors {
        Success,
        NotImplemented,
        Failure,
        Busy,
        CoverOpen,
        Cutter_error,
        ReceiptPaperOut,
        JournalPaperOut,
        ComputerFailure,
        NoConnection,
        EcrBusy,
        ErrCutter,
        NoPaper,
        DGFEEnds
    }

    public Errors ErrorCode;

    public FiscalPrinterWaitingException(Errors errorCode) {
        super(errorCode.toString());
        ErrorCode = errorCode;
    }
}
