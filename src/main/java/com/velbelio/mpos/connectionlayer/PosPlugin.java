/*
 * Declares the calls a client uses to drive a POS. They cover the connection lifecycle (init,
 * connectPos, disconnectPos), status and identity queries, and card operations such as payment,
 * refund, reversal, pre-authorization, totals and session close. They also cover control of a
 * software update, menus, image display, file transfer and configuration setters. The card
 * operations return dedicated result objects, and getStatusMessageResult and
 * getLastTransactionResult expose the latest of these afterwards. A listener object can be
 * registered through setCustomObjectListener.
 */
package com.velbelio.mpos.connectionlayer;

import com.velbelio.mpos.connectionlayer.listeners.MyCustomObjectListener;

import java.util.LinkedList;

public interface PosPlugin  // interface of Pos Plugin
{
	public void init();
	public boolean connectPos(DeviceIdentifier deviceIdentifier);
	
    public void setSecurityToken(String securityToken);
	
	public void disconnectPos();
	public String getPosId();
	public void setCustomObjectListener(MyCustomObjectListener listener);
	public PosStatus getPosStatus();
	public PosInfo getPosInfo();
	
	public boolean isAsyncPosSoftwareUpdateSupported();
	
	/**
	 * Despite its is-prefix, this returns a long value rather than a boolean.
	 */
	public long isPosSoftwareUpdateRunning();
	public int posSoftwareUpdatePercentage();
	public boolean isPosSoftwareUpdatePaused();
	/**
	 * Pause and resume report their outcome as an int code rather than a boolean.
	 */
	public int pausePosSoftwareUpdate();
	public int resumePosSoftwareUpdate();
	
	public StatusMessageResult getStatusMessageResult(); // this method retrieves last statusResult
	public void showPosMenu();
	public void showPosMerchantMenu();
	public void showPosServiceMenu();
	public void showPosCashierMenu();
	public String getTerminalId();
	/**
	 * Takes the target product code and release, a file length and the TmsHost to use, and reports
	 * through a PosSoftwareUpdateResult.
	 */
	public PosSoftwareUpdateResult posSoftwareUpdate(String productCode, String SoftwareRelease, long fileLength, TmsHost tmsHost);
	public void cancelTransaction(); // cancel current transaction
	public PosWifiOpReqResult posWifiOpReq(int posWifiOpReqCode, PosWifiAPconn posWifiAPConn);
	
	public String  getPosSoftwareVersion();
	public String  getPosSerialNumber();
	public String  getTerminalId(int index); // TID by index
	
	public long getTIDAbilitation(int Tid);           // bitmask of abilitation flags
	public LinkedList<TIDInfo> getTIDsInfo();
	public RebootResult reboot(String rebootData);    // reboot POS
	
	public boolean isServiceOperationReceiptPresent();
	public ServiceOperationReceipt getServiceOperationReceipt();
	public TransactionResult getLastTransactionResult();   // this method retrieves last transactionResult
	public ConnectionErrorCode getConnectionErrorCode(); 
	
	
	
	/**
	 * Deprecated; the overload below carries the payment input as a single PaymentInputData
	 * instead of six separate arguments.
	 */
	@Deprecated
	public PaymentResult payment(String Tid, int amount, String transactionId, String extendedTransactionInfo, String addDataField47, String addDataField48);
	public PaymentResult payment(PaymentInputData paymentInputData);
	
	/**
	 * Unlike payment, refund has only this flat-argument form, with the amount as an int.
	 */
	public RefundResult refund(String Tid, int amount, String transactionId);
	
	@Deprecated
	public ReversalResult reversePayment(String idTrx, String reason);  // you should use reversePayment(int reversalCode, String idTrx, RetroactiveReversalInputData inputData, String approvalCode, String additionalInfo)
	public ReversalResult reversePayment(int reversalCode, String idTrx, RetroactiveReversalInputData inputData, String approvalCode, String additionalInfo);
	public ReversalInfoResult reversalInfoReq (String parameters);
	
	/**
	 * Deprecated; the overload below takes a single PreAuthInputDataCustom instead of seven
	 * separate arguments.
	 */
	@Deprecated
	public PreAuthorizationResult preAuthorization(String Tid, int amount, String idTrx, int opType, String preAuthCode, String extendedInputData, String addDataField48);
	public PreAuthorizationResult preAuthorization(PreAuthInputDataCustom preAuthInputDataCustom);
	
	/**
	 * The only input is an int operation type.
	 */
	public TotalsResult totals(int opType);
	public CloseSessionResult closeSession();
	
	/**
	 * The image is passed as raw bytes together with two int coordinates and a further int timing
	 * value.
	 */
	public ImgShowOnPosResult imgShowOnPos(byte[] image, int xCordinate, int yCordinate, int emVChTime); 
	public CardInteractionResult  cardInteraction(CardInteractionRequest cardInteractionRequest);
	public DataAcquisitionResponse dataAcquisition(DataAcquisitionRequest dataAcquisitionRequest);
	public DllResult dll (String dataIn, BankHost dataInHost, String dataOut, String dataOption);
	
	/**
	 * Takes a track mask, then five identifier strings each paired with a minimum and a maximum
	 * length, then an application list string.
	 */
	public CustomCardReadingResult customCardReading(int trkToReadMask,
            String str1Identifier, int str1MinLen, int str1MaxLen, 
            String str2Identifier, int str2MinLen, int str2MaxLen,
            String str3Identifier, int str3MinLen, int str3MaxLen,
            String str4Identifier, int str4MinLen, int str4MaxLen,
            String str5Identifier, int str5MinLen, int str5MaxLen,
            String applicationList);
	
	// file transfert
	public SendFileToTerminalResult sendFileToTerminal(FileSendRequest fileSendInputData);
	
	public void setUserID(String uid); // username
	public void setWlan(Wlan wlan);    // connection parameters
	
} // class end
