package com.velbelio.mpos.connectionlayer;

/** Base class for transaction results. */
public abstract class TransactionResult extends GenericEventResult {
	
	/** Transaction performed. Result code: 1. */
	public static final int RESULT_TRANSACTION_PERFORMED = 1;
	
	/** Transaction denied. Result code: 2. */
	public static final int RESULT_TRANSACTION_DENIED = 2;
	
	/** POS communication error. Result code: 3. */
	public static final int RESULT_POS_COMMUNICATION_ERROR = 3;
	
	/** Bank host communication error. Result code: 4. */
	public static final int RESULT_BANK_HOST_COMMUNICATION_ERROR = 4;
	
	/** Aborted by user. Result code: 5. */
	public static final int RESULT_ABORTED_BY_USER =5;
	
	/** Inactivity timeout on POS. Result code: 6. */
	public static final int RESULT_INACTIVITY_TIMEOUT = 6;
	
	/** A generic error on POS. Result code: 7. */
	public static final int RESULT_POS_ERROR = 7;
	
	/** A generic "undefined" error. Result code: 8. */
	public static final int RESULT_UNDEFINED = 8;
	
	/** PAN */
	public String pan;
	
	/** PAN sequence number */
	public int panSeqNumber;
	
	/** AID (Application Identifier) */
	public String emvApplicationId;

	/** Transaction result */
	public TransactionResultCode transactionResult;
	
	/** POS ID */
	public String posId;
	
	/** ID Terminal */
	public String terminalId;
	
	/** Transaction date */
	public String transactionDate; 
	
	/** Transaction time */
	public String transactionTime; 
		
	/** Receipt */
	public Receipt receipt;
	
	/** ID online */
	public int idOnline;
	
	/** STAN */
	public String stan;
	
	/** Action code */
	public String actionCode;

    /** Transaction ID */
    public String transactionId = "";
	
	/** Gets the first six characters of PAN (BIN), or an empty string if PAN is not longer than six characters */
	public String getBin(){
		// A BIN needs a PAN strictly longer than six characters; "1234567" gives "123456", while a
		// six-character PAN gives "".
		if (pan != null && pan.length() > 6) {
			return pan.substring(0, 6);
		} else {
			return "";
		}
	}
	
	/** Gets PAN masked with "*"*/
	public String getPan() {
		if (pan == null) {
			return "";
		} else {
			// A PAN of four characters or fewer comes back unmasked.
			if (pan.length() <= 4) {
				return pan;
			} else {
				StringBuilder maskedPan = new StringBuilder(pan);
				// Every character except the last four becomes '*'; "1234567890123456" gives
				// "************3456".
				for (int i = 0; i < pan.length() - 4; i++) {
					maskedPan.setCharAt(i, '*');
				}
				return maskedPan.toString();
			}
		}		
	}
	
	/** Gets PAN or empty string if PAN is not set*/
	public String getPanBin() {
		// This returns the full PAN without masking, so it differs from getPan() only in mapping
		// null to "".
		return (pan == null) ? "" : pan;	
	}
	
	/** Gets the action code */
	public String getActionCode() {
		return actionCode;
	}
	
	/** Gets AID */
	public String getEmvApplicationId() {
		return emvApplicationId;
	}
	
	/** Gets ID Online */
	public int getIdOnline() {
		return this.idOnline;
	}
	
	/** Gets the operation type performed by POS */
	public abstract OperationType getOperationType();
	
	/** Gets PAN sequence number */
	public int getPanSeqNumber() {
		return panSeqNumber;
	}
	
	/** Gets POS ID */
	public String getPosId() {
		return posId;
	}
	
	/** Gets the receipt */
	public Receipt getReceipt() {
		return this.receipt;
	}
	
	/** Gets STAN */
	public String getStan() {
		return stan;
	}
	
	/** Gets Terminal ID */
	public String getTerminalId() {
		return terminalId;
	}
	
	/** Gets transaction date */
	public String getTransactionDate() {
		return transactionDate;
	}
	
	/** Gets transaction ID */
	public String getTransactionId() {
		return transactionId;
	}

	/** Gets transaction result */
	public TransactionResultCode getTransactionResult() {
		return transactionResult;
	}
	
	/** Gets transaction time */
	public String getTransactionTime() {
		return transactionTime;
	}

	/** Has receipt? */
	public boolean isReceiptPresent(){
		// The receipt counts as present whenever it is non-null, whatever its contents.
		return receipt != null;
	}

	public void setActionCode(String actionCode) {
		this.actionCode = actionCode;
	}

	public void setEmvApplicationId(String emvApplicationId) {
		this.emvApplicationId = emvApplicationId;
	}

	public void setIdOnline(int idOnline) {
		this.idOnline = idOnline;
	}

	public void setPan(String pan) {
		this.pan = pan;
	}

	public void setPanSeqNumber(int panSeqNumber) {
		this.panSeqNumber = panSeqNumber;
	}

	public void setPosId(String posId) {
		this.posId = posId;
	}

	public void setReceipt(Receipt receipt) {
		this.receipt = receipt;
	}

	public void setStan(String stan) {
		this.stan = stan;
	}

	public void setTerminalId(String terminalId) {
		this.terminalId = terminalId;
	}

	public void setTransactionDate(String transactionDate) {
		this.transactionDate = transactionDate;
	}

	public void setTransactionId(String transactionId) {
		this.transactionId = transactionId;
	}
	
	public void setTransactionResult(TransactionResultCode transactionResult) {
		this.transactionResult = transactionResult;
	}
	
	public void setTransactionTime(String transactionTime) {
		this.transactionTime = transactionTime;
	}

}
