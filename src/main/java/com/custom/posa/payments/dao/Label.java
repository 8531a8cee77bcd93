/*
 * Holds a language code and its display text, both set only by the constructor.
 */
package com.custom.posa.payments.dao;

class Label{

	private String Lang;
	private String Text;

	public Label(String _Language, String _Text){
		Lang = _Language;
		Text = _Text;
	}
	
}
