package com.velbelio.mpos.connectionlayer;
import com.velbelio.mpos.paxplugin.PaxMessage;
import com.velbelio.mpos.paxplugin.PaxMessageParser;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

import unnamed.StringBuilderFactory;

public class MessageDispatcher implements PosPlugin {
    public ReentrantLock stateLock;
    public PaymentResult paymentResult;
    public PreAuthorizationResult preAuthorizationResult;
    public String posId;
    public String posSoftwareVersion;
    public PosInfo posInfo;
    public int transactionAmount;
    public PaxD200DeviceIdentifier deviceIdentifier;
    public String securityToken;
    public boolean serviceOperationReceiptPresent;
    public PaxMessage requestMessage;
    public PaxMessage pendingMessage;
    public int messageNumber;
    public StatusMessageResult statusMessageResult;
    public PaxMessageParser messageParser;
    public PaxMessage responseMessage;
    public boolean connected2;
    public String userId;
    public Condition endSessionCondition;
    public String posSerialNumber;
    public ReentrantLock endSessionLock;
    public ReentrantLock ackLock;
    public Condition ackCondition;
    public ReentrantLock tidAbilitationLock;
    public Logger logger = new Logger("ConnectionLayer:MessageDispatcher");
    public Wlan wlan = new Wlan();
    public long[] counters = {0L, 0L, 0L, 0L, 0L};

    @Override
    public PaymentResult payment(PaymentInputData request) {
        // The context is created per call so the response, timeout and busy callbacks build their
        // results with this request's transaction id.
        final RequestContext context = new RequestContext();
        context.transactionId = request.getIdTrx();
        // The amount is kept on the shared instance rather than in the per-call context. A later
        // call overwrites it.
        this.transactionAmount = request.getPaymentAmount();
        // Builds and sends the payment request message to the POS
        final class PaymentRequestTask implements Runnable {
            public PaymentInputData request;

            @Override
            public final void run() {
                MessageDispatcher.this.prepareForRequest();
                MessageDispatcher dispatcher = MessageDispatcher.this;
                dispatcher.logger.logInfo(">>> sendPaymentRequestToPos(PaymentInputData paymentInputData)");
                dispatcher.requestMessage = new PaxMessage();
                dispatcher.writeHeader(5);
                dispatcher.requestMessage.addStringFieldValue("terminalId", request.getTerminalId());
                dispatcher.requestMessage.addStringFieldValue("userId", dispatcher.userId);
                dispatcher.requestMessage.addStringFieldValue("transactionId", request.getIdTrx());
                // Optional fields are added only when non-null. Fields 47 and 48 are still sent
                // when empty, unlike the pre-authorization fields guarded by isEmpty().
                if (request.getPayTechFilter() != null) {
                    dispatcher.requestMessage.addStringFieldValue("technologyBitmap", request.getPayTechFilter());
                }
                dispatcher.requestMessage.addIntegerFieldValue("paymentAmount", request.getPaymentAmount(), 10);
                dispatcher.requestMessage.addIntegerFieldValue("cashbackAmount", request.getCashbackAmount(), 10);
                dispatcher.requestMessage.addIntegerFieldValue("tipAmount", request.getTipAmount(), 10);
                // A null or empty currency falls back to the fixed code "978", so the currency
                // field is always present.
                if (request.getCurrency() != null) {
                    if (!request.getCurrency().isEmpty()) {
                        dispatcher.requestMessage.addStringFieldValue("currency", request.getCurrency());
                    } else {
                        dispatcher.requestMessage.addStringFieldValue("currency", "978");
                    }
                } else {
                    dispatcher.requestMessage.addStringFieldValue("currency", "978");
                }
                if (request.getAddDataField47() != null) {
                    dispatcher.requestMessage.addStringFieldValue("field47AddData", request.getAddDataField47());
                }
                if (request.getAddDataField48() != null) {
                    dispatcher.requestMessage.addStringFieldValue("field48AddData", request.getAddDataField48());
                }
                dispatcher.sendMessageToPos2();
            }
        }
        Runnable sendBlock = new PaymentRequestTask();
        ((PaymentRequestTask) sendBlock).request = request;
        // The payment runs as a named operation expecting response 8005. Its callbacks are, in
        // order: the send block, the response handler, the timeout handler and the failed-lock
        // handler, as their log texts show. Each callback writes paymentResult, and that field is
        // what the method returns.
        performOperation("pay", "8005", sendBlock, new Runnable() {
            @Override
            public final void run() {
                // The "result" field is parsed in radix 16, while the amounts are written in radix
                // 10. A hex result code is therefore what goes through toTransactionResultCode.
                int resultCode = responseMessage.getIntegerFieldValue("result", 16);
                TransactionResultCode transactionResultCode = MessageDispatcher.toTransactionResultCode(MessageDispatcher.this, resultCode);
                logger.logInfo("received 8005 message with paxMposResult=" + resultCode + " remapped into resultCode=" + transactionResultCode);
                paymentResult = MessageDispatcher.buildPaymentResult2(MessageDispatcher.this, transactionResultCode, context);
                try {
                    // Condition.await needs endSessionLock held by this thread or it throws
                    // IllegalMonitorStateException. It waits up to 10 seconds for the end-session
                    // message 0017. A timeout is only logged, and the payment result built above
                    // is still returned.
                    boolean signaled = endSessionCondition.await(10, TimeUnit.SECONDS);
                    if (!signaled) {
                        logger.logError("timeout waiting end session message 0017: closing connection");
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    logger.logError(StringBuilderFactory.newBuilder("error waiting for end session message 0017: ")
                            .append(e.getMessage()).toString());
                }
                // The unlock is guarded because ReentrantLock.unlock throws
                // IllegalMonitorStateException when this thread does not hold the lock. The same
                // guard is repeated in the timeout and failed-lock blocks, so each path releases
                // the lock at most once.
                if (endSessionLock.isHeldByCurrentThread()) {
                    endSessionLock.unlock();
                }
            }
        }, new Runnable() {
            @Override
            public final void run() {
                MessageDispatcher.this.logger.logError("timeoutBlock");
                paymentResult = MessageDispatcher.buildNullPaymentResult2(MessageDispatcher.this, TransactionResultCode.RESULT_POS_COMMUNICATION_ERROR, context);
                if (endSessionLock.isHeldByCurrentThread()) {
                    endSessionLock.unlock();
                }
            }
        }, new Runnable() {
            @Override
            public final void run() {
                MessageDispatcher.this.logger.logError("failedLockBlock");
                paymentResult = MessageDispatcher.buildNullPaymentResult2(MessageDispatcher.this, TransactionResultCode.RESULT_POS_BUSY, context);
                if (endSessionLock.isHeldByCurrentThread()) {
                    endSessionLock.unlock();
                }
            }
        }, 300, false);
        logTransactionResult(this.paymentResult);
        return this.paymentResult;
    }

    @Override
    public PreAuthorizationResult preAuthorization(PreAuthInputDataCustom request) {
        final RequestContext context = new RequestContext();
        context.transactionId = request.getIdTrx();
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
                // preauth_code, pan_last4digits, aiic and service_id are left out when null or
                // empty. The pan value is passed exactly as given.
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
                dispatcher.sendMessageToPos2();
            }
        }
        Runnable sendBlock = new PreAuthRequestTask();
        ((PreAuthRequestTask) sendBlock).request = request;
        // Pre-authorization expects response 8028. Unlike payment, none of its callbacks waits for
        // end session or touches endSessionLock.
        performOperation("PreAuthorization", "8028", sendBlock, new Runnable() {
            @Override
            public final void run() {
                int resultCode = responseMessage.getIntegerFieldValue("result", 16);
                TransactionResultCode transactionResultCode = MessageDispatcher.toTransactionResultCode(MessageDispatcher.this, resultCode);
                logger.logInfo("received 8028 message with paxMposResult=" + resultCode + " remapped into resultCode=" + transactionResultCode);
                preAuthorizationResult = MessageDispatcher.buildPreAuthorizationResult2(MessageDispatcher.this, transactionResultCode, context);
            }
        }, new Runnable() {
            @Override
            public final void run() {
                // On timeout the result carries RESULT_POS_COMMUNICATION_ERROR. When the lock
                // cannot be taken, the failed-lock block sets RESULT_POS_BUSY instead.
                preAuthorizationResult = MessageDispatcher.buildNullPreAuthorizationResult(MessageDispatcher.this, TransactionResultCode.RESULT_POS_COMMUNICATION_ERROR, context);
            }
        }, new Runnable() {
            @Override
            public final void run() {
                preAuthorizationResult = MessageDispatcher.buildNullPreAuthorizationResult(MessageDispatcher.this, TransactionResultCode.RESULT_POS_BUSY, context);
            }
        }, 300, false);
        // The result is logged before returning. It holds whatever the callback that ran assigned.
        logTransactionResult(this.preAuthorizationResult);
        return this.preAuthorizationResult;
    }

    /**
     * Formats a code as eight uppercase hexadecimal digits.
     */
    public static String formatHexCode(int paxCode) {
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
        return this.posSoftwareVersion;
    }

    @Override
    public StatusMessageResult getStatusMessageResult() {
        return this.statusMessageResult;
    }

    @Override
    public long getTIDAbilitation(int position) {
        // counters has five slots, so position must be 0 to 4. Any other value throws
        // ArrayIndexOutOfBoundsException.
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

    /**
     * Holds the transaction id of the request in progress.
     */
    public final class RequestContext {
        public String transactionId;
    }
}
