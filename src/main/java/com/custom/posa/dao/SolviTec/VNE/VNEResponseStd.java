/*
 * Response holder covering version, amount, id, refill, withdraw and payment data. JSON fields
 * that are absent keep their defaults: req_status is 1 and payment_details is null.
 */
package com.custom.posa.dao.SolviTec.VNE;

public class VNEResponseStd {
	public int req_status = 1;
	public int tipo = 0;
	public int mess = 0;
	public String version = "";
	public int importo = 0;
	public String id = "";
	public int empty_status = 0;
	public int amountRefill = 0;
	public int refillOn = 0;
	public int withdraw_status = 0;
	public int operation = 0;
	public PaymentDetails payment_details;
}
