/*
 * Accumulates ServiceStartupResult entries in insertion order and renders them for logging.
 */
package biz.dalvavio.posconnector.common;

import biz.dalvavio.posconnector.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import unnamed.BuilderAppender;

public class StartupResult {

	private final List<ServiceStartupResult> serviceStartupResults = new ArrayList<>();

	@Override
	public String toString() {
		return BuilderAppender.start("[", "serviceStartupResults=")
				.append(LogUtils.l(serviceStartupResults))
				.append("]")
				.toString();
	}

	// setters/getters

	public void addServiceStartupResult(ServiceStartupResult serviceStartupResult) {
		// Null entries are dropped, so the list never holds null.
		if (serviceStartupResult != null) {
			serviceStartupResults.add(serviceStartupResult);
		}
	}

	/**
	 * Returns the live list, not a copy, so changes a caller makes show up here.
	 */
	public List<ServiceStartupResult> getServiceStartupResults() {
		return serviceStartupResults;
	}
}
