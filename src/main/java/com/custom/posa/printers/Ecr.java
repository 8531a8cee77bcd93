/*
 * Sends print jobs and raw protocol commands to a fiscal printer and reports each outcome to a
 * StampanteListener as a RispostaStampante code. eseguiComando picks a NetCon or SerCon pipe and a
 * protocol type from the hardware and KOM settings, opens the pipe, starts a Wrapper session,
 * hands the ComandiStampante to a helper that calls the Wrapper, and removes the pipe in its
 * finally block. directIO does the same for one OperatingCodes command and returns the reply or an
 * ERR string. directIOWithoutClose leaves the pipe in the shared field, so directIOList and
 * checkLicenseKUS can chain commands and remove it once.
 */
package com.custom.posa.printers;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.custom.posa.CustomDrv.CCusPacket;
import com.custom.posa.CustomDrv.CCusPacket.OperatingCodes;
import com.custom.posa.CustomDrv.CusProtocol;
import com.custom.posa.CustomDrv.CusProtocol.CustomFiscalProtocolType;
import com.custom.posa.CustomDrv.CusProtocolException;
import com.custom.posa.CustomDrv.FiscalPrinterException;
import com.custom.posa.CustomDrv.FiscalPrinterWaitingException;
import com.custom.posa.CustomDrv.Wrapper;
import com.custom.posa.Database.DbManager;
import com.custom.posa.EmptyActivity;
import com.custom.posa.EmptyLotteryActivity;
import com.custom.posa.FiscalConnection.INetPipe;
import com.custom.posa.FiscalConnection.NetCon;
import com.custom.posa.FiscalConnection.NetPipeException;
import com.custom.posa.FiscalConnection.SerCon;
import com.custom.posa.StaticState;
import com.custom.posa.dao.DatiStampante;
import com.custom.posa.dao.PosaLicenceInfo;
import com.custom.posa.dao.Reparti;
import com.custom.posa.dao.SecureKeyClass;
import com.custom.posa.dao.SecureKeyClass.KeyErrno;
import com.custom.posa.logger.clLogger;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import static com.custom.posa.printers.StampanteListener.RispostaStampante.*;

/**
 * The pipe, wrapper and currentPrinter fields carry state between the steps of one request: each
 * command replaces them, and pipe is set back to null once its link has been removed.
 */
public class Ecr extends PrinterDriver {
    /**
     * Shared by every instance. The finally block of eseguiComando stores the command just run,
     * and the non-Fusion display throttle compares against it; starting at TEST_STAMPANTE means
     * the first SCRIVI_DISPLAY is never dropped for following another one.
     */
    public static ComandiStampante lastCommand = ComandiStampante.TEST_STAMPANTE;
    /**
     * Time of the last protocol timeout on FusionF hardware; while discardDisplayPending is set, a
     * SCRIVI_DISPLAY within 4000 ms of this is discarded.
     */
    public static long lastTimeoutMillis = 0;
    /**
     * Time the previous eseguiComando reached its finally block; on non-Fusion hardware a
     * SCRIVI_DISPLAY that follows another SCRIVI_DISPLAY within 500 ms of this is dropped.
     */
    public static long lastCommandMillis = 0;
    /**
     * Set when a FusionF command ended in a protocol timeout, and cleared when a later command
     * removes its pipe without one.
     */
    public static boolean discardDisplayPending = false;
    /**
     * Replaced by a new Wrapper whenever a new pipe is opened; directIOWithoutClose keeps the
     * existing one while pipe is non-null.
     */
    public Wrapper wrapper;
    /**
     * Null means no open link. directIOWithoutClose tests it to choose between opening and
     * reusing, and every path that removes the pipe sets it back to null.
     */
    public INetPipe pipe;
    /**
     * directIO and directIOWithoutClose store the caller's object here, eseguiComando stores a
     * clone; reprintDocumentNumber reads the receipt from it.
     */
    public DatiStampante currentPrinter;
    public Context context = null;
    public clLogger logger = new clLogger();
    public StampanteListener listener;


    /**
     * Keeps the Context for starting activities and the listener that receives every result code.
     */
    public Ecr(Context context, StampanteListener listener) {
        super(context.getResources(), listener);
        this.listener = listener;
        this.context = context;

    }

    /**
     * Right-aligns str in a field of lenth characters, then turns every space into repl. Example:
     * PadLeft("7", 4, '0') formats to "   7" and yields "0007". Spaces already inside str are
     * replaced too, and a str longer than lenth comes back unpadded, e.g. "12345" stays "12345".
     */
    public String PadLeft(String str, int lenth, char repl) {
        return String.format("%1$" + lenth + "s", str).replace(' ', repl);
    }

    /**
     * Sends exactly one RispostaStampante to the listener for each protocol error code, so
     * listener must be non-null. Several codes share a response. directIO and directIOWithoutClose
     * also encode the code's ordinal in their return value, so the listener message and the string
     * travel together.
     */
    public final void handleProtocolError(CusProtocol.Errors error) {
        switch (error) {
            // ComputerFailure is reported with CONNESSIONE_SUCCESS, the same code TEST_STAMPANTE
            // sends for a working link.
            case ComputerFailure:
                listener.riceviMessaggio(CONNESSIONE_SUCCESS);
                break;
            case NotImplemented:
                listener.riceviMessaggio(NOT_IMPLEMENTED);
                break;
            case WrongBcc:
                listener.riceviMessaggio(WRONG_BCC);
                break;
            case TaxesClosed:
                listener.riceviMessaggio(CLOSED);
                break;
            case IllegalUsage:
                listener.riceviMessaggio(ILLEGAL);
                break;
            case NoConnection:
                listener.riceviMessaggio(FAILURE);
                break;
            case Timeout:
                listener.riceviMessaggio(TIME_OUT_CONESSIONE);
                break;
            case EcrBusy:
                listener.riceviMessaggio(BUSY);
                break;
            case IllegalData:
                listener.riceviMessaggio(DATE_ILLEGAL);
                break;
            case GeneralFailure:
                listener.riceviMessaggio(FATAL_ERROR);
                break;
            case CanNotBeModified:
                listener.riceviMessaggio(NO_MODIFY_DATA);
                break;
            case InvalidFileHandle:
                listener.riceviMessaggio(FILE_ERROR);
                break;
            case WrongParameters:
                listener.riceviMessaggio(PARAMETERS_ERROR);
                break;
            case WrongCommand:
                listener.riceviMessaggio(WRONG_COMMAND);
                break;
            case TotalFailure:
                listener.riceviMessaggio(TOTAL_ERROR);
                break;
            case NegativePaymentResult:
                listener.riceviMessaggio(NEGATIVE_TOTAL);
                break;
            case PortClosed:
                listener.riceviMessaggio(PORT_CLOSED);
                break;
            // ErrHeadNotConnected and ErrMfWrite both map to the generic UNKNOW response.
            case ErrHeadNotConnected:
                listener.riceviMessaggio(UNKNOW);
                break;
            case NotConnectedMF:
                listener.riceviMessaggio(NOT_PRESENT);
                break;
            case ErrMfRead:
                listener.riceviMessaggio(MF_READ_EROR);
                break;
            case ErrMfWrite:
                listener.riceviMessaggio(UNKNOW);
                break;
            case InvalidTelephonicOperator:

                listener.riceviMessaggio(OPERATORE_TELEFONICO_NON_VALIDO);
                break;
            case WrongValue:

                listener.riceviMessaggio(WRONG_VALUE);
                break;
            case InternalCodeError:

                listener.riceviMessaggio(INTERNAL_CODE_ERROR);
                break;
            case OperationImpossible:

                listener.riceviMessaggio(OPERATION_IMPOSSIBLE);
                break;
            case ProgrammingMatr:

                listener.riceviMessaggio(PROGRAMMING_MATR_MF);
                break;
            case WordError:

                listener.riceviMessaggio(WORD_TOTAL);
                break;
            case PaperEnd:

                listener.riceviMessaggio(PAPER_END);
                break;
            case DateErrorNotEquals:

                listener.riceviMessaggio(DATE_NOT_EQUALS);
                break;
            case DateErrorFormat:

                listener.riceviMessaggio(DATE_TIME_FORMAT_ERROR);
                break;
            case DateBeforeCurrent:

                listener.riceviMessaggio(DATE_BEFORE_CURRENT_MF);
                break;
            case NumDocExceeded:

                listener.riceviMessaggio(TOTAL_REC_EXEDED);
                break;
            case NotConnectedCustomer:

                listener.riceviMessaggio(CUSTOMER_NOT_PRESENT);
                break;
            case ErrHeadAlim:

                listener.riceviMessaggio(ERR_ALIM_TESTINA);
                break;
            case AccessDenied:

                listener.riceviMessaggio(PASSWORD_FTP_ERRATA);
                break;
            case NotConnectedDGFE:

                listener.riceviMessaggio(DGFE_NOT_PRESENT);
                break;
            case ZNumberExceeded:

                listener.riceviMessaggio(TOTAL_DAYS_EXEDED);
                break;
            case InvalidCommandLength:

                listener.riceviMessaggio(COMMAND_LENGTH);
                break;
            case NotFiscalizable:

                listener.riceviMessaggio(ZEROSET_NOT_POSSIBLE);
                break;
            case ffph_FFPH_PAYMENT_INCOMPLETE:

                listener.riceviMessaggio(PAYMENT_INCOMPLETE);
                break;
            case DocumentInWriting:

                listener.riceviMessaggio(DOCUMENT_WRITING);
                break;
            case DBError:

                listener.riceviMessaggio(DB_ENGINE);
                break;
            case MissingCustomerInDGFE:

                listener.riceviMessaggio(DGFE_NO_CUSTOMS_DATA);
                break;
            case NotConnectedDisplay:

                listener.riceviMessaggio(DISPLAY_NOT_PRESENT);
                break;
            case DateErrorNotEqualsNoZReport:

                listener.riceviMessaggio(DATES_NOT_EQUAL);
                break;
            case FFPH_DGFESAVEERROR:

                listener.riceviMessaggio(DGFE_NOT_WRITED);
                break;
            case Esc:

                listener.riceviMessaggio(USER_STOPS);
                break;
            case UnknownDGFE:

                listener.riceviMessaggio(DGFE_NOT_RECOGNIZED);
                break;
            case MMCPassword:

                listener.riceviMessaggio(SD_MMC_PASSWORD_REQUEST);
                break;
            case DGFEEnds:

                listener.riceviMessaggio(DGFE_ENDS);
                break;
            case NotConnectedDB:

                listener.riceviMessaggio(MF_DISCONNECTED);
                break;
            case CannotInstallDgfe:

                listener.riceviMessaggio(DGFE_INITIALIZATION_NOT_POSSIBLE);
                break;
            case DgfeNearEnd:

                listener.riceviMessaggio(DGFE_NEAR_ENDS);
                break;
            case WrongDGFE:

                listener.riceviMessaggio(DGFE_WRONG);
                break;
            case WrongCOMunication:

                listener.riceviMessaggio(WRONG_COMUNICATION);
                break;
            case CoverOpen:

                listener.riceviMessaggio(COVER_OPEN);
                break;
            case NotAvailableInTraining:
                listener.riceviMessaggio(TRAINING_MODE_ACTIVE);
                break;
            case NotFiscalizzableDB:
                listener.riceviMessaggio(ECR_NOT_FISCALIZABLE);
                break;
            case NotRtAdame:
                listener.riceviMessaggio(FUNZIONE_NON_AMMESSA);
                break;
            case InvalidClerk:
                listener.riceviMessaggio(UTENTE_NON_RICONOSCIUTO);
                break;
            case WrongButtonOption:
                listener.riceviMessaggio(IMPOSTAZIONE_ERRATA);
                break;
            case MaxPaymentExewded:
                listener.riceviMessaggio(SUPERATO_IMPORTO_MASSIMO);
                break;
            case FileNotFound:
                listener.riceviMessaggio(FILE_NON_DISPONIBILE);
                break;
            case InvalidArticleLength:
                listener.riceviMessaggio(MEMORY_END);
                break;
            case TaxesClosedIvaNumErr:
                listener.riceviMessaggio(UPGRADE_FALLITO);
                break;
            case WrongNumberOfColumns:
                listener.riceviMessaggio(CONTATORI_NON_AZZERATI);
                break;
            case FileError:
                listener.riceviMessaggio(FILE_NOT_FOUND);
                break;
            case DateErrorNotFiscalizable:
                listener.riceviMessaggio(DATA_TIME_NOT_SET);
                break;
            case MemoryFull:
                listener.riceviMessaggio(MF_FULL);
                break;
            case DocumentInProgress:
                listener.riceviMessaggio(RECEIVING_DATA);
                break;
            case XmlSintaxError:
                listener.riceviMessaggio(ERRORE_SINTASSI_XML);
                break;
            case SerialNumberDifferentFromTheOriginal:
                listener.riceviMessaggio(MF_SERIALIZED);
                break;
            case ErrCutter:
                listener.riceviMessaggio(ERR_CUTTER);
                break;
            case ZeroSetsNeeded:
                listener.riceviMessaggio(ZEROSETS_NEEDED);
                break;
            case TransactionError:
                listener.riceviMessaggio(TRANSACTION_ERROR);
                break;
            case InvalidDgfeLength:
                listener.riceviMessaggio(DGFE_WRONG_LENGTH);
                break;
            case DgfeDataSaveError:
                listener.riceviMessaggio(DGFE_DATA_NOT_SAVED);
                break;
            case NotConnectedMFAndExportFuncSleepInternalMf:
                listener.riceviMessaggio(MF_NOT_PRESENT);
                break;
            case ErrNotConnectedTesinaExportFunc:
                listener.riceviMessaggio(ERR_TESTINA_NON_COLLEGATA);
                break;
            case MFNotSerialized:
                listener.riceviMessaggio(MF_NOT_SERIALIZED);
                break;
            case DepartmentNotExist:
                listener.riceviMessaggio(REPARTO_INESISTENTE);
                break;
            case ErrHeadHot:
                listener.riceviMessaggio(ERR_TEMP_TESTINA);
                break;
            case MinAmountNotReached:
                listener.riceviMessaggio(IMPORTO_MINIMO_NON_RAGGIUNTO);
                break;
            case QuantityNotSpecified:
                listener.riceviMessaggio(QTA_NON_SPECIFICATA);
                break;
            case ErrContante:
                listener.riceviMessaggio(CONTANTE_INSUFFICIENTE);
                break;
            case LowBattery:
                listener.riceviMessaggio(LOW_BATTERY);
                break;
            case PagamentoNonValido:
                listener.riceviMessaggio(PAGAMENTO_NON_VALIDO);
                break;
            case DgfeNoData:
                listener.riceviMessaggio(DGFE_NO_DATA);
                break;
            case WrongPasswordMMC:
                listener.riceviMessaggio(PASSWORD_ERRATA);
                break;
            case CreditViolation:
                listener.riceviMessaggio(RISCUOTERE_CREDITO);
                break;
            case WrongFunction:
                listener.riceviMessaggio(MODIFICATORE_ERRATO);
                break;
            case ValuesNotAllowed:
                listener.riceviMessaggio(VALORE_NON_AMMESSO);
                break;
            case ClerkAlreadyExist:
                listener.riceviMessaggio(OPERATORE_GIA_INSERITO);
                break;
            case WrongFunctionNotExist:
                listener.riceviMessaggio(MODIFICATORE_INESISTENTE);
                break;
            case WrongPaymentAmount:
                listener.riceviMessaggio(IMPORTO_PAGAMENTO_ECCESSIVO);
                break;
            case WrongPlu:
                listener.riceviMessaggio(PLU_INESISTENTE);
                break;
            case ChangeError:
                listener.riceviMessaggio(RESTO_ECCESSIVO);
                break;
            case InternalLimitReached:
                listener.riceviMessaggio(CREDITO_ECCESSIVO);
                break;
            case PaymentDoesNotExist:
                listener.riceviMessaggio(PAGAMENTO_INESISTENTE);
                break;
            case ClerkDoesNotExist:
                listener.riceviMessaggio(OPERATORE_INESISTENTE);
                break;
            case CustomerDoesNotExist:
                listener.riceviMessaggio(CLIENTE_INESISTENTE);
                break;
            case ConventionDoesNotExist:
                listener.riceviMessaggio(NO_CONVENZIONI);
                break;
            case PreReceiptDoesNotExist:
                listener.riceviMessaggio(PRECONTO_NON_ESISTENTE);
                break;
            case CustomerDataError:
                listener.riceviMessaggio(CLIENTE_OBBLIGATORIO);
                break;
            case FunctionNotActive:
                listener.riceviMessaggio(FUNZIONE_NON_ATTIVA);
                break;
            case FinancialReportError:
                listener.riceviMessaggio(MEMORIA_ESAURITA_AZZERAMENTO_FINANZIARIO);
                break;
            case OperazioneAnnullata:
                listener.riceviMessaggio(MANCATA_CONFERMA);
                break;
            case FtpServerError:
                listener.riceviMessaggio(ERRORE_FTP);
                break;
            case NoCustomerCode:
                listener.riceviMessaggio(MANCA_CODICE_CLIENTE);
                break;
            case WrongCustomerCode:
                listener.riceviMessaggio(CODICE_CLIENTE_NON_VALIDO);
                break;
            case WrongSerialNumber:
                listener.riceviMessaggio(SERIAL_NUMBER_ERRATO);
                break;
            case AlreadyRegistered:
                listener.riceviMessaggio(LICENZA_GIA_ATTIVA);
                break;
            case NoLicenseBuyed:
                listener.riceviMessaggio(LICENZA_NON_ACQUISTATA);
                break;
            case RegistrationError:
                listener.riceviMessaggio(ERRORE_REGISTRAZIONE);
                break;
            case BatteriaEsaurita:
                listener.riceviMessaggio(BATTERIA_ESAURITA);
                break;
            case StatusError:
                listener.riceviMessaggio(RISPOSTA_HTTP_ERRATA);
                break;
            case RegisteringError:
                listener.riceviMessaggio(ERRORE_RICARICA);
                break;
            case LicenseIncompatibility:
                listener.riceviMessaggio(HARDWARE_NON_SUPPORTATO);
                break;
            case LicensePosaNotPresent:
                listener.riceviMessaggio(LICENSE_POSA_NOT_PRESENT);
                break;
            case LicenseKomNotPresent:
                listener.riceviMessaggio(LICENSE_KOM_NOT_PRESENT);
                break;
            case LicensePosaNotValid:
                listener.riceviMessaggio(LICENSE_POSA_NOT_VALID);
                break;
            case LicensePosaNotValidHwkeyNotMatched:
                listener.riceviMessaggio(LICENSE_POSA_NOT_VALID_HWKEY_NOT_PRESENT);
                break;
            case LicensePosaNotValidPrinterNotResponding:
                listener.riceviMessaggio(LICENSE_POSA_NOT_VALID_PRINTER_NOT_RESPONDING);
                break;
            case LicensePosaNotValidPrinterOkButNf:
                listener.riceviMessaggio(LICENSE_POSA_NOT_VALID_PRINTER_OK_BUT_NF);
                break;
            case LicenseKomNotValid:
                listener.riceviMessaggio(LICENSE_KOM_NOT_VALID);
                break;
            case NegativeVat:
                listener.riceviMessaggio(NEGATIVE_VAT);
                break;
            case NullVat:
                listener.riceviMessaggio(NULL_VAT);
                break;
            case ProtocolBusyDLLMemoryError:
                listener.riceviMessaggio(E_TELEMATICO_BUSY);
                break;
            case FF2001_Zreport_InAttivita:
                listener.riceviMessaggio(E_TELEMATICO_Z_PERIODO_INATT);
                break;
            case FF2001_HeaderNotCorrect:
                listener.riceviMessaggio(E_HEADER_NOT_CORRECT);
                break;
            case FF2001_Tamper:
                listener.riceviMessaggio(E_TAMPER);
                break;
            case FF2001_BusyFormattingAndExportingXml:
                listener.riceviMessaggio(E_EXPORTXML_BUSY);
                break;
            case Ffph_NotLicensedFunction:
                listener.riceviMessaggio(E_FW_NOT_LICENSED);
                break;
            case Ffph_ActionNotAllowed:
                listener.riceviMessaggio(E_CHANGE_FORBIDDEN);
                break;
            case wait_reading_confirmation:
                listener.riceviMessaggio(E_WAIT_READING_CONFIRMATION);
                break;

            // Any code without its own case is reported as ERRORE_SINTASSI_XML, the same response
            // that XmlSintaxError gets.
            default:
                listener.riceviMessaggio(ERRORE_SINTASSI_XML);
                break;
        }
    }

    /**
     * Maps the fiscal exception codes to listener responses. There is no default branch, so a code
     * not listed here sends nothing; directIO still returns ERR0B for it, and eseguiComando goes
     * on to its finally block.
     */
    public final void handleFiscalError(FiscalPrinterException.Errors error) {
        switch (error) {

            case ComputerFailure:
                listener.riceviMessaggio(CONNESSIONE_SUCCESS);
                break;
            case NotImplemented:
                listener.riceviMessaggio(NOT_IMPLEMENTED);
                break;
            case TaxesClosed:
                listener.riceviMessaggio(CLOSED);
                break;
            case Disconnected:
                listener.riceviMessaggio(DISCONNESSO);
                break;
            case IllegalUsage:
                listener.riceviMessaggio(ILLEGAL);
                break;
            case NoConnection:
                listener.riceviMessaggio(FAILURE);
                break;
            case GeneralFailure:
                listener.riceviMessaggio(FATAL_ERROR);
                break;
            case TotalFailure:
                listener.riceviMessaggio(TOTAL_ERROR);
                break;
            case IllegalData:
                listener.riceviMessaggio(DATE_ILLEGAL);
                break;
            case CoverOpen:
                listener.riceviMessaggio(COVER_OPEN);
                break;
            case NoPaper:
                listener.riceviMessaggio(PAPER_OUT);
                break;
            case InvalidFileHandle:
                listener.riceviMessaggio(FILE_ERROR);
                break;
            case NegativePaymentResult:
                listener.riceviMessaggio(NEGATIVE_TOTAL);
                break;
        }
    }

    /**
     * Maps waiting-exception codes; unlike handleFiscalError, any code without a case produces
     * ERRORE_GENERICO. Only eseguiComando calls this; the directIO paths send TIME_OUT_CONESSIONE
     * for every waiting exception instead.
     */
    public final void handleWaitingError(FiscalPrinterWaitingException.Errors error) {
        switch (error) {
            case ComputerFailure:
                listener.riceviMessaggio(CONNESSIONE_SUCCESS);
                break;
            case NotImplemented:
                listener.riceviMessaggio(NOT_IMPLEMENTED);
                break;
            case NoConnection:
                listener.riceviMessaggio(FAILURE);
                break;
            case EcrBusy:
                listener.riceviMessaggio(BUSY);
                break;
            case CoverOpen:
                listener.riceviMessaggio(COVER_OPEN);
                break;
            case ErrCutter:
                listener.riceviMessaggio(ERR_CUTTER);
                break;
            case NoPaper:
                listener.riceviMessaggio(PAPER_OUT);
                break;
            case DGFEEnds:
                listener.riceviMessaggio(DGFE_ENDS);
                break;

            default:
                listener.riceviMessaggio(ERRORE_GENERICO);
                break;
        }
    }

    /**
     * Reads the department archive from the database and pushes it through the current wrapper, so
     * a session must already be open; SET_REPARTI calls it after eseguiComando has set one up.
     */
    public final void loadDepartments() {
        DbManager dbManager = new DbManager();
        List<Reparti> rep = dbManager.getArchivioReparti(false);
        wrapper.SetReparti(rep);
    }

    /**
     * Decides whether the POS license may unlock the RT features and returns a KeyErrno. Depending
     * on the recorded key type, the stored key is compared with the printer's id or with the
     * Android id, or is rejected. Only a printer-id match with non-fiscal receipts off, or an
     * Android id match, goes on to the expiry check. Both printer queries go through
     * directIOWithoutClose on one pipe, which is removed at the end.
     */
    public KeyErrno checkLicenseKUS(DatiStampante stampante) {
        String codeSecureKey = stampante.codeSecureKey;
        PosaLicenceInfo posaLicenseSecureKey = stampante.posaLicenseSecureKey;
        PosaLicenceInfo.SecureKeyType UsedSecureKey = stampante.typeGettedSecureKey;
        String androidID = SecureKeyClass.getSecureKeyID();
        String deviceID = "";
        KeyErrno err = KeyErrno.KEYERRNO_SUCCESS;
        boolean unLockRT = false;

        // An absent or empty stored key fails at once, with no printer query.
        if ((codeSecureKey == null) || (codeSecureKey.isEmpty()))
            err = KeyErrno.KEYERRNO_POSAKEY_INVALID;
        else {
            if (UsedSecureKey == PosaLicenceInfo.SecureKeyType.FISCAL_PRINTER) {

                // GET_RT_STATUS runs on a pipe that stays open so the later GET_DATE can reuse it.
                // On failure directIOWithoutClose returns an error string such as ERR0A, and for a
                // printer with no ip it returns an empty string.
                deviceID = directIOWithoutClose(CCusPacket.OperatingCodes.GET_RT_STATUS, "", stampante);
                try {
                    // The id is the upper-cased 2nd to 12th characters of the reply, 11 characters
                    // in all. A reply shorter than 12 characters throws here, e.g. the
                    // five-character ERR0A, and the id becomes null; that case is then reported as
                    // a printer that does not respond.
                    if ((deviceID != null) && (!deviceID.isEmpty()))
                        deviceID = deviceID.toUpperCase().substring(1, 12);
                } catch (Exception ex) {
                    deviceID = null;
                }

                if ((deviceID != null) && (SecureKeyClass.cmpLicenceStringNoCase(deviceID, codeSecureKey))) {
                    err = KeyErrno.KEYERRNO_SUCCESS;
                    // With non-fiscal receipt printing configured, the id match yields
                    // KEYERRNO_PRINTER_ID_OK_BUT_NF, and unLockRT stays false, so no expiry check
                    // runs.
                    if (StaticState.Impostazioni.StampaScontrinoNonFisc) {
                        err = KeyErrno.KEYERRNO_PRINTER_ID_OK_BUT_NF;
                    } else {
                        unLockRT = true;
                    }
                } else {
                    // A null id comes from the exception above; an empty one comes from a printer
                    // with no ip or from an empty reply. Any other id that did not match belongs
                    // to a different printer.
                    if ((deviceID == null) || (deviceID.isEmpty()))

                        err = KeyErrno.KEYERRNO_PRINTER_NOT_RESPONDING;
                    else
                        err = KeyErrno.KEYERRNO_PRINTER_ID_DIFFERENT;
                }
            } else {
                if (UsedSecureKey == PosaLicenceInfo.SecureKeyType.ANDROID_ID) {

                    // The Android id path sets unLockRT without the non-fiscal receipt test that
                    // the printer path applies.
                    if (SecureKeyClass.cmpStartStringNoCase(androidID, codeSecureKey)) {
                        err = KeyErrno.KEYERRNO_SUCCESS;
                        unLockRT = true;
                    } else {
                        err = KeyErrno.KEYERRNO_ANDROIDID_DIFFERENT;
                    }
                } else {

                    // HWKEY is reported as not present without any check; any other type,
                    // including null, is an invalid key.
                    if (UsedSecureKey == PosaLicenceInfo.SecureKeyType.HWKEY)
                        err = KeyErrno.KEYERRNO_HWKEY_NOT_PRESENT;
                    else
                        err = KeyErrno.KEYERRNO_POSAKEY_INVALID;
                }
            }
        }
        // Only keys that matched reach the expiry check; it can turn a success into
        // KEYERRNO_LICENSE_EXPIRED but into no other code.
        if (unLockRT) {
            //controllo data di scadenza

            if ((posaLicenseSecureKey == null) || (posaLicenseSecureKey.getExpiringDate() == null) || (posaLicenseSecureKey.getExpiringDate().equals(""))) {
                // A missing license record, or a null or empty expiring-date string, counts as
                // expired without asking the printer.
                err = KeyErrno.KEYERRNO_LICENSE_EXPIRED;
            } else {
                //Check the date
                String sDate = null;
                try {
                    // The first 6 characters of the GET_DATE reply are taken as the printer date.
                    // An empty reply or a five-character error string such as ERR0A throws,
                    // leaving sDate null.
                    sDate = directIOWithoutClose(CCusPacket.OperatingCodes.GET_DATE, "", stampante).substring(0, 6);
                } catch (Exception ex) {

                }
                // Without a printer date, an Android id key is checked against the device clock.
                // In every other case the string goes to stringToDate below, and the license is
                // marked expired only when that yields a date after getExpDate. These comparisons
                // use getExpDate, while the emptiness test above used getExpiringDate.
                if ((sDate == null) && (UsedSecureKey == PosaLicenceInfo.SecureKeyType.ANDROID_ID)) {
                    Date currDate = Calendar.getInstance().getTime();
                    if (currDate.after(posaLicenseSecureKey.getExpDate()))
                        err = KeyErrno.KEYERRNO_LICENSE_EXPIRED;
                } else {
                    if ((SecureKeyClass.stringToDate(sDate) != null) && (SecureKeyClass.stringToDate(sDate).after(posaLicenseSecureKey.getExpDate())))
                        err = KeyErrno.KEYERRNO_LICENSE_EXPIRED;

                }
            }

        }
        // Closes the pipe the two directIOWithoutClose calls may have opened. The pipe field is
        // then cleared.
        if (pipe != null) {
            // A failure while removing the pipe can send a pipe error to the listener, but it
            // never changes the returned KeyErrno.
            try {
                pipe.removePipe(stampante.ip);
                logger.lineLog("remove pipe effettuato");
            } catch (NetPipeException e) {
                logger.lineLog("Errore netpipe : " + e.getMessage());
                Log.e("PosA", "", e);
                clLogger.saveLogcatToFile();
                clLogger.saveLogcatDebugToFile();
                handlePipeError(e.ErrorCode);
            } catch (Exception e) {
                logger.lineLog("Errore : " + e.getMessage());
                Log.e("PosA", "", e);
                clLogger.saveLogcatToFile();
                clLogger.saveLogcatDebugToFile();
            }
            logger.lineLog("Terminata routine esegui comando");
            pipe = null;
        }

        return err;
    }

    /**
     * Maps pipe errors to listener responses. Opened sends nothing, and so does any code without a
     * case.
     */
    public final void handlePipeError(NetPipeException.Errors error) {

        switch (error) {

            case Opened:

                break;
            case Closed:

                listener.riceviMessaggio(PORT_CLOSED);
                break;
            case Removed:

                listener.riceviMessaggio(PORT_REMOVED);
                break;
            case InvalidNumber:

                listener.riceviMessaggio(WRONG_PORT);
                break;
            case InUse:

                listener.riceviMessaggio(PORT_ALREADY_OPEN);
                break;
            case Failure:

                listener.riceviMessaggio(FAILURE);
                break;
            case NonTrovato:

                listener.riceviMessaggio(NO_CONNECTION);
                break;
            case IpError:

                listener.riceviMessaggio(UNRESOLVED_IP);
                break;
            case Timeout:

                listener.riceviMessaggio(TIME_OUT_CONESSIONE);
                break;

        }
    }

    /**
     * Sends one raw command on a fresh pipe and Wrapper and returns the printer's reply. Failures
     * come back as strings rather than exceptions: ERR0A for pipe errors, ERR0B fiscal, ERR0C
     * waiting, ERR0D any other exception, and ERR plus the two-digit ordinal for protocol errors.
     * Each failure also sends a listener message. The finally block removes the pipe and leaves
     * the field null.
     */
    @Override
    public String directIO(OperatingCodes cmd, String data, DatiStampante stampante) {
        String r = "";
        try {
            currentPrinter = stampante;
            logger.lineLog(String.format("NUOVO COMANDO : %s Dati: %s", cmd.toString(), data));
            // setTimer is called on the class, so this resets any longer timeout that an earlier
            // command left set.
            CusProtocol.setTimer(StaticState.Impostazioni.TimeOutNormale);
            logger.lineLog("impostato timeout normale a " + String.valueOf(StaticState.Impostazioni.TimeOutNormale));
            CustomFiscalProtocolType ptype = null;

            // Fusion F and native hardware use SerCon with the CUSTOM protocol. They switch to
            // NetCon with the configured protocol only when KOM is enabled and the request either
            // came from a terminal payment or targets a KOM printer module. All other hardware
            // uses NetCon with the configured protocol.
            if (StaticState.IsFusionF() || StaticState.IsFusionNative() ) {

                if (StaticState.Impostazioni.UsaEcr_KOM) {

                    if (((currentPrinter != null) && (currentPrinter.payment_info != null) && (currentPrinter.payment_info.firedFromTerminal))
                            || (currentPrinter != null) && StaticState.isIdModuloComandaKOMPrinter(currentPrinter.IdModuloComanda)) {
                        pipe = new NetCon();
                        // ProtocolType is an index into CustomFiscalProtocolType.values(); an
                        // out-of-range setting throws ArrayIndexOutOfBoundsException, which the
                        // generic catch returns as ERR0D.
                        ptype = CustomFiscalProtocolType.values()[StaticState.Impostazioni.ProtocolType];
                    } else {
                        pipe = new SerCon();
                        ptype = CustomFiscalProtocolType.CUSTOM;
                    }
                } else {
                    pipe = new SerCon();
                    ptype = CustomFiscalProtocolType.CUSTOM;
                }

            } else {
                pipe = new NetCon();
                ptype = CustomFiscalProtocolType.values()[StaticState.Impostazioni.ProtocolType];
            }

            // With no ip there is nothing to connect to: the caller gets an empty string and
            // SUCCESS. The finally block still calls removePipe with the null ip and only logs any
            // exception it throws.
            if (currentPrinter.ip == null) {

                r = "";
                listener.riceviMessaggio(SUCCESS);
                return r;
            }

            logger.lineLog("Apro pipe");
            // The last OpenPipe argument is false here, while eseguiComando passes true.
            pipe.OpenPipe(stampante.ip, stampante.porta, false, false);
            wrapper = new Wrapper(resource, stampante, listener, context);
            logger.lineLog("Creata istanza al wrapper");
            wrapper.BindSerialPipe(pipe);
            // The session is opened with 5000L and the protocol type chosen above before the
            // command is sent.
            wrapper.OpenSession(5000L, ptype);

            r = wrapper.directIO(cmd, data);


        } catch (NetPipeException e) {
            logger.lineLog("Errore net Pipe : " + e.getMessage());
            Log.e("PosA", "", e);
            clLogger.saveLogcatToFile();
            clLogger.saveLogcatDebugToFile();
            handlePipeError(e.ErrorCode);
            r = "ERR0A";

        } catch (CusProtocolException e) {
            logger.lineLog("Errore cus protocol : " + e.getMessage());
            Log.e("PosA", "", e);
            clLogger.saveLogcatToFile();
            clLogger.saveLogcatDebugToFile();
            handleProtocolError(e.ErrorCode);
            // Protocol errors are encoded by ordinal: ordinal 7 gives ERR07, ordinal 120 gives
            // ERR120. The fixed codes ERR0A to ERR0D contain a letter, so they never collide with
            // these digit-only codes.
            r = String.format("ERR%02d", e.ErrorCode.ordinal());

        } catch (FiscalPrinterException e) {
            logger.lineLog("Errore fiscal exceptiom: " + e.getMessage());
            Log.e("PosA", "", e);
            clLogger.saveLogcatToFile();
            clLogger.saveLogcatDebugToFile();
            handleFiscalError(e.ErrorCode);
            r = "ERR0B";

        } catch (FiscalPrinterWaitingException e) {
            logger.lineLog("Errore eccezione FiscalPrinterWaiting : " + e.getMessage());
            Log.e("PosA", "", e);
            // Logcat is saved only when the wrapper's cycle loop is enabled, and the listener gets
            // TIME_OUT_CONESSIONE whatever the waiting error code is.
            if (wrapper.CycleLoopEnabled) {

                clLogger.saveLogcatToFile();
                clLogger.saveLogcatDebugToFile();
            }

            listener.riceviMessaggio(TIME_OUT_CONESSIONE);
            r = "ERR0C";


        } catch (Exception e) {
            logger.lineLog("Errore eccezione generica : " + e.getMessage());
            Log.e("PosA", "", e);
            clLogger.saveLogcatToFile();
            clLogger.saveLogcatDebugToFile();
            listener.riceviMessaggio(ERRORE_GENERICO);
            r = "ERR0D";


        } finally {
            // If pipe was never assigned, the NullPointerException from this call is caught by the
            // generic handler below and only logged.
            try {
                pipe.removePipe(stampante.ip);
                logger.lineLog("remove pipe effettuato");
            } catch (NetPipeException e) {
                logger.lineLog("Errore netpipe : " + e.getMessage());
                Log.e("PosA", "", e);
                clLogger.saveLogcatToFile();
                clLogger.saveLogcatDebugToFile();
                handlePipeError(e.ErrorCode);
            } catch (Exception e) {
                logger.lineLog("Errore : " + e.getMessage());
                Log.e("PosA", "", e);
                clLogger.saveLogcatToFile();
                clLogger.saveLogcatDebugToFile();
            }
            logger.lineLog("Terminata routine esegui comando");
            // With the field cleared, the next directIOWithoutClose opens a new pipe instead of
            // reusing this removed one.
            pipe = null;

        }
        return r;
    }

    /**
     * Runs every command of the map over one pipe kept open by directIOWithoutClose, then removes
     * the pipe once. Replies, or the ERR strings of failed commands, are stored under the same
     * keys. HashMap iteration order sets the send order, not the order in which entries were put.
     * An empty map sends nothing.
     */
    public HashMap<OperatingCodes, String> directIOList(HashMap<OperatingCodes, String> cmds, DatiStampante stampante) {
        HashMap<OperatingCodes, String> res = new HashMap<OperatingCodes, String>();

        for (int i = 0; i < cmds.size(); i++) {
            // The key set is turned into an array on every pass; the order stays stable because
            // the map is not changed inside the loop.
            OperatingCodes code = (OperatingCodes) cmds.keySet().toArray()[i];
            String s = directIOWithoutClose(code, cmds.get(code), stampante);
            res.put(code, s);
        }
        // Removal is skipped when no pipe is left in the field, e.g. for an empty map.
        if (pipe != null) {
            try {
                pipe.removePipe(stampante.ip);
                logger.lineLog("remove pipe effettuato");
            } catch (NetPipeException e) {
                logger.lineLog("Errore netpipe : " + e.getMessage());
                Log.e("PosA", "", e);
                clLogger.saveLogcatToFile();
                clLogger.saveLogcatDebugToFile();
                handlePipeError(e.ErrorCode);
            } catch (Exception e) {
                logger.lineLog("Errore : " + e.getMessage());
                Log.e("PosA", "", e);
                clLogger.saveLogcatToFile();
                clLogger.saveLogcatDebugToFile();
            }
            logger.lineLog("Terminata routine esegui comando");
            pipe = null;
        }

        return res;
    }

    /**
     * Like directIO, but the pipe stays in the pipe field so later calls reuse it; nothing here
     * removes it, even after an error. Callers must remove the pipe and set the field to null
     * themselves, as directIOList and checkLicenseKUS do. Errors come back as the same ERR strings
     * as in directIO.
     */
    public String directIOWithoutClose(OperatingCodes cmd, String data, DatiStampante stampante) {
        String r = "";
        CustomFiscalProtocolType ptype;

        try {

            currentPrinter = stampante;
            // A pipe and Wrapper are created only when the pipe field is null. The field is set
            // back to null after removePipe, so only a pipe not yet removed takes the reuse
            // branch below.
            if (pipe == null) {

                // The log line and the reset to TimeOutNormale happen only when a new pipe is
                // opened; a reused pipe keeps whatever timer is set.
                logger.lineLog(String.format("NUOVO COMANDO : %s Dati: %s", cmd.toString(), data));
                CusProtocol.setTimer(StaticState.Impostazioni.TimeOutNormale);
                logger.lineLog("impostato timeout normale a " + String.valueOf(StaticState.Impostazioni.TimeOutNormale));

                if (StaticState.IsFusionF() || StaticState.IsFusionNative() ) {

                    if (StaticState.Impostazioni.UsaEcr_KOM) {

                        if (((currentPrinter != null) && (currentPrinter.payment_info != null) && (currentPrinter.payment_info.firedFromTerminal))
                                || (currentPrinter != null) && StaticState.isIdModuloComandaKOMPrinter(currentPrinter.IdModuloComanda)) {
                            pipe = new NetCon();
                            ptype = CustomFiscalProtocolType.values()[StaticState.Impostazioni.ProtocolType];
                        } else {
                            pipe = new SerCon();
                            ptype = CustomFiscalProtocolType.CUSTOM;
                        }
                    } else {
                        pipe = new SerCon();
                        ptype = CustomFiscalProtocolType.CUSTOM;
                    }

                } else {
                    pipe = new NetCon();
                    ptype = CustomFiscalProtocolType.values()[StaticState.Impostazioni.ProtocolType];
                }

                // The new pipe was already stored in the field before this return, so it stays
                // there unopened until the caller's removal step clears it.
                if (currentPrinter.ip == null) {

                    r = "";
                    listener.riceviMessaggio(SUCCESS);
                    return r;
                }
                logger.lineLog("Apro pipe");
                pipe.OpenPipe(stampante.ip, stampante.porta, false, false);
                // A new Wrapper is built only together with a new pipe; the reuse branch keeps the
                // one from the earlier call.
                wrapper = new Wrapper(resource, stampante, listener, context);

            } else {

                // A reused pipe gets its protocol type from the same hardware and KOM checks used
                // when the pipe was opened.
                if (StaticState.IsFusionF() || StaticState.IsFusionNative() ) {

                    if (StaticState.Impostazioni.UsaEcr_KOM) {

                        if (((currentPrinter != null) && (currentPrinter.payment_info != null) && (currentPrinter.payment_info.firedFromTerminal))
                                || (currentPrinter != null) && StaticState.isIdModuloComandaKOMPrinter(currentPrinter.IdModuloComanda))
                            ptype = CustomFiscalProtocolType.values()[StaticState.Impostazioni.ProtocolType];
                        else
                            ptype = CustomFiscalProtocolType.CUSTOM;

                    } else {
                        ptype = CustomFiscalProtocolType.CUSTOM;
                    }

                } else {
                    ptype = CustomFiscalProtocolType.values()[StaticState.Impostazioni.ProtocolType];
                }

            }

            // BindSerialPipe and OpenSession are called on every call, including reuse, before the
            // command is sent.
            logger.lineLog("Creata istanza al wrapper");
            wrapper.BindSerialPipe(pipe);
            wrapper.OpenSession(5000L, ptype);
            r = wrapper.directIO(cmd, data);


        } catch (NetPipeException e) {
            logger.lineLog("Errore net Pipe : " + e.getMessage());
            Log.e("PosA", "", e);
            clLogger.saveLogcatToFile();
            clLogger.saveLogcatDebugToFile();
            handlePipeError(e.ErrorCode);
            r = "ERR0A";

        } catch (CusProtocolException e) {
            logger.lineLog("Errore cus protocol : " + e.getMessage());
            Log.e("PosA", "", e);
            clLogger.saveLogcatToFile();
            clLogger.saveLogcatDebugToFile();
            handleProtocolError(e.ErrorCode);
            r = String.format("ERR%02d", e.ErrorCode.ordinal());

        } catch (FiscalPrinterException e) {
            logger.lineLog("Errore fiscal exceptiom: " + e.getMessage());
            Log.e("PosA", "", e);
            clLogger.saveLogcatToFile();
            clLogger.saveLogcatDebugToFile();
            handleFiscalError(e.ErrorCode);
            r = "ERR0B";

        } catch (FiscalPrinterWaitingException e) {
            logger.lineLog("Errore eccezione FiscalPrinterWaiting : " + e.getMessage());
            Log.e("PosA", "", e);
            if (wrapper.CycleLoopEnabled) {

                clLogger.saveLogcatToFile();
                clLogger.saveLogcatDebugToFile();
            }

            listener.riceviMessaggio(TIME_OUT_CONESSIONE);
            r = "ERR0C";


        } catch (Exception e) {
            logger.lineLog("Errore eccezione generica : " + e.getMessage());
            Log.e("PosA", "", e);
            clLogger.saveLogcatToFile();
            clLogger.saveLogcatDebugToFile();
            listener.riceviMessaggio(ERRORE_GENERICO);
            r = "ERR0D";
        }

        return r;

    }

    /**
     * Runs one high-level printer command and reports results only through the listener; nothing
     * is returned. After the display throttles, it clones the printer data, chooses the link,
     * skips documents set to print elsewhere, opens the pipe and session, checks printer status,
     * syncs the clock once and dispatches. Pipe errors also escape to the caller. The finally
     * block records the command and removes the pipe, then sends FW_UNLOCK through directIO if the
     * printer asked for reading confirmation.
     */
    @Override
    public void eseguiComando(ComandiStampante cmd, DatiStampante stampante) {
        CustomFiscalProtocolType ptype = null;
        // Set only when the printer answers with wait_reading_confirmation; the finally block then
        // sends this code after the pipe is removed.
        OperatingCodes codeToSend = null;
        // True only when the KOM network link is chosen below; it is passed on to the receipt and
        // invoice print calls.
        boolean startUnlock = false;
        // Set by the protocol catch so that the finally block can start the FusionF display
        // discard.
        boolean protocolTimeout = false;

        try {

            // On FusionF, display writes are dropped for 4000 ms after a protocol timeout. These
            // early returns come before the inner try, so lastCommand, lastCommandMillis and the
            // pipe are left untouched.
            if (StaticState.IsFusionF() && (cmd == ComandiStampante.SCRIVI_DISPLAY) && (discardDisplayPending)) {

                // Example: with a timeout recorded at 10000 ms, a SCRIVI_DISPLAY at 13500 ms (3500
                // <= 4000) is dropped with ERRORE_SINTASSI_XML. One at 14500 ms goes through, and
                // unless it also times out, its finally block clears discardDisplayPending.
                if (((System.currentTimeMillis() - lastTimeoutMillis) <= 4000)) {

                    if (listener != null)
                        listener.riceviMessaggio(ERRORE_SINTASSI_XML);

                    logger.lineLog("Scarta SCRIVI_DISPLAY per timeout precedente");
                    return;

                }

            } else if (!StaticState.IsFusion() && (cmd == ComandiStampante.SCRIVI_DISPLAY) && (lastCommand == ComandiStampante.SCRIVI_DISPLAY)) {

                // On non-Fusion hardware, a SCRIVI_DISPLAY within 500 ms of the end of a previous
                // SCRIVI_DISPLAY is dropped silently, with no listener message. Example: if the
                // previous one finished at 1000 ms, one at 1400 ms is dropped and one at 1600 ms
                // runs.
                if ((System.currentTimeMillis() - lastCommandMillis) <= 500) {
                    logger.lineLog("Scarto per distanziare sequenza comandi scrivi display");

                    return;
                }

            }
            try {
                // From here on currentPrinter is a clone of stampante, while the pipe, header and
                // display calls below still read stampante itself.
                currentPrinter = (DatiStampante) stampante.clone();
                logger.lineLog("NUOVO COMANDO :" + cmd.toString());

                CusProtocol.setTimer(StaticState.Impostazioni.TimeOutNormale);
                logger.lineLog("impostato timeout normale a " + String.valueOf(StaticState.Impostazioni.TimeOutNormale));
                // Same link choice as in directIO, except that startUnlock is set on the KOM
                // NetCon path.
                if (StaticState.IsFusionF() || StaticState.IsFusionNative()) {
                    boolean usaKOM = StaticState.Impostazioni.UsaEcr_KOM;
                    if (usaKOM && (((currentPrinter != null) && (currentPrinter.payment_info != null) && (currentPrinter.payment_info.firedFromTerminal))
                            || (currentPrinter != null) && StaticState.isIdModuloComandaKOMPrinter(currentPrinter.IdModuloComanda))) {


                        pipe = new NetCon();
                        ptype = CustomFiscalProtocolType.values()[StaticState.Impostazioni.ProtocolType];
                        startUnlock = true;
                    } else {

                        pipe = new SerCon();

                        ptype = CustomFiscalProtocolType.CUSTOM;
                    }
                } else {

                    pipe = new NetCon();
                    ptype = CustomFiscalProtocolType.values()[StaticState.Impostazioni.ProtocolType];
                }

                // A printer with no ip gets SUCCESS without a connection; the finally block still
                // runs, records the command and calls removePipe with the null ip.
                if (currentPrinter.ip == null) {

                    listener.riceviMessaggio(SUCCESS);
                    return;
                }

                logger.lineLog("Apro pipe");

                // Documents configured for non-fiscal printing are not sent to this printer
                switch (cmd) {
                    // Each return in this switch ends the command before the pipe is opened and
                    // sends no listener message; the finally block still removes the unopened
                    // pipe.
                    case SCONTRINO:
                        if (StaticState.Impostazioni.StampaScontrino && StaticState.Impostazioni.StampaScontrinoNonFisc)
                            return;
                        break;
                    case FATTURA:
                        if (StaticState.Impostazioni.StampaFattura && StaticState.Impostazioni.StampaFatturaNonFisc)
                            return;
                        break;
                    case FATTURA_BP:
                        if (StaticState.Impostazioni.StampaFatturaBuoniPasto && StaticState.Impostazioni.StampaFatturaBpNonFisc)
                            return;
                        break;
                    case FATTURA_RIEPILOGATIVA:
                        if (StaticState.Impostazioni.StampaFatturaRiepilogativa && StaticState.Impostazioni.StampaFatturaNonFisc)
                            return;
                        break;
                    // RICEVUTA_FISCALE is skipped whenever StampaRicevutaFiscale is true. When it
                    // is false, the command opens the pipe, checks status and may sync the clock,
                    // but no case in the main switch handles it, so nothing is printed and no
                    // message is sent.
                    case RICEVUTA_FISCALE:
                        if (StaticState.Impostazioni.StampaRicevutaFiscale)
                            return;
                        break;
                    // STATISTICHE_MACRO waits 1200 ms before the pipe is opened and another 900 ms
                    // after printing; an interrupt ends the command through the generic catch with
                    // ERRORE_GENERICO.
                    case STATISTICHE_MACRO:
                        Thread.sleep(1200);
                        break;
                    case ESTRATTO_TAVOLO:
                    case ESTRATTO:
                        if (StaticState.Impostazioni.StampaEstratto && StaticState.Impostazioni.StampaEstrattoNonFisc)
                            return;
                        break;
                    // RICEVUTA_POS is filtered by the sales-receipt flags, not by a flag of its
                    // own.
                    case RICEVUTA_POS:
                        if (StaticState.Impostazioni.StampaScontrino && StaticState.Impostazioni.StampaScontrinoNonFisc)
                            return;
                        break;
                }

                // The pipe opens only after the filter above, so a skipped document never
                // connects.
                pipe.OpenPipe(stampante.ip, stampante.porta, false, true);
                wrapper = new Wrapper(resource, stampante, listener, context);
                logger.lineLog("Creata istanza al wrapper");
                wrapper.BindSerialPipe(pipe);
                wrapper.OpenSession(5000L, ptype);


                logger.lineLog("Verifico stato printer");
                // A status read through getStepPrinter comes before every command except the ones
                // listed; if it throws, the command is abandoned and the catch blocks report the
                // error.
                if ((cmd != ComandiStampante.SCRIVI_DISPLAY) &&
                        ((cmd != ComandiStampante.PROGRESSIVO_SCONTRINO) &&
                                (cmd != ComandiStampante.PROGRESSIVO_CHIUSURA) &&
                                (cmd != ComandiStampante.TERMINA_STAMPA_DGFE) &&
                                (cmd != ComandiStampante.GET_PDF_FILES) &&
                                (cmd != ComandiStampante.STEP_PRINTER) &&
                                (cmd != ComandiStampante.AVANZA_CARTA) &&
                                (cmd != ComandiStampante.SET_LOTTERY_CODE)))
                    wrapper.getStepPrinter();

                // The first command after start-up measures the device clock against the
                // printer's. Example: a device time of 10:05:30 and a printer reply of 10:03 give
                // DateMillisDiff = 150000 ms; the reply has minute resolution, so the device's
                // seconds are part of the difference. A reply not in dd-MM-yyyy HH:mm throws
                // ParseException and ends in ERRORE_GENERICO with the flag still false, so the
                // next command tries again.
                if (StaticState.DataSincronizzata == false) {

                    String s = wrapper.getDateTime();
                    Date d1 = new SimpleDateFormat("dd-MM-yyyy HH:mm").parse(s);
                    StaticState.DateMillisDiff = new Date().getTime() - d1.getTime();
                    StaticState.DataSincronizzata = true;
                }

                switch (cmd) {
                    case SCONTRINO:

                        // The earlier filter already returned when StampaScontrino and
                        // StampaScontrinoNonFisc are both set, so the else branch is reached only
                        // with receipts disabled and always sends SCONTRINO_NON_ABILITATO.
                        if (StaticState.Impostazioni.StampaScontrino && !StaticState.Impostazioni.StampaScontrinoNonFisc) {
                            // When the listener has its loop disabled, the wrapper's cycle loop is
                            // turned off for this print, and a waiting exception then skips saving
                            // logcat.
                            if ((listener != null) && (!listener.LoopEnabled))
                                wrapper.CycleLoopEnabled = false;
                            printSalesReceipt(startUnlock);
                            listener.riceviMessaggio(SUCCESS);

                        } else {
                            if (!StaticState.Impostazioni.StampaScontrino)
                                listener.riceviMessaggio(SCONTRINO_NON_ABILITATO);

                        }

                        break;
                    case FATTURA:
                    case RISTAMPA_FATTURA:
                    case RISTAMPA_RICEVUTA_FISCALE:
                        // FATTURA prints only when it is fiscal; RISTAMPA_FATTURA also prints when
                        // StampaFatturaTaccaNera is set; RISTAMPA_RICEVUTA_FISCALE always prints.
                        // Each raises the class-wide timer to TimeOutExtra, which the next command
                        // resets.
                        if (
                                (StaticState.Impostazioni.StampaFattura && !StaticState.Impostazioni.StampaFatturaNonFisc) || (StaticState.Impostazioni.StampaFatturaTaccaNera && cmd == ComandiStampante.RISTAMPA_FATTURA) || (cmd == ComandiStampante.RISTAMPA_RICEVUTA_FISCALE)
                        ) {
                            CusProtocol.setTimer(StaticState.Impostazioni.TimeOutExtra);
                            if (cmd == ComandiStampante.RISTAMPA_FATTURA) {

                                printInvoiceReprint(startUnlock);

                            } else if (cmd == ComandiStampante.RISTAMPA_RICEVUTA_FISCALE) {

                                printReceiptReprint(startUnlock);

                            } else {
                                if ((listener != null) && (!listener.LoopEnabled))
                                    wrapper.CycleLoopEnabled = false;

                                printInvoice(startUnlock);

                            }

                            listener.riceviMessaggio(SUCCESS);

                        } else {
                            // Only disabled invoices are reported. Example: with StampaFattura and
                            // StampaFatturaNonFisc set and StampaFatturaTaccaNera clear,
                            // RISTAMPA_FATTURA takes neither branch's print call, and no message
                            // at all is sent.
                            if (!StaticState.Impostazioni.StampaFattura)
                                listener.riceviMessaggio(FATTURA_NON_ABILITATA);

                        }

                        break;
                    case FATTURA_BP:
                    case RISTAMPA_FATTURA_BP:

                        // Meal-voucher invoices follow the same rule with their own flags: fiscal
                        // printing, or a reprint when StampaFatturaTaccaNera is set.
                        if ((StaticState.Impostazioni.StampaFatturaBuoniPasto && !StaticState.Impostazioni.StampaFatturaBpNonFisc) || (StaticState.Impostazioni.StampaFatturaTaccaNera && cmd == ComandiStampante.RISTAMPA_FATTURA_BP)) {

                            CusProtocol.setTimer(StaticState.Impostazioni.TimeOutExtra);
                            if (cmd == ComandiStampante.RISTAMPA_FATTURA_BP) {

                                printInvoiceBpReprint();

                            } else {

                                printInvoiceBuoniPasto();

                            }
                            listener.riceviMessaggio(SUCCESS);

                        } else {
                            if (!StaticState.Impostazioni.StampaFatturaBuoniPasto)
                                listener.riceviMessaggio(FATTURA_NON_ABILITATA);

                        }

                        break;
                    case FATTURA_RIEPILOGATIVA:
                    case RISTAMPA_FATTURA_RIEP:

                        // Summary invoices are gated by StampaFatturaNonFisc, the same non-fiscal
                        // flag as ordinary invoices, and reprint only with StampaFatturaTaccaNera.
                        if (((StaticState.Impostazioni.StampaFatturaRiepilogativa && !StaticState.Impostazioni.StampaFatturaNonFisc) || (StaticState.Impostazioni.StampaFatturaTaccaNera && cmd == ComandiStampante.RISTAMPA_FATTURA_RIEP))) {
                            CusProtocol.setTimer(StaticState.Impostazioni.TimeOutExtra);
                            if (cmd == ComandiStampante.RISTAMPA_FATTURA_RIEP) {

                                printInvoiceSummaryReprint();

                            } else {

                                printInvoiceSummary();

                            }

                            listener.riceviMessaggio(SUCCESS);

                        } else {
                            if (!StaticState.Impostazioni.StampaFatturaRiepilogativa)
                                listener.riceviMessaggio(FATTURA_NON_ABILITATA);

                        }

                        break;
                    case STAMPA_BUONO_SCONTO:

                        // The voucher, the statistics, deposits, withdrawals, the POS receipt and
                        // the gift receipt print only when document printing is enabled and not
                        // set to non-fiscal. When it is enabled but non-fiscal, nothing is sent to
                        // the listener.
                        if (StaticState.Impostazioni.AbilitaStampaDocumenti && !StaticState.Impostazioni.StampaDocumentiNonfiscale) {

                            printDiscountVoucher();
                            listener.riceviMessaggio(SUCCESS);

                        } else {

                            if (!StaticState.Impostazioni.AbilitaStampaDocumenti)
                                listener.riceviMessaggio(DOCUMENTI_NON_ABILITATI);

                        }

                        break;
                    case STATISTICHE_MACRO:

                        if (StaticState.Impostazioni.AbilitaStampaDocumenti && !StaticState.Impostazioni.StampaDocumentiNonfiscale) {

                            wrapper.doStampaStatistiche();
                            listener.riceviMessaggio(SUCCESS);

                        } else {

                            if (!StaticState.Impostazioni.AbilitaStampaDocumenti)
                                listener.riceviMessaggio(DOCUMENTI_NON_ABILITATI);

                        }
                        // The 900 ms pause runs whether or not the statistics were printed.
                        Thread.sleep(900);
                        break;
                    case STATISTICHE:


                        if (StaticState.Impostazioni.AbilitaStampaDocumenti && !StaticState.Impostazioni.StampaDocumentiNonfiscale) {

                            wrapper.doStampaStatistiche();
                            listener.riceviMessaggio(SUCCESS);

                        } else {

                            if (!StaticState.Impostazioni.AbilitaStampaDocumenti)
                                listener.riceviMessaggio(DOCUMENTI_NON_ABILITATI);

                        }
                        break;
                    case ESTRATTO_TAVOLO:
                    case ESTRATTO:
                    case RISTAMPA_PRECONTO:


                        // For ESTRATTO only, the cycle loop follows the listener setting;
                        // ESTRATTO_TAVOLO passes true to doStampaPreconto, while the other two
                        // commands pass false.
                        if (StaticState.Impostazioni.StampaEstratto && !StaticState.Impostazioni.StampaEstrattoNonFisc) {

                            if ((cmd == ComandiStampante.ESTRATTO) && (listener != null) && (!listener.LoopEnabled))
                                wrapper.CycleLoopEnabled = false;

                            if (cmd == ComandiStampante.ESTRATTO_TAVOLO) {

                                wrapper.doStampaPreconto(true, cmd);
                            } else {
                                wrapper.doStampaPreconto(false, cmd);

                            }
                            listener.riceviMessaggio(SUCCESS);

                        } else {
                            if (!StaticState.Impostazioni.StampaEstratto)
                                listener.riceviMessaggio(ESTRATTO_NON_ABILITATO);

                        }

                        break;

                    case PROGRESSIVO_SCONTRINO:
                        // The progressive counters are set without printing, so the listener gets
                        // NIENTE_DA_STAMPARE rather than SUCCESS.
                        setReceiptProgressive();
                        listener.riceviMessaggio(NIENTE_DA_STAMPARE);
                        break;
                    case PROGRESSIVO_CHIUSURA:
                        setClosureProgressive();
                        listener.riceviMessaggio(NIENTE_DA_STAMPARE);
                        break;
                    case STEP_PRINTER:
                        advancePrinterStep();
                        listener.riceviMessaggio(SUCCESS);
                        break;
                    case TEST_STAMPANTE:
                        // CONNESSIONE_SUCCESS is sent before the status is read; if retrieveStatus
                        // throws, the listener gets that message and then the error.
                        listener.riceviMessaggio(CONNESSIONE_SUCCESS);
                        String s = retrieveStatus();
                        listener.stampaToast(s);
                        break;
                    case APRI_COVER_CARTA:
                        doOpenPaperCover();
                        listener.riceviMessaggio(SUCCESS);
                        break;
                    case AVANZA_CARTA:
                        doPaperFeed();
                        listener.riceviMessaggio(SUCCESS);
                        break;
                    case RISTAMPA_DOC_NUM:
                        reprintDocumentNumber();
                        listener.riceviMessaggio(SUCCESS);
                        break;
                    case IMPOSTA_INSTESTAZIONE:
                        // A null header is skipped, but SUCCESS is still reported.
                        if (stampante.intesta_ecr != null)
                            setReceiptHeader(stampante.intesta_ecr);

                        listener.riceviMessaggio(SUCCESS);
                        break;
                    case SCONTRINO_TEST:
                        doScontrinoTest();
                        listener.riceviMessaggio(SUCCESS);
                        break;
                    case SCRIVI_DISPLAY:
                        showDisplayText(stampante.display_line1, stampante.display_line2);
                        listener.riceviMessaggio(SUCCESS);
                        break;
                    case SCRIVI_DISPLAY_SCROLL:
                        showDisplayTextPersistent(stampante.display_line1, stampante.display_line2);
                        listener.riceviMessaggio(SUCCESS);
                        break;
                    case SET_IVA:
                        // The exception is caught below like any protocol error, so the listener
                        // receives NOT_IMPLEMENTED.
                        throw new CusProtocolException(CusProtocol.Errors.NotImplemented);
                    case SET_REPARTI:
                        loadDepartments();
                        listener.riceviMessaggio(SUCCESS);
                        break;
                    case GET_PDF_FILES:
                        fetchPdfFiles();
                        listener.riceviMessaggio(SUCCESS);
                        break;

                    case PREVIEW_FATTURA_RIEPILOGATIVA:

                        // Inside this case the command test always holds, so the preview runs
                        // whenever summary invoices are enabled and either fiscal printing or
                        // StampaFatturaRiepTaccaNera is set.
                        if (StaticState.Impostazioni.StampaFatturaRiepilogativa && (!StaticState.Impostazioni.StampaFatturaNonFisc || (StaticState.Impostazioni.StampaFatturaRiepTaccaNera && cmd == ComandiStampante.PREVIEW_FATTURA_RIEPILOGATIVA))) {

                            CusProtocol.setTimer(StaticState.Impostazioni.TimeOutExtra);
                            if (cmd == ComandiStampante.PREVIEW_FATTURA_RIEPILOGATIVA) {

                                previewSummaryInvoice();

                            }

                            listener.riceviMessaggio(SUCCESS);

                        } else {
                            if (!StaticState.Impostazioni.StampaFatturaRiepilogativa)
                                listener.riceviMessaggio(FATTURA_NON_ABILITATA);
                        }

                        break;

                    case RESOCONTO_FATTURA_BP:


                        // Same structure for the meal-voucher report, gated by
                        // StampaFatturaBpNonFisc or StampaFatturaBpTaccaNera.
                        if (StaticState.Impostazioni.StampaFatturaBuoniPasto && (!StaticState.Impostazioni.StampaFatturaBpNonFisc || (StaticState.Impostazioni.StampaFatturaBpTaccaNera && cmd == ComandiStampante.RESOCONTO_FATTURA_BP))) {

                            CusProtocol.setTimer(StaticState.Impostazioni.TimeOutExtra);
                            if (cmd == ComandiStampante.RESOCONTO_FATTURA_BP) {

                                printBuoniPastoReport();

                            }
                            listener.riceviMessaggio(SUCCESS);

                        } else {
                            if (!StaticState.Impostazioni.StampaFatturaBuoniPasto)
                                listener.riceviMessaggio(FATTURA_NON_ABILITATA);

                        }
                        break;

                    // Buzzer, buffer, contrast, fiscalization, DGFE change, learning and
                    // periodic-check commands report PROCEDURA_TERMINATA instead of SUCCESS.
                    case ATTIVA_BUZZER:
                        wrapper.doAttivaBuzzer(true);
                        listener.riceviMessaggio(PROCEDURA_TERMINATA);
                        break;
                    case DISATTIVA_BUZZER:
                        wrapper.doAttivaBuzzer(false);
                        listener.riceviMessaggio(PROCEDURA_TERMINATA);
                        break;
                    case ATTIVA_BUFFER:
                        wrapper.doAttivaBuffer(true);
                        // The pipe is removed here and again in the finally block; if the second
                        // removal throws, the finally catch reports it.
                        pipe.removePipe(stampante.ip);
                        listener.riceviMessaggio(PROCEDURA_TERMINATA);
                        break;
                    case DISATTIVA_BUFFER:
                        wrapper.doAttivaBuffer(false);
                        listener.riceviMessaggio(PROCEDURA_TERMINATA);
                        break;
                    case SET_CONTASTO_DISPLAY:
                        setDisplayContrast();
                        pipe.removePipe(stampante.ip);
                        listener.riceviMessaggio(PROCEDURA_TERMINATA);
                        break;
                    case GET_INFO:
                        readFiscalSerial();

                        listener.riceviMessaggio(SUCCESS);
                        break;
                    case GET_INFO_RT:
                        readMachineStatus();
                        listener.riceviMessaggio(SUCCESS);
                        break;
                    case SET_OPERATORI:
                        // SET_OPERATORI, SET_FOOTER and SET_TENDER call helpers that only throw
                        // NotImplemented, so they end with the NOT_IMPLEMENTED message and never
                        // with SUCCESS.
                        readFiscalState();
                        break;
                    case SET_FOOTER:
                        programPlu();
                        break;
                    case SET_DATA:
                        syncDateTime();
                        listener.riceviMessaggio(SUCCESS);
                        break;
                    case SET_TENDER:
                        doPartialZeroSet();
                        break;
                    case Z_REPORT:
                        CusProtocol.setTimer(StaticState.Impostazioni.TimeOutExtra);

                        boolean isServerZero = false;
                        // A Z report fired from a terminal payment is flagged, so doAzzeramento
                        // runs the printer closure instead of opening the local screen.
                        if (stampante.payment_info != null)
                            isServerZero = stampante.payment_info.firedFromTerminal;

                        // The receipt, order and pre-bill counters in the database are reset
                        // before the printer is asked to close, so they stay reset even when
                        // doAzzeramento throws.
                        DbManager dbManager = new DbManager();
                        dbManager.azzeraProgScontrino();
                        dbManager.azzeraProgressiviComande();
                        dbManager.cancellaProgrPreconto();
                        dbManager.close();
                        doAzzeramento(isServerZero);
                        listener.riceviMessaggio(SUCCESS);

                        break;
                    case X_REPORT:
                        CusProtocol.setTimer(StaticState.Impostazioni.TimeOutExtra);
                        doLettura();
                        listener.riceviMessaggio(SUCCESS);

                        break;
                    case RT_WAIT_END_SSL_OPERATION:
                        CusProtocol.setTimer(StaticState.Impostazioni.TimeOutExtra);
                        fiscalCloseAndWait();
                        listener.riceviMessaggio(SUCCESS);
                        break;
                    case LEGGI_DGFE:
                        CusProtocol.setTimer(StaticState.Impostazioni.TimeOutExtra);
                        printDgfeByDate(stampante.daData, stampante.aData);
                        listener.riceviMessaggio(SUCCESS);
                        break;
                    case LEGGI_MEM:
                        printMemByDate(stampante.daData, stampante.aData);
                        listener.riceviMessaggio(SUCCESS);
                        break;
                    case FISCALIZZA:
                        CusProtocol.setTimer(StaticState.Impostazioni.TimeOutExtra);
                        doFiscalizza();
                        listener.riceviMessaggio(PROCEDURA_TERMINATA);
                        break;
                    case CAMBIA_DGFE:
                        // A DGFE change gets a fixed timer of 20000; it is set back to
                        // TimeOutNormale only on success, and otherwise the next command's reset
                        // restores it.
                        CusProtocol.setTimer(20000);
                        doChangeDGFE();
                        CusProtocol.setTimer(StaticState.Impostazioni.TimeOutNormale);
                        listener.riceviMessaggio(PROCEDURA_TERMINATA);
                        break;
                    case APPRENDIMENTO:
                        wrapper.doApprendimento(true);
                        listener.riceviMessaggio(PROCEDURA_TERMINATA);
                        break;
                    case NO_APPRENDIMENTO:
                        wrapper.doApprendimento(false);
                        listener.riceviMessaggio(PROCEDURA_TERMINATA);
                        break;
                    case DISPLAY_DEFAULT:
                        showStandbyMessage();
                        listener.riceviMessaggio(SUCCESS);
                        break;
                    case PRENOTAZIONI:
                        printReservations();
                        listener.riceviMessaggio(SUCCESS);
                        break;
                    case SEGNA_POSTO:
                        printSeatPosition();
                        listener.riceviMessaggio(SUCCESS);
                        break;
                    case TERMINA_STAMPA_DGFE:
                        breakDgfe();
                        listener.riceviMessaggio(SUCCESS);
                        break;
                    case ApriCasseto:
                        doApriCassetto();
                        listener.riceviMessaggio(SUCCESS);
                        break;
                    case COMANDA:
                    case RISTAMPA:
                    case SOLLECITO:
                    case SPOSTAMENTO:
                    case UNIONE:
                    case COMANDE_ESTRATTO:
                    case SPOSTAMENTO_PARZIALE:
                    case COMANDE_SCONTRINO:
                    case COMANDE_FATTURA:
                        logger.lineLog("Inizio routine di stampa scontrino");
                        // Order tickets print only with AbilitaStampaComande, and SUCCESS is
                        // reported either way. With a local spool the cycle loop is turned off.
                        // STORNO passes true as the first argument and COMANDA_DA_SCONTRINO passes
                        // true as the second; the others pass false for both.
                        if (StaticState.Impostazioni.AbilitaStampaComande) {
                            if (StaticState.spool_locale)
                                wrapper.CycleLoopEnabled = false;
                            wrapper.doStampaComanda(false, false);
                        }
                        listener.riceviMessaggio(SUCCESS);

                        break;

                    case COMANDA_DA_SCONTRINO:
                        logger.lineLog("Inizio routine di stampa scontrino");

                        if (StaticState.Impostazioni.AbilitaStampaComande) {
                            if (StaticState.spool_locale)
                                wrapper.CycleLoopEnabled = false;
                            wrapper.doStampaComanda(false, true);
                        }
                        listener.riceviMessaggio(SUCCESS);

                        break;
                    case STORNO:
                        if (StaticState.Impostazioni.AbilitaStampaComande) {
                            if (StaticState.spool_locale)
                                wrapper.CycleLoopEnabled = false;
                            wrapper.doStampaComanda(true, false);
                        }
                        listener.riceviMessaggio(SUCCESS);

                        break;

                    case RICEVUTA_POS:
                        if ((listener != null) && (!listener.LoopEnabled))
                            wrapper.CycleLoopEnabled = false;
                        printReceiptPos();
                        listener.riceviMessaggio(SUCCESS);
                        break;


                    case DOC_RESO:
                        printReturnDocument();
                        listener.riceviMessaggio(SUCCESS);
                        break;
                    case RISTAMPA_DOC:
                        printReturnDocumentAlias();
                        listener.riceviMessaggio(SUCCESS);
                        break;
                    case VERSAMENTO:
                        if (StaticState.Impostazioni.AbilitaStampaDocumenti && !StaticState.Impostazioni.StampaDocumentiNonfiscale) {

                            wrapper.doStampaVersamentoPrelievo(true);
                            listener.riceviMessaggio(SUCCESS);

                        } else {

                            if (!StaticState.Impostazioni.AbilitaStampaDocumenti)
                                listener.riceviMessaggio(DOCUMENTI_NON_ABILITATI);

                        }
                        break;
                    case PRELIEVO:
                        if (StaticState.Impostazioni.AbilitaStampaDocumenti && !StaticState.Impostazioni.StampaDocumentiNonfiscale) {

                            wrapper.doStampaVersamentoPrelievo(false);
                            listener.riceviMessaggio(SUCCESS);

                        } else {

                            if (!StaticState.Impostazioni.AbilitaStampaDocumenti)
                                listener.riceviMessaggio(DOCUMENTI_NON_ABILITATI);

                        }
                        break;
                    case POS_RECEIPT:
                        if (StaticState.Impostazioni.AbilitaStampaDocumenti && !StaticState.Impostazioni.StampaDocumentiNonfiscale) {

                            printPosReceipt();
                            listener.riceviMessaggio(SUCCESS);

                        } else {

                            if (!StaticState.Impostazioni.AbilitaStampaDocumenti)
                                listener.riceviMessaggio(DOCUMENTI_NON_ABILITATI);

                        }
                        break;
                    case POS_CONNECTOR_OP:
                        // POS connector output prints even when documents are set to non-fiscal;
                        // only the document-printing flag gates it.
                        if (StaticState.Impostazioni.AbilitaStampaDocumenti) {

                            printPosConnectorService();
                            listener.riceviMessaggio(SUCCESS);

                        } else {

                            if (!StaticState.Impostazioni.AbilitaStampaDocumenti)
                                listener.riceviMessaggio(DOCUMENTI_NON_ABILITATI);

                        }
                        break;
                    case SCN_REGALO:

                        if (StaticState.Impostazioni.AbilitaStampaDocumenti && !StaticState.Impostazioni.StampaDocumentiNonfiscale) {
                            printGiftReceipt();
                            listener.riceviMessaggio(SUCCESS);

                        } else {

                            if (!StaticState.Impostazioni.AbilitaStampaDocumenti)
                                listener.riceviMessaggio(DOCUMENTI_NON_ABILITATI);

                        }
                        break;

                    case RISTAMPA_SCONTRINO:
                        // Uses the same reprint as RISTAMPA_DOC_NUM, but only when receipts print
                        // fiscally.
                        if (StaticState.Impostazioni.StampaScontrino && !StaticState.Impostazioni.StampaScontrinoNonFisc) {
                            reprintDocumentNumber();
                            listener.riceviMessaggio(SUCCESS);

                        } else {
                            if (!StaticState.Impostazioni.StampaScontrino)
                                listener.riceviMessaggio(SCONTRINO_NON_ABILITATO);

                        }
                        break;

                    case MESSAGGIO_CENTRO_DI_PRODUZIONE:
                        if (StaticState.Impostazioni.AbilitaStampaComande) {
                            if (StaticState.spool_locale)
                                wrapper.CycleLoopEnabled = false;
                            printProductionCenterMessage();
                        }
                        listener.riceviMessaggio(SUCCESS);


                        break;

                    case STAMPA_MONOPOLI:
                        if (StaticState.Impostazioni.AbilitaStampaDocumenti) {

                            DbManager dbm = new DbManager();
                            // Only the first value of the StampaNF setting is read. NF prints the
                            // monopoly receipt, NO or any other value prints nothing, and SUCCESS
                            // is sent in all cases. An empty list throws and ends in
                            // ERRORE_GENERICO.
                            String type = dbm.getMonopolioSettings("StampaNF").get(0);
                            dbm.close();

                            if (!type.equals("NO")) {

                                if (type.equals("NF"))
                                    printMonopolyReceipt();

                            }
                            listener.riceviMessaggio(SUCCESS);

                        } else {

                            if (!StaticState.Impostazioni.AbilitaStampaDocumenti)
                                listener.riceviMessaggio(DOCUMENTI_NON_ABILITATI);

                        }
                        break;

                    case DOC_ANNULLO:
                        printCancelledDocument();
                        listener.riceviMessaggio(SUCCESS);
                        break;
                    case ORDINE_EVASO:

                        printOrderFulfilled();
                        listener.riceviMessaggio(SUCCESS);
                        break;
                    case DELIVERA_RIEPILOGO:
                        printDeliverySummary();
                        listener.riceviMessaggio(SUCCESS);
                        break;
                    case LICENSE_DISMISS:
                        printDismissLicense();
                        listener.riceviMessaggio(SUCCESS);
                        break;

                    case VERIFICA_PERIODICA:
                        CusProtocol.setTimer(StaticState.Impostazioni.TimeOutExtra);
                        runPeriodicCheck();
                        listener.riceviMessaggio(PROCEDURA_TERMINATA);
                        break;
                    case DOC_ERR_INVIO_TELEMATICO:
                        printTelematicSendError();
                        listener.riceviMessaggio(SUCCESS);
                        break;
                    case RIEPILOGO_COMANDA:
                        wrapper.doStampaRiepilogo(false);
                        listener.riceviMessaggio(SUCCESS);
                        break;
                    case RIEPILOGO_STORNI:
                        wrapper.doStampaRiepilogo(true);
                        listener.riceviMessaggio(SUCCESS);
                        break;
                    case CANCELLA_SCONTRINO_CORRENTE:
                        cancelReceipt();
                        listener.riceviMessaggio(SUCCESS);
                        break;
                    case SET_LOTTERY_CODE:
                        setLotteryCodeFromState();
                        listener.riceviMessaggio(SUCCESS);
                        break;
                    case GET_LOTTERY_INFO_6510:

                        // Without FusionF or GeniusF hardware, or when callUtilityRT returns
                        // false, the flag is set and nothing else happens. Otherwise
                        // EmptyLotteryActivity is started as a new task and this thread waits on
                        // PrintManager.stampaFiscale_mut.
                        if ((!StaticState.IsFusionF() && !StaticState.IsGeniusF())
                                || !StaticState.callUtilityRT(this, stampante)) {
                            PrintManager.checkLotteryAct = true;
                        } else {
                            PrintManager.checkLotteryAct = false;
                            Intent intent = new Intent(context, EmptyLotteryActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                            // Object.wait requires this thread to hold the monitor of
                            // stampaFiscale_mut already; otherwise it throws
                            // IllegalMonitorStateException, which reaches the generic catch as
                            // ERRORE_GENERICO. The wait is skipped when checkLotteryAct is already
                            // true, and the flag is cleared after the wait.
                            Log.i("EcrLottery", "Wait");
                            // Block on the fiscal print lock until the lottery screen has finished
                            if (!PrintManager.checkLotteryAct)
                                PrintManager.stampaFiscale_mut.wait();
                            PrintManager.checkLotteryAct = false;
                        }
                        Log.i("EcrLottery", "Delete spooler");
                        listener.riceviMessaggio(SUCCESS);
                        break;
                    case GET_LOTTERY_INFO:
                        readLotteryInfo();
                        listener.riceviMessaggio(SUCCESS);
                        break;
                    case PRINT_QR:
                        printPostePayQrCode(stampante.getQRcodePayment());
                        listener.riceviMessaggio(SUCCESS);
                        break;
                }

            } catch (NetPipeException e) {
                // Pipe errors send ERRORE_PIPE and then throw. The finally block runs first, and
                // the outer catch passes the exception on to the caller with an empty message.
                logger.lineLog("Errore net Pipe : " + e.getMessage());
                Log.e("PosA", "", e);
                clLogger.saveLogcatToFile();
                clLogger.saveLogcatDebugToFile();
                listener.riceviMessaggio(ERRORE_PIPE);
                throw new Exception("");

            } catch (CusProtocolException e) {
                logger.lineLog("Errore cus protocol : " + e.getMessage());
                Log.e("PosA", "", e);
                clLogger.saveLogcatToFile();
                clLogger.saveLogcatDebugToFile();
                handleProtocolError(e.ErrorCode);

                // A protocol timeout is recorded for the FusionF display discard in the finally
                // block. A reading-confirmation request schedules FW_UNLOCK, which is sent only
                // after this pipe is removed.
                protocolTimeout = (e.ErrorCode == CusProtocol.Errors.Timeout);
                if (e.ErrorCode == CusProtocol.Errors.wait_reading_confirmation) {
                    codeToSend = OperatingCodes.FW_UNLOCK;
                }

            } catch (FiscalPrinterException e) {
                logger.lineLog("Errore fiscal exceptiom: " + e.getMessage());
                Log.e("PosA", "", e);
                clLogger.saveLogcatToFile();
                clLogger.saveLogcatDebugToFile();
                // Fiscal codes that handleFiscalError does not list end the command with no
                // listener message at all.
                handleFiscalError(e.ErrorCode);

            } catch (FiscalPrinterWaitingException e) {
                logger.lineLog("Errore eccezione FiscalPrinterWaiting : " + e.getMessage());
                Log.e("PosA", "", e);
                if (wrapper.CycleLoopEnabled) {

                    clLogger.saveLogcatToFile();
                    clLogger.saveLogcatDebugToFile();
                }

                // For TERMINA_STAMPA_DGFE a waiting error is first reported as SUCCESS and then as
                // the error itself, so the listener receives two messages.
                if (cmd == ComandiStampante.TERMINA_STAMPA_DGFE)
                    listener.riceviMessaggio(SUCCESS);

                handleWaitingError(e.ErrorCode);

            } catch (Exception e) {
                logger.lineLog("Errore eccezione generica : " + e.getMessage());
                Log.e("PosA", "", e);
                clLogger.saveLogcatToFile();
                clLogger.saveLogcatDebugToFile();
                if (cmd == ComandiStampante.TERMINA_STAMPA_DGFE)
                    listener.riceviMessaggio(SUCCESS);

                listener.riceviMessaggio(ERRORE_GENERICO);


            } finally {
                try {
                    // The command and its end time are recorded for failed commands too, and for
                    // the early returns inside the inner try.
                    lastCommand = cmd;
                    lastCommandMillis = System.currentTimeMillis();
                    // Only a protocol timeout on FusionF discards unread data before removal and
                    // starts the 4000 ms display discard; every other outcome clears the flag.
                    if (protocolTimeout && (StaticState.IsFusionF())) {
                        pipe.discardData();
                        pipe.removePipe(stampante.ip);
                        discardDisplayPending = true;
                        lastTimeoutMillis = System.currentTimeMillis();

                    } else {
                        pipe.removePipe(stampante.ip);
                        discardDisplayPending = false;
                    }
                    logger.lineLog("remove pipe effettuato");
                } catch (NetPipeException e) {
                    logger.lineLog("Errore netpipe : " + e.getMessage());
                    Log.e("PosA", "", e);
                    clLogger.saveLogcatToFile();
                    clLogger.saveLogcatDebugToFile();
                    handlePipeError(e.ErrorCode);
                    listener.riceviMessaggio(ERRORE_PIPE);
                } catch (Exception e) {
                    logger.lineLog("Errore : " + e.getMessage());
                    Log.e("PosA", "", e);
                    clLogger.saveLogcatToFile();
                    clLogger.saveLogcatDebugToFile();
                    listener.riceviMessaggio(ERRORE_GENERICO);
                }
                logger.lineLog("Terminata routine esegui comando");
                pipe = null;
                // FW_UNLOCK goes through directIO, which opens and removes its own pipe; its reply
                // is discarded, and its errors reach the listener.
                if (codeToSend != null)
                    directIO(codeToSend, "", stampante);
            }
        } catch (Throwable t) {
            // sneakyThrow rethrows the original throwable unwrapped, checked ones included,
            // although the method declares no exceptions.
            throw sneakyThrow(t);
        }

    }

    public final void setReceiptHeader(String[] send) {

        int y = 1;


        for (int i = 0; i < send.length; i++) {

            wrapper.setHeader(y, send[i].toString(), 0);
            y++;
        }

        int hl = send.length;
        if (hl > 6)
            hl = 6;

        wrapper.setHeaderLines(hl);

    }

    /**
     * Passes the Fattura_DGFE setting, true, true and startUnlock. The reprint helpers below
     * differ only in these flags: printInvoiceReprint passes false, true, false, and
     * printReceiptReprint passes false, false, false.
     */
    public final void printInvoice(boolean startUnlock) throws InterruptedException, ParseException {
        boolean fromDgfe = StaticState.Impostazioni.Fattura_DGFE;
        boolean addDescription = true;
        wrapper.doStampaFattura(fromDgfe, true, addDescription, startUnlock);
    }

    /**
     * New meal-voucher and summary invoices pass the Fattura_DGFE setting and true; their reprints
     * pass false and false.
     */
    public final void printInvoiceBuoniPasto() throws InterruptedException, ParseException {
        boolean fromDgfe = StaticState.Impostazioni.Fattura_DGFE;
        boolean isExchanged = true;
        wrapper.doStampaFatturaBp(fromDgfe, isExchanged);
    }


    public final void printInvoiceSummary() throws InterruptedException, ParseException {
        boolean fromDgfe = StaticState.Impostazioni.Fattura_DGFE;
        boolean isExchanged = true;
        wrapper.doStampaFatturaRiep(fromDgfe, isExchanged);
    }

    // Not supported by this driver
    public static void programPlu() {
        // The exception is unchecked, so eseguiComando's CusProtocolException catch turns it into
        // NOT_IMPLEMENTED.
        throw new CusProtocolException(CusProtocol.Errors.NotImplemented);
    }

    // Not supported by this driver
    public static void doPartialZeroSet() {
        throw new CusProtocolException(CusProtocol.Errors.NotImplemented);
    }

    private void doChangeDGFE() {
        wrapper.doChangeDGFE();
    }

    private void doFiscalizza() {
        wrapper.doFiscalizza();
    }

    /**
     * X_REPORT reaches the printer through doNonfiscalClose.
     */
    private void doLettura() {
        wrapper.doNonfiscalClose();
    }

    private void doScontrinoTest() {
        wrapper.doStampaScontrinoTest();
    }

    // Not supported by this driver
    public static void readFiscalState() {
        throw new CusProtocolException(CusProtocol.Errors.NotImplemented);
    }

    public final void printBuoniPastoReport() throws InterruptedException {
        wrapper.doResocontoFatturaBp();
    }

    public final void printReturnDocumentAlias() {
        wrapper.doReprintDoc();
    }

    public final void printSalesReceipt(boolean startUnlock) throws InterruptedException, ParseException {
        wrapper.doStampaScontrino(startUnlock);
    }

    public final void printReceiptPos() throws ParseException {

        wrapper.doStampaScontrinoRicevutaPos();
    }

    public final void setDisplayContrast() {
        // The contrast level is fixed at 80.
        wrapper.doSetContastoDisplay(80);
    }

    public final void printDiscountVoucher() throws InterruptedException {

        wrapper.doStampaBuonoSconto();
    }


    public final void printDeliverySummary() throws InterruptedException {
        wrapper.doStampaDeliveraRiepilogo();
    }

    public final void printDismissLicense() throws InterruptedException {
        wrapper.doStampaDismissLicense();
    }
    public final void printCancelledDocument() {

        wrapper.doStampaDocAnnullo();
    }

    public final void printReturnDocument() {
        wrapper.doStampaDocReso();
    }

    public final void printReservations() throws InterruptedException {

        wrapper.doStampaPrenotazioni();

    }

    public final void printTelematicSendError() throws InterruptedException {
        wrapper.doStampaErroreInvioTelematico();
    }

    public final void printMonopolyReceipt() throws InterruptedException {
        wrapper.doStampaScontrinoMonopoli();
    }

    public final void printOrderFulfilled() throws InterruptedException {
        wrapper.doStampaOrdineEvaso();
    }

    public final void printGiftReceipt() throws InterruptedException {

        wrapper.doStampaScontrinoRegalo();
    }

    public final void printSeatPosition() throws InterruptedException {
        wrapper.doStampaSegnaPosto();
    }

    public final void runPeriodicCheck() {
        wrapper.doVerificaPeriodica();
    }

    public final void printDgfeByDate(Date from, Date to) {
        wrapper.doStampa_DGFE(from, to);

    }

    public final void printMemByDate(Date from, Date to) {
        wrapper.doStampa_MEM(from, to);

    }

    public final void advancePrinterStep() {
        wrapper.getStepPrinter();
    }


    public final void showDisplayText(String line1, String line2) {
        wrapper.setDisplayText(line1, line2, false);

    }


    public final void showDisplayTextPersistent(String line1, String line2) {
        wrapper.setDisplayText(line1, line2, true);

    }


    public final void printPostePayQrCode(String qcode) throws InterruptedException {
        wrapper.printQRCodePostePay(qcode);
    }


    public final void setClosureProgressive() {
        wrapper.setProgrChiusura();
    }


    public final void setReceiptProgressive() {

        wrapper.setProgrScontrino();


    }


    /**
     * The result is false whatever the wrapper call finds.
     */
    public boolean checkKindPendingDocument() {
        wrapper.checkKindPendingDocument();
        return false;
    }

    public final void doApriCassetto() {
        wrapper.OpenDrawer();

    }

    public final void doOpenPaperCover() {

        wrapper.doOpenPaperCover();
    }

    public final void doPaperFeed() {

        wrapper.doPaperFeed();
    }

    /**
     * Sets the printer clock from the device's current time; DateMillisDiff is neither used nor
     * updated here.
     */
    public final void syncDateTime() {

        wrapper.setDateAndTime(new Date());

    }


    public final String retrieveStatus() {

        return wrapper.doRetrieveStatus();
    }


    public final void breakDgfe() {
        wrapper.doBreakDGFE();
    }

    public final void printInvoiceReprint(boolean startUnlock) throws InterruptedException, ParseException {
        wrapper.doStampaFattura(false, true, false, startUnlock);
    }

    public final void printInvoiceBpReprint() throws InterruptedException, ParseException {


        wrapper.doStampaFatturaBp(false, false);
    }

    public final void printInvoiceSummaryReprint() throws InterruptedException, ParseException {


        wrapper.doStampaFatturaRiep(false, false);
    }


    public final void printReceiptReprint(boolean startUnlock) throws InterruptedException, ParseException {
        wrapper.doStampaFattura(false, false, false, startUnlock);
    }


    public final void showStandbyMessage() {
        wrapper.setDisplayStandbyText(StaticState.Impostazioni.Messaggio_Display);

    }


    /**
     * Builds the document number from the receipt in currentPrinter, which eseguiComando sets to
     * its clone: the opening time as ddMMyy, followed by the progressive padded to 4 digits,
     * twice. Example: progressive 37 gives ddMMyy00370037, 14 characters; a progressive of 12345
     * is neither padded nor cut, giving 16.
     */
    public final void reprintDocumentNumber() {


        Date imDate = currentPrinter.scontrino.getDataOraApertura();
        SimpleDateFormat print = new SimpleDateFormat("ddMMyy");
        int nProg = currentPrinter.scontrino.getProgressivoScontrino();
        String progrDate = print.format(imDate);
        String nProgString = String.valueOf(nProg);
        nProgString = PadLeft(nProgString, 4, '0');
        String nScontrino = String.valueOf(nProg);
        nScontrino = PadLeft(nScontrino, 4, '0');

        String documentNumber = progrDate + nProgString + nScontrino;

        wrapper.RistampaDocNum(documentNumber);


    }

    public final void fiscalCloseAndWait() {
        wrapper.doFiscalCloseWait();
    }


    public final void readFiscalSerial() {
        wrapper.GetFiscalSN();

    }

    public final void readLotteryInfo() {
        wrapper.doGetLotteryInfo6510();

    }

    public final void fetchPdfFiles() throws IOException, InterruptedException {
        wrapper.cmdGetPDFFile();


    }

    public final void readMachineStatus() {
        wrapper.GetMachineStatusRT();

    }


    public final void printProductionCenterMessage() throws InterruptedException {
        wrapper.doStampaMessaggioCentroDiProduzione();
    }


    public final void previewSummaryInvoice() throws InterruptedException {
        wrapper.doPreviewFatturaRiepilogativa();
    }


    public final void printPosConnectorService() throws InterruptedException {
        wrapper.doPrintPosConnectorService();
    }


    public final void printPosReceipt() throws InterruptedException {
        wrapper.doPrintPosReceipt();
    }


    public final void cancelReceipt() {
        wrapper.doReceiptCancellation();
    }

    /**
     * The lottery code comes from the global current receipt, not from the printer data passed to
     * eseguiComando.
     */
    public final void setLotteryCodeFromState() {
        String code = StaticState.ScontrinoCorrente.getLotteryCode();

        wrapper.doSetLotteryCode(code);
    }

    /**
     * On an RT FusionF printer, unless the Z report came from a terminal, the closure is left to
     * EmptyActivity, started as a new task, and the printer is not called here. Otherwise the
     * wrapper runs the fiscal close. On both paths the pre-bill counter is then deleted again,
     * after the deletion already done in the Z_REPORT case.
     */
    private void doAzzeramento(boolean fromServer) {
        CusProtocol.setTimer(StaticState.Impostazioni.TimeOutExtra);

        if (StaticState.isFiscalRT && StaticState.IsFusionF() && !fromServer) {

            Intent i;
            i = new Intent(context, EmptyActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        } else {
            wrapper.doFiscalClose("Azzeramento");
        }
        DbManager dbManager = new DbManager();
        dbManager.cancellaProgrPreconto();
        dbManager.close();


    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked and erased, so nothing is tested at run time and the original
        // throwable propagates. The caller infers T as a runtime exception type, which is why no
        // throws clause is needed.
        throw (T) thrown;
    }
}
