/*
 * Drives one command/reply exchange at a time with the fiscal printer over an INetPipe. A caller
 * binds the pipe, opens the session to drop stale input, then runs one of the CommandCycle
 * methods. exchange serializes the command, writes it, and reads frames until a valid reply
 * carries the command's packet number; after a checksum error it resends, up to MAX_RESEND times.
 * checkReply then maps the reply code, and for fatal or not-ready replies the printer's own code,
 * onto the error enums. The reply timeout is static and shared by every instance, while the pipe
 * and the timers belong to each instance.
 */
package com.custom.posa.CustomDrv;

import com.custom.posa.FiscalConnection.INetPipe;
import com.custom.posa.FiscalConnection.NetPipeException;
import com.custom.posa.logger.clLogger;
import com.custom.posa.printers.StampanteListener;
import com.custom.posa.utils.Timer;

import java.util.Arrays;

/**
 * Transport of the fiscal-printer protocol: sends a command frame over the bound pipe, waits for
 * the reply frame with the same packet number, and turns the reply code into the outcome:
 * Ok returns, SecondLevelError throws CusSecondLevelException, FatalError throws
 * CusProtocolException and NotReady throws FiscalPrinterWaitingException. The commands are
 * built by CusProtocolImpl.
 */
public abstract class CusProtocol {

    /**
     * The only variant. The constructor stores it, and this class does not read it.
     */
    public enum CustomFiscalProtocolType {
        CUSTOM
    }

    /**
     * Protocol outcomes. Ecr reports a failed directIO as "ERR" + the two-digit ordinal, so the
     * order of these constants is part of that reply.
     */
    public enum Errors {
        /**
         * Ordinals start at 0 with Success. Inserting a constant shifts the ordinal, and so the
         * reported code, of every constant after it, so new constants belong at the end.
         */
        Success,
        ComputerFailure,
        NotImplemented,
        WrongBcc,
        TaxesClosed,
        IllegalUsage,
        NoConnection,
        Timeout,
        EcrBusy,
        IllegalData,
        GeneralFailure,
        CanNotBeModified,
        InvalidFileHandle,
        WrongParameters,
        WrongCommand,
        TotalFailure,
        NegativePaymentResult,
        PortClosed,
        ErrHeadNotConnected,
        NotConnectedMF,
        ErrMfRead,
        ErrMfWrite,
        InvalidTelephonicOperator,
        WrongValue,
        InternalCodeError,
        OperationImpossible,
        ProgrammingMatr,
        WordError,
        PaperEnd,
        DateErrorNotEquals,
        DateErrorFormat,
        DateBeforeCurrent,
        NumDocExceeded,
        NotConnectedCustomer,
        ErrHeadAlim,
        AccessDenied,
        NotConnectedDGFE,
        ZNumberExceeded,
        InvalidCommandLength,
        NotFiscalizable,
        ffph_FFPH_PAYMENT_INCOMPLETE,
        DocumentInWriting,
        DBError,
        MissingCustomerInDGFE,
        NotConnectedDisplay,
        DateErrorNotEqualsNoZReport,
        FFPH_DGFESAVEERROR,
        Esc,
        UnknownDGFE,
        MMCPassword,
        DGFEEnds,
        NotConnectedDB,
        CannotInstallDgfe,
        DgfeNearEnd,
        WrongDGFE,
        WrongCOMunication,
        CoverOpen,
        NotAvailableInTraining,
        NotFiscalizzableDB,
        NotRtAdame,
        InvalidClerk,
        WrongButtonOption,
        MaxPaymentExewded,
        FileNotFound,
        InvalidArticleLength,
        TaxesClosedIvaNumErr,
        WrongNumberOfColumns,
        FileError,
        DateErrorNotFiscalizable,
        MemoryFull,
        DocumentInProgress,
        XmlSintaxError,
        SerialNumberDifferentFromTheOriginal,
        ErrCutter,
        ZeroSetsNeeded,
        TransactionError,
        InvalidDgfeLength,
        DgfeDataSaveError,
        NotConnectedMFAndExportFuncSleepInternalMf,
        ErrNotConnectedTesinaExportFunc,
        MFNotSerialized,
        DepartmentNotExist,
        ErrHeadHot,
        MinAmountNotReached,
        QuantityNotSpecified,
        ErrContante,
        LowBattery,
        PagamentoNonValido,
        DgfeNoData,
        WrongPasswordMMC,
        CreditViolation,
        WrongFunction,
        ValuesNotAllowed,
        ClerkAlreadyExist,
        WrongFunctionNotExist,
        WrongPaymentAmount,
        WrongPlu,
        ChangeError,
        InternalLimitReached,
        PaymentDoesNotExist,
        ClerkDoesNotExist,
        CustomerDoesNotExist,
        ConventionDoesNotExist,
        PreReceiptDoesNotExist,
        CustomerDataError,
        FunctionNotActive,
        FinancialReportError,
        OperazioneAnnullata,
        FtpServerError,
        NoCustomerCode,
        WrongCustomerCode,
        WrongSerialNumber,
        AlreadyRegistered,
        NoLicenseBuyed,
        RegistrationError,
        BatteriaEsaurita,
        StatusError,
        RegisteringError,
        LicenseIncompatibility,
        LicensePosaNotPresent,
        LicenseKomNotPresent,
        LicensePosaNotValid,
        LicensePosaNotValidHwkeyNotMatched,
        LicensePosaNotValidPrinterNotResponding,
        LicensePosaNotValidPrinterOkButNf,
        LicenseKomNotValid,
        NegativeVat,
        NullVat,
        ProtocolBusyDLLMemoryError,
        FF2001_Zreport_InAttivita,
        FF2001_HeaderNotCorrect,
        FF2001_Tamper,
        FF2001_BusyFormattingAndExportingXml,
        Ffph_NotLicensedFunction,
        Ffph_ActionNotAllowed,
        wait_reading_confirmation,
        // names used by CusProtocolImpl and by the switch tables of EnumSwitchMaps
        Closed,
        Illegal,
        Failure,
        Busy,
        DateIllegal,
        FatalError,
        DateCannotBeModified,
        ParamtersError,
        TotalError,
        NegativeTotal,
        UnknowError,
        Not_Present,
        MF_Read_error,
        Not_Documented,
        Operatore_telefonico_error,
        Wrong_value,
        Internal_code_error,
        Operation_impossible,
        MF_matr_programming,
        Word_total_error,
        Paper_end_error,
        Date_not_equals_error,
        Date_time_format_error,
        Date_before_curren_error,
        Total_rec_exeded_error,
        Customer_not_present_error,
        Alimentezione_testina_error,
        Password_ftp_errata,
        Dgfe_not_present_error,
        Total_days_exeded_error,
        Command_length_error,
        Zerosets_not_possible,
        Payment_incomplete_error,
        Document_writing_error,
        Db_engine_error,
        Dgfe_no_custom_data_error,
        Display_not_present_error,
        Dates_not_equals_error,
        Dgfe_not_writed_error,
        User_stop_error,
        Dgfe_not_recognized_error,
        Sd_mmc_password_request_error,
        Dgfe_end_error,
        Mf_disconnected_error,
        Dgfe_init_impossible_error,
        Dgfe_near_end_error,
        Dgfe_wrong_error,
        Wrong_comunication_error,
        Cover_open_error,
        Training_mode_active_error,
        Ecr_not_fiscalizzabile_error,
        Funzione_non_ammessa_error,
        Utente_non_riconosciuto_error,
        Impostatione_error,
        Superato_importo_massimo_error,
        File_non_disponibile_error,
        Memory_end_error,
        Upgrade_fallito_error,
        Contatori_non_azzerati_error,
        File_not_found_error,
        Date_time_not_set_error,
        Mf_full_error,
        Receiving_data_error,
        Xml_sintax_error,
        Mf_serialized_error,
        Cutter_error,
        Zerosets_neded_error,
        Transaction_error,
        Dgfe_wrong_length_error,
        Dgfe_data_not_saved_error,
        Mf_not_present_error,
        Testina_non_collegata_error,
        Mf_not_serialized_erro,
        Reparto_inesistente_error,
        Temp_testina_error,
        Importo_minimo_non_raggiunto,
        Qta_non_specificata_error,
        Contante_insufficiente_error,
        Low_battery_error,
        Pagamento_non_valido_error,
        Dgfe_no_data_error,
        Password_error,
        Riscuotere_credito_error,
        Modificatore_error,
        Valore_non_ammesso_error,
        Operatore_gia_inserito_error,
        Modificatore_inesistente_error,
        Importo_pagamento_eccessivo_error,
        Plu_inesistente_error,
        Resto_eccessivo_error,
        Credito_eccessivo_error,
        Pagamento_inesistente_error,
        Operatore_inesistente_error,
        Cliente_inesistente_error,
        No_convenzioni_error,
        Preconto_inesistente_error,
        Cliente_obbligatorio_error,
        Funzione_non_attiva_error,
        Memoria_esaurita_azzeramento_finanziario_error,
        Mancata_conferma_error,
        FTP_error,
        Manca_codice_cliente_error,
        Codice_cliente_error,
        Serial_number_error,
        Licenza_gia_attiva_error,
        Licenza_non_acquistata_error,
        Registrazione_error,
        Batteria_esaurita_error,
        Http_risposta_error,
        Ricarica_error,
        HW_NON_COMPATIBILE,
        License_posa_not_present_error,
        License_kom_not_present_error,
        License_posa_not_valid_error,
        License_posa_not_valid_hwkey_not_present_error,
        License_posa_not_valid_printer_not_responding_error,
        License_posa_not_valid_printer_ok_but_nf_error,
        License_kom_not_valid_error,
        negative_vat_error,
        null_vat_error,
        telematico_busy,
        telematico_periodo_inattivo,
        header_not_correct,
        errore_tamper,
        export_busy,
        fw_not_licensed,
        change_forbidden_error;
    }

    /** Times a frame is sent again after a checksum error, on either side. */
    public static final int MAX_RESEND = 3;

    /** Reply timeout of every command in ms; Ecr sets it before each command. */
    protected static int replyTimeout = 5000;

    /**
     * Stored for subclasses; this class never calls it.
     */
    protected StampanteListener listener;
    protected CustomFiscalProtocolType protocolType;
    /**
     * Used here only to log pipe failures in exchange, together with the pipe's error code.
     */
    protected clLogger printerLog = new clLogger();
    /** The Wrapper that drives this protocol (its CycleLoopEnabled rules waitPrinterReady). */
    public Wrapper delegate;
    /** Reply timeout of the command in progress. */
    protected Timer tmr = new Timer();
    /** Session status timer; waitPrinterReady keeps it stopped while it polls. */
    protected Timer statusTimer = new Timer();
    /**
     * Null until BindSerialPipe is called. OpenSession and every exchange throw NoConnection while
     * it is null.
     */
    protected INetPipe netPipe;

    /**
     * No pipe is bound yet, so BindSerialPipe must come before OpenSession or any command.
     */
    public CusProtocol(StampanteListener listener, CustomFiscalProtocolType protocolType) {
        this.listener = listener;
        this.protocolType = protocolType;
    }

    /**
     * Static, so a new value applies to every instance. It takes effect at the next write, because
     * exchange loads it into tmr once per attempt; a read already waiting keeps its old deadline.
     */
    public static void setTimer(int millis) {
        replyTimeout = millis;
    }

    /**
     * A replaced pipe is used from the next exchange on. Nothing is discarded from it until
     * OpenSession.
     */
    public void BindSerialPipe(INetPipe pipe) {
        netPipe = pipe;
    }

    /** Starts the session on the bound pipe: what is left from an earlier session is dropped. */
    public void OpenSession() {
        // CusProtocolException is unchecked, as this method declares no exceptions, so callers are
        // not forced to handle a missing pipe.
        if (netPipe == null) {
            throw new CusProtocolException(Errors.NoConnection);
        }
        // Drops bytes still buffered from earlier traffic, which could otherwise be read as the
        // start of the next reply.
        netPipe.discardData();
        // Loaded with the current static timeout. This class only sets and starts this timer; it
        // never reads it.
        statusTimer.Set(replyTimeout);
        statusTimer.Start();
    }

    /**
     * Padding helpers for subclasses that build fixed-width fields; their padding rules live in
     * the implementations.
     */
    public abstract String PadLeft(String s, int length);

    public abstract String PadRight(String s, int length);

    public abstract String PadLeft(String s, int length, char pad);

    public abstract String PadRight(String s, int length, char pad);

    /**
     * Only a SecondLevelError reply comes out as the declared CusSecondLevelException. Timeouts,
     * pipe errors, bad frames and fatal errors come out as unchecked exceptions from exchange and
     * checkReply.
     */
    public void CommandCycle(CCusCmdPacket cmdPacket, CCusRespPacket respPacket) throws CusSecondLevelException {
        exchange(cmdPacket, respPacket, 0);
        checkReply(respPacket, false);
    }

    /**
     * For replies that carry a file: the reply frame is read as exactly expectedSize bytes, kept
     * whole in respPacket.m_buffStream.
     */
    public void CommandCycleBytesMode(CCusCmdPacket cmdPacket, CCusRespPacket respPacket, long expectedSize) throws CusSecondLevelException {
        // expectedSize replaces the LEN field, which wraps at 10000 and so cannot give the length
        // of a longer file reply.
        exchange(cmdPacket, respPacket, expectedSize);
        checkReply(respPacket, false);
    }

    /**
     * Direct IO: any reply other than Ok throws CusSecondLevelException, so the caller reads the
     * printer's error code (CODICE_ERRORE) and hands it on as text.
     */
    public void CommandCycleDirectIO(CCusCmdPacket cmdPacket, CCusRespPacket respPacket) throws CusSecondLevelException {
        // The same exchange as CommandCycle; only checkReply's directIO flag differs.
        exchange(cmdPacket, respPacket, 0);
        checkReply(respPacket, true);
    }

    /** Sends the command and reads its reply into respPacket; resends after a checksum error. */
    private void exchange(CCusCmdPacket cmdPacket, CCusRespPacket respPacket, long expectedSize) {
        if (netPipe == null) {
            throw new CusProtocolException(Errors.NoConnection);
        }
        // Serialize builds the frame once, so every resend writes the same bytes with the same
        // packet number.
        cmdPacket.Serialize();
        byte[] frame = cmdPacket.m_buffStream;
        try {
            // attempt counts the writes after the first. A BadCrc on attempts 0, 1 and 2 leads to
            // a resend, and a BadCrc on attempt 3 throws, so a frame is written at most MAX_RESEND
            // + 1 = 4 times.
            for (int attempt = 0; ; attempt++) {
                netPipe.write(frame);
                // The timeout restarts with each write, so every attempt gets the full
                // replyTimeout.
                tmr.Set(replyTimeout);
                tmr.Start();
                // The loop ends on a valid reply with this packet number, or on any BadCrc or
                // Invalid frame. A late reply to an earlier packet is read and dropped, and the
                // wait goes on under the same timer.
                do {
                    // respPacket is reused, so each Deserialize overwrites what the previous frame
                    // left in it.
                    respPacket.m_buffStream = readFrame(expectedSize);
                    respPacket.Deserialize();
                    // a reply to an earlier packet (after a timeout) is dropped
                } while (respPacket.getMessageTypeField() == CCusPacketL0.MessageType.Fpu2Host
                        && respPacket.getJobIdField() != cmdPacket.getJobIdField());
                // Stops the timer once a frame has ended the inner loop.
                tmr.Stop();
                // Only a checksum error is retried. An Invalid frame also leaves the loop, and
                // ends in WrongCOMunication below.
                if (respPacket.getMessageTypeField() != CCusPacketL0.MessageType.BadCrc) {
                    break;
                }
                if (attempt >= MAX_RESEND) {
                    // Reported as WrongBcc once the resends are used up, instead of returning the
                    // bad frame.
                    throw new CusProtocolException(Errors.WrongBcc);
                }
                // Drops what is left of the bad reply before the command is written again.
                netPipe.discardData();
            }
        } catch (NetPipeException e) {
            // The catch covers only NetPipeException. A Timeout from readFully is already a
            // CusProtocolException and passes through unchanged.
            tmr.Stop();
            printerLog.lineLog("Printer protocol: pipe error " + e.ErrorCode);
            // A closed pipe is reported as PortClosed, and every other pipe error as NoConnection.
            if (e.ErrorCode == NetPipeException.Errors.Closed) {
                throw new CusProtocolException(Errors.PortClosed);
            }
            throw new CusProtocolException(Errors.NoConnection);
        }
        // Reached by frames that failed framing, length or checksum parsing, carried an unknown
        // type byte, or had a reply or status code that ParseHeader rejected. Past this point the
        // reply code is known to be non-null.
        if (respPacket.getMessageTypeField() != CCusPacketL0.MessageType.Fpu2Host) {
            throw new CusProtocolException(Errors.WrongCOMunication);
        }
    }

    /**
     * Reads one frame: bytes before STX are skipped; the frame length comes from its LEN field,
     * or is expectedSize when that is given. Throws CusProtocolException(Timeout) when tmr
     * expires first.
     */
    private byte[] readFrame(long expectedSize) throws NetPipeException {
        byte[] one = new byte[1];
        // Bytes before STX are read one at a time and dropped, which skips noise or the tail of an
        // earlier frame. Each of these reads still counts against tmr.
        do {
            readFully(one, 0, 1);
        } while (one[0] != CCusPacketL0.STX);
        byte[] prefix = new byte[CCusPacketL0.PREFIX_SIZE];
        // STX was consumed by the loop above, so it is put back at offset 0 to keep the layout
        // that ParseFrame and frameLength expect.
        prefix[0] = CCusPacketL0.STX;
        readFully(prefix, 1, prefix.length - 1);
        // Example: LEN "0012" gives 12 + 5 + 14 = 31 bytes, while a non-digit in LEN gives -1. In
        // bytes mode the LEN field is not consulted at all.
        long size = (expectedSize > 0) ? expectedSize : CCusPacketL0.frameLength(prefix);
        // A size below five (-1 from frameLength, or a too-small expectedSize) returns just the
        // five prefix bytes. ParseFrame finds them shorter than any frame, so the reply ends as
        // Invalid.
        if (size < prefix.length) {
            // not a frame: the caller sees an Invalid reply
            return prefix;
        }
        // The prefix already read stays at the front, and only the rest of the frame is read into
        // the copy.
        byte[] frame = Arrays.copyOf(prefix, (int) size);
        readFully(frame, prefix.length, frame.length - prefix.length);
        return frame;
    }

    /**
     * Advances offset by each chunk read. A short read leaves the remainder for the next pass, and
     * a read of zero bytes simply repeats the loop.
     */
    private void readFully(byte[] buffer, int offset, int len) throws NetPipeException {
        while (len > 0) {
            // Checked before every read, so the whole frame, not each single read, must arrive
            // within replyTimeout.
            if (tmr.Expired()) {
                throw new CusProtocolException(Errors.Timeout);
            }
            int n = netPipe.read(buffer, offset, len, 100);
            offset += n;
            len -= n;
        }
    }

    /**
     * Runs only after exchange has returned, so the reply is a valid Fpu2Host frame with a
     * non-null reply code.
     */
    private void checkReply(CCusRespPacket respPacket, boolean directIO) throws CusSecondLevelException {
        CCusPacket.ReplyCodes reply = respPacket.getReplyCodeField();
        if (reply == CCusPacket.ReplyCodes.Ok) {
            return;
        }
        // With directIO, FatalError and NotReady replies also come out as second-level exceptions,
        // and neither the status nor the fatal code is examined.
        if (directIO || reply == CCusPacket.ReplyCodes.SecondLevelError) {
            throw new CusSecondLevelException("Printer reply " + reply);
        }
        // For NotReady, the STATUS letter picks the waiting error; for example, 'P' gives
        // ReceiptPaperOut.
        if (reply == CCusPacket.ReplyCodes.NotReady) {
            throw new FiscalPrinterWaitingException(waitingError(respPacket.getStatusField()));
        }
        // Only FatalError replies reach this line; their CODE field picks the protocol error.
        throw new CusProtocolException(fatalError(respPacket.getFatalErrorField()));
    }

    private static FiscalPrinterWaitingException.Errors waitingError(CCusPacket.StatusBits status) {
        // status is never null here, because a null status makes the packet Invalid before
        // checkReply runs.
        switch (status) {
            case CoverOpen:
                return FiscalPrinterWaitingException.Errors.CoverOpen;
            case ReceiptPaperOut:
                return FiscalPrinterWaitingException.Errors.ReceiptPaperOut;
            case JournalPaperOut:
                return FiscalPrinterWaitingException.Errors.JournalPaperOut;
            case Busy:
                return FiscalPrinterWaitingException.Errors.Busy;
            case CutterError:
                return FiscalPrinterWaitingException.Errors.ErrCutter;
            case DgfeEnds:
                return FiscalPrinterWaitingException.Errors.DGFEEnds;
            // Reached for Ready, which a NotReady reply can still carry.
            default:
                return FiscalPrinterWaitingException.Errors.Failure;
        }
    }

    /** The protocol error of each fatal error the printer reports. */
    private static Errors fatalError(CCusPacket.FatalErrors fatal) {
        // An unknown CODE, which FatalErrors.fromCode returns as null, is reported as
        // GeneralFailure.
        if (fatal == null) {
            return Errors.GeneralFailure;
        }
        // The table, not the similarity of names, decides the result. Several codes share a
        // target: ZEROSETS_NEEDED and ERR_Z_NEEDED both give ZeroSetsNeeded, and JUMPER_HW_INIT
        // gives GeneralFailure like a null or unlisted code.
        switch (fatal) {
            // Even this result is delivered inside a thrown CusProtocolException, since checkReply
            // returns normally only for an Ok reply.
            case SUCCESS:
                return Errors.Success;
            case UNKNOW:
                return Errors.ErrHeadNotConnected;
            case NOT_PRESENT:
                return Errors.NotConnectedMF;
            case MF_READ_EROR:
                return Errors.ErrMfRead;
            case WRONG_VALUE:
                return Errors.WrongValue;
            case INTERNAL_CODE_ERROR:
                return Errors.InternalCodeError;
            case OPERATION_IMPOSSIBLE:
                return Errors.OperationImpossible;
            case PRINTER_BUSY:
                return Errors.EcrBusy;
            case PROGRAMMING_MATR_MF:
                return Errors.ProgrammingMatr;
            case WORD_TOTAL:
                return Errors.WordError;
            case TOTAL_REC_EXEDED:
                return Errors.NumDocExceeded;
            case TOTAL_DAYS_EXEDED:
                return Errors.ZNumberExceeded;
            case DATE_BEFORE_CURRENT_MF:
                return Errors.DateBeforeCurrent;
            case DATE_TIME_FORMAT_ERROR:
                return Errors.DateErrorFormat;
            case DATE_NOT_EQUALS:
                return Errors.DateErrorNotEquals;
            case PAPER_END:
                return Errors.PaperEnd;
            case CUSTOMER_NOT_PRESENT:
                return Errors.NotConnectedCustomer;
            case ZEROSET_NOT_POSSIBLE:
                return Errors.NotFiscalizable;
            case DOCUMENT_WRITING:
                return Errors.DocumentInWriting;
            case DATES_NOT_EQUAL:
                return Errors.DateErrorNotEqualsNoZReport;
            case NEGATIVE_TOTAL:
                return Errors.NegativePaymentResult;
            case COMMAND_LENGTH:
                return Errors.InvalidCommandLength;
            case PAYMENT_INCOMPLETE:
                return Errors.ffph_FFPH_PAYMENT_INCOMPLETE;
            case USER_STOPS:
                return Errors.Esc;
            case DB_ENGINE:
                return Errors.DBError;
            case DGFE_ENDS:
                return Errors.DGFEEnds;
            case DGFE_NEAR_ENDS:
                return Errors.DgfeNearEnd;
            case DGFE_INITIALIZATION_NOT_POSSIBLE:
                return Errors.CannotInstallDgfe;
            case DGFE_NOT_PRESENT:
                return Errors.NotConnectedDGFE;
            case DGFE_NOT_WRITED:
                return Errors.FFPH_DGFESAVEERROR;
            case MF_DISCONNECTED:
                return Errors.NotConnectedDB;
            case DGFE_NO_CUSTOMS_DATA:
                return Errors.MissingCustomerInDGFE;
            case DGFE_NOT_RECOGNIZED:
                return Errors.UnknownDGFE;
            case SD_MMC_PASSWORD_REQUEST:
                return Errors.MMCPassword;
            case DGFE_NO_DATA:
                return Errors.DgfeNoData;
            case DGFE_WRONG:
                return Errors.WrongDGFE;
            case DGFE_DATA_NOT_SAVED:
                return Errors.DgfeDataSaveError;
            case CHANGE_FORBIDDEN:
                return Errors.Ffph_ActionNotAllowed;
            case MF_NOT_PRESENT:
                return Errors.NotConnectedMFAndExportFuncSleepInternalMf;
            case MF_FULL:
                return Errors.MemoryFull;
            case JUMPER_HW_INIT:
                return Errors.GeneralFailure;
            case MF_SERIALIZED:
                return Errors.SerialNumberDifferentFromTheOriginal;
            case ZEROSETS_NEEDED:
                return Errors.ZeroSetsNeeded;
            case TRAINING_MODE_ACTIVE:
                return Errors.NotAvailableInTraining;
            case DISPLAY_NOT_PRESENT:
                return Errors.NotConnectedDisplay;
            case DATA_TIME_NOT_SET:
                return Errors.DateErrorNotFiscalizable;
            case ECR_NOT_FISCALIZABLE:
                return Errors.NotFiscalizzableDB;
            case MF_NOT_SERIALIZED:
                return Errors.MFNotSerialized;
            case RECEIVING_DATA:
                return Errors.DocumentInProgress;
            case TRANSACTION_ERRO:
                return Errors.TransactionError;
            case COVER_OPEN:
                return Errors.CoverOpen;
            case ERR_ALIM_TESTINA:
                return Errors.ErrHeadAlim;
            case ERR_TEMP_TESTINA:
                return Errors.ErrHeadHot;
            case ERR_CUTTER:
                return Errors.ErrCutter;
            case ERR_TESTINA_NON_COLLEGATA:
                return Errors.ErrNotConnectedTesinaExportFunc;
            case DGFE_WRONG_LENGTH:
                return Errors.InvalidDgfeLength;
            case ERR_Z_NEEDED:
                return Errors.ZeroSetsNeeded;
            case FW_NOT_LICENSED:
                return Errors.Ffph_NotLicensedFunction;
            case FILE_NOT_FOUND:
                return Errors.FileError;
            case MEMORY_END:
                return Errors.InvalidArticleLength;
            case SUPERATO_IMPORTO_MASSIMO:
                return Errors.MaxPaymentExewded;
            case WRONG_COMUNICATION:
                return Errors.WrongCOMunication;
            case LOW_BATTERY:
                return Errors.LowBattery;
            case UPGRADE_FALLITO:
                return Errors.TaxesClosedIvaNumErr;
            case IMPORTO_MINIMO_NON_RAGGIUNTO:
                return Errors.MinAmountNotReached;
            case CONTATORI_NON_AZZERATI:
                return Errors.WrongNumberOfColumns;
            case UTENTE_NON_RICONOSCIUTO:
                return Errors.InvalidClerk;
            case PASSWORD_FTP_ERRATA:
                return Errors.AccessDenied;
            case FILE_NON_DISPONIBILE:
                return Errors.FileNotFound;
            case ERRORE_SINTASSI_XML:
                return Errors.XmlSintaxError;
            case FUNZIONE_NON_AMMESSA:
                return Errors.NotRtAdame;
            case IMPOSTAZIONE_ERRATA:
                return Errors.WrongButtonOption;
            case MODIFICATORE_ERRATO:
                return Errors.WrongFunction;
            case VALORE_NON_AMMESSO:
                return Errors.ValuesNotAllowed;
            case PASSWORD_ERRATA:
                return Errors.WrongPasswordMMC;
            case RISCUOTERE_CREDITO:
                return Errors.CreditViolation;
            case CONTANTE_INSUFFICIENTE:
                return Errors.ErrContante;
            case PAGAMENTO_NON_VALIDO:
                return Errors.PagamentoNonValido;
            case QTA_NON_SPECIFICATA:
                return Errors.QuantityNotSpecified;
            case OPERATORE_GIA_INSERITO:
                return Errors.ClerkAlreadyExist;
            case IMPORTO_PAGAMENTO_ECCESSIVO:
                return Errors.WrongPaymentAmount;
            case RESTO_ECCESSIVO:
                return Errors.ChangeError;
            case CREDITO_ECCESSIVO:
                return Errors.InternalLimitReached;
            case PAGAMENTO_INESISTENTE:
                return Errors.PaymentDoesNotExist;
            case MODIFICATORE_INESISTENTE:
                return Errors.WrongFunctionNotExist;
            case REPARTO_INESISTENTE:
                return Errors.DepartmentNotExist;
            case PLU_INESISTENTE:
                return Errors.WrongPlu;
            case OPERATORE_INESISTENTE:
                return Errors.ClerkDoesNotExist;
            case CLIENTE_INESISTENTE:
                return Errors.CustomerDoesNotExist;
            case NO_CONVENZIONI:
                return Errors.ConventionDoesNotExist;
            case PRECONTO_NON_ESISTENTE:
                return Errors.PreReceiptDoesNotExist;
            case CLIENTE_OBBLIGATORIO:
                return Errors.CustomerDataError;
            case FUNZIONE_NON_ATTIVA:
                return Errors.FunctionNotActive;
            case MEMORIA_ESAURITA_AZZERAMENTO_FINANZIARIO:
                return Errors.FinancialReportError;
            case MANCATA_CONFERMA:
                return Errors.OperazioneAnnullata;
            case ERRORE_FTP:
                return Errors.FtpServerError;
            case MANCA_CODICE_CLIENTE:
                return Errors.NoCustomerCode;
            case CODICE_CLIENTE_NON_VALIDO:
                return Errors.WrongCustomerCode;
            case SERIAL_NUMBER_ERRATO:
                return Errors.WrongSerialNumber;
            case LICENZA_GIA_ATTIVA:
                return Errors.AlreadyRegistered;
            case LICENZA_NON_ACQUISTATA:
                return Errors.NoLicenseBuyed;
            case ERRORE_REGISTRAZIONE:
                return Errors.RegistrationError;
            case BATTERIA_ESAURITA:
                return Errors.BatteriaEsaurita;
            case RISPOSTA_HTTP_ERRATA:
                return Errors.StatusError;
            case LICENSE_POSA_NOT_PRESENT:
                return Errors.LicensePosaNotPresent;
            case LICENSE_KOM_NOT_PRESENT:
                return Errors.LicenseKomNotPresent;
            case LICENSE_POSA_NOT_VALID:
                return Errors.LicensePosaNotValid;
            case LICENSE_POSA_NOT_VALID_HWKEY_NOT_PRESENT:
                return Errors.LicensePosaNotValidHwkeyNotMatched;
            case LICENSE_POSA_NOT_VALID_PRINTER_NOT_RESPONDING:
                return Errors.LicensePosaNotValidPrinterNotResponding;
            case LICENSE_POSA_NOT_VALID_PRINTER_OK_BUT_NF:
                return Errors.LicensePosaNotValidPrinterOkButNf;
            case LICENSE_KOM_NOT_VALID:
                return Errors.LicenseKomNotValid;
            case E_NEGATIVE_VAT:
                return Errors.NegativeVat;
            case E_VAT_NULL:
                return Errors.NullVat;
            case TELEMATICO_BUSY:
                return Errors.ProtocolBusyDLLMemoryError;
            case TELEMATICO_Z_PERIODO_INATT:
                return Errors.FF2001_Zreport_InAttivita;
            case HEADER_NOT_CORRECT:
                return Errors.FF2001_HeaderNotCorrect;
            case E_TAMPER:
                return Errors.FF2001_Tamper;
            case E_WAIT_READING_CONFIRMATION:
                return Errors.wait_reading_confirmation;
            // Catches constants later added to FatalErrors without a case here, so the switch
            // always yields an error.
            default:
                return Errors.GeneralFailure;
        }
    }
}
