package com.velbelio.mpos.connectionlayer;

import android.content.Context;
import com.velbelio.mpos.common.Utility;
import com.velbelio.mpos.paxplugin.PaxMessage;
import com.velbelio.mpos.paxplugin.PaxMessageParser;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

import unnamed.StringAppender;
import unnamed.StringBuilderFactory;

/**
 * Bridges the plugin API to the POS link. Each operation builds a PaxMessage, sends it and hands
 * the reply to callbacks run through performOperation. The outcome is left in a field such as
 * totalsResult or reversalResult and read back once performOperation returns.
 */
public class MessageDispatcher
        implements PosPlugin {
    public ReentrantLock stateLock;
    public PosStatusCode posStatus;
    public TotalsResult totalsResult;
    public ReversalResult reversalResult;
    public String[] terminalIds;
    public PaxD200DeviceIdentifier deviceIdentifier;
    public String deviceAddress;
    public ConnectionErrorCode connectionError;
    public PaxMessage requestMessage;
    public int messageCounter;
    public int timeoutSeconds;
    public PaxMessageParser messageParser;
    public PaxMessage responseMessage;
    public boolean connected;
    public String userId;
    public Condition endSessionCondition;
    public String posSerialNumber;
    public ReentrantLock endSessionLock;
    public Condition dataReceivedCondition;
    public Condition ackCondition;
    public ReentrantLock ackLock;
    public ReentrantLock dataReceivedLock;
    public ReentrantLock tidAbilitationLock;
    public Logger logger = new Logger("ConnectionLayer:MessageDispatcher");
    public ReentrantLock statusLock = new ReentrantLock();
    public long[] counters = {0L, 0L, 0L, 0L, 0L};
    public Context context;

    public final void buildTransactionResult2(TransactionResult result, TransactionResultCode code, RequestContext requestContext) {
        this.logger.logInfo(">>> buildTransactionResult(...)");
        // The serial is also kept in posSerialNumber, and the posId gets a fixed prefix. For
        // example, serial "1234" gives "MPAY-1234".
        this.posSerialNumber = this.responseMessage.getStringFieldValue("posSerialNumber");
        result.setPosId("MPAY-" + this.posSerialNumber);
        this.logger.logInfo("result.getPosId()  -->  " + result.getPosId());
        String terminalId = this.responseMessage.getStringFieldValue("terminalId");
        // An empty terminalId in the reply falls back to the first configured terminal, so
        // terminalIds must hold at least one entry.
        result.setTerminalId(terminalId.isEmpty() ? this.terminalIds[0] : terminalId);
        this.logger.logInfo("result.getTerminalId()  -->  " + result.getTerminalId());
        String transactionId = this.responseMessage.getStringFieldValue("transactionId");
        // An empty transactionId in the reply falls back to the request's own id. For totals that
        // id is "", so the result then carries an empty id.
        result.setTransactionId(transactionId.isEmpty() ? requestContext.transactionId : transactionId);
        this.logger.logInfo("result.getTransactionId()  -->  " + result.getTransactionId());
        result.setTransactionResult(code);
        this.logger.logInfo("result.getTransactionResult()  -->  " + result.getTransactionResult());
        this.logger.logInfo(">>> buildDateTimeForTransactionResult(...)");
        String transactionDateValue = this.responseMessage.getStringFieldValue("transactionDate");
        String transactionTimeValue = this.responseMessage.getStringFieldValue("transactionTime");
        // Used when the reply has no stan. The same six-zero text marks a missing date or time
        // below.
        String defaultStan = "000000";
        // Date and time are taken from the reply only if both are non-empty and neither is
        // "000000". Otherwise both come from the local clock, so the two values always come from
        // the same source.
        if (transactionDateValue.length() > 0 && transactionTimeValue.length() > 0
                && !transactionDateValue.equals("000000") && !transactionTimeValue.equals("000000")) {
            // The reply's date gets a "20" prefix. For example, "240315" becomes "20240315".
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
        result.setStan(!stan.isEmpty() ? stan : defaultStan);
        this.logger.logInfo("result.getStan()  -->  " + result.getStan());
        // Integer fields in the reply are parsed in base 10 here, unlike "result", which the
        // operation callbacks read in base 16.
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
            // Normalised to three digits. Any other code, including an empty one, is passed
            // through unchanged.
            result.setActionCode("000");
        } else {
            result.setActionCode(actionCode);
        }
        this.logger.logInfo("result.getActionCode()  -->  " + result.getActionCode());
    }

    /**
     * getHoldCount counts only the current thread's holds. Skipping the second lock keeps the
     * count at one, so the single unlock in the completion callbacks fully releases it. If another
     * thread holds the lock, this call blocks until it is freed.
     */
    public final void lockEndSession() {
        if (this.endSessionLock.getHoldCount() > 0) {
            this.logger.logInfo("do not lock already locked endSessionLock");
            return;
        }
        this.endSessionLock.lock();
    }

    /**
     * Tolerates a null statusLock. It unlocks only when this thread holds the lock, which avoids
     * IllegalMonitorStateException.
     */
    public final PosStatusCode getPosStatus2() {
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
     * Writes a hex dump with 16 bytes per line, each byte as its high then low nibble. A 20-byte
     * array gives one line of 16 bytes and one of 4, after the length header.
     */
    public final void logBytes(String paramString, byte[] paramArrayOfByte) {
        StringBuffer stringBuffer = new StringBuffer();

        stringBuffer.append(StringAppender.append(paramString, ": byteArrayLength: ").append(paramArrayOfByte.length).toString());
        for (int i = 0; i < paramArrayOfByte.length; i++) {
            if (i % 16 == 0) {
                stringBuffer.append('\n');
            }

            stringBuffer.append(Utility.byteToHighNibble(paramArrayOfByte[i]));
            stringBuffer.append(Utility.byteToLowNibble(paramArrayOfByte[i]));
        }
        this.logger.logDebug(stringBuffer.toString());
    }

    public final void logTransactionResult(TransactionResult paramTransactionResult) {
        String str = "";
        StringBuilder stringBuilder = new StringBuilder(StringAppender.append(StringAppender.append(StringAppender.append(StringAppender.append(StringAppender.append(StringAppender.append(StringAppender.append("", "operationType: ").append(paramTransactionResult.getOperationType()).append("\n").toString(), "posId: ").append(paramTransactionResult.getPosId()).append('\n').toString(), "terminalId: ").append(paramTransactionResult.getTerminalId()).append('\n').toString(), "transactionId: ").append(paramTransactionResult.getTransactionId()).append('\n').toString(), "transactionResult: ").append(paramTransactionResult.getTransactionResult()).append('\n').toString(), "stan: ").append(paramTransactionResult.getStan()).append('\n').toString(), "transactionDate: ").append(paramTransactionResult.getTransactionDate()).append('\n').toString());

        stringBuilder.append("transactionTime: ");
        stringBuilder.append(paramTransactionResult.getTransactionTime());
        stringBuilder.append("\n");
        if (paramTransactionResult.getOperationType() != OperationType.OPERATION_TYPE_PAYMENT && paramTransactionResult.getOperationType() != OperationType.OPERATION_TYPE_REVERSAL) {

            paramTransactionResult.getOperationType();
        }
        this.logger.logDebug("transactionResult:\n" + stringBuilder.toString());
        if (paramTransactionResult.isReceiptPresent()) {

            Receipt receipt = paramTransactionResult.getReceipt();
            // Receipt rows are numbered from 1 up to getNumReceiptRows inclusive.
            for (int i = 1; i <= receipt.getNumReceiptRows(); i++) {

                ReceiptRow receiptRow = receipt.getReceiptRowByRowNumber(i);
                // Each row is appended to the text built so far. The row is tagged with its
                // attribute bits: 0x1 gives D, 0x2 gives C and 0x4 gives S. For example, attribute
                // 5 gives "[DS]".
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
    public String getTerminalId(int paramInt) {
        // paramInt must be a valid index into terminalIds. Otherwise
        // ArrayIndexOutOfBoundsException is thrown.
        return this.terminalIds[paramInt];
    }

    @Override
    public TotalsResult totals(final int paramOptype) {

        // Totals have no transaction id of their own, so the fallback in buildTransactionResult2
        // yields "".
        final RequestContext requestContext = new RequestContext();
        requestContext.transactionId = "";


        // The four callbacks, in order, send the request, handle the 8011 reply, handle a
        // communication error and handle a busy POS. Every path except the send one writes
        // totalsResult and releases endSessionLock if this thread holds it.
        performOperation("Totals", "8011", new Runnable() {
                    @Override
                    public final void run() {
                        // Taken before sending, so the reply handler can wait on
                        // endSessionCondition and later release the lock.
                        MessageDispatcher.this.lockEndSession();
                        MessageDispatcher.this.requestMessage = new PaxMessage();
                        MessageDispatcher.this.writeHeader(17);
                        // Unlike reversePayment, terminalId and userId are added without a null
                        // check.
                        MessageDispatcher.this.requestMessage.addStringFieldValue("terminalId", MessageDispatcher.this.terminalIds[0]);
                        MessageDispatcher.this.requestMessage.addStringFieldValue("userId", MessageDispatcher.this.userId);
                        MessageDispatcher.this.requestMessage.addIntegerFieldValue("optype", paramOptype, 10);
                        MessageDispatcher.this.sendMessageToPos2();
                    }
                },
                new Runnable() {
                    @Override
                    public final void run() {

                        // The result code is read in base 16. For example, "10" gives 16.
                        int paxMposResponseCode = MessageDispatcher.this.responseMessage.getIntegerFieldValue("result", 16);
                        TransactionResultCode resCode = MessageDispatcher.toTransactionResultCode(MessageDispatcher.this, paxMposResponseCode);
                        MessageDispatcher.this.logger.logInfo("received 8011 message with paxMposResult=" + paxMposResponseCode + " remapped into resultCode=" + resCode);

                        TotalsResult totalsResult = new TotalsResult();
                        MessageDispatcher.this.buildTransactionResult2(totalsResult, resCode, requestContext);

                        // Detailed totals are filled in only when the POS reports the operation as
                        // performed. Other outcomes keep just the common fields.
                        if (totalsResult.getTransactionResult() == TransactionResultCode.RESULT_TRANSACTION_PERFORMED) {

                            totalsResult.setRemoteTotals(MessageDispatcher.this.responseMessage.getStringFieldValue(TlvTags.TOTALS_REMOTE_TAG.getFieldName()));
                            totalsResult.setLocalTotals(MessageDispatcher.this.responseMessage.getStringFieldValue(TlvTags.TOTALS_LOCAL_TAG.getFieldName()));
                            totalsResult.setOptype(MessageDispatcher.this.responseMessage.getIntegerFieldValue(TlvTags.TOTALS_TYPE_TAG.getFieldName(), 10));
                            totalsResult.setTotalsResult(MessageDispatcher.this.responseMessage.getIntegerFieldValue(TlvTags.TOTALS_RESULT_TAG.getFieldName(), 10));

                            // With optype 3 and a totals result of 0, the local totals are
                            // replaced by the remote ones.
                            if (totalsResult.getOptype() == 3 && totalsResult.getTotalsResult() == 0) {

                                totalsResult.setLocalTotals(totalsResult.getRemoteTotals());
                            }

                            // Per-acquirer entries are keyed by their index as a string: "0", "1",
                            // and so on. A count of zero or less adds no entries.
                            int numAcquirers = MessageDispatcher.this.responseMessage.getIntegerFieldValue("acquirerNumber", 10);

                            totalsResult.setAcquirerNumber(numAcquirers);
                            totalsResult.setGlobalTotalSignAcquirers(MessageDispatcher.this.responseMessage.getIntegerFieldValue("globalTotalSig", 10));
                            totalsResult.setGlobalTotalAcquirers(MessageDispatcher.this.responseMessage.getIntegerFieldValue("globalTotal", 10));
                            totalsResult.setGlobalSignToNotify(MessageDispatcher.this.responseMessage.getIntegerFieldValue("globalTotalNotifySig", 10));
                            totalsResult.setGlobalToNotify(MessageDispatcher.this.responseMessage.getIntegerFieldValue("globalTotalNotify", 10));

                            for (int i = 0; i < numAcquirers; i++) {

                                // initAcquirerStruct must come before the setters, and
                                // addAcquirerStructInList after them. Each entry is filled in a
                                // fresh struct and then appended.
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

                        // The result is completed and published before waiting for the end-session
                        // message, so a timeout there does not lose it.
                        MessageDispatcher.this.completeTransactionResult(totalsResult, true);
                        MessageDispatcher.this.totalsResult = totalsResult;

                        try {

                            // Waits up to 10 seconds. On timeout the wait is only logged and the
                            // result already stored is still returned.
                            if (!MessageDispatcher.this.endSessionCondition.await(10L, TimeUnit.SECONDS)) {
                                MessageDispatcher.this.logger.logError("timeout waiting end session message 0017: closing connection");
                            }
                        } catch (InterruptedException e) {

                            e.printStackTrace();
                            MessageDispatcher.this.logger.logError("error waiting for end session message 0017: " + e.getMessage());
                        }

                        // The lock is released only if this thread holds it, which avoids
                        // IllegalMonitorStateException.
                        if (MessageDispatcher.this.endSessionLock.isHeldByCurrentThread()) {

                            MessageDispatcher.this.endSessionLock.unlock();
                        }
                    }

                },
                new Runnable() {
                    @Override
                    public final void run() {
                        TotalsResult totalsResult = new TotalsResult();
                        MessageDispatcher.this.buildNullTransactionResult2(totalsResult, TransactionResultCode.RESULT_POS_COMMUNICATION_ERROR, requestContext);
                        // An optype of -1 marks a totals result that carries no data from the POS.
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
                        MessageDispatcher.this.buildNullTransactionResult2(totalsResult, TransactionResultCode.RESULT_POS_BUSY, requestContext);
                        totalsResult.setOptype(-1);
                        MessageDispatcher.this.totalsResult = totalsResult;

                        if (MessageDispatcher.this.endSessionLock.isHeldByCurrentThread()) {
                            MessageDispatcher.this.endSessionLock.unlock();
                        }
                    }
                }, 300, false);


        // Reads back the field set by one of the three completion callbacks. If none ran during
        // this call, the value from an earlier call, or null, is logged and returned.
        logTransactionResult(this.totalsResult);
        return this.totalsResult;
    }

    @Override
    public ReversalResult reversePayment(final int paramInt, final String paramString, final RetroactiveReversalInputData retroactiveReversalInputData, final String paramString2, final String paramString3) {

        final RequestContext requestContext = new RequestContext();
        // The caller's transaction id becomes the fallback used when the reply carries none.
        requestContext.transactionId = paramString;

        performOperation("reverse", "8007", new Runnable() {
                    @Override
                    public final void run() {
                        // Taken before sending, as in totals, so the reply handler can wait on
                        // endSessionCondition and then unlock.
                        MessageDispatcher.this.lockEndSession();
                        MessageDispatcher dispatcher = MessageDispatcher.this;
                        dispatcher.logger.logDebug("sendReverseRequestToPos (" + paramInt + ", {" + paramString + "}, retroactiveReversalInputData)");
                        dispatcher.logger.logDebug("reverseOpOptions  ");
                        dispatcher.requestMessage = new PaxMessage();
                        dispatcher.writeHeader(7);
                        String currentUserId = dispatcher.userId;
                        // userId, terminalId and transactionId are each omitted from the request
                        // when null.
                        if (currentUserId != null) {
                            dispatcher.requestMessage.addStringFieldValue("userId", currentUserId);
                        }
                        dispatcher.logger.logDebug("bufferedTerminalIds[0]  == " + dispatcher.terminalIds[0]);
                        String terminalId = dispatcher.terminalIds[0];
                        if (terminalId != null) {
                            dispatcher.requestMessage.addStringFieldValue("terminalId", terminalId);
                        }
                        if (paramString != null) {
                            dispatcher.requestMessage.addStringFieldValue("transactionId", paramString);
                        }
                        dispatcher.logger.logDebug("sendReverseRequestToPos  == " + paramInt);
                        // For paramInt 2, retroactiveReversalInputData must be non-null. Its
                        // optional fields are added only when non-null.
                        if (paramInt == 2) {
                            // A non-empty preauth code sends reversalType 2 together with the
                            // code. A null code sends reversalType 1. A non-null but empty code
                            // sends no reversalType at all.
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
                        if (paramInt == 3) {
                            // paramInt 3 sends the value 0 and paramInt 4 sends 1. Other values
                            // add no such field.
                            dispatcher.requestMessage.addIntegerFieldValue("tag9F8656_data", 0, 10);
                        }
                        if (paramInt == 4) {
                            dispatcher.requestMessage.addIntegerFieldValue("tag9F8656_data", 1, 10);
                        }

                        // Fields 47 and 48 are sent only when non-null and non-empty.
                        if (paramString2 != null && !paramString2.isEmpty()) {
                            dispatcher.requestMessage.addStringFieldValue("retroactive_addDataField47", paramString2);
                        }

                        if (paramString3 != null && !paramString3.isEmpty()) {
                            dispatcher.requestMessage.addStringFieldValue("retroactive_addDataField48", paramString3);
                        }
                        dispatcher.sendMessageToPos2();
                    }
                },
                new Runnable() {
                    @Override
                    public final void run() {

                        // The result code is read in base 16, as for totals.
                        int i = MessageDispatcher.this.responseMessage.getIntegerFieldValue("result", 16);
                        TransactionResultCode resCode = MessageDispatcher.toTransactionResultCode(MessageDispatcher.this, i);
                        MessageDispatcher.this.logger.logInfo("received 8007 message with paxMposResult=" + i + " remapped into resultCode=" + resCode);

                        MessageDispatcher.this.reversalResult = MessageDispatcher.buildReversalResult(
                                MessageDispatcher.this,
                                resCode,
                                requestContext);

                        try {

                            // Waits up to 10 seconds for the end-session message. A timeout is
                            // only logged and the reversal result stays as set.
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

        // Reads back the field set by one of the completion callbacks, as in totals.
        logTransactionResult(this.reversalResult);

        return this.reversalResult;
    }

    /**
     * Carries the request's transaction id into the result builders, which use it when the reply's
     * transactionId is empty.
     */
    public final class RequestContext {
        public String transactionId;
    }

}
