package com.custom.posa.dao;

/** Type of a monopoly article (ID_Tipo, 1-based) with its description. */
public class ArticoliMonopolioType {
	private final int value;
	private final String desc;

	public ArticoliMonopolioType(int value, String desc) {
		this.value = value;
		this.desc = desc;
	}

	public int getValue() {
		return value;
	}

	public String getDesc() {
		return desc;
	}
}
