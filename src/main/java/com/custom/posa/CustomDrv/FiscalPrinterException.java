/*
 * Defines an unchecked exception that carries one code from its nested Errors enum; the
 * constructor stores that code in ErrorCode and uses the constant's name as the message.
 */
package com.custom.posa.CustomDrv;

/**
 * Failure of the fiscal printer that is not a protocol error. Unchecked, like
 * CusProtocolException.
 */
public class FiscalPrinterException extends RuntimeException {

    public enum Errors {
        Success,
        NotImplemented,
        Closed,
        Disconnected,
        Illegal,
        Failure,
        FatalError,
        TotalError,
        DateIllegal,
        CoverOpen,
        ReceiptPaperOut,
        JournalPaperOut,
        NegativeTotal,
        ComputerFailure,
        TaxesClosed,
        IllegalUsage,
        NoConnection,
        GeneralFailure,
        TotalFailure,
        IllegalData,
        NoPaper,
        InvalidFileHandle,
        NegativePaymentResult
    }

    /**
     * Public and not final, so a handler reads the code here, and any code may reassign it after
     * construction.
     */
    public Errors ErrorCode;

    /**
     * The message is the constant's name, e.g. Errors.CoverOpen gives "CoverOpen"; a null code
     * throws NullPointerException at toString before the field is set.
     */
    public FiscalPrinterException(Errors errorCode) {
        super(errorCode.toString());
        ErrorCode = errorCode;
    }
}
