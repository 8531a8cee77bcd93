/*
 * Holds a customer's id, description, isCredito value and an in-memory selected flag, and converts
 * them to and from a record starting with |. Both methods use the order id (eight digits),
 * description (40 characters), isCredito (eight digits); selected is not on the line and is false
 * after parsing.
 */
package com.custom.android.terminal.dao;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class TerminalCustomer {
	/* Costanti */
	private static final int GENERIC_DESCRIPTION_SIZE = 40;
	
	/* Attributi */
	public int     Id_Customer;
	public String  Description;
	public boolean selected;
	public int isCredito;
	
	public TerminalCustomer() {
		this.selected    = false;
		this.Id_Customer = 0;
		this.Description = "";
		this.isCredito = 0;
	}
	
	/* metodi statici */
	public static TerminalCustomer fromLineBuffer(String txt) {
		/* Objects */
		TerminalCustomer tmp   = null;
		int[]            start = null;
		
		/* Variable */
		tmp   = new TerminalCustomer();
		start = new int[1];
		
		/* Read */
		start[0] = 0;
		start[0]++; /* salto il primo carattetere di formato */
		
		tmp.Id_Customer = TerminalUtils.read_int_from_str       (txt, start, 8);
		tmp.Description = TerminalUtils.read_str_from_str_trimend(txt, start, GENERIC_DESCRIPTION_SIZE);
		// isCredito follows the description, so its position depends on the 40-character width
		// being the same on both sides.
		tmp.isCredito = TerminalUtils.read_int_from_str       (txt, start, 8);
		
		return tmp;
	}
	
	public String toLineBuffer() {
		/* Objects */
		NumberFormat formatter = null;
		
		/* Variables */
		formatter = new  DecimalFormat("00000000");
		
		return "|" + formatter.format(this.Id_Customer)   +
				TerminalUtils.fill_description_field (this.Description, ' ', GENERIC_DESCRIPTION_SIZE) +
				formatter.format(this.isCredito) +
				"\n";
	}
}
