/*
 * Serializable receipt text for one side of a payment, held as separate print lines and as a
 * single string; PosPaymentUtils stores it as JSON through Gson.
 */
package com.custom.posa.PosPayment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PosPaymentReceipt implements Serializable {

	public List<String> print_lines = new ArrayList<String>();
	public String receipt;
	


	public List<String> getPrintLines() {
		return print_lines;
	}
	


	public String getReceipt() {
		return receipt;
	}
	
}
