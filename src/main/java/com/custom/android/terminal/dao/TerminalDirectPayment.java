/*
 * Holds a customer id, a payment id and an IsFiscale value, and converts them to and from a record
 * starting with $ that is made of three eight-character fields, read back in the order they are
 * written.
 */
package com.custom.android.terminal.dao;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class TerminalDirectPayment {
	/* Attributi */
	public int     Id_Customer;
	public int     Id_Payment;
	public int     IsFiscale;
	
	public TerminalDirectPayment() {
		this.Id_Customer = 0;
		this.Id_Payment = 0;
		this.IsFiscale = 0;
	}
	
	public TerminalDirectPayment(int __idCustomer, int __idPayment, int __isFiscale) {
		this.Id_Customer = __idCustomer;
		this.Id_Payment = __idPayment;
		this.IsFiscale = __isFiscale;
	}
	
	/* metodi statici */
	public static TerminalDirectPayment fromLineBuffer(String txt) {
		/* Objects */
		TerminalDirectPayment tmp   = null;
		int[]                 start = null;
		
		/* Variable */
		tmp   = new TerminalDirectPayment();
		start = new int[1];
		
		/* Read */
		start[0] = 0;
		start[0]++; /* salto il primo carattetere di formato */
		
		tmp.Id_Customer = TerminalUtils.read_int_from_str       (txt, start, 8);
		tmp.Id_Payment = TerminalUtils.read_int_from_str       (txt, start, 8);
		tmp.IsFiscale = TerminalUtils.read_int_from_str       (txt, start, 8);
		
		return tmp;
	}
	
	public String toLineBuffer() {
		/* Objects */
		NumberFormat formatter = null;
		
		/* Variables */
		formatter = new  DecimalFormat("00000000");
		
		// The two ids go through TerminalUtils.custom8_format, while IsFiscale uses the
		// zero-padding pattern, so 1 becomes 00000001; fromLineBuffer reads all three as
		// eight-character integers.
		return "$" + TerminalUtils.custom8_format(this.Id_Customer)   +
				TerminalUtils.custom8_format(this.Id_Payment) +
				formatter.format(this.IsFiscale) +
				"\n";
	}
}
