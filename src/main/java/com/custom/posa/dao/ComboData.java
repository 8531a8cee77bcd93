/*
 * Pairs an integer id with text, a checked flag and an optional date.
 */
package com.custom.posa.dao;

import java.util.Calendar;

public class ComboData {
	private boolean checked;
	private Calendar date;
	private int Id;
	private String value;

	public ComboData() {
		checked = false;
	}

	public ComboData(int Id, String value) {
		this.Id = Id;
		this.value = value;
	}

	public Calendar getDate() {
		return date;
	}

	public int getId() {
		return Id;
	}

	public String getValue() {
		return value;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	/**
	 * Stores a copy, so later changes to the caller's Calendar don't reach this object; a null
	 * date throws NullPointerException. getDate hands back the stored copy itself.
	 */
	public void setDate(Calendar date) {
		this.date = (Calendar) date.clone();
	}

	public void setId(int id) {
		Id = id;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
