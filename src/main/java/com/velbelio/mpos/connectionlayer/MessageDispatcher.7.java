package com.velbelio.mpos.connectionlayer;

import com.velbelio.mpos.common.Buffer;
import com.velbelio.mpos.connectionlayer.listeners.MyCustomObjectListener;
import com.velbelio.mpos.paxplugin.PaxMessage;
import com.velbelio.mpos.paxplugin.PaxMessageBuilder;
import com.velbelio.mpos.paxplugin.PaxMessageParser;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Runs one terminal operation at a time over the POS connection. Each public operation builds a
 * send runnable and three outcome runnables (response, timeout, no connection) and stores its
 * result in a field that the method then returns. Those result fields are shared, so the value
 * returned is whatever the last outcome runnable wrote.
 */
public class MessageDispatcher implements PosPlugin {
    public ReentrantLock bluetoothLock;
    public ReentrantLock posSoftwareUpdateBlockLock;
    public PosStatusCode posStatus;
    public PosStatusCode[] posStatusCodes;
    public MyCustomObjectListener listener;
    public RefundResult refundResult;
    public RebootResult rebootResult;
    public ReversalInfoResult reversalInfoResult;
    public int activeTidIndex;
    public PaxD200DeviceIdentifier deviceIdentifier;
    public boolean operationInProgress;
    public String deviceAddress;
    public ConnectionErrorCode connectionError;
    public long lastActivityTime;
    public int imgBytesSent;
    public InputStream imageInputStream;
    public PaxMessage requestMessage;
    public PaxMessage statusMessage;
    public int messageCounter;
    public PaxMessageBuilder messageBuilder;
    public PaxMessageParser messageParser;
    public PaxMessage responseMessage;
    public boolean ackExpected;
    public String userId;
    public Condition endSessionCondition; //wait end session message (0017)
    public ReentrantLock endSessionLock;
    public boolean posSoftwareUpdatePaused;
    public ReentrantLock ackLock;
    public boolean posSoftwareUpdateAborted;
    public Condition ackCondition; //wait ack message
    public ReentrantLock connectionLock; //lock performing operations (allow one operation at a time)
    public Condition connectionCondition; //wait response operation
    public ReentrantLock sessionLock;
    public SendFileToTerminalResult sendFileResult;
    public FileSendRequest fileSendRequest;
    public ReentrantLock tidAbilitationLock;
    public Logger logger = new Logger("ConnectionLayer:MessageDispatcher");
    public ReentrantLock statusLock = new ReentrantLock();
    public long[] counters = {0L, 0L, 0L, 0L, 0L};
    public long pendingTimeout = 0L;
    public int errorCount = 0;

    private static final String CURRENCY_EUR = "978";

    /**
     * Carries the transaction id of a request into its result builders.
     */
    public final class RequestContext {
        public String transactionId;
    }

    @Override
    public RebootResult reboot(final String optypeBitmap) {
        final RequestContext requestContext = new RequestContext();
        // Reboot has no transaction of its own, so the result carries an empty transaction id.
        requestContext.transactionId = "";
        final Runnable sendRebootRequestRunnable = new Runnable() {
            @Override
            public void run() {
                // A new requestMessage is built for each send. writeHeader(31) below is 0x1F, the
                // low byte of the 801F reply code.
                requestMessage = new PaxMessage();
                // operation code answered by the 801F message
                writeHeader(31);
                requestMessage.addStringFieldValue("userId", userId);
                requestMessage.addStringFieldValue("optypeBitmap", optypeBitmap);
                sendMessageToPos2();
            }
        };
        final Runnable responseReceivedRunnable = new Runnable() {
            @Override
            public void run() {
                final int mposResult = responseMessage.getIntegerFieldValue("result", 16);
                final TransactionResultCode transactionResultCode = toTransactionResultCode(MessageDispatcher.this, mposResult);
                logger.logInfo("received 801F message with paxMposResult=" + mposResult + " remapped into resultCode=" + transactionResultCode);

                RebootResult result = new RebootResult();
                buildTransactionResult2(result, transactionResultCode, requestContext);
                // setResult codes: 0 means the terminal performed the reboot, 1 means it answered
                // with another result, and -1 means no answer or busy. On success the POS status
                // is queried again.
                if (result.getTransactionResult() == TransactionResultCode.RESULT_TRANSACTION_PERFORMED) {
                    getPosStatus();
                    result.setResult(0);
                } else {
                    result.setResult(1);
                }
                // Must run while responseMessage still holds the 801F reply, because the receipt
                // is read from it.
                buildReceiptFor(result, true);
                rebootResult = result;
            }
        };

        final Runnable timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                RebootResult result = new RebootResult();
                buildNullTransactionResult2(result, TransactionResultCode.RESULT_POS_COMMUNICATION_ERROR, requestContext);
                result.setResult(-1);
                rebootResult = result;
            }
        };

        final Runnable noConnectionRunnable = new Runnable() {
            @Override
            public void run() {
                RebootResult result = new RebootResult();
                buildNullTransactionResult2(result, TransactionResultCode.RESULT_POS_BUSY, requestContext);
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
        this.activeTidIndex = amount;
        final Runnable sendRefundRequestRunnable = new Runnable() {
            @Override
            public void run() {
                // endSessionLock is taken before sending so that the response runnable can wait
                // for the 0017 end-session message.
                lockEndSession();
                requestMessage = new PaxMessage();
                // operation code answered by the 8029 message
                writeHeader(41);
                requestMessage.addStringFieldValue("terminalId", terminalId);
                requestMessage.addStringFieldValue("userId", userId);
                requestMessage.addStringFieldValue("transactionId", transactionId);
                requestMessage.addIntegerFieldValue("amount", amount, 10);
                // 978 is the ISO 4217 numeric code for the euro; the amount is sent in decimal.
                requestMessage.addStringFieldValue("currency", CURRENCY_EUR);
                sendMessageToPos2();
            }
        };
        final Runnable responseReceivedRunnable = new Runnable() {
            @Override
            public void run() {
                final int mposResult = responseMessage.getIntegerFieldValue("result", 16);
                final TransactionResultCode transactionResultCode = toTransactionResultCode(MessageDispatcher.this, mposResult);
                logger.logInfo("received 8029 message with paxMposResult=" + mposResult + " remapped into resultCode=" + transactionResultCode);

                refundResult = buildRefundResult2(MessageDispatcher.this, transactionResultCode, requestContext);
                try {
                    // Waits at most 10 seconds for message 0017. On timeout only an error is
                    // logged and the refund result built above is kept.
                    if (!endSessionCondition.await(10L, TimeUnit.SECONDS)) {
                        logger.logError("timeout waiting end session message 0017: closing connection");
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    logger.logError("error waiting for end session message 0017: " + e.getMessage());
                }
                // The outcome runnables unlock only when this thread holds the lock, since the
                // send step that takes it may not have run on this thread.
                if (endSessionLock.isHeldByCurrentThread()) {
                    endSessionLock.unlock();
                }
            }
        };

        final Runnable timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                refundResult = buildNullRefundResult(MessageDispatcher.this, TransactionResultCode.RESULT_POS_COMMUNICATION_ERROR, requestContext);
                // The same conditional release applies on timeout, so the lock is never left held
                // by the thread that took it.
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

    @Override
    public int resumePosSoftwareUpdate() {
        logger.logDebug("resumePosSoftwareUpdate()");
        // Resuming applies only after an abort; otherwise the method returns 0 and changes
        // nothing.
        if (!posSoftwareUpdateAborted) {
            logger.logDebug("resumePosSoftwareUpdate not applied");
            return 0;
        }
        // Both flags are cleared before sending, because sendNextUpdateKitFileDataBlock skips
        // sending while posSoftwareUpdatePaused is true.
        posSoftwareUpdatePaused = false;
        posSoftwareUpdateAborted = false;
        logger.logInfo("posSoftwareUpdateBlockLock.lock()");
        // This lock is taken here and is still held when the method returns; a matching unlock
        // must happen elsewhere.
        posSoftwareUpdateBlockLock.lock();
        sendNextUpdateKitFileDataBlock();
        // 1 tells the caller that the update was resumed and the next block was sent.
        return 1;
    }

    @Override
    public ReversalInfoResult reversalInfoReq(final String terminalId) {
        logger.logInfo("Access Method Log:  reversalInfoReq()");
        final Runnable sendReversalInfoRequestRunnable = new Runnable() {
            @Override
            public void run() {
                // Same end-session handshake as refund: the lock is taken before sending and
                // released by whichever outcome runnable runs.
                lockEndSession();
                requestMessage = new PaxMessage();
                // operation code answered by the 801B message
                writeHeader(27);
                requestMessage.addStringFieldValue("userId", userId);
                requestMessage.addStringFieldValue("terminalId", terminalId);
                sendMessageToPos2();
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
                result.setTransactionResult(transactionResultCode);
                // Every reply field is copied as sent by the terminal; amount is parsed in
                // decimal, unlike result, which is parsed in hex.
                result.setTerminalId(responseMessage.getStringFieldValue("terminalId"));
                result.setTransactionDate(responseMessage.getStringFieldValue("transactionDate"));
                result.setTransactionTime(responseMessage.getStringFieldValue("transactionTime"));
                result.setAmount(responseMessage.getIntegerFieldValue("amount", 10));
                result.setEmvApplicationId(responseMessage.getStringFieldValue("aid"));
                result.setStan(responseMessage.getStringFieldValue("stan"));
                reversalInfoResult = result;
                try {
                    // Waits at most 10 seconds for message 0017. On timeout the reversal info
                    // already stored is still returned.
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
                // The timeout and no-connection paths take no transaction context, unlike refund.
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

    @Override
    @Deprecated
    public ReversalResult reversePayment(String terminalId, String transactionId) {
        return reversePayment(1, transactionId, null, null, null);
    }

    public final void buildReceiptFor(TransactionResult result, boolean includeOrderData) {
        logger.logInfo("buildReceiptFor");
        logger.logDebug("operationResponseMessage.getIntegerFieldValue(\"receiptNumRows\", 10)  -->  "
                + responseMessage.getIntegerFieldValue("receiptNumRows", 10));
        // A receipt is attached only when the reply reports at least one row. Otherwise it is set
        // to null explicitly, so no earlier receipt stays on the result.
        if (responseMessage.getIntegerFieldValue("receiptNumRows", 10) > 0) {
            result.setReceipt(buildReceipt(includeOrderData));
        } else {
            result.setReceipt(null);
        }
    }

    @Override
    public SendFileToTerminalResult sendFileToTerminal(final FileSendRequest fileSendRequest) {
        logger.logInfo("sendFileToTerminal(...)");
        this.fileSendRequest = fileSendRequest;
        // init binds the request into the anonymous class, because the runnable is run again for
        // every packet.
        final Runnable sendRequestRunnable = new Runnable() {
            private FileSendRequest fileSendRequest = null;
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
                // fileOwner is sent only when it is non-null and non-empty.
                if (fileSendRequest.getFileOwner() != null && fileSendRequest.getFileOwner().length() > 0) {
                    requestMessage.addStringFieldValue("fileOwner", fileSendRequest.getFileOwner());
                }
                requestMessage.addIntegerFieldValue("fastMode", fileSendRequest.isFastMode() ? 1 : 0, 10);
                FileSendRequestPacket packet = fileSendRequest.getNextPacket();
                // When getNextPacket returns null, no message is sent for this pass.
                if (packet != null) {
                    requestMessage.addIntegerFieldValue("fileOffset", packet.getOffset(), 10);
                    requestMessage.addBinaryFieldValue("fileData", packet.getData());
                    requestMessage.addIntegerFieldValue("lastPacket", packet.isLast() ? 1 : 0, 10);
                    sendMessageToPos2();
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
        // Disconnected and busy both end as RESULT_POS_BUSY without taking connectionLock, so
        // these paths have nothing to unlock.
        if (getPosStatus2() == PosStatusCode.POS_STATUS_DISCONNECTED) {
            logger.logError("Pos not connected starting sendFileToTerminal operation");
            notConnectedRunnable.run();
        } else if (getPosStatus2() == PosStatusCode.POS_STATUS_OPERATION_IN_PROGRESS) {
            // do not perform operation, fail immediately
            logger.logError("cannot perform sendFileToTerminal while another operation is in progress");
            notConnectedRunnable.run();
        } else {
            // connectionLock is held for the whole transfer, including every wait below, so no
            // other operation can start until the last 8033 response or a failure.
            connectionLock.lock();
            operationInProgress = true;
            boolean continueWaiting = true;
            // In fast mode a 50 ms silence after a packet is normal and the next packet follows.
            // In normal mode each packet waits up to 3 s for its 8033 reply.
            int receiveLoopTimeout = fileSendRequest.isFastMode() ? 50 : 3000;
            while (continueWaiting) {
                fileSendRequest.prepareNextPacket();
                boolean ackReceived = sendMessageAndWaitForAcknowledge("sendFileToTerminal", sendRequestRunnable);
                if (ackReceived) {
                    if (fileSendRequest.isLastPacket()) {
                        logger.logInfo("All file data sent, wait for response");
                        // After the last packet the terminal may take up to 300000 ms (5 minutes)
                        // to report the result of the whole file.
                        receiveLoopTimeout = 300000;
                    }
                    boolean responseReceived = false;
                    try {
                        // An interrupt leaves responseReceived false, so it is treated like a
                        // timeout.
                        responseReceived = connectionCondition.await(receiveLoopTimeout, TimeUnit.MILLISECONDS);
                    } catch (InterruptedException e) {
                        logger.logInfo("operationCompletedCondition.await() interrupted -> " + e.getMessage());
                    }
                    if (responseReceived) {
                        logger.logInfo("A msg is received (to be checked if it is the correct response msg)");

                        String state1 = responseMessage.getStringFieldValue("messageType");
                        int state2 = responseMessage.getIntegerFieldValue("result", 10);

                        // verify that message is response to send file message
                        if (!state1.equals("8033")) {
                            logger.logInfo("Received unexpected message " + state1 + " wait again");
                            continue;
                        }

                        // In fast mode any 8033 ends the transfer, even one arriving before the
                        // last packet.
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
                                responseReceivedRunnable.run();
                            } else if (state2 != 0) {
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
                        // In fast mode a missing reply means the next packet should be sent. In
                        // normal mode it stops the download with RESULT_POS_COMMUNICATION_ERROR.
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
                    // Without an ACK the state on the terminal is unknown, so no 8033 is awaited
                    // and the loop ends.
                    logger.logError("Not received ACK to send file data, do not wait for 8033");
                    // stop operation, we don't know what happened on pos
                    notReceivedRunnable.run();
                    operationInProgress = false;
                    break;
                }
            }
            // Reached after both the normal end and the break, so the flag is always cleared and
            // the lock released once the lock has been taken.
            operationInProgress = false;
            connectionLock.unlock();
        }
        return sendFileResult;
    }

    public void sendNextUpdateKitFileDataBlock() {
        logger.logInfo("sendNextUpdateKitFileDataBlock()");
        if (posSoftwareUpdatePaused) {
            logger.logInfo("sendNextUpdateKitFileDataBlock():  posSoftwareUpdatePaused!");
        } else {
            try {
                // Blocks are 1024 * 9 = 9216 bytes; every block except the final one is exactly
                // this size.
                final int blockSize = 1024 * 9;
                byte[] dataBlock = new byte[blockSize];

                // read file block
                int bytesRead = imageInputStream.read(dataBlock);
                // a short read means the end of the file: mark this block as the last one

                if (bytesRead < blockSize) {
                    // imgBytesSent is passed to sendFileDataBlock as the last-block flag. Once it
                    // is set to 1 it stays 1, because nothing here clears it.
                    imgBytesSent = 1;
                    try {
                        imageInputStream.close();
                    } catch (final IOException ioe) {
                        logger.logError("sendNextUpdateKitFileDataBlock: error closing file input stream: " + ioe.getMessage());
                    }
                    imageInputStream = null;
                }

                logger.logInfo("read block of " + bytesRead + " bytes from update kit file (lastUpdateKitFiledataBlock: " + imgBytesSent);
                // A read of 0 or -1 sends nothing; only the stream close above takes effect.
                if (bytesRead > 0) {

                    // Trims the buffer so that a short final block carries only the bytes actually
                    // read.
                    dataBlock = Arrays.copyOfRange(dataBlock, 0, bytesRead);
                    final Buffer b = new Buffer(dataBlock);
                    // The offset is taken before pendingTimeout grows, so each block's offset
                    // equals the bytes sent before it. For example, the third 9216-byte block goes
                    // at offset 18432.
                    final long storageOffset = pendingTimeout;

                    logger.logInfo("storageOffset  == " + storageOffset);
                    sendFileDataBlock(b, imgBytesSent, storageOffset);

                    pendingTimeout += bytesRead;
                    // Progress percentage of bytes sent against lastActivityTime. For example,
                    // 18432 of 92160 gives 20. lastActivityTime must be non-zero, because long
                    // division by zero throws ArithmeticException.
                    errorCount = (int) (100 * pendingTimeout / lastActivityTime);

                    // Clamps the percentage to the range 0..100.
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

    @Override
    public void setCustomObjectListener(MyCustomObjectListener listener) {
        logger.logDebug("setCustomObjectListener");
        this.listener = listener;
    }

    @Override
    public void showPosCashierMenu() {
        performOperation("showPosCashierMenu", "8009", new Runnable() {
            @Override
            public void run() {
                // Menu selector "2" is the cashier menu; "1", "3" and "4" below select the
                // general, merchant and service menus. The outcome runnables are empty, so the
                // terminal's answer is not reported.
                sendShowMenuRequestToPos(MessageDispatcher.this, "2");
            }
        }, () -> { }, () -> { }, () -> { }, 300, false);
    }

    @Override
    public void showPosMenu() {
        performOperation("showPosMenu", "8009", new Runnable() {
            @Override
            public void run() {
                sendShowMenuRequestToPos(MessageDispatcher.this, "1");
            }
        }, () -> { }, () -> { }, () -> { }, 300, false);
    }

    @Override
    public void showPosMerchantMenu() {
        performOperation("showPosMerchantMenu", "8009", new Runnable() {
            @Override
            public void run() {
                sendShowMenuRequestToPos(MessageDispatcher.this, "3");
            }
        }, () -> { }, () -> { }, () -> { }, 300, false);
    }

    @Override
    public void showPosServiceMenu() {
        performOperation("showPosServiceMenu", "8009", new Runnable() {
            @Override
            public void run() {
                sendShowMenuRequestToPos(MessageDispatcher.this, "4");
            }
        }, () -> { }, () -> { }, () -> { }, 300, false);
    }

    public final StatusMessageResult buildStatusMessageResult() {
        logger.logDebug("Access Method Log: buildStatusMessageResult()");
        StatusMessageResult statusMessageResult = new StatusMessageResult();
        // Reads statusMessage rather than responseMessage; code is parsed in decimal.
        statusMessageResult.setCode(statusMessage.getIntegerFieldValue("code", 10));
        statusMessageResult.setDescription(statusMessage.getStringFieldValue("statusMessage"));
        logger.logDebug("Status Message Result code  ==  " + statusMessageResult.getCode());
        logger.logDebug("Status Message Result description  ==  " + statusMessageResult.getDescription());
        return statusMessageResult;
    }
}
