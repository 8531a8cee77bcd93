package com.custom.posa.payments.dao;

class Label{

	/**
	 * Pairs a language code such as "ita" or "eng" with its text.
	 */
	public Label(String _Language, String _Text){
	}
	
}
