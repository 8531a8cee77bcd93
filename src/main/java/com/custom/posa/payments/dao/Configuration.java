/*
 * Pairs a configuration type with a language code; both fields are set only by the constructor.
 */
package com.custom.posa.payments.dao;

import biz.dalvavio.posconnector.common.ConfigurationType;

class Configuration{

	private ConfigurationType Type;
	private String Lang;

	public Configuration(ConfigurationType _Type, String _Default){
		Type = _Type;
		Lang = _Default;
	}
	
	
}
