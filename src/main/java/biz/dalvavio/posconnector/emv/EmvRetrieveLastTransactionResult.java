/*
 * Wraps the result of an earlier transaction inside a result of its own. The inner value can be
 * any EmvTransactionResult subclass, and it is logged after this object's base fields.
 */
package biz.dalvavio.posconnector.emv;

import biz.dalvavio.posconnector.utils.LogUtils;

public class EmvRetrieveLastTransactionResult extends EmvTransactionResult {

	@Override
	public String toString() {
		StringBuilder result = new StringBuilder();
		result.append("[");
		result.append(super.toString());
		result.append(",lastTransactionResult=").append(LogUtils.lO(lastTransactionResult));
		result.append("]");
		return result.toString();
	}

	private EmvTransactionResult lastTransactionResult;

	public EmvRetrieveLastTransactionResult() {
		// Nothing to do.
	}

	public EmvTransactionResult getLastTransactionResult() {
		return lastTransactionResult;
	}

	/**
	 * Keeps the given reference itself, so later changes to that object show through here.
	 */
	public void setLastTransactionResult(EmvTransactionResult lastTransactionResult) {
		this.lastTransactionResult = lastTransactionResult;
	}
}
