package com.velbelio.mpos.connectionlayer;
import com.velbelio.mpos.paxplugin.PaxMessage;
import com.velbelio.mpos.paxplugin.PaxMessageParser;
import com.velbelio.mpos.paxplugin.ReceiptFormatter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class MessageDispatcher implements PosPlugin {

    public Logger logger = new Logger("ConnectionLayer:MessageDispatcher");

    public long[] counters = { 0, 0, 0, 0, 0 };

    public String posId;

    public String[] terminalIds;

    public boolean connected2;
    public ReentrantLock bluetoothLock;

    public ReentrantLock stateLock;

    public int imgBytesSent;

    public long posSoftwareUpdateRunning;

    public int messageCounter;

    public long pendingTimeout = 0;
    public long endTime = 0;
    public int errorCount = 0;

    public long lastActivityTime;

    public InputStream imageInputStream;
    public boolean posSoftwareUpdatePaused;
    public boolean posSoftwareUpdateAborted;
    public PosSoftwareUpdateResultCode posSoftwareUpdateResultCode;

    public PaxMessage requestMessage;
    public PaxMessage responseMessage;
    public PaxMessageParser messageParser;
    public Condition responseCondition;
    public ReentrantLock ackLock;

    public Condition endSessionCondition;
    public ReentrantLock endSessionLock;

    public PosWifiOpReqResult posWifiOpReqResult;

    public String userId;

    public DllResult dllResult;

    public PaxD200DeviceIdentifier deviceIdentifier;

    public final class RequestContext {
        public String transactionId;
    }

    /**
     * Fills a result with placeholder values when no host data is available: STAN "000000", a
     * masked PAN ending in 0000, idOnline 0, no receipt, and empty EMV and action codes. It needs
     * a non-null requestContext and at least one entry in terminalIds; the date and time are taken
     * at call time.
     */
    public final void buildNullTransactionResult2(TransactionResult transactionResult2, TransactionResultCode transactionResultCode, RequestContext requestContext) {
        logger.logInfo(">>> buildNullTransactionResult(...)");
        TransactionDate transactionDate = new TransactionDate();
        transactionResult2.setPosId(posId);
        logger.logInfo("result.getPosId()  -->  " + transactionResult2.getPosId());
        transactionResult2.setTerminalId(terminalIds[0]);
        logger.logInfo("result.getTerminalId()  -->  " + transactionResult2.getTerminalId());
        transactionResult2.setTransactionId(requestContext.transactionId);
        logger.logInfo("result.getTransactionId()  -->  " + transactionResult2.getTransactionId());
        transactionResult2.setTransactionResult(transactionResultCode);
        logger.logInfo("result.getTransactionResult()  -->  " + transactionResult2.getTransactionResult());
        transactionResult2.setTransactionDate(transactionDate.getMessageDate());
        transactionResult2.setTransactionTime(transactionDate.getMessageTime());
        transactionResult2.setStan("000000");
        logger.logInfo("result.getStan()  -->  " + transactionResult2.getStan());
        transactionResult2.setReceipt(null);
        transactionResult2.setIdOnline(0);
        logger.logInfo("result.getIdOnline()  -->  " + transactionResult2.getIdOnline());
        transactionResult2.setPan("************0000");
        logger.logInfo("result.getPan()  -->  " + transactionResult2.getPan());
        transactionResult2.setEmvApplicationId("");
        logger.logInfo("result.getEmvApplicationId()  -->  " + transactionResult2.getEmvApplicationId());
        transactionResult2.setActionCode("");
        logger.logInfo("result.getActionCode()  -->  " + transactionResult2.getActionCode());
    }

    @Override
    public int pausePosSoftwareUpdate() {
        logger.logDebug("pausePosSoftwareUpdate()");
        logger.logDebug("isPosSoftwareUpdateRunning()  -->  " + this.isPosSoftwareUpdateRunning());
        // The mask -2147483648L is a long, so it tests bit 31 and every higher bit.
        // posSoftwareUpdate stores exactly that value in posSoftwareUpdateRunning only for a local
        // async update. Returns 1 when the pause is applied, 0 otherwise; applying it sets both
        // the paused and aborted flags.
        if ((this.isPosSoftwareUpdateRunning() & -2147483648L) == 0L) {
            logger.logDebug("pausePosSoftwareUpdate not applied");
            return 0;
        } else {
            this.posSoftwareUpdatePaused = true;
            this.posSoftwareUpdateAborted = true;
            return 1;
        }
    }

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
        // Wraps the separate arguments into PaymentInputData and delegates to
        // payment(PaymentInputData).
        return this.payment(paymentInputData);
    }

    public final Receipt buildReceipt(boolean merchant) {
        logger.logInfo("buildReceipt");
        String rowText2String;
        byte rowAttributesByteArray2[];
        int rowAttributes2 = 0;
        int p;
        Receipt receipt = new Receipt();
        // Rows are numbered from 1, and field names are built from the row number, for example
        // receiptRow3Text and receiptRow3Attributes. receiptNumRows is read as decimal and is read
        // again on every pass of the loop.
        for (int i = 1; i <= this.responseMessage.getIntegerFieldValue("receiptNumRows", 10); i++) {
            String rowText = "receiptRow" + i + "Text";
            String rowAttributes = "receiptRow" + i + "Attributes";
            rowAttributesByteArray2 = this.responseMessage.getBinaryFieldValue(rowAttributes).getDataBuffer();
            // A missing or empty attribute buffer is replaced by four zero bytes, which yields
            // attributes 16, or 24 for the merchant copy.
            if (rowAttributesByteArray2 == null || rowAttributesByteArray2.length < 1) {
                rowAttributesByteArray2 = new byte[4];
            }
            rowAttributes2 = 0;
            if ((rowAttributesByteArray2[0] & 8) != 0) {
                rowAttributes2 |= 1;
            }
            if ((rowAttributesByteArray2[0] & 32) != 0) {
                rowAttributes2 |= 2;
            }
            if ((rowAttributesByteArray2[1] & 16) != 0) {
                rowAttributes2 |= 4;
            }
            // When both top bits of byte 0 are clear, the row gets 16, plus 8 on the merchant
            // copy. Example: byte 0 = 0x28, byte 1 = 0x10 and merchant false give 1|2|4|16 = 23.
            if ((rowAttributesByteArray2[0] & 192) == 0) {
                if (merchant) {
                    p = 8;
                } else {
                    p = 0;
                }
                rowAttributes2 |= 16;
                rowAttributes2 |= p;
            }
            // Bit 0x40 of byte 0 adds 8 only on the merchant copy; bit 0x80 adds 16 for both
            // copies.
            if (merchant && (rowAttributesByteArray2[0] & 64) != 0) {
                rowAttributes2 |= 8;
            }
            if ((rowAttributesByteArray2[0] & 128) != 0) {
                rowAttributes2 |= 16;
            }
            rowText2String = this.responseMessage.getStringFieldValue(rowText);
            ReceiptFormatter receiptFormatter = new ReceiptFormatter();
            String formattedText = receiptFormatter.format(rowText2String, rowAttributesByteArray2);
            // Every U+FFFD replacement character in the formatted row becomes the euro sign
            // U+20AC.
            formattedText = formattedText.replace("\uFFFD", "\u20AC");
            ReceiptRow receiptRow = new ReceiptRow(formattedText, rowAttributes2);
            receipt.addRow(receiptRow);
        }
        return receipt;
    }

    @Override
    public int posSoftwareUpdatePercentage() {
        logger.logDebug("posSoftwareUpdatePercentage()");
        // This returns errorCount. posSoftwareUpdate resets it to 0 at its start and in its
        // finally block, so it reads 0 whenever no update is in progress.
        return this.errorCount;
    }

    @Override
    public PosSoftwareUpdateResult posSoftwareUpdate(String updateKitFilename, String msgToShow, long updateOptions, TmsHost tmsHost) {
        logger.logInfo(">>>  posSoftwareUpdate( {" + updateKitFilename + "{, {" + msgToShow + "}, " + updateOptions + ", tmsHost )");
        PosStatusCode oldPosStatusCode;
        PosStatus currentPosStatus = this.getPosStatus();
        oldPosStatusCode = currentPosStatus.getPosStatusCode();
        // The busy check comes before the disconnected/unauthorized check, so a busy POS always
        // reports POS_BUSY.
        if (oldPosStatusCode == PosStatusCode.POS_STATUS_OPERATION_IN_PROGRESS) {
            logger.logInfo("POS_SOFTWARE_UPDATE_RESULT_OP_NOT_EXECUTED_POS_BUSY");
            return this.buildPosSoftwareUpdateResult2(PosSoftwareUpdateResultCode.POS_SOFTWARE_UPDATE_RESULT_OP_NOT_EXECUTED_POS_BUSY);
        }
        if (this.getPosStatus().getPosStatusCode() == PosStatusCode.POS_STATUS_DISCONNECTED || this.getPosStatus().getPosStatusCode() == PosStatusCode.POS_STATUS_UNAUTHORIZED) {
            logger.logInfo("POS_SOFTWARE_UPDATE_RESULT_OP_NOT_ALLOWED");
            return this.buildPosSoftwareUpdateResult2(PosSoftwareUpdateResultCode.POS_SOFTWARE_UPDATE_RESULT_OP_NOT_ALLOWED);
        }
        // Any nonzero value means an update is already running, so only one update can run at a
        // time.
        if (this.posSoftwareUpdateRunning != 0) {
            logger.logInfo("POS_SOFTWARE_UPDATE_RESULT_SKIPPED");
            return this.buildPosSoftwareUpdateResult2(PosSoftwareUpdateResultCode.POS_SOFTWARE_UPDATE_RESULT_SKIPPED);
        }
        logger.logInfo("updateOpt  ==  " + updateOptions);
        // none of the bits 0x10000000..0x40000000 set: the update kit comes from a local file
        if ((updateOptions & 0x70000000L) == 0) {
            logger.logInfo("Local (Sync or Async) Sw Update");
            // The same long mask as in pausePosSoftwareUpdate: bit 31 (for example 0x80000000L)
            // selects async. Only the sync path marks the POS busy here; async leaves the buffered
            // status untouched.
            if ((updateOptions & -2147483648L) == 0) {
                logger.logInfo("Local Sync Sw Update");
                this.posSoftwareUpdateRunning = 1L;
                this.setBufferedPosStatusCode(PosStatusCode.POS_STATUS_OPERATION_IN_PROGRESS, null);
            } else {
                logger.logInfo("Local Async Sw Update");
                this.posSoftwareUpdateRunning = -2147483648L;
            }
            File updateKitFile = new File(updateKitFilename);
            // lastActivityTime holds the kit size in bytes and is sent later as updateFileSize.
            // File.length() gives 0 for a missing file, but the FileInputStream constructor then
            // throws and the method returns FAILED.
            this.lastActivityTime = updateKitFile.length();
            logger.logInfo("updateKitFileLength  ==  " + this.lastActivityTime);
            try {
                this.imageInputStream = new FileInputStream(updateKitFilename);
                int aviable = this.imageInputStream.available();
                logger.logInfo("updateKitFileInputStream.available()  -->  " + aviable);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                logger.logError("posSoftwareUpdate: update kit file open erro: " + e.getMessage());
                // The field is cleared so that a stream left from an earlier update is not taken
                // for this kit.
                this.imageInputStream = null;
                return this.buildPosSoftwareUpdateResult2(PosSoftwareUpdateResultCode.POS_SOFTWARE_UPDATE_RESULT_FAILED);
            } catch (IOException e) {
                logger.logError("FileInputStream.available()  -->  " + e.getMessage());
                e.printStackTrace();
                this.imageInputStream = null;
                return this.buildPosSoftwareUpdateResult2(PosSoftwareUpdateResultCode.POS_SOFTWARE_UPDATE_RESULT_FAILED);
            }
        } else if ((updateOptions & 0x40000000L) != 0) {
            this.posSoftwareUpdateRunning = 1073741824L;
            this.setBufferedPosStatusCode(PosStatusCode.POS_STATUS_OPERATION_IN_PROGRESS, null);
        } else if ((updateOptions & 0x20000000L) != 0) {
            this.posSoftwareUpdateRunning = 536870912L;
            this.setBufferedPosStatusCode(PosStatusCode.POS_STATUS_OPERATION_IN_PROGRESS, null);
        } else if ((updateOptions & 0x10000000L) != 0) {
            this.posSoftwareUpdateRunning = 268435456L;
            this.setBufferedPosStatusCode(PosStatusCode.POS_STATUS_OPERATION_IN_PROGRESS, null);
        }

        // stateLock stays held through the wait below and is released only in the finally block.
        // responseCondition.await() may only be called while its owning lock is held.
        this.stateLock.lock();

        // FAILED is the default result. It is returned unless something sets
        // posSoftwareUpdateResultCode before the wait ends.
        this.posSoftwareUpdateResultCode = PosSoftwareUpdateResultCode.POS_SOFTWARE_UPDATE_RESULT_FAILED;
        this.imgBytesSent = 0;
        this.errorCount = 0;

        long updateFileSize = this.lastActivityTime;
        logger.logDebug("Access Method Log:  sendPrepareSoftwareUpdateRequestToPos( " + updateFileSize + ", {" + msgToShow + "}, " + updateOptions
                + "}, tmsHost )");
        this.requestMessage = new PaxMessage();
        // endTime carries the update options of this request.
        this.endTime = updateOptions;
        this.setRequestMessageType(19);
        this.requestMessage.addStringFieldValue("userId", this.userId);
        this.requestMessage.addStringFieldValue("msgToShow", msgToShow);
        this.requestMessage.addLongFieldValue("updateOptions", updateOptions, 10);
        logger.logDebug("updateOptions  ==  " + updateOptions);
        // The mask 0x30000000 covers the two TMS bits, 0x10000000 and 0x20000000. A request with
        // only 0x40000000 set takes the else branch and sends updateFileSize.
        if ((updateOptions & 0x30000000L) != 0) {
            logger.logDebug("Remote TMS Sw Update requested");
            this.requestMessage.addStringFieldValue("tmsIpAddress", tmsHost.getTmsIpAddress());
            this.requestMessage.addIntegerFieldValue("tmsIpPort", tmsHost.getTmsIpPort(), 10);
            int tmsConnOpt = tmsHost.getTmsConnOpt();
            logger.logDebug("tmsConnOpt  ==  " + tmsConnOpt);
            this.requestMessage.addIntegerFieldValue("tmsConnOpt", tmsConnOpt, 10);
            // 0x4000 is checked before 0x8000, so when both are set SSL wins and tmsTlsCert is
            // added. With neither set, no extra field is sent and the value is only logged.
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
            // The long size is narrowed to int. Sizes above 2147483647 bytes do not keep their
            // value through this cast.
            this.requestMessage.addIntegerFieldValue("updateFileSize", (int) updateFileSize, 10);
        }
        this.sendRequestMessage();
        logger.logInfo("<<< sendPrepareSoftwareUpdateRequestToPos(...)");

        try {
            // This wait has no time limit. It returns when signalled, or fails with
            // InterruptedException, which yields FAILED.
            this.responseCondition.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
            return this.buildPosSoftwareUpdateResult2(PosSoftwareUpdateResultCode.POS_SOFTWARE_UPDATE_RESULT_FAILED);
        } finally {
            // Runs on both the normal and the interrupted exit, so posSoftwareUpdateRunning
            // returns to 0 and a later posSoftwareUpdate is not answered with SKIPPED.
            this.errorCount = 0;
            this.pendingTimeout = 0;
            this.posSoftwareUpdateRunning = 0L;
            this.stateLock.unlock();
        }
        logger.logInfo("<<< posSoftwareUpdate(...)");
        return this.buildPosSoftwareUpdateResult2(this.posSoftwareUpdateResultCode);
    }

    /**
     * Builds and sends message type 39 for one Wi-Fi operation. run() calls lockEndSession()
     * first, and the callbacks in posWifiOpReq unlock endSessionLock only when the current thread
     * holds it.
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
            dispatcher.setRequestMessageType(39);
            if (operationType == 1) {
                dispatcher.logger.logDebug("Wifi Scan Request operationOpt");
                // wifiConnOpt is written in hex: scan 0x2000, disconnect 0x1000, status 0x800.
                dispatcher.requestMessage.addIntegerFieldValue("wifiConnOpt", 8192, 16);
            } else if (operationType == 2) {
                dispatcher.logger.logDebug("Wifi Connection Request operationOpt");
                if (apConnection != null) {
                    dispatcher.requestMessage.addStringFieldValue("wifiSSID", apConnection.getWifiSSID());
                    dispatcher.requestMessage.addStringFieldValue("wifiPwd", apConnection.getWifiPwd());
                    int wifiConnOpt = apConnection.getWifiConnOpt();
                    dispatcher.logger.logDebug("wifiConnOpt  ==  " + wifiConnOpt);
                    // 0x4000 is sent when the caller's wifiConnOpt has 0x4000 set, together with
                    // the five static address fields. Otherwise 0x8000 is sent with no address
                    // fields.
                    int requestConnOpt = 16384;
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
                    // With a null apConnection the message is still sent, but it carries no
                    // wifiConnOpt field. The same holds for an unknown operationType.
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
            dispatcher.sendRequestMessage();
        }
    }

    public final PosSoftwareUpdateResult buildPosSoftwareUpdateResult2(PosSoftwareUpdateResultCode resultCode) {
        logger.logInfo(">>> buildPosSoftwareUpdateResult( " + resultCode.name() + " )");
        PosSoftwareUpdateResult result = new PosSoftwareUpdateResult();
        result.resultCode = resultCode;
        logger.logInfo("<<< buildPosSoftwareUpdateResult(...)");
        return result;
    }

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
        // Delegates with opType fixed at 0.
        return this.preAuthorization(new PreAuthInputDataCustom(preAuthInputData));
    }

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
                // result, posWifiPerfOp and posWifiConnStatus are all parsed as hex.
                int errorCode = MessageDispatcher.this.responseMessage.getIntegerFieldValue("result", 16);
                TransactionResultCode transactionResultCode = MessageDispatcher.selectTranasctionResultCode(MessageDispatcher.this, errorCode);
                MessageDispatcher.this.logger.logInfo("Access Method Log:  buildPosWifiOpResult(TransactionResultCode transactionResultCode)");
                PosWifiOpReqCode posWifiOpReqCode = PosWifiOpReqCode.POS_WIFI_UNDEF_OP_REQ;
                PosWifiOpReqResult posWifiOpReqResult = new PosWifiOpReqResult();
                posWifiOpReqResult.resultCode = transactionResultCode;
                int posWifiPerfOp = MessageDispatcher.this.responseMessage.getIntegerFieldValue("posWifiPerfOp", 16);
                // Both 0x8000 and 0x4000 report a connection request, whether or not static
                // addresses were sent.
                if (posWifiPerfOp == 32768) {
                    posWifiOpReqCode = PosWifiOpReqCode.POS_WIFI_CONN_OP_REQ;
                    posWifiOpReqResult.setPosWifiOpReqCode(posWifiOpReqCode);
                } else if (posWifiPerfOp == 16384) {
                    posWifiOpReqCode = PosWifiOpReqCode.POS_WIFI_CONN_OP_REQ;
                    posWifiOpReqResult.setPosWifiOpReqCode(posWifiOpReqCode);
                } else if (posWifiPerfOp == 8192) {
                    posWifiOpReqCode = PosWifiOpReqCode.POS_WIFI_SCAN_OP_REQ;
                    posWifiOpReqResult.setPosWifiOpReqCode(posWifiOpReqCode);
                    String posWifiConnListString = MessageDispatcher.this.responseMessage.getStringFieldValue("posWifiConnList");
                    // Entries are separated by ';' and fields within an entry by ','. Only the
                    // first two fields are used, as ESSID and RSSI. Example: "Net1,-40;Net2,-70"
                    // gives two entries. An empty string gives none, and String.split drops
                    // trailing empty entries.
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
                int posWifiConnStatusCode = MessageDispatcher.this.responseMessage.getIntegerFieldValue("posWifiConnStatus", 16);
                PosWifiOpReqResultStatusCode wifiOpReqResultStatusCode = PosWifiOpReqResultStatusCode.getValue(posWifiConnStatusCode);
                posWifiOpReqResult.setPosWifiOpReqResultStatusCode(wifiOpReqResultStatusCode);
                if (posWifiOpReqResult.getPosWifiOpReqResultStatusCode().equals(PosWifiOpReqResultStatusCode.POS_WIFI_OP_RESULT_STATUS_CONNECTED)) {
                    // The current access point is read only when the status is CONNECTED, in the
                    // same ESSID,RSSI form as a scan entry.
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
                    // Waits at most 10 seconds for the end of the session. An interrupt is only
                    // printed, and the result is already stored by then.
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
                // Both fallback callbacks store the result of buildWifiOpReqResult for the
                // requested operationType, then release endSessionLock if this thread holds it.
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
}
