/*
 * Checker whose check always throws UnsupportedOperationException, so it never returns a
 * ConfigurationResult.
 */
package biz.dalvavio.posconnector.adapters.ecr17;

import biz.dalvavio.posconnector.adapters.ConfigurationChecker;
import biz.dalvavio.posconnector.common.ConfigurationResult;

import org.json.JSONObject;

/**
 * Ecr config checker
 */
public class Ecr17ConfigurationChecker implements ConfigurationChecker {

	@Override
	public ConfigurationResult check(JSONObject jsonObject) {
		throw new UnsupportedOperationException("Adapter not yet supported");
	}

}
