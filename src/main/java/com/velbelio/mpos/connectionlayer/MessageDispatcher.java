/*
 * Drives a payment terminal over a byte stream: each public operation builds a request message,
 * sends it, waits for the terminal's acknowledgement and reply, and turns the reply into a result
 * object. Two threads meet here: the caller thread runs performOperationAndWait, which holds
 * connectionLock and waits on connectionCondition, while onDataReceived parses incoming bytes,
 * acknowledges each message, stores replies in responseMessage and signals the waiting caller.
 * Acknowledgements meet on ackLock and ackCondition, and the end-of-session message on
 * endSessionLock and endSessionCondition. Shared state includes the buffered POS status, five
 * terminal-id slots and a software-update sequence that advances one file block per reply. init
 * must run first, since it creates the locks, conditions, builder and parser.
 */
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
import android.text.TextUtils;
import com.velbelio.mpos.common.Buffer;
import java.util.LinkedList;
import java.util.concurrent.TimeUnit;
import unnamed.StringBuilderFactory;
import unnamed.FormatHelper;
import unnamed.DatePickerButtonListener;
import unnamed.AuthenticationFailureTask;
import unnamed.AuthenticationFinishTask;
import unnamed.AuthenticationSuccessTask;
import unnamed.AuthenticationTimeoutTask;
import unnamed.DispatcherThread;
import java.io.ByteArrayInputStream;
import com.velbelio.mpos.paxplugin.ReceiptFormatter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import unnamed.BuilderAppender;

/**
 * All state lives in public fields shared by the caller thread, the thread that delivers
 * onDataReceived and onBluetoothConnectionDropped, and the connection thread started by
 * connectPos, so each field's guarding lock matters more than its visibility.
 */
public class MessageDispatcher implements PosPlugin {

    /**
     * Carries the caller's transaction id into the result builders. buildTransactionResult uses it
     * only when the reply's own transactionId field is empty, while buildNullTransactionResult
     * always copies it, so a context left without an id yields a null transaction id in those
     * cases.
     */
    public final class RequestContext {
		public String transactionId;
    }

    /**
     * Held while one update kit block is in flight: it is locked before
     * sendNextUpdateKitFileDataBlock by the 8013, 8014 and 17 handlers and released when the 8014
     * reply for that block is handled. resumePosSoftwareUpdate holds it only around its own send,
     * and the connection-drop handler releases it when it pauses an asynchronous update.
     */
    public ReentrantLock posSoftwareUpdateBlockLock;
    public Condition mainSecondaryCondition;
    public ReentrantLock endSessionLock;
    public Condition endSessionCondition;
    /**
     * Overall buffered status, read and written only through getBufferedPosStatusCode and
     * setBufferedPosStatusCode, which guard it with statusLock. init sets it to
     * POS_STATUS_DISCONNECTED, and the end-of-session message replaces it with TO_CONFIGURE or
     * OPERATIVE.
     */
    public PosStatusCode posStatus;
    /**
     * Status of each of the five terminal-id slots, guarded by dataReceivedLock through
     * setTerminalStatus; init sets every slot to TO_CONFIGURE and the end-of-session message
     * refreshes them, and getTIDsInfo copies them out.
     */
    public PosStatusCode[] posStatusCodes;
    /**
     * Receives every status message (type 31) that onDataReceived converts; when it is null those
     * messages are only stored in statusMessageResult and statusMessage.
     */
    public MyCustomObjectListener listener;
    public TransactionResult transactionResult;
    /**
     * The result fields from here down are how the reply closures hand back their outcome: each
     * closure runs on the caller thread inside performOperationAndWait, stores its object in the
     * matching field, and the public method returns that field once performOperation returns.
     */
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
    /**
     * Five terminal-id slots. init fills them with empty strings, the end-of-session message
     * overwrites all five, and dll writes slot 0, which is the default terminal for close-session,
     * totals and reversal requests and the fallback terminal id in buildTransactionResult.
     */
    public String[] terminalIds;
    /**
     * A fixed prefix joined to the serial number, rebuilt by refreshStatusFromEndSessionMessage;
     * buildNullTransactionResult copies it into results that got no reply.
     */
    public String posId;
    public String posSerialNumber;
    public PosInfo posInfo;
    /**
     * refund stores the requested amount here, and buildNullPaymentResult, buildNullRefundResult,
     * buildNullPreAuthorizationResult and buildNullReversalResult copy its current value into the
     * amount of the result they build.
     */
    public int activeTidIndex;
    public PaxD200DeviceIdentifier deviceIdentifier;
    /**
     * Set when a reply that arrived with no operation in progress carried receipt rows and became
     * serviceReceipt; getServiceOperationReceipt hands the receipt out once and clears this flag.
     */
    public boolean serviceOperationReceiptPresent;
    /**
     * connectPos clears both flags before starting the connection thread and then waits on
     * bluetoothCondition unless bluetoothConnectionCompleted is already true;
     * bluetoothConnectionResult then decides whether authentication is attempted.
     */
    public boolean bluetoothConnectionCompleted;
    public boolean bluetoothConnectionResult;
    public String deviceAddress;
    public ServiceOperationReceipt serviceReceipt;
    /**
     * Cleared by connectPos before the authentication exchange and read afterwards to choose
     * between waiting for the end-of-session message and marking the POS unauthorized.
     */
    public boolean authenticated;
    /**
     * Reset to SUCCESS by init and connectPos. performOperationAndWait sets
     * CONNECTION_ERROR_AUTHENTICATION_FAILED whenever an authentication exchange is not
     * acknowledged, times out, loses the link or gets a reply of another type;
     * getConnectionErrorCode falls back to it.
     */
    public ConnectionErrorCode connectionError;
    /**
     * During a local software update this holds the update kit file length in bytes;
     * sendNextUpdateKitFileDataBlock compares the running offset with it to detect the last block
     * and divides by it for the progress percentage.
     */
    public long lastActivityTime;

    /**
     * Progress of the update kit transfer as a percentage from 0 to 100, recomputed after each
     * block, returned by posSoftwareUpdatePercentage and reset to 0 when posSoftwareUpdate starts
     * and when it returns.
     */
    public int errorCount = 0;
    /**
     * Open update kit file for a local update; sendNextUpdateKitFileDataBlock reads it in
     * 9216-byte blocks and closes and nulls it once the last block has been read.
     */
    public InputStream imageInputStream;
    /**
     * The single outgoing message. Every sender replaces it with a new message, writes the header,
     * adds its fields and calls sendMessageToPos in that order, so it holds only the request
     * currently being built.
     */
    public PaxMessage requestMessage;
    /**
     * Preset to FAILED when posSoftwareUpdate starts and overwritten by endPosSoftwareUpdate, so
     * an update that ends without a positive 8015 reports FAILED when posSoftwareUpdate wakes and
     * returns it.
     */
    public PosSoftwareUpdateResultCode posSoftwareUpdateResultCode;
    /**
     * Latest message parsed by onDataReceived. Per-type handlers read it directly, and reply
     * handlers copy it into responseMessage so the next parse does not change what the waiting
     * operation reads.
     */
    public PaxMessage pendingMessage;
    public PosWifiOpReqResult posWifiOpReqResult;

    /**
     * The 8020 handler starts sending update kit blocks only when this is 0; it starts at 1.
     */
    public int codeAction = 1;
    public StatusMessageResult statusMessageResult;
    /**
     * Last-block flag of the update kit transfer: 0 while more blocks remain and 1 once
     * sendNextUpdateKitFileDataBlock has read the final block. It is sent as lastFileDataBlockFlag
     * and lets the 8014 handler choose between the next block and the install request.
     */
    public int imgBytesSent;
    public PaxMessageBuilder messageBuilder;
    public PaxMessageParser messageParser;

    /**
     * Byte offset of the next update kit block, i.e. the sum of all bytes sent so far; it is sent
     * as each block's offset and reset to 0 when posSoftwareUpdate returns, so every update starts
     * at offset 0.
     */
    public long pendingTimeout = 0;
    /**
     * Copy of the reply the waiting operation examines. onDataReceived replaces it under
     * connectionLock before signalling connectionCondition, and the reply closures read it while
     * performOperationAndWait still holds that lock, so it cannot change under them.
     */
    public PaxMessage responseMessage;
    /**
     * True while performOperationAndWait or sendFileToTerminal owns an exchange; onDataReceived
     * uses it to tell replies nobody waits for, which may become service receipts, from replies to
     * the current request.
     */
    public boolean operationInProgress;
    public boolean asyncSoftwareUpdateSupported;
    public String userId;
    /**
     * Condition of stateLock: posSoftwareUpdate waits on it after sending the prepare request and
     * endPosSoftwareUpdate signals it to deliver the final result.
     */
    public Condition responseCondition;
    public String pendingOperationName;
    /**
     * Guards posStatusCodes; taken by setTerminalStatus and getTIDsInfo.
     */
    public ReentrantLock dataReceivedLock;

	/**
	 * Mode of the running software update, 0 when none: 1 for a local synchronous update,
	 * -2147483648 for a local asynchronous one, and 0x40000000, 0x20000000 or 0x10000000 for the
	 * remote modes. The asynchronous value is the only one of these with bits above the low 31
	 * set, which is what each mask with ~0x7fffffffL picks out.
	 */
	public long posSoftwareUpdateRunning;
    /**
     * Serialises request and reply exchanges: performOperationAndWait and sendFileToTerminal hold
     * it for a whole exchange, and onDataReceived takes it while replacing responseMessage and
     * signalling connectionCondition, which the waiting side can only allow while its await has
     * released the lock.
     */
    public ReentrantLock connectionLock;
    /**
     * Set when an asynchronous update must stop sending blocks: by pausePosSoftwareUpdate, before
     * another operation starts, on disconnectPos and on connection loss.
     * sendNextUpdateKitFileDataBlock sends nothing while it is true.
     */
    public boolean posSoftwareUpdatePaused;
    public Condition connectionCondition;
    /**
     * Set only by pausePosSoftwareUpdate, so it marks a pause asked for by the caller. The
     * automatic resume after the end-of-session message skips such a pause, and
     * resumePosSoftwareUpdate or endPosSoftwareUpdate clears it.
     */
    public boolean posSoftwareUpdateAborted;
    /**
     * ackLock and ackCondition pair the sender in sendMessageAndWaitForAcknowledge with the type 6
     * handler in onDataReceived, which signals the condition when an acknowledgement arrives.
     */
    public ReentrantLock ackLock;
    public Condition ackCondition;
    public ReentrantLock sessionLock;
    public Condition sessionCondition;
    public SendFileToTerminalResult sendFileResult;
    public FileSendRequest fileSendRequest;

	/**
	 * Guards posStatus. init replaces this instance, so the lock is only meaningful after init.
	 */
	public ReentrantLock statusLock = new ReentrantLock();
    /**
     * Guards the counters array of TID abilitation values; taken by
     * refreshStatusFromEndSessionMessage and getTIDsInfo.
     */
    public ReentrantLock tidAbilitationLock;
    public Logger logger = new Logger("ConnectionLayer:MessageDispatcher");
    /**
     * Transport picked by connectPos from the device type; sendMessageToPos, close and
     * onDataReceived do nothing when it is null.
     */
    public StreamServer streamServer = null;
    /**
     * Network link the terminal drives through message types A, B, C and D in onDataReceived;
     * setWlan can replace it.
     */
    public Wlan wlan = new Wlan();
    /**
     * Guards the software-update hand-over. posSoftwareUpdate holds it from sending the prepare
     * request until its await releases it, so endPosSoftwareUpdate, which also takes it, cannot
     * signal before the wait has begun. init replaces this instance.
     */
    public ReentrantLock stateLock = new ReentrantLock();
    /**
     * TID abilitation value of each of the five slots, read in radix 16 from the end-of-session
     * message and guarded by tidAbilitationLock.
     */
    public long[] counters = { 0L, 0L, 0L, 0L, 0L };
    /**
     * Chooses how a block transfer ends in onDataReceived: true, set by an 8020 reply with
     * codeAction 0, routes 8014 and 8015 outcomes to endPosImgShow; false, set by a positive 8013
     * reply, routes them to endPosSoftwareUpdate.
     */
    public boolean connected = false;
    public int sequenceNumber = 1;
    public long startTime = 0L;
    /**
     * Holds the updateOptions of the update in progress; the 8013 handler tests its bits
     * 0x40000000, 0x20000000 and 0x10000000 to tell a remote mode, where no blocks are sent, from
     * a local download.
     */
    public long endTime = 0L;
    public int retryCount = 0;
    /**
     * Android context handed to the USB and serial transports in connectPos.
     */
    public Context context;

    /**
     * Only stores the context; init must be called before any other method, because every lock,
     * condition, the message builder and the parser are created there.
     */
    public MessageDispatcher(Context context) {
        this.context = context;
    }

    /**
     * Reads every field from dispatcher.responseMessage, so it must run inside a reply closure,
     * before another reply replaces that message. Common fields come from buildTransactionResult;
     * then the payment rules apply: a PERFORMED result becomes DENIED unless paymentResult is 1,
     * and the hex technologyType bits choose card and technology type.
     */
    public static PreAuthorizationResult buildPreAuthorizationResult (MessageDispatcher dispatcher, TransactionResultCode transactionResultCode, RequestContext r) {
        dispatcher.logger.logInfo (">>> buildPreAuthorizationResult(...)");
        PreAuthorizationResult preAuthorizationResult = new PreAuthorizationResult();
        dispatcher.buildTransactionResult (preAuthorizationResult, transactionResultCode, r);
        // A reply can report the transaction as carried out yet refused: result 0 maps to
        // PERFORMED, but only paymentResult 1 means approval, so result 0 with paymentResult 2 is
        // returned as DENIED.
        if ((preAuthorizationResult.getTransactionResult() == TransactionResultCode.RESULT_TRANSACTION_PERFORMED) &&
                dispatcher.responseMessage.getIntegerFieldValue ("paymentResult", 10) != 1) {
            preAuthorizationResult.setTransactionResult (TransactionResultCode.RESULT_TRANSACTION_DENIED);
        }
        preAuthorizationResult.setAmount (dispatcher.responseMessage.getIntegerFieldValue ("amount", 10));
        // Parsed in radix 16: a field of C800 gives 0xC800, which sets bits 15, 14 and 11, so the
        // card type is the bit-11 type and the technology is magnetic stripe because bit 15 is
        // tested first.
        int t = dispatcher.responseMessage.getIntegerFieldValue ("technologyType", 16);
        if ((t & 0x0800) != 0) { // BIT 11
            preAuthorizationResult.setCardType (CardTypeCode.CARD_TYPE_PAGOBANCOMAT);
        } else {
            preAuthorizationResult.setCardType (CardTypeCode.CARD_TYPE_CREDIT);
        }
        // Bits 15, 14 and 13 are tested in that order, so the highest set bit wins; with none of
        // the three set the technology type is null rather than a default.
        if ((t & 0x8000) != 0) { // BIT 15
            preAuthorizationResult.setTechnologyType (TechnologyTypeCode.TECHNOLOGY_TYPE_MAGNETIC_STRIPE);
        } else if ((t & 0x4000) != 0) { // BIT 14
            preAuthorizationResult.setTechnologyType (TechnologyTypeCode.TECHNOLOGY_TYPE_CONTACT_CHIP);
        } else if ((t & 0x2000) != 0) { // BIT 13
            preAuthorizationResult.setTechnologyType(TechnologyTypeCode.TECHNOLOGY_TYPE_CONTACTLESS_CHIP);
        } else {
            preAuthorizationResult.setTechnologyType(null);
        }
        preAuthorizationResult.setAcquirerId(dispatcher.responseMessage.getStringFieldValue("acquirerId"));
        preAuthorizationResult.setAcquirerName(dispatcher.responseMessage.getStringFieldValue("acquirerName"));
        preAuthorizationResult.setMerchantId(dispatcher.responseMessage.getStringFieldValue("merchantId"));
        preAuthorizationResult.setCurrency(dispatcher.responseMessage.getStringFieldValue("currency"));
        preAuthorizationResult.setApprovalCode(dispatcher.responseMessage.getStringFieldValue("approvalCode"));
        preAuthorizationResult.setNumReceiptCopies(dispatcher.responseMessage.getIntegerFieldValue("numReceiptCopies", 10));
        String preAuth_addData = dispatcher.responseMessage.getStringFieldValue("field62AddData");
        preAuthorizationResult.setAddData(preAuth_addData);
        // The add-data text is also converted through Utility.buildByteArrayFromAsciiHexValue, so
        // the result carries both the text and its byte form.
        byte[] byteArr62 = Utility.buildByteArrayFromAsciiHexValue (preAuth_addData);
        preAuthorizationResult.setAddDataField62 (byteArr62);
        preAuthorizationResult.setPreauth_code(dispatcher.responseMessage.getStringFieldValue("preauth_code"));
        preAuthorizationResult.setServiceId(dispatcher.responseMessage.getStringFieldValue("serviceId"));
        preAuthorizationResult.setDccInfo_TransactionOption(dispatcher.responseMessage.getIntegerFieldValue("dccInfo_TransactionOption", 10));
        preAuthorizationResult.setDccInfo_IsoCode(dispatcher.responseMessage.getIntegerFieldValue("dccInfo_IsoCode", 10));
        // The exchange rate, card-currency amount and markup arrive as hex text and pass through
        // Utility.hexToAscii, while the option, ISO code and precision are decimal integers.
        preAuthorizationResult.setDccInfo_ExchangeRate(Utility.hexToAscii (dispatcher.responseMessage.getStringFieldValue("dccInfo_ExchangeRate")));
        preAuthorizationResult.setDccInfo_AmountInCardCurr(Utility.hexToAscii(dispatcher.responseMessage.getStringFieldValue("dccInfo_AmountInCardCurr")));
        preAuthorizationResult.setDccInfo_CardCurrPrecision(dispatcher.responseMessage.getIntegerFieldValue("dccInfo_CardCurrPrecision", 10));
        preAuthorizationResult.setDccInfo_Markup(Utility.hexToAscii(dispatcher.responseMessage.getStringFieldValue("dccInfo_Markup")));
        preAuthorizationResult.setOptype (dispatcher.responseMessage.getIntegerFieldValue("optype", 10));
        preAuthorizationResult.setPosMessage("");
        // The receipt flag true lets buildReceipt add the 8 bit to qualifying rows; no receipt is
        // attached when the reply has no receipt rows.
        dispatcher.buildReceiptFor (preAuthorizationResult, true);
        return preAuthorizationResult;
    }

    /**
     * Same decoding as buildPreAuthorizationResult, minus the pre-authorization code, service id,
     * operation type and DCC fields; the refund reply closure calls it while responseMessage still
     * holds the 8029 reply.
     */
    public static RefundResult buildRefundResult (MessageDispatcher dispatcher, TransactionResultCode transactionResult, RequestContext r) {
        dispatcher.logger.logInfo (">>> buildRefundResult(...)");
        RefundResult refundResult = new RefundResult();
        dispatcher.buildTransactionResult (refundResult, transactionResult, r);
        // Result 0 with any paymentResult other than 1 is downgraded to DENIED, the same rule the
        // payment and pre-authorization builders apply.
        if ((refundResult.getTransactionResult() == TransactionResultCode.RESULT_TRANSACTION_PERFORMED) &&
                dispatcher.responseMessage.getIntegerFieldValue ("paymentResult", 10) != 1) {
            refundResult.setTransactionResult (TransactionResultCode.RESULT_TRANSACTION_DENIED);
        }
        refundResult.setAmount (dispatcher.responseMessage.getIntegerFieldValue ("amount", 10));
        // Same bit tests as the other builders: bit 11 picks the card type, and bits 15, 14, 13 in
        // that order pick magnetic stripe, contact chip or contactless chip.
        int t = dispatcher.responseMessage.getIntegerFieldValue ("technologyType", 16);
        if ((t & 0x0800) != 0) { // BIT 11
            refundResult.setCardType (CardTypeCode.CARD_TYPE_PAGOBANCOMAT);
        } else {
            refundResult.setCardType (CardTypeCode.CARD_TYPE_CREDIT);
        }
        if ((t & 0x8000) != 0) { // BIT 15
            refundResult.setTechnologyType (TechnologyTypeCode.TECHNOLOGY_TYPE_MAGNETIC_STRIPE);
        } else if ((t & 0x4000) != 0) { // BIT 14
            refundResult.setTechnologyType (TechnologyTypeCode.TECHNOLOGY_TYPE_CONTACT_CHIP);
        } else if ((t & 0x2000) != 0) { // BIT 13
            refundResult.setTechnologyType(TechnologyTypeCode.TECHNOLOGY_TYPE_CONTACTLESS_CHIP);
        } else {
            refundResult.setTechnologyType(null);
        }
        refundResult.setAcquirerId(dispatcher.responseMessage.getStringFieldValue("acquirerId"));
        refundResult.setAcquirerName(dispatcher.responseMessage.getStringFieldValue("acquirerName"));
        refundResult.setMerchantId(dispatcher.responseMessage.getStringFieldValue("merchantId"));
        refundResult.setCurrency(dispatcher.responseMessage.getStringFieldValue("currency"));
        refundResult.setApprovalCode(dispatcher.responseMessage.getStringFieldValue("approvalCode"));
        refundResult.setNumReceiptCopies(dispatcher.responseMessage.getIntegerFieldValue("numReceiptCopies", 10));
        String refund_addData = dispatcher.responseMessage.getStringFieldValue("field62AddData");
        refundResult.setAddData(refund_addData);
        byte[] byteArr62 = Utility.buildByteArrayFromAsciiHexValue (refund_addData);
        refundResult.setAddDataField62 (byteArr62);
        refundResult.setPosMessage("");
        dispatcher.buildReceiptFor (refundResult, true);
        return refundResult;
    }

    /**
     * Same decoding as buildRefundResult but sets no currency, add data or POS message, and logs
     * nothing on entry; used for 8007 replies from reversePayment and getLastTransactionResult.
     */
    public static ReversalResult buildReversalResult (MessageDispatcher dispatcher, TransactionResultCode transactionResult, RequestContext r) {
        ReversalResult reversalResult = new ReversalResult();
        dispatcher.buildTransactionResult (reversalResult, transactionResult, r);
        if ((reversalResult.getTransactionResult() == TransactionResultCode.RESULT_TRANSACTION_PERFORMED) &&
                dispatcher.responseMessage.getIntegerFieldValue ("paymentResult", 10) != 1) {
            reversalResult.setTransactionResult (TransactionResultCode.RESULT_TRANSACTION_DENIED);
        }
        reversalResult.setAmount (dispatcher.responseMessage.getIntegerFieldValue ("amount", 10));
        // A technologyType of 2000 parses to 0x2000, so only bit 13 is set: credit card type and
        // contactless technology.
        int t = dispatcher.responseMessage.getIntegerFieldValue ("technologyType", 16);
        if ((t & 0x0800) != 0) { // BIT 11
            reversalResult.setCardType (CardTypeCode.CARD_TYPE_PAGOBANCOMAT);
        } else {
            reversalResult.setCardType (CardTypeCode.CARD_TYPE_CREDIT);
        }
        if ((t & 0x8000) != 0) { // BIT 15
            reversalResult.setTechnologyType (TechnologyTypeCode.TECHNOLOGY_TYPE_MAGNETIC_STRIPE);
        } else if ((t & 0x4000) != 0) { // BIT 14
            reversalResult.setTechnologyType (TechnologyTypeCode.TECHNOLOGY_TYPE_CONTACT_CHIP);
        } else if ((t & 0x2000) != 0) { // BIT 13
            reversalResult.setTechnologyType(TechnologyTypeCode.TECHNOLOGY_TYPE_CONTACTLESS_CHIP);
        } else {
            reversalResult.setTechnologyType(null);
        }
        reversalResult.setAcquirerId(dispatcher.responseMessage.getStringFieldValue("acquirerId"));
        reversalResult.setAcquirerName(dispatcher.responseMessage.getStringFieldValue("acquirerName"));
        reversalResult.setMerchantId(dispatcher.responseMessage.getStringFieldValue("merchantId"));
        reversalResult.setApprovalCode(dispatcher.responseMessage.getStringFieldValue("approvalCode"));
        reversalResult.setNumReceiptCopies(dispatcher.responseMessage.getIntegerFieldValue("numReceiptCopies", 10));
        dispatcher.buildReceiptFor (reversalResult, true);
        return reversalResult;
    }

    /**
     * Builds the result of the 8003 reply: common fields, result message, the acquirer list
     * decoded from hex text, the function code and a receipt built with the flag false.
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
            // Trace for the text 41423B013B430A: the first 3B is at 4, so the name is 4142; the id
            // runs from 6 to the next 3B at 8, giving 01; the description runs from 10 to the 0A
            // at 12, giving 43; the next start is 14, the string length, so the loop ends after
            // one entry.
            for (int start = 0; start < acquirerList.length(); start = entryEnd + 2) {
                int separator = acquirerList.indexOf ("3B", start);
                // Only the name and the description are converted with Utility.asciiToHexArray and
                // decoded as UTF-8; the id between the two 3B markers stays as the raw substring.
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
                String acquirerId = acquirerList.substring (separator, secondSeparator);
                int descriptionStart = secondSeparator + 2;
                entryEnd = acquirerList.indexOf ("0A", descriptionStart);
                // With no 0A after the description, entryEnd becomes descriptionStart + 1, at most
                // length - 1, and the next start is entryEnd + 2.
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
                // An entry whose UTF-8 decoding failed is still added, with a null name or
                // description.
                list.add (new AcquirerInfo (acquirerId, acquirerName, acquirerDescription));
            }
        }
        if (list.size() > 0) {
            result.setAquirerList (list);
        } else {
            dispatcher.logger.logInfo ("(acquirerList.size() <= 0)");
        }
        // funcCode is read in radix 16, unlike the decimal amounts elsewhere.
        result.setFunctionCode (dispatcher.responseMessage.getIntegerFieldValue ("funcCode", 16));
        dispatcher.buildReceiptFor (result, false);
        return result;
    }

    /**
     * Builds and sends a type 9 request carrying the menu identifier; the show*Menu methods pass
     * this as their send closure, so retries and the wait for the 8009 reply come from
     * performOperation.
     */
    public static void sendMenuRequest (MessageDispatcher dispatcher, String menuIdentifier) {
        dispatcher.requestMessage = new PaxMessage();
        dispatcher.writeHeader (9);
        dispatcher.requestMessage.addStringFieldValue ("userId", dispatcher.userId);
        dispatcher.requestMessage.addStringFieldValue ("menuIdentifier", menuIdentifier);
        dispatcher.sendMessageToPos();
    }

    /**
     * Result for a dll exchange that got no usable reply: common fields from
     * buildNullTransactionResult with the given code, an empty message, a null acquirer list and
     * function code 0, and no receipt.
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

    /**
     * Result for a payment that got no reply: the given code, fixed zero-filled acquirer, approval
     * and merchant ids, contact chip with the bit-11 card type, and an amount copied from
     * activeTidIndex.
     */
    public static PaymentResult buildNullPaymentResult (MessageDispatcher dispatcher, TransactionResultCode transactionResultCode, RequestContext r) {
        dispatcher.logger.logInfo (">>> buildNullPaymentResult(...)");
        PaymentResult result = new PaymentResult();
        dispatcher.buildNullTransactionResult (result, transactionResultCode, r);
        result.setAmount (dispatcher.activeTidIndex);
        result.setCardType(CardTypeCode.CARD_TYPE_PAGOBANCOMAT);
        result.setTechnologyType (TechnologyTypeCode.TECHNOLOGY_TYPE_CONTACT_CHIP);
        result.setAcquirerId ("00000000000");
        result.setAcquirerName ("");
        result.setApprovalCode ("000000");
        result.setMerchantId ("000000000000000");
        result.setPosMessage ("");
        return result;
    }

    /**
     * Same fixed values as buildNullPaymentResult; refund has just stored its requested amount in
     * activeTidIndex, so that amount is what ends up in the result.
     */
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

    /**
     * Besides the fixed values shared with the other null builders, optype -1 and empty
     * pre-authorization code and add data mark a pre-authorization that got no reply.
     */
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
        preAuthorizationResult.setOptype (-1);
        preAuthorizationResult.setPreauth_code ("");
        preAuthorizationResult.setAddData ("");

        return preAuthorizationResult;
    }

    /**
     * Maps the terminal's result number; any value not listed, including 1 and 3 to 7, becomes
     * DENIED. Callers read result in radix 16, so the text 0D gives 13 and the bank host
     * communication error, and 11 gives 17 and the full log code.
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

    /**
     * Reversal counterpart of buildNullRefundResult: the given code, the fixed ids, contact chip
     * and activeTidIndex as amount, without a POS message.
     */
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
     * Always reports RESULT_POS_ERROR whatever resultCode is passed; the argument only appears in
     * the log. All text fields are empty and the amount is 0, so both failure paths of
     * reversalInfoReq look alike.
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
     * Result for a wifi request with no reply: RESULT_POS_ERROR, the operation code taken from the
     * requested type (1 scan, 2 connect, 4 disconnect, 8 status, any other value undefined), no
     * current access point and an emptied list if one exists.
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
        if (x.getPosWifiAPList() != null) {
            x.getPosWifiAPList().clear ();
        }
        return x;
    }

	/**
	 * Awaited by performOperationAndWait, with posSoftwareUpdateBlockLock held, when it pauses a
	 * running asynchronous update before its own exchange.
	 */
	public Condition posSoftwareUpdateBlockCondition;

	/**
	 * Software release reported by the end-of-session message and returned by
	 * getPosSoftwareVersion.
	 */
	public String softwareVersion;

	/**
	 * Cleared at the start of each performOperationAndWait and set by
	 * onBluetoothConnectionDropped; the waiting loop reads true as a lost link and ends with the
	 * failure closure.
	 */
	public boolean connected2;

	/**
	 * Payment counterpart of the other builders, adding cashback, tip, field 48 data and the DCC
	 * fields; it must run while responseMessage holds the 8005 reply, or the last transaction's
	 * reply in getLastTransactionResult.
	 */
	public static PaymentResult buildPaymentResult(MessageDispatcher dispatcher, TransactionResultCode transactionResultCode, RequestContext requestContext) {
		dispatcher.logger.logInfo(">>> buildPaymentResult(...)");
		PaymentResult paymentResult = new PaymentResult();
		dispatcher.buildTransactionResult(paymentResult, transactionResultCode, requestContext);
		if (paymentResult.getTransactionResult() == TransactionResultCode.RESULT_TRANSACTION_PERFORMED) {
			// paymentResult is read only for a PERFORMED code; any value other than 1 turns it
			// into DENIED.
			int paymentResultInt = dispatcher.responseMessage.getIntegerFieldValue("paymentResult", 10);
			if (paymentResultInt != 1) {
				paymentResult.setTransactionResult(TransactionResultCode.RESULT_TRANSACTION_DENIED);
			}
		}

		// Amounts, cashback and tip are decimal integers in the reply.
		paymentResult.setAmount(dispatcher.responseMessage.getIntegerFieldValue("amount", 10));
		paymentResult.setCashbackAmount(dispatcher.responseMessage.getIntegerFieldValue("cashbackAmount", 10));
		paymentResult.setTipAmount(dispatcher.responseMessage.getIntegerFieldValue("tipAmount", 10));
		// Same bit tests as elsewhere in decimal form: 2048 is bit 11, 32768 bit 15, 16384 bit 14
		// and 8192 bit 13.
		int technologyType = dispatcher.responseMessage.getIntegerFieldValue("technologyType", 16);
		if ((technologyType & 2048) != 0) {
			paymentResult.setCardType(CardTypeCode.CARD_TYPE_PAGOBANCOMAT);
		} else {
			paymentResult.setCardType(CardTypeCode.CARD_TYPE_CREDIT);
		}
		if ((32768 & technologyType) != 0) {
			paymentResult.setTechnologyType(TechnologyTypeCode.TECHNOLOGY_TYPE_MAGNETIC_STRIPE);
		} else if ((technologyType & 16384) != 0) {
			paymentResult.setTechnologyType(TechnologyTypeCode.TECHNOLOGY_TYPE_CONTACT_CHIP);
		} else if ((technologyType & 8192) != 0) {
			paymentResult.setTechnologyType(TechnologyTypeCode.TECHNOLOGY_TYPE_CONTACTLESS_CHIP);
		} else {
			paymentResult.setTechnologyType(null);
		}

		paymentResult.setAcquirerId(dispatcher.responseMessage.getStringFieldValue("acquirerId"));
		paymentResult.setAcquirerName(dispatcher.responseMessage.getStringFieldValue("acquirerName"));
		paymentResult.setMerchantId(dispatcher.responseMessage.getStringFieldValue("merchantId"));
		paymentResult.setCurrency(dispatcher.responseMessage.getStringFieldValue("currency"));
		paymentResult.setApprovalCode(dispatcher.responseMessage.getStringFieldValue("approvalCode"));
		paymentResult.setNumReceiptCopies(dispatcher.responseMessage.getIntegerFieldValue("numReceiptCopies", 10));
		// field62AddData feeds setAddData and setAddDataField62, each only for non-empty text; a
		// null field only logs, so both stay unset.
		String sfield62AddData = dispatcher.responseMessage.getStringFieldValue("field62AddData");
		if (sfield62AddData != null) {
			dispatcher.logger.logInfo("sfield62AddData.length()  -->  " + sfield62AddData.length());
			if (!TextUtils.isEmpty(sfield62AddData)) {
				paymentResult.setAddData(com.velbelio.mpos.common.Utility.buildByteArrayFromAsciiHexValue(sfield62AddData));
			}
		} else {
			dispatcher.logger.logInfo("sfield62AddData  ==  null");
		}

		if (sfield62AddData != null) {
			dispatcher.logger.logInfo("sfield62AddData.length()  -->  " + sfield62AddData.length());
			if (!TextUtils.isEmpty(sfield62AddData)) {
				dispatcher.logger.logInfo("sfield62AddData  -->  " + sfield62AddData);
				paymentResult.setAddDataField62(com.velbelio.mpos.common.Utility.buildByteArrayFromAsciiHexValue(sfield62AddData));
			}
		} else {
			dispatcher.logger.logInfo("sfield62AddData  ==  null");
		}

		// field48AddData is converted the same way; a missing or empty field leaves the field 48
		// bytes unset.
		String sfield48AddData = dispatcher.responseMessage.getStringFieldValue("field48AddData");
		if (sfield48AddData != null) {
			dispatcher.logger.logInfo("sfield48AddData.length()  -->  " + sfield48AddData.length());
			if (!TextUtils.isEmpty(sfield48AddData)) {
				dispatcher.logger.logInfo("sfield48AddData  -->  " + sfield48AddData);
				paymentResult.setAddDataField48(com.velbelio.mpos.common.Utility.buildByteArrayFromAsciiHexValue(sfield48AddData));
			}
		} else {
			dispatcher.logger.logInfo("sfield48AddData  ==  null");
		}

		paymentResult.setDccInfo_TransactionOption(dispatcher.responseMessage.getIntegerFieldValue("dccInfo_TransactionOption", 10));
		paymentResult.setDccInfo_IsoCode(dispatcher.responseMessage.getIntegerFieldValue("dccInfo_IsoCode", 10));
		paymentResult.setDccInfo_ExchangeRate(com.velbelio.mpos.common.Utility.hexToAscii(dispatcher.responseMessage.getStringFieldValue("dccInfo_ExchangeRate")));
		paymentResult.setDccInfo_AmountInCardCurr(com.velbelio.mpos.common.Utility.hexToAscii(dispatcher.responseMessage.getStringFieldValue("dccInfo_AmountInCardCurr")));
		paymentResult.setDccInfo_CardCurrPrecision(dispatcher.responseMessage.getIntegerFieldValue("dccInfo_CardCurrPrecision", 10));
		paymentResult.setDccInfo_Markup(com.velbelio.mpos.common.Utility.hexToAscii(dispatcher.responseMessage.getStringFieldValue("dccInfo_Markup")));
		paymentResult.setPosMessage("");
		// The receipt is attached before the result is returned to the caller.
		dispatcher.buildReceiptFor(paymentResult, true);
		return paymentResult;
	}

	/**
	 * Entry point for most operations. It always passes false for noPosStatusChecks, so the status
	 * checks run whatever the caller passes; connectPos still gets through while disconnected
	 * because those checks let a message named authentication pass.
	 */
	public final void performOperation(String msgType, String expectedMessageType, Runnable sendMessageClosure, Runnable successClosure,
								  Runnable failedWaitResponseClosure, Runnable failedLockBlock, int timeOutValue, boolean noPosStatusChecks) {
		logger.logDebug("Access Method Log:  performOperation ( ... )");
		this.performOperationAndWait(msgType, expectedMessageType, sendMessageClosure, successClosure, failedWaitResponseClosure, failedLockBlock, timeOutValue, false);
	}

	/**
	 * Runs one exchange on the caller thread: checks the buffered status, sends with
	 * acknowledgement retries, then waits on connectionCondition for a reply of the expected type.
	 * One closure ends each call: failedLockBlock when the status forbids it,
	 * failedWaitResponseClosure on no acknowledgement, timeout or lost link, successClosure on a
	 * matching reply.
	 */
	public final void performOperationAndWait(String msgType, String expectedMessageType, Runnable sendMessageClosure, Runnable successClosure,
										  Runnable failedWaitResponseClosure, Runnable failedLockBlock, int timeOutValue, boolean noPosStatusChecks)
	{
		logger.logDebug("Access Method Log:  performOperation ( " + msgType + ", ... )");
		// Cleared here so that only a link lost during this exchange ends the wait below.
		this.connected2 = false;
		if (!noPosStatusChecks) {
			// While disconnected or unauthorized only the authentication message may go out, and
			// it proceeds without marking the status busy.
			if (this.getBufferedPosStatusCode() == PosStatusCode.POS_STATUS_DISCONNECTED || this.getBufferedPosStatusCode() == PosStatusCode.POS_STATUS_UNAUTHORIZED) {
				if (!msgType.equals("authentication")) {
					logger.logError("performOperation (" + msgType + ") not allowed because (POS_STATUS_DISCONNECTED || POS_STATUS_UNAUTHORIZED)");
					failedLockBlock.run();
					return;
				}
			} else if (this.getBufferedPosStatusCode() == PosStatusCode.POS_STATUS_OPERATION_IN_PROGRESS) {
				logger.logError("performOperation (" + msgType + ") not allowed because POS_STATUS_OPERATION_IN_PROGRESS");
				failedLockBlock.run();
				logger.logDebug("failedLockBlock.run()");
				return;
			} else {
				// A running asynchronous update that is not yet paused is paused first, so its
				// blocks do not mix with this exchange. Taking posSoftwareUpdateBlockLock waits
				// for the block in flight to get its 8014 reply; a pause asked for by the caller
				// skips the wait.
				long statusRes = this.isPosSoftwareUpdateRunning();
				if ((statusRes & ~0x7fffffffL) != 0L && !this.posSoftwareUpdatePaused) {
					logger.logInfo("Currently running Async SwUpd process will be paused automatically!");
					this.posSoftwareUpdatePaused = true;
					if (!this.posSoftwareUpdateAborted) {
						logger.logInfo("posSoftwareUpdateBlockLock.lock()");
						this.posSoftwareUpdateBlockLock.lock();

						try {
							logger.logInfo("posSoftwareUpdateBlockCondition.await() pre");
							this.posSoftwareUpdateBlockCondition.await();
							logger.logInfo("posSoftwareUpdateBlockCondition.await() post");
						} catch (InterruptedException e) {
							e.printStackTrace();
						} catch (IllegalMonitorStateException e) {
							e.printStackTrace();
						} finally {
							logger.logInfo("posSoftwareUpdateBlockLock.unlock()");
							this.posSoftwareUpdateBlockLock.unlock();
						}
					}
				}

				// The status stays OPERATION_IN_PROGRESS after this method returns; it changes
				// again when the end-of-session message refreshes it or the link drops.
				this.setBufferedPosStatusCode(PosStatusCode.POS_STATUS_OPERATION_IN_PROGRESS, null);
			}
		}

		// connectionLock is held for the whole exchange. The await below releases it so
		// onDataReceived can store the reply, and it is taken back before any closure runs, so the
		// closures see a stable responseMessage.
		this.connectionLock.lock();
		this.operationInProgress = true;
		logger.logInfo("sending " + msgType + " request message waiting for acknowledge");
		// Acknowledgements travel on ackLock, not connectionLock, so they can arrive while this
		// thread holds connectionLock.
		boolean ackResult = this.sendMessageAndWaitForAcknowledge(msgType, sendMessageClosure);
		if (ackResult) {
			while(true) {
				logger.logDebug("waiting for " + expectedMessageType + " message...");
				boolean waitResult = false;

				try {
					// timeOutValue is in seconds: 300 for most operations and 5 for authentication
					// and the last-transaction query. A reply of the wrong type loops back and
					// waits the full time again.
					waitResult = this.connectionCondition.await((long)timeOutValue, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
					e.printStackTrace();
					logger.logError("error waiting " + expectedMessageType + " message...");
				}

				if (!waitResult) {
					logger.logError("timeout waiting message " + expectedMessageType);
					// A timed-out authentication is recorded so getConnectionErrorCode reports it.
					if (msgType.equals("authentication")) {
						this.connectionError = ConnectionErrorCode.CONNECTION_ERROR_AUTHENTICATION_FAILED;
					}
					// a timeout while waiting for "8009" does not end the wait
					if (!expectedMessageType.equals("8009")) {
						failedWaitResponseClosure.run();
						this.operationInProgress = false;
						break;
					}
				}

				// onBluetoothConnectionDropped sets connected2 and signals connectionCondition, so
				// a lost link ends the wait at once instead of after the timeout.
				if (this.connected2) {
					logger.logError("bluetooth connection dropped while waiting message " + expectedMessageType);
					failedWaitResponseClosure.run();
					this.operationInProgress = false;
					if (msgType.equals("authentication")) {
						this.connectionError = ConnectionErrorCode.CONNECTION_ERROR_AUTHENTICATION_FAILED;
					}
					break;
				}

				// The reply is accepted when its type matches, or for "*" whatever its type;
				// getLastTransactionResult uses "*" because the reply type depends on the last
				// operation.
				String receivedMessageType = this.responseMessage.getStringFieldValue("messageType");
				if (receivedMessageType.equals(expectedMessageType) || expectedMessageType.equals("*")) {
					logger.logInfo("received message " + receivedMessageType + " as expected");
					successClosure.run();
					this.operationInProgress = false;
					break;
				}

				// A reply of another type does not end the exchange: for authentication the
				// failure is still recorded, and the loop waits again for the expected type.
				logger.logError("received " + receivedMessageType + " message instead of " + expectedMessageType);
				if (msgType.equals("authentication")) {
					this.connectionError = ConnectionErrorCode.CONNECTION_ERROR_AUTHENTICATION_FAILED;
				}
			}
		} else {
			// Without an acknowledgement after three tries no reply is awaited and the failure
			// closure runs.
			logger.logError("message not confirmed; doesn't wait for message: " + expectedMessageType);
			if (msgType.equals("authentication")) {
				this.connectionError = ConnectionErrorCode.CONNECTION_ERROR_AUTHENTICATION_FAILED;
			}
			failedWaitResponseClosure.run();
			this.operationInProgress = false;
		}
		// Reached on every path that took connectionLock; the early failedLockBlock returns above
		// never took it.
		this.connectionLock.unlock();
	}

	/**
	 * Applies the end-of-session message (type 17) in pendingMessage: per-slot terminal ids,
	 * statuses and abilitation values, then POS identity and capabilities. onDataReceived calls it
	 * while holding endSessionLock and before signalling endSessionCondition, so the waiting
	 * operation sees the refreshed state.
	 */
	public final void refreshStatusFromEndSessionMessage() {
		logger.logInfo("refreshStatusFromEndSessionMessage()");
		PosStatusCode status = PosStatusCode.POS_STATUS_TO_CONFIGURE;
		int[] tidStatus = new int[5];

		int i;
		for(i = 0; i < 5; ++i) {
			tidStatus[i] = 0;
		}

		LinkedList<TIDInfo> tidInfoList = new LinkedList<>();

		// Field names are built per slot by DatePickerButtonListener.concatInt from "GT", the slot
		// index and a suffix, and each slot's terminal id overwrites terminalIds.
		for(i = 0; i < 5; ++i) {
			String fieldName = DatePickerButtonListener.concatInt("GT", i, "terminalID");
			this.terminalIds[i] = this.pendingMessage.getStringFieldValue(fieldName);
			String statusFieldName = DatePickerButtonListener.concatInt("GT", i, "status");
			// The slot status is read in radix 16, which the thresholds below depend on.
			tidStatus[i] = this.pendingMessage.getIntegerFieldValue(statusFieldName, 16);
			String TidAbilitationFieldName = DatePickerButtonListener.concatInt("GT", i, "TIDAbilitation");
			// The abilitation value is a hex long written under tidAbilitationLock so getTIDsInfo
			// never reads a value mid-update.
			long receivedTidAbilitation = this.pendingMessage.getLongFieldValue(TidAbilitationFieldName,16);
			this.tidAbilitationLock.lock();
			this.counters[i] = receivedTidAbilitation;
			this.tidAbilitationLock.unlock();
			StringBuilder builder = StringBuilderFactory.create("  GT");
			FormatHelper.appendFormatted("%d", new Object[]{i}, builder, ": TID ");
			builder.append(this.terminalIds[i]);
			builder.append(" status: 0x");
			FormatHelper.appendFormatted("%X", new Object[]{tidStatus[i]}, builder, " TidAbilitation: 0x");
			logger.logInfo(builder.append(String.format("%X", Long.valueOf(this.counters[i]))).toString());
			// Thresholds on the slot status: below 18 the slot must be configured, 18 to 47
			// recovered, 48 and above is operative. A field of 30 parses to 48 and counts as
			// operative, while 2F parses to 47 and counts as recover.
			if (tidStatus[i] < 18) {
				this.setTerminalStatus(i, PosStatusCode.POS_STATUS_TO_CONFIGURE);
			} else if (tidStatus[i] < 48) {
				this.setTerminalStatus(i, PosStatusCode.POS_STATUS_TO_RECOVER);
			} else {
				// The overall status starts as TO_CONFIGURE and becomes OPERATIVE as soon as any
				// slot is operative; it never becomes TO_RECOVER.
				status = PosStatusCode.POS_STATUS_OPERATIVE;
				this.setTerminalStatus(i, PosStatusCode.POS_STATUS_OPERATIVE);
			}

			String currencyCodeFieldName = DatePickerButtonListener.concatInt("GT", i, "currency");
			String countryCodeFieldName = DatePickerButtonListener.concatInt("GT", i, "countryCode");
			// Only slots with a non-empty id enter the TID list; each entry takes the overall
			// status reached so far rather than the slot's own status.
			if (this.terminalIds[i] != null) {
				if (!this.terminalIds[i].isEmpty()) {
					TIDInfo tidInfo = new TIDInfo();
					tidInfo.setTID(this.terminalIds[i]);
					tidInfo.setStatus(status);
					tidInfo.setOriginalIndex(i);
					tidInfo.setTidAbilitation(this.counters[i]);
					String currencyCode = this.pendingMessage.getStringFieldValue(currencyCodeFieldName);
					logger.logInfo("receivedMessage.getStringFieldValue(GT" + i + "currency)  -->  " + currencyCode);
					tidInfo.setCurrencyCode(currencyCode);
					String countryCode = this.pendingMessage.getStringFieldValue(countryCodeFieldName);
					logger.logInfo("receivedMessage.getStringFieldValue(GT" + i + "countryCode)  -->  " + countryCode);
					tidInfo.setCountryCode(countryCode);
					tidInfoList.add(tidInfo);
				} else {
					logger.logInfo("bufferedTerminalIds[\" + i + \"].isEmpty()  -->  true");
				}
			} else {
				logger.logInfo("bufferedTerminalIds[" + i + "]  == null");
			}
		}

		logger.logInfo("tidInfoList.size()  -->  " + tidInfoList.size());
		this.posInfo.setTidInfoList(tidInfoList);
		// Writing the overall status with no allowed list also ends the OPERATION_IN_PROGRESS
		// state set by performOperationAndWait.
		this.setBufferedPosStatusCode(status, null);
		logger.logInfo("status refreshed: bufferedPosStatusCode=" + this.getBufferedPosStatusCode());
		this.posSerialNumber = this.pendingMessage.getStringFieldValue("posSerialNumber");
		// The POS id is a fixed prefix joined to the serial number, the same form
		// buildTransactionResult produces.
		this.posId = "MPAY-" + this.posSerialNumber;
		this.softwareVersion = this.pendingMessage.getStringFieldValue("softwareVersion");
		this.posInfo.setSoftwareRelease(this.softwareVersion);
		this.posInfo.setProductCode(this.pendingMessage.getStringFieldValue("productCode"));
		this.posInfo.setProductRelease(this.pendingMessage.getStringFieldValue("productRelease"));
		this.posInfo.setMatricola(this.pendingMessage.getStringFieldValue(TlvTags.MATRICOLA_TAG.getFieldName()));

		String sCapabilitiesBitmap = this.pendingMessage.getStringFieldValue("capabilitiesBitmap");
		if (!TextUtils.isEmpty(sCapabilitiesBitmap)) {
			logger.logDebug("receivedMessage.getStringFieldValue(\"capabilitiesBitmap\")  -->  " + sCapabilitiesBitmap);
			// The bitmap is hex text parsed as a long: 80000000 has bit 31 set, so asynchronous
			// updates count as supported, while 7FFFFFFF leaves the flag false.
			this.posInfo.setCapabilitiesBitmap(Long.parseLong(sCapabilitiesBitmap, 16));
			logger.logDebug("posInfo.getCapabilitiesBitmap()  ==  " + this.posInfo.getCapabilitiesBitmap());
			if ((this.posInfo.getCapabilitiesBitmap() & ~0x7fffffffL) != 0L) {
				this.asyncSoftwareUpdateSupported = true;
			} else {
				this.asyncSoftwareUpdateSupported = false;
			}

			logger.logInfo("asyncPosSoftwareUpdateSupported  ==  " + this.asyncSoftwareUpdateSupported);
		} else {
			// A null or empty bitmap only logs and leaves asynchronous updates unsupported.
			if (sCapabilitiesBitmap == null) {
				logger.logInfo("receivedMessage.getStringFieldValue(\"capabilitiesBitmap\")  -->  null");
			} else if (sCapabilitiesBitmap.isEmpty()) {
				logger.logInfo("sCapabilitiesBitmap.isEmpty()  -->  true");
			} else {
				logger.logError("sCapabilitiesBitmap.length()  -->  " + sCapabilitiesBitmap.length());
			}

			this.asyncSoftwareUpdateSupported = false;
		}
	}

	/**
	 * Answers a type A request with type 32778, which is 800A in hex, carrying the result as eight
	 * hex digits, e.g. 12 becomes 0000000C. It sends directly, without waiting for
	 * acknowledgement.
	 */
	public final void sendOperationResult(int result) {
		this.requestMessage = new PaxMessage();

		this.writeHeader(32778);
		this.requestMessage.addStringFieldValue("userId", this.userId);
		this.requestMessage.addStringFieldValue("result", formatHexCode(result));
		this.sendMessageToPos();
	}

	/**
	 * Sends one update kit block as type 20, 14 in hex, answered by an 8014 reply; the flag marks
	 * the last block and the long offset is cast to int for the message.
	 */
	public final void sendFileDataBlock(Buffer realDataBuffer, int lastFileDataBlockFlag, long offset) {
		this.requestMessage = new PaxMessage();
		this.writeHeader(20);
		this.requestMessage.addStringFieldValue("userId", this.userId);
		this.requestMessage.addBinaryFieldValue("fileDataBlock", realDataBuffer);
		this.requestMessage.addIntegerFieldValue("lastFileDataBlockFlag", lastFileDataBlockFlag, 10);
		this.requestMessage.addIntegerFieldValue("offset", (int)offset, 10);
		this.sendMessageToPos();
	}

	/**
	 * Sends through the closure and waits up to 3 seconds for acknowledgement, up to three times,
	 * so an unanswered request costs about 9 seconds. Each try reruns the closure, which rebuilds
	 * the message with a new message counter.
	 */
	public final boolean sendMessageAndWaitForAcknowledge(String operationName, Runnable sendMessageLambda) {
		logger.logInfo("sendMessageAndWaitForAcknowledge");
		boolean waitResult = false;

		for(int i = 0; i < 3; ++i) {
			// The closure runs while ackLock is held: the type 6 handler must take ackLock to
			// signal, so an acknowledgement arriving at once waits until await has released the
			// lock and is not lost.
			this.ackLock.lock();
			sendMessageLambda.run();

			try {
				waitResult = this.ackCondition.await(3L, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				e.printStackTrace();
				logger.logError("error waiting ack");
				waitResult = false;
			}

			this.ackLock.unlock();
			// The first acknowledged try ends the loop and no further copies are sent.
			if (waitResult) {
				break;
			}

			logger.logError("ack to " + operationName + " request not received: try to resend the message");
		}

		if (!waitResult) {
			logger.logError("not ack to " + operationName + " request received after three attempts");
		}

		return waitResult;
	}

	/**
	 * Serialises requestMessage with the message builder, logs it as hex and writes it through the
	 * current transport; with no transport the message is dropped without error.
	 */
	public final void sendMessageToPos() {
		logger.logDebug("Access Method Log: sendMessageToPos()");
		byte[] rawMessageByteArray = this.messageBuilder.build(this.requestMessage);
		logger.logDebug("Access Method Log: sendRawMessageToPos( rawMessageByteArray )");
		this.logBytes("message to pos", rawMessageByteArray);
		StreamServer server = this.streamServer;
		if (server != null) {
			((ICommDevice) server).send(rawMessageByteArray);
		}
	}

	/**
	 * Type 21, 15 in hex, asks the terminal to install the update; the outcome comes back as an
	 * 8015 message handled in onDataReceived.
	 */
	public final void sendStartSoftwareUpdateRequestToPos() {
		logger.logDebug("Access Method Log: sendStartSoftwareUpdateRequestToPos()");
		this.requestMessage = new PaxMessage();
		this.writeHeader(21);
		this.requestMessage.addStringFieldValue("userId", this.userId);
		this.sendMessageToPos();
	}

	/**
	 * index must be 0 to 4, one of the five terminal-id slots; the write happens under
	 * dataReceivedLock.
	 */
	public final void setTerminalStatus(int index, PosStatusCode status) {
		this.dataReceivedLock.lock();
		this.posStatusCodes[index] = status;
		this.dataReceivedLock.unlock();
	}

	/**
	 * Changes the status only when allowedPosStatusCodes is null or contains the current status,
	 * and returns whether it changed. The automatic-operation handler passes only OPERATIVE, so
	 * from OPERATIVE the status moves to OPERATION_IN_PROGRESS and true is returned, while from
	 * TO_CONFIGURE nothing changes and false is returned.
	 */
	public final boolean setBufferedPosStatusCode(PosStatusCode statusCode, PosStatusCode[] allowedPosStatusCodes) {
		boolean changeStatus = false;
		logger.logInfo(">>>  setBufferedPosStatusCode ( ... )");
		if (this.statusLock != null) {
			this.statusLock.lock();
		}

		if (allowedPosStatusCodes == null) {
			changeStatus = true;
		} else {
			for (PosStatusCode allowedPosStatusCode : allowedPosStatusCodes) {
				if (allowedPosStatusCode == this.posStatus) {
					changeStatus = true;
					break;
				}
			}
		}

		if (changeStatus) {
			this.posStatus = statusCode;
		}

		// isHeldByCurrentThread pairs this unlock with the lock taken above.
		if (this.statusLock != null && this.statusLock.isHeldByCurrentThread()) {
			this.statusLock.unlock();
		}

		return changeStatus;
	}

	/**
	 * Sends type 48, 30 in hex, directly, without status checks, acknowledgement or reply wait, so
	 * it can go out while another operation is waiting for its reply.
	 */
	@Override
	public void cancelTransaction() {
		this.requestMessage = new PaxMessage();
		this.writeHeader(48);
		this.requestMessage.addStringFieldValue("userId", this.userId);
		this.sendMessageToPos();
	}

    public boolean sessionActive;

    public Condition operationCondition;

    public ReentrantLock operationLock;

    public ReentrantLock sendLock;

    public ReentrantLock bluetoothLock;

    public Condition bluetoothCondition;

    /**
     * Closes the current transport; streamServer keeps its reference.
     */
    public void close() {
        if(null != streamServer) {
            ((ICommDevice) streamServer).close();
        }
    }

    /**
     * Close-session exchange, type 4 with reply 8004, answered with remote and local totals; after
     * the reply the closure waits up to 10 more seconds for the end-of-session message before the
     * result is returned.
     */
    @Override
    public CloseSessionResult closeSession() {
        RequestContext requestContext = new RequestContext();
        requestContext.transactionId = "";
        String transactionId = requestContext.transactionId;
        // lockEndSession runs inside the send closure on this thread so the reply closure can
        // await endSessionCondition; the hold-count check keeps a resend from locking twice.
        performOperation("pay","8004", () -> {
            this.lockEndSession();
            requestMessage = new PaxMessage();
            writeHeader(4);
            requestMessage.addStringFieldValue("userId", userId);
            requestMessage.addStringFieldValue("terminalId", terminalIds[0]);
            requestMessage.addStringFieldValue("transactionId", transactionId);
            sendMessageToPos();
        },() -> {
            // result is hex, and every field is read from responseMessage, which onDataReceived
            // cannot replace while this closure holds connectionLock.
            int result = responseMessage.getIntegerFieldValue("result", 16);
            TransactionResultCode transactionResultCode = toTransactionResultCode(this, result);
            CloseSessionResult closeSessionResult = new CloseSessionResult();
            buildTransactionResult(closeSessionResult, transactionResultCode, requestContext);
            // Remote totals are copied only for a PERFORMED result.
            if(closeSessionResult.getTransactionResult() == TransactionResultCode.RESULT_TRANSACTION_PERFORMED) {
                closeSessionResult.setRemoteTotals(responseMessage.getStringFieldValue(TlvTags.TOTALS_REMOTE_TAG.getFieldName()));
            }
            closeSessionResult.setCloseSessionResult(responseMessage.getIntegerFieldValue(TlvTags.TOTALS_RESULT_TAG.getFieldName(), 10));
            // A close-session result of 0 copies the remote totals into the local ones, 1 reads
            // local totals from their own tag, and any other value leaves them unset.
            if(closeSessionResult.getCloseSessionResult() == 0) {
                closeSessionResult.setLocalTotals(closeSessionResult.getRemoteTotals());
            } else if(closeSessionResult.getCloseSessionResult() == 1) {
                closeSessionResult.setLocalTotals(responseMessage.getStringFieldValue(TlvTags.TOTALS_LOCAL_TAG.getFieldName()));
            }
            // The receipt is built before the wait below, while responseMessage still holds the
            // 8004 reply.
            buildReceiptFor(closeSessionResult, true);
            this.closeSessionResult = closeSessionResult;
            //Attendo fino a 10 secondi il segnale di fine sessione
            try {
                // The await releases endSessionLock, which the type 17 handler takes before
                // signalling; connectionLock stays held, so other replies queue until this closure
                // ends.
                endSessionCondition.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Released only when this thread holds it, as the busy path can run without the send
            // closure having taken it.
            if(endSessionLock.isHeldByCurrentThread()) {
                endSessionLock.unlock();
            }
        },() -> {
            //errore di comunicazione
            CloseSessionResult closeSessionResult = new CloseSessionResult();
            // Communication failure: a result with no reply and empty remote totals.
            buildNullTransactionResult(closeSessionResult, TransactionResultCode.RESULT_POS_COMMUNICATION_ERROR, requestContext);
            closeSessionResult.setRemoteTotals("");
            this.closeSessionResult = closeSessionResult;
            if(endSessionLock.isHeldByCurrentThread()) {
                endSessionLock.unlock();
            }
        },() -> {
            logger.logInfo("failedLockBlock - run() start");
            //POS occupato
            CloseSessionResult closeSessionResult = new CloseSessionResult();
            // Busy path: performOperationAndWait refused the operation before anything was sent.
            buildNullTransactionResult(closeSessionResult, TransactionResultCode.RESULT_POS_BUSY, requestContext);
            closeSessionResult.setRemoteTotals("");
            this.closeSessionResult = closeSessionResult;
            if(endSessionLock.isHeldByCurrentThread()) {
                endSessionLock.unlock();
            }
        }, 300,false);
        logTransactionResult(closeSessionResult);
        return closeSessionResult;
    }

    /**
     * Uses performOperationAndWait with noPosStatusChecks true, so unlike the other operations it
     * is sent whatever the buffered status and does not set OPERATION_IN_PROGRESS. Request 34 is
     * 22 in hex, answered by 8022.
     */
    @Override
    public CardInteractionResult cardInteraction(CardInteractionRequest cardInteractionRequest) {
        performOperationAndWait("cardInteraction", "8022", () -> {
            requestMessage = new PaxMessage();
            writeHeader(34);
            requestMessage.addStringFieldValue("userId", userId);
            requestMessage.addStringFieldValue("commandCode", cardInteractionRequest.command);
            requestMessage.addStringFieldValue("apduCommand", cardInteractionRequest.commandParameters);
            requestMessage.addIntegerFieldValue("huntingTime", cardInteractionRequest.detectionCardTypes, 10);
            requestMessage.addIntegerFieldValue("magOptions", cardInteractionRequest.detectionPollInterval, 10);
            requestMessage.addIntegerFieldValue("iccOption", cardInteractionRequest.detectionRetries, 16);
            requestMessage.addIntegerFieldValue("ctlsOption", cardInteractionRequest.detectionTimeout, 16);
            requestMessage.addIntegerFieldValue("samSlot", cardInteractionRequest.samSlot, 10);
            // commandFlag goes out as powerOff, 1 for true and 0 for false; the other request
            // members are copied as they are with the radix written beside each.
            requestMessage.addIntegerFieldValue("powerOff", cardInteractionRequest.commandFlag ? 1 : 0, 10);
            sendMessageToPos();
        },() -> {
            int paxMposResult = responseMessage.getIntegerFieldValue("resultCode", 10);
            CardInteractionResultCode resultCode = CardInteractionResultCode.getValue(paxMposResult);
            logger.logInfo("received NEW CODE message with paxMposResult=" + paxMposResult + " remapped into resultCode=" + resultCode);
            CardInteractionResult response = new CardInteractionResult();
            response.setCardInteractionCommand(responseMessage.getStringFieldValue("commandCode"));
            response.setResultCode(CardInteractionResultCode.getValue(responseMessage.getIntegerFieldValue("resultCode", 10)));
            response.setCardPresent(responseMessage.getIntegerFieldValue("cardPresent", 10) == 1);
            response.setTrack1Lenght(responseMessage.getIntegerFieldValue("track1Lenght", 10));
            response.setTrack1Data(responseMessage.getStringFieldValue("track1Data"));
            response.setTrack2Lenght(responseMessage.getIntegerFieldValue("track2Lenght", 10));
            response.setTrack2Data(responseMessage.getStringFieldValue("track2Data"));
            response.setTrack3Lenght(responseMessage.getIntegerFieldValue("track3Lenght", 10));
            response.setTrack3Data(responseMessage.getStringFieldValue("track3Data"));
            // Each card type field keeps only its first character; an empty field yields '0'.
            if (responseMessage.getStringFieldValue("iccCardType").length() > 0) {
                response.setIccCardType(responseMessage.getStringFieldValue("iccCardType").charAt(0));
            } else {
                response.setIccCardType('0');
            }
            if (responseMessage.getStringFieldValue("clessCardType").length() > 0) {
                response.setClessCardType(responseMessage.getStringFieldValue("clessCardType").charAt(0));
            } else {
                response.setClessCardType('0');
            }
            response.setAtrLength(responseMessage.getIntegerFieldValue("atrLength", 10));
            response.setAtr(responseMessage.getStringFieldValue("atr"));
            response.setCancelledCommand(responseMessage.getStringFieldValue("cancelledCommand"));
            response.setResponse(responseMessage.getStringFieldValue("response"));
            cardInteractionResult = response;
        },() -> {
            //Errore di comunicazione
            logger.logInfo(">>> buildNullCardInteractionResult(...)");
            // Both failure paths store an empty CardInteractionResult with no result code, so
            // callers cannot tell a timeout from a busy terminal by the code.
            CardInteractionResult response = new CardInteractionResult();
            logger.logInfo(">>> buildNullCardInteractionResult(...)");
            new TransactionDate();
            cardInteractionResult = response;
        },() -> {
            //POS Occupato
            logger.logInfo(">>> buildNullCardInteractionResult(...)");
            CardInteractionResult response = new CardInteractionResult();
            logger.logInfo(">>> buildNullCardInteractionResult(...)");
            new TransactionDate();
            cardInteractionResult = response;
        },300, true);
        return cardInteractionResult;
    }

    /**
     * Request 33, 21 in hex, answered by 8021; the two boolean request members are sent as 1 or 0,
     * and the reply fills an empty response on both failure paths.
     */
    @Override
    public DataAcquisitionResponse dataAcquisition(DataAcquisitionRequest dataAcquisitionRequest) {
        performOperation("dataAcquisition","8021", () -> {
            requestMessage = new PaxMessage();
            writeHeader(33);
            requestMessage.addStringFieldValue("userId", userId);
            requestMessage.addIntegerFieldValue("actionValue", dataAcquisitionRequest.a, 16);
            requestMessage.addIntegerFieldValue("timeout", dataAcquisitionRequest.b, 10);
            requestMessage.addIntegerFieldValue("customerCancel", dataAcquisitionRequest.c ? 1 : 0, 10);
            requestMessage.addIntegerFieldValue("showOnDisplay", dataAcquisitionRequest.d ? 1 : 0, 10);
            sendMessageToPos();
        },() -> {
            int paxMposResult = responseMessage.getIntegerFieldValue("result", 16);
            DataAcquisitionResultCode resultCode = DataAcquisitionResultCode.getValue(paxMposResult);
            logger.logInfo("received NEW CODE message with paxMposResult=" + paxMposResult + " remapped into resultCode=" + resultCode);
            DataAcquisitionResponse response = new DataAcquisitionResponse();
            response.setData(responseMessage.getStringFieldValue("data"));
            // actionValue is hex and the data format code is mapped through
            // DataAcquisitionFormatCode.getValue.
            response.setActionValue(responseMessage.getIntegerFieldValue("actionValue", 16));
            response.setResult(responseMessage.getIntegerFieldValue("result", 10));
            response.setDataFormat(DataAcquisitionFormatCode.getValue(responseMessage.getIntegerFieldValue("dataFormat", 10)));
            dataAcquisitionResponse = response;
        },() -> {
            //Errore di comunicazione
            logger.logInfo(">>> buildNullDataAcquisitionResponse(...)");
            DataAcquisitionResponse response = new DataAcquisitionResponse();
            logger.logInfo(">>> buildNullDataAcquisitionResult(...)");
            new TransactionDate();
            dataAcquisitionResponse = response;
        },() -> {
            //POS occupato
            logger.logInfo(">>> buildNullDataAcquisitionResponse(...)");
            DataAcquisitionResponse response = new DataAcquisitionResponse();
            logger.logInfo(">>> buildNullDataAcquisitionResult(...)");
            new TransactionDate();
            dataAcquisitionResponse = response;
        },300,false);
        return dataAcquisitionResponse;
    }

    /**
     * Request 30, 1E in hex, answered by 801E and sent without userId. requestContext keeps a null
     * transaction id, so the result's transaction id is null unless the reply carries one.
     */
    @Override
    public CustomCardReadingResult customCardReading(int track, String id1, int num1, int pos1, String id2, int num2, int pos2, String id3, int num3, int pos3, String id4, int num4, int pos4, String id5, int num5, int pos5, String transactionId) {
        RequestContext requestContext = new RequestContext();
        performOperation("Custom Card Reading", "801E", () -> {
            requestMessage = new PaxMessage();
            writeHeader(30);
            requestMessage.addStringFieldValue("transactionId", transactionId);
            // A negative track or numN is sent as 0, while a negative posN is left out entirely:
            // num1 = -1 with pos1 = -1 sends num1 as 0 and no pos1.
            if (track >= 0) {
                requestMessage.addIntegerFieldValue("track", track, 10);
            } else {
                requestMessage.addIntegerFieldValue("track", 0, 10);
            }
            requestMessage.addStringFieldValue("id1", id1);
            if (num1 >= 0) {
                requestMessage.addIntegerFieldValue("num1", num1, 10);
            } else {
                requestMessage.addIntegerFieldValue("num1", 0, 10);
            }
            if (pos1 >= 0) {
                requestMessage.addIntegerFieldValue("pos1", pos1, 10);
            }
            requestMessage.addStringFieldValue("id2", id2);
            if (num2 >= 0) {
                requestMessage.addIntegerFieldValue("num2", num2, 10);
            } else {
                requestMessage.addIntegerFieldValue("num2", 0, 10);
            }
            if (pos2 >= 0) {
                requestMessage.addIntegerFieldValue("pos2", pos2, 10);
            }
            requestMessage.addStringFieldValue("id3", id3);
            if (num3 >= 0) {
                requestMessage.addIntegerFieldValue("num3", num3, 10);
            } else {
                requestMessage.addIntegerFieldValue("num3", 0, 10);
            }
            if (pos3 >= 0) {
                requestMessage.addIntegerFieldValue("pos3", pos3, 10);
            }
            requestMessage.addStringFieldValue("id4", id4);
            if (num4 >= 0) {
                requestMessage.addIntegerFieldValue("num4", num4, 10);
            } else {
                requestMessage.addIntegerFieldValue("num4", 0, 10);
            }
            if (pos4 >= 0) {
                requestMessage.addIntegerFieldValue("pos4", pos4, 10);
            }
            requestMessage.addStringFieldValue("id5", id5);
            if (num5 >= 0) {
                requestMessage.addIntegerFieldValue("num5", num5, 10);
            } else {
                requestMessage.addIntegerFieldValue("num5", 0, 10);
            }
            if (pos5 >= 0) {
                requestMessage.addIntegerFieldValue("pos5", pos5, 10);
            }
            sendMessageToPos();
        }, () -> {
            int paxMposResult = responseMessage.getIntegerFieldValue("result", 16);
            TransactionResultCode resultCode = toTransactionResultCode(this, paxMposResult);
            logger.logInfo("received 8030 message with paxMposResult=" + paxMposResult +" remapped into resultCode=" + resultCode);

            CustomCardReadingResult response = new CustomCardReadingResult();
            buildTransactionResult(response, resultCode, requestContext);
            // As for payments, a PERFORMED result is downgraded to DENIED unless paymentResult is
            // 1.
            if(response.getTransactionResult() == TransactionResultCode.RESULT_TRANSACTION_PERFORMED) {
                if (responseMessage.getIntegerFieldValue("paymentResult", 10) != 1) { //Se La paymentResult ritornata non e' ok
                    //settare transaction result a transacrion denied
                    response.setTransactionResult(TransactionResultCode.RESULT_TRANSACTION_DENIED);
                }
            }
            response.setResultTrackToRead(responseMessage.getIntegerFieldValue("resultTrackToRead", 10));
            response.setTrackData(responseMessage.getStringFieldValue("trackData"));
            buildReceiptFor(response, true);
            cardReadingResult = response;
        },() -> {
            //Errore di comunicazione
            CustomCardReadingResult response = new CustomCardReadingResult();
            buildNullTransactionResult(response, TransactionResultCode.RESULT_POS_COMMUNICATION_ERROR, requestContext);
            // Both failure results report resultTrackToRead 1 with empty track data.
            response.setResultTrackToRead(1);
            response.setTrackData("");
            cardReadingResult = response;
        },() -> {
            //Pos occupato
            CustomCardReadingResult response = new CustomCardReadingResult();
            buildNullTransactionResult(response, TransactionResultCode.RESULT_POS_BUSY, requestContext);
            response.setResultTrackToRead(1);
            response.setTrackData("");
            cardReadingResult = response;
        }, 300, false);
        logTransactionResult(cardReadingResult);
        return cardReadingResult;
    }

    /**
     * Opens the transport, runs the connection on a separate thread, authenticates, and waits for
     * the end-of-session message that sets the status. The return value is true unless the status
     * ends up disconnected or unauthorized, in which case the transport is closed.
     */
    @Override
    public boolean connectPos(DeviceIdentifier posIdentifier) {
        logger.logInfo("connectPos");
        // Cleared first so an error from an earlier attempt does not leak into
        // getConnectionErrorCode.
        connectionError = ConnectionErrorCode.SUCCESS;

        //Settaggio di streamServer
        deviceIdentifier = (PaxD200DeviceIdentifier) posIdentifier;
        // The transport is picked from the identifier's device type; a type not listed leaves
        // streamServer unchanged.
        switch(deviceIdentifier.getCommDeviceType()) {
            case BLUETOOTH:
                streamServer = new Bluetooth();
                // Without a MAC address the Bluetooth transport is given a fixed device name
                // instead.
                if(deviceIdentifier.getMacAddress() == null) {
                    ((Bluetooth)streamServer).setDeviceName("MPAY");
                } else {
                    ((Bluetooth)streamServer).setDeviceAddress(deviceIdentifier.getMacAddress());
                }
                break;
            case USB:
                streamServer = new UsbCom(context);
                break;
            case SERIAL:
                streamServer = new SerialCom(context, deviceIdentifier.getDeviceName());
                break;
            case TCPIP:
                streamServer = new TcpCom(deviceIdentifier.getIpAddress(), deviceIdentifier.getIpPort());
                break;
            default:
                break;
        }

        logger.logInfo("getBufferedPosStatusCode()  -->  " + getBufferedPosStatusCode());
        // Only a disconnected or unauthorized dispatcher may connect; any other status returns
        // false at once.
        if(getBufferedPosStatusCode() != PosStatusCode.POS_STATUS_DISCONNECTED &&
                getBufferedPosStatusCode() != PosStatusCode.POS_STATUS_UNAUTHORIZED) {
            logger.logInfo("FORCED connectPos return false: because status is already connected: PosStatusCode != POS_STATUS_DISCONNECTED, POS_STATUS_UNAUTHORIZED");
            return false;
        }

        //Eseguo connessione blueooth su thread separato
        bluetoothConnectionResult = false;
        // Both flags are cleared before the thread starts, so the wait below cannot see a result
        // from an earlier attempt.
        bluetoothConnectionCompleted = false;

        // DispatcherThread is given this dispatcher; this thread then waits under bluetoothLock
        // for the connection outcome.
        new DispatcherThread(this).start();

        bluetoothLock.lock();
        // Testing the flag under bluetoothLock means a completion already recorded skips the wait
        // instead of blocking for a signal that has passed.
        if(!bluetoothConnectionCompleted) {
            //Aspetto il thread che terminare la connessione
            try {
                logger.logInfo("waiting for bluetooth connection...");
                bluetoothCondition.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
                logger.logError("bluetooth connection thread terminated: " + e.getMessage());
            }
        }
        bluetoothLock.unlock();
        logger.logInfo("bluetooth connection completed: result=" + bluetoothConnectionResult);

        // endSessionLock is taken before authenticating, so the end-of-session message that
        // follows authentication cannot be handled until this thread waits for it: the type 17
        // handler takes the same lock.
        if(bluetoothConnectionResult == true) {
            //Acquisisco il lock e blocco la funzione fino a quando
            //  - ricevo il messaggio endsession
            //  - ricevo un timeout
            //  - l'autenticazione fallisce
            lockEndSession();

            // The four tasks fill the send, success, timeout and busy slots of performOperation in
            // that order.
            AuthenticationSuccessTask authenticationSuccessTask = new AuthenticationSuccessTask(this);
            AuthenticationFailureTask authenticationFailureTask = new AuthenticationFailureTask(this);
            AuthenticationTimeoutTask authenticationTimeoutTask = new AuthenticationTimeoutTask();
            AuthenticationFinishTask authenticationFinishTask = new AuthenticationFinishTask();

            // Cleared before the exchange so only this authentication can make the test below
            // true.
            authenticated = false;

            // The reply must be 8001 within 5 seconds. The status checks still run, and while
            // disconnected they let only a message named authentication through, without setting
            // OPERATION_IN_PROGRESS.
            performOperation("authentication", "8001",
                    authenticationSuccessTask,
                    authenticationFailureTask,
                    authenticationTimeoutTask,
                    authenticationFinishTask,5,true);

            // After a successful authentication the end-of-session message is expected within 10
            // seconds; its handler refreshes the status, which decides the return value below.
            if (authenticated == true) {
                logger.logInfo("authentication succeeded: wait for end session message");
                try {
                    //Attendo un certo timeout (10) il messaggio 0017
                    if(endSessionCondition.await(10, TimeUnit.SECONDS) == false) {
                        //Timeout
                        logger.logError("timeout waiting end session message 0017: closing connection");
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    logger.logError("error waiting for end session message 0017: " + e.getMessage());
                }
            } else {
                // A failed authentication marks the POS unauthorized, so the result below is false
                // and the transport is closed.
                logger.logError("authentication failed: doesn't wait for end session message");
                setBufferedPosStatusCode(PosStatusCode.POS_STATUS_UNAUTHORIZED, null);
            }
            //Rilascio lock dopo attesa end session o dopo fallimento authentication
            endSessionLock.unlock();
        }

        // The result depends only on the buffered status after the exchange; any status other than
        // disconnected or unauthorized counts as connected.
        boolean result = true;
        if(getBufferedPosStatusCode() == PosStatusCode.POS_STATUS_DISCONNECTED ||
                getBufferedPosStatusCode() == PosStatusCode.POS_STATUS_UNAUTHORIZED) {
            result = false;
        }
        logger.logInfo("connectPos result == " + result);
        if(!result) {
            close();
        }

        return result;
    }

	public Condition restartDispatcherCondition;

	public ImgShowOnPosResult imgShowResult;

	/**
	 * Cleared each time an image request is sent.
	 */
	public int failBuffer;

	public InputStream imageStream;

	/**
	 * Counter written into each outgoing header and then incremented; init resets it to 0.
	 */
	public int messageCounter;

	public int timeoutSeconds;

	/**
	 * Set on connection loss and cleared by init.
	 */
	public boolean connectionDropped;

	/**
	 * getConnectionErrorCode asks this stream for its error code whenever it is set.
	 */
	public StreamServer myStream = null;

	/**
	 * codeAction of the last image request sent.
	 */
	public int imgCodeAction = 1;

	public int writeError = 0;

	/**
	 * Marks a running asynchronous update paused, so the end-of-session handler can resume it
	 * after a new connection, then sets DISCONNECTED and closes the transport.
	 */
	@Override
	public void disconnectPos() {
		this.logger.logInfo("disconnectPos");
		// bits above the low 31 mark an asynchronous update in progress
		if ((isPosSoftwareUpdateRunning() & ~0x7fffffffL) != 0L) {
			// The aborted flag is left alone, so this pause counts as automatic rather than asked
			// for by the caller.
			this.posSoftwareUpdatePaused = true;
		}
		setBufferedPosStatusCode(PosStatusCode.POS_STATUS_DISCONNECTED, null);
		close();
	}

	/**
	 * Exchange of type 3, answered by 8003, configuring a terminal id against a bank host. Slot 0
	 * of terminalIds is overwritten with terminalId first, so later requests that default to slot
	 * 0 use it.
	 */
	@Override
	public DllResult dll(String terminalId, BankHost bankHost, String transactionId, String flagsTid) {
		final RequestContext requestContext = new RequestContext();
		requestContext.transactionId = transactionId;
		// Written before the exchange, so slot 0 changes even when the request is refused or
		// fails.
		this.terminalIds[0] = terminalId;
		// Send task built from the bank host; its inputs are set as fields before performOperation
		// runs it on this thread.
		final class DllRequestTask implements Runnable {
			public String terminalId;
			public BankHost bankHost;
			public String flagsTid;

			@Override
			public final void run() {
				MessageDispatcher.this.lockEndSession();
				MessageDispatcher messageDispatcher = MessageDispatcher.this;
				String tid = this.terminalId;
				BankHost host = this.bankHost;
				String flags = this.flagsTid;
				messageDispatcher.requestMessage = new PaxMessage();
				messageDispatcher.writeHeader(3);
				messageDispatcher.requestMessage.addStringFieldValue("userId", messageDispatcher.userId);
				messageDispatcher.requestMessage.addStringFieldValue("gtId", host.getGtId());
				int gtIndex = host.getGtIndex();
				messageDispatcher.logger.logDebug("bankHost.getGtIndex()  -->  " + gtIndex);
				// The host index is zero-based while the message counts from one: index 0 is sent
				// as 1.
				messageDispatcher.requestMessage.addIntegerFieldValue("gtIndex", gtIndex + 1, 10);
				messageDispatcher.requestMessage.addStringFieldValue("terminalId", tid);
				messageDispatcher.requestMessage.addStringFieldValue("hostIpAddress", host.getIpAddress());
				messageDispatcher.requestMessage.addIntegerFieldValue("hostIpPort", host.getTcpPort(), 10);
				int tlsCertificateId = host.getTlsCertificateId();
				messageDispatcher.logger.logDebug("bankHost.getTlsCertificateId()  -->  " + tlsCertificateId);
				// A negative certificate id leaves the field out of the message.
				if (host.getTlsCertificateId() >= 0) {
					messageDispatcher.requestMessage.addIntegerFieldValue("tlsCertificateId", host.getTlsCertificateId(), 10);
				}
				// personalizationId is sent only when it is exactly three characters long; any
				// other value is left out.
				if (host.getPersonalizationId() != null && host.getPersonalizationId().length() == 3) {
					messageDispatcher.requestMessage.addStringFieldValue("personalizationId", host.getPersonalizationId());
				}
				// The transport protocol selects one of three fixed parameter strings: one for the
				// IP header protocol, one for none, and one for any other value.
				String networkParameters = host.getTransportProtocol() == HostTransportProtocol.HOST_TRANSPORT_PROTOCOL_IP_HEADER
						? "00000100"
						: host.getTransportProtocol() == HostTransportProtocol.HOST_TRANSPORT_PROTOCOL_NONE ? "00000200"
						: "00000000";
				messageDispatcher.requestMessage.addStringFieldValue("parametriRete", networkParameters);
				// SSL hosts get one fixed connection-type string, every other connection type the
				// other.
				String connectionType = host.getConnectionType() == HostConnectionType.HOST_CONNECTION_TYPE_SSL ? "050609" : "050509";
				messageDispatcher.requestMessage.addStringFieldValue("tipoConnessione", connectionType);
				messageDispatcher.requestMessage.addStringFieldValue("flagsTid", flags);
				messageDispatcher.requestMessage.addStringFieldValue("apnName", "");
				messageDispatcher.requestMessage.addStringFieldValue("dllType", "01");
				// ignoreConnectionParameters chooses between two fixed bitmap strings.
				String personalizationBitmap = host.isIgnoreConnectionParameters() ? "00000211" : "00000600";
				messageDispatcher.requestMessage.addStringFieldValue("bitmapPersonalizzazione2", personalizationBitmap);
				messageDispatcher.sendMessageToPos();
			}
		}
		DllRequestTask dllRequestTask = new DllRequestTask();
		dllRequestTask.terminalId = terminalId;
		dllRequestTask.bankHost = bankHost;
		dllRequestTask.flagsTid = flagsTid;
		performOperation("dll", "8003", dllRequestTask, new Runnable() {
			@Override
            public final void run() {
				int integerFieldValue = MessageDispatcher.this.responseMessage.getIntegerFieldValue("result", 16);
				TransactionResultCode tr_code = MessageDispatcher.toTransactionResultCode(MessageDispatcher.this, integerFieldValue);
				MessageDispatcher.this.logger.logInfo("received 8003 message with paxMposResult=" + integerFieldValue + " remapped into resultCode=" + tr_code);
				MessageDispatcher messageDispatcher = MessageDispatcher.this;
				// buildDllResult reads the reply before the 10-second wait for the end-of-session
				// message, during which connectionLock stays held so responseMessage cannot
				// change.
				messageDispatcher.dllResult = MessageDispatcher.buildDllResult(messageDispatcher, tr_code, requestContext);
				try {
					if (!MessageDispatcher.this.endSessionCondition.await(10L, TimeUnit.SECONDS)) {
						MessageDispatcher.this.logger.logError("timeout waiting end session message 0017: closing connection");
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
					MessageDispatcher.this.logger.logError(StringBuilderFactory.create("error waiting for end session message 0017: ")
							.append(e.getMessage()).toString());
				}
				if (MessageDispatcher.this.endSessionLock.isHeldByCurrentThread()) {
					MessageDispatcher.this.endSessionLock.unlock();
				}
			}
		}, new Runnable() {
			@Override
            public final void run() {
				MessageDispatcher messageDispatcher = MessageDispatcher.this;
				// A communication failure releases endSessionLock, which the send task took before
				// sending.
				messageDispatcher.dllResult = MessageDispatcher.buildNullDllResult(messageDispatcher, TransactionResultCode.RESULT_POS_COMMUNICATION_ERROR, requestContext);
				if (MessageDispatcher.this.endSessionLock.isHeldByCurrentThread()) {
					MessageDispatcher.this.endSessionLock.unlock();
				}
			}
		}, new Runnable() {
			@Override
            public final void run() {
				MessageDispatcher messageDispatcher = MessageDispatcher.this;
				// No unlock on the busy path: it runs only when performOperationAndWait refused
				// before the send task, so lockEndSession was never called.
				messageDispatcher.dllResult = MessageDispatcher.buildNullDllResult(messageDispatcher, TransactionResultCode.RESULT_POS_BUSY, requestContext);
			}
		}, 300, false);
		logTransactionResult(this.dllResult);
		return this.dllResult;
	}

	public void endPosImgShow(ImgShowResultCode imgResultCode) {
		this.stateLock.lock();
		throw null;
	}

	/**
	 * Ends an update once: under stateLock it records the result, clears the mode and both pause
	 * flags, and signals responseCondition to wake posSoftwareUpdate. When no update is running it
	 * does nothing, so calls from the connection-drop handler with no update have no effect.
	 */
	public void endPosSoftwareUpdate(PosSoftwareUpdateResultCode softwareResultCode) {
		this.logger.logInfo("Access Method Log:  endPosSoftwareUpdate( " + softwareResultCode.name() + " )");
		this.stateLock.lock();
		this.logger.logInfo("posSoftwareUpdateRunning  ==  " + this.posSoftwareUpdateRunning);
		if (this.posSoftwareUpdateRunning != 0L) {
			this.posSoftwareUpdateRunning = 0L;
			this.posSoftwareUpdatePaused = false;
			this.posSoftwareUpdateAborted = false;
			this.posSoftwareUpdateResultCode = softwareResultCode;
			this.logger.logInfo("posSoftwareUpdateResultCode  ==  " + this.posSoftwareUpdateResultCode);
			try {
				// signal requires stateLock, which this thread holds here; the catch only logs.
				this.responseCondition.signal();
			} catch (IllegalMonitorStateException e) {
				e.printStackTrace();
				this.logger.logError(StringBuilderFactory.create("error IllegalMonitorStateException: ").append(e.getMessage()).toString());
			}
		}
		this.stateLock.unlock();
	}

	/**
	 * Prefers the stream's own error code. With no stream code, an authentication failure is
	 * reported as such and anything else as CONNECTION_ERROR_SERVICE_NOT_FOUND; a stream reporting
	 * SUCCESS defers to connectionError, so a good link with failed authentication returns the
	 * authentication error.
	 */
	@Override
	public ConnectionErrorCode getConnectionErrorCode() {
		this.logger.logInfo("getConnectionErrorCode");
		ConnectionErrorCode connectionLayerErrorRet;
		if (this.myStream == null || ((ICommDevice) this.myStream).getConnectionErrorCode() == null) {
			this.logger.logInfo("(myStream.getConnectionErrorCode() == null)");
			if (this.connectionError.equals(ConnectionErrorCode.CONNECTION_ERROR_AUTHENTICATION_FAILED)) {
				connectionLayerErrorRet = this.connectionError;
			} else {
				connectionLayerErrorRet = ConnectionErrorCode.CONNECTION_ERROR_SERVICE_NOT_FOUND;
			}
		} else {
			Logger logger = this.logger;
			connectionLayerErrorRet = ((ICommDevice) this.myStream).getConnectionErrorCode();
			logger.logInfo(StringBuilderFactory.create("myStream.getConnectionErrorCode() == ").append(connectionLayerErrorRet.name()).toString());
			if (connectionLayerErrorRet.equals(ConnectionErrorCode.SUCCESS)) {
				connectionLayerErrorRet = this.connectionError;
			}
		}
		this.logger.logInfo(StringBuilderFactory.create("connectionLayerErrorRet == ").append(connectionLayerErrorRet.name()).toString());
		return connectionLayerErrorRet;
	}

	/**
	 * Asks for the last transaction with type 8 and accepts a reply of any type within 5 seconds,
	 * choosing the builder from the reply's type.
	 */
	@Override
	public TransactionResult getLastTransactionResult() {
		Runnable requestRunnable = new Runnable() {
			@Override
            public final void run() {
				MessageDispatcher messageDispatcher = MessageDispatcher.this;
				messageDispatcher.requestMessage = new PaxMessage();
				messageDispatcher.writeHeader(8);
				messageDispatcher.sendMessageToPos();
			}
		};
		// Cleared first, so unless one of the tasks sets it, a timeout or a reply type without a
		// builder returns null.
		this.transactionResult = null;
		Runnable runnable = new Runnable() {
			@Override
            public final void run() {
				int integerFieldValue = MessageDispatcher.this.responseMessage.getIntegerFieldValue("result", 16);
				TransactionResultCode tr_code = MessageDispatcher.toTransactionResultCode(MessageDispatcher.this, integerFieldValue);
				String stringFieldValue = MessageDispatcher.this.responseMessage.getStringFieldValue("messageType");
				// Reply types map to builders: 8005 payment, 8028 pre-authorization, 8029 refund,
				// 8007 reversal and 8003 dll. Each gets a fresh RequestContext, so a reply without
				// a transaction id yields a null one.
				if (stringFieldValue.equals("8005")) {
					MessageDispatcher.this.transactionResult = MessageDispatcher.buildPaymentResult(MessageDispatcher.this, tr_code, new RequestContext());
					return;
				}
				if (stringFieldValue.equals("8028")) {
					MessageDispatcher.this.transactionResult = MessageDispatcher.buildPreAuthorizationResult(MessageDispatcher.this, tr_code, new RequestContext());
				} else if (stringFieldValue.equals("8029")) {
					MessageDispatcher.this.transactionResult = MessageDispatcher.buildRefundResult(MessageDispatcher.this, tr_code, new RequestContext());
				} else if (stringFieldValue.equals("8007")) {
					MessageDispatcher.this.transactionResult = MessageDispatcher.buildReversalResult(MessageDispatcher.this, tr_code, new RequestContext());
				} else if (stringFieldValue.equals("8003")) {
					MessageDispatcher.this.transactionResult = MessageDispatcher.buildDllResult(MessageDispatcher.this, tr_code, new RequestContext());
				}
			}
		};
		LastTransactionCommErrorTask commErrorTask = new LastTransactionCommErrorTask();
		LastTransactionBusyTask busyTask = new LastTransactionBusyTask();
		performOperation("lastTransaction", "*", requestRunnable, runnable, commErrorTask, busyTask, 5, false);
		if (this.transactionResult != null) {
			logTransactionResult(this.transactionResult);
		}
		return this.transactionResult;
	}

	/**
	 * Wraps the buffered status in a new PosStatus object on every call.
	 */
	@Override
	public PosStatus getPosStatus() {
		PosStatus status = new PosStatus();
		status.statusCode = getBufferedPosStatusCode();
		return status;
	}

	/**
	 * One-shot hand-over: returns the pending service receipt and clears the flag, so a second
	 * call returns null until onDataReceived flags a new receipt.
	 */
	@Override
	public ServiceOperationReceipt getServiceOperationReceipt() {
		this.logger.logInfo("getServiceOperationReceipt");
		if (!this.serviceOperationReceiptPresent) {
			this.logger.logInfo("serviceOperationReceiptPresent == false");
			return null;
		}
		this.serviceOperationReceiptPresent = false;
		this.logger.logDebug("serviceOperationReceiptPresent = false");
		return this.serviceReceipt;
	}

	/**
	 * Builds a fresh list of all five slots, empty ones included, from the terminal ids, slot
	 * statuses and abilitation values, each read under its own lock.
	 */
	@Override
	public LinkedList<TIDInfo> getTIDsInfo() {
		this.logger.logDebug(">>> getTIDsInfo()");
		LinkedList<TIDInfo> result = new LinkedList<>();
		for (int i = 0; i < 5; i++) {
			TIDInfo tidInfo = new TIDInfo();
			tidInfo.setTID(getTerminalId(i));
			// If locking fails with IllegalMonitorStateException the error is logged and that
			// slot's status stays unset; the rest of the list is still built.
			try {
				this.dataReceivedLock.lock();
				PosStatusCode bufferedStatusCode = this.posStatusCodes[i];
				this.dataReceivedLock.unlock();
				tidInfo.setStatus(bufferedStatusCode);
			} catch (IllegalMonitorStateException ex) {
				ex.printStackTrace();
				this.logger.logError(FormatHelper.create("IllegalMonitorStateException in getBufferedGtStatusCode(", i, "): ")
						.append(ex.getMessage()).toString());
			}
			tidInfo.setOriginalIndex(i);
			try {
				this.tidAbilitationLock.lock();
				long bufferedTidAbility = this.counters[i];
				this.tidAbilitationLock.unlock();
				tidInfo.setTidAbilitation(bufferedTidAbility);
			} catch (IllegalMonitorStateException ex2) {
				ex2.printStackTrace();
				this.logger.logError(FormatHelper.create("IllegalMonitorStateException in getBufferedTIDAbilitationCode(", i, "): ")
						.append(ex2.getMessage()).toString());
			}
			result.add(tidInfo);
		}
		return result;
	}

	/**
	 * Returns slot 0, the default terminal id used by requests and by buildTransactionResult.
	 */
	@Override
	public String getTerminalId() {
		return this.terminalIds[0];
	}

	/**
	 * Sends an image-display request, type 32 or 20 in hex, announcing the image size and id; the
	 * reply is 8020. The image bytes are kept in imageStream and codeAction in imgCodeAction for
	 * the 8020 handler.
	 */
	@Override
	public ImgShowOnPosResult imgShowOnPos(final byte[] imgBytes, final int visualizationTime, final int imgID, final int codeAction) {
		final RequestContext requestContext = new RequestContext();
		requestContext.transactionId = "";
		final class ImgShowRequestTask implements Runnable {
			public byte[] imgBytes;
			public int visualizationTime;
			public int imgID;
			public int codeAction;

			@Override
            public final void run() {
				MessageDispatcher messageDispatcher = MessageDispatcher.this;
				// The counters, stream and stored code action are reset each time the task runs,
				// so a resend starts from the same state.
				messageDispatcher.failBuffer = 0;
				messageDispatcher.writeError = 0;
				byte[] imgData = this.imgBytes;
				int visualizationTime2 = this.visualizationTime;
				int imgID2 = this.imgID;
				int codeAction2 = messageDispatcher.imgCodeAction = this.codeAction;
				int imageFileSize = imgData.length;
				messageDispatcher.requestMessage = new PaxMessage();
				messageDispatcher.imageStream = new ByteArrayInputStream(imgData);
				messageDispatcher.writeHeader(32);
				messageDispatcher.requestMessage.addStringFieldValue("userId", messageDispatcher.userId);
				messageDispatcher.requestMessage.addIntegerFieldValue("visualizationTime", visualizationTime2, 10);
				messageDispatcher.requestMessage.addIntegerFieldValue("imageFileSize", imageFileSize, 10);
				messageDispatcher.requestMessage.addIntegerFieldValue("imgID", imgID2, 10);
				messageDispatcher.requestMessage.addIntegerFieldValue("codeAction", codeAction2, 16);
				messageDispatcher.sendMessageToPos();
			}
		}
		ImgShowRequestTask imgShowRequestTask = new ImgShowRequestTask();
		imgShowRequestTask.imgBytes = imgBytes;
		imgShowRequestTask.visualizationTime = visualizationTime;
		imgShowRequestTask.imgID = imgID;
		imgShowRequestTask.codeAction = codeAction;
		performOperation("ImgShowOnPosResult", "8020", imgShowRequestTask, new Runnable() {
			@Override
            public final void run() {
				int integerFieldValue = MessageDispatcher.this.responseMessage.getIntegerFieldValue("result", 16);
				TransactionResultCode tr_code = MessageDispatcher.toTransactionResultCode(MessageDispatcher.this, integerFieldValue);
				MessageDispatcher.this.logger.logInfo("received 8020 message with paxMposResult=" + integerFieldValue + " remapped into resultCode=" + tr_code);
				MessageDispatcher messageDispatcher = MessageDispatcher.this;
				ImgShowOnPosResult result = new ImgShowOnPosResult();
				messageDispatcher.buildTransactionResult(result, tr_code, requestContext);
				// Result 0 for PERFORMED with imgID and codeAction taken from the reply, 1 for any
				// other code, and -1 with imgID 0 on both failure paths.
				if (result.getTransactionResult() == TransactionResultCode.RESULT_TRANSACTION_PERFORMED) {
					result.setResult(0);
					result.setImgID(messageDispatcher.responseMessage.getIntegerFieldValue("imgID", 8));
					result.setCodeAction(messageDispatcher.responseMessage.getIntegerFieldValue("codeAction", 2));
				} else {
					result.setResult(1);
				}
				messageDispatcher.imgShowResult = result;
			}
		}, new Runnable() {
			@Override
            public final void run() {
				MessageDispatcher messageDispatcher = MessageDispatcher.this;
				ImgShowOnPosResult result = new ImgShowOnPosResult();
				messageDispatcher.buildNullTransactionResult(result, TransactionResultCode.RESULT_POS_COMMUNICATION_ERROR, requestContext);
				result.setImgID(0);
				result.setResult(-1);
				messageDispatcher.imgShowResult = result;
			}
		}, new Runnable() {
			@Override
            public final void run() {
				MessageDispatcher messageDispatcher = MessageDispatcher.this;
				ImgShowOnPosResult result = new ImgShowOnPosResult();
				messageDispatcher.buildNullTransactionResult(result, TransactionResultCode.RESULT_POS_BUSY, requestContext);
				result.setImgID(0);
				result.setResult(-1);
				messageDispatcher.imgShowResult = result;
			}
		}, 300, false);
		logTransactionResult(this.imgShowResult);
		return this.imgShowResult;
	}

	/**
	 * Creates every lock, condition and codec object and resets connection and update state; it
	 * must run before connectPos or any operation. sessionCondition and bluetoothCondition share
	 * bluetoothLock, and responseCondition and restartDispatcherCondition share stateLock, so each
	 * must be awaited or signalled with its lock held.
	 */
	@Override
	public void init() {
		this.logger.logInfo("init");
		this.messageCounter = 0;
		this.timeoutSeconds = -1;
		this.messageBuilder = new PaxMessageBuilder();
		this.messageParser = new PaxMessageParser();
		this.endSessionLock = new ReentrantLock();
		this.endSessionCondition = this.endSessionLock.newCondition();
		this.posStatus = PosStatusCode.POS_STATUS_DISCONNECTED;
		// Every slot starts as TO_CONFIGURE until the first end-of-session message reports real
		// statuses.
		PosStatusCode[] psc = {
				PosStatusCode.POS_STATUS_TO_CONFIGURE,
				PosStatusCode.POS_STATUS_TO_CONFIGURE,
				PosStatusCode.POS_STATUS_TO_CONFIGURE,
				PosStatusCode.POS_STATUS_TO_CONFIGURE,
				PosStatusCode.POS_STATUS_TO_CONFIGURE
		};
		this.posStatusCodes = psc;
		this.statusLock = new ReentrantLock();
		this.dataReceivedLock = new ReentrantLock();
		this.tidAbilitationLock = new ReentrantLock();
		this.bluetoothLock = new ReentrantLock();
		this.sessionCondition = this.bluetoothLock.newCondition();
		this.bluetoothCondition = this.bluetoothLock.newCondition();
		this.connectionLock = new ReentrantLock();
		this.connectionCondition = this.connectionLock.newCondition();
		this.ackLock = new ReentrantLock();
		this.ackCondition = this.ackLock.newCondition();
		this.connectionDropped = false;
		this.terminalIds = new String[]{"", "", "", "", ""};
		this.posId = "";
		this.pendingOperationName = "";
		this.posInfo = new PosInfo();
		this.activeTidIndex = 0;
		this.operationInProgress = false;
		this.serviceReceipt = null;
		this.serviceOperationReceiptPresent = false;
		// stateLock is replaced here, so its conditions are created from the new instance right
		// after.
		this.stateLock = new ReentrantLock();
		this.responseCondition = this.stateLock.newCondition();
		this.posSoftwareUpdateBlockLock = new ReentrantLock();
		this.restartDispatcherCondition = this.stateLock.newCondition();
		this.posSoftwareUpdateRunning = 0L;
		this.userId = "";
		this.deviceAddress = "";
		this.connectionError = ConnectionErrorCode.SUCCESS;
		this.statusMessageResult = new StatusMessageResult();
		this.listener = null;
		this.asyncSoftwareUpdateSupported = false;
		this.posSoftwareUpdatePaused = false;
		this.posSoftwareUpdateAborted = false;
	}

	@Override
	public boolean isAsyncPosSoftwareUpdateSupported() {
		this.logger.logDebug("isAsyncPosSoftwareUpdateSupported()");
		return this.asyncSoftwareUpdateSupported;
	}

	@Override
	public boolean isPosSoftwareUpdatePaused() {
		this.logger.logDebug("isPosSoftwareUpdatePaused()");
		return this.posSoftwareUpdatePaused;
	}

	/**
	 * Returns the mode value, not a flag; callers mask it with ~0x7fffffffL to detect an
	 * asynchronous update, and any non-zero value means some update is running.
	 */
	@Override
	public long isPosSoftwareUpdateRunning() {
		this.logger.logDebug("isPosSoftwareUpdateRunning()");
		return this.posSoftwareUpdateRunning;
	}

	/**
	 * Adds the four header fields to requestMessage, which must already be a fresh message.
	 * messageType is written in radix 16, so 41 goes out as 29 and its reply is 8029.
	 */
	public final void writeHeader(int messageType) {
		this.requestMessage.addIntegerFieldValue("messageType", messageType, 16);
		PaxMessage paxMessage = this.requestMessage;
		// The counter is written before incrementing, so after init the first message carries 0,
		// the next 1, and so on.
		int i = this.messageCounter;
		this.messageCounter = i + 1;
		paxMessage.addIntegerFieldValue("messageCounter", i, 16);
		// The device id and dongle serial are fixed zero-filled values.
		this.requestMessage.addStringFieldValue("mobileDeviceId", "00000000000000000000000000000000");
		this.requestMessage.addStringFieldValue("dongleSerialNumber", "00000000");
	}

	/**
	 * Called on connection loss for Bluetooth, USB and wlan. It marks the status disconnected,
	 * then under connectionLock sets connected2 and signals connectionCondition so a waiting
	 * operation ends at once with its failure closure.
	 */
	@BluetoothConnectionDropped
	@UsbConnectionDropped
	@WlanConnectionDropped
	public void onBluetoothConnectionDropped() {
		this.logger.logInfo("onBluetoothConnectionDropped enter");
		setBufferedPosStatusCode(PosStatusCode.POS_STATUS_DISCONNECTED, null);
		this.connectionLock.lock();
		this.connectionDropped = true;
		this.connected2 = true;
		// bits above the low 31 mark an asynchronous update in progress
		if ((isPosSoftwareUpdateRunning() & ~0x7fffffffL) != 0L) {
			// An asynchronous update not already paused is paused and releases
			// posSoftwareUpdateBlockLock; any other mode, including none, goes to
			// endPosSoftwareUpdate as failed, which does nothing when no update runs.
			if (!isPosSoftwareUpdatePaused()) {
				this.logger.logInfo("Async posSoftwareUpdate process PAUSED caused by Bluetooth connection dropped");
				this.posSoftwareUpdatePaused = true;
				this.logger.logInfo("posSoftwareUpdateBlockLock.unlock()");
				this.posSoftwareUpdateBlockLock.unlock();
			}
		} else {
			this.logger.logInfo("posSoftwareUpdate process FAILED caused by Bluetooth connection dropped");
			endPosSoftwareUpdate(PosSoftwareUpdateResultCode.POS_SOFTWARE_UPDATE_RESULT_FAILED);
		}
		try {
			// signal is valid because connectionLock was taken above.
			this.connectionCondition.signal();
		} catch (IllegalMonitorStateException e) {
			e.printStackTrace();
			this.logger.logError(StringBuilderFactory.create("error IllegalMonitorStateException: ").append(e.getMessage()).toString());
		}
		this.connectionLock.unlock();
		this.logger.logInfo("onBluetoothConnectionDropped exit");
	}

    public boolean dispatcherActive;

    /**
     * Counter of the last accepted incoming message; a message repeating it is dropped as a
     * duplicate.
     */
    public int lastReceivedMessageCounter;

    public final class StringHolder {
        public String value;
    }

    /**
     * Receive path for all three transports: reads each available chunk, feeds the parser and
     * handles every complete message in turn. Each new message except types 6 and F is
     * acknowledged first; its type then selects a handler: wlan relay, end of session, automatic
     * operation, software-update steps, status message, or storing a reply and waking the waiting
     * operation.
     */
    @BluetoothDataReceived
    @UsbDataReceived
    @WlanDataReceived
    public void onDataReceived() {
        logger.logInfo("onDataReceived enter");

        // Without a transport there is nothing to read.
        if (streamServer == null) {
            return;
        }
        
        do {
            byte[] dataReceived = ((ICommDevice) streamServer).read();
            // Reading continues until the transport returns an empty array.
            if (dataReceived.length <= 0) break; 

            logBytes("onDataReceived", dataReceived);
            messageParser.addData(dataReceived);

            // A chunk can hold several messages or part of one; the parser keeps any remainder for
            // the next chunk.
            while(messageParser.isMessagePresent()) {
                logger.logInfo("detected message: start parsing");
                pendingMessage = messageParser.parse();
                String s = "";

                String name;
                // Dumps every field as name=value lines for the debug log only.
                for(int i = 0; i < pendingMessage.numberOfFields(); ++i) {
                    name = pendingMessage.fieldNameByIndex(i);
                    s = s + name + "=" + pendingMessage.getStringFieldValue(name) + "\n";
                }

                logger.logDebug("received message fields:\n" + s);

                logger.logDebug("lastReceivedMessageCounter  ==" + lastReceivedMessageCounter);
                logger.logDebug("receivedMessage.getIntegerFieldValue(\"messageCounter\", 16)  -->" + pendingMessage.getIntegerFieldValue("messageCounter", 16)); 
            
                // Duplicates are detected only against the previous message's counter: counters 5,
                // 5, 6 handle 5 once and then 6.
                if (lastReceivedMessageCounter != pendingMessage.getIntegerFieldValue("messageCounter", 16)) {
                    lastReceivedMessageCounter = pendingMessage.getIntegerFieldValue("messageCounter", 16);
                    name = pendingMessage.getStringFieldValue("messageType");
                    logger.logDebug("received message: messageType=" + name);
                    // Types 6 and F get no acknowledgement; every other new message is
                    // acknowledged with a type 6 message before its handler runs.
                    if (!name.equals("6") && !name.equals("F")) {
                        requestMessage = new PaxMessage();
                        writeHeader(6);
                        sendMessageToPos();
                    }
                    // messageType 6
                    if (name.equals("6")) {
                        logger.logDebug("waiting for requestAcknowledgedLock in onDataReceived");
                        ackLock.lock();
                        try {
                            ackCondition.signal();
                        } catch (IllegalMonitorStateException e) {
                            e.printStackTrace();
                            logger.logError("error IllegalMonitorStateException: " + e.getMessage());
                        }
                        ackLock.unlock();
                        logger.logDebug("released requestAcknowledgedLock in onDataReceived");
                    
                        // messageType A
                    } else if (name.equals("A")) {
                        // Type A asks the app to open a network connection on the terminal's
                        // behalf; an existing wlan link is closed first, and the outcome is
                        // answered through sendOperationResult as 0 or 12.
                        boolean connected = false;
                        String ipAddress = pendingMessage.getStringFieldValue("hostIpAddress");
                        int tcpPort = pendingMessage.getIntegerFieldValue("hostIpPort", 10);
                        int tcpTimeout = pendingMessage.getIntegerFieldValue("connectionTimeout", 10);
                        logger.logInfo("manageConnectionRequest: ipAddress=" + ipAddress + " tcpPort=" + tcpPort);
                        if (wlan.getStreamServerStatus() != StreamServer.StreamServerStatus.STREAM_SERVER_DISCONNECTED) {
                            logger.logWarning("manageConnectionRequest: wlan already connected: disconnecting...");
                            wlan.close();    
                        }
                        if (wlan.getStreamServerStatus() != StreamServer.StreamServerStatus.STREAM_SERVER_CONNECTED) {
                            boolean connectionOk = false;
                            // An empty address or port 0 counts as invalid and is answered with
                            // 12.
                            if (!ipAddress.isEmpty() && tcpPort != 0) {
                                wlan.setIpAddress(ipAddress);
                                wlan.setTcpPort(tcpPort);
                                if (tcpTimeout > 0) {
                                    // The timeout arrives in seconds and is passed on in
                                    // milliseconds, so 30 becomes 30000; 0 or less keeps the
                                    // link's own timeout.
                                    wlan.setConnectionTimeout(tcpTimeout * 1000);
                                }
                                logger.logInfo("manageConnectionRequest: connecting to ip: " + wlan.getIpAddress() + " port: " + wlan.getTcpPort() + " timeout: " + tcpTimeout + " sec.");
                                if (wlan.open(this)) {
                                    connectionOk = true;
                                }
                              
                            } else {
                                logger.logError("connection parameters invalid");
                            }

                            if (connectionOk) {
                                logger.logInfo("manageConnectionRequest: comunicazione wlan attiva");
                                sendOperationResult(0);
                                connected = true;
                            } else {
                                logger.logError("manageConnectionRequest: errore apertura comunicazione wlan");
                                sendOperationResult(12);
                            }


                            } else {
                                // If the link did not reach the disconnected state after closing,
                                // the request is refused with 12.
                                logger.logError("manageConnectionRequest: wlan: unable to connect: streamServerStatus=" + wlan.getStreamServerStatus());
                                sendOperationResult(12);
                            }

                            if (connected) {
                                logger.logInfo("DataReceived: after connection");
                            }

                        
                        // messageType C
                    } else if (name.equals("C")) {
                        // Type C reads up to bytesToRead bytes from the wlan link and returns them
                        // in a type 32780 message, 800C in hex, with result 0 whatever number of
                        // bytes came back.
                        int bytesToRead = pendingMessage.getIntegerFieldValue("bytesToRead", 10);
                        logger.logInfo("manageReceiveDataRequest: " + bytesToRead + " bytes to read");
                        byte[] receivedBytes = wlan.read(bytesToRead);
                        logger.logInfo("manageReceiveDataRequest: " + receivedBytes.length + " bytes read");

                        requestMessage = new PaxMessage();
                        writeHeader(32780);
                        requestMessage.addStringFieldValue("result", formatHexCode(0));
                        requestMessage.addBinaryFieldValue("receivedData", new Buffer(receivedBytes));

                        sendMessageToPos();
                       
                        // message type B
                    } else if (name.equals("B")) {
                        // Type B sends the carried bytes over the wlan link and answers with type
                        // 32779, 800B in hex, and result 0.
                        Buffer dataToSend = pendingMessage.getBinaryFieldValue("dataToSend");
                        logger.logInfo("manageSendDataRequest: " + dataToSend.getDataBuffer().length + " bytes to send");

                        wlan.send(dataToSend.getDataBuffer());
         
                        requestMessage = new PaxMessage();
                        writeHeader(32779);
                        requestMessage.addStringFieldValue("result", formatHexCode(0));
                        sendMessageToPos();
                        
                        // message type D
                    } else if (name.equals("D")) {
                        // Type D closes the wlan link and answers with type 32781, 800D in hex,
                        // and result 0.
                        logger.logInfo("manageDisconnectRequest: disconnection request");

                        wlan.close();
               
                        requestMessage = new PaxMessage();
                        writeHeader(32781);
                        requestMessage.addStringFieldValue("result", formatHexCode(0));
                        sendMessageToPos();

                        logger.logInfo("DataReceived: after disconnection");
                        
                        // messageType 17
                    } else if (name.equals("17")) {
                        // Type 17 ends a session. Taking endSessionLock blocks until the operation
                        // thread waits on endSessionCondition; the status is then refreshed and
                        // the waiter signalled.
                        lockEndSession();
                        logger.logInfo("received end session message");
                        refreshStatusFromEndSessionMessage();
                        
                        try {
                            endSessionCondition.signal();
                        } catch(IllegalMonitorStateException e) {
                            e.printStackTrace();
                            logger.logError("error IllegalMonitorStateException: " + e.getMessage());
                        }
                        logger.logInfo("endSessionLock.unlock()");
                        endSessionLock.unlock();
                        logger.logInfo("getPosStatus().getPosStatusCode()  -->  " + getPosStatus().getPosStatusCode().name());
                        // Once the status is usable again, an asynchronous update paused
                        // automatically, not by the caller, resumes by sending its next block with
                        // posSoftwareUpdateBlockLock held until the 8014 reply.
                        if (getPosStatus().getPosStatusCode() == PosStatusCode.POS_STATUS_OPERATIVE || getPosStatus().getPosStatusCode() == PosStatusCode.POS_STATUS_TO_CONFIGURE || getPosStatus().getPosStatusCode() == PosStatusCode.POS_STATUS_TO_RECOVER) {
                            logger.logInfo("posSoftwareUpdateRunning  ==  " + posSoftwareUpdateRunning);
                            logger.logInfo("posSoftwareUpdatePaused  ==  " + posSoftwareUpdatePaused);
                            logger.logInfo("posSoftwareUpdatePausedByUser  ==  " + posSoftwareUpdateAborted);
                            if ((posSoftwareUpdateRunning & ~0x7fffffffL) != 0L && posSoftwareUpdatePaused && !posSoftwareUpdateAborted) {
                                logger.logInfo("Async posSoftwareUpdate proces resumed automatically after 0017");
                                posSoftwareUpdatePaused = false;
                                logger.logInfo("posSoftwareUpdateBlockLock.lock()");
                                posSoftwareUpdateBlockLock.lock();
                                sendNextUpdateKitFileDataBlock();
                            }
                        }
                        
                    // messageType 16
                    } else if (name.equals("16")) {
                        // Type 16 is an operation started on the terminal itself. It is accepted
                        // only from OPERATIVE, which becomes OPERATION_IN_PROGRESS, and the type
                        // 32790 reply, 8016 in hex, carries 0 when accepted and 1 otherwise.
                        logger.logInfo("received automatic operation message");

                        boolean posStatusSet = setBufferedPosStatusCode(PosStatusCode.POS_STATUS_OPERATION_IN_PROGRESS, new PosStatusCode[]{PosStatusCode.POS_STATUS_OPERATIVE});

                        requestMessage = new PaxMessage();
                        writeHeader(32790);
                        requestMessage.addStringFieldValue("userId", userId);
                        requestMessage.addStringFieldValue("result", formatHexCode(posStatusSet ? 0 : 1));

                        sendMessageToPos();

                        // messageType 8013
                    } else if (name.equals("8013")) {
                        // Reply to the prepare request of posSoftwareUpdate. On success, remote
                        // modes, any of bits 0x70000000 in endTime, go straight to the install
                        // request, while a local update starts sending blocks unless paused; a
                        // failure ends the update as FAILED.
                        logger.logInfo("8013");
                        int result = pendingMessage.getIntegerFieldValue("result", 16);
                        if (result == 0) {
                            logger.logInfo("swUpdateOptions  ==  " + endTime);
                            // Clearing connected routes the later 8014 and 8015 outcomes to
                            // endPosSoftwareUpdate.
                            connected = false;
                            if ((endTime & 0x70000000L) != 0L) {
                                if ((endTime & 0x40000000L) != 0L) {
                                    logger.logInfo("received positive prepare software update result: allow PDM to perform install procedure on Q20");
                                } else if ((endTime & 0x20000000L) != 0L) {
                                    logger.logInfo("received positive prepare software update result: allow to perform Remote Sw Update procedure by TMS via CL-connection");
                                } else if ((endTime & 0x10000000L) != 0L) {
                                    logger.logInfo("received positive prepare software update result: allow to perform Remote Sw Update procedure by TMS via POS-wifi-connection");
                                }

                                logger.logInfo("case in which the download phase is not performed by CL, and therefore 0015 msg is sent immediately (after 8013)");
                                sendStartSoftwareUpdateRequestToPos();
                            } else {
                                logger.logInfo("received positive prepare software update result: starting download of the update kit file");
                                if (!posSoftwareUpdatePaused) {
                                    logger.logInfo("posSoftwareUpdateBlockLock.lock()");
                                    posSoftwareUpdateBlockLock.lock();
                                    sendNextUpdateKitFileDataBlock();
                                } else {
                                    logger.logInfo("posSoftwareUpdate process in pause");
                                }
                            }
                        } else {
                            logger.logError("received negative prepare software update result  -->  " + result);
                       
                            endPosSoftwareUpdate(PosSoftwareUpdateResultCode.POS_SOFTWARE_UPDATE_RESULT_FAILED);
                        }

                        // messageType 8014
                    } else if (name.equals("8014")) {
                        // Reply to one update kit block. The lock taken for that block is released
                        // first; then result 0 sends the next block or, after the last one, the
                        // install request, and any other result ends the transfer as failed.
                        int result = pendingMessage.getIntegerFieldValue("result", 16);

                        try {
                            if (posSoftwareUpdatePaused && !posSoftwareUpdateAborted) {
                                logger.logInfo("posSoftwareUpdateBlockCondition.signal() pre");

                                try {
                                    mainSecondaryCondition.signal();
                                } catch (IllegalMonitorStateException e) {
                                    e.printStackTrace();
                                    logger.logError("error IllegalMonitorStateException: " + e.getMessage());
                                }

                                logger.logInfo("posSoftwareUpdateBlockCondition.signal() post");
                            } else {
                                logger.logInfo("posSoftwareUpdate process not in pause status");
                            }
                        } catch (IllegalMonitorStateException e) {
                            e.printStackTrace();
                        } finally {
                            logger.logInfo("posSoftwareUpdateBlockLock.unlock()");
                            // The finally block releases the lock taken on this thread before the
                            // block was sent, whether or not the process was paused. A block sent by
                            // resumePosSoftwareUpdate left no lock held here.
                            if (posSoftwareUpdateBlockLock.isHeldByCurrentThread()) {
                                posSoftwareUpdateBlockLock.unlock();
                            }
                        }

                        if (result == 0) {
                            // imgBytesSent becomes 1 once the last block has been read: for a
                            // 20000-byte kit the third block is the last, so its 8014 leads to the
                            // install request.
                            if (imgBytesSent == 0) {
                                logger.logInfo("received positive download update file data block result: sending next one");
                                if (!posSoftwareUpdatePaused) {
                                    logger.logInfo("posSoftwareUpdateBlockLock.lock()");
                                    posSoftwareUpdateBlockLock.lock();
                                    sendNextUpdateKitFileDataBlock();
                                } else {
                                    logger.logInfo("posSoftwareUpdate process in pause");
                                }
                            } else {
                                logger.logInfo("received positive download update file data block result: starting software update on pos");
                                // Only a software update, with connected false, goes on to the
                                // install request.
                                if (!connected) {
                                    sendStartSoftwareUpdateRequestToPos();
                                }
                            }
                        } else {
                            logger.logError("received negative download update file data block result: " + result);

                            if (connected) {
                                endPosImgShow(ImgShowResultCode.POS_IMG_SHOW__RESULT_FAILED);
                            } else {
                                endPosSoftwareUpdate(PosSoftwareUpdateResultCode.POS_SOFTWARE_UPDATE_RESULT_FAILED);
                            }
                        }

                        // messageType 8015
                    } else if (name.equals("8015")) {
                        // Outcome of the installation, passed to the ending chosen by connected:
                        // result 0 as performed, anything else as failed.
                        logger.logInfo("(messageType.equals(\"8015\"))");
                        int result = pendingMessage.getIntegerFieldValue("result", 16);
                        logger.logInfo("8015 Result  -->  " + result);
                        if (result == 0) {
                            logger.logInfo("received positive pos software update result: sending notification");
                            if (connected) {
                                endPosImgShow(ImgShowResultCode.POS_IMG_SHOW_RESULT_PERFORMED);
                            } else {
                                endPosSoftwareUpdate(PosSoftwareUpdateResultCode.POS_SOFTWARE_UPDATE_RESULT_PERFORMED);
                            }
                        } else {
                            logger.logError("received negative pos software update result: " + result + ": sending notification");
                            if (connected) {
                                endPosImgShow(ImgShowResultCode.POS_IMG_SHOW__RESULT_FAILED);
                            } else {
                                endPosSoftwareUpdate(PosSoftwareUpdateResultCode.POS_SOFTWARE_UPDATE_RESULT_FAILED);
                            }
                        }

                        // The 8014 for the last block normally released the lock already, hence
                        // the check.
                        logger.logInfo("posSoftwareUpdateBlockLock.unlock()");
                        // The 8014 reply to the last block already released the lock, so it is
                        // released here only when this thread still holds it.
                        if (posSoftwareUpdateBlockLock.isHeldByCurrentThread()) {
                            posSoftwareUpdateBlockLock.unlock();
                        }
                       
                        // messageType 8020
                    } else if (name.equals("8020")) {
                        // Reply to an image request: stored as responseMessage under
                        // connectionLock and signalled so imgShowOnPos can complete.
                        connectionLock.lock();
                        responseMessage = new PaxMessage(pendingMessage);
                        serviceOperationReceiptPresent = false;
      
                        int result = pendingMessage.getIntegerFieldValue("result", 16);
                        if (result == 0) {
                            logger.logInfo("received positive prepare software update result: starting download of the update kit file");
                            // With codeAction 0 this sets connected, so later 8014 and 8015
                            // replies end an image transfer, and block sending starts unless
                            // paused.
                            if (codeAction == 0) {
                                connected = true;
                                if (!posSoftwareUpdatePaused) {
                                    sendNextUpdateKitFileDataBlock();
                                } else {
                                    logger.logInfo("posSoftwareUpdate process in pause");
                                }
                            }
                        } else {
                            logger.logError("received negative prepare software update result: " + result);
                            endPosImgShow(ImgShowResultCode.POS_IMG_SHOW__RESULT_FAILED);
                        }

                        try {
                            connectionCondition.signal();
                        } catch (IllegalMonitorStateException e) {
                            e.printStackTrace();
                            logger.logError("error IllegalMonitorStateException: " + e.getMessage());
                        }

                        connectionLock.unlock();

                        // messageType 31
                    } else if (name.equals("31")) {
                        // Type 31 is a status message: it is copied into statusMessage, converted,
                        // and handed to the listener when one is set.
                        logger.logDebug("messageType received:  0031");
                        statusMessage = new PaxMessage(pendingMessage);

                        statusMessageResult = buildStatusMessageResult();

                        if (listener != null) {
                            logger.logDebug("(listener != null)");
                            listener.onMessageReceived(statusMessageResult);
                        } else {
                            logger.logDebug("(listener == null)");
                        }
                        // messageType 8033
                    } else if (name.equals("8033")) {
                        // Reply to a file packet, stored and signalled for the receive loop in
                        // sendFileToTerminal.
                        connectionLock.lock();
                        responseMessage = new PaxMessage(pendingMessage);

                        try {
                            connectionCondition.signal();
                        } catch (IllegalMonitorStateException e) {
                            e.printStackTrace();
                            logger.logError("error IllegalMonitorStateException: " + e.getMessage());
                        }

                        connectionLock.unlock();

                        // caso generico
                    } else {
                        // Any other type is treated as an operation reply and replaces
                        // responseMessage under connectionLock. A reply with no operation in
                        // progress may become a service receipt, and replies of the listed types
                        // wake the waiting operation.
                        logger.logDebug("waiting for operationCompletedLock in onDataReceived");
                        connectionLock.lock();
                        logger.logDebug("acquired operationCompletedLock in onDataReceived");
                        responseMessage = new PaxMessage(pendingMessage);

                        logger.logDebug("operationInProgress  ==  " + operationInProgress);
                        logger.logDebug("operationResponseMessage.getIntegerFieldValue(\"receiptNumRows\", 10)  -->  " + responseMessage.getIntegerFieldValue("receiptNumRows", 10));
                        // A reply with receipt rows and no operation in progress is mapped to an
                        // operation type from its reply type; 8003 stays OPERATION_TYPE_DLL.
                        if (!operationInProgress && responseMessage.getIntegerFieldValue("receiptNumRows", 10) > 0) {
                            logger.logInfo("detected asynchronous_1 " + name + " message with receipt: build serviceOperationReceipt");
                            OperationType operationType = OperationType.OPERATION_TYPE_DLL;
                            if (name.equals("8003")) {
                                // stays OPERATION_TYPE_DLL
                            } else if (name.equals("8004")) {
                                operationType = OperationType.OPERATION_TYPE_CLOSESESSION;
                            } else if (name.equals("8005")) {
                                operationType = OperationType.OPERATION_TYPE_PAYMENT;
                            } else if (name.equals("8022")) {
                                operationType = OperationType.OPERATION_TYPE_CARDINTERACTION;
                            } else if (name.equals("8021")) {
                                operationType = OperationType.OPERATION_TYPE_DATA_ACQUISITION;
                            } else if (name.equals("8007")) {
                                operationType = OperationType.OPERATION_TYPE_REVERSAL;
                            } else if (name.equals("8011")) {
                                operationType = OperationType.OPERATION_TYPE_TOTALS;
                            } else if (name.equals("8012")) {
                                operationType = OperationType.OPERATION_TYPE_LOG_UPLOAD;
                            } else if (name.equals("8018")) {
                                operationType = OperationType.OPERATION_TYPE_NOTIFICATION_ERROR;
                            } else if (name.equals("8019")) {
                                operationType = OperationType.OPERATION_TYPE_OFFLINE_OPERATIONS;
                            } else if (name.equals("801A")) {
                                operationType = OperationType.OPERATION_TYPE_CHIP_DATA;
                            } else if (name.equals("8028")) {
                                operationType = OperationType.OPERATION_TYPE_PREAUTH;
                            } else if (name.equals("8029")) {
                                operationType = OperationType.OPERATION_TYPE_REFUND;
                            } else if (name.equals("8009")) {
                                operationType = OperationType.OPERATION_TYPE_SHOW_MENU;
                            }

                            Receipt receipt = buildReceipt(false);
                            // Receipts of dll, payment, reversal, pre-authorization and refund
                            // replies are not kept as service receipts.
                            if (!name.equals("8003") && !name.equals("8005") && !name.equals("8007") && !name.equals("8028") && !name.equals("8029")) {
                                serviceReceipt = new ServiceOperationReceipt(receipt, operationType);
                                logger.logDebug("serviceOperationReceipt.getNumReceiptRows()  -->  " + serviceReceipt.getNumReceiptRows());
                                if (serviceReceipt.getNumReceiptRows() > 0) {
                                    serviceOperationReceiptPresent = true;
                                    logger.logDebug("serviceOperationReceiptPresent = true");
                                } else {
                                    logger.logDebug("serviceOperationReceipt.getNumReceiptRows() <= 0");
                                }
                            }
                            
                        } else if (!operationInProgress && name.equals("801E")) {
                            // 801E and 801F replies with no operation in progress get a receipt
                            // object, but the present flag stays false, so
                            // getServiceOperationReceipt does not return it.
                            Receipt receipt = buildReceipt(false);
                            OperationType operationType = OperationType.OPERATION_TYPE_CUSTOM_CARD_READING;
                            serviceReceipt = new ServiceOperationReceipt(receipt, operationType);
                            serviceOperationReceiptPresent = false;
                        } else if (!operationInProgress && name.equals("801F")) {
                            Receipt receipt = buildReceipt(false);
                            OperationType operationType = OperationType.OPERATION_TYPE_REBOOT;
                            serviceReceipt = new ServiceOperationReceipt(receipt, operationType);
                            serviceOperationReceiptPresent = false;
                        } else if (name.equals("8027")) {
                            // 8027 and 801B, the wifi and reversal-info replies, only wake the
                            // waiting operation and never build a receipt.
                            try {
                                connectionCondition.signal();
                            } catch (IllegalMonitorStateException e) {
                                e.printStackTrace();
                                logger.logError("error IllegalMonitorStateException: " + e.getMessage());
                            }
                        } else if (name.equals("801B")) {
                            try {
                                connectionCondition.signal();
                            } catch (IllegalMonitorStateException e) {
                                e.printStackTrace();
                                logger.logError("error IllegalMonitorStateException: " + e.getMessage());
                            }
                        } else {
                            // Reached for every other reply while an operation is in progress, and
                            // for replies without receipt rows otherwise. A type not listed maps
                            // to OPERATION_TYPE_AUTHENTICATION, and receipts of payment, reversal,
                            // pre-authorization and refund stay with their results.
                            logger.logInfo("detected asynchronous_2 " + name + " message with receipt: build serviceOperationReceipt");
                            OperationType operationType = OperationType.OPERATION_TYPE_DLL;
                            if (name.equals("8003")) {
                                // stays OPERATION_TYPE_DLL
                            } else if (name.equals("8004")) {
                                operationType = OperationType.OPERATION_TYPE_CLOSESESSION;
                            } else if (name.equals("8005")) {
                                operationType = OperationType.OPERATION_TYPE_PAYMENT;
                            } else if (name.equals("8022")) {
                                operationType = OperationType.OPERATION_TYPE_CARDINTERACTION;
                            } else if (name.equals("8021")) {
                                operationType = OperationType.OPERATION_TYPE_DATA_ACQUISITION;
                            } else if (name.equals("8007")) {
                                operationType = OperationType.OPERATION_TYPE_REVERSAL;
                            } else if (name.equals("8011")) {
                                operationType = OperationType.OPERATION_TYPE_TOTALS;
                            } else if (name.equals("8012")) {
                                operationType = OperationType.OPERATION_TYPE_LOG_UPLOAD;
                            } else if (name.equals("8018")) {
                                operationType = OperationType.OPERATION_TYPE_NOTIFICATION_ERROR;
                            } else if (name.equals("8019")) {
                                operationType = OperationType.OPERATION_TYPE_OFFLINE_OPERATIONS;
                            } else if (name.equals("801A")) {
                                operationType = OperationType.OPERATION_TYPE_CHIP_DATA;
                            } else if (name.equals("8028")) {
                                operationType = OperationType.OPERATION_TYPE_PREAUTH;
                            } else if (name.equals("8029")) {
                                operationType = OperationType.OPERATION_TYPE_REFUND;
                            } else if (name.equals("8009")) {
                                operationType = OperationType.OPERATION_TYPE_SHOW_MENU;
                            } else {
                                operationType = OperationType.OPERATION_TYPE_AUTHENTICATION;
                            }

                            Receipt receipt = buildReceipt(false);
                            if (!name.equals("8005") && !name.equals("8007") && !name.equals("8028") && !name.equals("8029")) {
                                serviceReceipt = new ServiceOperationReceipt(receipt, operationType);
                                logger.logDebug("serviceOperationReceipt.getNumReceiptRows()  -->  " + serviceReceipt.getNumReceiptRows());
                                if (serviceReceipt.getNumReceiptRows() > 0) {
                                    serviceOperationReceiptPresent = true;
                                    logger.logDebug("serviceOperationReceiptPresent = true");
                                } else {
                                    logger.logDebug("serviceOperationReceipt.getNumReceiptRows() <= 0");
                                }
                            }


                            // Only these reply types wake the waiting operation; any other type is
                            // stored but the caller keeps waiting until its timeout.
                            if (name.equals("8003") || name.equals("800E") || name.equals("8001") || name.equals("8004") || name.equals("8005") || name.equals("8007") || name.equals("8009") || name.equals("8028") || name.equals("8029") || name.equals("801E") || name.equals("8011") || name.equals("801F") || name.equals("8020") || name.equals("8021") || name.equals("8022")) {

                                try {
                                    connectionCondition.signal();
                                } catch (IllegalMonitorStateException e) {
                                    e.printStackTrace();
                                    logger.logError("error IllegalMonitorStateException: " + e.getMessage());
                                }
                            }
                        }

                        connectionLock.unlock();
                        logger.logDebug("released operationCompletedLock in onDataReceived");
                  
                        // After connectionLock is released, a flagged service receipt makes this
                        // thread sleep 200 ms before reading more data.
                        if (serviceOperationReceiptPresent) {
                            try {
                                logger.logDebug("Thread.sleep(200) - pre");
                                Thread.sleep(200L);
                                logger.logDebug("Thread.sleep(200) - post");
                            } catch (IllegalArgumentException | InterruptedException ex) {
                                Throwable e = ex;
                                e.printStackTrace();
                                logger.logError("error IllegalArgumentException|InterruptedException: " + e.getMessage());
                            }
                        }
                    }
                } else {
                    logger.logWarning("lastReceivedMessageCounter == receivedMessage.getIntegerFieldValue(\"messageCounter\", 16)");
                    logger.logWarning("rilevato messaggio duplicato: scartato");
                }
            }
        } while (true);

        logger.logInfo("onDataReceived exit");
    }

    /**
     * Fills the common fields of a result that got no reply: pos id, slot-0 terminal id, the
     * caller's transaction id and the local date and time, with fixed values for stan, online id,
     * masked pan, application id and action code, and no receipt.
     */
    public final void buildNullTransactionResult(TransactionResult result, TransactionResultCode transactionResultCode, RequestContext requestContext) {
        logger.logInfo(">>> buildNullTransactionResult(...)");
        TransactionDate transactionDate = new TransactionDate();
        result.setPosId(posId);
        logger.logInfo("result.getPosId()  -->  " + result.getPosId());
        result.setTerminalId(terminalIds[0]);
        logger.logInfo("result.getTerminalId()  -->  " + result.getTerminalId());
        result.setTransactionId(requestContext.transactionId);
        logger.logInfo("result.getTransactionId()  -->  " + result.getTransactionId());
        result.setTransactionResult(transactionResultCode);
        logger.logInfo("result.getTransactionResult()  -->  " + result.getTransactionResult());
        result.setTransactionDate(transactionDate.getMessageDate());
        result.setTransactionTime(transactionDate.getMessageTime());
        result.setStan("000000");
        logger.logInfo("result.getStan()  -->  " + result.getStan());
        result.setReceipt(null);
        result.setIdOnline(0);
        logger.logInfo("result.getIdOnline()  -->  " + result.getIdOnline());
        result.setPan("************0000");
        logger.logInfo("result.getPan()  -->  " + result.getPan());
        result.setEmvApplicationId("");
        logger.logInfo("result.getEmvApplicationId()  -->  " + result.getEmvApplicationId());
        result.setActionCode("");
        logger.logInfo("result.getActionCode()  -->  " + result.getActionCode());
    }

    /**
     * Applies only to asynchronous updates, the mask -2147483648L keeping bit 31 and above: it
     * sets both paused and aborted and returns 1, otherwise returns 0. The aborted flag keeps the
     * update from resuming by itself, so only resumePosSoftwareUpdate continues it.
     */
    @Override
    public int pausePosSoftwareUpdate() {
        logger.logDebug("pausePosSoftwareUpdate()");
        logger.logDebug("isPosSoftwareUpdateRunning()  -->  " + this.isPosSoftwareUpdateRunning());
        if ((this.isPosSoftwareUpdateRunning() & -2147483648L) == 0L) {
            logger.logDebug("pausePosSoftwareUpdate not applied");
            return 0;
        } else {
            this.posSoftwareUpdatePaused = true;
            this.posSoftwareUpdateAborted = true;
            return 1;
        }
    }

    /**
     * Wraps the six arguments in PaymentInputData and delegates to the main payment method; fields
     * not set here keep PaymentInputData's own values.
     */
    @Override
    @Deprecated
    public PaymentResult payment(String terminalId, int paymentAmount, String idTrx, String payTechFilter, String addDataField47, String addDataField48) {
        PaymentInputData paymentInputData = new PaymentInputData();
        paymentInputData.setTerminalId(terminalId);
        paymentInputData.setPaymentAmount(paymentAmount);
        paymentInputData.setIdTrx(idTrx);
        paymentInputData.setPayTechFilter(payTechFilter);
        paymentInputData.setAddDataField47(addDataField47);
        paymentInputData.setAddDataField48(addDataField48);
        return this.payment(paymentInputData);
    }

    /**
     * Turns the reply's receipt rows, numbered from 1 to receiptNumRows, into ReceiptRows and maps
     * attribute bytes to flags: byte 0 bit 0x08 gives 1, bit 0x20 gives 2, byte 1 bit 0x10 gives
     * 4, and 8 and 16 follow from bits 0x40, 0x80 and the flag.
     */
    public final Receipt buildReceipt(boolean merchant) {
        logger.logInfo("buildReceipt");
        String rowTextValue;
        byte rowAttributesBytes[];
        int rowAttribute = 0;
        int p;
        Receipt receipt = new Receipt();
        for (int i = 1; i <= this.responseMessage.getIntegerFieldValue("receiptNumRows", 10); i++) {
            String rowText = "receiptRow" + i + "Text";
            String rowAttributes = "receiptRow" + i + "Attributes";
            rowAttributesBytes = this.responseMessage.getBinaryFieldValue(rowAttributes).getDataBuffer();
            // Missing attributes become four zero bytes, which take the branch for both top bits
            // clear below.
            if (rowAttributesBytes == null || rowAttributesBytes.length < 1) {
                rowAttributesBytes = new byte[4];
            }
            rowAttribute = 0;
            if ((rowAttributesBytes[0] & 8) != 0) {
                rowAttribute |= 1;
            }
            if ((rowAttributesBytes[0] & 32) != 0) {
                rowAttribute |= 2;
            }
            if ((rowAttributesBytes[1] & 16) != 0) {
                rowAttribute |= 4;
            }
            // With bits 0x40 and 0x80 both clear the row gets 16, plus 8 when the flag is true:
            // byte 0 = 0x28 yields 1|2|16 = 19, or 27 with the flag.
            if ((rowAttributesBytes[0] & 192) == 0) {
                if (merchant) {
                    p = 8;
                } else {
                    p = 0;
                }
                rowAttribute |= 16;
                rowAttribute |= p;
            }
            // Byte 0 = 0x48 with the flag gives 1|8 = 9, and without it just 1.
            if (merchant && (rowAttributesBytes[0] & 64) != 0) {
                rowAttribute |= 8;
            }
            // Bit 0x80 adds 16 on its own.
            if ((rowAttributesBytes[0] & 128) != 0) {
                rowAttribute |= 16;
            }
            rowTextValue = this.responseMessage.getStringFieldValue(rowText);
            ReceiptFormatter receiptFormatter = new ReceiptFormatter();
            // The formatter receives the raw attribute bytes as well as the text.
            String formattedText = receiptFormatter.format(rowTextValue, rowAttributesBytes);
            // Any U+FFFD character in the formatted text becomes U+20AC, the euro sign.
            formattedText = formattedText.replace("\uFFFD", "\u20AC");
            ReceiptRow receiptRow = new ReceiptRow(formattedText, rowAttribute);
            receipt.addRow(receiptRow);
        }
        return receipt;
    }

    /**
     * Returns errorCount, the kit transfer percentage from 0 to 100.
     */
    @Override
    public int posSoftwareUpdatePercentage() {
        logger.logDebug("posSoftwareUpdatePercentage()");
        return this.errorCount;
    }

    /**
     * Runs a whole software update on the caller thread: checks status, sets the mode from
     * updateOptions, opens the local kit if any, sends the prepare request, type 19 answered by
     * 8013, and blocks on responseCondition until endPosSoftwareUpdate signals. The block transfer
     * and install are driven by onDataReceived in between.
     */
    @Override
    public PosSoftwareUpdateResult posSoftwareUpdate(String updateKitFilename, String msgToShow, long updateOptions, TmsHost tmsHost) {
        logger.logInfo(">>>  posSoftwareUpdate( {" + updateKitFilename + "{, {" + msgToShow + "}, " + updateOptions + ", tmsHost )");
        PosStatusCode oldPosStatusCode;
        PosStatus currentPosStatus = this.getPosStatus();
        oldPosStatusCode = currentPosStatus.getPosStatusCode();
        // Refusals are checked in order: busy, then disconnected or unauthorized, then an update
        // already running.
        if (oldPosStatusCode == PosStatusCode.POS_STATUS_OPERATION_IN_PROGRESS) {
            logger.logInfo("POS_SOFTWARE_UPDATE_RESULT_OP_NOT_EXECUTED_POS_BUSY");
            return this.buildPosSoftwareUpdateResult(PosSoftwareUpdateResultCode.POS_SOFTWARE_UPDATE_RESULT_OP_NOT_EXECUTED_POS_BUSY);
        }
        if (this.getPosStatus().getPosStatusCode() == PosStatusCode.POS_STATUS_DISCONNECTED || this.getPosStatus().getPosStatusCode() == PosStatusCode.POS_STATUS_UNAUTHORIZED) {
            logger.logInfo("POS_SOFTWARE_UPDATE_RESULT_OP_NOT_ALLOWED");
            return this.buildPosSoftwareUpdateResult(PosSoftwareUpdateResultCode.POS_SOFTWARE_UPDATE_RESULT_OP_NOT_ALLOWED);
        }
        if (this.posSoftwareUpdateRunning != 0) {
            logger.logInfo("POS_SOFTWARE_UPDATE_RESULT_SKIPPED");
            return this.buildPosSoftwareUpdateResult(PosSoftwareUpdateResultCode.POS_SOFTWARE_UPDATE_RESULT_SKIPPED);
        }
        logger.logInfo("updateOpt  ==  " + updateOptions);
        // none of the bits 0x10000000..0x40000000 set: the update kit comes from a local file
        if ((updateOptions & 0x70000000L) == 0) {
            logger.logInfo("Local (Sync or Async) Sw Update");
            if ((updateOptions & -2147483648L) == 0) {
                logger.logInfo("Local Sync Sw Update");
                // Only the synchronous and remote modes mark the POS busy; a local asynchronous
                // update leaves the status alone so other operations can interrupt it.
                this.posSoftwareUpdateRunning = 1L;
                this.setBufferedPosStatusCode(PosStatusCode.POS_STATUS_OPERATION_IN_PROGRESS, null);
            } else {
                logger.logInfo("Local Async Sw Update");
                this.posSoftwareUpdateRunning = -2147483648L;
            }
            File updateKitFile = new File(updateKitFilename);
            // The kit length is stored in lastActivityTime for the last-block test and the
            // percentage.
            this.lastActivityTime = updateKitFile.length();
            logger.logInfo("updateKitFileLength  ==  " + this.lastActivityTime);
            try {
                // An unreadable kit ends the call with FAILED, though the mode set above stays in
                // place.
                this.imageInputStream = new FileInputStream(updateKitFilename);
                int aviable = this.imageInputStream.available();
                logger.logInfo("updateKitFileInputStream.available()  -->  " + aviable);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                logger.logError("posSoftwareUpdate: update kit file open erro: " + e.getMessage());
                this.imageInputStream = null;
                return this.buildPosSoftwareUpdateResult(PosSoftwareUpdateResultCode.POS_SOFTWARE_UPDATE_RESULT_FAILED);
            } catch (IOException e) {
                logger.logError("FileInputStream.available()  -->  " + e.getMessage());
                e.printStackTrace();
                this.imageInputStream = null;
                return this.buildPosSoftwareUpdateResult(PosSoftwareUpdateResultCode.POS_SOFTWARE_UPDATE_RESULT_FAILED);
            }
        } else if ((updateOptions & 0x40000000L) != 0) {
            // Each remote mode stores its own bit as the mode value and marks the POS busy.
            this.posSoftwareUpdateRunning = 1073741824L;
            this.setBufferedPosStatusCode(PosStatusCode.POS_STATUS_OPERATION_IN_PROGRESS, null);
        } else if ((updateOptions & 0x20000000L) != 0) {
            this.posSoftwareUpdateRunning = 536870912L;
            this.setBufferedPosStatusCode(PosStatusCode.POS_STATUS_OPERATION_IN_PROGRESS, null);
        } else if ((updateOptions & 0x10000000L) != 0) {
            this.posSoftwareUpdateRunning = 268435456L;
            this.setBufferedPosStatusCode(PosStatusCode.POS_STATUS_OPERATION_IN_PROGRESS, null);
        }

        // stateLock is taken before sending, so endPosSoftwareUpdate, which needs it, cannot
        // signal before the await below has released it.
        this.stateLock.lock();

        // Preset to FAILED so an update that ends without a positive 8015 reports failure.
        this.posSoftwareUpdateResultCode = PosSoftwareUpdateResultCode.POS_SOFTWARE_UPDATE_RESULT_FAILED;
        this.imgBytesSent = 0;
        this.errorCount = 0;

        long updateFileSize = this.lastActivityTime;
        logger.logDebug("Access Method Log:  sendPrepareSoftwareUpdateRequestToPos( " + updateFileSize + ", {" + msgToShow + "}, " + updateOptions
                + "}, tmsHost )");
        this.requestMessage = new PaxMessage();
        // endTime keeps updateOptions for the 8013 handler.
        this.endTime = updateOptions;
        this.writeHeader(19);
        this.requestMessage.addStringFieldValue("userId", this.userId);
        this.requestMessage.addStringFieldValue("msgToShow", msgToShow);
        this.requestMessage.addLongFieldValue("updateOptions", updateOptions, 10);
        logger.logDebug("updateOptions  ==  " + updateOptions);
        // Bits 0x30000000 request a remote update, which sends the host address, port and
        // connection option, with bit 0x4000 of the option adding the TLS certificate id;
        // otherwise the kit size is sent, cast to int.
        if ((updateOptions & 0x30000000L) != 0) {
            logger.logDebug("Remote TMS Sw Update requested");
            this.requestMessage.addStringFieldValue("tmsIpAddress", tmsHost.getTmsIpAddress());
            this.requestMessage.addIntegerFieldValue("tmsIpPort", tmsHost.getTmsIpPort(), 10);
            int tmsConnOpt = tmsHost.getTmsConnOpt();
            logger.logDebug("tmsConnOpt  ==  " + tmsConnOpt);
            this.requestMessage.addIntegerFieldValue("tmsConnOpt", tmsConnOpt, 10);
            if ((tmsConnOpt & 0x4000) != 0) {
                logger.logDebug("Remote TMS Sw Update on TCP/IP + SSL protocol");
                this.requestMessage.addIntegerFieldValue("tmsTlsCert", tmsHost.getTmsTlsCert(), 10);
            } else if ((tmsConnOpt & 0x8000) != 0) {
                logger.logDebug("Remote TMS Sw Update on TCP/IP protocol");
            } else {
                logger.logDebug("tmsConnOpt value on UNDEFINED value [" + tmsConnOpt + "]");
            }
        } else {
            logger.logDebug("Remote TMS Sw Update NOT requested");
            this.requestMessage.addIntegerFieldValue("updateFileSize", (int) updateFileSize, 10);
        }
        this.sendMessageToPos();
        logger.logInfo("<<< sendPrepareSoftwareUpdateRequestToPos(...)");

        try {
            // No timeout: the call returns only after endPosSoftwareUpdate signals, from an 8013,
            // 8014 or 8015 outcome or a dropped link, or after an interrupt, which returns FAILED.
            this.responseCondition.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
            return this.buildPosSoftwareUpdateResult(PosSoftwareUpdateResultCode.POS_SOFTWARE_UPDATE_RESULT_FAILED);
        } finally {
            // Runs on every exit from the wait: percentage, offset and mode are reset, so a later
            // call starts a new update from offset 0.
            this.errorCount = 0;
            this.pendingTimeout = 0;
            this.posSoftwareUpdateRunning = 0L;
            this.stateLock.unlock();
        }
        logger.logInfo("<<< posSoftwareUpdate(...)");
        return this.buildPosSoftwareUpdateResult(this.posSoftwareUpdateResultCode);
    }

    /**
     * Send task of posWifiOpReq: takes endSessionLock, then builds a type 39 request, 27 in hex,
     * whose wifiConnOpt encodes the operation: 0x2000 scan, 0x4000 or 0x8000 connect, 0x1000
     * disconnect, 0x0800 status.
     */
    final class WifiOperationRequest implements Runnable {
        int operationType;
        PosWifiAPconn apConnection;

        @Override
        public final void run() {
            MessageDispatcher.this.lockEndSession();
            MessageDispatcher dispatcher = MessageDispatcher.this;
            int operationType = this.operationType;
            PosWifiAPconn apConnection = this.apConnection;
            dispatcher.logger.logDebug("Access Method Log:  sendPosWifiOperationRequestToPos( " + operationType
                    + ", posWifiAPconn )");
            dispatcher.requestMessage = new PaxMessage();
            dispatcher.writeHeader(39);
            if (operationType == 1) {
                dispatcher.logger.logDebug("Wifi Scan Request operationOpt");
                dispatcher.requestMessage.addIntegerFieldValue("wifiConnOpt", 8192, 16);
            } else if (operationType == 2) {
                dispatcher.logger.logDebug("Wifi Connection Request operationOpt");
                if (apConnection != null) {
                    dispatcher.requestMessage.addStringFieldValue("wifiSSID", apConnection.getWifiSSID());
                    dispatcher.requestMessage.addStringFieldValue("wifiPwd", apConnection.getWifiPwd());
                    int wifiConnOpt = apConnection.getWifiConnOpt();
                    dispatcher.logger.logDebug("wifiConnOpt  ==  " + wifiConnOpt);
                    int requestConnOpt = 16384;
                    // A connect whose option has bit 0x4000 sends the static address fields and
                    // 0x4000; otherwise it sends 0x8000 and no address fields.
                    if ((wifiConnOpt & 0x4000) != 0) {
                        dispatcher.logger.logDebug("Wifi Connection Request without DHCP");
                        dispatcher.requestMessage.addStringFieldValue("wifiStaticIp", apConnection.getWifiStaticIp());
                        dispatcher.requestMessage.addStringFieldValue("wifiGtw", apConnection.getWifiGtw());
                        dispatcher.requestMessage.addStringFieldValue("wifiGtwBkp", apConnection.getWifiGtwBkp());
                        dispatcher.requestMessage.addStringFieldValue("wifiSubnetMask", apConnection.getWifiSubnetMask());
                        dispatcher.requestMessage.addStringFieldValue("wifiPrimaryDNS", apConnection.getWifiPrimaryDNS());
                    } else {
                        dispatcher.logger.logDebug("Wifi Connection Request with DHCP (staticIP)");
                        requestConnOpt = 32768;
                    }
                    dispatcher.requestMessage.addIntegerFieldValue("wifiConnOpt", requestConnOpt, 16);
                } else {
                    // With no access point data the connect request goes out without SSID,
                    // password or wifiConnOpt.
                    dispatcher.logger.logError("ERROR: (posWifiAPconn  ==  null) for the WIFI-Connection-Operation posWifiAPconn can't be null!");
                }
            } else if (operationType == 4) {
                dispatcher.logger.logDebug("Wifi Disconnection Request operationOpt");
                dispatcher.requestMessage.addIntegerFieldValue("wifiConnOpt", 4096, 16);
            } else if (operationType == 8) {
                dispatcher.logger.logDebug("Wifi Status Request operationOpt");
                dispatcher.requestMessage.addIntegerFieldValue("wifiConnOpt", 2048, 16);
            } else {
                dispatcher.logger.logError("default error case: operationOpt NOT defined");
            }
            dispatcher.sendMessageToPos();
        }
    }

    /**
     * Wraps the code in a PosSoftwareUpdateResult.
     */
    public final PosSoftwareUpdateResult buildPosSoftwareUpdateResult(PosSoftwareUpdateResultCode resultCode) {
        logger.logInfo(">>> buildPosSoftwareUpdateResult( " + resultCode.name() + " )");
        PosSoftwareUpdateResult result = new PosSoftwareUpdateResult();
        result.result = resultCode;
        logger.logInfo("<<< buildPosSoftwareUpdateResult(...)");
        return result;
    }

    /**
     * Wraps the arguments in PreAuthInputData with opType 0 and delegates through
     * PreAuthInputDataCustom to the main pre-authorization method.
     */
    @Override
    @Deprecated
    public PreAuthorizationResult preAuthorization(String terminalId, int paymentAmount, String idTrx, int preAuthType, String preAuthCode, String addDataField47, String addDataField48) {
        PreAuthInputData preAuthInputData = new PreAuthInputData();
        preAuthInputData.setTerminalId(terminalId);
        preAuthInputData.setAmount(paymentAmount);
        preAuthInputData.setIdTrx(idTrx);
        preAuthInputData.setPreAuthCode(preAuthCode);
        preAuthInputData.setAddDataField47(addDataField47);
        preAuthInputData.setAddDataField48(addDataField48);
        preAuthInputData.setOpType(0);
        return this.preAuthorization(new PreAuthInputDataCustom(preAuthInputData));
    }

    /**
     * Wifi exchange with reply 8027. The reply's posWifiPerfOp names the operation performed:
     * 32768 and 16384 connect, 8192 a scan whose list is parsed, 4096 disconnect, 2048 status; a
     * connected status also fills the current access point.
     */
    @Override
    public PosWifiOpReqResult posWifiOpReq(int operationType, final PosWifiAPconn apConnection) {
        logger.logInfo("Access Method Log:  posWifiOpReq()");
        WifiOperationRequest wifiOpReqRunnable = new WifiOperationRequest();
        wifiOpReqRunnable.operationType = operationType;
        wifiOpReqRunnable.apConnection = apConnection;
        this.performOperation("posWifiOpReq", "8027", wifiOpReqRunnable, new Runnable() {
            @Override
            public final void run() {
                String posWifiConnListSubStr;
                int i;
                int errorCode = MessageDispatcher.this.responseMessage.getIntegerFieldValue("result", 16);
                TransactionResultCode transactionResultCode = MessageDispatcher.toTransactionResultCode(MessageDispatcher.this, errorCode);
                MessageDispatcher.this.logger.logInfo("Access Method Log:  buildPosWifiOpResult(TransactionResultCode transactionResultCode)");
                PosWifiOpReqCode posWifiOpReqCode = PosWifiOpReqCode.POS_WIFI_UNDEF_OP_REQ;
                PosWifiOpReqResult posWifiOpReqResult = new PosWifiOpReqResult();
                posWifiOpReqResult.result = transactionResultCode;
                int posWifiPerfOp = MessageDispatcher.this.responseMessage.getIntegerFieldValue("posWifiPerfOp", 16);
                if (posWifiPerfOp == 32768) {
                    posWifiOpReqCode = PosWifiOpReqCode.POS_WIFI_CONN_OP_REQ;
                    posWifiOpReqResult.setPosWifiOpReqCode(posWifiOpReqCode);
                } else if (posWifiPerfOp == 16384) {
                    posWifiOpReqCode = PosWifiOpReqCode.POS_WIFI_CONN_OP_REQ;
                    posWifiOpReqResult.setPosWifiOpReqCode(posWifiOpReqCode);
                } else if (posWifiPerfOp == 8192) {
                    posWifiOpReqCode = PosWifiOpReqCode.POS_WIFI_SCAN_OP_REQ;
                    posWifiOpReqResult.setPosWifiOpReqCode(posWifiOpReqCode);
                    // The scan list is split on ';' into access points and each on ',' into name
                    // and signal: "A,-40;B,-70" gives two entries, and extra parts are ignored.
                    String posWifiConnListString = MessageDispatcher.this.responseMessage.getStringFieldValue("posWifiConnList");
                    if (posWifiConnListString.length() > 0) {
                        List<String> posWifiConnListStrElements = Arrays.asList(posWifiConnListString.split(";"));
                        if (posWifiConnListStrElements != null) {
                            int posWifiConnListStrElementsCount = posWifiConnListStrElements.size();
                            for (i = 0; i < posWifiConnListStrElementsCount; i++) {
                                PosWifiAPdata posWifiAPdata = new PosWifiAPdata();
                                posWifiConnListSubStr = posWifiConnListStrElements.get(i);
                                List<String> posWifiConnListSubStrElements = Arrays.asList(posWifiConnListSubStr.split(","));
                                if (posWifiConnListSubStrElements != null) {
                                    int posWifiConnListSubStrElementsCount = posWifiConnListSubStrElements.size();
                                    for (int j = 0; j < posWifiConnListSubStrElementsCount; j++) {
                                        if (j == 0) {
                                            posWifiAPdata.setEssid(posWifiConnListSubStrElements.get(j));
                                        } else if (j == 1) {
                                            posWifiAPdata.setRssi(posWifiConnListSubStrElements.get(j));
                                        }
                                    }
                                }
                                posWifiOpReqResult.addPosWifiConnectionListElement(posWifiAPdata);
                            }

                        }
                    }

                } else if (posWifiPerfOp == 4096) {
                    posWifiOpReqCode = PosWifiOpReqCode.POS_WIFI_DISCONN_OP_REQ;
                    posWifiOpReqResult.setPosWifiOpReqCode(posWifiOpReqCode);
                } else if (posWifiPerfOp == 2048) {
                    posWifiOpReqCode = PosWifiOpReqCode.POS_WIFI_STATUS_OP_REQ;
                    posWifiOpReqResult.setPosWifiOpReqCode(posWifiOpReqCode);
                } else {
                    posWifiOpReqCode = PosWifiOpReqCode.POS_WIFI_UNDEF_OP_REQ;
                    posWifiOpReqResult.setPosWifiOpReqCode(posWifiOpReqCode);
                }
                // The status field is hex, mapped through PosWifiOpReqResultStatusCode.getValue.
                int posWifiConnStatusCode = MessageDispatcher.this.responseMessage.getIntegerFieldValue("posWifiConnStatus", 16);
                PosWifiOpReqResultStatusCode wifiOpReqResultStatusCode = PosWifiOpReqResultStatusCode.getValue(posWifiConnStatusCode);
                posWifiOpReqResult.setPosWifiOpReqResultStatusCode(wifiOpReqResultStatusCode);
                if (posWifiOpReqResult.getPosWifiOpReqResultStatusCode().equals(PosWifiOpReqResultStatusCode.POS_WIFI_OP_RESULT_STATUS_CONNECTED)) {
                    // The current access point uses the same name,signal form; an empty field
                    // leaves it unset.
                    String posWifiApcString = MessageDispatcher.this.responseMessage.getStringFieldValue("posWifiConnAP");
                    if (posWifiApcString.length() > 0) {
                        List<String> posWifiApcSubStrElements = Arrays.asList(posWifiApcString.split(","));
                        if (posWifiApcSubStrElements != null) {
                            int posWifiApcSubStrElementsCount = posWifiApcSubStrElements.size();
                            PosWifiAPdata posWifiAPdata = new PosWifiAPdata();
                            for (int j = 0; j < posWifiApcSubStrElementsCount; j++) {
                                if (j == 0) {
                                    posWifiAPdata.setEssid(posWifiApcSubStrElements.get(j));
                                } else if (j == 1) {
                                    posWifiAPdata.setRssi(posWifiApcSubStrElements.get(j));
                                }
                            }
                            posWifiOpReqResult.setPosWifiAPcurr(posWifiAPdata);
                        }

                    }
                } else if (posWifiOpReqResult.getPosWifiOpReqResultStatusCode().equals(PosWifiOpReqResultStatusCode.POS_WIFI_OP_RESULT_STATUS_DISCONNECTED)) {
                }
                MessageDispatcher.this.posWifiOpReqResult = posWifiOpReqResult;
                try {
                    // Waits up to 10 seconds for the end-of-session message, as the other session
                    // operations do.
                    MessageDispatcher.this.endSessionCondition.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (MessageDispatcher.this.endSessionLock.isHeldByCurrentThread()) {
                    MessageDispatcher.this.endSessionLock.unlock();
                }
            }
        }, new Runnable() {
            @Override
            public final void run() {
                // Both failure paths build the result from the requested operation type, since
                // there is no reply.
                MessageDispatcher.this.posWifiOpReqResult = MessageDispatcher.buildWifiOpReqResult(MessageDispatcher.this, operationType);
                if (MessageDispatcher.this.endSessionLock.isHeldByCurrentThread()) {
                    MessageDispatcher.this.endSessionLock.unlock();
                }
            }
        }, new Runnable() {
            @Override
            public final void run() {
                MessageDispatcher.this.posWifiOpReqResult = MessageDispatcher.buildWifiOpReqResult(MessageDispatcher.this, operationType);
                if (MessageDispatcher.this.endSessionLock.isHeldByCurrentThread()) {
                    MessageDispatcher.this.endSessionLock.unlock();
                }
            }
        }, 300,
                false);
        return this.posWifiOpReqResult;
    }

    /**
     * Copy of the last status message, read by buildStatusMessageResult.
     */
    public PaxMessage statusMessage;

    public boolean ackExpected;

    /**
     * Currency code refund always sends; payment and pre-authorization fall back to the same
     * literal.
     */
    private static final String CURRENCY_EUR = "978";

    /**
     * Reboot exchange, type 31 or 1F in hex, with reply 801F. The result is 0 for PERFORMED, 1 for
     * other codes and -1 on both failure paths; no end-of-session wait is made.
     */
    @Override
    public RebootResult reboot(final String optypeBitmap) {
        final RequestContext requestContext = new RequestContext();
        requestContext.transactionId = "";
        final Runnable sendRebootRequestRunnable = new Runnable() {
            @Override
            public void run() {
                requestMessage = new PaxMessage();
                // operation code answered by the 801F message
                writeHeader(31);
                requestMessage.addStringFieldValue("userId", userId);
                requestMessage.addStringFieldValue("optypeBitmap", optypeBitmap);
                sendMessageToPos();
            }
        };
        final Runnable responseReceivedRunnable = new Runnable() {
            @Override
            public void run() {
                final int mposResult = responseMessage.getIntegerFieldValue("result", 16);
                final TransactionResultCode transactionResultCode = toTransactionResultCode(MessageDispatcher.this, mposResult);
                logger.logInfo("received 801F message with paxMposResult=" + mposResult + " remapped into resultCode=" + transactionResultCode);

                RebootResult result = new RebootResult();
                buildTransactionResult(result, transactionResultCode, requestContext);
                if (result.getTransactionResult() == TransactionResultCode.RESULT_TRANSACTION_PERFORMED) {
                    getPosStatus();
                    result.setResult(0);
                } else {
                    result.setResult(1);
                }
                buildReceiptFor(result, true);
                rebootResult = result;
            }
        };

        final Runnable timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                RebootResult result = new RebootResult();
                buildNullTransactionResult(result, TransactionResultCode.RESULT_POS_COMMUNICATION_ERROR, requestContext);
                result.setResult(-1);
                rebootResult = result;
            }
        };

        final Runnable noConnectionRunnable = new Runnable() {
            @Override
            public void run() {
                RebootResult result = new RebootResult();
                buildNullTransactionResult(result, TransactionResultCode.RESULT_POS_BUSY, requestContext);
                result.setResult(-1);
                rebootResult = result;
            }
        };

        performOperation("Reboot", "801F", sendRebootRequestRunnable,
                responseReceivedRunnable, timeoutRunnable, noConnectionRunnable, 300,
                false);

        logTransactionResult(rebootResult);

        return rebootResult;
    }

    @Override
    public RefundResult refund(final String terminalId, final int amount, final String transactionId) {
        final RequestContext requestContext = new RequestContext();
        requestContext.transactionId = transactionId;
        // The amount is also stored in activeTidIndex, where buildNullRefundResult takes it for
        // the failure results.
        this.activeTidIndex = amount;
        final Runnable sendRefundRequestRunnable = new Runnable() {
            @Override
            public void run() {
                // Refund exchange with reply 8029, always in CURRENCY_EUR; endSessionLock is taken
                // here so the reply closure can wait for the end-of-session message.
                lockEndSession();
                requestMessage = new PaxMessage();
                // operation code answered by the 8029 message
                writeHeader(41);
                requestMessage.addStringFieldValue("terminalId", terminalId);
                requestMessage.addStringFieldValue("userId", userId);
                requestMessage.addStringFieldValue("transactionId", transactionId);
                requestMessage.addIntegerFieldValue("amount", amount, 10);
                requestMessage.addStringFieldValue("currency", CURRENCY_EUR);
                sendMessageToPos();
            }
        };
        final Runnable responseReceivedRunnable = new Runnable() {
            @Override
            public void run() {
                final int mposResult = responseMessage.getIntegerFieldValue("result", 16);
                final TransactionResultCode transactionResultCode = toTransactionResultCode(MessageDispatcher.this, mposResult);
                logger.logInfo("received 8029 message with paxMposResult=" + mposResult + " remapped into resultCode=" + transactionResultCode);

                // The refund builder reads the reply before the 10-second wait, while
                // connectionLock keeps responseMessage stable.
                refundResult = buildRefundResult(MessageDispatcher.this, transactionResultCode, requestContext);
                try {
                    if (!endSessionCondition.await(10L, TimeUnit.SECONDS)) {
                        logger.logError("timeout waiting end session message 0017: closing connection");
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    logger.logError("error waiting for end session message 0017: " + e.getMessage());
                }
                if (endSessionLock.isHeldByCurrentThread()) {
                    endSessionLock.unlock();
                }
            }
        };

        final Runnable timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                refundResult = buildNullRefundResult(MessageDispatcher.this, TransactionResultCode.RESULT_POS_COMMUNICATION_ERROR, requestContext);
                if (endSessionLock.isHeldByCurrentThread()) {
                    endSessionLock.unlock();
                }
            }
        };

        final Runnable noConnectionRunnable = new Runnable() {
            @Override
            public void run() {
                refundResult = buildNullRefundResult(MessageDispatcher.this, TransactionResultCode.RESULT_POS_BUSY, requestContext);
                if (endSessionLock.isHeldByCurrentThread()) {
                    endSessionLock.unlock();
                }
            }
        };

        performOperation("refund", "8029", sendRefundRequestRunnable,
                responseReceivedRunnable, timeoutRunnable, noConnectionRunnable, 300,
                false);

        logTransactionResult(refundResult);

        return refundResult;
    }

    /**
     * Undoes only a pause asked for by the caller: returns 0 unless posSoftwareUpdateAborted is
     * set, otherwise clears both flags, sends the next block and returns 1.
     */
    @Override
    public int resumePosSoftwareUpdate() {
        logger.logDebug("resumePosSoftwareUpdate()");
        if (!posSoftwareUpdateAborted) {
            logger.logDebug("resumePosSoftwareUpdate not applied");
            return 0;
        }
        posSoftwareUpdatePaused = false;
        posSoftwareUpdateAborted = false;
        logger.logInfo("posSoftwareUpdateBlockLock.lock()");
        // The lock is held only while the block is sent: its 8014 reply is handled on the receive
        // thread, which cannot release a lock held by this thread.
        posSoftwareUpdateBlockLock.lock();
        sendNextUpdateKitFileDataBlock();
        posSoftwareUpdateBlockLock.unlock();
        return 1;
    }

    /**
     * Reversal-info exchange, type 27 or 1B in hex, with reply 801B. Reply fields are copied as
     * they are, with a decimal amount; both failure paths give RESULT_POS_ERROR through
     * buildNullReversalInfoResult.
     */
    @Override
    public ReversalInfoResult reversalInfoReq(final String terminalId) {
        logger.logInfo("Access Method Log:  reversalInfoReq()");
        final Runnable sendReversalInfoRequestRunnable = new Runnable() {
            @Override
            public void run() {
                lockEndSession();
                requestMessage = new PaxMessage();
                // operation code answered by the 801B message
                writeHeader(27);
                requestMessage.addStringFieldValue("userId", userId);
                requestMessage.addStringFieldValue("terminalId", terminalId);
                sendMessageToPos();
            }
        };
        final Runnable responseReceivedRunnable = new Runnable() {
            @Override
            public void run() {
                final int mposResult = responseMessage.getIntegerFieldValue("result", 16);
                final TransactionResultCode transactionResultCode = toTransactionResultCode(MessageDispatcher.this, mposResult);
                logger.logInfo("received 801B message with paxMposResult=" + mposResult + " remapped into resultCode=" + transactionResultCode);

                logger.logInfo("Access Method Log:  buildReversalInfoReqResult(TransactionResultCode transactionResultCode)");
                ReversalInfoResult result = new ReversalInfoResult();
                // Only the result code and the six reply fields are set; this result skips
                // buildTransactionResult.
                result.setTransactionResult(transactionResultCode);
                result.setTerminalId(responseMessage.getStringFieldValue("terminalId"));
                result.setTransactionDate(responseMessage.getStringFieldValue("transactionDate"));
                result.setTransactionTime(responseMessage.getStringFieldValue("transactionTime"));
                result.setAmount(responseMessage.getIntegerFieldValue("amount", 10));
                result.setEmvApplicationId(responseMessage.getStringFieldValue("aid"));
                result.setStan(responseMessage.getStringFieldValue("stan"));
                reversalInfoResult = result;
                try {
                    if (!endSessionCondition.await(10L, TimeUnit.SECONDS)) {
                        logger.logError("timeout waiting end session message 0017: closing connection");
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    logger.logError("error waiting for end session message 0017: " + e.getMessage());
                }
                if (endSessionLock.isHeldByCurrentThread()) {
                    endSessionLock.unlock();
                }
            }
        };

        final Runnable timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                reversalInfoResult = buildNullReversalInfoResult(MessageDispatcher.this, TransactionResultCode.RESULT_POS_COMMUNICATION_ERROR);

                if (endSessionLock.isHeldByCurrentThread()) {
                    endSessionLock.unlock();
                }
            }
        };

        final Runnable noConnectionRunnable = new Runnable() {
            @Override
            public void run() {
                reversalInfoResult = buildNullReversalInfoResult(MessageDispatcher.this, TransactionResultCode.RESULT_POS_BUSY);
                if (endSessionLock.isHeldByCurrentThread()) {
                    endSessionLock.unlock();
                }
            }
        };

        performOperation("reversalInfoReq", "801B", sendReversalInfoRequestRunnable,
                responseReceivedRunnable, timeoutRunnable, noConnectionRunnable, 300,
                false);

        return reversalInfoResult;
    }

    /**
     * Delegates with reversalCode 1 and no extra data, so only user, slot-0 terminal and
     * transaction id are sent; the terminal id comes from slot 0 of terminalIds, not from
     * terminalId.
     */
    @Override
    @Deprecated
    public ReversalResult reversePayment(String terminalId, String transactionId) {
        return reversePayment(1, transactionId, null, null, null);
    }

    /**
     * Attaches a receipt only when the reply has at least one receipt row and sets null otherwise;
     * the flag is passed to buildReceipt.
     */
    public final void buildReceiptFor(TransactionResult result, boolean includeOrderData) {
        logger.logInfo("buildReceiptFor");
        logger.logDebug("operationResponseMessage.getIntegerFieldValue(\"receiptNumRows\", 10)  -->  "
                + responseMessage.getIntegerFieldValue("receiptNumRows", 10));
        if (responseMessage.getIntegerFieldValue("receiptNumRows", 10) > 0) {
            result.setReceipt(buildReceipt(includeOrderData));
        } else {
            result.setReceipt(null);
        }
    }

    /**
     * Streams a file in packets without performOperation: it repeats the busy and disconnected
     * checks itself but never sets OPERATION_IN_PROGRESS, and holds connectionLock for the whole
     * transfer. Each packet needs an acknowledgement, and 8033 replies decide whether to go on.
     */
    @Override
    public SendFileToTerminalResult sendFileToTerminal(final FileSendRequest fileSendRequest) {
        logger.logInfo("sendFileToTerminal(...)");
        this.fileSendRequest = fileSendRequest;
        final Runnable sendRequestRunnable = new Runnable() {
            private FileSendRequest fileSendRequest = null;
            // init captures the request and returns the runnable, so it is built and configured in
            // one expression.
            public Runnable init(final FileSendRequest fileSendRequest) {
                this.fileSendRequest = fileSendRequest;
                return this;
            }
            @Override
            public void run() {
                logger.logInfo("sendSendFileToTerminalRequestToPos(...)");
                requestMessage = new PaxMessage();
                // operation code answered by the 8033 message
                writeHeader(51);
                requestMessage.addStringFieldValue("userId", userId);
                requestMessage.addStringFieldValue("fileName", fileSendRequest.getFileName());
                requestMessage.addIntegerFieldValue("fileType", fileSendRequest.getFileType().getValue(), 16);
                requestMessage.addIntegerFieldValue("fileSize", fileSendRequest.getFileSize(), 10);
                if (fileSendRequest.getFileOwner() != null && fileSendRequest.getFileOwner().length() > 0) {
                    requestMessage.addStringFieldValue("fileOwner", fileSendRequest.getFileOwner());
                }
                requestMessage.addIntegerFieldValue("fastMode", fileSendRequest.isFastMode() ? 1 : 0, 10);
                FileSendRequestPacket packet = fileSendRequest.getNextPacket();
                // When getNextPacket returns null nothing is sent on that try, and the
                // acknowledgement wait then runs out.
                if (packet != null) {
                    requestMessage.addIntegerFieldValue("fileOffset", packet.getOffset(), 10);
                    requestMessage.addBinaryFieldValue("fileData", packet.getData());
                    requestMessage.addIntegerFieldValue("lastPacket", packet.isLast() ? 1 : 0, 10);
                    sendMessageToPos();
                }
            }
        }.init(fileSendRequest);

        final Runnable responseReceivedRunnable = new Runnable() {
            @Override
            public void run() {
                logger.logInfo("responseReceivedBlock");
                final int mposResult = responseMessage.getIntegerFieldValue("result", 16);
                sendFileResult = SendFileToTerminalResult.remapMposResultCode(mposResult);
                logger.logInfo("received 8033 message with paxMposResult=" + mposResult + " remapped into resultCode=" + sendFileResult);
            }
        };
        final Runnable notReceivedRunnable = new Runnable() {
            @Override
            public void run() {
                logger.logInfo("timeoutBlock");
                sendFileResult = SendFileToTerminalResult.RESULT_POS_COMMUNICATION_ERROR;
            }
        };
        final Runnable notConnectedRunnable = new Runnable() {
            @Override
            public void run() {
                logger.logInfo("failedLockBlock");
                sendFileResult = SendFileToTerminalResult.RESULT_POS_BUSY;
            }
        };
        logger.logInfo("performDownloadOperation(...)");
        // Unlike performOperationAndWait, an unauthorized status is not refused here.
        if (getBufferedPosStatusCode() == PosStatusCode.POS_STATUS_DISCONNECTED) {
            logger.logError("Pos not connected starting sendFileToTerminal operation");
            notConnectedRunnable.run();
        } else if (getBufferedPosStatusCode() == PosStatusCode.POS_STATUS_OPERATION_IN_PROGRESS) {
            // do not perform operation, fail immediately
            logger.logError("cannot perform sendFileToTerminal while another operation is in progress");
            notConnectedRunnable.run();
        } else {
            connectionLock.lock();
            operationInProgress = true;
            boolean continueWaiting = true;
            // Per-wait timeouts in milliseconds: 50 between packets in fast mode, 3000 otherwise,
            // and 300000 once the last packet is out.
            int receiveLoopTimeout = fileSendRequest.isFastMode() ? 50 : 3000;
            // Set after another message: the packet sent still awaits its 8033, so nothing is sent.
            boolean waitAgain = false;
            while (continueWaiting) {
                if (!waitAgain) {
                    fileSendRequest.prepareNextPacket();
                }
                // After an unexpected message nothing is resent: waitAgain skips both preparing
                // and sending and goes back to waiting for the 8033.
                boolean ackReceived = waitAgain || sendMessageAndWaitForAcknowledge("sendFileToTerminal", sendRequestRunnable);
                waitAgain = false;
                if (ackReceived) {
                    if (fileSendRequest.isLastPacket()) {
                        logger.logInfo("All file data sent, wait for response");
                        receiveLoopTimeout = 300000;
                    }
                    boolean responseReceived = false;
                    try {
                        responseReceived = connectionCondition.await(receiveLoopTimeout, TimeUnit.MILLISECONDS);
                    } catch (InterruptedException e) {
                        logger.logInfo("operationCompletedCondition.await() interrupted -> " + e.getMessage());
                    }
                    if (responseReceived) {
                        logger.logInfo("A msg is received (to be checked if it is the correct response msg)");

                        String messageType = responseMessage.getStringFieldValue("messageType");
                        int result = responseMessage.getIntegerFieldValue("result", 10);

                        // verify that message is response to send file message
                        if (!messageType.equals("8033")) {
                            logger.logInfo("Received unexpected message " + messageType + " wait again");
                            waitAgain = true;
                            continue;
                        }

                        // In fast mode any 8033 ends the transfer, even one arriving before the
                        // last packet; the early case is only logged.
                        if (fileSendRequest.isFastMode()) {
                            // check for last packet
                            if (fileSendRequest.isLastPacket()) {
                                logger.logInfo("Received message 8033 after sending complete file");
                            } else {
                                logger.logError("Received message 8033 before sending complete file");
                            }
                            responseReceivedRunnable.run();
                        } else {
                            // check for success or failure message: if result == 0, wait for additional messages,
                            // else download failed
                            if (fileSendRequest.isLastPacket()) {
                                // end of message
                                logger.logInfo("Received last 8033 message, end of the download");
                                // Outside fast mode an 8033 with result 0 for a middle packet
                                // loops on to the next packet, while the last packet or a non-zero
                                // result ends the transfer.
                                responseReceivedRunnable.run();
                            } else if (result != 0) {
                                // end of message
                                logger.logInfo("Received 8033 error reported by terminal");
                                responseReceivedRunnable.run();
                            } else {
                                // keep waiting
                                continue;
                            }
                        }
                    } else {
                        logger.logInfo("no response received");
                        // In fast mode a silent 50 ms just sends the next packet; outside fast
                        // mode a missing 8033 ends the transfer with a communication error.
                        if (fileSendRequest.isFastMode()) {
                            // wait again
                            continue;
                        } else {
                            // not received response to the last msg
                            logger.logError("Not received 8033 response to send file message, stop download");
                            notReceivedRunnable.run();
                        }
                    }
                    continueWaiting = false;
                } else {
                    // Without an acknowledgement nothing more is sent and the transfer ends with a
                    // communication error.
                    logger.logError("Not received ACK to send file data, do not wait for 8033");
                    // stop operation, we don't know what happened on pos
                    notReceivedRunnable.run();
                    operationInProgress = false;
                    break;
                }
            }
            // Reached after either loop exit, so the flag and connectionLock are released on both.
            operationInProgress = false;
            connectionLock.unlock();
        }
        return sendFileResult;
    }

    /**
     * Sends the next update kit block unless paused. For a 20000-byte kit, block one reads 9216
     * bytes at offset 0 (46%), block two 9216 at 9216 (92%), and block three a short 1568 at
     * 18432, which marks it last, closes the file and reaches 100%.
     */
    public void sendNextUpdateKitFileDataBlock() {
        logger.logInfo("sendNextUpdateKitFileDataBlock()");
        if (posSoftwareUpdatePaused) {
            logger.logInfo("sendNextUpdateKitFileDataBlock():  posSoftwareUpdatePaused!");
        } else {
            try {
                // Blocks are 9 KiB, 9216 bytes.
                final int blockSize = 1024 * 9;
                byte[] dataBlock = new byte[blockSize];

                // read file block
                int bytesRead = imageInputStream.read(dataBlock);
                // a short read, or a block reaching the kit size (lastActivityTime), means the end
                // of the file: mark this block as the last one

                if (bytesRead < blockSize || pendingTimeout + bytesRead >= lastActivityTime) {
                    // A kit of exactly 18432 bytes ends on block two, since 9216 + 9216 reaches
                    // the length even though the read was full.
                    imgBytesSent = 1;
                    try {
                        imageInputStream.close();
                    } catch (final IOException ioe) {
                        logger.logError("sendNextUpdateKitFileDataBlock: error closing file input stream: " + ioe.getMessage());
                    }
                    imageInputStream = null;
                }

                logger.logInfo("read block of " + bytesRead + " bytes from update kit file (lastUpdateKitFiledataBlock: " + imgBytesSent);
                if (bytesRead > 0) {

                    // The buffer is trimmed to the bytes read, so a short last block is not
                    // padded.
                    dataBlock = Arrays.copyOfRange(dataBlock, 0, bytesRead);
                    final Buffer b = new Buffer(dataBlock);
                    // The offset sent is the total before this block, then advanced by its size.
                    final long storageOffset = pendingTimeout;

                    logger.logInfo("storageOffset  == " + storageOffset);
                    sendFileDataBlock(b, imgBytesSent, storageOffset);

                    pendingTimeout += bytesRead;
                    // Percentage of the kit sent, e.g. 18432 of 20000 bytes gives 92, clamped to
                    // 0..100.
                    errorCount = (int) (100 * pendingTimeout / lastActivityTime);

                    if (errorCount < 0) {
                        errorCount = 0;
                    }
                    if (errorCount > 100) {
                        errorCount = 100;
                    }
                }
            } catch (final IOException ioe) {
                ioe.printStackTrace();
                logger.logError("sendNextUpdateKitFileDataBlock: error reading file: " + ioe.getMessage());
            }
        }
    }

    /**
     * The listener receives each status message from onDataReceived.
     */
    @Override
    public void setCustomObjectListener(MyCustomObjectListener listener) {
        logger.logDebug("setCustomObjectListener");
        this.listener = listener;
    }

    /**
     * Menu identifiers: 2 cashier, 1 the main menu, 3 merchant, 4 service. The closures are empty
     * and a timeout does not end an 8009 wait, so each call returns only on an 8009 reply or a
     * lost link.
     */
    @Override
    public void showPosCashierMenu() {
        performOperation("showPosCashierMenu", "8009", new Runnable() {
            @Override
            public void run() {
                sendMenuRequest(MessageDispatcher.this, "2");
            }
        }, () -> { }, () -> { }, () -> { }, 300, false);
    }

    /**
     * Same exchange with menu identifier 1.
     */
    @Override
    public void showPosMenu() {
        performOperation("showPosMenu", "8009", new Runnable() {
            @Override
            public void run() {
                sendMenuRequest(MessageDispatcher.this, "1");
            }
        }, () -> { }, () -> { }, () -> { }, 300, false);
    }

    /**
     * Same exchange with menu identifier 3.
     */
    @Override
    public void showPosMerchantMenu() {
        performOperation("showPosMerchantMenu", "8009", new Runnable() {
            @Override
            public void run() {
                sendMenuRequest(MessageDispatcher.this, "3");
            }
        }, () -> { }, () -> { }, () -> { }, 300, false);
    }

    /**
     * Same exchange with menu identifier 4.
     */
    @Override
    public void showPosServiceMenu() {
        performOperation("showPosServiceMenu", "8009", new Runnable() {
            @Override
            public void run() {
                sendMenuRequest(MessageDispatcher.this, "4");
            }
        }, () -> { }, () -> { }, () -> { }, 300, false);
    }

    /**
     * Reads the code, decimal, and description from statusMessage, which the type 31 handler sets
     * before calling this.
     */
    public final StatusMessageResult buildStatusMessageResult() {
        logger.logDebug("Access Method Log: buildStatusMessageResult()");
        StatusMessageResult statusMessageResult = new StatusMessageResult();
        statusMessageResult.setCode(statusMessage.getIntegerFieldValue("code", 10));
        statusMessageResult.setDescription(statusMessage.getStringFieldValue("statusMessage"));
        logger.logDebug("Status Message Result code  ==  " + statusMessageResult.getCode());
        logger.logDebug("Status Message Result description  ==  " + statusMessageResult.getDescription());
        return statusMessageResult;
    }

    public Condition dataReceivedCondition;

    /**
     * Fills the common fields of a result from responseMessage, with fallbacks when the reply
     * leaves a field empty; every reply builder calls it first, while the reply closure holds
     * connectionLock.
     */
    public final void buildTransactionResult(TransactionResult result, TransactionResultCode code, RequestContext requestContext) {
        this.logger.logInfo(">>> buildTransactionResult(...)");
        // posSerialNumber is refreshed from the reply as a side effect.
        this.posSerialNumber = this.responseMessage.getStringFieldValue("posSerialNumber");
        result.setPosId("MPAY-" + this.posSerialNumber);
        this.logger.logInfo("result.getPosId()  -->  " + result.getPosId());
        String terminalId = this.responseMessage.getStringFieldValue("terminalId");
        // An empty terminal id in the reply falls back to slot 0 of terminalIds.
        result.setTerminalId(terminalId.isEmpty() ? this.terminalIds[0] : terminalId);
        this.logger.logInfo("result.getTerminalId()  -->  " + result.getTerminalId());
        String transactionId = this.responseMessage.getStringFieldValue("transactionId");
        // An empty transaction id falls back to the caller's, which may be null when the context
        // was never given one.
        result.setTransactionId(transactionId.isEmpty() ? requestContext.transactionId : transactionId);
        this.logger.logInfo("result.getTransactionId()  -->  " + result.getTransactionId());
        result.setTransactionResult(code);
        this.logger.logInfo("result.getTransactionResult()  -->  " + result.getTransactionResult());
        this.logger.logInfo(">>> buildDateTimeForTransactionResult(...)");
        String transactionDateValue = this.responseMessage.getStringFieldValue("transactionDate");
        String transactionTimeValue = this.responseMessage.getStringFieldValue("transactionTime");
        String defaultStan = "000000";
        // Reply date and time are used only when both are non-empty and neither is "000000"; a
        // YYMMDD date becomes 20YYMMDD. Otherwise the local date and time are used.
        if (transactionDateValue.length() > 0 && transactionTimeValue.length() > 0
                && !transactionDateValue.equals("000000") && !transactionTimeValue.equals("000000")) {
            result.setTransactionDate("20" + transactionDateValue);
            result.setTransactionTime(transactionTimeValue);
        } else {
            this.logger.logInfo("date and time not present: insert local time in TransactionResult");
            TransactionDate transactionDate = new TransactionDate();
            result.setTransactionDate(transactionDate.getMessageDate());
            result.setTransactionTime(transactionDate.getMessageTime());
        }
        this.logger.logInfo("result.getTransactionDate()  -->  " + result.getTransactionDate());
        this.logger.logInfo("result.getTransactionTime()  -->  " + result.getTransactionTime());
        String stan = this.responseMessage.getStringFieldValue("stan");
        // An empty stan becomes "000000".
        result.setStan(!stan.isEmpty() ? stan : defaultStan);
        this.logger.logInfo("result.getStan()  -->  " + result.getStan());
        // Online id and PAN sequence number are decimal.
        result.setIdOnline(this.responseMessage.getIntegerFieldValue("idOnline", 10));
        this.logger.logInfo("result.getIdOnline()  -->  " + result.getIdOnline());
        result.setPan(this.responseMessage.getStringFieldValue("pan"));
        this.logger.logInfo("result.getPan()  -->  " + result.getPan());
        result.setPanSeqNumber(this.responseMessage.getIntegerFieldValue("panSeqNumber", 10));
        this.logger.logInfo("result.getPanSeqNumber()  -->  " + result.getPanSeqNumber());
        result.setEmvApplicationId(this.responseMessage.getStringFieldValue("aid"));
        this.logger.logInfo("result.getEmvApplicationId()  -->  " + result.getEmvApplicationId());
        String actionCode = this.responseMessage.getStringFieldValue("actionCode");
        this.logger.logInfo("operationResponseMessage.getStringFieldValue(\"actionCode\")  -->  actionCode  ==  " + actionCode);
        // the POS reports a successful action code as "0"
        if (actionCode.equals("0")) {
            result.setActionCode("000");
        } else {
            result.setActionCode(actionCode);
        }
        this.logger.logInfo("result.getActionCode()  -->  " + result.getActionCode());
    }

    /**
     * Locks endSessionLock unless this thread already holds it. Send closures call it and can run
     * up to three times on resends; without the check the hold count would grow and the single
     * unlock in the reply closure would leave the lock held.
     */
    public final void lockEndSession() {
        if (this.endSessionLock.getHoldCount() > 0) {
            this.logger.logInfo("do not lock already locked endSessionLock");
            return;
        }
        this.endSessionLock.lock();
    }

    /**
     * Reads posStatus under statusLock; the null check only matters before the field initializer
     * has run.
     */
    public final PosStatusCode getBufferedPosStatusCode() {
        if (this.statusLock != null) {
            this.statusLock.lock();
        }
        PosStatusCode posStatusCode = this.posStatus;
        if (this.statusLock != null && this.statusLock.isHeldByCurrentThread()) {
            this.statusLock.unlock();
        }
        return posStatusCode;
    }

    /**
     * Hex dump for the debug log: label and length, then two hex digits per byte with a line break
     * every 16 bytes, so 20 bytes give a line of 16 and a line of 4.
     */
    public final void logBytes(String label, byte[] bytes) {
        StringBuffer stringBuffer = new StringBuffer();

        stringBuffer.append(BuilderAppender.start(label, ": byteArrayLength: ").append(bytes.length).toString());
        for (int i = 0; i < bytes.length; i++) {
            if (i % 16 == 0) {
                stringBuffer.append('\n');
            }

            stringBuffer.append(Utility.byteToHighNibble(bytes[i]));
            stringBuffer.append(Utility.byteToLowNibble(bytes[i]));
        }
        this.logger.logDebug(stringBuffer.toString());
    }

    /**
     * Logs the common fields, then each receipt row as its flags in brackets, D for 1, C for 2, S
     * for 4, followed by its text in angle brackets: attribute 5 logs [DS] <text>.
     */
    public final void logTransactionResult(TransactionResult result) {
        String str = "";
        StringBuilder stringBuilder = new StringBuilder(BuilderAppender.start(BuilderAppender.start(BuilderAppender.start(BuilderAppender.start(BuilderAppender.start(BuilderAppender.start(BuilderAppender.start("", "operationType: ").append(result.getOperationType()).append("\n").toString(), "posId: ").append(result.getPosId()).append('\n').toString(), "terminalId: ").append(result.getTerminalId()).append('\n').toString(), "transactionId: ").append(result.getTransactionId()).append('\n').toString(), "transactionResult: ").append(result.getTransactionResult()).append('\n').toString(), "stan: ").append(result.getStan()).append('\n').toString(), "transactionDate: ").append(result.getTransactionDate()).append('\n').toString());

        stringBuilder.append("transactionTime: ");
        stringBuilder.append(result.getTransactionTime());
        stringBuilder.append("\n");
        if (result.getOperationType() != OperationType.OPERATION_TYPE_PAYMENT && result.getOperationType() != OperationType.OPERATION_TYPE_REVERSAL) {

            result.getOperationType();
        }
        this.logger.logDebug("transactionResult:\n" + stringBuilder.toString());
        // Rows accumulate in one string that is logged once after the loop.
        if (result.isReceiptPresent()) {

            Receipt receipt = result.getReceipt();
            for (int i = 1; i <= receipt.getNumReceiptRows(); i++) {

                ReceiptRow receiptRow = receipt.getReceiptRowByRowNumber(i);
                String row = StringBuilderFactory.concat(str, "[");
                if ((receiptRow.getAttribute() & 0x1) != 0) {

                    row = StringBuilderFactory.concat(row, "D");
                }

                if ((receiptRow.getAttribute() & 0x2) != 0) {

                    row = StringBuilderFactory.concat(row, "C");
                }

                if ((receiptRow.getAttribute() & 0x4) != 0) {

                    row = StringBuilderFactory.concat(row, "S");
                }
                str = StringBuilderFactory.concat(row, "]") + " <" + receiptRow.getText() + ">" + "\n";
            }
            this.logger.logDebug("receipt:\n" + str);
        } else {

            this.logger.logDebug("receipt not present");
        }
    }

    @Override
    public String getTerminalId(int index) {
        // index must be a valid index into terminalIds. Otherwise
        // ArrayIndexOutOfBoundsException is thrown.
        return this.terminalIds[index];
    }

    /**
     * Totals exchange, type 17 or 11 in hex, with reply 8011, for slot 0's terminal; it takes
     * endSessionLock and waits for the end-of-session message like payment.
     */
    @Override
    public TotalsResult totals(final int opType) {

        // Totals have no transaction id of their own, so the fallback in buildTransactionResult
        // yields "".
        final RequestContext requestContext = new RequestContext();
        requestContext.transactionId = "";


        performOperation("Totals", "8011", new Runnable() {
                    @Override
                    public final void run() {
                        MessageDispatcher.this.lockEndSession();
                        MessageDispatcher.this.requestMessage = new PaxMessage();
                        MessageDispatcher.this.writeHeader(17);
                        MessageDispatcher.this.requestMessage.addStringFieldValue("terminalId", MessageDispatcher.this.terminalIds[0]);
                        MessageDispatcher.this.requestMessage.addStringFieldValue("userId", MessageDispatcher.this.userId);
                        MessageDispatcher.this.requestMessage.addIntegerFieldValue("optype", opType, 10);
                        MessageDispatcher.this.sendMessageToPos();
                    }
                },
                new Runnable() {
                    @Override
                    public final void run() {

                        int paxMposResponseCode = MessageDispatcher.this.responseMessage.getIntegerFieldValue("result", 16);
                        TransactionResultCode resCode = MessageDispatcher.toTransactionResultCode(MessageDispatcher.this, paxMposResponseCode);
                        MessageDispatcher.this.logger.logInfo("received 8011 message with paxMposResult=" + paxMposResponseCode + " remapped into resultCode=" + resCode);

                        TotalsResult totalsResult = new TotalsResult();
                        MessageDispatcher.this.buildTransactionResult(totalsResult, resCode, requestContext);

                        // Totals, type, per-acquirer data and global sums are read only for a
                        // PERFORMED result; the receipt is attached in every case.
                        if (totalsResult.getTransactionResult() == TransactionResultCode.RESULT_TRANSACTION_PERFORMED) {

                            totalsResult.setRemoteTotals(MessageDispatcher.this.responseMessage.getStringFieldValue(TlvTags.TOTALS_REMOTE_TAG.getFieldName()));
                            totalsResult.setLocalTotals(MessageDispatcher.this.responseMessage.getStringFieldValue(TlvTags.TOTALS_LOCAL_TAG.getFieldName()));
                            totalsResult.setOptype(MessageDispatcher.this.responseMessage.getIntegerFieldValue(TlvTags.TOTALS_TYPE_TAG.getFieldName(), 10));
                            totalsResult.setTotalsResult(MessageDispatcher.this.responseMessage.getIntegerFieldValue(TlvTags.TOTALS_RESULT_TAG.getFieldName(), 10));

                            // For optype 3 with totals result 0 the local totals are replaced by
                            // the remote ones.
                            if (totalsResult.getOptype() == 3 && totalsResult.getTotalsResult() == 0) {

                                totalsResult.setLocalTotals(totalsResult.getRemoteTotals());
                            }

                            int numAcquirers = MessageDispatcher.this.responseMessage.getIntegerFieldValue("acquirerNumber", 10);

                            totalsResult.setAcquirerNumber(numAcquirers);
                            totalsResult.setGlobalTotalSignAcquirers(MessageDispatcher.this.responseMessage.getIntegerFieldValue("globalTotalSig", 10));
                            totalsResult.setGlobalTotalAcquirers(MessageDispatcher.this.responseMessage.getIntegerFieldValue("globalTotal", 10));
                            totalsResult.setGlobalSignToNotify(MessageDispatcher.this.responseMessage.getIntegerFieldValue("globalTotalNotifySig", 10));
                            totalsResult.setGlobalToNotify(MessageDispatcher.this.responseMessage.getIntegerFieldValue("globalTotalNotify", 10));

                            // acquirerNumber entries are read from array fields keyed by the
                            // decimal index, so 0, 1 and 2 for three acquirers, each added as one
                            // struct.
                            for (int i = 0; i < numAcquirers; i++) {

                                totalsResult.initAcquirerStruct();
                                totalsResult.setAcquirerIDInStruct(MessageDispatcher.this.responseMessage.getNameFieldValueFromArray(String.valueOf(i), "acquirerID"));
                                totalsResult.setAcquirerNameInStruct(MessageDispatcher.this.responseMessage.getNameFieldValueFromArray(String.valueOf(i), "acquirerName"));
                                totalsResult.setCashBackCreditInStruct(MessageDispatcher.this.responseMessage.getIntegerFieldValueFromArray(String.valueOf(i), "cashBackCreditPayment", 10));
                                totalsResult.setcashBackCreditNumberInStruct(MessageDispatcher.this.responseMessage.getIntegerFieldValueFromArray(String.valueOf(i), "cashBackCreditPaymentNumber", 10));
                                totalsResult.setTipCreditInStruct(MessageDispatcher.this.responseMessage.getIntegerFieldValueFromArray(String.valueOf(i), "tipCreditPayment", 10));
                                totalsResult.setTipCreditNumberInStruct(MessageDispatcher.this.responseMessage.getIntegerFieldValueFromArray(String.valueOf(i), "tipCreditPaymentNumber", 10));
                                totalsResult.setPaymentInStruct(MessageDispatcher.this.responseMessage.getIntegerFieldValueFromArray(String.valueOf(i), "payments", 10));
                                totalsResult.setPaymentNumberInStruct(MessageDispatcher.this.responseMessage.getIntegerFieldValueFromArray(String.valueOf(i), "paymentsNumber", 10));
                                totalsResult.setReversalInStruct(MessageDispatcher.this.responseMessage.getIntegerFieldValueFromArray(String.valueOf(i), "reversal", 10));
                                totalsResult.setReversalNumberInStruct(MessageDispatcher.this.responseMessage.getIntegerFieldValueFromArray(String.valueOf(i), "reversalNumber", 10));
                                totalsResult.setRefundInStruct(MessageDispatcher.this.responseMessage.getIntegerFieldValueFromArray(String.valueOf(i), "refundCredit", 10));
                                totalsResult.setRefundNumberInStruct(MessageDispatcher.this.responseMessage.getIntegerFieldValueFromArray(String.valueOf(i), "refundCreditNumber", 10));

                                totalsResult.setToNotifyInStruct(MessageDispatcher.this.responseMessage.getIntegerFieldValueFromArray(String.valueOf(i), "ToNotifyPayment", 10));
                                totalsResult.setToNotifyNumberInStruct(MessageDispatcher.this.responseMessage.getIntegerFieldValueFromArray(String.valueOf(i), "ToNotifyPaymentNumber", 10));
                                totalsResult.setTotalAcquirerInStruct(MessageDispatcher.this.responseMessage.getIntegerFieldValueFromArray(String.valueOf(i), "TotAcquirerAmount", 10));
                                totalsResult.setTotalSignAcquirerInStruct(MessageDispatcher.this.responseMessage.getIntegerFieldValueFromArray(String.valueOf(i), "TotAcquirerAmountSign", 10));
                                totalsResult.addAcquirerStructInList();
                            }
                        }

                        MessageDispatcher.this.buildReceiptFor(totalsResult, true);
                        MessageDispatcher.this.totalsResult = totalsResult;

                        try {

                            if (!MessageDispatcher.this.endSessionCondition.await(10L, TimeUnit.SECONDS)) {
                                MessageDispatcher.this.logger.logError("timeout waiting end session message 0017: closing connection");
                            }
                        } catch (InterruptedException e) {

                            e.printStackTrace();
                            MessageDispatcher.this.logger.logError("error waiting for end session message 0017: " + e.getMessage());
                        }

                        if (MessageDispatcher.this.endSessionLock.isHeldByCurrentThread()) {

                            MessageDispatcher.this.endSessionLock.unlock();
                        }
                    }

                },
                new Runnable() {
                    @Override
                    public final void run() {
                        TotalsResult totalsResult = new TotalsResult();
                        MessageDispatcher.this.buildNullTransactionResult(totalsResult, TransactionResultCode.RESULT_POS_COMMUNICATION_ERROR, requestContext);
                        // optype -1 marks a totals result that got no reply.
                        totalsResult.setOptype(-1);
                        MessageDispatcher.this.totalsResult = totalsResult;

                        if (MessageDispatcher.this.endSessionLock.isHeldByCurrentThread()) {

                            MessageDispatcher.this.endSessionLock.unlock();
                        }
                    }
                },
                new Runnable() {
                    @Override
                    public final void run() {
                        TotalsResult totalsResult = new TotalsResult();
                        MessageDispatcher.this.buildNullTransactionResult(totalsResult, TransactionResultCode.RESULT_POS_BUSY, requestContext);
                        totalsResult.setOptype(-1);
                        MessageDispatcher.this.totalsResult = totalsResult;

                        if (MessageDispatcher.this.endSessionLock.isHeldByCurrentThread()) {
                            MessageDispatcher.this.endSessionLock.unlock();
                        }
                    }
                }, 300, false);


        logTransactionResult(this.totalsResult);
        return this.totalsResult;
    }

    /**
     * Reversal exchange, type 7, reply 8007, for slot 0's terminal. reversalCode 2 adds
     * retroactive data, 3 and 4 add a tag value, and the approval and additional texts are sent
     * when non-empty.
     */
    @Override
    public ReversalResult reversePayment(final int reversalCode, final String idTrx, final RetroactiveReversalInputData retroactiveReversalInputData, final String approvalCode, final String additionalInfo) {

        final RequestContext requestContext = new RequestContext();
        requestContext.transactionId = idTrx;

        performOperation("reverse", "8007", new Runnable() {
                    @Override
                    public final void run() {
                        MessageDispatcher.this.lockEndSession();
                        MessageDispatcher dispatcher = MessageDispatcher.this;
                        dispatcher.logger.logDebug("sendReverseRequestToPos (" + reversalCode + ", {" + idTrx + "}, retroactiveReversalInputData)");
                        dispatcher.logger.logDebug("reverseOpOptions  ");
                        dispatcher.requestMessage = new PaxMessage();
                        dispatcher.writeHeader(7);
                        String currentUserId = dispatcher.userId;
                        // Each id is sent only when non-null, unlike most requests, which send
                        // theirs unconditionally.
                        if (currentUserId != null) {
                            dispatcher.requestMessage.addStringFieldValue("userId", currentUserId);
                        }
                        dispatcher.logger.logDebug("bufferedTerminalIds[0]  == " + dispatcher.terminalIds[0]);
                        String terminalId = dispatcher.terminalIds[0];
                        if (terminalId != null) {
                            dispatcher.requestMessage.addStringFieldValue("terminalId", terminalId);
                        }
                        if (idTrx != null) {
                            dispatcher.requestMessage.addStringFieldValue("transactionId", idTrx);
                        }
                        dispatcher.logger.logDebug("sendReverseRequestToPos  == " + reversalCode);
                        // For reversalCode 2, retroactiveReversalInputData must be non-null. Its
                        // optional fields are added only when non-null.
                        if (reversalCode == 2) {
                            // With reversalCode 2, a non-empty pre-authorization code sends
                            // reversalType 2 with the code, a null code sends reversalType 1, and
                            // an empty code sends no reversalType.
                            if (retroactiveReversalInputData.getPreauth_code() != null) {
                                if (!retroactiveReversalInputData.getPreauth_code().isEmpty()) {
                                    dispatcher.requestMessage.addIntegerFieldValue("reversalType", 2, 10);
                                    dispatcher.requestMessage.addStringFieldValue("retroactive_reversal_preauth_code", retroactiveReversalInputData.getPreauth_code());
                                }
                            } else {
                                dispatcher.requestMessage.addIntegerFieldValue("reversalType", 1, 10);
                            }
                            if (retroactiveReversalInputData.getPan_abi() != null) {
                                dispatcher.requestMessage.addStringFieldValue("retroactive_reversal_pan_abi", retroactiveReversalInputData.getPan_abi());
                            }
                            if (retroactiveReversalInputData.getAiic() != null) {
                                dispatcher.requestMessage.addStringFieldValue("retroactive_reversal_aiic", retroactiveReversalInputData.getAiic());
                            }
                            if (retroactiveReversalInputData.getOp_amount() != null) {
                                dispatcher.requestMessage.addStringFieldValue("retroactive_reversal_amount", retroactiveReversalInputData.getOp_amount());
                            }
                            if (retroactiveReversalInputData.getOp_stan() != null) {
                                dispatcher.requestMessage.addStringFieldValue("retroactive_reversal_stan", retroactiveReversalInputData.getOp_stan());
                            }
                            if (retroactiveReversalInputData.getOp_authorization_code() != null) {
                                dispatcher.requestMessage.addStringFieldValue("retroactive_reversal_aut", retroactiveReversalInputData.getOp_authorization_code());
                            }
                            if (retroactiveReversalInputData.getOp_date() != null) {
                                dispatcher.requestMessage.addStringFieldValue("retroactive_reversal_date", retroactiveReversalInputData.getOp_date());
                            }
                            if (retroactiveReversalInputData.getOp_time() != null) {
                                dispatcher.requestMessage.addStringFieldValue("retroactive_reversal_time", retroactiveReversalInputData.getOp_time());
                            }
                        }

                        //TAG 9F86
                        if (reversalCode == 3) {
                            // reversalCode 3 sends the value 0 and reversalCode 4 sends 1. Other values
                            // add no such field.
                            dispatcher.requestMessage.addIntegerFieldValue("tag9F8656_data", 0, 10);
                        }
                        // The same tag field goes out with 1 for reversalCode 4.
                        if (reversalCode == 4) {
                            dispatcher.requestMessage.addIntegerFieldValue("tag9F8656_data", 1, 10);
                        }

                        // approvalCode and additionalInfo go out as the retroactive field 47 and
                        // 48 values, only when non-null and non-empty.
                        if (approvalCode != null && !approvalCode.isEmpty()) {
                            dispatcher.requestMessage.addStringFieldValue("retroactive_addDataField47", approvalCode);
                        }

                        if (additionalInfo != null && !additionalInfo.isEmpty()) {
                            dispatcher.requestMessage.addStringFieldValue("retroactive_addDataField48", additionalInfo);
                        }
                        dispatcher.sendMessageToPos();
                    }
                },
                new Runnable() {
                    @Override
                    public final void run() {

                        int i = MessageDispatcher.this.responseMessage.getIntegerFieldValue("result", 16);
                        TransactionResultCode resCode = MessageDispatcher.toTransactionResultCode(MessageDispatcher.this, i);
                        MessageDispatcher.this.logger.logInfo("received 8007 message with paxMposResult=" + i + " remapped into resultCode=" + resCode);

                        // The reversal builder runs before the 10-second end-of-session wait,
                        // while responseMessage is still the 8007 reply.
                        MessageDispatcher.this.reversalResult = MessageDispatcher.buildReversalResult(
                                MessageDispatcher.this,
                                resCode,
                                requestContext);

                        try {

                            if (!MessageDispatcher.this.endSessionCondition.await(10L, TimeUnit.SECONDS))
                                MessageDispatcher.this.logger.logError("timeout waiting end session message 0017: closing connection");
                        } catch (InterruptedException e2) {

                            e2.printStackTrace();
                            MessageDispatcher.this.logger.logError(
                                    "error waiting for end session message 0017: " + e2.getMessage());
                        }
                        if (MessageDispatcher.this.endSessionLock.isHeldByCurrentThread()) {
                            MessageDispatcher.this.endSessionLock.unlock();
                        }
                    }
                },
                new Runnable() {
                    @Override
                    public final void run() {
                        MessageDispatcher.this.reversalResult = MessageDispatcher.buildNullReversalResult(
                                MessageDispatcher.this,
                                TransactionResultCode.RESULT_POS_COMMUNICATION_ERROR,
                                requestContext
                        );
                        if (MessageDispatcher.this.endSessionLock.isHeldByCurrentThread()) {
                            MessageDispatcher.this.endSessionLock.unlock();
                        }
                    }
                },
                new Runnable() {
                    @Override
                    public final void run() {
                        MessageDispatcher.this.reversalResult = MessageDispatcher.buildNullReversalResult(
                                MessageDispatcher.this,
                                TransactionResultCode.RESULT_POS_BUSY,
                                requestContext
                        );

                        if (MessageDispatcher.this.endSessionLock.isHeldByCurrentThread()) {
                            MessageDispatcher.this.endSessionLock.unlock();
                        }
                    }
                }
                , 300, false);

        logTransactionResult(this.reversalResult);

        return this.reversalResult;
    }

    public String posSoftwareVersion;

    public int transactionAmount;

    public String securityToken;

    public int messageNumber;

    /**
     * Payment exchange, type 5, reply 8005. The send task takes endSessionLock and the reply
     * closure waits up to 10 seconds for the end-of-session message before releasing it.
     */
    @Override
    public PaymentResult payment(PaymentInputData request) {
        final RequestContext context = new RequestContext();
        context.transactionId = request.getIdTrx();
        // The amount is kept in transactionAmount, not in activeTidIndex, which
        // buildNullPaymentResult reads.
        this.transactionAmount = request.getPaymentAmount();
        // Builds and sends the payment request message to the POS
        final class PaymentRequestTask implements Runnable {
            public PaymentInputData request;

            @Override
            public final void run() {
                MessageDispatcher.this.lockEndSession();
                MessageDispatcher dispatcher = MessageDispatcher.this;
                dispatcher.logger.logInfo(">>> sendPaymentRequestToPos(PaymentInputData paymentInputData)");
                dispatcher.requestMessage = new PaxMessage();
                dispatcher.writeHeader(5);
                dispatcher.requestMessage.addStringFieldValue("terminalId", request.getTerminalId());
                dispatcher.requestMessage.addStringFieldValue("userId", dispatcher.userId);
                dispatcher.requestMessage.addStringFieldValue("transactionId", request.getIdTrx());
                // A null filter leaves the technology bitmap out of the request.
                if (request.getPayTechFilter() != null) {
                    dispatcher.requestMessage.addStringFieldValue("technologyBitmap", request.getPayTechFilter());
                }
                dispatcher.requestMessage.addIntegerFieldValue("paymentAmount", request.getPaymentAmount(), 10);
                dispatcher.requestMessage.addIntegerFieldValue("cashbackAmount", request.getCashbackAmount(), 10);
                dispatcher.requestMessage.addIntegerFieldValue("tipAmount", request.getTipAmount(), 10);
                // A null or empty currency goes out as 978, the code CURRENCY_EUR also holds.
                if (request.getCurrency() != null) {
                    if (!request.getCurrency().isEmpty()) {
                        dispatcher.requestMessage.addStringFieldValue("currency", request.getCurrency());
                    } else {
                        dispatcher.requestMessage.addStringFieldValue("currency", "978");
                    }
                } else {
                    dispatcher.requestMessage.addStringFieldValue("currency", "978");
                }
                // The add-data fields are sent only when non-null; empty strings still go out.
                if (request.getAddDataField47() != null) {
                    dispatcher.requestMessage.addStringFieldValue("field47AddData", request.getAddDataField47());
                }
                if (request.getAddDataField48() != null) {
                    dispatcher.requestMessage.addStringFieldValue("field48AddData", request.getAddDataField48());
                }
                dispatcher.sendMessageToPos();
            }
        }
        Runnable sendBlock = new PaymentRequestTask();
        ((PaymentRequestTask) sendBlock).request = request;
        performOperation("pay", "8005", sendBlock, new Runnable() {
            @Override
            public final void run() {
                int resultCode = responseMessage.getIntegerFieldValue("result", 16);
                TransactionResultCode transactionResultCode = MessageDispatcher.toTransactionResultCode(MessageDispatcher.this, resultCode);
                logger.logInfo("received 8005 message with paxMposResult=" + resultCode + " remapped into resultCode=" + transactionResultCode);
                // buildPaymentResult reads the reply before the end-of-session wait.
                paymentResult = MessageDispatcher.buildPaymentResult(MessageDispatcher.this, transactionResultCode, context);
                try {
                    boolean signaled = endSessionCondition.await(10, TimeUnit.SECONDS);
                    if (!signaled) {
                        logger.logError("timeout waiting end session message 0017: closing connection");
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    logger.logError(StringBuilderFactory.create("error waiting for end session message 0017: ")
                            .append(e.getMessage()).toString());
                }
                if (endSessionLock.isHeldByCurrentThread()) {
                    endSessionLock.unlock();
                }
            }
        }, new Runnable() {
            @Override
            public final void run() {
                MessageDispatcher.this.logger.logError("timeoutBlock");
                // Both failure paths release endSessionLock only if the send task took it on this
                // thread.
                paymentResult = MessageDispatcher.buildNullPaymentResult(MessageDispatcher.this, TransactionResultCode.RESULT_POS_COMMUNICATION_ERROR, context);
                if (endSessionLock.isHeldByCurrentThread()) {
                    endSessionLock.unlock();
                }
            }
        }, new Runnable() {
            @Override
            public final void run() {
                MessageDispatcher.this.logger.logError("failedLockBlock");
                paymentResult = MessageDispatcher.buildNullPaymentResult(MessageDispatcher.this, TransactionResultCode.RESULT_POS_BUSY, context);
                if (endSessionLock.isHeldByCurrentThread()) {
                    endSessionLock.unlock();
                }
            }
        }, 300, false);
        logTransactionResult(this.paymentResult);
        return this.paymentResult;
    }

    /**
     * Pre-authorization exchange, type 40 or 28 in hex, with reply 8028. Unlike payment it neither
     * takes endSessionLock nor waits for the end-of-session message.
     */
    @Override
    public PreAuthorizationResult preAuthorization(PreAuthInputDataCustom request) {
        final RequestContext context = new RequestContext();
        context.transactionId = request.getIdTrx();
        // The amount is kept in transactionAmount, as for payments.
        this.transactionAmount = request.getAmount();
        // Builds and sends the pre-authorization request message to the POS
        final class PreAuthRequestTask implements Runnable {
            public PreAuthInputDataCustom request;

            @Override
            public final void run() {
                MessageDispatcher dispatcher = MessageDispatcher.this;
                dispatcher.logger.logInfo(">>> sendPreAuthorizationRequestToPos(PreAuthInputDataCustom preAuthInputDataCustom)");
                dispatcher.requestMessage = new PaxMessage();
                dispatcher.writeHeader(40);
                dispatcher.requestMessage.addStringFieldValue("userId", dispatcher.userId);
                dispatcher.requestMessage.addStringFieldValue("terminalId", request.getTerminalId());
                dispatcher.requestMessage.addStringFieldValue("transactionId", request.getIdTrx());
                if (request.getPaymentTechFilter() != null) {
                    dispatcher.requestMessage.addStringFieldValue("technologyBitmap", request.getPaymentTechFilter());
                }
                dispatcher.requestMessage.addIntegerFieldValue("amount", request.getAmount(), 10);
                if (request.getCurrency() != null) {
                    if (!request.getCurrency().isEmpty()) {
                        dispatcher.requestMessage.addStringFieldValue("currency", request.getCurrency());
                    } else {
                        dispatcher.requestMessage.addStringFieldValue("currency", "978");
                    }
                } else {
                    dispatcher.requestMessage.addStringFieldValue("currency", "978");
                }
                // The pre-authorization code, PAN, AIIC and service id are each sent only when
                // non-empty; the PAN goes out as pan_last4digits.
                if (request.getPreAuthCode() != null && !request.getPreAuthCode().isEmpty()) {
                    dispatcher.requestMessage.addStringFieldValue("preauth_code", request.getPreAuthCode());
                }
                dispatcher.requestMessage.addIntegerFieldValue("optype", request.getOpType(), 10);
                if (request.getAddDataField47() != null) {
                    dispatcher.requestMessage.addStringFieldValue("field47AddData", request.getAddDataField47());
                }
                if (request.getAddDataField48() != null) {
                    dispatcher.requestMessage.addStringFieldValue("field48AddData", request.getAddDataField48());
                }
                if (request.getPan() != null && !request.getPan().isEmpty()) {
                    dispatcher.requestMessage.addStringFieldValue("pan_last4digits", request.getPan());
                }
                if (request.getAiic() != null && !request.getAiic().isEmpty()) {
                    dispatcher.requestMessage.addStringFieldValue("aiic", request.getAiic());
                }
                if (request.getServiceId() != null && !request.getServiceId().isEmpty()) {
                    dispatcher.requestMessage.addStringFieldValue("service_id", request.getServiceId());
                }
                dispatcher.sendMessageToPos();
            }
        }
        Runnable sendBlock = new PreAuthRequestTask();
        ((PreAuthRequestTask) sendBlock).request = request;
        performOperation("PreAuthorization", "8028", sendBlock, new Runnable() {
            @Override
            public final void run() {
                int resultCode = responseMessage.getIntegerFieldValue("result", 16);
                TransactionResultCode transactionResultCode = MessageDispatcher.toTransactionResultCode(MessageDispatcher.this, resultCode);
                logger.logInfo("received 8028 message with paxMposResult=" + resultCode + " remapped into resultCode=" + transactionResultCode);
                // The result is built straight from the reply, with no end-of-session wait
                // afterwards.
                preAuthorizationResult = MessageDispatcher.buildPreAuthorizationResult(MessageDispatcher.this, transactionResultCode, context);
            }
        }, new Runnable() {
            @Override
            public final void run() {
                preAuthorizationResult = MessageDispatcher.buildNullPreAuthorizationResult(MessageDispatcher.this, TransactionResultCode.RESULT_POS_COMMUNICATION_ERROR, context);
            }
        }, new Runnable() {
            @Override
            public final void run() {
                preAuthorizationResult = MessageDispatcher.buildNullPreAuthorizationResult(MessageDispatcher.this, TransactionResultCode.RESULT_POS_BUSY, context);
            }
        }, 300, false);
        logTransactionResult(this.preAuthorizationResult);
        return this.preAuthorizationResult;
    }

    /**
     * Formats a code as eight uppercase hexadecimal digits.
     */
    public static String formatHexCode(int paxCode) {
        // e.g. 12 becomes 0000000C and -1 becomes FFFFFFFF.
        return String.format("%08X", Integer.valueOf(paxCode));
    }

    @Override
    public String getPosId() {
        return this.posId;
    }

    @Override
    public PosInfo getPosInfo() {
        return this.posInfo;
    }

    @Override
    public String getPosSerialNumber() {
        return this.posSerialNumber;
    }

    @Override
    public String getPosSoftwareVersion() {
        return this.softwareVersion;
    }

    @Override
    public StatusMessageResult getStatusMessageResult() {
        return this.statusMessageResult;
    }

    /**
     * position must be 0 to 4.
     */
    @Override
    public long getTIDAbilitation(int position) {
        return this.counters[position];
    }

    @Override
    public boolean isServiceOperationReceiptPresent() {
        return this.serviceOperationReceiptPresent;
    }

    @Override
    public void setSecurityToken(String authToken) {
        this.securityToken = authToken;
    }

    @Override
    public void setUserID(String userId2) {
        this.userId = userId2;
    }

    @Override
    public void setWlan(Wlan wlan2) {
        this.wlan = wlan2;
    }
}
