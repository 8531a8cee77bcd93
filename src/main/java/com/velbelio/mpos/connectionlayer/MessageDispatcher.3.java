package com.velbelio.mpos.connectionlayer;

import android.content.Context;
import com.velbelio.mpos.paxplugin.PaxMessage;
import com.velbelio.mpos.paxplugin.PaxMessageBuilder;
import com.velbelio.mpos.paxplugin.PaxMessageParser;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

import unnamed.AuthenticationFailureTask;
import unnamed.AuthenticationFinishTask;
import unnamed.AuthenticationSuccessTask;
import unnamed.AuthenticationTimeoutTask;
import unnamed.DispatcherThread;

public class MessageDispatcher implements PosPlugin {

    public Logger logger = new Logger("ConnectionLayer:MessageDispatcher");

    public ReentrantLock stateLock;
    public Condition responseCondition;

    public final class RequestContext {
        public String transactionId;
    }

    public StreamServer streamServer = null;
    public ReentrantLock statusLock = new ReentrantLock();
    public long[] counters = {0L, 0L, 0L, 0L, 0L};

    public CardInteractionResult cardInteractionResult;
    public CloseSessionResult closeSessionResult;
    public CustomCardReadingResult cardReadingResult;
    public DataAcquisitionResponse dataAcquisitionResponse;
    public DllResult dllResult;

    public String[] terminalIds;
    public Context context;
    public PaxD200DeviceIdentifier deviceIdentifier;

    public PaxMessage requestMessage;
    public PaxMessage pendingMessage;
    public PaxMessage responseMessage;
    public int sequenceNumber;
    public int retryCount;
    public PaxMessageBuilder messageBuilder;
    public PaxMessageParser messageParser;
    public boolean authenticated;
    public boolean sessionActive;
    public String userId;

    public Condition endSessionCondition;
    public ReentrantLock endSessionLock;
    public Condition operationCondition;
    public ReentrantLock operationLock;
    public ReentrantLock sendLock;

    public boolean bluetoothConnectionCompleted;
    public boolean bluetoothConnectionResult;
    public ReentrantLock bluetoothLock;
    public Condition bluetoothCondition;
    public String deviceAddress;
    public ConnectionErrorCode connectionError;

    /**
     * The null check covers close being called before connectPos has created a stream device.
     */
    public void close() {
        if(null != streamServer) {
            ((ICommDevice) streamServer).close();
        }
    }

    @Override
    public CloseSessionResult closeSession() {
        RequestContext requestContext = new RequestContext();
        requestContext.transactionId = "";
        // The request always carries an empty transactionId, because the context is never filled
        // before the lambda captures it.
        String transactionId = requestContext.transactionId;
        performOperation("pay","8004", () -> {
            // The end-session lock is taken in the request step, before sending, so the success
            // step can wait on endSessionCondition. Every completion path has to release it again,
            // and each one guards the unlock with isHeldByCurrentThread.
            this.lockEndSession();
            requestMessage = new PaxMessage();
            writeHeader(4);
            requestMessage.addStringFieldValue("userId", userId);
            requestMessage.addStringFieldValue("terminalId", terminalIds[0]);
            requestMessage.addStringFieldValue("transactionId", transactionId);
            sendMessageToPos2();
        },() -> {
            // The transaction result is parsed as hexadecimal, while the totals result below is
            // parsed as decimal.
            int result = responseMessage.getIntegerFieldValue("result", 16);
            TransactionResultCode transactionResultCode = toTransactionResultCode(this, result);
            CloseSessionResult closeSessionResult = new CloseSessionResult();
            buildTransactionResult(closeSessionResult, transactionResultCode, requestContext);
            // Remote totals are read only when the transaction was performed. The failure paths
            // set them to an empty string instead.
            if(closeSessionResult.getTransactionResult() == TransactionResultCode.RESULT_TRANSACTION_PERFORMED) {
                closeSessionResult.setRemoteTotals(responseMessage.getStringFieldValue(TlvTags.TOTALS_REMOTE_TAG.getFieldName()));
            }
            closeSessionResult.setCloseSessionResult(responseMessage.getIntegerFieldValue(TlvTags.TOTALS_RESULT_TAG.getFieldName(), 10));
            // A close-session result of 0 copies the remote totals into the local totals, and 1
            // reads the local totals from their own field. Any other value leaves the local totals
            // unset.
            if(closeSessionResult.getCloseSessionResult() == 0) {
                closeSessionResult.setLocalTotals(closeSessionResult.getRemoteTotals());
            } else if(closeSessionResult.getCloseSessionResult() == 1) {
                closeSessionResult.setLocalTotals(responseMessage.getStringFieldValue(TlvTags.TOTALS_LOCAL_TAG.getFieldName()));
            }
            buildReceiptResult(closeSessionResult, true);
            this.closeSessionResult = closeSessionResult;
            //Attendo fino a 10 secondi il segnale di fine sessione
            try {
                // Waits at most 10 seconds for the end-session signal. A timeout or an interrupt
                // is not treated as a failure: the result built above is still returned.
                endSessionCondition.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // ReentrantLock.unlock throws IllegalMonitorStateException when the current thread
            // does not hold the lock. The guard keeps a path that never took the lock from
            // throwing.
            if(endSessionLock.isHeldByCurrentThread()) {
                endSessionLock.unlock();
            }
        },() -> {
            //errore di comunicazione
            CloseSessionResult closeSessionResult = new CloseSessionResult();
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

    @Override
    public CardInteractionResult cardInteraction(CardInteractionRequest cardInteractionRequest) {
        performOperationAndWait("cardInteraction", "8022", () -> {
            requestMessage = new PaxMessage();
            writeHeader(34);
            requestMessage.addStringFieldValue("userId", userId);
            requestMessage.addStringFieldValue("commandCode", cardInteractionRequest.a);
            requestMessage.addStringFieldValue("apduCommand", cardInteractionRequest.b);
            requestMessage.addIntegerFieldValue("huntingTime", cardInteractionRequest.c, 10);
            requestMessage.addIntegerFieldValue("magOptions", cardInteractionRequest.d, 10);
            requestMessage.addIntegerFieldValue("iccOption", cardInteractionRequest.e, 16);
            requestMessage.addIntegerFieldValue("ctlsOption", cardInteractionRequest.f, 16);
            requestMessage.addIntegerFieldValue("samSlot", cardInteractionRequest.g, 10);
            // Boolean options travel as decimal integers, 1 for true and 0 for false.
            requestMessage.addIntegerFieldValue("powerOff", cardInteractionRequest.h ? 1 : 0, 10);
            sendMessageToPos2();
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
            // An empty card type string maps to the character '0'. Otherwise only the first
            // character is kept, so "AB" becomes 'A'.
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
            // On communication error the caller receives a CardInteractionResult with no fields
            // set, the same as for a busy POS.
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

    @Override
    public DataAcquisitionResponse dataAcquisition(DataAcquisitionRequest dataAcquisitionRequest) {
        performOperation("dataAcquisition","8021", () -> {
            requestMessage = new PaxMessage();
            writeHeader(33);
            requestMessage.addStringFieldValue("userId", userId);
            requestMessage.addIntegerFieldValue("actionValue", dataAcquisitionRequest.a, 16);
            requestMessage.addIntegerFieldValue("timeout", dataAcquisitionRequest.b, 10);
            // Boolean flags are encoded as 1 or 0, and actionValue is sent as hexadecimal.
            requestMessage.addIntegerFieldValue("customerCancel", dataAcquisitionRequest.c ? 1 : 0, 10);
            requestMessage.addIntegerFieldValue("showOnDisplay", dataAcquisitionRequest.d ? 1 : 0, 10);
            sendMessageToPos2();
        },() -> {
            int paxMposResult = responseMessage.getIntegerFieldValue("result", 16);
            DataAcquisitionResultCode resultCode = DataAcquisitionResultCode.getValue(paxMposResult);
            logger.logInfo("received NEW CODE message with paxMposResult=" + paxMposResult + " remapped into resultCode=" + resultCode);
            DataAcquisitionResponse response = new DataAcquisitionResponse();
            response.setData(responseMessage.getStringFieldValue("data"));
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

    @Override
    public CustomCardReadingResult customCardReading(int track, String id1, int num1, int pos1, String id2, int num2, int pos2, String id3, int num3, int pos3, String id4, int num4, int pos4, String id5, int num5, int pos5, String transactionId) {
        RequestContext requestContext = new RequestContext();
        performOperation("Custom Card Reading", "801E", () -> {
            requestMessage = new PaxMessage();
            writeHeader(30);
            requestMessage.addStringFieldValue("transactionId", transactionId);
            // Negative track and num values are sent as 0. Negative pos values are omitted from
            // the message entirely.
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
            sendMessageToPos2();
        }, () -> {
            int paxMposResult = responseMessage.getIntegerFieldValue("result", 16);
            TransactionResultCode resultCode = toTransactionResultCode(this, paxMposResult);
            logger.logInfo("received 8030 message with paxMposResult=" + paxMposResult +" remapped into resultCode=" + resultCode);

            CustomCardReadingResult response = new CustomCardReadingResult();
            buildTransactionResult(response, resultCode, requestContext);
            // A performed transaction is downgraded to denied when paymentResult is anything other
            // than 1. For example, paymentResult 0 returns RESULT_TRANSACTION_DENIED.
            if(response.getTransactionResult() == TransactionResultCode.RESULT_TRANSACTION_PERFORMED) {
                if (responseMessage.getIntegerFieldValue("paymentResult", 10) != 1) { //Se La paymentResult ritornata non e' ok
                    //settare transaction result a transacrion denied
                    response.setTransactionResult(TransactionResultCode.RESULT_TRANSACTION_DENIED);
                }
            }
            response.setResultTrackToRead(responseMessage.getIntegerFieldValue("resultTrackToRead", 10));
            response.setTrackData(responseMessage.getStringFieldValue("trackData"));
            buildReceiptResult(response, true);
            cardReadingResult = response;
        },() -> {
            //Errore di comunicazione
            CustomCardReadingResult response = new CustomCardReadingResult();
            buildNullTransactionResult(response, TransactionResultCode.RESULT_POS_COMMUNICATION_ERROR, requestContext);
            // On communication error or busy POS, the result reports resultTrackToRead 1 with
            // empty track data.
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

    @Override
    public boolean connectPos(DeviceIdentifier posIdentifier) {
        logger.logInfo("connectPos");
        connectionError = ConnectionErrorCode.SUCCESS;

        //Settaggio di streamServer
        deviceIdentifier = (PaxD200DeviceIdentifier) posIdentifier;
        // The identifier is cast to PaxD200DeviceIdentifier, so any other DeviceIdentifier type
        // throws ClassCastException. A device type not listed here leaves streamServer as it was.
        switch(deviceIdentifier.getCommDeviceType()) {
            case BLUETOOTH:
                streamServer = new Bluetooth();
                // With no MAC address the Bluetooth device is selected by the name "MPAY" instead
                // of by address.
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

        logger.logInfo("getBufferedPosStatusCode()  -->  " + getPosStatus2());
        // A second connect is refused while the status is anything other than disconnected or
        // unauthorized. This check runs after streamServer has already been reassigned.
        if(getPosStatus2() != PosStatusCode.POS_STATUS_DISCONNECTED &&
                getPosStatus2() != PosStatusCode.POS_STATUS_UNAUTHORIZED) {
            logger.logInfo("FORCED connectPos return false: because status is already connected: PosStatusCode != POS_STATUS_DISCONNECTED, POS_STATUS_UNAUTHORIZED");
            return false;
        }

        //Eseguo connessione blueooth su thread separato
        bluetoothConnectionResult = false;
        // Both flags are cleared before the connection thread starts, so a result left from a
        // previous call is never read.
        bluetoothConnectionCompleted = false;

        new DispatcherThread(this).start();

        bluetoothLock.lock();
        // The completed flag is checked under bluetoothLock. If the thread finished before this
        // point the wait is skipped; otherwise the wait releases the lock until the thread
        // signals.
        if(!bluetoothConnectionCompleted) {
            //Aspetto il thread che terminare la connessione
            try {
                logger.logInfo("waiting for bluetooth connection...");
                // The wait has no timeout: connectPos blocks until the connection thread signals.
                // After an interrupt, execution continues with whatever bluetoothConnectionResult
                // holds.
                bluetoothCondition.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
                logger.logError("bluetooth connection thread terminated: " + e.getMessage());
            }
        }
        bluetoothLock.unlock();
        logger.logInfo("bluetooth connection completed: result=" + bluetoothConnectionResult);

        if(bluetoothConnectionResult == true) {
            //Acquisisco il lock e blocco la funzione fino a quando
            //  - ricevo il messaggio endsession
            //  - ricevo un timeout
            //  - l'autenticazione fallisce
            lockEndSession();

            AuthenticationSuccessTask authenticationSuccessTask = new AuthenticationSuccessTask(this);
            AuthenticationFailureTask authenticationFailureTask = new AuthenticationFailureTask(this);
            AuthenticationTimeoutTask authenticationTimeoutTask = new AuthenticationTimeoutTask();
            AuthenticationFinishTask authenticationFinishTask = new AuthenticationFinishTask();

            // Reset before each attempt so that a true value left by an earlier connection cannot
            // skip the failure branch. The end-session lock taken just above is released
            // unconditionally after the wait or the failure, so it must stay paired with
            // lockEndSession.
            authenticated = false;

            // Authentication runs while the end-session lock is held, with a timeout argument of 5
            // instead of the 300 used by the other operations.
            performOperation("authentication", "8001",
                    authenticationSuccessTask,
                    authenticationFailureTask,
                    authenticationTimeoutTask,
                    authenticationFinishTask,5,true);

            // On success the call blocks up to 10 seconds for end-session message 0017. A timeout
            // is only logged, and the connection outcome is still decided from the POS status
            // below.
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
                logger.logError("authentication failed: doesn't wait for end session message");
                setBufferedPosStatusCode(PosStatusCode.POS_STATUS_UNAUTHORIZED, null);
            }
            //Rilascio lock dopo attesa end session o dopo fallimento authentication
            endSessionLock.unlock();
        }

        // The return value depends on the buffered POS status, not on bluetoothConnectionResult. A
        // successful link still yields false if the status ended as disconnected or unauthorized.
        boolean result = true;
        if(getPosStatus2() == PosStatusCode.POS_STATUS_DISCONNECTED ||
                getPosStatus2() == PosStatusCode.POS_STATUS_UNAUTHORIZED) {
            result = false;
        }
        logger.logInfo("connectPos result == " + result);
        // On failure the stream device opened above is closed, so a retry starts from a fresh
        // connection.
        if(!result) {
            close();
        }

        return result;
    }
}
