package com.velbelio.mpos.connectionlayer;
import android.text.TextUtils;

import com.velbelio.mpos.common.Buffer;
import com.velbelio.mpos.connectionlayer.listeners.MyCustomObjectListener;
import com.velbelio.mpos.paxplugin.PaxMessage;
import com.velbelio.mpos.paxplugin.PaxMessageBuilder;
import com.velbelio.mpos.paxplugin.PaxMessageParser;
import java.util.LinkedList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

import unnamed.StringBuilderFactory;
import unnamed.FormatHelper;
import unnamed.DatePickerButtonListener;

public class MessageDispatcher implements PosPlugin {
	public ReentrantLock stateLock;
	public Condition sessionCondition;
	public ReentrantLock posSoftwareUpdateBlockLock;
	public Condition posSoftwareUpdateBlockCondition;
	public PosStatusCode posStatus;
	public PosStatusCode[] posStatusCodes;
	public MyCustomObjectListener listener;
	public TransactionResult transactionResult;
	public DllResult dllResult;
	public String[] terminalIds;
	public String posId;
	public String softwareVersion;
	public PosInfo posInfo;
	public PaxD200DeviceIdentifier deviceIdentifier;
	public boolean operationInProgress;
	public ConnectionErrorCode connectionError;
	public PaxMessage requestMessage;
	public PaxMessage pendingMessage;
	public PaxMessageBuilder messageBuilder;
	public PaxMessageParser messageParser;
	public PaxMessage responseMessage;
	public boolean connected2;
	public String userId;
	public String posSerialNumber;
	public boolean posSoftwareUpdatePaused;
	public boolean posSoftwareUpdateAborted;
	public Condition responseCondition;
	public boolean asyncSoftwareUpdateSupported;
	public ReentrantLock connectionLock;
	public Condition connectionCondition;
	public ReentrantLock ackLock;
	public Condition ackCondition;
	public ReentrantLock dataReceivedLock;
	public ReentrantLock tidAbilitationLock;
	public Logger logger = new Logger("ConnectionLayer:MessageDispatcher");
	public StreamServer streamServer = null;
	public ReentrantLock statusLock = new ReentrantLock();
	public long[] counters = {0L, 0L, 0L, 0L, 0L};

	public final class RequestContext {
		public String transactionId;
	}

	public static PaymentResult buildPaymentResult(MessageDispatcher dispatcher, TransactionResultCode transactionResultCode, RequestContext requestContext) {
		dispatcher.logger.logInfo(">>> buildPaymentResult(...)");
		PaymentResult paymentResult = new PaymentResult();
		dispatcher.buildTransactionResult(paymentResult, transactionResultCode, requestContext);
		// A performed transaction is downgraded to denied unless the POS reports paymentResult 1.
		if (paymentResult.getTransactionResult() == TransactionResultCode.RESULT_TRANSACTION_PERFORMED) {
			int paymentResultInt = dispatcher.responseMessage.getIntegerFieldValue("paymentResult", 10);
			if (paymentResultInt != 1) {
				paymentResult.setTransactionResult(TransactionResultCode.RESULT_TRANSACTION_DENIED);
			}
		}

		paymentResult.setAmount(dispatcher.responseMessage.getIntegerFieldValue("amount", 10));
		paymentResult.setCashbackAmount(dispatcher.responseMessage.getIntegerFieldValue("cashbackAmount", 10));
		paymentResult.setTipAmount(dispatcher.responseMessage.getIntegerFieldValue("tipAmount", 10));
		// technologyType is parsed as hex. Bit 0x0800 selects Pagobancomat, otherwise the card is
		// credit. For the technology, stripe (0x8000) wins over contact chip (0x4000), which wins
		// over contactless (0x2000). For example, "C800" gives Pagobancomat with magnetic stripe.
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
		// The same field 62 hex string fills both addData and addDataField62. An empty string
		// leaves both unset.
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
		// The DCC rate, amount in card currency and markup arrive hex-encoded and are stored as
		// their ASCII text.
		paymentResult.setDccInfo_ExchangeRate(com.velbelio.mpos.common.Utility.hexToAscii(dispatcher.responseMessage.getStringFieldValue("dccInfo_ExchangeRate")));
		paymentResult.setDccInfo_AmountInCardCurr(com.velbelio.mpos.common.Utility.hexToAscii(dispatcher.responseMessage.getStringFieldValue("dccInfo_AmountInCardCurr")));
		paymentResult.setDccInfo_CardCurrPrecision(dispatcher.responseMessage.getIntegerFieldValue("dccInfo_CardCurrPrecision", 10));
		paymentResult.setDccInfo_Markup(com.velbelio.mpos.common.Utility.hexToAscii(dispatcher.responseMessage.getStringFieldValue("dccInfo_Markup")));
		paymentResult.setPosMessage("");
		// The listener is notified before the result is returned to the caller.
		dispatcher.notifyTransactionResult(paymentResult, true);
		return paymentResult;
	}

	public final void performOperation(String msgType, String expectedMessageType, Runnable sendMessageClosure, Runnable successClosure,
								  Runnable failedWaitResponseClosure, Runnable failedLockBlock, int timeOutValue, boolean noPosStatusChecks) {
		logger.logDebug("Access Method Log:  performOperation ( ... )");
		this.performOperationAndWait(msgType, expectedMessageType, sendMessageClosure, successClosure, failedWaitResponseClosure, failedLockBlock, timeOutValue, false);
	}

	public final void performOperationAndWait(String msgType, String expectedMessageType, Runnable sendMessageClosure, Runnable successClosure,
										  Runnable failedWaitResponseClosure, Runnable failedLockBlock, int timeOutValue, boolean noPosStatusChecks)
	{
		logger.logDebug("Access Method Log:  performOperation ( " + msgType + ", ... )");
		this.connected2 = false;
		if (!noPosStatusChecks) {
			// Only "authentication" may run while disconnected or unauthorized, and in that case
			// the status is not switched to OPERATION_IN_PROGRESS.
			if (this.getPosStatus2() == PosStatusCode.POS_STATUS_DISCONNECTED || this.getPosStatus2() == PosStatusCode.POS_STATUS_UNAUTHORIZED) {
				if (!msgType.equals("authentication")) {
					logger.logError("performOperation (" + msgType + ") not allowed because (POS_STATUS_DISCONNECTED || POS_STATUS_UNAUTHORIZED)");
					failedLockBlock.run();
					return;
				}
			} else if (this.getPosStatus2() == PosStatusCode.POS_STATUS_OPERATION_IN_PROGRESS) {
				logger.logError("performOperation (" + msgType + ") not allowed because POS_STATUS_OPERATION_IN_PROGRESS");
				failedLockBlock.run();
				logger.logDebug("failedLockBlock.run()");
				return;
			} else {
				long statusRes = this.isPosSoftwareUpdateRunning();
				// Any bit from 31 upward in the running-update status means an asynchronous
				// software update is active. It is paused only once: later operations see
				// posSoftwareUpdatePaused already set and skip the block.
				if ((statusRes & ~0x7fffffffL) != 0L && !this.posSoftwareUpdatePaused) {
					logger.logInfo("Currently running Async SwUpd process will be paused automatically!");
					this.posSoftwareUpdatePaused = true;
					if (!this.posSoftwareUpdateAborted) {
						logger.logInfo("posSoftwareUpdateBlockLock.lock()");
						this.posSoftwareUpdateBlockLock.lock();

						try {
							logger.logInfo("posSoftwareUpdateBlockCondition.await() pre");
							// This blocks the calling operation until the block condition is
							// signalled. An interrupt is only printed, and the operation then goes
							// on as if it had been released.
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

				// Nothing in this method resets the status afterwards. Until something else
				// changes it, later calls are refused by the in-progress check.
				this.setBufferedPosStatusCode(PosStatusCode.POS_STATUS_OPERATION_IN_PROGRESS, null);
			}
		}

		// connectionCondition.await needs connectionLock to be held. The await releases the lock
		// while waiting and takes it back before returning, and the closures run while it is held.
		this.connectionLock.lock();
		this.operationInProgress = true;
		logger.logInfo("sending " + msgType + " request message waiting for acknowledge");
		boolean ackResult = this.sendMessageAndWaitForAcknowledge(msgType, sendMessageClosure);
		if (ackResult) {
			while(true) {
				logger.logDebug("waiting for " + expectedMessageType + " message...");
				boolean waitResult = false;

				try {
					waitResult = this.connectionCondition.await((long)timeOutValue, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
					e.printStackTrace();
					logger.logError("error waiting " + expectedMessageType + " message...");
				}

				if (!waitResult) {
					logger.logError("timeout waiting message " + expectedMessageType);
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

				// connected2 is cleared at the start of every operation. A true value here is
				// treated as a dropped link, and it ends the wait even after a timeout on "8009".
				if (this.connected2) {
					logger.logError("bluetooth connection dropped while waiting message " + expectedMessageType);
					failedWaitResponseClosure.run();
					this.operationInProgress = false;
					if (msgType.equals("authentication")) {
						this.connectionError = ConnectionErrorCode.CONNECTION_ERROR_AUTHENTICATION_FAILED;
					}
					break;
				}

				String receivedMessageType = this.responseMessage.getStringFieldValue("messageType");
				// "*" accepts any message type. On a mismatch the loop waits again, and each new
				// wait gets the full timeout.
				if (receivedMessageType.equals(expectedMessageType) || expectedMessageType.equals("*")) {
					logger.logInfo("received message " + receivedMessageType + " as expected");
					successClosure.run();
					this.operationInProgress = false;
					break;
				}

				logger.logError("received " + receivedMessageType + " message instead of " + expectedMessageType);
				if (msgType.equals("authentication")) {
					this.connectionError = ConnectionErrorCode.CONNECTION_ERROR_AUTHENTICATION_FAILED;
				}
			}
		} else {
			logger.logError("message not confirmed; doesn't wait for message: " + expectedMessageType);
			if (msgType.equals("authentication")) {
				this.connectionError = ConnectionErrorCode.CONNECTION_ERROR_AUTHENTICATION_FAILED;
			}
			failedWaitResponseClosure.run();
			this.operationInProgress = false;
		}
		this.connectionLock.unlock();
	}

	public final void refreshStatusFromEndSessionMessage2() {
		logger.logInfo("refreshStatusFromEndSessionMessage()");
		PosStatusCode status = PosStatusCode.POS_STATUS_TO_CONFIGURE;
		int[] tidStatus = new int[5];

		int i;
		for(i = 0; i < 5; ++i) {
			tidStatus[i] = 0;
		}

		LinkedList<TIDInfo> tidInfoList = new LinkedList<>();

		// There are five slots, GT0 to GT4, so terminalIds, counters and posStatusCodes must each
		// hold at least five entries.
		for(i = 0; i < 5; ++i) {
			String fieldName = DatePickerButtonListener.concat("GT", i, "terminalID");
			this.terminalIds[i] = this.pendingMessage.getStringFieldValue(fieldName);
			String statusFieldName = DatePickerButtonListener.concat("GT", i, "status");
			tidStatus[i] = this.pendingMessage.getIntegerFieldValue(statusFieldName, 16);
			String TidAbilitationFieldName = DatePickerButtonListener.concat("GT", i, "TIDAbilitation");
			long receivedTidAbilitation = this.pendingMessage.getLongFieldValue(TidAbilitationFieldName,16);
			// Each counters entry is written under tidAbilitationLock.
			this.tidAbilitationLock.lock();
			this.counters[i] = receivedTidAbilitation;
			this.tidAbilitationLock.unlock();
			StringBuilder builder = StringBuilderFactory.newBuilder("  GT");
			FormatHelper.appendFormatted("%d", new Object[]{i}, builder, ": TID ");
			builder.append(this.terminalIds[i]);
			builder.append(" status: 0x");
			FormatHelper.appendFormatted("%X", new Object[]{tidStatus[i]}, builder, " TidAbilitation: 0x");
			logger.logInfo(builder.append(String.format("%X", Long.valueOf(this.counters[i]))).toString());
			// Each slot is classified by its status, parsed as hex. Values below 18 mean to
			// configure, 18 to 47 mean to recover, and 48 or more mean operative. For example,
			// "2F" is 47 and gives TO_RECOVER, while "30" is 48 and gives OPERATIVE.
			if (tidStatus[i] < 18) {
				this.setTerminalStatus(i, PosStatusCode.POS_STATUS_TO_CONFIGURE);
			} else if (tidStatus[i] < 48) {
				this.setTerminalStatus(i, PosStatusCode.POS_STATUS_TO_RECOVER);
			} else {
				// The overall status only moves from TO_CONFIGURE up to OPERATIVE. One operative
				// slot is enough to make the whole POS operative.
				status = PosStatusCode.POS_STATUS_OPERATIVE;
				this.setTerminalStatus(i, PosStatusCode.POS_STATUS_OPERATIVE);
			}

			String currencyCodeFieldName = DatePickerButtonListener.concat("GT", i, "currency");
			String countryCodeFieldName = DatePickerButtonListener.concat("GT", i, "countryCode");
			// Slots with a null or empty terminal ID are left out of the list. originalIndex keeps
			// the slot position of the ones that are added.
			if (this.terminalIds[i] != null) {
				if (!this.terminalIds[i].isEmpty()) {
					TIDInfo tidInfo = new TIDInfo();
					tidInfo.setTID(this.terminalIds[i]);
					// This stores the running overall status, not this slot's own status. It is
					// OPERATIVE once this slot or any earlier slot reached 48.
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
		this.setBufferedPosStatusCode(status, null);
		logger.logInfo("status refreshed: bufferedPosStatusCode=" + this.getPosStatus2());
		this.posSerialNumber = this.pendingMessage.getStringFieldValue("posSerialNumber");
		// A null serial number gives "MPAY-null" through string concatenation.
		this.posId = "MPAY-" + this.posSerialNumber;
		this.softwareVersion = this.pendingMessage.getStringFieldValue("softwareVersion");
		this.posInfo.setSoftwareRelease(this.softwareVersion);
		this.posInfo.setProductCode(this.pendingMessage.getStringFieldValue("productCode"));
		this.posInfo.setProductRelease(this.pendingMessage.getStringFieldValue("productRelease"));
		this.posInfo.setMatricola(this.pendingMessage.getStringFieldValue(TlvTags.MATRICOLA_TAG.getFieldName()));

		String sCapabilitiesBitmap = this.pendingMessage.getStringFieldValue("capabilitiesBitmap");
		if (!TextUtils.isEmpty(sCapabilitiesBitmap)) {
			logger.logDebug("receivedMessage.getStringFieldValue(\"capabilitiesBitmap\")  -->  " + sCapabilitiesBitmap);
			this.posInfo.setCapabilitiesBitmap(Long.parseLong(sCapabilitiesBitmap, 16));
			logger.logDebug("posInfo.getCapabilitiesBitmap()  ==  " + this.posInfo.getCapabilitiesBitmap());
			// Bits 31 and above mark support for the asynchronous update. For example, "80000000"
			// parses to 0x80000000 and gives true, while "7FFFFFFF" gives false. A value that is
			// not hex makes Long.parseLong throw NumberFormatException.
			if ((this.posInfo.getCapabilitiesBitmap() & ~0x7fffffffL) != 0L) {
				this.asyncSoftwareUpdateSupported = true;
			} else {
				this.asyncSoftwareUpdateSupported = false;
			}

			logger.logInfo("asyncPosSoftwareUpdateSupported  ==  " + this.asyncSoftwareUpdateSupported);
		} else {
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

	public final void sendOperationResult(int result) {
		this.requestMessage = new PaxMessage();

		this.writeHeader(32778);
		this.requestMessage.addStringFieldValue("userId", this.userId);
		this.requestMessage.addStringFieldValue("result", formatHexCode(result));
		this.sendMessageToPos2();
	}

	public final void sendFileDataBlock(Buffer realDataBuffer, int lastFileDataBlockFlag, long offset) {
		this.requestMessage = new PaxMessage();
		this.writeHeader(20);
		this.requestMessage.addStringFieldValue("userId", this.userId);
		this.requestMessage.addBinaryFieldValue("fileDataBlock", realDataBuffer);
		this.requestMessage.addIntegerFieldValue("lastFileDataBlockFlag", lastFileDataBlockFlag, 10);
		this.requestMessage.addIntegerFieldValue("offset", (int)offset, 10);
		this.sendMessageToPos2();
	}

	public final boolean sendMessageAndWaitForAcknowledge(String operationName, Runnable sendMessageLambda) {
		logger.logInfo("sendMessageAndWaitForAcknowledge");
		boolean waitResult = false;

		// The message is sent at most three times, with a 3 second wait for the ack after each
		// send, so the method returns after about 9 seconds at worst. ackLock is taken before
		// sending. Signalling ackCondition requires holding ackLock, so an ack cannot be signalled
		// before this thread is waiting.
		for(int i = 0; i < 3; ++i) {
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

	public final void sendMessageToPos2() {
		logger.logDebug("Access Method Log: sendMessageToPos()");
		byte[] rawMessageByteArray = this.messageBuilder.build(this.requestMessage);
		logger.logDebug("Access Method Log: sendRawMessageToPos( rawMessageByteArray )");
		this.logBytes("message to pos", rawMessageByteArray);
		StreamServer server = this.streamServer;
		// Without a stream server, the built message is dropped. The server must also implement
		// ICommDevice, or the cast throws.
		if (server != null) {
			((ICommDevice) server).send(rawMessageByteArray);
		}
	}

	public final void sendStartSoftwareUpdateRequestToPos() {
		logger.logDebug("Access Method Log: sendStartSoftwareUpdateRequestToPos()");
		this.requestMessage = new PaxMessage();
		this.writeHeader(21);
		this.requestMessage.addStringFieldValue("userId", this.userId);
		this.sendMessageToPos2();
	}

	public final void setTerminalStatus(int index, PosStatusCode status) {
		this.dataReceivedLock.lock();
		// posStatusCodes entries are written under dataReceivedLock.
		this.posStatusCodes[index] = status;
		this.dataReceivedLock.unlock();
	}

	/**
	 * A null allowed list changes the status unconditionally. Otherwise the status changes only if
	 * the current status appears in the list. The return value tells whether it changed.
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

		// The unlock is guarded, so it happens only when the lock was actually taken above.
		if (this.statusLock != null && this.statusLock.isHeldByCurrentThread()) {
			this.statusLock.unlock();
		}

		return changeStatus;
	}

	@Override
	public void cancelTransaction() {
		this.requestMessage = new PaxMessage();
		this.writeHeader(48);
		this.requestMessage.addStringFieldValue("userId", this.userId);
		this.sendMessageToPos2();
	}
}
