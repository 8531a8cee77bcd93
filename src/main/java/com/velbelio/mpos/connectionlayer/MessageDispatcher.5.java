package com.velbelio.mpos.connectionlayer;

import com.velbelio.mpos.common.Buffer;
import com.velbelio.mpos.connectionlayer.listeners.MyCustomObjectListener;
import com.velbelio.mpos.paxplugin.PaxMessage;
import com.velbelio.mpos.paxplugin.PaxMessageParser;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Dispatches messages from the POS and hands results to threads waiting on the conditions below.
 * The fields are public and shared between those threads.
 */
public class MessageDispatcher implements PosPlugin {
    public int imgBytesSent;
    public ReentrantLock bluetoothLock;
    public ReentrantLock connectionLock;
    public ReentrantLock ackLock;
    public ReentrantLock endSessionLock;
    public ReentrantLock posSoftwareUpdateBlockLock;

    public Condition mainSecondaryCondition;
    public Condition connectionCondition;
    public Condition ackCondition;
    public Condition endSessionCondition;

    public ReentrantLock dataReceivedLock;

    public Logger logger = new Logger("ConnectionLayer:MessageDispatcher");

    public StreamServer streamServer = null;
    public PaxMessage responseMessage;

    public ServiceOperationReceipt serviceReceipt;
    public DllResult dllResult;
    public StatusMessageResult statusMessageResult;

    public Wlan wlan = new Wlan();

    public boolean dispatcherActive;
    public boolean connected = false;
    public boolean operationInProgress;
    public boolean posSoftwareUpdatePaused;
    public boolean posSoftwareUpdateAborted;
    public boolean serviceOperationReceiptPresent;

    public long posSoftwareUpdateRunning;

    public int lastReceivedMessageCounter;
    public String userId;

    /**
     * With this default of 1, a positive 8020 result does not start the update kit download.
     */
    public int codeAction = 1;

    public PaxMessageParser messageParser;
    public PaxMessage pendingMessage;

    public long[] counters = {0L, 0L, 0L, 0L, 0L};
    /**
     * The 8013 handler reads this value as software update option flags, not as a time.
     */
    public long endTime = 0L;

    public MyCustomObjectListener listener;
    public PaxMessage requestMessage;

    public final class StringHolder {
        public String value;
    }

    /**
     * Reads until the device returns no data. Each chunk goes to the parser, and every complete
     * message is handled in arrival order.
     */
    @BluetoothDataReceived
    @UsbDataReceived
    @WlanDataReceived
    public void onDataReceived() {
        logger.logInfo("onDataReceived enter");

        // Nothing is read when there is no stream, so buffered data stays unread.
        if (streamServer == null) {
            return;
        }
        
        do {
            byte[] dataReceived = ((ICommDevice) streamServer).read();
            // This is the only exit from the loop. An empty read ends it.
            if (dataReceived.length <= 0) break; 

            logBytes("onDataReceived", dataReceived);
            // The parser buffers partial data, so a message split across reads is handled once its
            // last part arrives.
            messageParser.addData(dataReceived);

            // A single read may complete several messages, and all of them are handled before
            // reading again.
            while(messageParser.isMessagePresent()) {
                logger.logInfo("detected message: start parsing");
                // pendingMessage is overwritten for each message, so only the last one stays in
                // the field.
                pendingMessage = messageParser.parse();
                String s = "";

                String name;
                for(int i = 0; i < pendingMessage.numberOfFields(); ++i) {
                    name = pendingMessage.fieldNameByIndex(i);
                    s = s + name + "=" + pendingMessage.getStringFieldValue(name) + "\n";
                }

                logger.logDebug("received message fields:\n" + s);

                logger.logDebug("lastReceivedMessageCounter  ==" + lastReceivedMessageCounter);
                logger.logDebug("receivedMessage.getIntegerFieldValue(\"messageCounter\", 16)  -->" + pendingMessage.getIntegerFieldValue("messageCounter", 16)); 
            
                // Duplicates are detected only against the previous counter, read as hex. The
                // field starts at 0, so a first message whose counter is 0 is dropped as a
                // duplicate.
                if (lastReceivedMessageCounter != pendingMessage.getIntegerFieldValue("messageCounter", 16)) {
                    // The counter is stored before dispatching, so a repeat of this message is
                    // dropped even if handling it throws.
                    lastReceivedMessageCounter = pendingMessage.getIntegerFieldValue("messageCounter", 16);
                    name = pendingMessage.getStringFieldValue("messageType");
                    logger.logDebug("received message: messageType=" + name);
                    // Every new message except types "6" and "F" is acknowledged with a type 6
                    // header before it is handled, so the acknowledgement always goes out ahead of
                    // any reply built below.
                    if (!name.equals("6") && !name.equals("F")) {
                        requestMessage = new PaxMessage();
                        writeHeader(6);
                        sendMessageToPos2();
                    }
                    // messageType 6
                    if (name.equals("6")) {
                        logger.logDebug("waiting for requestAcknowledgedLock in onDataReceived");
                        // Signalling requires holding ackLock, so it is held only around the
                        // signal.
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
                        // This local shadows the connected field, so nothing in the "A" branch
                        // changes the field that the 8014 and 8015 branches read.
                        boolean connected = false;
                        String ipAddress = pendingMessage.getStringFieldValue("hostIpAddress");
                        int tcpPort = pendingMessage.getIntegerFieldValue("hostIpPort", 10);
                        int tcpTimeout = pendingMessage.getIntegerFieldValue("connectionTimeout", 10);
                        logger.logInfo("manageConnectionRequest: ipAddress=" + ipAddress + " tcpPort=" + tcpPort);
                        // A live WLAN link is closed first, so each connection request starts from
                        // a fresh socket.
                        if (wlan.getStreamServerStatus() != StreamServer.StreamServerStatus.STREAM_SERVER_DISCONNECTED) {
                            logger.logWarning("manageConnectionRequest: wlan already connected: disconnecting...");
                            wlan.close();    
                        }
                        // If the close did not take effect, the request fails with result 12
                        // without any attempt to connect.
                        if (wlan.getStreamServerStatus() != StreamServer.StreamServerStatus.STREAM_SERVER_CONNECTED) {
                            boolean connectionOk = false;
                            // An empty address or a port of 0 is rejected with result 12 without
                            // touching the link.
                            if (!ipAddress.isEmpty() && tcpPort != 0) {
                                wlan.setIpAddress(ipAddress);
                                wlan.setTcpPort(tcpPort);
                                if (tcpTimeout > 0) {
                                    // The timeout arrives in seconds and is set in milliseconds,
                                    // so 30 becomes 30000. A zero or negative value keeps the
                                    // current WLAN timeout.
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
                                // Result 0 reports success and 12 reports failure, both for a
                                // failed open and for bad parameters.
                                sendOperationResult(0);
                                connected = true;
                            } else {
                                logger.logError("manageConnectionRequest: errore apertura comunicazione wlan");
                                sendOperationResult(12);
                            }


                            } else {
                                logger.logError("manageConnectionRequest: wlan: unable to connect: streamServerStatus=" + wlan.getStreamServerStatus());
                                sendOperationResult(12);
                            }

                            if (connected) {
                                logger.logInfo("DataReceived: after connection");
                            }

                        
                        // messageType C
                    } else if (name.equals("C")) {
                        int bytesToRead = pendingMessage.getIntegerFieldValue("bytesToRead", 10);
                        logger.logInfo("manageReceiveDataRequest: " + bytesToRead + " bytes to read");
                        // The reply carries only the bytes actually read, which may be fewer than
                        // bytesToRead.
                        byte[] receivedBytes = wlan.read(bytesToRead);
                        logger.logInfo("manageReceiveDataRequest: " + receivedBytes.length + " bytes read");

                        requestMessage = new PaxMessage();
                        // The reply type is 0x8000 plus the request type: "C" is 0x0C, so 0x800C =
                        // 32780. The same rule gives 32779 for "B", 32781 for "D" and 32790 for
                        // "16".
                        writeHeader(32780);
                        // The result is always 0, even when fewer bytes came back than were
                        // requested.
                        requestMessage.addStringFieldValue("result", formatHexCode(0));
                        requestMessage.addBinaryFieldValue("receivedData", new Buffer(receivedBytes));

                        sendMessageToPos2();
                       
                        // message type B
                    } else if (name.equals("B")) {
                        Buffer dataToSend = pendingMessage.getBinaryFieldValue("dataToSend");
                        logger.logInfo("manageSendDataRequest: " + dataToSend.getDataBuffer().length + " bytes to send");

                        wlan.send(dataToSend.getDataBuffer());
         
                        requestMessage = new PaxMessage();
                        writeHeader(32779);
                        requestMessage.addStringFieldValue("result", formatHexCode(0));
                        sendMessageToPos2();
                        
                        // message type D
                    } else if (name.equals("D")) {
                        logger.logInfo("manageDisconnectRequest: disconnection request");

                        wlan.close();
               
                        requestMessage = new PaxMessage();
                        writeHeader(32781);
                        requestMessage.addStringFieldValue("result", formatHexCode(0));
                        sendMessageToPos2();

                        logger.logInfo("DataReceived: after disconnection");
                        
                        // messageType 17
                    } else if (name.equals("17")) {
                        // The signal and the unlock below rely on lockEndSession leaving
                        // endSessionLock held by this thread.
                        lockEndSession();
                        logger.logInfo("received end session message");
                        // The status is refreshed before signalling, so the woken waiter sees the
                        // new status.
                        refreshStatusFromEndSessionMessage2();
                        
                        try {
                            endSessionCondition.signal();
                        } catch(IllegalMonitorStateException e) {
                            e.printStackTrace();
                            logger.logError("error IllegalMonitorStateException: " + e.getMessage());
                        }
                        logger.logInfo("endSessionLock.unlock()");
                        endSessionLock.unlock();
                        logger.logInfo("getPosStatus().getPosStatusCode()  -->  " + getPosStatus().getPosStatusCode().name());
                        if (getPosStatus().getPosStatusCode() == PosStatusCode.POS_STATUS_OPERATIVE || getPosStatus().getPosStatusCode() == PosStatusCode.POS_STATUS_TO_CONFIGURE || getPosStatus().getPosStatusCode() == PosStatusCode.POS_STATUS_TO_RECOVER) {
                            logger.logInfo("posSoftwareUpdateRunning  ==  " + posSoftwareUpdateRunning);
                            logger.logInfo("posSoftwareUpdatePaused  ==  " + posSoftwareUpdatePaused);
                            logger.logInfo("posSoftwareUpdatePausedByUser  ==  " + posSoftwareUpdateAborted);
                            // This tests every bit from bit 31 upward. For example, 0x80000000L
                            // passes and 0x7FFFFFFFL does not. Any negative value also passes,
                            // because the sign bit is set.
                            if ((posSoftwareUpdateRunning & ~0x7fffffffL) != 0L && posSoftwareUpdatePaused && !posSoftwareUpdateAborted) {
                                logger.logInfo("Async posSoftwareUpdate proces resumed automatically after 0017");
                                posSoftwareUpdatePaused = false;
                                logger.logInfo("posSoftwareUpdateBlockLock.lock()");
                                // The lock taken here is released only when the 8014 or 8015 reply
                                // is handled. A ReentrantLock can be released only by its owner,
                                // so this relies on onDataReceived running on the same thread for
                                // the reply.
                                posSoftwareUpdateBlockLock.lock();
                                sendNextUpdateKitFileDataBlock();
                            }
                        }
                        
                    // messageType 16
                    } else if (name.equals("16")) {
                        logger.logInfo("received automatic operation message");

                        boolean posStatusSet = setBufferedPosStatusCode(PosStatusCode.POS_STATUS_OPERATION_IN_PROGRESS, new PosStatusCode[]{PosStatusCode.POS_STATUS_OPERATIVE});

                        requestMessage = new PaxMessage();
                        writeHeader(32790);
                        requestMessage.addStringFieldValue("userId", userId);
                        // The result is 0 when the buffered status was set and 1 when it was
                        // refused.
                        requestMessage.addStringFieldValue("result", formatHexCode(posStatusSet ? 0 : 1));

                        sendMessageToPos2();

                        // messageType 8013
                    } else if (name.equals("8013")) {
                        logger.logInfo("8013");
                        int result = pendingMessage.getIntegerFieldValue("result", 16);
                        if (result == 0) {
                            logger.logInfo("swUpdateOptions  ==  " + endTime);
                            // Here this is the field, not the local from the "A" branch. Clearing
                            // it makes the later 8014 and 8015 replies end a software update
                            // rather than an image show.
                            connected = false;
                            // 0x70000000L is the union of the three flags tested below, checked in
                            // priority order. For example, 0x60000000L logs only the 0x40000000L
                            // message. Any of these flags skips the download and sends the start
                            // request at once.
                            if ((endTime & 0x70000000L) != 0L) {
                                if ((endTime & 0x40000000L) != 0L) {
                                    logger.logInfo("received positive prepare software update result: allow PDM to perform install procedure on Q20");
                                } else if ((endTime & 0x20000000L) != 0L) {
                                    logger.logInfo("received positive prepare software update result: allow to perform Remote Sw Update procedure by TMS via CL-connection");
                                } else if ((endTime & 0x10000000L) != 0L) {
                                    logger.logInfo("received positive prepare software update result: allow to perform Remote Sw Update procedure by TMS via POS-wifi-connection");
                                }

                                logger.logInfo("case in which the download phase is not performed by CL, and therefore 0015 msg is sent immediately (after 8013)");
                                sendStartSoftwareUpdateRequest();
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
                        int result = pendingMessage.getIntegerFieldValue("result", 16);

                        try {
                            if (posSoftwareUpdatePaused && !posSoftwareUpdateAborted) {
                                logger.logInfo("posSoftwareUpdateBlockCondition.signal() pre");

                                try {
                                    // The signal is legal only while this thread holds the lock
                                    // that owns mainSecondaryCondition. Otherwise the exception is
                                    // caught and logged.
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
                            // The finally block releases the lock taken before the block was sent,
                            // whether or not the process was paused.
                            posSoftwareUpdateBlockLock.unlock();
                        }

                        if (result == 0) {
                            // Zero sends the next block. Any other value moves on to starting the
                            // update.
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
                                // When connected is true, a positive final block sends nothing
                                // here.
                                if (!connected) {
                                    sendStartSoftwareUpdateRequest();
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

                        logger.logInfo("posSoftwareUpdateBlockLock.unlock()");
                        // This unlock must balance an earlier lock on this thread. If it does not,
                        // unlock throws IllegalMonitorStateException, which is not caught here.
                        posSoftwareUpdateBlockLock.unlock();
                       
                        // messageType 8020
                    } else if (name.equals("8020")) {
                        // The copy and the signal happen under connectionLock, so the waiter sees
                        // responseMessage only after it is complete.
                        connectionLock.lock();
                        responseMessage = new PaxMessage(pendingMessage);
                        serviceOperationReceiptPresent = false;
      
                        int result = pendingMessage.getIntegerFieldValue("result", 16);
                        if (result == 0) {
                            logger.logInfo("received positive prepare software update result: starting download of the update kit file");
                            // With the default codeAction of 1, a positive result only signals the
                            // waiter and does not start sending blocks.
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
                        logger.logDebug("messageType received:  0031");

                        // Without a listener the result is only stored in statusMessageResult.
                        statusMessageResult = buildStatusMessageResult();

                        if (listener != null) {
                            logger.logDebug("(listener != null)");
                            listener.onMessageReceived(statusMessageResult);
                        } else {
                            logger.logDebug("(listener == null)");
                        }
                        // messageType 8033
                    } else if (name.equals("8033")) {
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
                        logger.logDebug("waiting for operationCompletedLock in onDataReceived");
                        // This branch covers every type not matched above. The received message is
                        // copied under connectionLock before any waiter is signalled.
                        connectionLock.lock();
                        logger.logDebug("acquired operationCompletedLock in onDataReceived");
                        responseMessage = new PaxMessage(pendingMessage);

                        logger.logDebug("operationInProgress  ==  " + operationInProgress);
                        logger.logDebug("operationResponseMessage.getIntegerFieldValue(\"receiptNumRows\", 10)  -->  " + responseMessage.getIntegerFieldValue("receiptNumRows", 10));
                        // An unsolicited message (no operation in progress) that carries receipt
                        // rows becomes a service receipt. Types 8003, 8005, 8007, 8028 and 8029 do
                        // not, and nothing is signalled on this path.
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
                            // Reached when an operation is in progress, or when an unsolicited
                            // message has no receipt rows. Types not listed below count as
                            // authentication.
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
                            // Unlike the list above, 8003 builds a service receipt on this path.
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


                            // Only these types wake the waiter. Any other type just replaces
                            // responseMessage.
                            if (name.equals("8003") || name.equals("800E") || name.equals("8001") || name.equals("8004") || name.equals("8005") || name.equals("8007") || name.equals("8009") || name.equals("8028") || name.equals("8029") || name.equals("801E") || name.equals("8011") || name.equals("801F") || name.equals("8020") || name.equals("8021") || name.equals("8022")) {

                                try {
                                    connectionCondition.signal();
                                } catch (IllegalMonitorStateException e) {
                                    e.printStackTrace();
                                    logger.logError("error IllegalMonitorStateException: " + e.getMessage());
                                }
                            }
                        }

                        // The lock is released before the pause, so the woken waiter can read
                        // responseMessage while this thread sleeps.
                        connectionLock.unlock();
                        logger.logDebug("released operationCompletedLock in onDataReceived");
                  
                        // This branch never clears the flag, so a value left true by an earlier
                        // message also causes the pause.
                        if (serviceOperationReceiptPresent) {
                            try {
                                logger.logDebug("Thread.sleep(200) - pre");
                                // Reading stops for 200 ms, which delays handling of any further
                                // messages already in the parser.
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
                    // A duplicate gets no acknowledgement, because the type 6 reply is sent only
                    // inside the branch above.
                    logger.logWarning("lastReceivedMessageCounter == receivedMessage.getIntegerFieldValue(\"messageCounter\", 16)");
                    logger.logWarning("rilevato messaggio duplicato: scartato");
                }
            }
        } while (true);

        logger.logInfo("onDataReceived exit");
    }
}
