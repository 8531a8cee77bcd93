/*
 * Pairs a display name with either an int or a String value; whichever constructor is used leaves
 * the other value at 0 or null.
 */
package com.custom.android.app2pay.dao;

public class SpinnerItem {
	
	 public int value;
	 public String strValue;
	 public String name;
	 
	 public String getStringValue() {
		return strValue;
	}

	public SpinnerItem(int value, String name) {
		super();
		this.value = value;
		this.name = name;
	}

	public SpinnerItem(String value, String name) {
		super();
		this.strValue = value;
		this.name = name;
	}

	public int getValue() {
		return value;
	}
	  
	@Override
	public String toString() {
		// The string form is only the name, so neither value shows where the item is turned into
		// text.
		return name;
	}
}
