package com.velbelio.mpos.connectionlayer;

import android.content.Context;
import com.velbelio.mpos.connectionlayer.listeners.MyCustomObjectListener;
import com.velbelio.mpos.paxplugin.PaxMessage;
import com.velbelio.mpos.paxplugin.PaxMessageBuilder;
import com.velbelio.mpos.paxplugin.PaxMessageParser;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

import unnamed.StringBuilderFactory;
import unnamed.FormatHelper;

/**
 * Each operation builds a request and hands performOperation a request task plus success,
 * comm-error and busy callbacks. The chosen callback stores the outcome in a field, which the
 * caller then returns.
 */
public class MessageDispatcher implements PosPlugin{

	public ReentrantLock stateLock;
	public Condition responseCondition;
	public ReentrantLock posSoftwareUpdateBlockLock;
	public Condition restartDispatcherCondition;
	public PosStatusCode posStatus;
	public PosStatusCode[] posStatusCodes;
	public MyCustomObjectListener listener;
	public TransactionResult transactionResult;
	public DllResult dllResult;
	public ImgShowOnPosResult imgShowResult;
	public String[] terminalIds;
	public String posId;
	public String pendingOperationName;
	public PosInfo posInfo;
	public int activeTidIndex;
	public PaxD200DeviceIdentifier deviceIdentifier;
	public boolean operationInProgress;
	public String deviceAddress;
	public ServiceOperationReceipt serviceReceipt;
	public boolean serviceOperationReceiptPresent;
	public ConnectionErrorCode connectionError;
	public int failBuffer;
	public InputStream imageStream;
	public PaxMessage requestMessage;
	public PosSoftwareUpdateResultCode posSoftwareUpdateResultCode;
	public int messageCounter;
	public StatusMessageResult statusMessageResult;
	public int timeoutSeconds;
	public PaxMessageBuilder messageBuilder;
	public PaxMessageParser messageParser;
	public long posSoftwareUpdateRunning;
	public PaxMessage responseMessage;
	public boolean connectionDropped;
	public String userId;
	public Condition endSessionCondition;
	public ReentrantLock endSessionLock;
	public boolean posSoftwareUpdatePaused;
	public ReentrantLock bluetoothLock;
	public boolean posSoftwareUpdateAborted;
	public boolean asyncSoftwareUpdateSupported;
	public Condition sessionCondition;
	public ReentrantLock connectionLock;
	public Condition connectionCondition;
	public ReentrantLock ackLock;
	public Condition ackCondition;
	public ReentrantLock dataReceivedLock;
	public ReentrantLock tidAbilitationLock;
	public Logger logger = new Logger("ConnectionLayer:MessageDispatcher");
	public StreamServer myStream = null;
	public ReentrantLock statusLock = new ReentrantLock();
	/**
	 * One abilitation value per terminal slot, indexed 0–4 like terminalIds and posStatusCodes.
	 */
	public long[] counters = {0L, 0L, 0L, 0L, 0L};
	public int imgCodeAction = 1;
	public int writeError = 0;
	public Context context;

	/**
	 * Carries the transaction id into the result builders. Image show uses an empty id, and
	 * last-transaction uses a fresh default context.
	 */
	public final class RequestContext {
		public String transactionId;
	}

	@Override
	public void disconnectPos() {
		this.logger.logInfo("disconnectPos");
		// bits above the low 31 mark an asynchronous update in progress
		if ((isPosSoftwareUpdateRunning() & ~0x7fffffffL) != 0L) {
			// The pause flag is set before the status change and close, so an async update reads
			// as paused rather than ended.
			this.posSoftwareUpdatePaused = true;
		}
		setBufferedPosStatusCode(PosStatusCode.POS_STATUS_DISCONNECTED, null);
		close();
	}

	@Override
	public DllResult dll(String terminalId, BankHost bankHost, String transactionId, String flagsTid) {
		final RequestContext requestContext = new RequestContext();
		requestContext.transactionId = transactionId;
		// Only slot 0 of terminalIds is written, and getTerminalId reads the same slot.
		this.terminalIds[0] = terminalId;
		final class DllRequestTask implements Runnable {
			public String terminalId;
			public BankHost bankHost;
			public String flagsTid;

			@Override
			public final void run() {
				// The end-session lock is taken here and held while the request is sent, so the
				// success callback can await endSessionCondition. The success and comm-error
				// callbacks release it only when their own thread holds it. The busy callback
				// never releases it.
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
				// gtIndex is sent one-based: a host index of 0 goes out as 1.
				messageDispatcher.requestMessage.addIntegerFieldValue("gtIndex", gtIndex + 1, 10);
				messageDispatcher.requestMessage.addStringFieldValue("terminalId", tid);
				messageDispatcher.requestMessage.addStringFieldValue("hostIpAddress", host.getIpAddress());
				messageDispatcher.requestMessage.addIntegerFieldValue("hostIpPort", host.getTcpPort(), 10);
				int tlsCertificateId = host.getTlsCertificateId();
				messageDispatcher.logger.logDebug("bankHost.getTlsCertificateId()  -->  " + tlsCertificateId);
				// A negative certificate id leaves the tlsCertificateId field out.
				if (host.getTlsCertificateId() >= 0) {
					messageDispatcher.requestMessage.addIntegerFieldValue("tlsCertificateId", host.getTlsCertificateId(), 10);
				}
				// The personalization id is sent only when it is exactly three characters. A null
				// or any other length omits the field.
				if (host.getPersonalizationId() != null && host.getPersonalizationId().length() == 3) {
					messageDispatcher.requestMessage.addStringFieldValue("personalizationId", host.getPersonalizationId());
				}
				// IP_HEADER maps to "00000100", NONE to "00000200", and every other protocol to
				// "00000000".
				String networkParameters = host.getTransportProtocol() == HostTransportProtocol.HOST_TRANSPORT_PROTOCOL_IP_HEADER
						? "00000100"
						: host.getTransportProtocol() == HostTransportProtocol.HOST_TRANSPORT_PROTOCOL_NONE ? "00000200"
						: "00000000";
				messageDispatcher.requestMessage.addStringFieldValue("parametriRete", networkParameters);
				// SSL selects "050609". Every other connection type sends "050509".
				String connectionType = host.getConnectionType() == HostConnectionType.HOST_CONNECTION_TYPE_SSL ? "050609" : "050509";
				messageDispatcher.requestMessage.addStringFieldValue("tipoConnessione", connectionType);
				messageDispatcher.requestMessage.addStringFieldValue("flagsTid", flags);
				messageDispatcher.requestMessage.addStringFieldValue("apnName", "");
				messageDispatcher.requestMessage.addStringFieldValue("dllType", "01");
				// The second personalization bitmap depends only on isIgnoreConnectionParameters.
				String personalizationBitmap = host.isIgnoreConnectionParameters() ? "00000211" : "00000600";
				messageDispatcher.requestMessage.addStringFieldValue("bitmapPersonalizzazione2", personalizationBitmap);
				messageDispatcher.sendMessageToPos2();
			}
		}
		DllRequestTask dllRequestTask = new DllRequestTask();
		dllRequestTask.terminalId = terminalId;
		dllRequestTask.bankHost = bankHost;
		dllRequestTask.flagsTid = flagsTid;
		performOperation("dll", "8003", dllRequestTask, new Runnable() {
			@Override
            public final void run() {
				// The result field is parsed as hexadecimal before being mapped to a
				// TransactionResultCode.
				int integerFieldValue = MessageDispatcher.this.responseMessage.getIntegerFieldValue("result", 16);
				TransactionResultCode tr_code = MessageDispatcher.toTransactionResultCode(MessageDispatcher.this, integerFieldValue);
				MessageDispatcher.this.logger.logInfo("received 8003 message with paxMposResult=" + integerFieldValue + " remapped into resultCode=" + tr_code);
				MessageDispatcher messageDispatcher = MessageDispatcher.this;
				messageDispatcher.dllResult = MessageDispatcher.buildDllResult2(messageDispatcher, tr_code, requestContext);
				try {
					// After 8003 this waits up to 10 s for the end-session 0017 signal. The await
					// needs endSessionLock held by this thread. On timeout it only logs, and
					// dllResult is already set.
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
				messageDispatcher.dllResult = MessageDispatcher.buildNullDllResult2(messageDispatcher, TransactionResultCode.RESULT_POS_COMMUNICATION_ERROR, requestContext);
				if (MessageDispatcher.this.endSessionLock.isHeldByCurrentThread()) {
					MessageDispatcher.this.endSessionLock.unlock();
				}
			}
		}, new Runnable() {
			@Override
            public final void run() {
				MessageDispatcher messageDispatcher = MessageDispatcher.this;
				messageDispatcher.dllResult = MessageDispatcher.buildNullDllResult2(messageDispatcher, TransactionResultCode.RESULT_POS_BUSY, requestContext);
			}
		}, 300, false);
		// dllResult holds whichever of the three callbacks ran. It is returned from the field, not
		// from performOperation.
		logTransactionResult(this.dllResult);
		return this.dllResult;
	}

	public void endPosImgShow(ImgShowResultCode imgResultCode) {
		this.stateLock.lock();
		throw null;
	}

	public void endPosSoftwareUpdate(PosSoftwareUpdateResultCode softwareResultCode) {
		this.logger.logInfo("Access Method Log:  endPosSoftwareUpdate( " + softwareResultCode.name() + " )");
		this.stateLock.lock();
		this.logger.logInfo("posSoftwareUpdateRunning  ==  " + this.posSoftwareUpdateRunning);
		// The reset and signal happen only while an update is running. A repeated call just takes
		// and releases stateLock.
		if (this.posSoftwareUpdateRunning != 0L) {
			this.posSoftwareUpdateRunning = 0L;
			this.posSoftwareUpdatePaused = false;
			this.posSoftwareUpdateAborted = false;
			this.posSoftwareUpdateResultCode = softwareResultCode;
			this.logger.logInfo("posSoftwareUpdateResultCode  ==  " + this.posSoftwareUpdateResultCode);
			try {
				// responseCondition comes from stateLock, which is held here, so the signal is
				// legal.
				this.responseCondition.signal();
			} catch (IllegalMonitorStateException e) {
				e.printStackTrace();
				this.logger.logError(StringBuilderFactory.create("error IllegalMonitorStateException: ").append(e.getMessage()).toString());
			}
		}
		this.stateLock.unlock();
	}

	@Override
	public ConnectionErrorCode getConnectionErrorCode() {
		this.logger.logInfo("getConnectionErrorCode");
		ConnectionErrorCode connectionLayerErrorRet;
		// With no stream, or a stream reporting null, a stored AUTHENTICATION_FAILED is the only
		// error passed through. Anything else, SUCCESS included, becomes SERVICE_NOT_FOUND. The
		// cast assumes myStream implements ICommDevice.
		if (this.myStream == null || ((ICommDevice) this.myStream).getConnectionErrorCode() == null) {
			this.logger.logInfo("(myStream.getConnectionErrorCode() == null)");
			// connectionError must be non-null here. init sets it to SUCCESS.
			if (this.connectionError.equals(ConnectionErrorCode.CONNECTION_ERROR_AUTHENTICATION_FAILED)) {
				connectionLayerErrorRet = this.connectionError;
			} else {
				connectionLayerErrorRet = ConnectionErrorCode.CONNECTION_ERROR_SERVICE_NOT_FOUND;
			}
		} else {
			Logger logger = this.logger;
			connectionLayerErrorRet = ((ICommDevice) this.myStream).getConnectionErrorCode();
			logger.logInfo(StringBuilderFactory.create("myStream.getConnectionErrorCode() == ").append(connectionLayerErrorRet.name()).toString());
			// A stream reporting SUCCESS defers to the error stored in connectionError, which may
			// itself be SUCCESS.
			if (connectionLayerErrorRet.equals(ConnectionErrorCode.SUCCESS)) {
				connectionLayerErrorRet = this.connectionError;
			}
		}
		this.logger.logInfo(StringBuilderFactory.create("connectionLayerErrorRet == ").append(connectionLayerErrorRet.name()).toString());
		return connectionLayerErrorRet;
	}

	@Override
	public TransactionResult getLastTransactionResult() {
		Runnable requestRunnable = new Runnable() {
			@Override
            public final void run() {
				MessageDispatcher messageDispatcher = MessageDispatcher.this;
				messageDispatcher.requestMessage = new PaxMessage();
				messageDispatcher.writeHeader(8);
				messageDispatcher.sendMessageToPos2();
			}
		};
		// Cleared first so that a null return means the POS did not answer with one of the five
		// recognised message types.
		this.transactionResult = null;
		Runnable runnable = new Runnable() {
			@Override
            public final void run() {
				int integerFieldValue = MessageDispatcher.this.responseMessage.getIntegerFieldValue("result", 16);
				TransactionResultCode tr_code = MessageDispatcher.toTransactionResultCode(MessageDispatcher.this, integerFieldValue);
				String stringFieldValue = MessageDispatcher.this.responseMessage.getStringFieldValue("messageType");
				// Each known response type picks its builder: 8005 payment, 8028
				// pre-authorization, 8029 refund, 8007 reversal, 8003 dll. Any other type leaves
				// transactionResult null.
				if (stringFieldValue.equals("8005")) {
					MessageDispatcher messageDispatcher = MessageDispatcher.this;
					messageDispatcher.transactionResult = MessageDispatcher.buildPaymentResult2(messageDispatcher, tr_code, new RequestContext());
					return;
				}
				if (stringFieldValue.equals("8028")) {
					MessageDispatcher messageDispatcher2 = MessageDispatcher.this;
					messageDispatcher2.transactionResult = MessageDispatcher.buildPreAuthorizationResult2(messageDispatcher2, tr_code, new RequestContext());
				} else if (stringFieldValue.equals("8029")) {
					MessageDispatcher messageDispatcher3 = MessageDispatcher.this;
					messageDispatcher3.transactionResult = MessageDispatcher.buildRefundResult2(messageDispatcher3, tr_code, new RequestContext());
				} else if (stringFieldValue.equals("8007")) {
					MessageDispatcher messageDispatcher4 = MessageDispatcher.this;
					messageDispatcher4.transactionResult = MessageDispatcher.buildReversalResult(messageDispatcher4, tr_code, new RequestContext());
				} else if (stringFieldValue.equals("8003")) {
					MessageDispatcher messageDispatcher5 = MessageDispatcher.this;
					messageDispatcher5.transactionResult = MessageDispatcher.buildDllResult2(messageDispatcher5, tr_code, new RequestContext());
				}
			}
		};
		LastTransactionCommErrorTask commErrorTask = new LastTransactionCommErrorTask();
		LastTransactionBusyTask busyTask = new LastTransactionBusyTask();
		// The "*" response type accepts any reply, and the success callback above dispatches on
		// messageType.
		performOperation("lastTransaction", "*", requestRunnable, runnable, commErrorTask, busyTask, 5, false);
		if (this.transactionResult != null) {
			logTransactionResult(this.transactionResult);
		}
		return this.transactionResult;
	}

	@Override
	public PosStatus getPosStatus() {
		PosStatus status = new PosStatus();
		status.statusCode = getPosStatus2();
		return status;
	}

	@Override
	public ServiceOperationReceipt getServiceOperationReceipt() {
		this.logger.logInfo("getServiceOperationReceipt");
		// A receipt is handed out once. Later calls return null until the flag is set again.
		if (!this.serviceOperationReceiptPresent) {
			this.logger.logInfo("serviceOperationReceiptPresent == false");
			return null;
		}
		this.serviceOperationReceiptPresent = false;
		this.logger.logDebug("serviceOperationReceiptPresent = false");
		return this.serviceReceipt;
	}

	@Override
	public LinkedList<TIDInfo> getTIDsInfo() {
		this.logger.logDebug(">>> getTIDsInfo()");
		LinkedList<TIDInfo> result = new LinkedList<>();
		// Always five entries, one per slot, even when the terminal id is empty. If a lock read
		// throws, that entry keeps its unset status or abilitation but is still added.
		for (int i = 0; i < 5; i++) {
			TIDInfo tidInfo = new TIDInfo();
			tidInfo.setTID(getTerminalId(i));
			try {
				// The lock is held only for the single read of the slot.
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

	@Override
	public String getTerminalId() {
		return this.terminalIds[0];
	}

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
				// Both error counts reset before each image, so they reflect only this transfer.
				messageDispatcher.failBuffer = 0;
				messageDispatcher.writeError = 0;
				byte[] imgData = this.imgBytes;
				int visualizationTime2 = this.visualizationTime;
				int imgID2 = this.imgID;
				// codeAction is also kept in imgCodeAction for use outside this request.
				int codeAction2 = messageDispatcher.imgCodeAction = this.codeAction;
				int imageFileSize = imgData.length;
				messageDispatcher.requestMessage = new PaxMessage();
				// The image is exposed as a stream for the transfer that follows. imageFileSize is
				// its full byte length.
				messageDispatcher.imageStream = new ByteArrayInputStream(imgData);
				messageDispatcher.writeHeader(32);
				messageDispatcher.requestMessage.addStringFieldValue("userId", messageDispatcher.userId);
				messageDispatcher.requestMessage.addIntegerFieldValue("visualizationTime", visualizationTime2, 10);
				messageDispatcher.requestMessage.addIntegerFieldValue("imageFileSize", imageFileSize, 10);
				messageDispatcher.requestMessage.addIntegerFieldValue("imgID", imgID2, 10);
				// codeAction goes out in hex, unlike the decimal fields above.
				messageDispatcher.requestMessage.addIntegerFieldValue("codeAction", codeAction2, 16);
				messageDispatcher.sendMessageToPos2();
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
				messageDispatcher.buildTransactionResult2(result, tr_code, requestContext);
				// Only a performed result carries imgID and codeAction, with result 0. Other
				// outcomes give 1, and comm-error or busy give -1 with imgID 0.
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
				messageDispatcher.buildNullTransactionResult2(result, TransactionResultCode.RESULT_POS_COMMUNICATION_ERROR, requestContext);
				result.setImgID(0);
				result.setResult(-1);
				messageDispatcher.imgShowResult = result;
			}
		}, new Runnable() {
			@Override
            public final void run() {
				MessageDispatcher messageDispatcher = MessageDispatcher.this;
				ImgShowOnPosResult result = new ImgShowOnPosResult();
				messageDispatcher.buildNullTransactionResult2(result, TransactionResultCode.RESULT_POS_BUSY, requestContext);
				result.setImgID(0);
				result.setResult(-1);
				messageDispatcher.imgShowResult = result;
			}
		}, 300, false);
		logTransactionResult(this.imgShowResult);
		return this.imgShowResult;
	}

	@Override
	public void init() {
		this.logger.logInfo("init");
		// Must run before any other method, since every lock and condition is created here. The
		// message counter restarts at 0.
		this.messageCounter = 0;
		this.timeoutSeconds = -1;
		this.messageBuilder = new PaxMessageBuilder();
		this.messageParser = new PaxMessageParser();
		this.endSessionLock = new ReentrantLock();
		this.endSessionCondition = this.endSessionLock.newCondition();
		this.posStatus = PosStatusCode.POS_STATUS_DISCONNECTED;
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
		this.connectionLock = new ReentrantLock();
		this.connectionCondition = this.connectionLock.newCondition();
		this.ackLock = new ReentrantLock();
		this.ackCondition = this.ackLock.newCondition();
		this.connectionDropped = false;
		// Five terminal slots, matching posStatusCodes and counters.
		this.terminalIds = new String[]{"", "", "", "", ""};
		this.posId = "";
		this.pendingOperationName = "";
		this.posInfo = new PosInfo();
		this.activeTidIndex = 0;
		this.operationInProgress = false;
		this.serviceReceipt = null;
		this.serviceOperationReceiptPresent = false;
		this.stateLock = new ReentrantLock();
		this.responseCondition = this.stateLock.newCondition();
		this.posSoftwareUpdateBlockLock = new ReentrantLock();
		// Both restartDispatcherCondition and responseCondition belong to stateLock, so signalling
		// either one requires stateLock to be held.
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
		boolean asyncPosSoftwareUpdateSupported = this.asyncSoftwareUpdateSupported;
		return asyncPosSoftwareUpdateSupported;
	}

	@Override
	public boolean isPosSoftwareUpdatePaused() {
		this.logger.logDebug("isPosSoftwareUpdatePaused()");
		boolean posSoftwareUpdatePaused = this.posSoftwareUpdatePaused;
		return posSoftwareUpdatePaused;
	}

	@Override
	public long isPosSoftwareUpdateRunning() {
		this.logger.logDebug("isPosSoftwareUpdateRunning()");
		long posSoftwareUpdateRunning = this.posSoftwareUpdateRunning;
		return posSoftwareUpdateRunning;
	}

	/**
	 * Call only after requestMessage is replaced by a new PaxMessage. The counter is
	 * post-incremented, so the first message after init carries 0 and the next 1. It wraps
	 * negative past Integer.MAX_VALUE.
	 */
	public final void writeHeader(int messageType) {
		// The message type is written in hex: writeHeader(32) yields field value 0x20.
		this.requestMessage.addIntegerFieldValue("messageType", messageType, 16);
		PaxMessage paxMessage = this.requestMessage;
		int i = this.messageCounter;
		this.messageCounter = i + 1;
		paxMessage.addIntegerFieldValue("messageCounter", i, 16);
		this.requestMessage.addStringFieldValue("mobileDeviceId", "00000000000000000000000000000000");
		this.requestMessage.addStringFieldValue("dongleSerialNumber", "00000000");
	}

	@BluetoothConnectionDropped
	@UsbConnectionDropped
	@WlanConnectionDropped
	public void onBluetoothConnectionDropped() {
		this.logger.logInfo("onBluetoothConnectionDropped enter");
		// The status becomes DISCONNECTED before connectionLock is taken.
		setBufferedPosStatusCode(PosStatusCode.POS_STATUS_DISCONNECTED, null);
		this.connectionLock.lock();
		this.connectionDropped = true;
		// bits above the low 31 mark an asynchronous update in progress
		if ((isPosSoftwareUpdateRunning() & ~0x7fffffffL) != 0L) {
			// Only the first drop during an async update pauses it and unlocks
			// posSoftwareUpdateBlockLock. Later drops while it is paused skip the unlock.
			if (!isPosSoftwareUpdatePaused()) {
				this.logger.logInfo("Async posSoftwareUpdate process PAUSED caused by Bluetooth connection dropped");
				this.posSoftwareUpdatePaused = true;
				this.logger.logInfo("posSoftwareUpdateBlockLock.unlock()");
				this.posSoftwareUpdateBlockLock.unlock();
			}
		} else {
			this.logger.logInfo("posSoftwareUpdate process FAILED caused by Bluetooth connection dropped");
			// When the high bits are clear, a running update ends as FAILED. endPosSoftwareUpdate
			// does nothing when posSoftwareUpdateRunning is 0.
			endPosSoftwareUpdate(PosSoftwareUpdateResultCode.POS_SOFTWARE_UPDATE_RESULT_FAILED);
		}
		try {
			// signal requires connectionLock, which is held from above until the unlock below.
			this.connectionCondition.signal();
		} catch (IllegalMonitorStateException e) {
			e.printStackTrace();
			this.logger.logError(StringBuilderFactory.create("error IllegalMonitorStateException: ").append(e.getMessage()).toString());
		}
		this.connectionLock.unlock();
		this.logger.logInfo("onBluetoothConnectionDropped exit");
	}
}
