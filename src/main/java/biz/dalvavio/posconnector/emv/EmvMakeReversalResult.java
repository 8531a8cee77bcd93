/*
 * Holds the outcome of a reversal. It extends the shared transaction result with the acquirer id,
 * acquirer name and reversed amount, each set through a plain setter with no checks.
 */
package biz.dalvavio.posconnector.emv;

import biz.dalvavio.posconnector.utils.LogUtils;

/**
 * Provides information about the results of a reversal operation.
 */
public class EmvMakeReversalResult extends EmvTransactionResult {

	/**
	 * The base text is nested inside this object's brackets, as in
	 * "[[...],acquirerId=...,amount=0]" when nothing has been set.
	 */
	@Override
	public String toString() {
		StringBuilder result = new StringBuilder();
		result.append("[");
		result.append(super.toString());
		result.append(",acquirerId=").append(LogUtils.l(acquirerId));
		result.append(",acquirerName=").append(LogUtils.l(acquirerName));
		result.append(",amount=").append(LogUtils.l(Integer.valueOf(amount)));
		result.append("]");
		return result.toString();
	}

	/**
	 * The acquirer identifier.
	 */
	private String acquirerId;

	/**
	 * The acquirer name.
	 */
	private String acquirerName;

	/**
	 * The amount that was reversed.
	 */
	private int amount;

	/**
	 * Leaves the strings null and the amount at 0 until the setters run.
	 */
	public EmvMakeReversalResult() {
		// Nothing to do.
	}

	public String getAcquirerId() {
		return acquirerId;
	}

	public String getAcquirerName() {
		return acquirerName;
	}

	public int getAmount() {
		return amount;
	}

	public void setAcquirerId(String acquirerId) {
		this.acquirerId = acquirerId;
	}

	public void setAcquirerName(String acquirerName) {
		this.acquirerName = acquirerName;
	}

	/**
	 * Stores any int, zero and negative values included.
	 */
	public void setAmount(int amount) {
		this.amount = amount;
	}
}
