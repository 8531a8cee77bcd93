package biz.dalvavio.posconnector.adapters;

import biz.dalvavio.posconnector.common.ConfigurationResult;

import org.json.JSONObject;

/**
 * Responsible for checking the configuration of a service
 */
public interface ConfigurationChecker {
	/**
	 * Parses a {@link JSONObject} and checks the parameters of the service configuration
	 */
	ConfigurationResult check(JSONObject jsonObject);
}
