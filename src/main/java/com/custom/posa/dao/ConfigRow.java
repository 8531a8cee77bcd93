/*
 * Holds one configuration row as a key and value text pair with an id and an ordering number;
 * plain accessors, no validation, and fields start null or 0.
 */
package com.custom.posa.dao;

public class ConfigRow {
	private String chiave;
	private int id;
	private int ordine;
	private String valore;

	public String getChiave() {
		return chiave;
	}

	public int getId() {
		return id;
	}

	public int getOrdine() {
		return ordine;
	}

	public String getValore() {
		return valore;
	}

	public void setChiave(String chiave) {
		this.chiave = chiave;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setOrdine(int ordine) {
		this.ordine = ordine;
	}

	public void setValore(String valore) {
		this.valore = valore;
	}
}
