package com.velbelio.mpos.connectionlayer;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;

import com.velbelio.mpos.connectionlayer.listeners.OnConnectionLayerStartedListener;
import com.velbelio.mpos.connectionlayer.listeners.OnConnectionLayerStoppedListener;
import com.velbelio.mpos.connectionlayer.listeners.OnPosConnectionErrorListener;
import com.velbelio.mpos.connectionlayer.listeners.OnPosConnectionListener;
import com.velbelio.mpos.connectionlayer.listeners.OnPosStatusChangedListener;
import com.velbelio.mpos.connectionlayer.listeners.OnServiceOperationReceiptReceivedListener;
import com.velbelio.mpos.connectionlayer.listeners.OnStatusMessageEventListener;
import com.velbelio.mpos.connectionlayer.listeners.OperationListener;

import java.io.File;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class ConnectionLayerBase {

    public OnServiceOperationReceiptReceivedListener serviceOperationReceiptListener;
    public OnConnectionLayerStartedListener connectionLayerStartedListener;
    public OnConnectionLayerStoppedListener connectionLayerStoppedListener;
    public OnPosConnectionListener posConnectionListener;
    public OnPosConnectionErrorListener posConnectionErrorListener;
    public OnPosStatusChangedListener posStatusChangedListener;
    public OnStatusMessageEventListener statusMessageEventListener;

    public OperationListener<SendFileToTerminalResult> sendFileToTerminalListener;
    public OperationListener<DllResult> dllListener;
    public OperationListener<PaymentResult> paymentListener;
    public OperationListener<CustomCardReadingResult> customCardReadingListener;
    public OperationListener<PreAuthorizationResult> preAuthorizationListener;
    public OperationListener<TotalsResult> totalsListener;
    public OperationListener<RebootResult> rebootListener;
    public OperationListener<ImgShowOnPosResult> imgShowOnPosListener;
    public OperationListener<CardInteractionResult> cardInteractionListener;
    public OperationListener<DataAcquisitionResponse> dataAcquisitionListener;
    public OperationListener<RefundResult> refundListener;
    public OperationListener<ReversalResult> reversalListener;
    public OperationListener<ReversalInfoResult> reversalInfoListener;
    public OperationListener<PosSoftwareUpdateResult> posSoftwareUpdateListener;
    public OperationListener<PosSoftwareUpdateProgressValue> posSoftwareUpdateProgressListener;
    public OperationListener<CloseSessionResult> closeSessionListener;
    public OperationListener<PosWifiOpReqResult> posWifiOpReqListener;

    public Activity activity;
    public Handler handler = new Handler();
    public Logger logger = new Logger("ConnectionLayer");
    public ConnectionLayerService connectionLayerService;
    public Wlan wlan = new Wlan();
    public boolean customWlanSet = false;
    public ArrayList<BluetoothDevice> mpayDevices = new ArrayList<BluetoothDevice>();


    public ServiceConnection serviceConnection = new ServiceConnection() {
        /**
         * Retrieve connection layer service from messager Binder
         */
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            connectionLayerService = ((ConnectionLayerService.ServiceBinder) service).getService();
            logger.logInfo("onServiceConnected: service=" + connectionLayerService);
            connectionLayerService.startup(handler, connectionStartedTask,
                    connectionStoppedTask, posStatusTask, receiptTask, statusMessageTask);
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            logger.logInfo("onServiceDisconnected");
            connectionLayerService = null;
        }
    };

    /**
     * Notify ConnectionLayerStarted annotated method
     */
    public Runnable connectionStartedTask = new Runnable() {
        @Override
        public void run() {
            notifyEvent(ConnectionLayerStarted.class);
        }
    };

    /**
     * Notify ConnectionLayerStopped annotated method and unbind from the service
     */
    public Runnable connectionStoppedTask = new Runnable() {
        @Override
        public void run() {
            notifyEvent(ConnectionLayerStopped.class);
            unbindFromService();
        }
    };

    /**
     * Notify PosConnection annotated method
     */
    public Runnable posConnectedTask = new Runnable() {
        @Override
        public void run() {
            notifyEvent(PosConnection.class);
        }
    };

    /**
     * Notify PosConnectionError annotated method
     */
    public Runnable connectionErrorTask = new Runnable() {
        @Override
        public void run() {
            ConnectionError ce = connectionLayerService.getConnectionError();
            notifyConnectionErrorEvent(PosConnectionError.class, ce);
        }
    };

    /**
     * Notify PosStatusChanged annotated method
     * This task is scheduled by connection layer service
     */
    public Runnable posStatusTask = new Runnable() {
        @Override
        public void run() {
            PosStatus posStatus = connectionLayerService.getPosStatus();
            notifyPosStatusEvent(PosStatusChanged.class, posStatus);
        }
    };

    /**
     * Notify StatusMessageEvent annotated method
     * This task is scheduled by connection layer service
     */
    public Runnable statusMessageTask = new Runnable() {
        @Override
        public void run() {
            StatusMessageResult sm = connectionLayerService.getStatusMessageResult();
            notifyStatusMessageEvent(StatusMessageEvent.class, sm);
        }
    };

    /**
     * Notify ReceiptReceived annotated method
     * This task is scheduled by connection layer service
     */
    public Runnable receiptTask = new Runnable() {
        @Override
        public void run() {
            ServiceOperationReceipt receiptResult = connectionLayerService.getBufferedServiceOperationReceipt();
            notifyServiceOperationReceiptEvent(ReceiptReceived.class, receiptResult);
        }
    };


    /**
     * Notify PosSoftwareUpdateCompleted annotated method
     * This task is scheduled by connection layer service
     */
    public Runnable softwareUpdateCompletedTask = new Runnable() {
        @Override
        public void run() {
            PosSoftwareUpdateResult psur = connectionLayerService.getPosSoftwareUpdateResult();
            notifyPosSoftwareUpdateCompletionEvent(PosSoftwareUpdateCompleted.class, psur);
        }
    };

    /**
     * Notify PosSoftwareUpdateProgress annotated method
     * This task is scheduled by connection layer service
     */
    public Runnable softwareUpdateProgressTask = new Runnable() {
        @Override
        public void run() {
            PosSoftwareUpdateProgressValue psur = connectionLayerService.getPosSoftwareUpdateProgressValue();
            notifyPosSoftwareUpdateProgressEvent(PosSoftwareUpdateProgress.class, psur);
        }
    };

    /**
     * Notify SendFileToTerminalCompleted annotated method
     * This task is scheduled by connection layer service
     */
    public Runnable sendFileTask = new Runnable() {
        @Override
        public void run() {
            SendFileToTerminalResult result = connectionLayerService.getSendFileToTrmResult();
            notifySendFileToTrmCompletionEvent(SendFileToTerminalCompleted.class, result);
        }
    };

	/*
	* Notify PosWifiOpReqCompleted annotated method
	* This task is scheduled by connection layer service
	*/
    public Runnable posWifiOpTask = new Runnable() {
        public void run() {
            PosWifiOpReqResult result = connectionLayerService.getPosWifiOpReqResult();
            notifyCompletionEvent(PosWifiOpReqCompleted.class, result);
        }
    };


    /**
     * Notify DllCompleted annotated method
     * This task is scheduled by connection layer service
     */
    public Runnable dllTask = new Runnable() {
        public void run() {
            DllResult result = connectionLayerService.getDllResult();
            notifyCompletionEvent(DllCompleted.class, connectionLayerService.getDllResult());
        }
    };

    /**
     * Notify PaymentCompleted annotated method
     * This task is scheduled by connection layer service
     */
    public Runnable paymentTask = new Runnable() {
        public void run() {
            PaymentResult result = connectionLayerService.getPaymentResult();
            notifyCompletionEvent(PaymentCompleted.class, connectionLayerService.getPaymentResult());
        }
    };

    /**
     * Notify RefundCompleted annotated method
     */
    public Runnable refundTask = new Runnable() {
        @Override
        public void run() {
            RefundResult result = connectionLayerService.getRefundResult();
            notifyCompletionEvent(RefundCompleted.class,
                    connectionLayerService.getRefundResult());

        }
    };

    public Runnable customCardReadingTask = new Runnable() {
        @Override
        public void run() {
            CustomCardReadingResult result = connectionLayerService.getCustomCardReadingResult();
            notifyCompletionEvent(CustomCardReadingCompleted.class, connectionLayerService.getCustomCardReadingResult());
        }
    };

    public Runnable preAuthorizationTask = new Runnable() {
        @Override
        public void run() {
            PreAuthorizationResult result = connectionLayerService.getPreAuthorizationResult();
            notifyCompletionEvent(PreAuthorizationCompleted.class, connectionLayerService.getPreAuthorizationResult());
        }
    };

    public Runnable totalsTask = new Runnable() {
        @Override
        public void run() {
            TotalsResult result = connectionLayerService.getTotalsResult();
            notifyCompletionEvent(TotalsCompleted.class, connectionLayerService.getTotalsResult());
        }
    };
    public Runnable rebootTask = new Runnable() {
        @Override
        public void run() {
            RebootResult result = connectionLayerService.getRebootResult();
            notifyCompletionEvent(RebootCompleted.class, connectionLayerService.getRebootResult());
        }
    };
    public Runnable imgShowOnPosTask = new Runnable() {
        @Override
        public void run() {
            ImgShowOnPosResult result = connectionLayerService.getImgShowOnPosResult();
            notifyCompletionEvent(ImgShowOnPosCompleted.class, connectionLayerService.getImgShowOnPosResult());
        }
    };

    public Runnable reversalTask = new Runnable() {
        @Override
        public void run() {
            ReversalResult result = connectionLayerService.getReversalResult();
            notifyCompletionEvent(ReversalCompleted.class, connectionLayerService.getReversalResult());
        }
    };


    public Runnable reversalInfoTask = new Runnable() {
        @Override
        public void run() {
            notifyCompletionEvent(ReversalInfoCompleted.class, connectionLayerService.getReversalInfoResult());
        }
    };

    public Runnable closeSessionTask = new Runnable() {
        @Override
        public void run() {
            CloseSessionResult result = connectionLayerService.getCloseSessionResult();
            notifyCompletionEvent(CloseSessionCompleted.class, connectionLayerService.getCloseSessionResult());
        }
    };

    /**
     * Callback for Card Interaction request result that is scheduled by connection layer service
     */
    public Runnable cardInteractionTask = new Runnable() {
        @Override
        public void run() {
            CardInteractionResult result = connectionLayerService.getCardInteractionResult();
            notifyCompletionEvent(CardInteractionCompleted.class,
                    connectionLayerService.getCardInteractionResult());

        }
    };
    public Runnable dataAcquisitionTask = new Runnable() {
        @Override
        public void run() {
            DataAcquisitionResponse result =
                    connectionLayerService.getDataAcquisitionResponse();
            notifyCompletionEvent(DataAcquisitionCompleted.class,
                    connectionLayerService.getDataAcquisitionResponse());

        }
    };

    public ConnectionLayerBase() {
        // the created instance is not kept
        new NullResult();
    }


    /**
     * Specifies the listener to notify every time a status message is received from the POS
     *
     * @param listener the status message listener
     */
    public void addOnStatusMessageEventListener(OnStatusMessageEventListener listener) {
        logger.logInfo("addOnStatusMessageEventListener");
        statusMessageEventListener = listener;
    }

    /**
     * Perform a bill payment transaction
     *
     * @param terminalId     the terminal identifier
     * @param amount         the amount in cents
     * @param idTrx          the Merchant Order Id
     * @param addDataField47 Additional Data Field 1
     * @param addDataField48 Additional Data Field 2
     */
    public void billPayment(String terminalId, int amount, String idTrx, String addDataField47, String addDataField48) {
        logger.logInfo(">>> billPayment(String terminalId, int amount, String idTrx, String addDataField47, String addDataField48)");
        logger.logInfo("Bill payment terminalId: " + terminalId +
                " amount: " + amount +
                " idTrx: " + idTrx +
                " addDataField47: " + addDataField47 +
                " addDataField48: " + addDataField48);
        payment(terminalId, amount, idTrx, "FCA0", addDataField47, addDataField48);
    }

    /**
     * Cancels the current transaction in progress
     */
    public void cancelTransaction() {
        logger.logInfo("cancelTransaction");
        if (!isStartedUp()) {
            logger.logInfo("cancelTransaction: connection layer not started up");
            return;
        }
        connectionLayerService.cancelTransaction();
    }

    /**
     * Manage a card interaction transaction
     *
     * @param cardInteractionRequest the card interaction request
     */
    public void cardInteraction(CardInteractionRequest cardInteractionRequest) {
        logger.logInfo("cardInteraction");
        if (!isStartedUp()) {
            logger.logInfo("refund: connection layer not started up");
            return;
        }
        connectionLayerService.cardInteraction(cardInteractionRequest, cardInteractionTask);
    }

    /**
     * Trigger a custom card reading request
     */
    public void customCardReading(int track, String label_1, int rows_1, int columns_1,
                                  String label_2, int rows_2, int columns_2,
                                  String label_3, int rows_3, int columns_3,
                                  String label_4, int rows_4, int columns_4,
                                  String label_5, int rows_5, int columns_5, String PAN_reversed_params) {
        logger.logInfo("customCardReading " +
                "track=" + track +
                " identifier 1=" + label_1 +
                " num occurrences 1=" + rows_1 +
                " position 1" + columns_1 +
                " identifier 2=" + label_2 +
                " num occurrences 2=" + rows_2 +
                "position 2" + columns_2 +
                " identifier 3=" + label_3 +
                " num occurrences 3=" + rows_3 +
                "position 3" + columns_3 +
                " identifier 4=" + label_4 +
                " num occurrences 4=" + rows_4 +
                "position 4" + columns_4 +
                " identifier 1=" + label_5 +
                " num occurrences 5=" + rows_5 +
                "position 5" + columns_5);
        if (!isStartedUp()) {
            logger.logInfo("customCardReading: connection layer not started up");
            return;
        }

        connectionLayerService.customCardReading(track, label_1, rows_1, columns_1,
                label_2, rows_2, columns_2,
                label_3, rows_3, columns_3,
                label_4, rows_4, columns_4,
                label_5, rows_5, columns_5, PAN_reversed_params, customCardReadingTask);

    }

    public final void posWifiOpReq(int typeOp, PosWifiAPconn posWifiAPconn) {
        logger.logInfo("Access Method Log: " + " posWifiOpReq ()");
        connectionLayerService.posWifiOpReq(typeOp, posWifiAPconn, posWifiOpTask);
    }

    /**
     * Trigger a daily totals request.
     */
    public void dailyTotals() {
        if (!isStartedUp()) {
            logger.logInfo("Daily Totals session: connection layer not started up");
            return;
        }
        connectionLayerService.totalsSession(2, totalsTask);
    }

    /**
     * Trigger a data acquisition request
     *
     * @param dataAcquisitionRequest the data acquisition request
     */
    public void dataAcquisition(DataAcquisitionRequest dataAcquisitionRequest) {
        logger.logInfo("dataAcquisitionRequest: " + dataAcquisitionRequest);
        if (!isStartedUp()) {
            logger.logInfo("refund: connection layer not started up");
            return;
        }
        connectionLayerService.dataAcquisition(dataAcquisitionRequest, dataAcquisitionTask);
    }

    /**
     * Closes a pre authorization
     *
     * @param terminalId  the terminal identifier
     * @param amount      the amount in cents
     * @param idTrx       the transaction identifier
     * @param preAuthCode the pre auth identifier
     */
    public void closePreAuthorization(String terminalId, int amount, String idTrx, String preAuthCode) {
        logger.logInfo(">>> closePreAuthorization(String terminalId, int amount, String idTrx, String preAuthCode)");
        closePreAuthorization(terminalId, amount, idTrx, preAuthCode, null, null);
    }


    /**
     * Closes a pre authorization
     *
     * @param preAuthInputDataCustom the pre authorization input data
     */
    public void closePreAuthorizationCustom(PreAuthInputDataCustom preAuthInputDataCustom) {
        logger.logInfo(">>> closePreAuthorizationCustom(PreAuthInputDataCustom preAuthInputDataCustom)");
        if (!isStartedUp()) {
            logger.logInfo("Closure PreAuthorization: connection layer not started up");
            return;
        }
        preAuthInputDataCustom.setOpType(2);
        connectionLayerService.preAuthorization(preAuthInputDataCustom, preAuthorizationTask);
    }

    /**
     * Close a mpos sessions
     */
    public void closeSession() {
        if (!isStartedUp()) {
            logger.logInfo("closeSession: connection layer not started up");
            return;
        }
        connectionLayerService.closeSession(closeSessionTask);
    }

    /**
     * Establish a connection with the specified PosPlugin
     *
     * @param identifier data that identifies the POS to which connect
     * @return true if connection has been initiated, false otherwise
     */
    public boolean connectPos(DeviceIdentifier identifier, String connectionPassword) {
        logger.logInfo(">>>  connectPos(...)");

        if (!isStartedUp()) {
            return false;
        }

        connectionLayerService.connectPos(identifier, connectionPassword, posConnectedTask, connectionErrorTask, customWlanSet, wlan);

        return true;
    }

    /**
     * Disconnect from the current connected POS
     */
    public void disconnectPos() {
        logger.logInfo("disconnectPos");
        if (!isStartedUp()) {
            return;
        }
        connectionLayerService.disconnectPos();
    }

    /**
     * Trigger a dll request
     *
     * @param terminalId the logical terminal id
     * @param host       Contains DLL host information
     * @param idTrx      the transaction identifier
     * @param appFilter  represents the applications that need to be downloaded.
     */
    public void dll(String terminalId, BankHost host, String idTrx, String appFilter) {
        logger.logInfo("dll GT " + host.getGtIndex() + " terminalId=" + terminalId + " ip=" + host.getIpAddress() + " port=" + host.getTcpPort());
        if (!isStartedUp()) {
            logger.logInfo("dll: connection layer not started up");
            return;
        }
        connectionLayerService.dll(terminalId, host, idTrx, appFilter, dllTask);
    }

    public final void reversePaymentRequest(int reversalType, String idTrx, RetroactiveReversalInputData retroactiveReversalInputData,
                                       String addDataField47, String addDataField48) {
        logger.logInfo("reversePaymentReq");
        connectionLayerService.reversePayment(reversalType, idTrx, retroactiveReversalInputData,
                addDataField47, addDataField48, reversalTask);
    }

    public final void unbindFromService() {
        if (activity == null) {
            logger.logInfo("unbindFromLibPosService: service already unbound from Activity: do nothing");
            return;
        }

        logger.logInfo("unbindFromLibPosService: unbind service from Activity");
        activity.unbindService(serviceConnection);
        activity = null;
    }

    /**
     * TerminalAbilitation
     */
    @Deprecated
    public long getTIDAbilitation(int tidIndex) {
        return connectionLayerService.getTIDAbilitation(tidIndex);
    }

    /**
     * Retrieve the abilitation of the given TID, 0 if the TID is not found
     */
    public long getTIDAbilitation(String tid) {
        LinkedList<TIDInfo> tidsInfo = getTIDsInfo();
        if (tidsInfo != null) {
            for (int index = 0; index < tidsInfo.size(); index++) {
                if (tidsInfo.get(index).getTID().equals(tid)) {
                    return tidsInfo.get(index).getTidAbilitation();
                }
            }
        }
        return 0L;
    }

    /**
     * Log the paired Bluetooth devices and collect those whose name contains "MPAY-"
     */
    public final void logPairedDevices() {
        logger.logInfo("logBluetoothPairedDevices");

        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            logger.logInfo("bluetoothAdapter not available [bluetoothAdapter == null]");
            return;
        }

        Set<BluetoothDevice> bluetoothDevices = bluetoothAdapter.getBondedDevices();
        if (bluetoothDevices == null) {
            return;
        }
        for (BluetoothDevice mPayretootDevice : bluetoothDevices) {
            logger.logInfo("name=" + mPayretootDevice.getName() + " MAC=" + mPayretootDevice.getAddress());
            logger.logInfo("devicesIdentifier");

            if (mPayretootDevice.getName() != null) {
                if (mPayretootDevice.getName().contains("MPAY-"))
                    mpayDevices.add(mPayretootDevice);
                else
                    logger.logInfo("devicesIdentifier obj not loaded in mPayDevice because mPayDevice Name(" + mPayretootDevice.getName() + ") doesn't contain \"MPAY-\" ");
            } else
                logger.logError("devicesIdentifier(BluetoothDevice mPayDevice): mPayDevice.getName().contains(\"MPAY-\") NOT called because mPayDevice obj is NULL or mPayDevice.getName() is null");
        }
    }


    public List<BluetoothDevice> getMpayBtBoundedDevices() {
        logger.logInfo("getMpayBtBoundedDevices");

        ArrayList<BluetoothDevice> deviceList = new ArrayList<BluetoothDevice>();
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            logger.logInfo("bluetoothAdapter not available [bluetoothAdapter == null]");
            return deviceList;
        }

        Set<BluetoothDevice> bluetoothDevices = bluetoothAdapter.getBondedDevices();
        if (bluetoothDevices != null) {
            logger.logInfo("bluetoothAdapter.getBondedDevices()  -->  bluetoothDevices.size() == " + bluetoothDevices.size());
            for (BluetoothDevice mPayretootDevice : bluetoothDevices) {
                logger.logInfo("name=" + mPayretootDevice.getName() + " MAC=" + mPayretootDevice.getAddress());

                if (mPayretootDevice.getName() != null) {
                    if (mPayretootDevice.getName().contains("MPAY-"))
                        deviceList.add(mPayretootDevice);
                    else
                        logger.logInfo("devicesIdentifier obj not loaded in mPayDevice because mPayDevice Name(" + mPayretootDevice.getName() + ") doesn't contain \"MPAY-\" ");
                } else
                    logger.logError("devicesIdentifier(BluetoothDevice mPayDevice): mPayDevice.getName().contains(\"MPAY-\") NOT called because mPayDevice obj is NULL or mPayDevice.getName() is null");
            }
        } else
            logger.logInfo("bluetoothAdapter.getBondedDevices()  -->  bluetoothDevices == null");
        return deviceList;
    }

    /**
     * Collect the paired MPAY devices
     *
     * @return the collected devices
     */
    public List<BluetoothDevice> mPayDevices() {
        logPairedDevices();
        return mpayDevices;
    }

    /**
     * Extract last transaction information
     *
     * @return transaction result data
     */
    public TransactionResult getLastTransactionResult() {
        logger.logInfo("getLastTransactionResult");
        return connectionLayerService.getLastTransactionResult();
    }

    public PosWifiOpReqResult getPosWifiOpReqResult() {
        logger.logInfo("Access Method Log: " + " getPosWifiOpReqResult()");
        return connectionLayerService.getPosWifiOpReqResult();
    }

    public ReversalInfoResult getReversalInfoResult() {
        logger.logInfo("Access Method Log: " + " getReversalInfoResult()");
        return connectionLayerService.getReversalInfoResult();
    }

    /**
     * Retrieve all the TIDs specified in the current POS
     *
     * @return TIPInfo List
     */
    public LinkedList<TIDInfo> getTIDsInfo() {
        logger.logInfo(">>> getTIDsInfo()");

        if (connectionLayerService == null) {
            return new LinkedList<TIDInfo>();
        }

        if (connectionLayerService.getPosInfo() == null) {
            return new LinkedList<TIDInfo>();
        }

        return connectionLayerService
                .getPosInfo()
                .getTidInfoList();
    }

    /**
     * Retrieve the PosPlugin which is currently responding to the connection layer
     */
    public DeviceIdentifier getCurrentPos() {
        return connectionLayerService.getCurrentPos();
    }

    /**
     * Get POS id.
     *
     * @return POS id
     */
    public String getPosId() {
        return connectionLayerService.getPosId();
    }

    /**
     * Extract the last POS information
     *
     * @return PosInfo object instance
     */
    public PosInfo getPosInfo() {
        return connectionLayerService.getPosInfo();
    }

    /**
     * Retrieve the current POS connection configuration data
     *
     * @return POS plugin configuration data
     */
    public PosPlugin getPosPlugin() {
        return connectionLayerService.getPosPlugin();
    }

    /**
     * Retrieve the POS serial number
     *
     * @return serial number
     */
    public String getPosSerialNumber() {
        return connectionLayerService.getPosSerialNumber();
    }

    /**
     * Retrieve the POS software version
     *
     * @return POS software version
     */
    public String getPosSoftwareVersion() {
        return connectionLayerService.getPosSoftwareVersion();
    }

    /**
     * Extract the last POS status
     */
    public PosStatus getPosStatus() {
        return connectionLayerService.getPosStatus();
    }

    public boolean isAsyncPosSoftwareUpdateSupported() {
        return connectionLayerService.isAsyncPosSoftwareUpdateSupported();
    }

    public boolean isPosSoftwareUpdatePaused() {
        return connectionLayerService.isPosSoftwareUpdatePaused();
    }

    public long isPosSoftwareUpdateRunning() {
        return connectionLayerService.isPosSoftwareUpdateRunning();
    }

    public int pausePosSoftwareUpdate() {
        return connectionLayerService.pausePosSoftwareUpdate();
    }

    public int posSoftwareUpdatePercentage() {
        return connectionLayerService.posSoftwareUpdatePercentage();
    }

    public int resumePosSoftwareUpdate() {
        return connectionLayerService.resumePosSoftwareUpdate();
    }

    /**
     * Extract the TID used for the last transaction
     *
     * @return terminal identifier instance
     */
    public String getTerminalId() {
        return connectionLayerService.getTerminalId();
    }

    public String getTerminalId(int tidIndex) {
        return connectionLayerService.getTerminalId(tidIndex);
    }

    /**
     * Trigger a host totals request.
     */
    public void hostTotals() {
        if (!isStartedUp()) {
            logger.logInfo("Host Totals session: connection layer not started up");
            return;
        }
        connectionLayerService.totalsSession(3, totalsTask);
    }

    /**
     * Trigger a custom image show request
     *
     * @param image    the image to show
     */
    public void imgShowOnPos(byte[] image, int timeout, int tpadMsg, int waitUser) {
        if (!isStartedUp()) {
            logger.logInfo("Show Image session: connection layer not started up");
            return;
        }
        connectionLayerService.imgShowOnPostSession(image, timeout, tpadMsg, waitUser, imgShowOnPosTask);

    }

    /**
     * Specifies the listener for dll completion event
     *
     * @param listener the dll listener
     */
    public void addOnDllCompletedListener(OperationListener<DllResult> listener) {
        dllListener = listener;
    }

    /**
     * Specifies the listener for payment completion event
     *
     * @param listener the payment listener instance
     */
    public void addOnPaymentCompletedListener(OperationListener<PaymentResult> listener) {
        paymentListener = listener;
    }

    /**
     * Specifies the listener for pre authorization completion event
     *
     * @param listener the pre authorization listener instance
     */
    public void addOnPreAuthorizationCompletedListener(OperationListener<PreAuthorizationResult> listener) {
        preAuthorizationListener = listener;
    }

    /**
     * Specifies the listener for reversal completion event
     *
     * @param listener the reversal listener instance
     */
    public void addOnReversalCompletedListener(OperationListener<ReversalResult> listener) {
        reversalListener = listener;
    }

    /**
     * Specifies the listener for reversal info completion event
     *
     * @param listener the reversal info listener instance
     */
    public void addOnReversalInfoCompletedListener(OperationListener<ReversalInfoResult> listener) {
        reversalInfoListener = listener;
    }

    /**
     * Specifies the listener for refund completion event
     *
     * @param listener the refund listener instance
     */
    public void addOnRefundCompletedListener(OperationListener<RefundResult> listener) {
        refundListener = listener;
    }


    /**
     * Specifies the listener for pos close session completion event
     *
     * @param listener the close session listener
     */
    public void addOnCloseSessionCompletedListener(OperationListener<CloseSessionResult> listener) {
        closeSessionListener = listener;
    }

    /**
     * Specifies the listener for totals completion event
     *
     * @param listener the totals listener instance
     */
    public void addOnTotalsCompletedListener(OperationListener<TotalsResult> listener) {
        totalsListener = listener;
    }

    /**
     * Specifies the listener for custom card reading completion event
     *
     * @param listener the custom card reading listener
     */
    public void addOnCustomCardReadingCompletedListener(OperationListener<CustomCardReadingResult> listener) {
        customCardReadingListener = listener;
    }

    /**
     * Specifies the listener for custom image show completion event
     *
     * @param listener the custom image show listener
     */
    public void addOnImgShowOnPosCompletedListener(OperationListener<ImgShowOnPosResult> listener) {
        imgShowOnPosListener = listener;
    }

    /**
     * Specifies the listener for POS reboot completion event
     *
     * @param listener the host reboot listener
     */
    public void addOnRebootCompletedListener(OperationListener<RebootResult> listener) {
        rebootListener = listener;
    }

    /**
     * Specifies the listener for completion event
     *
     * @param listener the card interaction listener
     */
    public void addOnCardInteractionCompletedListener(OperationListener<CardInteractionResult> listener) {
        cardInteractionListener = listener;
    }

    /**
     * Specifies the listener for data acquisition request completion event
     *
     * @param listener
     */
    public void addOnDataAcquisitionCompletedListener(OperationListener<DataAcquisitionResponse> listener) {
        dataAcquisitionListener = listener;
    }

	/*
	* Specifies the listener for posWifiOpReq completion event
	*/
    public void addOnPosWifiOpReqCompletedListener(OperationListener<PosWifiOpReqResult> listener) {
        posWifiOpReqListener = listener;
    }

    /**
     * Specifies the listener for POS software update completion event
     */
    public void addOnPosSoftwareUpdateCompletedListener(OperationListener<PosSoftwareUpdateResult> listener) {
        posSoftwareUpdateListener = listener;
    }

    /**
     * Specifies the listener for POS software update progress event
     */
    public void addOnPosSoftwareUpdateProgressListener(OperationListener<PosSoftwareUpdateProgressValue> listener) {
        posSoftwareUpdateProgressListener = listener;
    }

    /**
     * Specifies the listener for send file to terminal completion event
     */
    public void addOnSendFileToTrmCompletedListener(OperationListener<SendFileToTerminalResult> listener) {
        sendFileToTerminalListener = listener;
    }

    /**
     * Specifies the listener for service operation receipts
     *
     * @param listener the service operation receipt listener
     */
    public void addOnServiceOperationReceiptReceivedListener(OnServiceOperationReceiptReceivedListener listener) {
        serviceOperationReceiptListener = listener;
    }

    /**
     * Specifies the listener that wait the connection event.
     *
     * @param listener
     */
    public void addOnPosConnectionListener(OnPosConnectionListener listener) {
        posConnectionListener = listener;
    }

    /**
     * Specifies the listener that wait the connection error event.
     *
     * @param listener
     */
    public void addOnPosConnectionErrorListener(OnPosConnectionErrorListener listener) {
        posConnectionErrorListener = listener;
    }

    /**
     * Specifies the listener than wait the initialization request result.
     *
     * @param listener
     */
    public void addOnConnectionLayerStartedListener(OnConnectionLayerStartedListener listener) {
        connectionLayerStartedListener = listener;
    }

    /**
     * Specifies the listener than wait the finalization request result.
     *
     * @param listener
     */
    public void addOnConnectionLayerStoppedListener(OnConnectionLayerStoppedListener listener) {
        connectionLayerStoppedListener = listener;
    }

    /**
     * Specifies the listener that is notified every time a change is detected in the POS status field
     *
     * @param listener the pos status changed listener
     */
    public void addOnPosStatusChangedListener(OnPosStatusChangedListener listener) {
        posStatusChangedListener = listener;
    }

    /**
     * Notify CompletionEvent annotated method
     * Task is scheduled by the referenced operation completion event
     *
     * @param result the method result
     */
    public void notifyCompletionEvent(Class<? extends Annotation> annotationType, Object result) {

        logger.logInfo("Access Method Log: " + " notifyCompletionEvent ( ... )");

        if (!isActivityBound()) { // = (activity == null)

            if (annotationType == DllCompleted.class) {
                if (dllListener != null) {
                    dllListener.onOperationDone((DllResult) result);
                    return;
                }
            }
            if (annotationType == PaymentCompleted.class) {
                if (paymentListener != null) {
                    paymentListener.onOperationDone((PaymentResult) result);
                    return;
                }
            }
            if (annotationType == PreAuthorizationCompleted.class) {
                if (preAuthorizationListener != null) {
                    preAuthorizationListener.onOperationDone((PreAuthorizationResult) result);
                    return;
                }
            }
            if (annotationType == ReversalCompleted.class) {
                if (reversalListener != null) {
                    reversalListener.onOperationDone((ReversalResult) result);
                    return;
                }
            }
            if (annotationType == ReversalInfoCompleted.class) {
                if (reversalInfoListener != null) {
                    reversalInfoListener.onOperationDone((ReversalInfoResult) result);
                    return;
                }
            }
            if (annotationType == RefundCompleted.class) {
                if (refundListener != null) {
                    refundListener.onOperationDone((RefundResult) result);
                    return;
                }
            }
            if (annotationType == CloseSessionCompleted.class) {
                if (closeSessionListener != null) {
                    closeSessionListener.onOperationDone((CloseSessionResult) result);
                    return;
                }
            }
            if (annotationType == TotalsCompleted.class) {
                if (totalsListener != null) {
                    totalsListener.onOperationDone((TotalsResult) result);
                    return;
                }
            }
            if (annotationType == CustomCardReadingCompleted.class) {
                if (customCardReadingListener != null) {
                    customCardReadingListener.onOperationDone((CustomCardReadingResult) result);
                    return;
                }
            }
            if (annotationType == ImgShowOnPosCompleted.class) {
                if (imgShowOnPosListener != null) {
                    imgShowOnPosListener.onOperationDone((ImgShowOnPosResult) result);
                    return;
                }
            }
            if (annotationType == RebootCompleted.class) {
                if (rebootListener != null) {
                    rebootListener.onOperationDone((RebootResult) result);
                    return;
                }
            }
            if (annotationType == CardInteractionCompleted.class) {
                if (cardInteractionListener != null) {
                    cardInteractionListener.onOperationDone((CardInteractionResult) result);
                    return;
                }
            }
            if (annotationType == DataAcquisitionCompleted.class) {
                if (dataAcquisitionListener != null) {
                    dataAcquisitionListener.onOperationDone((DataAcquisitionResponse) result);
                    return;
                }
            }
            if (annotationType == PosWifiOpReqCompleted.class) {
                if (posWifiOpReqListener != null) {
                    posWifiOpReqListener.onOperationDone((PosWifiOpReqResult) result);
                    return;
                }
            }
            try {
                logger.logInfo("notification for " + result.getClass().getSimpleName() + " not sent because missing listener or activity");
            } catch (Exception e) {
                logger.logInfo("notification for " + e.getLocalizedMessage());
            }
            return;
        }

        Method method = findAnnotatedMethod(annotationType);
        if (method != null) {
            if (activity != null) {
                logger.logInfo("notify " + annotationType.getName() + " event to the method " + activity.getClass().getName() + "." + method.getName());
                try {
                    method.invoke(activity, result);
                } catch (Exception e) {
                    logger.logError("failed " + annotationType.getName() + " notify: " + e.getMessage());
                }

            } else {
                logger.logError("failed " + annotationType.getName() + " notify: boundActivity is null");
            }
        } else {
            logger.logError("annotation " + annotationType.getName() + " not found");
        }
    }

    /**
     * Notify PosConnectionError annotated method, or the listener when no activity is bound.
     * Task is scheduled by connection layer service
     *
     * @param annotationType the method annotation
     * @param connectionError
     * @see ConnectionLayerService
     */
    public void notifyConnectionErrorEvent(Class<? extends Annotation> annotationType, ConnectionError connectionError) {

        logger.logInfo(">>> notifyConnectionErrorEvent");
        logger.logInfo("isActivityBound(annotationType)  -->  " + isActivityBound());

        if (!isActivityBound()) { // (activity == null)

            if (annotationType == PosConnectionError.class) {
                if (posConnectionErrorListener != null) {
                    posConnectionErrorListener.onPosConnectionError(connectionError);
                    return;
                }
            }
            String connectionErrorCode = "";
            if (connectionError != null) {
                connectionErrorCode = connectionError.getConnectionErrorCode().name();
            }
            logger.logInfo("notification not sent because there is no longer boundActivity: " + annotationType.getName()
                    + ": connection error code == " + connectionErrorCode);
            return;
        }

        Method method = findAnnotatedMethod(annotationType);
        if (method != null) {
            String connectionErrorCode = "";
            if (connectionError != null) {
                connectionErrorCode = connectionError.getConnectionErrorCode().name();
            }

            if (activity != null) {
                logger.logInfo("notify " + annotationType.getName() + " event to the method " + activity.getClass().getName() + "." + method.getName()
                        + " connection error code=" + connectionErrorCode);
                try {
                    method.invoke(activity, connectionError);
                } catch (Exception e) {
                    logger.logError("failed " + annotationType.getName() + " notify: " + e.getMessage());
                }
            } else {
                logger.logError("failed " + annotationType.getName() + " notify: boundActivity is null");
            }
        } else {
            logger.logError("annotation " + annotationType.getName() + " not found");
        }
    }

    /**
     * Notify PosConnection, ConnectionLayerStarted, ConnectionLayerStopped annotated method
     * Task is scheduled through the connection layer service
     *
     * @param annotationType the annotation
     * @see ConnectionLayerService
     */
    public void notifyEvent(Class<? extends Annotation> annotationType) {
        logger.logInfo(">>> notifyEvent");

        if (!isActivityBound()) { // = (activity == null)
            logger.logInfo("notification not sent because there is no longer boundActivity: " + annotationType.getName());
            if (annotationType == PosConnection.class) {
                if (posConnectionListener != null) {
                    posConnectionListener.onPosConnected();
                }
            } else if (annotationType == ConnectionLayerStarted.class) {
                if (connectionLayerStartedListener != null) {
                    connectionLayerStartedListener.onConnectionLayerStarted();
                }
            } else if (annotationType == ConnectionLayerStopped.class) {
                if (connectionLayerStoppedListener != null) {
                    connectionLayerStoppedListener.onConnectionLayerStopped();
                }
            }
            return;
        }

        Method method = findAnnotatedMethod(annotationType);
        if (method != null) {
            if (activity != null) {
                logger.logInfo("notify " + annotationType.getName() + " event to the method " + activity.getClass().getName() + "." + method.getName());
                try {
                    method.invoke(activity);
                } catch (Exception e) {
                    logger.logError("failed " + annotationType.getName() + " notify: " + e.getMessage());
                }
            } else {
                logger.logError("failed " + annotationType.getName() + " notify: boundActivity is null");
            }
        } else {
            logger.logError("annotation " + annotationType.getName() + " not found");
        }
    }

    /**
     * Notify PosSoftwareUpdateCompleted annotated method
     * Task is scheduled by connection layer service
     *
     * @param annotationType         the annotation
     * @param posSoftwareUpdateResult
     */
    public void notifyPosSoftwareUpdateCompletionEvent(Class<? extends Annotation> annotationType, PosSoftwareUpdateResult posSoftwareUpdateResult) {

        logger.logInfo(">>>  notifyPosSoftwareUpdateCompletionEvent");
        if (!isActivityBound()) { // = (activity == null)

            logger.logInfo("notification not sent because there is no longer boundActivity: " + annotationType.getName()
                    + ": service operation receipt result=" + posSoftwareUpdateResult.getResult());

            if (annotationType == PosSoftwareUpdateCompleted.class) {
                if (posSoftwareUpdateListener != null) {
                    posSoftwareUpdateListener.onOperationDone(posSoftwareUpdateResult);
                }
            }
            return;
        }

        Method method = findAnnotatedMethod(annotationType);

        if (method != null) {
            if (activity != null) {
                logger.logInfo("notify " + annotationType.getName() + " event to the method " + activity.getClass().getName() + "." + method.getName()
                        + " service operation receipt result=" + posSoftwareUpdateResult.getResult());
                try {
                    method.invoke(activity, posSoftwareUpdateResult);
                } catch (Exception e) {
                    logger.logError("failed " + annotationType.getName() + " notify: " + e.getMessage());
                }
            } else {
                logger.logError("failed " + annotationType.getName() + " notify: boundActivity is null");
            }
        } else {
            logger.logError("annotation " + annotationType.getName() + " not found");
        }
    }

    /**
     * Notify PosSoftwareUpdateProgress annotated method
     * Task is scheduled by connection layer service
     *
     * @param annotationType the annotation
     * @param value
     */
    public void notifyPosSoftwareUpdateProgressEvent(Class<? extends Annotation> annotationType, PosSoftwareUpdateProgressValue value) {

        logger.logInfo(">>>  notifyPosSoftwareUpdateProgressEvent");
        if (!isActivityBound()) { // = (activity == null)

            logger.logInfo("notification not sent because there is no longer boundActivity: " + annotationType.getName()
                    + ": service operation receipt result=" + value.getValue());

            if (annotationType == PosSoftwareUpdateProgress.class) {
                if (posSoftwareUpdateProgressListener != null) {
                    posSoftwareUpdateProgressListener.onOperationDone(value);
                }
            }
            return;
        }

        Method method = findAnnotatedMethod(annotationType);

        if (method != null) {
            if (activity != null) {
                logger.logInfo("notify " + annotationType.getName() + " event to the method " + activity.getClass().getName() + "." + method.getName()
                        + " service operation receipt result=" + value.getValue());
                try {
                    method.invoke(activity, value);
                } catch (Exception e) {
                    logger.logError("failed " + annotationType.getName() + " notify: " + e.getMessage());
                }
            } else {
                logger.logError("failed " + annotationType.getName() + " notify: boundActivity is null");
            }
        } else {
            logger.logError("annotation " + annotationType.getName() + " not found");
        }
    }

    /**
     * Notify PosStatusChanged annotated method
     * Task is scheduled by connection layer service
     *
     * @param annotationType the annotation
     * @param posStatus
     * @see ConnectionLayerService
     */
    public void notifyPosStatusEvent(Class<? extends Annotation> annotationType, PosStatus posStatus) {
        logger.logInfo(">>> notifyPosStatusEvent");

        if (!isActivityBound()) { // = (activity == null)
            if (annotationType == PosStatusChanged.class) {
                if (posStatusChangedListener != null) {
                    posStatusChangedListener.onPosStatusChanged(posStatus);
                    return;
                }
            }
            logger.logInfo("notification not sent because there is no longer boundActivity: " + annotationType.getName()
                    + ": status code=" + posStatus.getPosStatusCode());
            return;
        }

        Method method = findAnnotatedMethod(annotationType);
        if (method != null) {
            if (activity != null) {
                logger.logInfo("notify " + annotationType.getName() + " event to the method " + activity.getClass().getName() + "." + method.getName()
                        + " status code=" + posStatus.getPosStatusCode());
                try {
                    method.invoke(activity, posStatus);
                } catch (Exception e) {
                    logger.logError("failed " + annotationType.getName() + " notify: " + e.getMessage());
                }
            } else {
                logger.logError("failed " + annotationType.getName() + " notify: boundActivity is null");
            }
        } else {
            logger.logError("annotation " + annotationType.getName() + " not found");
        }
    }

    public void notifySendFileToTrmCompletionEvent(Class<? extends Annotation> ANNOTATION_TYPE, SendFileToTerminalResult result) {

        logger.logInfo(">>>  notifySendFileToTrmCompletionEvent");

        if (!isActivityBound()) { // = (activity == null)

            logger.logInfo("notification not sent because there is no longer boundActivity: " + ANNOTATION_TYPE.getName()
                    + ": service operation receipt result=" + result);

            if (ANNOTATION_TYPE == SendFileToTerminalCompleted.class) {
                if (sendFileToTerminalListener != null) {
                    sendFileToTerminalListener.onOperationDone(result);
                }
            }
            return;
        }

        Method method = findAnnotatedMethod(ANNOTATION_TYPE);

        if (method != null) {
            if (activity != null) {
                logger.logInfo("notify " + ANNOTATION_TYPE.getName() + " event to the method " + activity.getClass().getName() + "." + method.getName()
                        + " service operation receipt result=" + result);
                try {
                    method.invoke(activity, result);
                } catch (Exception e) {
                    logger.logError("failed " + ANNOTATION_TYPE.getName() + " notify: " + e.getMessage());
                }

            } else {
                logger.logError("failed " + ANNOTATION_TYPE.getName() + " notify: boundActivity is null");
            }
        } else {
            logger.logError("annotation " + ANNOTATION_TYPE.getName() + " not found");
        }
    }

    /**
     * Notify ReceiptReceived annotated method, or the listener when no activity is bound.
     * Task is scheduled by connection layer service
     *
     * @param annotationType the annotation
     * @param serviceOperationReceipt
     */
    public void notifyServiceOperationReceiptEvent(Class<? extends Annotation> annotationType, ServiceOperationReceipt serviceOperationReceipt) {

        logger.logInfo("notifyServiceOperationReceiptEvent");
        if (!isActivityBound()) { // = (activity == null)
            if (annotationType == ReceiptReceived.class) {
                if (serviceOperationReceiptListener != null) {
                    serviceOperationReceiptListener.onServiceOperationReceiptReceived(serviceOperationReceipt);
                    return;
                }
            }
            logger.logInfo("notification not sent because there is no longer boundActivity: " + annotationType.getName()
                    + ": status code=" + serviceOperationReceipt);
            return;
        }

        Method method = findAnnotatedMethod(annotationType);
        if (method != null) {
            if (activity != null) {
                logger.logInfo("notify " + annotationType.getName() + " event to the method " + activity.getClass().getName() + "." + method.getName()
                        + " service operation receipt type=" + serviceOperationReceipt);
                try {
                    method.invoke(activity, serviceOperationReceipt);
                } catch (Exception e) {
                    logger.logError("failed " + annotationType.getName() + " notify: " + e.getMessage());
                }
            } else {
                logger.logError("failed " + annotationType.getName() + " notify: boundActivity is null");
            }
        } else {
            logger.logError("annotation " + annotationType.getName() + " not found");
        }
    }

    /**
     * Notify StatusMessageEvent annotated method
     * Task is scheduled by connection layer service
     *
     * @param annotationType the annotation
     * @param statusMessageResult
     * @see ConnectionLayerService
     */
    public void notifyStatusMessageEvent(Class<? extends Annotation> annotationType, StatusMessageResult statusMessageResult) {
        logger.logInfo(">>> notifyStatusMessageEvent");

        if (!isActivityBound()) { // = (activity == null)
            if (annotationType == StatusMessageEvent.class) {
                if (statusMessageEventListener != null) {
                    statusMessageEventListener.onMessageReceived(statusMessageResult);
                    return;
                }
            }
            logger.logInfo("notification not sent because there is no longer boundActivity: " + annotationType.getName()
                    + ": statusMessageResult code=" + statusMessageResult.getCode());
            return;
        }

        Method method = findAnnotatedMethod(annotationType);
        if (method != null) {
            if (activity != null) {
                logger.logInfo("notify " + annotationType.getName() + " event to the method " + activity.getClass().getName() + "." + method.getName()
                        + " statusMessageResult code=" + statusMessageResult.getCode());
                try {
                    method.invoke(activity, statusMessageResult);
                } catch (Exception e) {
                    logger.logError("failed " + annotationType.getName() + " notify: " + e.getMessage());
                }
            } else {
                logger.logError("failed " + annotationType.getName() + " notify: boundActivity is null");
            }
        } else {
            logger.logError("annotation " + annotationType.getName() + " not found");
        }
    }

    /**
     * Detects if an activity had previously bound connection layer to itself
     */
    public final boolean isActivityBound() {
        return activity != null;
    }

    /**
     * Verify if connection layer service have started properly
     *
     * @return true if connection is started, false otherwise
     */
    public boolean isStartedUp() {
        if (connectionLayerService == null) {
            return false;
        }
        return connectionLayerService.isStartedUp();
    }

    /**
     * Trigger a local totals request.
     */
    public void localTotals() {
        if (!isStartedUp()) {
            logger.logInfo("Local Totals session: connection layer not started up");
            return;
        }
        connectionLayerService.totalsSession(1, totalsTask);
    }

    /**
     * @param terminalId                   the terminal identifier
     * @param retroactiveReversalInputData the data of the operation to reverse
     * @param addDataField47 Additional Data Field 1
     * @param addDataField48 Additional Data Field 2
     */
    public void retroactiveReversePayment(String terminalId, RetroactiveReversalInputData retroactiveReversalInputData,
                                          String addDataField47, String addDataField48) {

        logger.logInfo("retroactiveReversePayment");
        logger.logInfo("retroactiveReversePayment:  retroactiveReversalInputData  ==  " + retroactiveReversalInputData.getPan_abi());
        logger.logInfo("retroactiveReversePayment:  retroactiveReversalInputData  ==  " + retroactiveReversalInputData.getAiic());
        logger.logInfo("retroactiveReversePayment:  retroactiveReversalInputData  ==  " + retroactiveReversalInputData.getOp_amount());
        logger.logInfo("retroactiveReversePayment:  retroactiveReversalInputData  ==  " + retroactiveReversalInputData.getOp_stan());
        logger.logInfo("retroactiveReversePayment:  retroactiveReversalInputData  ==  " + retroactiveReversalInputData.getOp_authorization_code());
        logger.logInfo("retroactiveReversePayment:  retroactiveReversalInputData  ==  " + retroactiveReversalInputData.getOp_date());
        logger.logInfo("retroactiveReversePayment:  retroactiveReversalInputData  ==  " + retroactiveReversalInputData.getOp_time());

        reversePaymentRequest(2, terminalId, retroactiveReversalInputData, addDataField47, addDataField48);
    }

    /**
     * Specifies the library to use for wifi connections to pos. By default, no custom wlan library is set.
     *
     * @param customWlan the custom wlan to use for wifi connections to pos
     */
    public void setCustomWlan(Wlan customWlan) {
        this.wlan = customWlan;
        customWlanSet = true;
    }

    /**
     * Set the userId param, cut to 16 characters
     *
     * @param userId user name or operator number logged on the POS
     */
    public boolean setUserID(String userId) {
        if (!isStartedUp()) {
            return false;
        }
        if (userId.length() < 0) {
            return false;
        }
        if (userId.length() > 16) {
            userId = userId.substring(0, 16);
        }
        connectionLayerService.setUserID(userId);
        return true;
    }

    /**
     * Unbinds the connection layer service from the current activity.
     */
    public void unbindActivity() {
        logger.logInfo("unbindActivity");
        unbindFromService();
    }

    /**
     * Shut down the connection layer service
     */
    public void shutdown() {
        logger.logInfo("shutdown");
        if (!isStartedUp()) {
            return;
        }
        connectionLayerService.shutdown();
    }

    /**
     * Start connection layer service
     */
    public void startup() {
        startup(null);
    }

    /**
     * Start connection layer service with the specified activity
     */
    public void startup(Activity activity) {
        logger.logInfo("startup");
        if (isStartedUp()) {
            logger.logInfo("startup: connection layer already started: bind with the new activity");
        }
        logPairedDevices();

        if (activity != null) {
            this.activity = activity;
            if (!isStartedUp()) {
                Intent connectionLayerServiceIntent =
                        new Intent(this.activity, ConnectionLayerService.class);
                this.activity.startService(connectionLayerServiceIntent);
            }
            Intent connectionLayerServiceIntent =
                    new Intent(this.activity, ConnectionLayerService.class);
            this.activity.bindService(connectionLayerServiceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        } else {
            logger.logInfo("onServiceConnected: service=" + connectionLayerService);
            connectionLayerService = ConnectionLayerService.getInstance();
            connectionLayerService.startup(handler, connectionStartedTask, connectionStoppedTask,
                    posStatusTask, receiptTask, statusMessageTask);
        }
    }

    /**
     * @param idTrx                  the transaction identifier
     * @param preAuthCodeParam       Pre-Authorization code
     * @param terminalIdParam        Terminal Id
     * @param amountParam            Transaction amount
     */
    public void closePreAuthorization(String terminalIdParam, int amountParam, String idTrx,
                                      String preAuthCodeParam, String addDataField47, String addDataField48) {
        logger.logInfo(">>> closePreAuthorization(String terminalId, int amount, String idTrx, String preAuthCode, String addDataField47, String addDataField48)");
        logger.logInfo("Close pre-authorization terminalId: " + terminalIdParam +
                " amount: " + amountParam +
                " idTrx: " + idTrx +
                " pre-auth code" + preAuthCodeParam +
                " addDataField47: " + addDataField47 +
                " addDataField48: " + addDataField48);

        if (!isStartedUp()) {
            logger.logInfo("Closure PreAuthorization: connection layer not started up");
            return;
        }

        PreAuthInputData preAuthInputData = new PreAuthInputData();
        preAuthInputData.setTerminalId(terminalIdParam);
        preAuthInputData.setAmount(amountParam);
        preAuthInputData.setIdTrx(idTrx);
        preAuthInputData.setPreAuthCode(preAuthCodeParam);
        preAuthInputData.setAddDataField47(addDataField47);
        preAuthInputData.setAddDataField48(addDataField48);
        preAuthInputData.setOpType(2);
        PreAuthInputDataCustom preAuthInputDataCustom = new PreAuthInputDataCustom(preAuthInputData);

        connectionLayerService.preAuthorization(preAuthInputDataCustom, preAuthorizationTask);
    }

    /**
     * Perform an integrative PreAuthorization transaction
     *
     * @param terminalId
     * @param amount
     * @param idtrx      the transaction identifier
     * @param preAuthCode
     */
    public void intPreAuthorization(String terminalId, int amount, String idtrx, String preAuthCode) {
        logger.logInfo(">>> intPreAuthorization(String terminalId, int amount, String idtrx, String preAuthCode)");
        intPreAuthorization(terminalId, amount, idtrx, preAuthCode, null, null);
    }

    /**
     * Perform an integrative PreAuthorization transaction
     *
     * @param preAuthInputDataCustom the pre authorization input data
     */
    public void intPreAuthorizationCustom(PreAuthInputDataCustom preAuthInputDataCustom) {
        logger.logInfo(">>> intPreAuthorizationCustom(PreAuthInputDataCustom preAuthInputDataCustom))");
        if (!isStartedUp()) {
            logger.logInfo("Integrative PreAuthorization: connection layer not started up");
            return;
        }
        preAuthInputDataCustom.setOpType(1);
        connectionLayerService.preAuthorization(preAuthInputDataCustom, preAuthorizationTask);
    }

    /**
     * Perform an integrative PreAuthorization transaction
     *
     * @param terminalId
     * @param amount
     * @param idtrx      the transaction identifier
     * @param preAuthCode
     */
    public void intPreAuthorization(String terminalId, int amount, String idtrx, String preAuthCode, String addDataField47, String addDataField48) {
        logger.logInfo(">>> intPreAuthorization(String terminalId, int amount, String idTrx, String preAuthCode, String addDataField47, String addDataField48)");
        logger.logInfo("Integrative pre-authorization terminalId: " + terminalId +
                " amount: " + amount +
                " idTrx: " + idtrx +
                " pre-auth code" + preAuthCode +
                " addDataField47: " + addDataField47 +
                " addDataField48: " + addDataField48);

        if (!isStartedUp()) {
            logger.logInfo("Integrative PreAuthorization: connection layer not started up");
            return;
        }

        PreAuthInputData preAuthInputData = new PreAuthInputData();
        preAuthInputData.setTerminalId(terminalId);
        preAuthInputData.setAmount(amount);
        preAuthInputData.setIdTrx(idtrx);
        preAuthInputData.setPreAuthCode(preAuthCode);
        preAuthInputData.setAddDataField47(addDataField47);
        preAuthInputData.setAddDataField48(addDataField48);
        preAuthInputData.setOpType(1);
        PreAuthInputDataCustom preAuthInputDataCustom = new PreAuthInputDataCustom(preAuthInputData);

        connectionLayerService.preAuthorization(preAuthInputDataCustom, preAuthorizationTask);
    }



    /**
     * Trigger a reboot request
     *
     * @param terminalId the terminal identifier
     */
    public void reboot(String terminalId) {
        if (!isStartedUp()) {
            logger.logInfo("Host Reboot session: connection layer not started up");
            return;
        }
        connectionLayerService.rebootSession(terminalId, rebootTask);
    }

    /**
     * Trigger a refund
     *
     * @param terminalId
     * @param amount
     * @param idTrx              the transaction identifier
     */
    public void refund(String terminalId, int amount, String idTrx) {
        logger.logInfo("Refund " +
                "terminalId: " + terminalId +
                "  amount: " + amount +
                " idtTrx: " + idTrx);
        if (!isStartedUp()) {
            logger.logInfo("refund: connection layer not started up");
            return;
        }
        connectionLayerService.refund(terminalId, amount, idTrx, refundTask);

    }

    /**
     * Trigger a reversal request
     *
     * @param idTrx         the identifier of the payment to reverse
     * @param idTrxReversal the transaction identifier
     */
    @Deprecated
    public void reversePayment(String idTrx, String idTrxReversal) {
        logger.logInfo("reversePayment paymentIdTrx=" + idTrx + " idtrx=" + idTrxReversal);
        reversePaymentRequest(1, idTrxReversal,
                null, null, null);
    }

    public void reversePayment(String idTrx, String addDataField47, String addDataField48) {
        logger.logInfo("reversePayment idtrx=" + idTrx);
        logger.logInfo("reversePayment addDataField47=" + addDataField47);
        logger.logInfo("reversePayment addDataField48=" + addDataField48);
        reversePaymentRequest(1, idTrx, null, addDataField47, addDataField48);
    }

    /**
     * Request specific reversal information
     */
    public void reversalInfoReq(String idTrx) {
        logger.logInfo("Access Method Log: " + " reversalInfoReq ( " + idTrx + " )");
        if (!isStartedUp()) {
            logger.logInfo("reversalInfoReq: connection layer not started up");
            return;
        }
        connectionLayerService.reversalInfoReq(idTrx, reversalInfoTask);
    }

    /**
     * Retrieve the library version
     *
     * @return library version
     */
    @Deprecated
    public static String getSoftwareVersion() {
        return "3.0.39";
    }

    /**
     * Retrieve the library version
     *
     * @return library version w/ following format major.minor.revision
     */
    public static String getVersion() {
        return "3.0.39";
    }

    public static void setLogLevel(LogLevel level) {
        Logger.setLoggerLevel(level);
    }

    /**
     * Send file to terminal
     *
     * @param file      the file to send
     * @param fileType  the file type
     * @param fileOwner the file owner
     */
    public void sendFileToTerminal(File file, FileType fileType, String fileOwner) {
        logger.logInfo("sendFileToTerminal file=" + file.getName() + " fileType=" + fileType + " fileOwner=" + fileOwner);

        logger.logInfo("sendFileToTerminal " +
                        "file=" + file.getName() + "; " +
                        "fileType=" + fileType + "; " +
                        "fileOwner=" + fileOwner + "; " +
                        "fastMode=" + true + "; " +
                        "packetSize=" + 1024
        );

        if (!isStartedUp()) {
            logger.logInfo("sendFileToTerminal: connection layer not started up");
            return;
        }
        FileSendRequest fileSendRequest =
                new FileSendRequest(file, fileType, fileOwner);
        if (fileSendRequest.getFileInputStream() == null) {
            logger.logError("sendFileToTerminal " + file.getName() + " access denied");
            return;
        }
        fileSendRequest.setFastMode(true);
        fileSendRequest.setPacketSize(1024);
        connectionLayerService.sendFileToTerminal(fileSendRequest, sendFileTask);
        logger.logInfo("sendFileToTerminal request completed:  result --> wait the relevant listener");
    }

    /**
     * Specifies the update type to be performed
     *
     * @param updateType the procedure code tipe
     */
    public void posSoftwareUpdate(String updateType) {
        logger.logInfo("Access Method Log: " + " posSoftwareUpdate ( {" + updateType + "} )");
        connectionLayerService.posSoftwareUpdate(updateType, "", 0L, null,
                softwareUpdateCompletedTask, softwareUpdateProgressTask);
    }

    /**
     * Specifies the update type and the set of applications to be upgraded
     *
     * @param updateType the procedure code tipe
     * @param versions   version timestamp
     */
    public void posSoftwareUpdate(String updateType, String versions, long compress) {
        logger.logInfo("Access Method Log: " + " posSoftwareUpdate ( {" + updateType + "}, {"
                + versions + "}, " + compress + " )");
        if (!isStartedUp()) {
            logger.logInfo("posSoftwareUpdate: connection layer not started up");
            return;
        }
        connectionLayerService.posSoftwareUpdate(updateType, versions, compress, null,
                softwareUpdateCompletedTask, softwareUpdateProgressTask);
    }

    /**
     * Request a POS software update from the given TMS host
     *
     * @param tmsHost    Contains TMS host information
     */
    public void posSoftwareUpdate(String updateType, long compress, TmsHost tmsHost) {
        logger.logInfo("Access Method Log: " + " posSoftwareUpdate ( {"
                + updateType + "}, " + compress + ", tmsHost )");
        if (!isStartedUp()) {
            logger.logInfo("posSoftwareUpdate: connection layer not started up");
            return;
        }
        connectionLayerService.posSoftwareUpdate(updateType, "", compress, tmsHost, softwareUpdateCompletedTask, softwareUpdateProgressTask);
    }

    // >>> inizio gestione WIFI

    /**
     * connects the POS to the known AccessPoint specified
     *
     * @param posWifiAPconn defines AccessPoint to connect
     */
    public void posWifiConnReq(PosWifiAPconn posWifiAPconn) {
        logger.logInfo("Access Method Log: " + " posWifiConnReq ( posWifiAPconn )");

        if (!isStartedUp()) {
            logger.logInfo("posWifiConnReq: connection layer not started up");
            return;
        }

        posWifiOpReq(2, posWifiAPconn);
    }

    /**
     * drops connection to an AccessPoint
     */
    public void posWifiDisconnReq() {
        logger.logInfo("Access Method Log: " + " posWifiDisconnReq ()");

        if (!isStartedUp()) {
            logger.logInfo("posWifiDisconnReq: connection layer not started up");
            return;
        }

        posWifiOpReq(4, null);
    }

    /**
     * scans for nearby known AccessPoints
     */
    public void posWifiScanReq() {
        logger.logInfo("Access Method Log: " + " posWifiScanReq ()");

        if (!isStartedUp()) {
            logger.logInfo("posWifiScanReq: connection layer not started up");
            return;
        }

        posWifiOpReq(1, null);
    }

    /**
     * request for current AccessPoint connection status
     */
    public void posWifiStatusReq() {
        logger.logInfo("Access Method Log: " + " posWifiStatusReq ()");

        if (!isStartedUp()) {
            logger.logInfo("posWifiStatusReq: connection layer not started up");
            return;
        }

        posWifiOpReq(8, null);
    }

    // >>> fine gestione WIFI

    /**
     * Perform a PreAuthorization transaction
     *
     * @param terminalId
     * @param amount
     * @param idtrx      the transaction identifier
     */
    public void preAuthorization(String terminalId, int amount, String idtrx) {
        logger.logInfo(">>> preAuthorization(String terminalId, int amount, String idTrx)");
        preAuthorization(terminalId, amount, idtrx, null, null);
    }


    /**
     * Perform a PreAuthorization transaction
     *
     * @param terminalId
     * @param amount
     * @param idTrx      the transaction identifier
     */
    public void preAuthorization(String terminalId, int amount, String idTrx, String addDataField47, String addDataField48) {
        logger.logInfo(">>> preAuthorization(String terminalId, int amount, String idTrx, String addDataField47, String addDataField48)");
        logger.logInfo("Pre-authorization terminalId: " + terminalId +
                " amount: " + amount +
                " idTrx: " + idTrx +
                " addDataField47: " + addDataField47 +
                " addDataField48: " + addDataField48);

        if (!isStartedUp()) {
            logger.logInfo("PreAuthorization: connection layer not started up");
            return;
        }

        PreAuthInputData preAuthInputData = new PreAuthInputData();
        preAuthInputData.setTerminalId(terminalId);
        preAuthInputData.setAmount(amount);
        preAuthInputData.setIdTrx(idTrx);
        preAuthInputData.setAddDataField47(addDataField47);
        preAuthInputData.setAddDataField48(addDataField48);
        preAuthInputData.setOpType(0);
        PreAuthInputDataCustom preAuthInputDataCustom = new PreAuthInputDataCustom(preAuthInputData);

        connectionLayerService.preAuthorization(preAuthInputDataCustom, preAuthorizationTask);
    }

    /**
     * Perform a payment transaction
     *
     * @param terminalId
     * @param amount
     * @param idTrx       the transaction identifier
     * @param onlineFlag is true request FC80 otherwise FC00 as filters
     */
    public void payment(String terminalId, int amount, String idTrx, boolean onlineFlag) {
        logger.logInfo(">>> payment(String terminalId, int amount, String idtrx, boolean onlineFlag)");
        payment(terminalId, amount, idTrx, onlineFlag, null, null);
    }

    /**
     * Perform a payment transaction
     *
     * @param onlineFlag is true request FC80 otherwise FC00 as filters
     */
    public void payment(String terminalId, int amount, String idTrx, boolean onlineFlag, String addDataField47, String addDataField48) {
        logger.logInfo(">>> payment(String terminalId, int amount, String idtrx, boolean onlineFlag, String addDataField47, String addDataField48)");
        payment(terminalId, amount, idTrx, onlineFlag ? "FC80" : "FC00", addDataField47, addDataField48);
    }

    /**
     * Perform a payment transaction
     *
     * @param filter a set of terminal filters
     */
    public void payment(String terminalId, int amount, String idTrx, String filter) {
        logger.logInfo(">>> payment(String terminalId, int amount, String idtrx, String payTechFilter)");
        payment(terminalId, amount, idTrx, filter, null, null);
    }

    /**
     * @param terminalId             the terminal identifier
     * @param amount                 the amount in cents
     * @param idTrx                  the transaction identifier
     * @param filter                 a set of terminal filters
     * @param addDataField47 Additional Data Field 1
     * @param addDataField48 Additional Data Field 2
     */
    public void payment(String terminalId, int amount, String idTrx, String filter, String addDataField47, String addDataField48) {
        logger.logInfo(">>> payment(String terminalId, int amount, String idtrx, String payTechFilter, String addDataField47, String addDataField48)");
        logger.logInfo("Payment terminalId: " + terminalId +
                " amount: " + amount +
                " idTrx: " + idTrx +
                " payTechFilter: " + filter +
                " addDataField47: " + addDataField47 +
                " addDataField48: " + addDataField48);

        if (!isStartedUp()) {
            logger.logInfo("payment: connection layer not started up");
            return;
        }

        PaymentInputData paymentInputDataCustom = new PaymentInputData();
        paymentInputDataCustom.setTerminalId(terminalId);
        paymentInputDataCustom.setPaymentAmount(amount);
        paymentInputDataCustom.setIdTrx(idTrx);
        paymentInputDataCustom.setPayTechFilter(filter);
        paymentInputDataCustom.setAddDataField47(addDataField47);
        paymentInputDataCustom.setAddDataField48(addDataField48);
        connectionLayerService.payment(paymentInputDataCustom, paymentTask);
    }


    /**
     * Perform a payment transaction
     *
     * @param paymentInputDataCustom the payment input data
     */
    public void payment(PaymentInputData paymentInputDataCustom) {
        logger.logInfo(">>> payment(PaymentInputData paymentInputData)");
        if (!isStartedUp()) {
            logger.logInfo("payment: connection layer not started up");
            return;
        }
        connectionLayerService.payment(paymentInputDataCustom, paymentTask);
    }

    public final Method findAnnotatedMethod(Class<? extends Annotation> annotation) {
        return Utility.findMethodWithAnnotation(annotation, activity);
    }
}
