/*
 * Implements PosPlugin with canned behaviour and talks to no device. Card operations, reboot and
 * image display mark posStatus as in progress, block the calling thread for delaySeconds, mark it
 * operative again and return fixed result objects. Most other methods return null, zero, false or
 * empty values, or do nothing. Payment, refund and preAuthorization store the operation id in a
 * private app file named PosStubData, and init reads it back from there. setContext must be called
 * before init or any save, because both use the static context.
 */
package com.velbelio.mpos.connectionlayer;

import android.content.Context;

import com.velbelio.mpos.connectionlayer.listeners.MyCustomObjectListener;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.LinkedList;

public class PosPluginStub implements PosPlugin
{
	/**
	 * Static, so one Context is shared by every instance; init and saveLastOperationId open
	 * PosStubData through it.
	 */
	public static    Context context;

	/**
	 * Starts null and is set to PERFORMED only when a payment, refund or preAuthorization has
	 * amount 1; it is never reset here. For example, a first payment of 100 returns a null result
	 * code, but after a payment of 1 even a later payment of 100, and totals or closeSession,
	 * report PERFORMED.
	 */
	public TransactionResultCode transactionResultCode=null;
	/**
	 * Seconds each simulated operation blocks; the amount-1 branches set it back to 5, and as a
	 * public field callers may change it.
	 */
	public int delaySeconds=5;
	/**
	 * Last amount taken by payment, refund or preAuthorization, echoed back into that call's
	 * result.
	 */
	public int amount;
	/**
	 * Created once in the constructor and returned unchanged by getStatusMessageResult.
	 */
	public StatusMessageResult statusMessageResult;


	/**
	 * Id of the last payment, refund or preAuthorization; init loads it from PosStubData and
	 * saveLastOperationId writes it there.
	 */
	public String lastOperationId=null;

	/**
	 * One instance mutated in place, so the object returned by getPosStatus reflects later status
	 * changes.
	 */
	public PosStatus posStatus;
	public Logger logger;

	/**
	 * Holds whatever setCustomObjectListener last received.
	 */
	public MyCustomObjectListener customObjectListener;

	
	/**
	 * Starts DISCONNECTED; connectPos is the only method here that moves the status out of that
	 * state without passing through in-progress.
	 */
	public PosPluginStub()
	{
		logger=new Logger("ConnectionLayer:PosPluginStub");
		posStatus = new PosStatus();
		statusMessageResult = new StatusMessageResult();
		posStatus.statusCode = PosStatusCode.POS_STATUS_DISCONNECTED;
	}



	/**
	 * No effect, so a simulated operation already sleeping runs to the end of its delay.
	 */
	@Override
	public void cancelTransaction()
	{
		return;
	}


	/**
	 * Ignores the identifier, blocks a fixed 3 seconds regardless of delaySeconds, and always
	 * reports success.
	 */
	@Override
	public boolean connectPos(DeviceIdentifier deviceIdentifier)
	{
		waitSeconds(3);
		posStatus.statusCode = PosStatusCode.POS_STATUS_OPERATIVE;
		return true;
	}

	public static void setContext(Context ctx) 
	{
		context = ctx;
	}

	public static Context getContext() 
	{
		return context;
	}


	@Override
	public void disconnectPos()
	{
	}

	@Override
	public String getPosId()
	{
		// Same value as the posId placed in every result this class builds.
		return "123456";
	}



	/**
	 * Reads only the first line of PosStubData; a missing file raises IOException and leaves the
	 * id null.
	 */
	@Override
	public void init() {

		logger.logInfo("init");

		try {
			FileInputStream fis = context.openFileInput("PosStubData");
			BufferedReader reader = new BufferedReader(new InputStreamReader(fis));
			lastOperationId = reader.readLine();
			fis.close();
			logger.logInfo("retrieved lastOperationId="+lastOperationId);
		} 
		catch (IOException e)
		{
			logger.logInfo("lastOperationId not found: set to nul");
			lastOperationId=null;
		}
	}


	/**
	 * Overwrites PosStubData with the id and no line break, which matches the single readLine in
	 * init. A null id leaves the file empty, which init reads back as null.
	 */
	public final void saveLastOperationId()
	{
		try 
		{
			// MODE_PRIVATE truncates any existing content before the write.
			FileOutputStream fos = context.openFileOutput("PosStubData",Context.MODE_PRIVATE);
			if (lastOperationId != null)
				fos.write(lastOperationId.getBytes());
			fos.close();
			logger.logInfo("saved lastOperationId="+lastOperationId);
		}
		catch (IOException e) 
		{
			// A failed write is only logged; the in-memory lastOperationId keeps its value.
			logger.logInfo("error by writing lastOperationId to file: "+e.getMessage());
		}
	}


	/**
	 * Copies each argument into a PaymentInputData, with transactionType going into the pay-tech
	 * filter, then runs the single-argument payment.
	 */
	@Override
	@Deprecated
	public PaymentResult payment(String Tid, int amount, String idTrx, String transactionType, String addDataField47, String addDataField48)
	{
		PaymentInputData paymentInputData =new PaymentInputData();

		paymentInputData.setTerminalId(Tid);
		paymentInputData.setPaymentAmount(amount);
		paymentInputData.setIdTrx(idTrx);
		paymentInputData.setPayTechFilter(transactionType);
		paymentInputData.setAddDataField47(addDataField47);
		paymentInputData.setAddDataField48(addDataField48);

		return payment(paymentInputData);
	}


	/**
	 * Ignores rebootData, simulates the delay and always returns result 1.
	 */
	@Override
	public RebootResult reboot(String rebootData) 
	{
		posStatus.statusCode = PosStatusCode.POS_STATUS_OPERATION_IN_PROGRESS;
		waitSeconds(delaySeconds);
		posStatus.statusCode = PosStatusCode.POS_STATUS_OPERATIVE;

		RebootResult result = new RebootResult();
		result.setResult(1);
		return result;
	}


	@Override
	public void setCustomObjectListener(MyCustomObjectListener customObjectListener) 
	{
		logger.logInfo("PosPluginStub: setCustomObjectListener");
		this.customObjectListener = customObjectListener;

	}




	/**
	 * Converts seconds to milliseconds, so the default of 5 gives 5000 ms. An interrupt is
	 * swallowed, which ends the sleep early and clears the thread's interrupt flag. A negative
	 * product, including int overflow above 2147483 seconds, makes Thread.sleep throw
	 * IllegalArgumentException.
	 */
	public static void waitSeconds(int seconds)
	{
		try 
		{
			Thread.sleep(1000*seconds);

		} 
		catch (InterruptedException e) {}
	}


	/**
	 * Follows the same sequence as payment: result code check, save the id, simulate the delay,
	 * then build a fixed result. The terminalId argument is not used.
	 */
	@Override
	public RefundResult refund(String terminalId, int amount, String transactionId)
	{
		logger.logInfo("refund amount="+amount+" idtrx="+transactionId);

		// Only an exact amount of 1 changes the shared result code; for example, amount 100 leaves
		// whatever value was set before.
		if (amount==1) 
		{
			transactionResultCode=TransactionResultCode.RESULT_TRANSACTION_PERFORMED;
			delaySeconds=5;
		}



		// The id is persisted before the delay, so it is on disk even if the caller abandons the
		// blocked call.
		lastOperationId=transactionId;
		this.amount=amount;
		saveLastOperationId();

		posStatus.statusCode = PosStatusCode.POS_STATUS_OPERATION_IN_PROGRESS;
		waitSeconds(delaySeconds);
		posStatus.statusCode = PosStatusCode.POS_STATUS_OPERATIVE;

		RefundResult result=new RefundResult();    

		result.setTerminalId("12345678");
		result.setPosId("123456");
		result.setTransactionId("1");
		result.setAcquirerId("12345678901");
		result.setAcquirerName("NOME ACQUIRER   ");
		// May be null if no operation with amount 1 has run in this instance.
		result.setTransactionResult(transactionResultCode);
		result.setTechnologyType(TechnologyTypeCode.TECHNOLOGY_TYPE_CONTACT_CHIP);
		// The amount is echoed from the input; the other fields are fixed values.
		result.setAmount(this.amount);
		result.setCardType(CardTypeCode.CARD_TYPE_PAGOBANCOMAT);
		result.setStan("000001");
		result.setTransactionDate("20130821");
		result.setTransactionTime("1500");
		result.setApprovalCode("123456");
		result.setMerchantId("123456789012345");
		result.setActionCode("000");
		result.setPosMessage("");
		result.setPan("************3456");

		// The receipt rows are fixed text with flag 0 and do not reflect the input; the amount row
		// stays the same whatever amount is passed.
		Receipt receipt=new Receipt();
		receipt.addRow(new ReceiptRow("      Gruppo Tecnico    ",0));
		receipt.addRow(new ReceiptRow("        Acquirer 1      ",0));
		receipt.addRow(new ReceiptRow("       PagoBANCOMAT     ",0));
		receipt.addRow(new ReceiptRow("         ACQUISTO       ",0));
		receipt.addRow(new ReceiptRow("  Progetto Microcircuito",0));
		receipt.addRow(new ReceiptRow("   Piazza del Ges\u00f9, 46  ",0));
		receipt.addRow(new ReceiptRow("       Roma Italia      ",0));
		receipt.addRow(new ReceiptRow("     < riga bianca >    ",0));
		receipt.addRow(new ReceiptRow("Eserc.  1020304050607080",0));
		receipt.addRow(new ReceiptRow("A.I.I.C.     12345678910",0));
		receipt.addRow(new ReceiptRow("Data 11/10/05  Ora 15:20",0));
		receipt.addRow(new ReceiptRow("TML 08100001 STAN 000011",0));
		receipt.addRow(new ReceiptRow("Mod. Online     B.C. ICC",0));
		receipt.addRow(new ReceiptRow("AUT. 548754             ",0));
		receipt.addRow(new ReceiptRow("     < riga bianca >    ",0));
		receipt.addRow(new ReceiptRow("   IMPORTO  \u20AC 180,50    ",0));
		receipt.addRow(new ReceiptRow("     < riga bianca >    ",0));
		receipt.addRow(new ReceiptRow("   TRANSAZIONE ESEGUITA ",0));
		receipt.addRow(new ReceiptRow("     < riga bianca >    ",0));
		receipt.addRow(new ReceiptRow("   ARRIVEDERCI E GRAZIE ",0));
		receipt.addRow(new ReceiptRow("     Coda scontrino\t  ",0));

		result.setReceipt(receipt);

		return result;
	}


	/**
	 * The int argument is ignored, and the result reuses the shared result code, which is null
	 * unless an amount-1 operation ran earlier.
	 */
	@Override
	public TotalsResult totals(int Tid)
	{
		posStatus.statusCode = PosStatusCode.POS_STATUS_OPERATION_IN_PROGRESS;
		waitSeconds(delaySeconds);
		posStatus.statusCode = PosStatusCode.POS_STATUS_OPERATIVE;

		TotalsResult result=new TotalsResult();    

		result.setTerminalId("12345678");
		result.setPosId("123456");
		result.setTransactionId("1");
		result.setStan("000001");
		// Fixed totals string, the same one closeSession returns.
		result.setRemoteTotals("0000000000000100");
		result.setTransactionResult(transactionResultCode);

		result.setTransactionDate("20130821");
		result.setTransactionTime("1500");

		return result;
	}


	/**
	 * The id and amount are taken from the input, persisted and echoed, while every other result
	 * field and the receipt are fixed.
	 */
	@Override
	public PaymentResult payment(PaymentInputData paymentInputData)
	{
		logger.logInfo(">>> payment(PaymentInputData paymentInputData)");

		// An alias of the same object; no copy is made.
		PaymentInputData inputData=paymentInputData;

		if (inputData.getPaymentAmount()==1) 
		{
			transactionResultCode=TransactionResultCode.RESULT_TRANSACTION_PERFORMED;
			delaySeconds=5;
		}

		// A null idTrx stores null, and saving then leaves PosStubData empty.
		lastOperationId=inputData.getIdTrx();
		this.amount=inputData.getPaymentAmount();
		saveLastOperationId();

		posStatus.statusCode = PosStatusCode.POS_STATUS_OPERATION_IN_PROGRESS;
		waitSeconds(delaySeconds);
		posStatus.statusCode = PosStatusCode.POS_STATUS_OPERATIVE;

		PaymentResult result=new PaymentResult();    

		result.setTerminalId("12345678");
		result.setPosId("123456");
		result.setTransactionId("1");
		result.setAcquirerId("12345678901");
		result.setAcquirerName("NOME ACQUIRER   ");
		result.setTransactionResult(transactionResultCode);
		result.setTechnologyType(TechnologyTypeCode.TECHNOLOGY_TYPE_CONTACT_CHIP);
		result.setAmount(amount);
		result.setCardType(CardTypeCode.CARD_TYPE_PAGOBANCOMAT);
		result.setStan("000001");
		result.setTransactionDate("20130821");
		result.setTransactionTime("1500");
		result.setApprovalCode("123456");
		result.setMerchantId("123456789012345");
		result.setActionCode("000");
		result.setPosMessage("");
		result.setPan("************3456");

		Receipt receipt=new Receipt();
		receipt.addRow(new ReceiptRow("      Gruppo Tecnico    ",0));
		receipt.addRow(new ReceiptRow("        Acquirer 1      ",0));
		receipt.addRow(new ReceiptRow("       PagoBANCOMAT     ",0));
		receipt.addRow(new ReceiptRow("         ACQUISTO       ",0));
		receipt.addRow(new ReceiptRow("  Progetto Microcircuito",0));
		receipt.addRow(new ReceiptRow("   Piazza del Ges\u00f9, 46  ",0));
		receipt.addRow(new ReceiptRow("       Roma Italia      ",0));
		receipt.addRow(new ReceiptRow("     < riga bianca >    ",0));
		receipt.addRow(new ReceiptRow("Eserc.  1020304050607080",0));
		receipt.addRow(new ReceiptRow("A.I.I.C.     12345678910",0));
		receipt.addRow(new ReceiptRow("Data 11/10/05  Ora 15:20",0));
		receipt.addRow(new ReceiptRow("TML 08100001 STAN 000011",0));
		receipt.addRow(new ReceiptRow("Mod. Online     B.C. ICC",0));
		receipt.addRow(new ReceiptRow("AUT. 548754             ",0));
		receipt.addRow(new ReceiptRow("     < riga bianca >    ",0));
		receipt.addRow(new ReceiptRow("   IMPORTO  \u20AC 180,50    ",0));
		receipt.addRow(new ReceiptRow("     < riga bianca >    ",0));
		receipt.addRow(new ReceiptRow("   TRANSAZIONE ESEGUITA ",0));
		receipt.addRow(new ReceiptRow("     < riga bianca >    ",0));
		receipt.addRow(new ReceiptRow("   ARRIVEDERCI E GRAZIE ",0));
		receipt.addRow(new ReceiptRow("     Coda scontrino\t  ",0));

		result.setReceipt(receipt);

		return result;
	}


	/**
	 * Same pattern as totals, with the same fixed totals string and the shared result code.
	 */
	@Override
	public CloseSessionResult closeSession()
	{
		posStatus.statusCode = PosStatusCode.POS_STATUS_OPERATION_IN_PROGRESS;
		waitSeconds(delaySeconds);
		posStatus.statusCode = PosStatusCode.POS_STATUS_OPERATIVE;

		CloseSessionResult result=new CloseSessionResult();

		result.setTerminalId("12345678");
		result.setPosId("123456");
		result.setTransactionId("1");
		result.setStan("000001");
		result.setRemoteTotals("0000000000000100");
		result.setTransactionResult(transactionResultCode);
		result.setTransactionDate("20130821");
		result.setTransactionTime("1500");

		return result;
	}


	@Override
	@Deprecated
	public PreAuthorizationResult preAuthorization(String terminalId, int amount, String transactionId, int opType, String preAuthCode, String addDataField47, String addDataField48) 
	{
		// Packs the arguments into a PreAuthInputData, wraps it in a PreAuthInputDataCustom and
		// runs the single-argument overload.
		PreAuthInputData preAuthInputData= new PreAuthInputData();

		preAuthInputData.setTerminalId(terminalId);
		preAuthInputData.setAmount(amount);
		preAuthInputData.setIdTrx(transactionId);
		preAuthInputData.setPreAuthCode(preAuthCode);
		preAuthInputData.setAddDataField47(addDataField47);
		preAuthInputData.setAddDataField48(addDataField48);
		preAuthInputData.setOpType(0);

		PreAuthInputDataCustom pC = new PreAuthInputDataCustom(preAuthInputData);

		return preAuthorization(pC);
	}



	/**
	 * Mirrors payment, reading the amount and id through getAmount and getIdTrx of the custom
	 * input.
	 */
	@Override
	public PreAuthorizationResult preAuthorization(PreAuthInputDataCustom preAuthInputDataCustom)
	{
		logger.logInfo(">>> preAuthorization(PreAuthInputDataCustom preAuthInputDataCustom)");

		PreAuthInputDataCustom inputData=preAuthInputDataCustom;

		if (inputData.getAmount()==1) 
		{
			transactionResultCode=TransactionResultCode.RESULT_TRANSACTION_PERFORMED;
			delaySeconds=5;
		}

		lastOperationId=inputData.getIdTrx();
		this.amount=inputData.getAmount();
		saveLastOperationId();

		posStatus.statusCode = PosStatusCode.POS_STATUS_OPERATION_IN_PROGRESS;
		waitSeconds(delaySeconds);
		posStatus.statusCode = PosStatusCode.POS_STATUS_OPERATIVE;

		PreAuthorizationResult result=new PreAuthorizationResult();    

		result.setTerminalId("12345678");
		result.setPosId("123456");
		result.setTransactionId("1");
		result.setAcquirerId("12345678901");
		result.setAcquirerName("NOME ACQUIRER   ");
		result.setTransactionResult(transactionResultCode);
		result.setTechnologyType(TechnologyTypeCode.TECHNOLOGY_TYPE_CONTACT_CHIP);
		result.setAmount(amount);
		result.setCardType(CardTypeCode.CARD_TYPE_PAGOBANCOMAT);
		result.setStan("000001");
		result.setTransactionDate("20130821");
		result.setTransactionTime("1500");
		result.setApprovalCode("123456");
		result.setMerchantId("123456789012345");
		result.setActionCode("000");
		result.setPosMessage("");
		result.setPan("************3456");

		Receipt receipt=new Receipt();
		receipt.addRow(new ReceiptRow("      Gruppo Tecnico    ",0));
		receipt.addRow(new ReceiptRow("        Acquirer 1      ",0));
		receipt.addRow(new ReceiptRow("       PagoBANCOMAT     ",0));
		receipt.addRow(new ReceiptRow("         ACQUISTO       ",0));
		receipt.addRow(new ReceiptRow("  Progetto Microcircuito",0));
		receipt.addRow(new ReceiptRow("   Piazza del Ges\u00f9, 46  ",0));
		receipt.addRow(new ReceiptRow("       Roma Italia      ",0));
		receipt.addRow(new ReceiptRow("     < riga bianca >    ",0));
		receipt.addRow(new ReceiptRow("Eserc.  1020304050607080",0));
		receipt.addRow(new ReceiptRow("A.I.I.C.     12345678910",0));
		receipt.addRow(new ReceiptRow("Data 11/10/05  Ora 15:20",0));
		receipt.addRow(new ReceiptRow("TML 08100001 STAN 000011",0));
		receipt.addRow(new ReceiptRow("Mod. Online     B.C. ICC",0));
		receipt.addRow(new ReceiptRow("AUT. 548754             ",0));
		receipt.addRow(new ReceiptRow("     < riga bianca >    ",0));
		receipt.addRow(new ReceiptRow("   IMPORTO  \u20AC 180,50    ",0));
		receipt.addRow(new ReceiptRow("     < riga bianca >    ",0));
		receipt.addRow(new ReceiptRow("   TRANSAZIONE ESEGUITA ",0));
		receipt.addRow(new ReceiptRow("     < riga bianca >    ",0));
		receipt.addRow(new ReceiptRow("   ARRIVEDERCI E GRAZIE ",0));
		receipt.addRow(new ReceiptRow("     Coda scontrino\t  ",0));

		result.setReceipt(receipt);

		return result;
	}



	/**
	 * Consistent with isServiceOperationReceiptPresent returning false.
	 */
	@Override
	public ServiceOperationReceipt getServiceOperationReceipt() 
	{
		return null;
	}


	@Override
	public boolean isServiceOperationReceiptPresent() 
	{
		return false;
	}



	@Override
	public ConnectionErrorCode getConnectionErrorCode() 
	{
		return null;
	}



	@Override
	public ImgShowOnPosResult imgShowOnPos(byte[] image, int xCordinate, int yCordinate, int emVChTime) 
	{

		posStatus.statusCode = PosStatusCode.POS_STATUS_OPERATION_IN_PROGRESS;
		waitSeconds(delaySeconds);
		posStatus.statusCode = PosStatusCode.POS_STATUS_OPERATIVE;


		ImgShowOnPosResult result=new ImgShowOnPosResult();

		result.setResult(1);

		return result;

	}



	/**
	 * Returns the live instance rather than a snapshot, so polling it while another thread runs an
	 * operation shows the in-progress state.
	 */
	@Override
	public PosStatus getPosStatus() 
	{
		return posStatus;
	}



	/**
	 * Returns null without simulating any delay or changing status.
	 */
	@Override
	public ReversalResult reversePayment(int reversalCode, String idTrx, RetroactiveReversalInputData inputData, String approvalCode, String additionalInfo) 
	{
		return null;
	}



	/**
	 * Delegates to the five-argument overload with reversal code 1, so it also returns null.
	 */
	@Override
	@Deprecated
	public ReversalResult reversePayment(String idTrx, String reason) 
	{
		return reversePayment(1, reason, null, null, null);
	}



	@Override
	public PosWifiOpReqResult posWifiOpReq(int posWifiOpReqCode,
			PosWifiAPconn posWifiAPConn)
	{

		return null;
	}

	@Override
	public ReversalInfoResult reversalInfoReq(String parameters)
	{
		return null;
	}

	/**
	 * Reports no asynchronous update support, in line with the pause, resume and progress methods
	 * below returning 0 or false.
	 */
	@Override
	public boolean isAsyncPosSoftwareUpdateSupported() 
	{
		return false;
	}

	@Override
	public int pausePosSoftwareUpdate() 
	{
		return 0;
	}


	@Override
	public int resumePosSoftwareUpdate() 
	{
		return 0;
	}

	/**
	 * Returns empty strings here, while the terminal and POS ids return fixed non-empty values.
	 */
	@Override
	public String getPosSerialNumber()
	{
		return "";
	}

	@Override
	public String getPosSoftwareVersion() 
	{
		return "";
	}

	@Override
	public void showPosCashierMenu()
	{       
	}

	@Override
	public void showPosMenu()
	{
	}

	@Override
	public void showPosMerchantMenu()
	{
	}

	@Override
	public void showPosServiceMenu() 
	{
	}

	@Override
	public StatusMessageResult getStatusMessageResult() 
	{
		return statusMessageResult;
	}

	/**
	 * The index is ignored; every index yields the same TID as getTerminalId().
	 */
	@Override
	public String getTerminalId(int index) 
	{
		return "12345678";
	}

	@Override
	public long getTIDAbilitation(int Tid)
	{
		return 0;
	}

	@Override
	public PosSoftwareUpdateResult posSoftwareUpdate(String productCode,	String softwareRelease, long fileLength, TmsHost host) 
	{
		return null;
	}

	@Override
	public void setUserID(String uid)
	{
	}

	@Override
	public long isPosSoftwareUpdateRunning() 
	{
		return 0;
	}

	@Override
	public int posSoftwareUpdatePercentage() 
	{
		return 0;
	}

	@Override
	public boolean isPosSoftwareUpdatePaused() 
	{
		return false;
	}

	@Override
	public DllResult dll(String dataIn, BankHost dataInHost, String dataOut, String dataOption) 
	{
		return null;
	}

	@Override
	public CardInteractionResult cardInteraction(CardInteractionRequest cardInteractionRequest)
	{
		return null;
	}

	/**
	 * Returns null even after a payment or refund; results are only handed back by the call that
	 * produced them.
	 */
	@Override
	public TransactionResult getLastTransactionResult() 
	{
		return null;
	}




	@Override
	public void setWlan(Wlan wlan) 
	{
	}

	/**
	 * Each call returns a fresh PosInfo whose strings are null, bitmap is 0 and TID list is null.
	 */
	@Override
	public PosInfo getPosInfo() 
	{
		return new PosInfo();
	}



	@Override
	public LinkedList<TIDInfo> getTIDsInfo()
	{
		// A new empty list on each call, so changes to it are not kept.
		return new LinkedList<TIDInfo>();
	}


	@Override
	public String getTerminalId() {
		return "12345678";
	}


	@Override
	public CustomCardReadingResult customCardReading(int trkToReadMask,
			String str1Identifier, int str1MinLen, int str1MaxLen,
			String str2Identifier, int str2MinLen, int str2MaxLen,
			String str3Identifier, int str3MinLen, int str3MaxLen,
			String str4Identifier, int str4MinLen, int str4MaxLen,
			String str5Identifier, int str5MinLen, int str5MaxLen,
			String applicationList) 
	{
		// Only logs the request; none of the mask, identifier or length arguments affect the
		// result.
		logger.logInfo("customCardReading track="+trkToReadMask+
				" identifier 1="+str1Identifier+" num occurrences 1="+str1MinLen+" position 1"+str1MaxLen+
				" identifier 2="+str2Identifier+" num occurrences 2="+str2MinLen+"position 2"+str2MaxLen+
				" identifier 3="+str3Identifier+" num occurrences 3="+str3MinLen+"position 3"+str3MaxLen+
				" identifier 4="+str4Identifier+" num occurrences 4="+str4MinLen+"position 4"+str4MaxLen+
				" identifier 5="+str5Identifier+" num occurrences 5="+str5MinLen+"position 5"+str5MaxLen);


		// Persists the existing lastOperationId unchanged; before any operation it is null.
		saveLastOperationId();

		// Runs the same delay and status cycle as the card operations.
		posStatus.statusCode = PosStatusCode.POS_STATUS_OPERATION_IN_PROGRESS;
		waitSeconds(delaySeconds);
		posStatus.statusCode = PosStatusCode.POS_STATUS_OPERATIVE;      

		final CustomCardReadingResult result=new CustomCardReadingResult();

		result.setTerminalId("12345678");
		result.setPosId("123456");
		result.setTransactionId("1");
		result.setStan("000001"); 
		// Reports the shared result code, which this method never sets itself.
		result.setTransactionResult(transactionResultCode);
		result.setTransactionDate("20130821");
		result.setTransactionTime("1500");

		// Fixed at 0 regardless of trkToReadMask.
		result.setResultTrackToRead(0);
		// Fixed track data string, returned the same on every call.
		result.setTrackData("31 33 31 38 32 36 32 39 32 33 32 34 30 37 30 38 32 32 30 31 30 33 31 34 30 39 30 36 30 39 33 33"); 

		return result;


	}


	@Override
	public SendFileToTerminalResult sendFileToTerminal(FileSendRequest fileSendInputData) {

		// Logs the call and returns null without transferring anything.
		logger.logInfo("PosPluginStub:  sendFileToTerminal()");

		return null;
	}


	@Override
	public DataAcquisitionResponse dataAcquisition(DataAcquisitionRequest DataAcquisitionRequest) {
		return null;
	}


	/**
	 * No effect; the token is not kept.
	 */
	@Override
	public void setSecurityToken(String securityToken) 
	{

	}
}
