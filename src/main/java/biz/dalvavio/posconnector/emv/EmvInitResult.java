package biz.dalvavio.posconnector.emv;

import biz.dalvavio.posconnector.utils.LogUtils;

/**
 * Provides information about the results of an initialization operation.
 */
public class EmvInitResult extends EmvTransactionResult {

	@Override
	public String toString() {
		StringBuilder result = new StringBuilder();
		result.append("[");
		// Base fields come first, so the output reads "[[...base...],serviceInitResultCode=...]".
		result.append(super.toString());
		result.append(",serviceInitResultCode=").append(LogUtils.lO(serviceInitResultCode));
		result.append("]");
		return result.toString();
	}

	/**
	 * The result code of the service initialization.
	 */
	private EmvServiceInitResultCode serviceInitResultCode;

	public EmvInitResult() {
		// Nothing to do.
	}

	/**
	 * Null until set, so a missing code is distinct from PERFORMED.
	 */
	public EmvServiceInitResultCode getServiceInitResultCode() {
		return serviceInitResultCode;
	}

	public void setServiceInitResultCode(EmvServiceInitResultCode serviceInitResultCode) {
		this.serviceInitResultCode = serviceInitResultCode;
	}
}
