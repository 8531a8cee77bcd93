package com.custom.posa.dao;

/** One row of the cash machine's initial levels: id, denomination type and count. */
public class SolviTecInitialLevelItem {
	private int id;
	private String type;
	private int value;

	public void setId(int id) {
		this.id = id;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setValue(int value) {
		this.value = value;
	}
}
