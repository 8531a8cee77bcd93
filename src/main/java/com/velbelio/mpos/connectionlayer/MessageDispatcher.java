package com.velbelio.mpos.connectionlayer;

import android.content.Context;
import com.velbelio.mpos.common.Utility;
import com.velbelio.mpos.connectionlayer.listeners.MyCustomObjectListener;
import com.velbelio.mpos.paxplugin.PaxMessage;
import com.velbelio.mpos.paxplugin.PaxMessageBuilder;
import com.velbelio.mpos.paxplugin.PaxMessageParser;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The dispatcher keeps its whole session state in public fields. The static builders take the
 * dispatcher explicitly and read its responseMessage and activeTidIndex.
 */
public class MessageDispatcher implements PosPlugin {

    /**
     * Holds a single value that the builders pass on unchanged to buildTransactionResult or
     * buildNullTransactionResult.
     */
    public final class RequestContext {
        public String value;
    }

    public ReentrantLock posSoftwareUpdateBlockLock;
    public Condition mainSecondaryCondition;
    public ReentrantLock endSessionLock;
    public Condition endSessionCondition;
    public PosStatusCode posStatus;
    public PosStatusCode[] posStatusCodes;
    public MyCustomObjectListener listener;
    public TransactionResult transactionResult;
    public DllResult dllResult;
    public PaymentResult paymentResult;
    public RefundResult refundResult;
    public CustomCardReadingResult cardReadingResult;
    public PreAuthorizationResult preAuthorizationResult;
    public TotalsResult totalsResult;
    public RebootResult rebootResult;
    public ImgShowOnPosResult imageShowResult;
    public CardInteractionResult cardInteractionResult;
    public DataAcquisitionResponse dataAcquisitionResponse;
    public ReversalResult reversalResult;
    public ReversalInfoResult reversalInfoResult;
    public CloseSessionResult closeSessionResult;
    public String[] terminalIds;
    public String posId;
    public String posSerialNumber;
    public PosInfo posInfo;
    public int activeTidIndex;
    public PaxD200DeviceIdentifier deviceIdentifier;
    public boolean serviceOperationReceiptPresent;
    public boolean bluetoothConnectionCompleted;
    public boolean bluetoothConnectionResult;
    public String deviceAddress;
    public ServiceOperationReceipt serviceReceipt;
    public boolean authenticated;
    public ConnectionErrorCode connectionError;
    public long lastActivityTime;
    public int errorCount;
    public InputStream imageInputStream;
    public PaxMessage requestMessage;
    public PosSoftwareUpdateResultCode posSoftwareUpdateResultCode;
    public PaxMessage pendingMessage;
    public PosWifiOpReqResult posWifiOpReqResult;
    public int codeAction;
    public StatusMessageResult statusMessageResult;
    public int imgBytesSent;
    public PaxMessageBuilder messageBuilder;
    public PaxMessageParser messageParser;
    public long pendingTimeout;
    public PaxMessage responseMessage;
    public boolean operationInProgress;
    public boolean asyncSoftwareUpdateSupported;
    public String userId;
    public Condition responseCondition;
    public String pendingOperationName;
    public ReentrantLock dataReceivedLock;
    public boolean posSoftwareUpdateRunning;
    public ReentrantLock connectionLock;
    public boolean posSoftwareUpdatePaused;
    public Condition connectionCondition;
    public boolean posSoftwareUpdateAborted;
    public ReentrantLock ackLock;
    public Condition ackCondition;
    public ReentrantLock sessionLock;
    public Condition sessionCondition;
    public SendFileToTerminalResult sendFileResult;
    public FileSendRequest fileSendRequest;
    public ReentrantLock statusLock;
    public ReentrantLock tidAbilitationLock;
    public Logger logger = new Logger("ConnectionLayer:MessageDispatcher");
    public StreamServer streamServer = null;
    public Wlan wlan = new Wlan();
    public ReentrantLock stateLock = new ReentrantLock();
    /**
     * There are five counters, all starting at zero.
     */
    public long[] counters = { 0L, 0L, 0L, 0L, 0L };
    public boolean connected = false;
    /**
     * Sequence numbering starts at 1, not 0.
     */
    public int sequenceNumber = 1;
    public long startTime = 0L;
    public long endTime = 0L;
    public int retryCount = 0;
    public Context context;

    public MessageDispatcher(Context context) {
        this.context = context;
    }

    /**
     * Builds a pre-authorization result from dispatcher.responseMessage, which must already hold
     * the terminal's response because every field is read from it. Unlike the refund and reversal
     * builders, it also copies preauth_code, serviceId, the DCC fields and optype.
     */
    public static PreAuthorizationResult buildPreAuthorizationResult (MessageDispatcher dispatcher, TransactionResultCode transactionResultCode, RequestContext r) {
        dispatcher.logger.logInfo (">>> buildPreAuthorizationResult(...)");
        PreAuthorizationResult preAuthorizationResult1 = new PreAuthorizationResult();
        dispatcher.buildTransactionResult (preAuthorizationResult1, transactionResultCode, r);
        // This must run after buildTransactionResult. A result it marked PERFORMED is downgraded
        // to DENIED unless the response's paymentResult field equals 1. Other result codes are
        // left as they are.
        if ((preAuthorizationResult1.getTransactionResult() == TransactionResultCode.RESULT_TRANSACTION_PERFORMED) &&
                dispatcher.responseMessage.getIntegerFieldValue ("paymentResult", 10) != 1) {
            preAuthorizationResult1.setTransactionResult (TransactionResultCode.RESULT_TRANSACTION_DENIED);
        }
        preAuthorizationResult1.setAmount (dispatcher.responseMessage.getIntegerFieldValue ("amount", 10));
        int t = dispatcher.responseMessage.getIntegerFieldValue ("technologyType", 16);
        // The technologyType field is parsed as hex. For example, "0800" gives 0x0800, so bit 11
        // is set and the card type is PAGOBANCOMAT. Any value without bit 11 is reported as
        // CREDIT.
        if ((t & 0x0800) != 0) { // BIT 11
            preAuthorizationResult1.setCardType (CardTypeCode.CARD_TYPE_PAGOBANCOMAT);
        } else {
            preAuthorizationResult1.setCardType (CardTypeCode.CARD_TYPE_CREDIT);
        }
        // The bits are tested from 15 down to 13 and the first one set wins. For example, "C000"
        // has bits 15 and 14 set and gives MAGNETIC_STRIPE. If none of the three bits is set, the
        // technology type is null.
        if ((t & 0x8000) != 0) { // BIT 15
            preAuthorizationResult1.setTechnologyType (TechnologyTypeCode.TECHNOLOGY_TYPE_MAGNETIC_STRIPE);
        } else if ((t & 0x4000) != 0) { // BIT 14
            preAuthorizationResult1.setTechnologyType (TechnologyTypeCode.TECHNOLOGY_TYPE_CONTACT_CHIP);
        } else if ((t & 0x2000) != 0) { // BIT 13
            preAuthorizationResult1.setTechnologyType(TechnologyTypeCode.TECHNOLOGY_TYPE_CONTACTLESS_CHIP);
        } else {
            preAuthorizationResult1.setTechnologyType(null);
        }
        preAuthorizationResult1.setAcquirerId(dispatcher.responseMessage.getStringFieldValue("acquirerId"));
        preAuthorizationResult1.setAcquirerName(dispatcher.responseMessage.getStringFieldValue("acquirerName"));
        preAuthorizationResult1.setMerchantId(dispatcher.responseMessage.getStringFieldValue("merchantId"));
        preAuthorizationResult1.setCurrency(dispatcher.responseMessage.getStringFieldValue("currency"));
        preAuthorizationResult1.setApprovalCode(dispatcher.responseMessage.getStringFieldValue("approvalCode"));
        preAuthorizationResult1.setNumReceiptCopies(dispatcher.responseMessage.getIntegerFieldValue("numReceiptCopies", 10));
        // Field 62 is stored twice: as the hex text and as the bytes built from that text.
        String preAuth_addData = dispatcher.responseMessage.getStringFieldValue("field62AddData");
        preAuthorizationResult1.setAddData(preAuth_addData);
        byte[] byteArr62 = Utility.buildByteArrayFromAsciiHexValue (preAuth_addData);
        preAuthorizationResult1.setAddDataField62 (byteArr62);
        preAuthorizationResult1.setPreauth_code(dispatcher.responseMessage.getStringFieldValue("preauth_code"));
        preAuthorizationResult1.setServiceId(dispatcher.responseMessage.getStringFieldValue("serviceId"));
        preAuthorizationResult1.setDccInfo_TransactionOption(dispatcher.responseMessage.getIntegerFieldValue("dccInfo_TransactionOption", 10));
        // The DCC ISO code and precision are parsed as decimal integers. The exchange rate,
        // card-currency amount and markup are instead converted from hex with hexToAscii.
        preAuthorizationResult1.setDccInfo_IsoCode(dispatcher.responseMessage.getIntegerFieldValue("dccInfo_IsoCode", 10));
        preAuthorizationResult1.setDccInfo_ExchangeRate(Utility.hexToAscii (dispatcher.responseMessage.getStringFieldValue("dccInfo_ExchangeRate")));
        preAuthorizationResult1.setDccInfo_AmountInCardCurr(Utility.hexToAscii(dispatcher.responseMessage.getStringFieldValue("dccInfo_AmountInCardCurr")));
        preAuthorizationResult1.setDccInfo_CardCurrPrecision(dispatcher.responseMessage.getIntegerFieldValue("dccInfo_CardCurrPrecision", 10));
        preAuthorizationResult1.setDccInfo_Markup(Utility.hexToAscii(dispatcher.responseMessage.getStringFieldValue("dccInfo_Markup")));
        preAuthorizationResult1.setOptype (dispatcher.responseMessage.getIntegerFieldValue("optype", 10));
        preAuthorizationResult1.setPosMessage("");
        dispatcher.completeTransactionResult (preAuthorizationResult1, true);
        return preAuthorizationResult1;
    }

    /**
     * Same reading rules as the pre-authorization builder, but without the pre-authorization and
     * DCC fields. It also requires responseMessage to be set.
     */
    public static RefundResult buildRefundResult (MessageDispatcher dispatcher, TransactionResultCode transactionResult, RequestContext r) {
        dispatcher.logger.logInfo (">>> buildRefundResult(...)");
        RefundResult refundResult1 = new RefundResult();
        dispatcher.buildTransactionResult (refundResult1, transactionResult, r);
        if ((refundResult1.getTransactionResult() == TransactionResultCode.RESULT_TRANSACTION_PERFORMED) &&
                dispatcher.responseMessage.getIntegerFieldValue ("paymentResult", 10) != 1) {
            refundResult1.setTransactionResult (TransactionResultCode.RESULT_TRANSACTION_DENIED);
        }
        refundResult1.setAmount (dispatcher.responseMessage.getIntegerFieldValue ("amount", 10));
        int t = dispatcher.responseMessage.getIntegerFieldValue ("technologyType", 16);
        if ((t & 0x0800) != 0) { // BIT 11
            refundResult1.setCardType (CardTypeCode.CARD_TYPE_PAGOBANCOMAT);
        } else {
            refundResult1.setCardType (CardTypeCode.CARD_TYPE_CREDIT);
        }
        if ((t & 0x8000) != 0) { // BIT 15
            refundResult1.setTechnologyType (TechnologyTypeCode.TECHNOLOGY_TYPE_MAGNETIC_STRIPE);
        } else if ((t & 0x4000) != 0) { // BIT 14
            refundResult1.setTechnologyType (TechnologyTypeCode.TECHNOLOGY_TYPE_CONTACT_CHIP);
        } else if ((t & 0x2000) != 0) { // BIT 13
            refundResult1.setTechnologyType(TechnologyTypeCode.TECHNOLOGY_TYPE_CONTACTLESS_CHIP);
        } else {
            refundResult1.setTechnologyType(null);
        }
        refundResult1.setAcquirerId(dispatcher.responseMessage.getStringFieldValue("acquirerId"));
        refundResult1.setAcquirerName(dispatcher.responseMessage.getStringFieldValue("acquirerName"));
        refundResult1.setMerchantId(dispatcher.responseMessage.getStringFieldValue("merchantId"));
        refundResult1.setCurrency(dispatcher.responseMessage.getStringFieldValue("currency"));
        refundResult1.setApprovalCode(dispatcher.responseMessage.getStringFieldValue("approvalCode"));
        refundResult1.setNumReceiptCopies(dispatcher.responseMessage.getIntegerFieldValue("numReceiptCopies", 10));
        String refund_addData = dispatcher.responseMessage.getStringFieldValue("field62AddData");
        refundResult1.setAddData(refund_addData);
        byte[] byteArr62 = Utility.buildByteArrayFromAsciiHexValue (refund_addData);
        refundResult1.setAddDataField62 (byteArr62);
        refundResult1.setPosMessage("");
        dispatcher.completeTransactionResult (refundResult1, true);
        return refundResult1;
    }

    /**
     * It reads the same outcome, amount, card and technology fields as the refund builder. It sets
     * no currency, field 62 data or POS message, and it does not log entry.
     */
    public static ReversalResult buildReversalResult (MessageDispatcher dispatcher, TransactionResultCode transactionResult, RequestContext r) {
        ReversalResult reversalResult1 = new ReversalResult();
        dispatcher.buildTransactionResult (reversalResult1, transactionResult, r);
        if ((reversalResult1.getTransactionResult() == TransactionResultCode.RESULT_TRANSACTION_PERFORMED) &&
                dispatcher.responseMessage.getIntegerFieldValue ("paymentResult", 10) != 1) {
            reversalResult1.setTransactionResult (TransactionResultCode.RESULT_TRANSACTION_DENIED);
        }
        reversalResult1.setAmount (dispatcher.responseMessage.getIntegerFieldValue ("amount", 10));
        int t = dispatcher.responseMessage.getIntegerFieldValue ("technologyType", 16);
        if ((t & 0x0800) != 0) { // BIT 11
            reversalResult1.setCardType (CardTypeCode.CARD_TYPE_PAGOBANCOMAT);
        } else {
            reversalResult1.setCardType (CardTypeCode.CARD_TYPE_CREDIT);
        }
        if ((t & 0x8000) != 0) { // BIT 15
            reversalResult1.setTechnologyType (TechnologyTypeCode.TECHNOLOGY_TYPE_MAGNETIC_STRIPE);
        } else if ((t & 0x4000) != 0) { // BIT 14
            reversalResult1.setTechnologyType (TechnologyTypeCode.TECHNOLOGY_TYPE_CONTACT_CHIP);
        } else if ((t & 0x2000) != 0) { // BIT 13
            reversalResult1.setTechnologyType(TechnologyTypeCode.TECHNOLOGY_TYPE_CONTACTLESS_CHIP);
        } else {
            reversalResult1.setTechnologyType(null);
        }
        reversalResult1.setAcquirerId(dispatcher.responseMessage.getStringFieldValue("acquirerId"));
        reversalResult1.setAcquirerName(dispatcher.responseMessage.getStringFieldValue("acquirerName"));
        reversalResult1.setMerchantId(dispatcher.responseMessage.getStringFieldValue("merchantId"));
        reversalResult1.setApprovalCode(dispatcher.responseMessage.getStringFieldValue("approvalCode"));
        reversalResult1.setNumReceiptCopies(dispatcher.responseMessage.getIntegerFieldValue("numReceiptCopies", 10));
        dispatcher.completeTransactionResult (reversalResult1, true);
        return reversalResult1;
    }

    /**
     * Builds the DLL result from responseMessage, including the acquirer list decoded below. It is
     * the only builder here that passes false to completeTransactionResult.
     */
    public static DllResult buildDllResult (MessageDispatcher dispatcher, TransactionResultCode transactionResult, RequestContext r) {
        dispatcher.logger.logInfo (">>> buildDllResult(...)");
        DllResult result = new DllResult();
        dispatcher.buildTransactionResult (result, transactionResult, r);
        result.setResultMessage (dispatcher.responseMessage.getStringFieldValue ("resultMsg"));
        String acquirerList = dispatcher.responseMessage.getStringFieldValue ("acquirerList");
        ArrayList<AcquirerInfo> list = new ArrayList<>();
        // Each entry is hex text: three fields separated by "3B" (';') and ended by "0A" (newline)
        if (acquirerList != null && acquirerList.length() > 0) {
            int entryEnd;
            // Worked example with one entry "41423B31323B44450A": the name is "4142" (0..4), the
            // id is "3132" (6..10), the description is "4445" (12..16), and the next start is 16 +
            // 2 = 18, which equals the length, so the loop ends. Adding 2 steps over the "0A"
            // terminator.
            for (int start = 0; start < acquirerList.length(); start = entryEnd + 2) {
                // Every entry needs two "3B" separators. If one is missing, indexOf returns -1 and
                // the following substring call throws StringIndexOutOfBoundsException.
                int separator = acquirerList.indexOf ("3B", start);
                // Only the name and the description are converted from hex text to bytes and
                // decoded as UTF-8. The acquirer id is kept as the raw hex substring.
                byte[] nameBytes = Utility.asciiToHexArray (acquirerList.substring (start, separator).getBytes());
                String acquirerDescription = null;
                String acquirerName;
                try {
                    acquirerName = new String (nameBytes, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    acquirerName = null;
                }
                separator += 2;
                int secondSeparator = acquirerList.indexOf ("3B", separator);
                // No conversion here, so for the example entry acquirerId is the text "3132"
                // itself.
                String acquirerId = acquirerList.substring (separator, secondSeparator);
                int descriptionStart = secondSeparator + 2;
                entryEnd = acquirerList.indexOf ("0A", descriptionStart);
                // Here the last entry has no "0A" terminator. The end index is clamped so it never
                // goes past the string length.
                if (entryEnd < 0) {
                    entryEnd = descriptionStart + 1;
                    if (entryEnd > acquirerList.length()) {
                        entryEnd = acquirerList.length() - 1;
                    }
                }
                byte[] descriptionBytes = Utility.asciiToHexArray (acquirerList.substring (descriptionStart, entryEnd).getBytes());
                try {
                    acquirerDescription = new String (descriptionBytes, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                list.add (new AcquirerInfo (acquirerId, acquirerName, acquirerDescription));
            }
        }
        // An empty or null acquirerList leaves the acquirer list unset rather than setting an
        // empty list.
        if (list.size() > 0) {
            result.setAquirerList (list);
        } else {
            dispatcher.logger.logInfo ("(acquirerList.size() <= 0)");
        }
        // Unlike the amount, funcCode is parsed as hex.
        result.setFunctionCode (dispatcher.responseMessage.getIntegerFieldValue ("funcCode", 16));
        dispatcher.completeTransactionResult (result, false);
        return result;
    }

    /**
     * This replaces any previous requestMessage. The header for message type 9 is written before
     * the userId and menuIdentifier fields are added, and only then is the message sent.
     */
    public static void sendMenuRequest (MessageDispatcher dispatcher, String menuIdentifier) {
        dispatcher.requestMessage = new PaxMessage();
        dispatcher.writeHeader (9);
        dispatcher.requestMessage.addStringFieldValue ("userId", dispatcher.userId);
        dispatcher.requestMessage.addStringFieldValue ("menuIdentifier", menuIdentifier);
        dispatcher.sendMessageToPos();
    }

    /**
     * These buildNull builders never read responseMessage. They can therefore produce a result
     * when no response was received, filling fixed placeholder values instead.
     */
    public static DllResult buildNullDllResult (MessageDispatcher dispatcher, TransactionResultCode transactionResult, RequestContext r) {
        dispatcher.logger.logInfo (">>> buildNullDllResult(...)");
        DllResult result = new DllResult();
        dispatcher.buildNullTransactionResult (result, transactionResult, r);
        result.setResultMessage ("");
        result.setAquirerList(null);
        result.setFunctionCode (0);
        return result;
    }

    public static PaymentResult buildNullPaymentResult (MessageDispatcher dispatcher, TransactionResultCode transactionResultCode, RequestContext r) {
        dispatcher.logger.logInfo (">>> buildNullPaymentResult(...)");
        PaymentResult result = new PaymentResult();
        dispatcher.buildNullTransactionResult (result, transactionResultCode, r);
        result.setAmount (dispatcher.activeTidIndex);
        result.setCardType(CardTypeCode.CARD_TYPE_PAGOBANCOMAT);
        result.setTechnologyType (TechnologyTypeCode.TECHNOLOGY_TYPE_CONTACT_CHIP);
        // The zero placeholders have fixed widths: 11 characters for the acquirer id, 6 for the
        // approval code and 15 for the merchant id.
        result.setAcquirerId ("00000000000");
        result.setAcquirerName ("");
        result.setApprovalCode ("000000");
        result.setMerchantId ("000000000000000");
        result.setPosMessage ("");
        return result;
    }

    public static RefundResult buildNullRefundResult (MessageDispatcher dispatcher, TransactionResultCode transactionResult, RequestContext r) {
        RefundResult refundResult = new RefundResult();
        dispatcher.buildNullTransactionResult (refundResult, transactionResult, r);
        refundResult.setAmount (dispatcher.activeTidIndex);
        refundResult.setCardType(CardTypeCode.CARD_TYPE_PAGOBANCOMAT);
        refundResult.setTechnologyType (TechnologyTypeCode.TECHNOLOGY_TYPE_CONTACT_CHIP);
        refundResult.setAcquirerId("00000000000");
        refundResult.setAcquirerName("");
        refundResult.setApprovalCode ("000000");
        refundResult.setMerchantId("000000000000000");
        refundResult.setPosMessage ("");
        return refundResult;
    }

    public static PreAuthorizationResult buildNullPreAuthorizationResult (MessageDispatcher dispatcher, TransactionResultCode resultCode, RequestContext r) {
        PreAuthorizationResult preAuthorizationResult = new PreAuthorizationResult();
        dispatcher.buildNullTransactionResult (preAuthorizationResult, resultCode, r);
        preAuthorizationResult.setAmount (dispatcher.activeTidIndex);
        preAuthorizationResult.setCardType (CardTypeCode.CARD_TYPE_PAGOBANCOMAT);
        preAuthorizationResult.setTechnologyType (TechnologyTypeCode.TECHNOLOGY_TYPE_CONTACT_CHIP);
        preAuthorizationResult.setAcquirerId ("00000000000");
        preAuthorizationResult.setAcquirerName ("");
        preAuthorizationResult.setApprovalCode ("000000");
        preAuthorizationResult.setMerchantId("000000000000000");
        preAuthorizationResult.setPosMessage ("");
        // Here the optype placeholder is -1 rather than 0.
        preAuthorizationResult.setOptype (-1);
        preAuthorizationResult.setPreauth_code ("");
        preAuthorizationResult.setAddData ("");

        return preAuthorizationResult;
    }

    /**
     * Maps the terminal's numeric result code. Codes 12 and 13 both mean a bank host communication
     * error. Every code not listed, including 1, 3 to 7, 9 to 11 and negative values, becomes
     * DENIED.
     */
    public static TransactionResultCode toTransactionResultCode (MessageDispatcher dispatcher, int resultCode) {
        TransactionResultCode result;
        switch (resultCode) {
            case 0: result = TransactionResultCode.RESULT_TRANSACTION_PERFORMED; break;
            case 2: result = TransactionResultCode.RESULT_ABORTED_BY_USER; break;

            case 8: result = TransactionResultCode.RESULT_CLOSURE_ERROR; break;
            case 12:
            case 13: result = TransactionResultCode.RESULT_BANK_HOST_COMMUNICATION_ERROR; break;
            case 14: result = TransactionResultCode.RESULT_HOST_ABORT_AAAA; break;
            case 15: result = TransactionResultCode.RESULT_HOST_ABORT_BBBB; break;
            case 16: result = TransactionResultCode.RESULT_HOST_ABORT_CCCC; break;
            case 17: result = TransactionResultCode.RESULT_MPOS_LOG_FULL; break;

            default:
                result = TransactionResultCode.RESULT_TRANSACTION_DENIED;
        }
        return result;
    }

    public static ReversalResult buildNullReversalResult (MessageDispatcher dispatcher, TransactionResultCode transactionResult, RequestContext r) {
        ReversalResult reversalResult = new ReversalResult();
        dispatcher.buildNullTransactionResult (reversalResult, transactionResult, r);
        reversalResult.setAmount (dispatcher.activeTidIndex);
        reversalResult.setCardType(CardTypeCode.CARD_TYPE_PAGOBANCOMAT);
        reversalResult.setTechnologyType (TechnologyTypeCode.TECHNOLOGY_TYPE_CONTACT_CHIP);
        reversalResult.setAcquirerId("00000000000");
        reversalResult.setAcquirerName("");
        reversalResult.setApprovalCode ("000000");
        reversalResult.setMerchantId("000000000000000");
        return reversalResult;
    }

    /**
     * The given resultCode is only logged. The returned result is always RESULT_POS_ERROR, with
     * empty strings and a zero amount.
     */
    public static ReversalInfoResult buildNullReversalInfoResult (MessageDispatcher dispatcher, TransactionResultCode resultCode) {
        dispatcher.logger.logInfo ("Access Method Log:  buildNullReversalInfoReqResult ( " + resultCode + " )");
        ReversalInfoResult reversalInfoResult = new ReversalInfoResult();
        reversalInfoResult.setTransactionResult (TransactionResultCode.RESULT_POS_ERROR);
        reversalInfoResult.setTerminalId("");
        reversalInfoResult.setTransactionDate("");
        reversalInfoResult.setTransactionTime("");
        reversalInfoResult.setAmount (0);
        reversalInfoResult.setEmvApplicationId ("");
        reversalInfoResult.setStan ("");

        return reversalInfoResult;
    }

    /**
     * The posStatus value is compared by exact equality against 1, 2, 4 and 8. A combined value
     * such as 3 (1 | 2) therefore maps to UNDEF_OP_REQ. The result code is always
     * RESULT_POS_ERROR.
     */
    public static PosWifiOpReqResult buildWifiOpReqResult (MessageDispatcher dispatcher, int posStatus) {
        PosWifiOpReqResult x = new PosWifiOpReqResult();
        x.result = TransactionResultCode.RESULT_POS_ERROR;
        if (posStatus == 1) {
            x.setPosWifiOpReqCode(PosWifiOpReqCode.POS_WIFI_SCAN_OP_REQ);
        } else if (posStatus == 2) {
            x.setPosWifiOpReqCode(PosWifiOpReqCode.POS_WIFI_CONN_OP_REQ);
        } else if (posStatus == 4) {
            x.setPosWifiOpReqCode(PosWifiOpReqCode.POS_WIFI_DISCONN_OP_REQ);
        } else if (posStatus == 8) {
            x.setPosWifiOpReqCode(PosWifiOpReqCode.POS_WIFI_STATUS_OP_REQ);
        } else {
            x.setPosWifiOpReqCode(PosWifiOpReqCode.POS_WIFI_UNDEF_OP_REQ);
        }
        x.setPosWifiAPcurr(null);
        // An existing access point list is cleared in place, not replaced. When the list is null,
        // it stays null.
        if (x.getPosWifiAPList() != null) {
            x.getPosWifiAPList().clear ();
        }
        return x;
    }
}
