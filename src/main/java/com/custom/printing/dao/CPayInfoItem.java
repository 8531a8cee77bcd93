/*
 * Holds one piece of reported information as a kind from InfoType plus its string value, both null
 * until set.
 */
package com.custom.printing.dao;

public class CPayInfoItem {
	
	private InfoType Type;
	private String Value;
	
	public InfoType getType() {
		return Type;
	}
	public String getValue() {
		return Value;
	}
	public void setType(InfoType type) {
		Type = type;
	}
	public void setValue(String value) {
		Value = value;
	}

	/**
	 * Each constant's getValue string equals its own name, so PRINTER_SN gives "PRINTER_SN".
	 */
	public enum InfoType {
		
		PRINTER_SN("PRINTER_SN") ,
		RETAILER_CODE("RETAILER_CODE");
		
		private final String value;
		
		private InfoType(String aValue) {
			value = aValue;
		}

		public String getValue() {
			return this.value;
		}		
	}
}
