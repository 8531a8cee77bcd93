/*
 * Ordered list of printing rows for one receipt, which also inherits an action type field from the
 * request base.
 */
package com.custom.printing.dao;

import java.util.ArrayList;

public class CPayPrintReceipt extends CPayInput {

	private ArrayList<CPayPrintingItem> Rows;

	public ArrayList<CPayPrintingItem> getRows() {
		return Rows;
	}

	public void setRows(ArrayList<CPayPrintingItem> rows) {
		Rows = rows;
	}
}
