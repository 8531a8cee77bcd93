/*
 * Payment figures and a status string, defaulting to zero and empty.
 */
package com.custom.posa.dao.SolviTec.VNE;

public class PaymentDetails {
	public int amount = 0;
	public int inserted = 0;
	public int rest = 0;
	public String status = "";
	public int not_returned = 0;
}
