/*
 * Serializable record of one POS card payment: the amount, the customer and merchant receipts, a
 * result code and the terminal's error code. It travels between activities as an intent extra.
 */
package com.custom.posa.PosPayment;

import it.custom.fiscal.pos.CastleTechnology.PosErrorCode;

import java.io.Serializable;

public class PosPayment implements Serializable {

	public long Amount = 0;
	public PosPaymentReceipt CustomerReceipt = new PosPaymentReceipt();
	public PosPaymentReceipt MerchantReceipt = new PosPaymentReceipt();

	public static final int POS_CMD_GET_STS = 1;
	public static final int POS_CMD_VOID_TRANS = 2;
	public static final int POS_CMD_GET_LAST_PAYM = 3;
	public static final int POS_CMD_X_REMOTE = 4;
	public static final int POS_CMD_X_LOCAL = 5;
	public static final int POS_CMD_Z_REMOTE = 6;

	public static int POS_PAYMENT_RESULT_SUCCESS = 0;
	public static int POS_PAYMENT_RESULT_GENERIC_FAILURE = 1;
	public static int POS_PAYMENT_RESULT_POS_NOT_CONNECTED = 2;

	/**
	 * Starts as generic failure, so a payment whose result is never set reads as failed.
	 */
	public PosPayment() {
		setResult(POS_PAYMENT_RESULT_GENERIC_FAILURE);
	}
	
	
	public int result;
	public PosErrorCode posResult ;

	public int getResult() {
		return result;
	}
	
	public PosErrorCode getPosResult() {
		return this.posResult;
	}
	
	/**
	 * This getter and getPosResultCode both dereference posResult, which stays null until
	 * setPosResult is called.
	 */
	public String getPosResultDescr(){
		 return this.posResult.getDescription();
	}
	
	public int getPosResultCode() {
		 return this.posResult.getCode();
	}

	public void setResult(int result) {
		this.result = result;
	}
	
	public void setPosResult(PosErrorCode resp) {
		this.posResult = resp;
	}

}
