/*
 * One receipt line: its text plus an optional alignment and one text attribute, all null until
 * set. The two nested enums supply the allowed alignment and attribute values.
 */
package com.custom.printing.dao;

public class CPayPrintingItem {
	
	private String Text;	
	private TEXT_ALIGNMENT_TYPE Alignment;
	/**
	 * Holds a single attribute value, so one item carries at most one of the three attributes.
	 */
	private TEXT_ATTRIBUTE_TYPE Attributes;
	
	/**
	 * getValue returns the constant's own name, so BOLD gives "BOLD".
	 */
	public enum TEXT_ATTRIBUTE_TYPE {
	 	DOUBLE_HEIGHT("DOUBLE_HEIGHT"),
	 	COMPRESSED("COMPRESSED"),
	 	BOLD("BOLD");
	 	
		private final String value;
		
		private TEXT_ATTRIBUTE_TYPE(String aValue) {
			value = aValue;
		}

		public String getValue() {
			return this.value;
		}
	}

	/**
	 * As with attributes, each getValue string matches the constant name, so CENTER gives
	 * "CENTER".
	 */
	public enum TEXT_ALIGNMENT_TYPE {
	 	LEFT("LEFT"),
	 	CENTER("CENTER"),
	 	RIGHT("RIGHT");
	 	
		private final String value;
		
		private TEXT_ALIGNMENT_TYPE(String aValue) {
			value = aValue;
		}

		public String getValue() {
			return this.value;
		}
	}

	public TEXT_ALIGNMENT_TYPE getAlignment() {
		return Alignment;
	}



	public TEXT_ATTRIBUTE_TYPE getAttributes() {
		return Attributes;
	}



	public String getText() {
		return Text;
	}



	public void setAlignment(TEXT_ALIGNMENT_TYPE alignment) {
		Alignment = alignment;
	}



	public void setAttributes(TEXT_ATTRIBUTE_TYPE attributes) {
		Attributes = attributes;
	}



	public void setText(String text) {
		Text = text;
	}
}
