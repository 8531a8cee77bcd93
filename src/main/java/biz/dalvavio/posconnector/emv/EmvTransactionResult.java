/*
 * Base class for every EMV result type. It holds the fields common to all operations: action code,
 * merchant, terminal and transaction identifiers, trace number, date and time, result codes and
 * receipt data. Subclasses call super.toString() and wrap that text in their own brackets, so
 * changing the format here changes every subclass's logged form. Dates and times are kept as raw
 * strings and are never parsed.
 */
package biz.dalvavio.posconnector.emv;

import biz.dalvavio.posconnector.receipt.Receipt;
import biz.dalvavio.posconnector.utils.LogUtils;

/**
 * Base class used to describe the results of a transaction.
 */
public class EmvTransactionResult {

	/**
	 * The fields are logged in a fixed order that differs from their declaration order;
	 * transactionId comes before transactionDate, for example. Enums and the receipt go through
	 * LogUtils.lO, strings through LogUtils.l. The boolean flag is boxed with Boolean.valueOf.
	 */
	@Override
	public String toString() {
		StringBuilder result = new StringBuilder();
		result.append("[");
		result.append("actionCode=").append(LogUtils.l(actionCode));
		result.append(",merchantId=").append(LogUtils.l(merchantId));
		result.append(",operationType=").append(LogUtils.lO(operationType));
		result.append(",resultMessage=").append(LogUtils.l(resultMessage));
		result.append(",stan=").append(LogUtils.l(stan));
		result.append(",terminalId=").append(LogUtils.l(terminalId));
		result.append(",transactionId=").append(LogUtils.l(transactionId));
		result.append(",transactionDate=").append(LogUtils.l(transactionDate));
		result.append(",transactionTime=").append(LogUtils.l(transactionTime));
		result.append(",transactionResultCode=").append(LogUtils.lO(transactionResultCode));
		result.append(",receipt=").append(LogUtils.lO(receipt));
		result.append(",receiptAvailable=").append(LogUtils.l(Boolean.valueOf(receiptAvailable)));
		result.append("]");
		return result.toString();
	}

	/**
	 * The action code.
	 */
	private String actionCode;

	/**
	 * The merchant identifier.
	 */
	private String merchantId;

	/**
	 * The EMV operation type.
	 */
	private EmvOperationType operationType;

	/**
	 * The result message.
	 */
	private String resultMessage;

	/**
	 * The system trace audit number.
	 */
	private String stan;

	/**
	 * The terminal identifier.
	 */
	private String terminalId;

	/**
	 * The date of the transaction.
	 */
	private String transactionDate;

	/**
	 * The transaction identifier.
	 */
	private String transactionId;

	/**
	 * The result code of the transaction.
	 */
	private EmvTransactionResultCode transactionResultCode;

	/**
	 * The time of the transaction.
	 */
	private String transactionTime;

	/**
	 * The receipt of the transaction.
	 */
	private Receipt receipt;
	
	/**
	 * A separate flag that defaults to false. Nothing here ties it to the receipt field: it can be
	 * true while receipt is null, or false while a receipt is set.
	 */
	private boolean receiptAvailable;
	
	/**
	 * Leaves every reference field null and receiptAvailable false. Callers must fill in the
	 * fields they need through the setters.
	 */
	public EmvTransactionResult() {
		
	}

	public String getActionCode() {
		return actionCode;
	}

	public String getMerchantId() {
		return merchantId;
	}

	public EmvOperationType getOperationType() {
		return operationType;
	}

	public Receipt getReceipt() {
		return receipt;
	}

	public String getResultMessage() {
		return resultMessage;
	}

	public String getStan() {
		return stan;
	}

	public String getTerminalId() {
		return terminalId;
	}

	public String getTransactionDate() {
		return transactionDate;
	}

	public String getTransactionId() {
		return transactionId;
	}

	public EmvTransactionResultCode getTransactionResultCode() {
		return transactionResultCode;
	}

	public String getTransactionTime() {
		return transactionTime;
	}

	public boolean isReceiptAvailable() {
		return receiptAvailable;
	}

	public void setActionCode(String actionCode) {
		this.actionCode = actionCode;
	}

	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}

	/**
	 * Null is accepted. EmvOperationType.findByName returns null for a name it does not know.
	 */
	public void setOperationType(EmvOperationType operationType) {
		this.operationType = operationType;
	}

	/**
	 * Stores the receipt reference as given and does not update receiptAvailable.
	 */
	public void setReceipt(Receipt receipt) {
		this.receipt = receipt;
	}

	/**
	 * Changes only the flag; the receipt field stays as it was.
	 */
	public void setReceiptAvailable(boolean receiptAvailable) {
		this.receiptAvailable = receiptAvailable;
	}

	public void setResultMessage(String resultMessage) {
		this.resultMessage = resultMessage;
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

	/**
	 * Null is accepted, and it is also the default. EmvTransactionResultCode.findByName yields
	 * null for an unrecognised name.
	 */
	public void setTransactionResultCode(EmvTransactionResultCode transactionResultCode) {
		this.transactionResultCode = transactionResultCode;
	}

	public void setTransactionTime(String transactionTime) {
		this.transactionTime = transactionTime;
	}
}
