/*
 * Holds the decoded provider data of a payment reply: transaction id, status, NFC and QR code
 * URLs, and a result string. Each is* method lowercases the status and compares it with one
 * constant. The status must therefore be set before any is* call, or the call throws
 * NullPointerException.
 */
package com.custom.posa.dao;

public class PostePayResponseData {
	private String transaction_id;
	private String transaction_status;
	private String nfc_url;
	private String qrcode_url;
	private String result;
	/**
	 * These constants are compared with the lowercased status, so only the exact spelling shown
	 * matches; for example "CANCELED" passes isCancelled but "cancelled" does not.
	 */
	public final static String Initialized = "initialized";
	public final static String Success = "success";
	public final static String Rejected = "rejected";
	public final static String TimeOut = "timeOut";
	public final static String Cancelled = "canceled";
	public final static String WaitingUser = "waiting_user_payment";
	
	public String getNfc_url() {
		return nfc_url;
	}

	public String getQrcode_url() {
		return qrcode_url;
	}

	public String getResult() {
		return result;
	}

	public String getTransactionStatus() {
		return transaction_status;
	}
	public String getTransaction_id() {
		return transaction_id;
	}

	public boolean isCancelled()
	{
		return transaction_status.toLowerCase().equals(Cancelled);
	}
	
	public boolean isInizialized()
	{
		return transaction_status.toLowerCase().equals(Initialized);
	}
	
	public boolean isRejected()
	{
		return transaction_status.toLowerCase().equals(Rejected);
	}
	
	public boolean isSuccess()
	{
		return transaction_status.toLowerCase().equals(Success);
	}
	
	public boolean isTimeOut()
	{
		// TimeOut contains an uppercase letter, so it is lowercased too; "TIMEOUT" and "timeOut"
		// both become "timeout" and match.
		return transaction_status.toLowerCase().equals(TimeOut.toLowerCase());
	}
	
	public boolean isWaitingUser()
	{
		return transaction_status.toLowerCase().equals(WaitingUser);
	}
	
	
	public void setNfc_url(String nfc_url) {
		this.nfc_url = nfc_url;
	}
	public void setQrcode_url(String qrcode_url) {
		this.qrcode_url = qrcode_url;
	}
	public void setResult(String result) {
		this.result = result;
	}
	public void setTransactionStatus(String transaction_status) {
		this.transaction_status = transaction_status;
	}
	public void setTransaction_id(String transaction_id) {
		this.transaction_id = transaction_id;
	}	
	
	
}
