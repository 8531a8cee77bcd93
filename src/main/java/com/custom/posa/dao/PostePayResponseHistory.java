/*
 * Shape of a payment history reply: a list of entries. Each entry has a transaction id, a status
 * string and a transaction record holding merchant, shop, order, amount, currency, callback URIs
 * and terminal details. The list is a public field that also has a getter and a setter, so it can
 * be read or replaced either way. The nested types are inner classes, so creating one in code
 * needs an enclosing PostePayResponseHistory instance.
 */
package com.custom.posa.dao;

import java.util.ArrayList;

public class PostePayResponseHistory {

	public ArrayList<transaction_history> getTransaction_history() {
		return transaction_history;
	}	
	
	/**
	 * Stores the list given without copying it, so later changes to that list show here.
	 */
	public void setTransaction_hystory(ArrayList<transaction_history> transaction_history) {
		this.transaction_history = transaction_history;
	}

	public ArrayList<transaction_history> transaction_history;
	
	/**
	 * One history entry. Its status is a raw string with no helper checks, unlike the is* methods
	 * of PostePayResponseData.
	 */
	public class transaction_history
	{
		private String transaction_id;
		private String status;
		private transaction transaction;

		
		public String getStatus() {
			return status;
		}
		public transaction getTransaction() {
			return transaction;
		}
		public String getTransaction_id() {
			return transaction_id;
		}

		public void setStatus(String status) {
			this.status = status;
		}
		public void setTransaction(transaction transaction) {
			this.transaction = transaction;
		}
		public void setTransaction_id(String transaction_id) {
			this.transaction_id = transaction_id;
		}
		
	}

	
	public class transaction
	{
		private String timestamp;
		private	String merchant_id;
		private String shop_id;
		private String order_id;
		/**
		 * Kept as a double here, while PostePayTransaction keeps its amount as a String.
		 */
		private double amount;
		private String currency;
		private String callback_uri_ok;
		private String callback_uri_ko;
		private String vendor;
		private String channel;
		private String terminal_id;
		private String terminal_type;
		private String so_version;
		private extended_data extended_data;
		
		public double getAmount() {
			return amount;
		}

		public String getCallback_uri_ko() {
			return callback_uri_ko;
		}

		public String getCallback_uri_ok() {
			return callback_uri_ok;
		}

		public String getChannel() {
			return channel;
		}

		public String getCurrency() {
			return currency;
		}

		public extended_data getExtended_data() {
			return extended_data;
		}

		public String getMerchant_id() {
			return merchant_id;
		}

		public String getOrder_id() {
			return order_id;
		}

		public String getShop_id() {
			return shop_id;
		}

		public String getSo_version() {
			return so_version;
		}

		public String getTerminal_id() {
			return terminal_id;
		}

		public String getTerminal_type() {
			return terminal_type;
		}

		public String getTimestamp() {
			return timestamp;
		}

		public String getVendor() {
			return vendor;
		}

		public void setAmount(double amount) {
			this.amount = amount;
		}

		public void setCallback_uri_ko(String callback_uri_ko) {
			this.callback_uri_ko = callback_uri_ko;
		}

		public void setCallback_uri_ok(String callback_uri_ok) {
			this.callback_uri_ok = callback_uri_ok;
		}

		public void setChannel(String channel) {
			this.channel = channel;
		}

		public void setCurrency(String currency) {
			this.currency = currency;
		}

		public void setExtended_data(extended_data extended_data) {
			this.extended_data = extended_data;
		}

		public void setMerchant_id(String merchant_id) {
			this.merchant_id = merchant_id;
		}

		public void setOrder_id(String order_id) {
			this.order_id = order_id;
		}

		public void setShop_id(String shop_id) {
			this.shop_id = shop_id;
		}

		public void setSo_version(String so_version) {
			this.so_version = so_version;
		}

		public void setTerminal_id(String terminal_id) {
			this.terminal_id = terminal_id;
		}

		public void setTerminal_type(String terminal_type) {
			this.terminal_type = terminal_type;
		}

		public void setTimestamp(String timestamp) {
			this.timestamp = timestamp;
		}

		public void setVendor(String vendor) {
			this.vendor = vendor;
		}

	}
	/**
	 * Declares no members, so an instance carries no values of its own.
	 */
	public class extended_data
	{
		
	}
	
}
