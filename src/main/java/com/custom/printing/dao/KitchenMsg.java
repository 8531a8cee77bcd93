/*
 * Message record read through getters; only the receive time can be set from outside.
 */
package com.custom.printing.dao;

import java.util.Date;

public class KitchenMsg {

	private String dataInvio;
	private String dataRicezione;
	private int idOperatore;
	private String textNota;
	private long selectedDep;

	public String getDataInvio() {
		return dataInvio;
	}

	public int getIdOperatore() {
		return idOperatore;
	}

	public String getTextNota() {
		return textNota;
	}

	/**
	 * Narrows the stored long to int; values outside the int range wrap around.
	 */
	public int selectedDep() {
		return (int) this.selectedDep;
	}

	public void setDataRicezione(Date now) {
		// Stores the Date.toString() text, or the string "null" when the date is null.
		this.dataRicezione = String.valueOf(now);
	}
}
