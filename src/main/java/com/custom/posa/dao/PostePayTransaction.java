/*
 * Holds the request fields of a Poste payment as strings and starts requests through static
 * helpers that wrap PostePayTask. The helpers differ only in timeout and in whether the task is
 * returned; a returned task lets the caller poll isRunning. The nested interfaces define callback
 * shapes: one run before a request, one for progress with an int length, and one after, with the
 * payload.
 */
package com.custom.posa.dao;

import android.os.Build;

public class PostePayTransaction {

	/**
	 * Kept as a String, so its format is whatever the code that fills it supplies.
	 */
	private String amount;
	private String callback_error;
	private String callback_success;
	private String channel;
	private String currency;
	private String extended_data;
	private String merchant_id;
	private String order_description;
	private String order_id;
	private String shop_id;
	private String terminal_id;
	private String terminal_os_version;
	private String terminal_type;
	private String terminal_vendor;
	private String timestamp;
	private String transaction_id;
	/**
	 * Fixed values for terminal type, currency, channel and OS version; nothing in this class
	 * copies them into the fields.
	 */
	public final static String posteTerminal = "PosA";
	public final static String posteCurrency = "EUR";
	public final static String posteChannel = "GDO";
	/**
	 * Computed once, when the class is loaded, from the device release string.
	 */
	public final static String posteOsVersion = "Android " + Build.VERSION.RELEASE;
	public static void sendRequest(PostePayPayload p)
	{
		// Uses the default 30-second timeout. The task starts at once and is not returned, so
		// results come back only through the payload's callbacks.
		new PostePayTask().execute(p);
	}
	public static void sendRequest(PostePayPayload p, int parTimeoutSec)
	{
		new PostePayTask(parTimeoutSec).execute(p);
	}
	/**
	 * The cast holds because AsyncTask.execute returns the task it was called on.
	 */
	public static PostePayTask sendRequestR(PostePayPayload p, int parTimeoutSec)
	{
		return (PostePayTask) new PostePayTask(parTimeoutSec).execute(p);
	}
	public String getAmount() {
		return amount;
	}

	public String getCallback_error() {
		return callback_error;
	}

	public String getCallback_success() {
		return callback_success;
	}

	public String getChannel() {
		return channel;
	}

	public String getCurrency() {
		return currency;
	}

	public String getExtended_data() {
		return extended_data;
	}

	public String getMerchant_id() {
		return merchant_id;
	}

	public String getOrder_description() {
		return order_description;
	}

	public String getOrder_id() {
		return order_id;
	}

	public String getShop_id() {
		return shop_id;
	}

	public String getTerminal_id() {
		return terminal_id;
	}

	public String getTerminal_os_version() {
		return terminal_os_version;
	}

	public String getTerminal_type() {
		return terminal_type;
	}

	public String getTerminal_vendor() {
		return terminal_vendor;
	}

	public String getTimestamp() {
		return timestamp;
	}
	public String getTransaction_id() {
		return transaction_id;
	}
	
	public void setAmount(String amount) {
		this.amount = amount;
	}
	public void setCallback_error(String callback_error) {
		this.callback_error = callback_error;
	}
	public void setCallback_success(String callback_success) {
		this.callback_success = callback_success;
	}
	public void setChannel(String channel) {
		this.channel = channel;
	}
	public void setCurrency(String currency) {
		this.currency = currency;
	}
	public void setExtended_data(String extended_data) {
		this.extended_data = extended_data;
	}
	public void setMerchant_id(String merchant_id) {
		this.merchant_id = merchant_id;
	}
	public void setOrder_description(String order_descrition) {
		this.order_description = order_descrition;
	}
	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}
	public void setShop_id(String shop_id) {
		this.shop_id = shop_id;
	}
	public void setTerminal_id(String terminal_id) {
		this.terminal_id = terminal_id;
	}
	public void setTerminal_os_version(String terminal_os_version) {
		this.terminal_os_version = terminal_os_version;
	}
	public void setTerminal_type(String terminal_type) {
		this.terminal_type = terminal_type;
	}
	public void setTerminal_vendor(String terminal_vendor) {
		this.terminal_vendor = terminal_vendor;
	}
	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public void setTransaction_id(String transaction_id) {
		this.transaction_id = transaction_id;
	}

	public interface OnPre {
		void onPreClk();
	}

	public interface OnUpdate {
		void onUpdateClk(int progressLen);
	}

	public interface OnPost {
		void onPostClk(PostePayPayload payload);
	}

}
