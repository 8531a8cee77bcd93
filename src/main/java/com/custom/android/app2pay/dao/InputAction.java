package com.custom.android.app2pay.dao;

import android.content.Intent;
import android.net.Uri;

/**
 * Describes one request to, or response from, the payment POS: its action type, amount, error text
 * and parsed response.
 */
public class InputAction {
	
	/**
	 * Action codes sent as actionType. NODATA (-1) is the default meaning nothing was received;
	 * INIT is 0.
	 */
	public final static int ACTION_TYPE_INIT = 0;
	public final static int ACTION_TYPE_NODATA = -1;
	public final static int ACTION_TYPE_PAY = 1;
	public final static int ACTION_TYPE_CLOSING = 2;
	public final static int ACTION_TYPE_FDLL = 3;
	public final static int ACTION_TYPE_STATUS = 4;
	public final static int ACTION_TYPE_FAKEPAYMENT = 5;
	public final static int ACTION_TYPE_FAKEPAYMENT_ERROR = 6;
	public final static int REQUEST_CODE_POS = 12345;
	public final static String URISCHEME_CATCH = "myredirecturl://execute";

	/**
	 * Result codes 0 and -1, kept apart from the action codes above.
	 */
	public final static int RESPONSE_OK = 0;
	public final static int RESPONSE_KO = -1;	
	
	/**
	 * errorDesc starts as an empty string rather than null.
	 */
	private String errorDesc = "";
	private int actionType = ACTION_TYPE_NODATA; 
	private long amount = 0L;
	private Cb2ResponseKUS response;
	
	/**
	 * Restituisce un intent che punta al POS di pagamento
	 * 
	 * @param actionType Tipo di action da eseguire (1 = pagamento, 2 = chiusura)
	 * @return Intent che punta al POS di pagamento
	 */
	public static Intent getPosIntentUri(int actionType){
		// Sends amount 0, for actions that carry no amount.
		return getPosIntentUri(actionType, 0);
	}

	/**
	 * Restituisce un intent che punta al POS di pagamento
	 * 
	 * @param actionType Tipo di action da eseguire (1 = pagamento, 2 = chiusura)
	 * @param amount Importo intero della somma da incassare con il pagamento
	 * @return Intent che punta al POS di pagamento
	 */
	public static Intent getPosIntentUri(int actionType, long amount){
		// Opens the URISCHEME_CATCH address with ACTION_VIEW, so the receiving app must handle
		// that scheme.
		Uri uri = Uri.parse(InputAction.URISCHEME_CATCH);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		// Both values are written as quoted JSON strings. For example, actionType 1 and amount
		// 1500 give {"actionType":"1","amount":"1500"}.
		intent.putExtra("jsonData", "{\"actionType\":\""+actionType+"\",\"amount\":\""+amount+"\"}");
		return intent;
	}	
	

	/**
	 * @return the amount
	 */
	public long getAmount() {
		return amount;
	}
	/**
	 * @param amount the amount to set
	 */
	public void setAmount(long amount) {
		this.amount = amount;
	}
	/**
	 * @return the actionType
	 */
	public int getActionType() {
		return actionType;
	}
	/**
	 * @param actionType the actionType to set
	 */
	public void setActionType(int actionType) {
		this.actionType = actionType;
	}
	/**
	 * @return the errorDesc
	 */
	public String getErrorDesc() {
		return errorDesc;
	}
	/**
	 * @param errorDesc the errorDesc to set
	 */
	public void setErrorDesc(String errorDesc) {
		this.errorDesc = errorDesc;
	}
	public Cb2ResponseKUS getResponse() {
		return response;
	}
	public void setResponse(Cb2ResponseKUS response) {
		this.response = response;
	}

	
}
