/*
 * Holds the outcome of starting one named service: a typed code, a raw result code and a message,
 * with a toString for logs.
 */
package biz.dalvavio.posconnector.common;

import biz.dalvavio.posconnector.utils.LogUtils;

import unnamed.BuilderAppender;
import unnamed.KeyboardHelper;

public class ServiceStartupResult {

	private String name;
	private String resultCode;
	private String resultMessage;
	/**
	 * The typed outcome is kept separately from resultCode, a free-form string; nothing ties the
	 * two together.
	 */
	private ServiceStartupResultCode serviceStartupResultCode;

	/**
	 * Builds a bracketed key=value line in the order name, serviceStartupResultCode, resultCode,
	 * resultMessage.
	 */
	@Override
	public String toString() {
		StringBuilder builder = BuilderAppender.start("[", "name=");
		KeyboardHelper.appendValueAndLabel(name, builder, ",serviceStartupResultCode=");
		builder.append(LogUtils.lO(serviceStartupResultCode));
		builder.append(",resultCode=");
		KeyboardHelper.appendValueAndLabel(resultCode, builder, ",resultMessage=");
		return builder.append(LogUtils.l(resultMessage))
				.append("]")
				.toString();
	}

	// setters/getters

	public String getName() {
		return name;
	}

	public String getResultCode() {
		return resultCode;
	}

	public String getResultMessage() {
		return resultMessage;
	}

	public ServiceStartupResultCode getServiceStartupResultCode() {
		return serviceStartupResultCode;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

	public void setResultMessage(String resultMessage) {
		this.resultMessage = resultMessage;
	}

	public void setServiceStartupResultCode(ServiceStartupResultCode serviceStartupResultCode) {
		this.serviceStartupResultCode = serviceStartupResultCode;
	}
}
