package com.velbelio.mpos.connectionlayer;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import com.velbelio.mpos.connectionlayer.listeners.MyCustomObjectListener;

import java.util.LinkedList;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class ConnectionLayerService extends Service {

	public static ConnectionLayerService instance;

	public PosPlugin posPlugin = null;

	public Handler handler;
	
	public Runnable onStarted;
	public Runnable onDisconnected;
	public Runnable onStatusChanged;
	public Runnable onServiceOperationReceipt;
	public Runnable onCustomObjectReceived;
	public Runnable onResult;
	public Runnable onConnected; 
	public Runnable onConnectionFailed;
	public Runnable onSwUpdateProgress;
	public Runnable onSwUpdateResult;
	public Runnable onSendFileResult; 
	public Runnable onWifiOpResult; 
	
	public PaxD200DeviceIdentifier currentDeviceIdentifier;
	
	public boolean startedUp;

	
	public ServiceOperationReceipt bufferedServiceOperationReceipt;

	//result of last operation
	public DllResult dllResult;
	public PaymentResult paymentResult;
	public RefundResult refundResult;
	public CustomCardReadingResult customCardReadingResult;
	public PreAuthorizationResult preAuthorizationResult;
	public TotalsResult totalsResult;
	public RebootResult rebootResult;
	public ImgShowOnPosResult	imgShowOnPosResult;
	public CloseSessionResult closeSessionResult;
	public CardInteractionResult cardInteractionResult;
	public DataAcquisitionResponse dataAcquisitionResponse;
	public ReversalResult reversalResult;
	public ReversalInfoResult reversalInfoResult;
	public PosSoftwareUpdateResult posSoftwareUpdateResult;
	public PosSoftwareUpdateProgressValue posSoftwareUpdateProgressValue;
	public SendFileToTerminalResult sendFileToTrmResult;
	public PosWifiOpReqResult posWifiOpReqResult;

	public String userId;

	public Logger logger = new Logger("ConnectionLayerService");
	
	public Thread connectionKeeperThread;

	public ReentrantLock connectionLock = new ReentrantLock();

	public Condition connectionCondition = connectionLock.newCondition();

	public final ServiceBinder serviceBinder = new ServiceBinder();

	public ConnectionLayerService() {
		super();
		logger.logInfo("connection layer service created");
	}

	//
	// Service management
	//

	public static synchronized ConnectionLayerService getInstance() {
		// Returns the instance the system created, which onCreate stores in this field. Only if
		// the service has not been created yet is an instance built with the plain constructor.
		if(instance == null) {
			instance = new ConnectionLayerService();
		}

		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		logger.logInfo("onCreate");
	}

	@Override
	public IBinder onBind(Intent intent) {
		logger.logInfo("onBind: service=" + this);
		// The binder hands the caller this same object through getService.
		return serviceBinder;
	}

	@Override
	public void onDestroy() {
		logger.logInfo("onDestroy");
		synchronized (ConnectionLayerService.class) {
			if (instance == this)
				instance = null;
		}
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {		
		logger.logInfo("onStartCommand ");	
		// Only these fields are reset; the results of earlier operations keep their values.
		// START_STICKY asks the system to restart the service after it is killed.
		startedUp = false;		
		currentDeviceIdentifier = null;		
		bufferedServiceOperationReceipt = null;		
		posSoftwareUpdateResult = null;
		posSoftwareUpdateProgressValue = null;
		sendFileToTrmResult = null;
		posWifiOpReqResult = null;
		return START_STICKY;
	}


	/**
	 * get a broadcasted status message; should be checked against type 
	 * @return the "StatusMessageResult" object used to communicate messages between the client/merchant and the UX Device 
	 */
	public StatusMessageResult getStatusMessageResult() {
		if (posPlugin == null) return null;		
		return posPlugin.getStatusMessageResult();
	}
	
	/**
	 * get connection error
	 * @return the "ConnectionError" object holding the connection error code
	 */
	public ConnectionError getConnectionError() {
		// Returns null when there is no plugin. Otherwise it returns a new object wrapping the
		// plugin's current error code, which may itself be null.
		if (posPlugin == null) return null;		
		ConnectionError ce = new ConnectionError();
		ce.connectionErrorCode = posPlugin.getConnectionErrorCode();
		return ce;
	}
	
	/**
	 * get the last transaction result
	 * @return the "TransactionResult" object holding the transaction result
	 */
	public TransactionResult getLastTransactionResult() {
		return posPlugin.getLastTransactionResult();
	}

	/**
	 * @return posPlugin
	 */
	public PosPlugin getPosPlugin() {
		return posPlugin;
	}

	/**
	 * return status of the service
	 * @return true if the system has been started, false otherwise
	 */
	public boolean isStartedUp() {
		return startedUp;
	}

	/**
	 * Set current user id
	 * @param userId current user id
	 */	
	public void setUserID(String userId) {
		this.userId = userId;
	}

	public void startup(Handler itaskHandler, Runnable onc, Runnable ond, Runnable ons,
			Runnable osoReceived,
			Runnable ocoReceived) {
		
		logger.logInfo("startup: service= " + this);

		handler = itaskHandler;

		onStarted = onc;
		onDisconnected = ond;
		onStatusChanged = ons;
		onServiceOperationReceipt = osoReceived;
		onCustomObjectReceived = ocoReceived;

		// A notifier that is already running is not started again. Instead, onStarted and
		// onStatusChanged are replayed so the new caller gets the current state. The callbacks are
		// replaced above first, so the running notifier posts to the new ones.
		if (!startedUp)
		{
			runInBackground(statusNotifierTask);
		}
		else
		{
			logger.logInfo(
					"background status changer notifier already started: notify connection layer started " + 
					"and status change to communicate currente status to the client");
			itaskHandler.post(onc);
			itaskHandler.post(ons);
		}
	}

	/**
	 * Only clears the flag. The notifier sees it on its next 200 ms poll, then disconnects and
	 * stops the service.
	 */
	public void shutdown() {
		startedUp = false;
	}

	/**
	 * get current pos status
	 * @return the "PosStatus" object holding information about the current pos status
	 * <br>
	 * return "disconnected" if posPlugin =  null 
	 */
	public PosStatus getPosStatus() {	
		// Never returns null: with no plugin, a new DISCONNECTED status is built on each call.
		if(posPlugin == null) {
			PosStatus posStatus = new PosStatus();
			posStatus.statusCode = PosStatusCode.POS_STATUS_DISCONNECTED;
			return posStatus;
		}
		else	 
			return posPlugin.getPosStatus();
	}


	/**
	 * get current paired pos info.
	 * @return the "PosInfo" object holding information about the current paired pos
	 */
	public PosInfo getPosInfo() {
		if (posPlugin == null) return null;		
		return posPlugin.getPosInfo();
	}

	/**
	 * get current pos id
	 * @return id of the current pos
	 */
	public String getPosId() {		
		// Like the other calls made straight on posPlugin, this needs connectPos to have created
		// the plugin; before that posPlugin is null.
		return posPlugin.getPosId();
	}

	/**
	 * get current pos serial number
	 */
	public String getPosSerialNumber() {
		return posPlugin.getPosSerialNumber();
	}

	/**
	 * get current paired pos
	 * @return the paired pos (a "PaxD200DeviceIdentifier" object; null if there is no paired device)
	 */
	public DeviceIdentifier getCurrentPos() {
		return currentDeviceIdentifier;
	}

	/**
	 * get current pos software version
	 */
	public String getPosSoftwareVersion() {
		return posPlugin.getPosSoftwareVersion();
	}

	/**
	 * get the custom card reading result
	 * @return the "CustomCardReadingResult" object holding information about card reading  
	 */
	public CustomCardReadingResult getCustomCardReadingResult() {
		return customCardReadingResult;
	}

	/**
	 * get dll result
	 * @return the "DllResult" object holding  result of dll call
	 */
	public DllResult getDllResult() {
		return dllResult;
	}

	/**
	 * get payment result
	 * @return the "PaymentResult" object holding information about the payment transaction
	 */
	public PaymentResult getPaymentResult() {
		return paymentResult;
	}

	/**
	 * get refund result
	 * @return the "RefundResult" object holding information about the refund transaction
	 */
	public RefundResult getRefundResult() {
		return refundResult;
	}

	/**
	 * the pre authorization result
	 * @return the "PreAuthorizationResult" object holding information about the preAuthorization transaction
	 */
	public PreAuthorizationResult getPreAuthorizationResult() {
		return preAuthorizationResult ;
	}

	/**
	 * get service operation receipt
	 * @return the "ServiceOperationReceipt" object holding the receipt of the service operation
	 */
	public ServiceOperationReceipt  getBufferedServiceOperationReceipt() {
		return bufferedServiceOperationReceipt;
	}

	/**
	 * get totals result
	 * @return the "TotalsResult" object holding information about totals
	 */
	public TotalsResult getTotalsResult() {
		return totalsResult;
	};

	/**
	 * get the list of all TIDs info
	 * @return a LinkedList of "TIDInfo" containing TIdXXX info for each session stored in the pos 
	 */
	public LinkedList<TIDInfo> getTIDsInfo() {
		logger.logInfo(">>> getTIDsInfo()");
		return  posPlugin.getTIDsInfo();
	};
	
	/**
	 * get current terminal id
	 * @return the current local terminal ID in the current session
	 */
	public String getTerminalId() {
		return posPlugin.getTerminalId();
	};


	/**
	 * the reboot result
	 * @return the "RebootResult" object holding the result of the reboot operation
	 */
	public RebootResult getRebootResult() {
		return rebootResult ;
	}

	/**
	 * Open connection to the specified pos
	 * connectPos is asynchronous: onConnected / onConnectionFailed will be called when done
	 * @param deviceIdentifier device to which connecting
	 * @param securityToken the security token passed to the pos plugin
	 * @param onConn callback invoked on connection success
	 * @param onConnFailed callback invoked on connection failure
	 * @param isWlanActivted set in case of wifi connection
	 * @param wlan wifi parameters object
	 */
	public void connectPos( 
			DeviceIdentifier deviceIdentifier,  
			String securityToken,
			Runnable onConn, 
			Runnable onConnFailed,
			boolean isWlanActivted,
			Wlan wlan)  {
		
		logger.logInfo("connectPos");

		// A keeper that is still running is taken as a live connection. onConn is posted at once,
		// and the other arguments, including deviceIdentifier and securityToken, are ignored.
		if ((connectionKeeperThread != null) && !connectionKeeperThread.isInterrupted()) {
			logger.logInfo("connectionKeeperThread is not interrupted");
			handler.post(onConn);
			return;
		}

		// Only a PaxD200DeviceIdentifier replaces the current device. Any other type keeps the
		// previous one, which may be null.
		if (deviceIdentifier instanceof PaxD200DeviceIdentifier)
			currentDeviceIdentifier = (PaxD200DeviceIdentifier)deviceIdentifier;

		logger.logDebug("currentDeviceIdentifier.getDeviceType().name()  ==  " + currentDeviceIdentifier.getDeviceType().name() );

		logger.logDebug("currentDeviceIdentifier.getCommDeviceType().name()  ==  " + currentDeviceIdentifier.getCommDeviceType().name() );

		logger.logDebug("currentDeviceIdentifier.getName()  ==  " + currentDeviceIdentifier.getDeviceName() );

		// The stub plugin is chosen by device type. Otherwise MessageDispatcher gets the
		// identifier's context when it has one, else this service.
		if (currentDeviceIdentifier.getDeviceType() == DeviceType.DEVICE_TYPE_STUB)
			posPlugin = new PosPluginStub();
		else
		// TODO: may be use DeviceIdentifier getContext()
		if ((currentDeviceIdentifier).getContext()  != null)
			posPlugin = new MessageDispatcher(currentDeviceIdentifier.getContext() );
		else
			posPlugin = new MessageDispatcher(this);			
		
		// The plugin is fully set up (wlan, user id, token, listener) before the keeper starts,
		// since the first connect attempt uses it. setUserID must be called before connectPos for
		// the id to reach the plugin.
		posPlugin.init();	
		if(isWlanActivted)
			posPlugin.setWlan(wlan);
		posPlugin.setUserID(this.userId);
		posPlugin.setSecurityToken(securityToken);
		
		// The received message is not stored here; the client reads it through
		// getStatusMessageResult after onCustomObjectReceived.
		posPlugin.setCustomObjectListener(new MyCustomObjectListener() {

			@Override
			public void onMessageReceived(StatusMessageResult mv) {

				handler.post(onCustomObjectReceived);
			}
		});

		// A new lock and condition are made on every connect, and the keeper and open task started
		// below use these.
		connectionLock = new ReentrantLock();
		connectionCondition = connectionLock.newCondition();

		// Stored before the keeper starts, because OpenConnectionTask posts them when its attempt
		// ends.
		onConnectionFailed = onConnFailed;
		onConnected = onConn;

		// The open task is one shared object, so its device is set here before any attempt runs.
		openConnectionTask.deviceIdentifier = currentDeviceIdentifier;

		runInBackground(connectionKeeperTask);
	}

	/**
	 * Disconnect a previously connected pos
	 * disconnectPos is asynchronous
	 */
	public void disconnectPos( )  {
		logger.logInfo("disconnectPos");
		runInBackground(disconnectPosTask);
	}

	/**
	 * Close connection to the pos
	 */
	public Runnable closeSessionTaskInstance = new Runnable() {
		@Override
		public void run() {
			logger.logInfo("starting background close session");
			// Shares onResult with the other operations, so closing a session replaces any
			// callback still pending.
			closeSessionResult = posPlugin.closeSession();
			handler.post(onResult);
		}
	};
	/**
	 * Close connection to the pos
	 */
	public void closeSession(Runnable onRes)  {
		onResult = onRes;
		runInBackground(closeSessionTaskInstance);
	}

	/**
	 * Each task is a single shared instance. A call writes the task's fields and then starts a
	 * thread. A second call of the same kind, made before that thread reads the fields, replaces
	 * them.
	 */
	public ConnectionKeeperTask connectionKeeperTask = new ConnectionKeeperTask();
	public OpenConnectionTask openConnectionTask = new OpenConnectionTask();
	public DisconnectPosTask disconnectPosTask = new DisconnectPosTask();
	public ShowMenuTask showMenuTask = new ShowMenuTask();
	public ShowServiceMenuTask showServiceMenuTask = new ShowServiceMenuTask();
	public ShowMerchantMenuTask showMerchantMenuTask = new ShowMerchantMenuTask();
	public ShowCashierMenuTask showCashierMenuTask = new ShowCashierMenuTask();
	public DllTask dllTask = new DllTask();
	public PaymentTask paymentTask = new PaymentTask(); 
	public RefundTask refundTask = new RefundTask();
	public CustomCardReadingTask customCardReadingTask = new CustomCardReadingTask();
	public PreAuthorizationTask preAuthorizationTask = new PreAuthorizationTask();
	public TotalsTask totalsTask = new TotalsTask();
	public RebootTask rebootTask = new RebootTask();
	public ImgShowOnPosTask imgShowOnPosTask = new ImgShowOnPosTask();
	public CancelTransactionTask cancelTransactionTask = new CancelTransactionTask();
	public CardInteractionTask cardInteractionTask = new CardInteractionTask();
	public DataAcquisitionTask dataAcquisitionTask = new DataAcquisitionTask();
	public ReversalTask reversalTask = new ReversalTask();
	public ReversalInfoTask reversalInfoTask = new ReversalInfoTask();
	public PosSoftwareUpdateTask posSoftwareUpdateTask = new PosSoftwareUpdateTask();
	public SwUpdateProgressTask swUpdateProgressTask = new SwUpdateProgressTask();
	public SendFileTask sendFileTask = new SendFileTask();
	public PosWifiOpReqTask posWifiOpReqTask= new PosWifiOpReqTask();
	/**
	 * Show POS Menu
	 */
	public void showPosMenu()  {
		runInBackground(showMenuTask);
	}

	/**
	 * Show POS Merchant Menu
	 */
	public void showPosMerchantMenu()  {
		runInBackground(showMerchantMenuTask);
	}

	/**
	 * Show POS Cashier Menu
	 */
	public void showPosCashierMenu()  {
		runInBackground(showCashierMenuTask);
	}

	/**
	 * Show POS Service Menu
	 */
	public void showPosServiceMenu()  {
		runInBackground(showServiceMenuTask);
	}


	/**
	 * Call DLL function
	 * Dll is asynchronous; onRes will be called when done
	 * @param functionId the function id
	 * @param bh the hosts
	 * @param par1 parameter1
	 * @param par2 parameter2
	 * @param onRes callback to manage result
	 */
	public void dll (String functionId, 
			BankHost bh,
			String par1, String par2, Runnable onRes) {
		// onResult is shared by most operations and read only when a task finishes. A later call
		// therefore replaces the callback of an operation still running, so one such operation at
		// a time.
		onResult = onRes;
		dllTask.functionId = functionId;
		dllTask.bankHost = bh;
		dllTask.par1 = par1;
		dllTask.par2 = par2;
		runInBackground(dllTask);
	}

	/**
	 * Do a payment
	 * payment is asynchronous; onRes will be called when done
	 * @param payInData input data for the payment (PaymentInputData object) 
	 * @param onRes callback to manage result
	 */
	public void payment (PaymentInputData payInData, Runnable onRes) {
		onResult = onRes;
		paymentTask.payInData = payInData;
		runInBackground(paymentTask);
	}

	/**
	 * Do a refund
	 * refund is asynchronous; onRes will be called when done
	 * @param cardData input data about card type 
	 * @param amount amount to be refunded
	 * @param desc description of operation
	 * @param onRes callback to manage result
	 */
	public void refund (String cardData,int amount,
			String desc, Runnable onRes) {
		
		onResult = onRes;
		refundTask.amount = amount;
		refundTask.desc = desc;
		refundTask.cardData = cardData;
		runInBackground(refundTask);
	}

	/**
	 * Specify use of custom card reading
	 * customCardReading is asynchronous; onRes will be called when done
	 * @param readMode specify read mode
	 * @param line1 first line
	 * @param line1Attrs attributes of the first line
	 * @param line1Opt options of the first line
	 * @param line2 second line
	 * @param line2Attrs attributes of the second line
	 * @param line2Opt options of the second line
	 * @param line3 third line
	 * @param line3Attrs attributes of the third line
	 * @param line3Opt options of the third line
	 * @param line4 fourth line
	 * @param line4Attrs attributes of the fourth line
	 * @param line4Opt options of the fourth line
	 * @param line6 further line
	 * @param line6Attrs attributes of the further line
	 * @param line6Opt options of the further line
	 * @param extraData additional data passed to the pos
	 * @param onRes callback to manage result
	 */
	public void customCardReading (
			int readMode, 
			String line1, int line1Attrs,
			int line1Opt,
			String line2 , int line2Attrs,
			int line2Opt,
			String line3 , int line3Attrs,
			int line3Opt,
			String line4 , int line4Attrs,
			int line4Opt,
			String line6 , int line6Attrs,
			int line6Opt,
			String extraData,
			Runnable onRes) {

		onResult = onRes;
		customCardReadingTask.readMode = readMode;
		customCardReadingTask.line1 = line1;
		customCardReadingTask.line1Attrs = line1Attrs;
		customCardReadingTask.line1Opt = line1Opt;
		customCardReadingTask.line2 = line2;
		customCardReadingTask.line2Attrs = line2Attrs;
		customCardReadingTask.line2Opt = line2Opt;
		customCardReadingTask.line3 = line3;
		customCardReadingTask.line3Attrs = line3Attrs;
		customCardReadingTask.line3Opt = line3Opt;
		customCardReadingTask.line4 = line4;
		customCardReadingTask.line4Attrs = line4Attrs;
		customCardReadingTask.line4Opt = line4Opt;
		customCardReadingTask.line6 = line6;
		customCardReadingTask.line6Attrs = line6Attrs;
		customCardReadingTask.line6Opt = line6Opt;
		customCardReadingTask.extraData = extraData;
		runInBackground(customCardReadingTask);
	}

	/**
	 * Do a pre-authorization
	 * preAuthorization is asynchronous; onRes will be called when done
	 * @param preAuthInputData input data for the preAuthorization (PreAuthInputDataCustom object)
	 * @param onRes callback to manage result
	 */
	public void preAuthorization (PreAuthInputDataCustom preAuthInputData,
			Runnable onRes) {
		onResult = onRes;
		preAuthorizationTask.preAuthData = preAuthInputData;
		runInBackground(preAuthorizationTask);
	}


	/**
	 * Request totals
	 * @param sessionType session type float native totals
	 * @param onRes callback to manage result releated to single session
	 */

	public void totalsSession (int sessionType, Runnable onRes) {
		onResult = onRes;
		totalsTask.sessionType = sessionType;
		runInBackground(totalsTask);
	}

	/**
	 * Request the reboot 
	 * @param option reboot option
	 * @param onRes callback to manage result
	 */

	public void rebootSession (String option, Runnable onRes) {
		onResult = onRes;
		rebootTask.option = option;
		runInBackground(rebootTask);
	}


	/**
	 * Show an image on the UX Device
	 * @param imageData raw image data
	 * @param imageLength  the length of the byte image array
	 * @param duration show duration in milliseconds
	 * @param mode specify the mask to be applied onto the image shown on the pos 
	 * @param onRes callback to manage result
	 */
	public void imgShowOnPostSession(byte[]	imageData, int imageLength, int duration, int mode, Runnable onRes)  {
		// imageLength is passed on as given and is not taken from imageData.length.
		onResult = onRes;
		imgShowOnPosTask.imageData = imageData;
		imgShowOnPosTask.imageDurationMs = duration;
		imgShowOnPosTask.imageLength = imageLength;
		imgShowOnPosTask.imgShowOnPosMode = mode;
		runInBackground(imgShowOnPosTask);
	}
	

	/**
	 * Start card interaction
	 * @param cardInteractionRequest  the card interaction request object
	 * @param onRes callback to manage result
	 */
	public void cardInteraction(CardInteractionRequest cardInteractionRequest, Runnable onRes) { 
		// A null request is only logged and nothing runs, so onRes is never posted, though it has
		// already replaced onResult.
		onResult = onRes;
		if(cardInteractionRequest != null) {
			cardInteractionTask.cardInteraction = cardInteractionRequest;
			runInBackground(cardInteractionTask);
		}
		else {
			logger.logError("cardInteractionRequest = null");
		}
	}

	/**
	 * Get Data Acquisition
	 * @param dataAcquisitionRequest  the data acquisition request object
	 * @param onRes callback to manage result
	 */
	public void dataAcquisition(DataAcquisitionRequest dataAcquisitionRequest, Runnable onRes) { 
		// As in cardInteraction, a null request means onRes is never posted.
		onResult = onRes;
		if(dataAcquisitionRequest != null) {
			dataAcquisitionTask.dataAcquisitionRequest = dataAcquisitionRequest;
			runInBackground(dataAcquisitionTask);
		}
		else {
			logger.logError("dataAcquisitionRequest = null");
		}
	}


	/**
	 * Request reversal on previously completed payment session
	 * @param sessionID the id of the session to be reverted
	 * @param terminalID the id of the terminal executing the reversal
	 * @param revInpData retroactive reversal input data
	 * @param authorizationCode authorization code of the payment transaction
	 * @param desc a description useful to identifing the reversal
	 * @param onRes callback to manage result
	 */
	public void reversePayment(int sessionID, String terminalID, RetroactiveReversalInputData revInpData, String authorizationCode,String desc, Runnable onRes) {
		onResult = onRes;
		reversalTask.sessionID = sessionID;
		reversalTask.terminalID = terminalID;
		reversalTask.revInData = revInpData;
		reversalTask.authorizationCode = authorizationCode;
		reversalTask.description = desc;
		runInBackground(reversalTask);
	}

	/**
	 * Request a reversal info on previously completed payment session
	 * @param desc a description useful to identify the reversal
	 * @param onRes callback to manage result
	 */
	public void reversalInfoReq(String desc, Runnable onRes) {
		onResult = onRes;
		reversalInfoTask.desc = desc;
		runInBackground(reversalInfoTask);

	}
	
	
	/**
	 * cancel the current transaction
	 */
	public  void 	cancelTransaction() {
		runInBackground(cancelTransactionTask);
	};
	
	
	/**
	 * get ImgShowOnPos result
	 * @return the "ImgShowOnPosResult" object holding information about the image show on pos session
	 */
	public ImgShowOnPosResult getImgShowOnPosResult() {
		return imgShowOnPosResult;
	}

	/**
	 * get close session result
	 * @return the "CloseSessionResult" object holding information about the closesession operation
	 */
	public CloseSessionResult getCloseSessionResult() {
		return closeSessionResult;
	}

	
	/**
	 * get card interaction result
	 * @return the "CardInteractionResult" object holding information about the card interaction session
	 */
	public CardInteractionResult getCardInteractionResult() {
		return cardInteractionResult;
	}
	
	/**
	 * get data acquisition response
	 * @return the "DataAcquisitionResponse" object holding informations about the data acquisition session
	 */
	public DataAcquisitionResponse getDataAcquisitionResponse() {
		return dataAcquisitionResponse;
	}

	/**
	 * get reversal result
	 * @return the "ReversalResult" object holding information about the reversal operation
	 */
	public ReversalResult getReversalResult() {
		return reversalResult;
	}

	/**
	 * get reversal info result
	 * @return the "ReversalInfoResult" object holding information about the reversal info operation
	 */
	public ReversalInfoResult getReversalInfoResult() {
		return  reversalInfoResult;
	}
	
	public boolean isAsyncPosSoftwareUpdateSupported() {
		return  posPlugin.isAsyncPosSoftwareUpdateSupported();		
	}
	
	/**
	 * is pos software update running
	 * @return non-zero if pos software update is running 
	 */
	public long isPosSoftwareUpdateRunning() {
		return  posPlugin.isPosSoftwareUpdateRunning();		
	};

	/**
	 * is pos software update paused
	 * @return true if pos software update is paused 
	 */
	public boolean isPosSoftwareUpdatePaused() {
		return  posPlugin.isPosSoftwareUpdatePaused();		
	};

	/**
	 * pause an ongoing Pos Software Update
	 * @return ErrorCodes: 0  Operation completed successfully; -1 Error
	 */
	public int pausePosSoftwareUpdate() {
		return  posPlugin.pausePosSoftwareUpdate();		
	};

	/**
	 * resume a paused Pos Software Update
	 * @return ErrorCodes: 0  Operation completed successfully; -1 Error
	 */
	public int resumePosSoftwareUpdate() {
		return  posPlugin.resumePosSoftwareUpdate();		
	};


	

	/**
	 * Software update data
	 * @param softwareVersion the software version
	 * @param task the update task
	 * @param connectTimeout the connection timeout
	 * @param tmsHost the TMS host
	 * @param onRes callback to manage result
	 * @param onSwUpdateProgress callback to manage progress
	 * */
	public void posSoftwareUpdate(String softwareVersion, 
			String task,
			long connectTimeout,  
			TmsHost tmsHost,
			Runnable onRes,
			Runnable onSwUpdateProgress) {
		
		// The update uses its own callbacks, not onResult. Two threads start at once: one waits
		// for the update result while the other polls progress.
		this.onSwUpdateResult = onRes;
		this.onSwUpdateProgress = onSwUpdateProgress;
		posSoftwareUpdateTask.softwareVersion = softwareVersion;
		posSoftwareUpdateTask.task = task;
		// connectTimeout is kept in the task field named timestamp and passed as the third
		// argument of posPlugin.posSoftwareUpdate.
		posSoftwareUpdateTask.timestamp = connectTimeout;
		posSoftwareUpdateTask.tmsHost = tmsHost;

		runInBackground(posSoftwareUpdateTask);
		runInBackground(swUpdateProgressTask);
	}

	/**
	 * get Pos Software Update percentage
	 *  return percentage between 0 and 100, or -1 in case of error
	 */
	public int posSoftwareUpdatePercentage() {

		// Returns -1 when there is no posPlugin, the same value used for an error.
		if(posPlugin != null)
		{
			return  posPlugin.posSoftwareUpdatePercentage();		
		}

		return -1;
	};


	/**
	 * get Pos Software Update result
	 * @return the "PosSoftwareUpdateResult" object holding information about the result of the operation
	 */
	public PosSoftwareUpdateResult getPosSoftwareUpdateResult() {
		return posSoftwareUpdateResult;
	}


	/**
	 * get Pos Software Update progress value
	 * @return the "PosSoftwareUpdateProgressValue" object holding information about the percentage value of the software update
	 */
	public PosSoftwareUpdateProgressValue getPosSoftwareUpdateProgressValue() {
		return posSoftwareUpdateProgressValue;
	}


	/**
	 * send a file to terminal
	 * @param request the file send request
	 * @param onRes callback to manage result
	 * */
	public void sendFileToTerminal(FileSendRequest request, Runnable onRes) {

		// This has its own callback field, so it does not replace onResult.
		onSendFileResult = onRes;
		sendFileTask.request = request;
		runInBackground(sendFileTask);
	}

	/**
	 * get send file result structure of sendFileToTerminal message
	 * @return the "SendFileToTerminalResult" object holding information about the the result of the sendFileToTerminal operation
	 */
	public SendFileToTerminalResult getSendFileToTrmResult() {
		return sendFileToTrmResult;
	}


	/**
	 * manage wifi configuration
	 * @param opType the wifi operation type
	 * @param posWifiAPconn the wifi access point connection data
	 * @param onRes callback to manage result
	 * */
	public void posWifiOpReq(int	opType, PosWifiAPconn posWifiAPconn, Runnable onRes) {

		// This has its own callback field, so it does not replace onResult.
		this.onWifiOpResult = onRes;
		posWifiOpReqTask.opType = opType;
		posWifiOpReqTask.wifiConnection = posWifiAPconn;
		runInBackground(posWifiOpReqTask);
	}

	/**
	 * get wifi operation result
	 * @return the "PosWifiOpReqResult" object holding information about the result of the posWifiOpReq operation
	 */
	public PosWifiOpReqResult getPosWifiOpReqResult() {
		return posWifiOpReqResult;
	};


	/**
	 * get TIDAbilitation
	 * @return TIDAbilitation 
	 * */
	public long getTIDAbilitation(int pos) {
		return posPlugin.getTIDAbilitation(pos);
	}

	/**
	 * get terminal id at the given position
	 * @return terminal id 
	 * */
	public String getTerminalId(int pos) {
		return posPlugin.getTerminalId(pos);
	}

	/**
	 * Each call starts a new thread named "Background". There is no pool or queue, so calls run
	 * concurrently.
	 */
	public final Thread runInBackground(Runnable task) {

		logger.logInfo("backgroundExecution");

		Thread t = new Thread(null, task, "Background");
		t.start();

		logger.logInfo("backgroundExecution return");

		return t;
	}

	/**
	 * Polls every 200 ms. It posts onStatusChanged only when the status code differs from the last
	 * one seen, and buffers any service operation receipt. It runs until shutdown clears startedUp
	 * or the thread is interrupted, then disconnects and stops the service.
	 */
	public Runnable statusNotifierTask = new Runnable() {
		public void run() {

			logger.logInfo("starting background status changer notifier");

			// startedUp is set by this thread, not by startup, so it stays false until the thread
			// has begun running.
			startedUp = true;

			handler.post(onStarted);
			handler.post(onStatusChanged);


			// getPosStatus never returns null: with no posPlugin it reports
			// POS_STATUS_DISCONNECTED, so this poll works before connectPos.
			PosStatusCode lastStatus = getPosStatus().getPosStatusCode();

			while (startedUp) {

				PosStatusCode currentStatus = getPosStatus().getPosStatusCode();

				if(lastStatus != currentStatus) {	
					handler.post(onStatusChanged);
					lastStatus = currentStatus;
				}

				// The buffered receipt is overwritten on each detection, so a client that reads it
				// late sees only the newest one. onServiceOperationReceipt is posted even when the
				// fetched receipt is null.
				if (posPlugin != null && posPlugin.isServiceOperationReceiptPresent())
				{
					bufferedServiceOperationReceipt = posPlugin.getServiceOperationReceipt();

					if (bufferedServiceOperationReceipt != null)
						logger.logInfo("detected service operation receipt of type: " + bufferedServiceOperationReceipt.getOperationType());
					else
						logger.logInfo("detected service operation receipt but  posPlugin.getServiceOperationReceipt()  -->  null");

					handler.post(onServiceOperationReceipt);
				}		

				try {					
					Thread.sleep(200);
				} catch (InterruptedException e) {

					break;
				}
			}

			// disconnectPos runs on another thread. This thread waits in 1 s steps until
			// currentDeviceIdentifier is null or it is interrupted, and only then posts the final
			// callbacks.
			disconnectPos();
			
			while(currentDeviceIdentifier != null)
			{
				try {

					Thread.sleep(1000);
				} catch (InterruptedException e) {
					break;
				}
			}

			handler.post(onStatusChanged);

			handler.post(onDisconnected);

			logger.logInfo("ending background status changer notifier");

			// stopSelf ends the started service; onStartCommand resets the state when it is
			// started again.
			stopSelf();
		}
	};

	public final class OpenConnectionTask implements Runnable {
		
		public PaxD200DeviceIdentifier deviceIdentifier;

		public void run()  {
			logger.logInfo("starting background open connection");

			// signal below is only legal while holding connectionLock, so the lock is taken first.
			// While the keeper sits in await this lock() returns, and the keeper resumes only
			// after the unlock at the end.
			connectionLock.lock();

			// Connects only from the disconnected state. Any other status is reported as already
			// connected, so every pass posts one of the two callbacks.
			if(posPlugin != null && posPlugin.getPosStatus().getPosStatusCode() == PosStatusCode.POS_STATUS_DISCONNECTED)
			{
				logger.logInfo("device not connected yet: connecting to the pos...");

				if (posPlugin.connectPos(deviceIdentifier)) {		// Connect to the device
					logger.logInfo("connection to the pos succeded");

					// Ok
					handler.post(onConnected);
				}
				else {
					logger.logInfo("connection to the pos failed");

					handler.post(onConnectionFailed);
				}
			}
			else
			{
				logger.logInfo("device already connected");

				handler.post(onConnected);
			}

			try {
			// Wakes the keeper waiting in await. With no waiter the signal has no effect.
			connectionCondition.signal();
			} 
			catch (IllegalMonitorStateException exc) {
				exc.printStackTrace();
				logger.logError("error IllegalMonitorStateException: " + exc.getMessage());
			}

			if (connectionLock.isHeldByCurrentThread())
				connectionLock.unlock();

			logger.logInfo("ending background open connection");
		}
	}

	public final class DisconnectPosTask implements Runnable {
		public void run() {

			logger.logInfo("disconnectPos");

			// While this task holds connectionLock, a keeper parked in await cannot return, even
			// once interrupted, until the unlock below. The 1000 ms join in
			// stopBackgroundKeeperThread can therefore run out while the keeper is still alive.
			connectionLock.lock();

			// The keeper is stopped before the device is disconnected, so it does not see the
			// disconnected status and open a new connection.
			stopBackgroundKeeperThread(ConnectionLayerService.this);

			// This is the same monitor that stopBackgroundKeeperThread holds, so the disconnect
			// does not interleave with a stop of the keeper.
			synchronized (ConnectionLayerService.this) {
				if (posPlugin != null) {
					posPlugin.disconnectPos();		// Disconnect the device
				}
				currentDeviceIdentifier = null;
			}

			try {
				connectionCondition.signal();	// Awake the Connection Keeper Thread
			}
			catch (IllegalMonitorStateException exc) {
				exc.printStackTrace();
				logger.logError("error IllegalMonitorStateException: " + exc.getMessage());
			}

			if (connectionLock.isHeldByCurrentThread())
				connectionLock.unlock();
		}
	}


	/**
	 * Keeps the link up. Every 5 s it checks the status and, when disconnected, runs
	 * openConnectionTask and waits for its signal. It ends when the thread is interrupted or
	 * connectionKeeperThread is set to null.
	 */
	public final class ConnectionKeeperTask implements Runnable {
		public void run() {

			connectionKeeperThread = Thread.currentThread();
			logger.logInfo("starting connection keeper task");

			// Both tests are needed. When stopBackgroundKeeperThread is called from this thread,
			// it interrupts the thread, and its join then throws InterruptedException, which
			// clears the flag. After that, only the null field ends the loop.
			while (connectionKeeperThread != null && !connectionKeeperThread.isInterrupted()) {

				boolean isConnected = posPlugin != null && 
						posPlugin.getPosStatus().getPosStatusCode() !=
						PosStatusCode.POS_STATUS_DISCONNECTED;

				if (!isConnected) {

					// The lock is taken before the open task starts, so the task's signal cannot
					// fire before await is reached. The task blocks on lock() until await releases
					// it. A signal sent with no waiter would be lost and leave this thread
					// waiting.
					connectionLock.lock();
					runInBackground(openConnectionTask);

					try {
						// await releases connectionLock while waiting, and a signal from
						// OpenConnectionTask or DisconnectPosTask wakes it. On interrupt, await
						// takes the lock back before throwing, so the unlock below still matches.
						connectionCondition.await();
					} catch (InterruptedException e) {
						e.printStackTrace();
						logger.logError("error waiting for connectionCondition in connection keeper: " + e.getMessage());
						stopBackgroundKeeperThread(ConnectionLayerService.this);
					}

					connectionLock.unlock();

					// After each attempt, the keeper stops on an authentication failure, on a null
					// ConnectionError (no posPlugin) or on a null error code. Any other error code
					// leaves it running, to try again after the next 5 s sleep.
					ConnectionError connErr = getConnectionError();

					if (connErr != null && connErr.getConnectionErrorCode()  != null) {
						logger.logInfo("connErr  ==  " + connErr.getConnectionErrorCode().name());
						if (connErr.getConnectionErrorCode() == ConnectionErrorCode.CONNECTION_ERROR_AUTHENTICATION_FAILED) {
							logger.logInfo("connectionKeeperRunning reset");
							stopBackgroundKeeperThread(ConnectionLayerService.this);
						}
					}
					else {
						logger.logInfo("connection keeper:  getConnectionError()  -->  null");
						stopBackgroundKeeperThread(ConnectionLayerService.this);
					}
					
					logger.logInfo("connection keeper:  received ending of the connection task notify");
				}
				// This sleep also runs after a stop request, so the loop can end up to 5 s later.
				try {
					Thread.sleep(5000);	// Check the status (autoconnect) every 5 seconds

				} 
				catch (InterruptedException exc) {
					exc.printStackTrace();
					logger.logError("error during sleep in connection keeper: " + exc.getMessage());
					stopBackgroundKeeperThread(ConnectionLayerService.this);
				}

				logger.logInfo("connection keeper:  end of while cycle" );
			}
			
			logger.logInfo("ending connection keeper task");
		}
	}

	public final class ShowMenuTask implements Runnable {
		public void run() {
			logger.logInfo("starting background show pos menu");
			posPlugin.showPosMenu();
			logger.logInfo("ending background show pos menu");
		}
	}

	public final class ShowServiceMenuTask implements Runnable {
		public void run() {
			logger.logInfo("starting background show pos Service menu");
			posPlugin.showPosServiceMenu();
			logger.logInfo("ending background show pos Service menu");
		}
	}

	public final class ShowMerchantMenuTask implements Runnable {
		public void run() {
			logger.logInfo("starting background show pos Merchant menu");
			posPlugin.showPosMerchantMenu();
			logger.logInfo("ending background show pos Merchant menu");
		}
	}

	public final class ShowCashierMenuTask implements Runnable {
		public void run() {
			logger.logInfo("starting background show pos Cashier menu");
			posPlugin.showPosCashierMenu();
			logger.logInfo("ending background show pos Cashier menu");
		}
	}

	public final class DllTask implements Runnable {
			public String functionId;
			public BankHost bankHost;
			public String par1;
			public String par2;

		public void run() {

			logger.logInfo("starting background dll");

			dllResult = posPlugin.dll(functionId, bankHost, par1, par2);

			handler.post(onResult);

			logger.logInfo("ending background dll");
		}
	}

	public final class PaymentTask implements Runnable {
		
		public PaymentInputData payInData;

		public void run() {
			logger.logInfo("starting background payment");
			paymentResult = posPlugin.payment(payInData);
			handler.post(onResult);
			logger.logInfo("ending background payment");
		}
	}

	public final class RefundTask implements Runnable {

		public int amount;
		public String desc;
		public String cardData;
		
		public void run() {

			logger.logInfo("starting background refund");
			refundResult = posPlugin.refund(cardData, amount, desc);
			handler.post(onResult);
			logger.logInfo("ending background refund");
		}
	}

	public final class CustomCardReadingTask implements Runnable {

		public int readMode;
		public String line1;
		public int line1Attrs;
		public int line1Opt;
		public String line2;
		public int line2Attrs;
		public int line2Opt;
		public String line3;
		public int line3Attrs;
		public int line3Opt;
		public String line4;
		public int line4Attrs;
		public int line4Opt;
		public String line6;
		public int line6Attrs;
		public int line6Opt;
		public String extraData;


		public void run() {

			logger.logInfo("starting background custom card reading");

			customCardReadingResult = posPlugin.customCardReading(readMode, line1, line1Attrs, line1Opt, 
					line2, line2Attrs, line2Opt, 
					line3, line3Attrs, line3Opt, 
					line4, line4Attrs, line4Opt, 
					line6, line6Attrs, line6Opt,
					extraData);

			handler.post(onResult);

			logger.logInfo("ending background custom card reading");
		}
	}

	public final class PreAuthorizationTask implements Runnable {
		public PreAuthInputDataCustom preAuthData;

		public void run() {

			logger.logInfo("starting background  pre-authorization");
			preAuthorizationResult = posPlugin.preAuthorization(preAuthData);
			handler.post(onResult);

			logger.logInfo("ending background pre-authorization");
		}
	}

	public final class TotalsTask implements Runnable {

		public int sessionType;

		public void run() {

			logger.logInfo("starting background  totals");
			totalsResult = posPlugin.totals(sessionType);
			handler.post(onResult);

			logger.logInfo("ending background totals" );
		}
	}

	public final class RebootTask implements Runnable {

		public String option;

		public void run() {

			logger.logInfo("starting background  reboot");
			rebootResult = posPlugin.reboot(option);
			handler.post(onResult);

			logger.logInfo("ending background reboot" );
		}
	}

	public final class ImgShowOnPosTask implements Runnable {

		public int imageDurationMs;
		public byte[]	imageData;
		public int imageLength;
		public int imgShowOnPosMode;

		public void run() {

			logger.logInfo("starting background  ImgShowOnPos");

			imgShowOnPosResult = posPlugin.imgShowOnPos(imageData, imageLength, imageDurationMs, imgShowOnPosMode);

			handler.post(onResult);

			logger.logInfo("ending background ImgShowOnPos");
		}
	}


	public final class CancelTransactionTask implements Runnable {

		public void run() {

			logger.logInfo("starting background cancel transaction");
			posPlugin.cancelTransaction();
			logger.logInfo("ending background cancel transaction" );
		}
	}

	public final class CardInteractionTask implements Runnable {
		
		public CardInteractionRequest cardInteraction;
		
		public void run() {

			logger.logInfo("starting background cardInteraction");
			cardInteractionResult = posPlugin.cardInteraction(cardInteraction);
			handler.post(onResult);

			logger.logInfo("ending background cardInteraction" );
		}
	}
	
	public final class DataAcquisitionTask implements Runnable {
		
		public DataAcquisitionRequest dataAcquisitionRequest;
		
		public void run() {

			logger.logInfo("starting background dataAcquisition");
			dataAcquisitionResponse = posPlugin.dataAcquisition(dataAcquisitionRequest);
			handler.post(onResult);

			logger.logInfo("ending background dataAcquisition" );
		}
	}
	
	public final class ReversalTask implements Runnable {
		
		public int sessionID;
		public String terminalID;
		public RetroactiveReversalInputData revInData;
		public String authorizationCode;
		public String description;

		public void run() {

			logger.logInfo("starting background reversal");

			reversalResult = posPlugin.reversePayment(sessionID, terminalID, revInData,authorizationCode, description);

			handler.post(onResult);

			logger.logInfo("ending background reversal");
		}
	}
	public final class ReversalInfoTask implements Runnable {
		
		public String desc;

		public void run() {

			logger.logInfo("starting background reversalInfoReq");
			reversalInfoResult = posPlugin.reversalInfoReq(desc);
			handler.post(onResult);

			logger.logInfo("ending background reversalInfoReq");
		}
	}
	public final class PosSoftwareUpdateTask implements Runnable {
		
		public String softwareVersion; 
		public String task;
		public long timestamp;
		public TmsHost tmsHost;
		
		public void run() {

			logger.logInfo("starting background posSoftwareUpdate");

			posSoftwareUpdateResult = posPlugin.posSoftwareUpdate(softwareVersion, task, timestamp, tmsHost);

			handler.post(onSwUpdateResult);

			logger.logInfo("ending background posSoftwareUpdate");
		}
	}

	/**
	 * Reads the percentage once after a 5 s wait and posts it. It then polls every 3 s while
	 * isPosSoftwareUpdateRunning is non-zero, posting onSwUpdateProgress only when the percentage
	 * changes. If the update is not running by the first check, there is just the one report.
	 */
	public final class SwUpdateProgressTask implements Runnable {
		
		public void run() {

			int lastSwUpdPercentage;

			logger.logInfo("starting background Sw Update Progress notifier");

			// An interrupt during this first wait is only logged, and the task carries on.
			try {
				logger.logInfo("sleep - start");
				Thread.sleep(5000);
				logger.logInfo("sleep - end");
			} catch (InterruptedException e) {
				e.printStackTrace();
				logger.logError("error InterruptedException e: " + e.getMessage());
			}

			// A new value object is made for each update, and the loop changes this same object,
			// so a client holding it sees later values.
			posSoftwareUpdateProgressValue = new PosSoftwareUpdateProgressValue();

			posSoftwareUpdateProgressValue.value = posSoftwareUpdatePercentage();

			handler.post(onSwUpdateProgress);

			lastSwUpdPercentage = posSoftwareUpdatePercentage();

			logger.logInfo("posSoftwareUpdatePercentage()  -->  lastSwUpdPercentage == " + lastSwUpdPercentage);

			logger.logInfo("isPosSoftwareUpdateRunning()  -->  " + isPosSoftwareUpdateRunning());

			while( isPosSoftwareUpdateRunning() != 0 )
			{
				int swUpdPercentage;

				swUpdPercentage = posSoftwareUpdatePercentage();

				logger.logInfo("posSoftwareUpdatePercentage()  -->  swUpdPercentage == " + swUpdPercentage);

				if(swUpdPercentage != lastSwUpdPercentage)
				{
					lastSwUpdPercentage = swUpdPercentage;

					posSoftwareUpdateProgressValue.value = lastSwUpdPercentage;

					handler.post(onSwUpdateProgress);
				}

				try {
					logger.logInfo("sleep - start");
					Thread.sleep(3000);
					logger.logInfo("sleep - end");
				} catch (InterruptedException e) {
					e.printStackTrace();
					logger.logError("error InterruptedException e: " + e.getMessage());
					// Ends the progress polling only; the update task itself is not touched.
					break;
				}
			}

			logger.logInfo("ending background Sw Update Progress notifier");
		}
	}


	public final class SendFileTask  implements Runnable {
		
		public FileSendRequest request;
		
		public void run() {

			logger.logInfo("starting background sendFileToTrm");

			sendFileToTrmResult = posPlugin.sendFileToTerminal(request);
			
			handler.post(onSendFileResult);

			logger.logInfo("ending background sendFileToTrm");
		}
	}


	public final class PosWifiOpReqTask  implements Runnable  {
		
		public PosWifiAPconn wifiConnection;
		public int	opType;
		
		public void run() {

			logger.logInfo("starting background posWifiOpReq");

			posWifiOpReqResult = posPlugin.posWifiOpReq(opType, wifiConnection);
			handler.post(onWifiOpResult);

			logger.logInfo("ending background posWifiOpReq" );
		}
	}
	
	public class ServiceBinder extends Binder {

		public ConnectionLayerService getService() {
			return ConnectionLayerService.this;
		}
	}

	/**
	 * Interrupts the keeper, waits up to 1000 ms for it to end, then clears the field. A cleared
	 * field lets the next connectPos start a new keeper. Does nothing when the field is null.
	 */
	public static void stopBackgroundKeeperThread(ConnectionLayerService connectionLayerService) {

		synchronized (connectionLayerService) {
			
			if (connectionLayerService.connectionKeeperThread == null) {
				connectionLayerService.logger.logInfo(
						"stopBackgroundKeeperThread(): connectionKeeperThread = null");

			} else if (connectionLayerService.connectionKeeperThread.isAlive()) {
				connectionLayerService.logger.logInfo ("stopBackgroundKeeperThread(): will kill thread with id: " +
						connectionLayerService.connectionKeeperThread.getId() + "; with state = " + 
						connectionLayerService.connectionKeeperThread.getState());

				connectionLayerService.connectionKeeperThread.interrupt();
				try {
					// When called from the keeper thread itself, the interrupt just set makes join
					// throw InterruptedException at once. The exception is caught and logged, and
					// the field is still cleared.
					connectionLayerService.connectionKeeperThread.join(1000);
				} catch (InterruptedException e) {
					connectionLayerService.logger.logError(
							"stopBackgroundKeeperThread(): InterruptedException on thread.join(). " + 
									e);
				}
				connectionLayerService.connectionKeeperThread = null;
			}
		}
	}
}
