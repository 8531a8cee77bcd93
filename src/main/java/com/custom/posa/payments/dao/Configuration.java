package com.custom.posa.payments.dao;

import biz.dalvavio.posconnector.common.ConfigurationType;

/**
 * Constructed with a configuration type and a default value.
 */
class Configuration{

	public Configuration(ConfigurationType _Type, String _Default){
	}
	
	
}
