/*
 * Printing request pairing a numeric input type with a data string.
 */
package com.custom.printing.dao;

public class PrintingInput {

	/**
	 * Left at its default 0, which matches FIRSTDLL_RECEIPT's value; both constants here are
	 * mutable statics.
	 */
	public static int TYPE_FIRSTDLL_RECEIPT;
	public static int TYPE_FISCAL_ID = 1;
	
	public static enum PrintingInputType {
		FIRSTDLL_RECEIPT(0),
		FISCAL_ID(1);

		private final int value;
		PrintingInputType(int i) {
			this.value = i;
		}
		public int getValue() { return value; }
	}
	
	/**
	 * Stored as a plain int, so compare it with PrintingInputType.getValue() rather than with the
	 * enum constants.
	 */
	private int printingInputType;
	private String data;

	
	public int getPrintingInputType() {
		return printingInputType;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public void setPrintingInputType(int printingInputType) {
		this.printingInputType = printingInputType;
	}
}
